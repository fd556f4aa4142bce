/*
 * A toolbar for editing one picture. It inflates its layout and looks up the replace, rotate,
 * zoom, move, flip, mirror, adjust, crop and delete buttons. On each tap it logs a named event and
 * passes the matching PicAction to one PicActionListener. The constructor inflates the layout,
 * sizes it to the screen, looks up the buttons and wires the handlers in that order, because the
 * handlers use the fields that findButtons fills. On narrow screens the bar scrolls, and a size
 * change can play a one-time scroll hint.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.screen.DimensionUtils;
import mobi.alriro.common.R;

public class SinglePicBar extends RelativeLayout {
    private View replaceBtn;
    private View rotateBtn;
    private View zoomInBtn;
    private View zoomOutBtn;
    private View topBtn;
    private View bottomBtn;
    private View leftBtn;
    private View rightBtn;
    private View adjustBtn;
    private View cropBtn;
    private View delBtn;
    private HorizontalScrollView scrollView;
    /**
     * This is read when a button is tapped. While it is null, taps neither log nor report
     * anything.
     */
    private PicActionListener listener;
    /**
     * The Handler is bound to the looper of the thread that builds the view, so the delayed scroll
     * runnables run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Because this is static, every instance shares it: once one bar plays the scroll hint and
     * clears the flag, later bars in the same process skip the hint. It starts false, and being
     * private, only this class can change it.
     */
    private static boolean showScrollHint;

    public SinglePicBar(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_single_pic_bar, this, true);
        // Above 540dp the container is stretched to the full screen width and scrollView stays
        // null. A null scrollView turns off the scroll hint in onSizeChanged.
        if (DimensionUtils.getScreenWidthDp(getContext()) > 540) {
            View bigW = findViewById(R.id.single_pic_layout);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimensionUtils.getScreenWidth(getContext()), ViewGroup.LayoutParams.MATCH_PARENT);
            bigW.setLayoutParams(lp);
            bigW.setMinimumWidth(DimensionUtils.getScreenWidth(getContext()));
        } else {
            scrollView = (HorizontalScrollView) findViewById(R.id.single_pic_scroll);
        }

        findButtons();

        // Each handler logs first and then forwards the action, both inside the null check. The
        // log labels are fixed strings, so editing one changes the recorded event name.
        adjustBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    AppUtils.getShareHolder().logEvent("[Template Click Image] Click Adjust");
                    listener.onClick(PicAction.FILTER);
                }
            }
        });

        replaceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    AppUtils.getShareHolder().logEvent("[Template Click Image] Click replace");
                    listener.onClick(PicAction.REPLACE);
                }
            }
        });

        findViewById(R.id.btn_flip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    AppUtils.getShareHolder().logEvent("[Template Click Image] Click flip");
                    listener.onClick(PicAction.FLIP);
                }
            }
        });
        findViewById(R.id.btn_mirror).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    AppUtils.getShareHolder().logEvent("[Template Click Image] Click mirror");
                    listener.onClick(PicAction.MIRROR);
                }
            }
        });

        rotateBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    AppUtils.getShareHolder().logEvent("[Template Click Image] Click rotate");
                    listener.onClick(PicAction.ROTATE);
                }
            }
        });

        zoomInBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    AppUtils.getShareHolder().logEvent("[Template Click Image] Click zoom_in");
                    listener.onClick(PicAction.ZOOM_IN);
                }
            }
        });

        zoomOutBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    AppUtils.getShareHolder().logEvent("[Template Click Image] Click zoom_out");
                    listener.onClick(PicAction.ZOOM_OUT);
                }
            }
        });

        // leftBtn, rightBtn, topBtn and bottomBtn each report the PicAction of the same name.
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    AppUtils.getShareHolder().logEvent("[Template Click Image] Click zuo");
                    listener.onClick(PicAction.LEFT);
                }
            }
        });

        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    AppUtils.getShareHolder().logEvent("[Template Click Image] Click you");
                    listener.onClick(PicAction.RIGHT);
                }
            }
        });

        topBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    AppUtils.getShareHolder().logEvent("[Template Click Image] Click shang");
                    listener.onClick(PicAction.TOP);
                }
            }
        });

        bottomBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    AppUtils.getShareHolder().logEvent("[Template Click Image] Click xia");
                    listener.onClick(PicAction.BOTTOM);
                }
            }
        });

        cropBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    AppUtils.getShareHolder().logEvent("[Template Click Image] Click crop");
                    listener.onClick(PicAction.CROP);
                }
            }
        });
        // DEL goes through the same listener as the other actions. setDelVisibility can hide this
        // button, and then the bar cannot trigger it.
        delBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    AppUtils.getShareHolder().logEvent("[Template Click Image] Click del");
                    listener.onClick(PicAction.DEL);
                }
            }
        });

    }

    /**
     * Every button field is set here from the inflated layout. initViews calls setOnClickListener
     * on each one, so an id missing from the layout would fail with a null reference there. Touch
     * feedback is applied to every looked-up button except cropBtn.
     */
    private void findButtons() {
        replaceBtn = findViewById(R.id.btn_replace);
        rotateBtn = findViewById(R.id.btn_rotate);
        zoomInBtn = findViewById(R.id.btn_zoom_in);
        zoomOutBtn = findViewById(R.id.btn_zoom_out);
        topBtn = findViewById(R.id.btn_shang);
        bottomBtn = findViewById(R.id.btn_xia);
        leftBtn = findViewById(R.id.btn_zuo);
        rightBtn = findViewById(R.id.btn_you);
        adjustBtn = findViewById(R.id.btn_adjust);
        cropBtn = findViewById(R.id.btn_crop);
        delBtn = findViewById(R.id.btn_del);

        ViewUtils.setTouchFeedback(replaceBtn);
        ViewUtils.setTouchFeedback(rotateBtn);
        ViewUtils.setTouchFeedback(zoomInBtn);
        ViewUtils.setTouchFeedback(zoomOutBtn);
        ViewUtils.setTouchFeedback(topBtn);
        ViewUtils.setTouchFeedback(bottomBtn);
        ViewUtils.setTouchFeedback(leftBtn);
        ViewUtils.setTouchFeedback(rightBtn);
        ViewUtils.setTouchFeedback(adjustBtn);
        ViewUtils.setTouchFeedback(delBtn);
    }

    /**
     * Takes an int flag instead of a boolean. A value of 1 hides the delete button with GONE,
     * freeing its space; any other value, including 0 or a negative number, shows it.
     */
    public void setDelVisibility(int type){
        if(type==1){
            delBtn.setVisibility(GONE);
        }else{
            delBtn.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Scrolls the bar forth and back once to hint at buttons off-screen.
        if (showScrollHint && scrollView != null) {
            // The flag is cleared before posting, so later size changes on this or any other bar
            // do not schedule the hint again.
            showScrollHint = false;
            // Both runnables are posted at once. The first scrolls 388dp right after 1000ms, and
            // the second scrolls the same distance back after 2300ms, which leaves 1300ms between
            // the two moves.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollBy(DimensionUtils.dpToPx(getContext(), 388.0F), 0);
                }
            }, 1000);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollBy(-DimensionUtils.dpToPx(getContext(), 388.0F), 0);
                }
            }, 2300);
        }
    }

    /**
     * This enum is shared with DiyPicBar, which sends FILTER, FLIP, MIRROR, CROP and DIYCROP. This
     * bar sends every value except BREAK, CIRCULAR and DIYCROP.
     */
    public enum PicAction {
        BREAK, REPLACE, FLIP, MIRROR, ROTATE, CIRCULAR,
        ZOOM_IN, ZOOM_OUT, TOP, BOTTOM, LEFT, RIGHT, FILTER, CROP, DIYCROP,DEL;
    }

    public void setSinglePicListener(PicActionListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the selected state of the mirror image rather than the button around it, so the
     * drawable's selected look can show a toggled state. setFlipSelected does the same for
     * img_flip.
     */
    public void setMirrorSelected(boolean selected) {
        findViewById(R.id.img_mirror).setSelected(selected);
    }

    public void setFlipSelected(boolean selected) {
        findViewById(R.id.img_flip).setSelected(selected);
    }

    /**
     * One method receives every action from either bar, so implementations usually dispatch on the
     * PicAction value.
     */
    public interface PicActionListener {
        void onClick(PicAction action);
    }

}
