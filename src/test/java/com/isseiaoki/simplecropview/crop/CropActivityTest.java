/*
 * Crops a 200 × 100 red bitmap through CropActivity and checks the rectangle and path recorded in
 * CropImageView's statics and the pixels of the saved file. Native graphics mode lets pixels be
 * read back. crop binds a single crop-list cell by hand at the given position, clicks it,
 * confirms, and waits for the save before loading the file.
 */
package com.isseiaoki.simplecropview.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.files.BitmapFiles;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    /** Picks the item at this position of the crop list, confirms, and returns the saved crop. */
    private Bitmap crop(int position) {
        // The wide 2:1 photo makes each ratio crop trim its width, never its height.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The activity takes its input from this static.
        AppUtils.currentBitmap = photo;
        CropActivity activity = Robolectric.buildActivity(CropActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.crop_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        // A view holder is made and bound directly, so the click works without laying out the
        // RecyclerView.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, position);
        holder.itemView.performClick();

        activity.findViewById(R.id.btn_crop_enter).performClick();
        // 600 ms of looper time is enough for the save to finish and the result to be set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return BitmapFiles.loadRawPixels(AppUtils.adjustedPicFileName);
    }

    @Test
    public void ratioCropKeepsTheLargestCentredFrameOfThatRatio() {
        // Position 4 is 16:9.
        Bitmap saved = crop(4);
        // At full height, 16:9 needs 100 × 16 / 9 = 177.8 px of width, giving a 178 px crop. It is
        // centred at (200 − 178) / 2 = 11, so it spans 11 to 189.
        assertEquals(new Rect(11, 0, 189, 100), CropImageView.lastCropRect);
        // A ratio crop records no path. Only the circle keeps one.
        assertNull(CropImageView.lastCropPath);
        assertEquals(178, saved.getWidth());
        assertEquals(Color.RED, saved.getPixel(0, 0));
    }

    @Test
    public void circleCropClearsTheCornersAndKeepsItsShapeForTheEditor() {
        // Position 6 is the circle.
        Bitmap saved = crop(6);
        // The circle takes the largest centred square: 100 × 100, from x 50 to 150.
        assertEquals(new Rect(50, 0, 150, 100), CropImageView.lastCropRect);
        assertNotNull(CropImageView.lastCropPath);
        // (2,2) lies in the saved square's corner, outside the circle, so it must be transparent.
        // (50,50) is the square's centre and keeps the photo's red.
        assertEquals(0, Color.alpha(saved.getPixel(2, 2)));
        assertEquals(Color.RED, saved.getPixel(50, 50));
    }
}
