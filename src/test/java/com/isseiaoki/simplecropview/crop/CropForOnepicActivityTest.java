/*
 * Drives the crop screen end to end under Robolectric with native graphics. A red 200x100 photo is
 * handed over through AppUtils.currentBitmap and the screen opens with the isShapeCrop extra. A
 * shape is picked from the shape list and the crop is confirmed. The test then checks the static
 * flags CropForOnepicActivity leaves set and the pixels saved under AppUtils.adjustedPicFileName.
 */
package com.isseiaoki.simplecropview.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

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
public class CropForOnepicActivityTest {

    @Test
    public void shapeTabCutsTheShapeAndRecordsAShapeCrop() {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The screen reads its photo from this static field, not from the intent, so the field
        // must be set before the activity is built.
        AppUtils.currentBitmap = photo;
        Intent intent = new Intent().putExtra("isShapeCrop", true);
        CropForOnepicActivity activity = Robolectric.buildActivity(CropForOnepicActivity.class, intent).setup().get();

        ViewGroup panels = activity.findViewById(R.id.recparent);
        // With isShapeCrop set, the first panel under recparent is hidden and the shape list sits
        // inside the second panel.
        assertEquals(View.GONE, panels.getChildAt(0).getVisibility());
        RecyclerView shapes = (RecyclerView) ((ViewGroup) panels.getChildAt(1)).getChildAt(0);
        // Creating and binding a holder by hand gives a clickable item without waiting for the
        // list to be laid out.
        RecyclerView.ViewHolder holder = shapes.getAdapter().onCreateViewHolder(shapes, 0);
        // Position 1 of the shapes is the heart.
        shapes.getAdapter().onBindViewHolder(holder, 1);
        holder.itemView.performClick();
        activity.findViewById(R.id.btn_crop_enter).performClick();
        // Idling 600 ms of fake time runs the work the confirm posted to the main looper,
        // including delayed work, before the saved file is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertTrue(CropForOnepicActivity.shapeMode);
        assertTrue(CropForOnepicActivity.lastShapeSelected);
        Bitmap saved = BitmapFiles.loadRawPixels(AppUtils.adjustedPicFileName);
        // The 200x100 photo is cut to 100 wide. The pixel at (2,2) lies outside the shape and is
        // transparent, while (50,60) lies inside and stays red.
        assertEquals(100, saved.getWidth());
        assertEquals(0, Color.alpha(saved.getPixel(2, 2)));
        assertEquals(Color.RED, saved.getPixel(50, 60));
    }
}
