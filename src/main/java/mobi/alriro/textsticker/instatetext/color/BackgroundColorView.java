/*
 * Builds the background panel of the text colour editor: a row of plain colours, a row of tiled
 * textures, an opacity bar, solid and transparent fill icons, and a toggle that hides or shows the
 * background. Each control writes straight into the shared TextFixedView and invalidates it, so
 * the text redraws at once. A chosen background is kept in the text drawer's max-lines field as
 * one index, with colours first and textures after them. syncFromTextDrawer reads that index back,
 * and reads opacity from the layout height, to place the gallery pointers and the bar.
 * setTextFixedView must run before any control is used, because most handlers use the view without
 * a null check.
 */
package mobi.alriro.textsticker.instatetext.color;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.OverlayList;
import midatix.github.com.base_libs.Utils.StyledText;

import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.instatetext.colorview.ColorChangeListener;
import mobi.alriro.textsticker.instatetext.colorview.ColorGalleryView;
import mobi.alriro.textsticker.instatetext.colorview.ColorPalette;
import mobi.alriro.textsticker.instatetext.edit.TextFixedView;
import mobi.alriro.textsticker.instatetext.resource.TextureItem;
import mobi.alriro.textsticker.instatetext.textview.TextureGalleryView;
import mobi.alriro.textsticker.instatetext.textview.TextureImageAdapter;

public class BackgroundColorView extends RelativeLayout {
    public BackgroundColorView(Context context) {
        super(context);
        init();
    }

    View root;
    private TextFixedView textFixed;
    private ColorGalleryView colorGallery;
    private TextureGalleryView textureGallery;
    private SeekBar alphaSeekBar;
    /**
     * Index of the current background: 0 to ColorPalette.colorCount - 1 for a colour, or
     * colorCount plus the texture position for a texture.
     */
    private int colorIndex = 33;
    /**
     * Opacity from 0 to 255 applied to the background; the seek bar shows it inverted, so progress
     * 0 means fully opaque.
     */
    private int backgroundAlpha = 255;
    private TextView titleView;
    private View solidIcon;
    private View transparentIcon;
    private int defaultAlpha = 255;

    /**
     * Read only once, in init, so it must be assigned before a view is constructed; changing it
     * later does not update an existing title.
     */
    public static String title;

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        root = inflater.inflate(R.layout.color_bc,
                this, true);
        colorGallery = (ColorGalleryView) findViewById(R.id.bg_color_gallery);
        textureGallery = (TextureGalleryView) findViewById(R.id.bg_texture_gallery);
        alphaSeekBar = (SeekBar) findViewById(R.id.bg_alpha);
        titleView = (TextView) findViewById(R.id.fillettv);

        // Ten density-independent units of padding on each side, e.g. 30 px at density 3.
        alphaSeekBar.setPadding((int) (AppUtils.density * 10), 0, (int) (AppUtils.density * 10), 0);

        titleView.setText(title);
        titleView.setTypeface(AppUtils.secondaryTypeface);

        noOutView = findViewById(R.id.noout);

        // When noOutActive is true the icon goes to full strength and the background is hidden;
        // otherwise the icon is dimmed and the background is shown. The flag flips after each
        // click, and backgroundAlpha is applied again so the redrawn background keeps the current
        // opacity.
        noOutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding both pointers leaves no gallery item marked after the toggle.
                colorGallery.setPointerVisibility(View.INVISIBLE);
                textureGallery.setPointerVisibility(View.INVISIBLE);

