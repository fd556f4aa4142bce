/*
 * Builds the text colour panel for a TextFixedView. A palette gallery sets a solid text colour, a
 * gradient gallery sets a gradient, a seek bar sets text alpha, and six image buttons pick the
 * shadow position. The chosen fill is kept in the drawer through setShadowColor as one index:
 * palette positions 0..colorCount-1 for solid colours and colorCount + column for gradients.
 * setTextFixedView attaches the target and reads that index, the alpha and the shadow position
 * back into the controls. The listeners write to textView, so it must be attached before any of
 * them fire.
 */
package mobi.alriro.textsticker.instatetext.color;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.StyledText;
import midatix.github.com.base_libs.Utils.AppUtils;

import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.instatetext.colorview.ColorChangeListener;
import mobi.alriro.textsticker.instatetext.colorview.ColorGalleryView;
import mobi.alriro.textsticker.instatetext.colorview.ColorPalette;
import mobi.alriro.textsticker.instatetext.edit.TextFixedView;
import mobi.alriro.textsticker.instatetext.textview.GradientGalleryView;
import mobi.alriro.textsticker.instatetext.utils.SelectorImageView;

public class TextColorPanel extends RelativeLayout {
    private TextFixedView textView;
    private ColorGalleryView colorGallery;
    private GradientGalleryView gradientGallery;
    private View colorfulView;
    private SeekBar alphaSeekBar;
    private SelectorImageView imgNone, imgCenter, imgRight, imgRightBottom, imgBottom, imgLeftBottom;
    /**
     * imageViews and alignments are parallel: entry k of one matches entry k of the other, and
     * each click listener passes that same k.
     */
    private SelectorImageView[] imageViews;
    /**
     * Index into imageViews of the highlighted button; it changes only inside setimgshow's delayed
     * runnable.
     */
    private int selectedIndex=0;
    /**
     * Created on the constructing thread's looper, so delayed selection changes run on that
     * thread.
     */
    private Handler handler=new Handler();
    private StyledText.ShadowPosition[] alignments;
    /**
     * Current text alpha 0..255, kept so a later colour or gradient pick reapplies the slider's
     * value.
     */
    private int alpha=255;
    /**
     * Combined fill index: below colorCount it is a palette position, otherwise colorCount plus a
     * gradient column.
     */
    private int colorIndex=33;

    /**
     * While 0, the next onGradientSelected only increments this instead of applying the gradient.
     */
    int skipCount=0;

    /**
     * Read once in initViews, so a value set after a panel is built does not change that panel's
     * label.
     */
    public static String defaultText = "";

    public TextColorPanel(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.color_text, this, true);
        colorGallery = (ColorGalleryView) findViewById(R.id.text_color_gallery);
        gradientGallery= (GradientGalleryView) findViewById(R.id.text_gradient_gallery);
        colorfulView=findViewById(R.id.colorfuliv);
        alphaSeekBar= (SeekBar) findViewById(R.id.text_alpha);
        alphaSeekBar.setPadding((int) (10* AppUtils.density),0,(int) (10* AppUtils.density),0);


        TextView tv = (TextView) findViewById(R.id.text_2);
        tv.setText(defaultText);
        tv.setTypeface(AppUtils.secondaryTypeface);

