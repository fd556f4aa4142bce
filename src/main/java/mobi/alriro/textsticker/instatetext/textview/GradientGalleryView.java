/*
 * Shows a Gallery of gradient swatches with a pointer and a direction arrow, and reports each
 * chosen gradient to a ColorChangeListener with a rotation step count and to a
 * GradientSelectListener. Scrolling to an item reports the count set by setStatus, while tapping
 * the selected item again adds a quarter turn. setGradient shows a rotation on the arrow and
 * swatches, and layoutGallery sizes the gallery and pointer.
 */
package mobi.alriro.textsticker.instatetext.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;

import midatix.github.com.base_libs.Utils.AppUtils;

import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.instatetext.colorview.ColorChangeListener;
import mobi.alriro.textsticker.instatetext.colorview.ColorPalette;
import mobi.alriro.textsticker.instatetext.colorview.GalleryPointerView;
import mobi.alriro.textsticker.instatetext.colorview.GradientSelectListener;

/**
 * 渐变的Gallery
 */
public class GradientGalleryView extends FrameLayout {
    private Gallery gallery;
    private GalleryPointerView pointer;
    private GradientTextureAdapter adapter;
    private int selectedPosition;
    private ColorChangeListener colorListener;
    private GradientSelectListener gradientListener;
    private Context context;
    private View direction;
    private float angle=0.0f;//角度
    /**
     * Step count for the next selection callback, set by setStatus and cleared once a
     * ColorChangeListener has received it.
     */
    private int rotationSteps = 0;//选中时步数

    public GradientGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_colorgallery_2, this, true);
        initViews();
    }

    private void initViews() {
        direction = findViewById(R.id.direction);
        direction.setVisibility(View.VISIBLE);
        adapter = new GradientTextureAdapter(context);
        gallery = (Gallery) findViewById(R.id.gallery);
        gallery.setAdapter(adapter);
        gallery.setUnselectedAlpha(1.1f);
        gallery.setSelection(ColorPalette.paletteCount / 2);

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clicking the selected item again rotates the gradient by 90 degrees
                if(selectedPosition!=i){
                    angle = 0 ;
                }else{
                    // Repeated taps give 90, 180, 270, 360 and then 90 again after the reset, so
                    // the listener sees steps 1, 2, 3, 4, 1; a tap on another item starts at 0.
                    if(angle>=360){
                        angle=0;
                    }
                    angle+=90;
                }
                selectedPosition = i;
                if (colorListener != null) {
                    // The cast applies to angle before the integer division, so 270.0 becomes 270
                    // and then step 3.
                    colorListener.onGradientSelected(ColorPalette.getGradient(i),(int) angle/90,i);
                }
            }
        });
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedPosition = i;
                if (colorListener != null) {
                    colorListener.onGradientSelected(ColorPalette.getGradient(i),rotationSteps,i);
                    // Cleared only when a ColorChangeListener is set; without one, a count from
                    // setStatus stays for later selections.
                    rotationSteps = 0;
                }
                if (null != gradientListener) {
                    gradientListener.onGradientSelected(ColorPalette.getGradientItem(i), GradientGalleryView.this);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        pointer = (GalleryPointerView) findViewById(R.id.pointer);
    }

    public void setGradient(int gradient,int rotation) {
        // Turns the arrow about its centre by quarter turns, e.g. rotation 3 gives 270 degrees;
        // the pivot comes from the current size, so it is centred only after layout.
        direction.setPivotX(direction.getWidth()/2);
        direction.setPivotY(direction.getHeight() / 2);
        direction.setRotation(rotation * 90);
        adapter.select(gradient,rotation);
        adapter.notifyDataSetChanged();
    }

    public void setPointerColor(int color) {
        pointer.setTriangleColor(color);
    }

    public void setPointerVisibility(int visibility) {
        pointer.setVisibility(visibility);
        direction.setVisibility(visibility);
    }

    public void setListener(ColorChangeListener listener) {
        colorListener = listener;
    }

    public void setListener(GradientSelectListener gradientListener) {
        this.gradientListener = gradientListener;
    }

    public void layoutGallery(int w, int h, int spacing, boolean pointerBottom) {
        pointer.setPointerSize(w, h);
        // w, h and spacing are in dp and scaled by the screen density; with the pointer at the
        // bottom the gallery is h tall and bottom-aligned, otherwise the pointer is 10% taller
        // than h and centred.
        if(pointerBottom){
            gallery.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (AppUtils.density * h), Gravity.BOTTOM));
        }else{
            pointer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (AppUtils.density * h * 1.1f), Gravity.CENTER));
        }
        gallery.setSpacing((int) (AppUtils.density * spacing));
        adapter.setItemSize(w, h);
        pointer.setPointToBottom(pointerBottom);
        if(!pointerBottom){
            pointer.setPointToBottom(false);
        }
    }
    public void setPointTo(int position){
        gallery.setSelection(position);
    }
    public void setStatus(int status){
        this.rotationSteps = status;
        // Keeps angle matched to the count so repeat taps continue from it, e.g. status 2 sets
        // angle 180 and the next tap on the selected item reports step 3.
        this.angle = this.rotationSteps * 90;
    }
}