                if (noOutActive) {
                    noOutView.setAlpha(1.0f);
                    if (textFixed != null) {
                        textFixed.setBackgroundVisible(false);

                        textFixed.setBgAlpha(backgroundAlpha);
                        textFixed.invalidate();
                    }

                } else {
                    noOutView.setAlpha(0.3f);
                    if (textFixed != null) {
                        textFixed.setBackgroundVisible(true);

                        textFixed.setBgAlpha(backgroundAlpha);
                        textFixed.invalidate();
                    }
                }
                noOutActive = !noOutActive;
            }
        });

        initColorGallery();

        initTextureGallery();

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverted: progress 0 gives 255 and progress 55 gives 200. textFixed is used
                // directly here, so a TextFixedView must be attached first.
                backgroundAlpha = 255 - progress;
                textFixed.setBgAlpha(backgroundAlpha);
                textFixed.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        solidIcon = findViewById(R.id.iv1);
        transparentIcon = findViewById(R.id.iv2);
        solidIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFillMode(false);
            }
        });
        transparentIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFillMode(true);
            }
        });

        findViewById(R.id.colorfuliv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes 3 to the static listener registered through SetColorView; nothing happens
                // when none is registered.
                if (SetColorView.chooseListener != null)
                    SetColorView.chooseListener.onColorSelected(3);
            }
        });
    }

    /**
     * Highlights the chosen icon and dims the other, then sets the drawer layout's visibility to
     * match, so transparent mode makes the layout visible. The redraw is skipped when there is no
     * text drawer, but textFixed itself must already be set.
     */
    private void applyFillMode(boolean transparent) {
        if (transparent) {
            solidIcon.setAlpha(0.3f);
            transparentIcon.setAlpha(1.0f);
        } else {
            solidIcon.setAlpha(1.0f);
            transparentIcon.setAlpha(0.3f);
        }
        StyledText styledText = textFixed.getTextDrawer();
        if (styledText != null) {
            styledText.getLayout().setVisible(transparent);
            textFixed.invalidate();
        }
    }

    private void initColorGallery() {
        colorGallery.setPointerColor(getResources().getColor(R.color.edit_color_text_color));
        colorGallery.layoutGallery(22, 34, 0, false);

        colorGallery.setListener(new ColorChangeListener() {
            // The first callback is ignored
            private boolean armed = false;

            @Override
            public void onColorSelected(int lastColor) {
                // Every call, including the ignored first one, resets the toggle so that the next
                // toggle click hides the background.
                noOutActive = true;
                noOutView.setAlpha(0.3f);
                int colorIndex = 0;
                // Runs only once armed and finds the first palette slot whose colour equals
                // lastColor. A colour not in the palette applies nothing, and a colour listed
                // twice resolves to its lower index.
                for (; armed && colorIndex < ColorPalette.colorCount; colorIndex++) {
                    if (lastColor == ColorPalette.getColor(colorIndex)) {
                        colorGallery.setPointerVisibility(View.VISIBLE);
                        textureGallery.setPointerVisibility(View.INVISIBLE);
                        // Removes the old colour or texture before a ColorDrawable of the picked
                        // colour is installed.
                        textFixed.clearBackground();

                        final OverlayList.ImageItem textImage = new OverlayList.ImageItem(
                                textFixed.getTextDrawer(),
                                new ColorDrawable(lastColor),
                                new Rect(-15, -10, 15, 10));
                        textFixed.setTextBackground(textImage, null, null, null, null);
                        textFixed.setBgAlpha(backgroundAlpha);

                        StyledText styledText = textFixed.getTextDrawer();
                        if (styledText != null) {
                            // Stores the palette index in the drawer so that syncFromTextDrawer
                            // can restore this selection later.
                            styledText.setMaxLines(colorIndex);
                        }
                        textFixed.invalidate();
                        // The loop variable shadows the field, hence the qualified name.
                        BackgroundColorView.this.colorIndex = colorIndex;
                        break;
                    }
                }
                if (!armed) {
                    armed = true;
                }
            }

            @Override
            public void onGradientSelected(String[] hexColors, int startIndex, int selectedIndex) {
            }
        });
    }

    private void initTextureGallery() {
        textureGallery.setAdapter(new TextureImageAdapter(getContext()));
        textureGallery.setPointerColor(getResources().getColor(R.color.edit_color_text_color));
        LinearLayout.LayoutParams gp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 16);
        textureGallery.setLayoutParams(gp);
        textureGallery.setLayoutSize(34, 34, 0, false);

        textureGallery.setOnChangedListener(new TextureGalleryView.OnChangedListener() {
            int changeCount = 0;

            @Override
            public void onItemChanged(TextureItem obj, int index) {
                noOutActive = true;
                noOutView.setAlpha(0.3f);
                // The first call is counted and skipped, and every later call applies the texture.
                // For example, with colorCount = 10, texture 2 is stored as 12.
                if (changeCount >= 1) {
                    // Texture indices follow the plain colours
                    colorIndex = index + ColorPalette.colorCount;
                    textureGallery.setPointerVisibility(View.VISIBLE);
                    colorGallery.setPointerVisibility(View.INVISIBLE);
                    textFixed.clearBackground();
                    Bitmap bitmap = obj.getIconBitmap();
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                    // REPEAT on both axes tiles the icon bitmap across the whole background.
                    bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    final OverlayList.ImageItem textImage = new OverlayList.ImageItem(
                            textFixed.getTextDrawer(),
                            bitmapDrawable,
                            new Rect(-15, -10, 15, 10));
                    textFixed.setTextBackground(textImage, null, null, null, null);
                    textFixed.setBgAlpha(backgroundAlpha);
                    textFixed.invalidate();
                    // Stores the offset index so that syncFromTextDrawer can point the texture
                    // gallery back at this item.
                    textFixed.getTextDrawer().setMaxLines(colorIndex);
                } else
                    changeCount++;

            }
        });
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    /**
     * Restores the pointers and the bar from the view, then hides both pointers with GONE, so no
     * gallery item is marked right after attaching even when the sync found one.
     */
    public void setTextFixedView(TextFixedView text) {
        textFixed = text;
        syncFromTextDrawer();
        colorGallery.setPointerVisibility(View.GONE);
        textureGallery.setPointerVisibility(View.GONE);
    }

    private void syncFromTextDrawer() {

        // Returns without change when no view or drawer is attached.
        if (textFixed == null || textFixed.getTextDrawer() == null) return;

        // The stored index decides the case: below colorCount it is a colour, at or above
        // colorCount a texture, and below zero neither.
        int currentColor = textFixed.getTextDrawer().getMaxLines();
        if (currentColor >= 0 && currentColor < ColorPalette.colorCount) {
            colorIndex = currentColor;
            // The texture gallery is moved to position 5 while the colour pointer marks the stored
            // slot.
            textureGallery.setPointTo(5);
            colorGallery.setPointTo(colorIndex);
            // Opacity is read from the drawer's layout height and shown inverted on the bar; e.g.
            // 200 gives progress 55.
            backgroundAlpha = textFixed.getTextDrawer().getLayoutHeight();
            alphaSeekBar.setProgress(255 - backgroundAlpha);
            colorGallery.setPointerVisibility(View.VISIBLE);
            textureGallery.setPointerVisibility(View.INVISIBLE);
        } else if (currentColor >= ColorPalette.colorCount) {
            colorIndex = currentColor;
            colorGallery.setPointTo(33);
            // The texture position is the stored index minus colorCount, which undoes the offset
            // added when the texture was picked.
            textureGallery.setPointTo(colorIndex - ColorPalette.colorCount);
            backgroundAlpha = textFixed.getTextDrawer().getLayoutHeight();
            alphaSeekBar.setProgress(255 - backgroundAlpha);
            colorGallery.setPointerVisibility(View.INVISIBLE);
            textureGallery.setPointerVisibility(View.VISIBLE);
        } else {
            // A negative index means no background was chosen, so both galleries move to fixed
            // positions and neither pointer shows.
            colorGallery.setPointTo(33);
            textureGallery.setPointTo(5);
            colorGallery.setPointerVisibility(View.INVISIBLE);
            textureGallery.setPointerVisibility(View.INVISIBLE);
        }
        // A visible layout means transparent mode, matching applyFillMode(true).
        if (textFixed.getTextDrawer().getLayout().isVisible()) {
            transparentIcon.setAlpha(1.0f);
            solidIcon.setAlpha(0.3f);
        } else {
            solidIcon.setAlpha(1.0f);
            transparentIcon.setAlpha(0.3f);
        }
    }

    /**
     * True when the next toggle click should hide the background; colour and texture picks set it.
     */
    boolean noOutActive = false;
    View noOutView;
    int pendingIndex = 0;
    int mode = 1;

}
