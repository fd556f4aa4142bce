/*
 * Callback that receives the CropRatioItem the user picked from a list.
 */
package com.isseiaoki.simplecropview.crop;

/**
 * Told which crop item was tapped in a crop list.
 */
public interface OnCropItemSelectedListener {
    void onItemSelected(CropRatioItem cropRatioItem);
}
