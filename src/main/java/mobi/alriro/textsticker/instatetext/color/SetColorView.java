/*
 * Hosts a three-tab colour editor for a TextFixedView and shows one of three panels at a time. The
 * panels are built only in setTextDrawer, which also selects the first tab and passes the view's
 * paint shadow layer to the first panel. setTextDrawer must therefore be called before any tab is
 * clicked. Tab titles come from static fields read during construction, and a static listener lets
 * the background panel pass a choice to outside code.
 */
package mobi.alriro.textsticker.instatetext.color;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppUtils;

import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.instatetext.edit.TextFixedView;

public class SetColorView extends RelativeLayout {
    public SetColorView(Context context) {
        super(context);
        initView();
    }

    public SetColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SetColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private TextView topTab;
    private TextView middleTab;
    private TextView bottomTab;

    private RelativeLayout menuParent;
    private TextFixedView textFixed;

    /**
     * Read only once, in initView, so they must be set before the view is constructed.
     */
    public static String titleTop;
    public static String titleMiddle;
    public static String titleBottom;



    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.setcolorlayout, this, true);

        topTab = (TextView) findViewById(R.id.tvt);

        middleTab = (TextView) findViewById(R.id.tvb);

        bottomTab = (TextView) findViewById(R.id.tvo);

        menuParent = (RelativeLayout) findViewById(R.id.menuparent);
        // tabs and panels share indices: 0, 1 and 2 link the top, middle and bottom tabs to
        // TextColorPanel, BackgroundColorView and OutlineColorPanel.
        tabs = new TextView[]{topTab, middleTab, bottomTab};
        bindTabClicks();

        topTab.setText(titleTop);
        middleTab.setText(titleMiddle);
        bottomTab.setText(titleBottom);
        topTab.setTypeface(AppUtils.secondaryTypeface);
        middleTab.setTypeface(AppUtils.secondaryTypeface);
        bottomTab.setTypeface(AppUtils.secondaryTypeface);
    }

    /**
     * Each call builds three new panels and adds them to menuParent; panels added by earlier calls
     * stay in the layout.
     */
    public void setTextDrawer(TextFixedView textDrawer) {
        this.textFixed = textDrawer;
        createPanels();
        selectTab(0);
        shadowPanel.setpos(textDrawer.getPaintShadowLayer());
    }


    /**
     * Replaces the one static listener shared by every instance; BackgroundColorView calls it with
     * 3.
     */
    public static void setChooseColor(ColorSelectListener chooseColor) {
        SetColorView.chooseListener = chooseColor;
    }

    public static ColorSelectListener chooseListener;

    private void bindTabClicks() {
        topTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        middleTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        bottomTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
            }
        });
    }

    private View[] panels;
    private TextView[] tabs;

    /**
     * Shows the panel at index and hides the others with GONE, so hidden panels take no space. The
     * selected tab gets the highlight shape and white text, and the other tabs lose their
     * background.
     */
    private void selectTab(int index) {
        for (int i = 0; i < panels.length; i++) {
            if (i == index) {
                panels[i].setVisibility(View.VISIBLE);
                tabs[i].setBackgroundResource(R.drawable.shape_settv);
                tabs[i].setTextColor(Color.WHITE);
            } else {
                panels[i].setVisibility(View.GONE);
                tabs[i].setBackgroundResource(0);
                tabs[i].setTextColor(Color.parseColor(""));
            }
        }
    }

    private TextColorPanel shadowPanel;
    private BackgroundColorView colorPanel;
    private OutlineColorPanel outlinePanel;

    private void createPanels() {
        shadowPanel = new TextColorPanel(getContext());
        colorPanel = new BackgroundColorView(getContext());
        outlinePanel = new OutlineColorPanel(getContext());
        // The view is attached to each panel before the panels are added to menuParent.
        shadowPanel.setTextFixedView(textFixed);
        colorPanel.setTextFixedView(textFixed);
        outlinePanel.setTextFixedView(textFixed);
        menuParent.addView(shadowPanel);
        menuParent.addView(colorPanel);
        menuParent.addView(outlinePanel);
        panels = new View[]{shadowPanel, colorPanel, outlinePanel};
    }

}