        findViewById(R.id.colorfuliv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SetColorView.chooseListener!=null){
                    // Passes 2 to the shared static listener on SetColorView; nothing happens when
                    // none is registered.
                    SetColorView.chooseListener.onColorSelected(2);
                }
            }
        });


        initGradientPanel();
        initColorPanel();
        initImageButtons();
    }
    private void initColorPanel() {

        colorGallery.setPointerColor(getResources().getColor(R.color.edit_color_text_color));
        colorGallery.layoutGallery(22, 34, 0, false);

        colorGallery.setListener(new ColorChangeListener() {

            @Override
            public void onColorSelected(int value) {

                // Pointers switch even when the value is not in the palette; only a match changes
                // the text.
                colorGallery.setPointerVisibility(View.VISIBLE);
                gradientGallery.setPointerVisibility(View.INVISIBLE);

                for (int i = 0; i < ColorPalette.colorCount; i++) {
                    if (value == ColorPalette.getColor(i)) {
                        colorGallery.setPointerVisibility(View.VISIBLE);
                        textView.setTextColor(value);
                        textView.setTextAlpha(alpha);


                        StyledText textDrawer = textView.getTextDrawer();
                        // Stores the palette index i, not the colour, so syncFromTextDrawer can
                        // locate it again.
                        if(textDrawer!=null){ textDrawer.setShadowColor(i);}
                        textView.invalidate();
                        colorIndex=i;
                        break;
                    }
                }
            }

            @Override
            public void onGradientSelected(String[] colors, int row, int column) {

            }
        });

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The slider is inverted: progress 0 is fully opaque 255, progress 55 gives alpha
                // 200.
                textView.setTextAlpha(255-i);
                alpha=255-i;
                textView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    private void initGradientPanel() {
        gradientGallery.setPointerColor(getResources().getColor(R.color.edit_color_text_color));

        // Fills the parent in both directions with layout weight 16.
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,16);
        gradientGallery.setLayoutParams(lp);
        gradientGallery.layoutGallery(34, 34, 0, false);

        gradientGallery.setListener(new ColorChangeListener() {

            @Override
            public void onColorSelected(int value) {


            }

            @Override
            public void onGradientSelected(String[] colors, int row, int column) {
                // The first gradient callback is skipped
                if (skipCount>=1) {
                    // Only the column goes into the index, so column 2 is stored as colorCount +
                    // 2; the row is passed separately to setTextGradient.
                    colorIndex=ColorPalette.colorCount+column;
                    colorGallery.setPointerVisibility(View.INVISIBLE);
                    gradientGallery.setPointerVisibility(View.VISIBLE);
                    gradientGallery.setGradient(column,row);
                    textView.setTextGradient(colors,row);
                    textView.setTextAlpha(alpha);

                    StyledText textDrawer = textView.getTextDrawer();
                    if(textDrawer!=null){ textDrawer.setShadowColor(colorIndex);}
                    textView.invalidate();

                }else {
                    skipCount++;
                }
            }
        });
    }

    private void initImageButtons() {
        imgNone= (SelectorImageView) findViewById(R.id.imgnone);
        imgCenter= (SelectorImageView) findViewById(R.id.imgcenter);
        imgRight= (SelectorImageView) findViewById(R.id.imgr);
        imgRightBottom= (SelectorImageView) findViewById(R.id.imgrb);
        imgBottom= (SelectorImageView) findViewById(R.id.imgb);
        imgLeftBottom= (SelectorImageView) findViewById(R.id.imglb);

        imageViews=new SelectorImageView[]{imgNone,imgCenter,imgRight,imgRightBottom,imgBottom,imgLeftBottom};
        alignments=new StyledText.ShadowPosition[]{ StyledText.ShadowPosition.NONE, StyledText.ShadowPosition.CENTER, StyledText.ShadowPosition.RIGHT, StyledText.ShadowPosition.RIGHT_BOTTOM, StyledText.ShadowPosition.BOTTOM, StyledText.ShadowPosition.LEFT_BOTTOM};

        imgNone.setImgID(R.drawable.imgnone1);
        imgNone.setImgPressedID(R.drawable.imgnone);

        imgCenter.setImgID(R.drawable.imgcenter1);
        imgCenter.setImgPressedID(R.drawable.imgcenter);

        imgRight.setImgID(R.drawable.imgr1);
        imgRight.setImgPressedID(R.drawable.imgr);

        imgRightBottom.setImgID(R.drawable.imgrb1);
        imgRightBottom.setImgPressedID(R.drawable.imgrb);

        imgBottom.setImgID(R.drawable.imgb1);
        imgBottom.setImgPressedID(R.drawable.imgb);

        imgLeftBottom.setImgID(R.drawable.imglb1);
        imgLeftBottom.setImgPressedID(R.drawable.imglb);

        imgNone.refreshImage();
        imgCenter.refreshImage();
        imgRight.refreshImage();
        imgRightBottom.refreshImage();
        imgBottom.refreshImage();
        imgLeftBottom.refreshImage();

        // Highlights the NONE button at start, matching selectedIndex 0.
        imageViews[selectedIndex].setSelected(true);

        imgNone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setimgshow(0);
            }
        });
        imgCenter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setimgshow(1);
            }
        });
        imgRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setimgshow(2);
            }
        });

        imgRightBottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setimgshow(3);
            }
        });
        imgBottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setimgshow(4);
            }
        });
        imgLeftBottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setimgshow(5);
            }
        });
    }
    public void setTextFixedView(TextFixedView paintTextView) {
        this.textView = paintTextView;

        syncFromTextDrawer();
    }
    /**
     * A negative stored index matches neither branch and leaves every control as built.
     */
    private void syncFromTextDrawer() {
        if (textView.getTextDrawer()!=null) {
            int shadowColor = textView.getTextDrawer().getShadowColor();
            // Solid colour: point the palette at the index and restore alpha; the slider gets 255
            // - alpha, so alpha 200 shows 55.
            if (shadowColor >=0 && shadowColor < ColorPalette.colorCount) {
                colorIndex=shadowColor;
                gradientGallery.setPointTo(5);
                colorGallery.setPointTo(shadowColor);
                gradientGallery.setPointerVisibility(View.INVISIBLE);
                colorGallery.setPointerVisibility(View.VISIBLE);
                alpha = textView.getTextDrawer().getAlpha();
                alphaSeekBar.setProgress(255-alpha);
                // The shadow position button is restored only for a solid colour.
                if (textView.getPaintShadowLayer()!=null){
                    setpos(textView.getPaintShadowLayer());
                }
            }else if (shadowColor>=ColorPalette.colorCount){
                // Raising skipCount here means the first gradient callback after restoring a
                // gradient is applied rather than skipped.
                skipCount++;
                colorIndex=shadowColor;
                colorGallery.setPointTo(33);
                // Recovers the column: a stored index of colorCount + 3 points the gradient
                // gallery at column 3, and the drawer's mode is handed to setStatus.
                gradientGallery.setPointTo(colorIndex- ColorPalette.colorCount);
                alpha = textView.getTextDrawer().getAlpha();
                int mode = textView.getTextDrawer().getMode();
                gradientGallery.setStatus(mode);

                alphaSeekBar.setProgress(255-alpha);

                colorGallery.setPointerVisibility(View.INVISIBLE);
                gradientGallery.setPointerVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Each position appears once in alignments, so at most one button is chosen; a position not in
     * the array changes nothing.
     */
    public void setpos(StyledText.ShadowPosition shadowPosition ){
        for (int i = 0; i < alignments.length; i++) {
            if (alignments[i]==shadowPosition){
                setimgshow(i);
            }
        }
    }

    /**
     * Both paths act 100 ms later. Choosing the current button only reselects it and leaves the
     * shadow as it is. Otherwise the old button is cleared, the new one set, the matching
     * ShadowPosition applied to textView and selectedIndex updated. Because selectedIndex moves
     * only when the runnable runs, a second call within those 100 ms still compares against the
     * earlier selection.
     */
    private void setimgshow(final int pos ) {
        if (pos==selectedIndex){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageViews[pos].setSelected(true);
                }
            },100);

            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageViews[selectedIndex].setSelected(false);
                imageViews[pos].setSelected(true);
                textView.setPaintShadowLayer(alignments[pos]);
                selectedIndex=pos;

            }
        },100);
    }
}
