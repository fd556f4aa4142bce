/*
 * Inflates the single-photo bar layout into itself and keeps the five button views found by id,
 * exposing them through getters so the owner can attach click handling; the bar itself attaches
 * none. The lookups happen once, in the constructor, so a layout without one of the ids leaves
 * that getter returning null.
 */
package mobi.alriro.common.view.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import mobi.alriro.common.R;

/**
 * The theme editor's bar for one photo: replace, adjust, crop, mirror and flip. The editor wires
 * the buttons.
 */
public class SingleImageView extends FrameLayout {
    private final View btnReplace, btnAdjust, btnCrop, btnMirror, btnFlip;

    public SingleImageView(Context context) {
        super(context);
        // With attachToRoot true, the inflated layout becomes this FrameLayout's child.
        LayoutInflater.from(context).inflate(R.layout.view_theme_single_bar, this, true);
        btnReplace = findViewById(R.id.btn_replace);
        btnAdjust = findViewById(R.id.btn_adjust);
        btnCrop = findViewById(R.id.btn_crop);
        btnMirror = findViewById(R.id.btn_mirror);
        btnFlip = findViewById(R.id.btn_flip);
    }

    public View getBtn_replace() {
        return btnReplace;
    }

    public View getBtn_adjust() {
        return btnAdjust;
    }

    public View getBtn_crop() {
        return btnCrop;
    }

    public View getBtn_mirror() {
        return btnMirror;
    }

    public View getBtn_flip() {
        return btnFlip;
    }
}
