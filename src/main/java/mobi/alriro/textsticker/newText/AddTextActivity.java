/*
 * Runs the screen where text stickers are added, styled and erased over an image. It reads
 * starting text, position and image size from the launching intent, sizes the sticker surface to
 * the image, and wires a font grid, a color panel and an adjust panel to whichever sticker
 * AddTextView reports as selected. Each style handler fetches that selection, returns early when
 * there is none, and writes both the visual property and an index field such as reservedColor1
 * that syncPanelWithSticker later reads back to highlight the matching panel items. New or edited
 * text arrives as EventBus maps whose "type" key picks adding, replacing or restoring a sticker,
 * or reloading fonts. Leaving through either ok button, the back key or an emptied existing
 * sticker posts a "refresh_text_bit" map carrying the selected sticker, then finishes.
 */
package mobi.alriro.textsticker.newText;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.dialog.ConfirmDialog;
import midatix.github.com.base_libs.screen.DimensionUtils;
import midatix.github.com.base_libs.adjustbar.SeekBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.instatetext.resource.manager.FontManager;
import mobi.alriro.textsticker.instatetext.textview.InstaTextView;
import mobi.alriro.textsticker.newText.adapter.TypefaceAdapter;
import mobi.alriro.textsticker.newText.model.FontInfo;
import mobi.alriro.textsticker.newText.model.TextEffect;
import mobi.alriro.textsticker.newText.view.AddTextAdjustView;
import mobi.alriro.textsticker.newText.view.AddTextColorView;
import mobi.alriro.textsticker.newText.view.AddTextView;
import mobi.alriro.textsticker.newText.view.StickerTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Holds the views and panel state of the text sticker editor; most view fields are looked up once
 * in initViews and then read by the listeners installed in initListeners.
 */
public class AddTextActivity extends PermissionBaseActivity{
    public RelativeLayout rootLayout;
    private AddTextView addTextView;
    public GridView fontGrid;
    private LinearLayout menuContainer;
    public LinearLayout container;
    public TypefaceAdapter fontAdapter;
    private RadioButton textButton,colorButton,adjustButton,keyboardButton;
    public RadioButton selectedTab;
    private ImageView addTextOkButton;
    private ImageView okButton;
    /**
     * Sticker index from the intent or the latest add_text event; -1, the intent default, marks
     * that no existing sticker is targeted.
     */
    public int textPosition;
    public String text;
    /**
     * Grid model: entries 0 and 1 are placeholder items for the shop and local-font actions, and
     * entry i+2 holds built-in typeface i. Grid positions are stored on stickers as
     * reservedColor1, so this order has to stay the same across initFonts and reloadFonts.
     */
    public List<FontInfo> fontItems;
    public ImageView closeButton;
    private ImageView eraseButton;
    private ImageView addButton;
    private boolean isTypeMode;
    private RelativeLayout titleLayout;
    private ImageView eraseCloseButton;
    private ImageView eraseOkButton;
    private ImageView eraseGoButton;
    private ImageView eraseBackButton;
    private RelativeLayout eraseTitleLayout;
    public ImageView penSizeIcon;
    public LinearLayout penSizeLayout;
    private SeekBarView penSizeSeekBar;
    public AddTextColorView colorView;
    public AddTextAdjustView adjustView;
    /**
     * Image size from the intent, 0 when absent; both must be non-zero for initViews to resize the
     * canvas, and imageHeight also drives the vertical centering in adjustForKeyboard.
     */
    public int imageHeight;
    public int imageWidth;
    private RadioButton eraseRadio;
    private RadioButton penRadio;
    private LinearLayout eraseLayout;
    /**
     * Kept in a field so the ok and cancel handlers built in showConfirmDialog and initListeners
     * can dismiss the dialog they belong to.
     */
    public ConfirmDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_text_layout);
        // setNavigationBarColor exists only from API 21, hence the version check.
        if(Build.VERSION.SDK_INT >= 21) {
            Window window= getWindow();
            window.setNavigationBarColor(Color.BLACK);
        }

        // On notched screens the root is padded by the status bar height so the content starts
        // below the status bar area.
        if(NotchUtils.hasNotch(this)){
            StatusBarHelper.setStatusBarMode(this,false,true);

            View rootView = (View)findViewById(R.id.add_text_root_view);
            int headHeight = StatusBarHelper.getStatusBarHeight(this);
            rootView.setPadding(0,headHeight ,0,0);
        }
        // Missing extras fall back to false, null, -1, 0 and 0, which the later checks treat as
        // type mode off, no text, no existing sticker and unknown image size.
        isTypeMode = getIntent().getBooleanExtra("type", false);
        text = getIntent().getStringExtra(AddTextEditAct.EXTRA_TEXT);
        textPosition = getIntent().getIntExtra(AddTextEditAct.EXTRA_POSITION, -1);
        imageHeight = getIntent().getIntExtra("height", 0);
        imageWidth = getIntent().getIntExtra("width",0);
        // initViews must come first: initFonts sets its adapter on fontGrid and initListeners
        // attaches handlers to the views it looks up.
        initViews();
        initFonts();
        initListeners();
        // With starting text a sticker is created at once; adjustForKeyboard is posted so it runs
        // after layout, when view heights and the sticker rect are measured.
        if (!TextUtils.isEmpty(text)) {
            addTextView.addStickerText(text, textPosition);
            addTextView.post(new Runnable() {
                @Override
                public void run() {
                    adjustForKeyboard();
                }
            });
        }
        // Registration comes after setup, so any delivered event finds the views, panels and font
        // list already built.
        EventBus.getDefault().register(this);

    }
    /**
     * Builds the font list once: two placeholder entries, then one FontInfo per built-in typeface,
     * none marked bold.
     */
    private void initFonts() {
        fontItems = new ArrayList<FontInfo>();
        //自带的字体
        List<Typeface> tfList = InstaTextView.getTfList();
        //字体
        fontItems.add(new FontInfo(null,null,false));
        fontItems.add(new FontInfo(null,null,false));
        FontManager fontManager = FontManager.getInstance();
        for(int i=0;i<tfList.size();i++){
            // Typeface i is paired with FontManager font i purely by index, so both sources must
            // list fonts in the same order; the display name is cut from that font's file path.
            FontInfo fontInfo = new FontInfo(tfList.get(i),extractFontName(fontManager.getFont(i).getPath()),false);
            fontItems.add(fontInfo);
        }
        // The null check keeps a single adapter bound to the fontItems list object.
        if(fontAdapter==null) {
            fontAdapter = new TypefaceAdapter(this, fontItems);
            fontGrid.setAdapter(fontAdapter);
        }
    }
    /**
     * Returns the file name between the last slash and the last dot, e.g. "/fonts/Roboto.ttf"
     * gives "Roboto". A null path or one without a dot makes substring throw, which is caught, and
     * the empty string is returned.
     */
    private String extractFontName(String path){
        String fontName = "";
        try {
            fontName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
        }catch (Exception e){

        }
        return  fontName;
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl);
        container = (LinearLayout)findViewById(R.id.add_container);
        addTextView = (AddTextView) findViewById(R.id.add_text_view);
        // The boolean "type" extra is handed to the sticker surface before anything else is
        // configured on it.
        addTextView.setType(isTypeMode);
        keyboardButton = (RadioButton) findViewById(R.id.addtext_keyboard);
        textButton = (RadioButton) findViewById(R.id.addtext_text);
        colorButton = (RadioButton) findViewById(R.id.addtext_color);
        adjustButton = (RadioButton) findViewById(R.id.addtext_adjust);
        okButton = (ImageView) findViewById(R.id.addtext_ok);
        menuContainer = (LinearLayout) findViewById(R.id.addtext_menu_contianer);
        fontGrid = (GridView) findViewById(R.id.addtext_grid);
        colorView = (AddTextColorView) findViewById(R.id.addtext_colorview);
        adjustView = (AddTextAdjustView) findViewById(R.id.addtext_adjustview);
        addTextOkButton = (ImageView) findViewById(R.id.add_text_ok);
        closeButton = (ImageView) findViewById(R.id.add_text_close);
        eraseButton = (ImageView) findViewById(R.id.add_text_erase);
        addButton = (ImageView) findViewById(R.id.add_text);
         titleLayout = (RelativeLayout)findViewById(R.id.add_text_title);
         eraseCloseButton = (ImageView)findViewById(R.id.add_text_erase_close);
         eraseOkButton = (ImageView) findViewById(R.id.add_text_erase_ok);
         eraseGoButton = (ImageView) findViewById(R.id.add_text_erase_go);
         eraseBackButton = (ImageView) findViewById(R.id.add_text_erase_back);
         penSizeIcon = (ImageView) findViewById(R.id.add_text_pen_size_icon);
         eraseTitleLayout = (RelativeLayout)findViewById(R.id.add_text_erase_title);
         penSizeSeekBar = (SeekBarView)findViewById(R.id.add_text_pen_size);
        penSizeLayout = (LinearLayout)findViewById(R.id.add_text_pen_size_ll);
        eraseRadio = (RadioButton)findViewById(R.id.add_text_erase_rb);
        penRadio = (RadioButton)findViewById(R.id.add_text_pen_rb);
        eraseLayout = (LinearLayout) findViewById(R.id.add_text_erase_ll);


        // Icons are assigned in code rather than relying on the layout; note the erase go button
        // gets the back drawable and the back button gets the go drawable.
        closeButton.setImageResource(R.drawable.close_white_new);
        eraseButton.setImageResource(R.drawable.add_text_erase);
        addTextOkButton.setImageResource(R.drawable.img_enter);
        eraseCloseButton.setImageResource(R.drawable.close_white_new);
        eraseOkButton.setImageResource(R.drawable.img_enter);
        eraseGoButton.setImageResource(R.drawable.add_brush_back_sel);
        eraseBackButton.setImageResource(R.drawable.add_brush_go_sel);
        addButton.setImageResource(R.drawable.add_text_add);
        penSizeIcon.setImageResource(R.drawable.add_text_size);

        // Both stroke history buttons start disabled.
        eraseBackButton.setEnabled(false);
        eraseGoButton.setEnabled(false);
        // Only when both dimensions are known is the canvas and its container resized to the exact
        // image size; otherwise the layout sizes stay as inflated.
        if(imageWidth != 0 && imageHeight != 0) {
            addTextView.setSize(imageWidth, imageHeight);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
            container.setLayoutParams(layoutParams);
            addTextView.invalidate();
        }
        // Opens the editor on the font tab so the initial panel state matches the checked radio
        // button.
        showTextTab();
    }



    /**
     * Resets the bottom area to the font tab: the text radio checked and remembered, only the font
     * grid shown, and the add button and title bar hidden.
     */
    private void showTextTab(){
        //文字
        textButton.setChecked(true);
        selectedTab = textButton;
        fontGrid.setVisibility(View.VISIBLE);
        adjustView.setVisibility(View.GONE);
        colorView.setVisibility(View.GONE);
        menuContainer.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        penSizeSeekBar.setProgress(50);
    }

    private void initListeners() {
        // Closing asks for confirmation first; only the dialog's ok button dismisses it and
        // finishes without posting any refresh event.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showConfirmDialog(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       dialog.dismiss();
                       finish();
                   }
               });
            }
        });
        // Confirms the edit: posts the selected sticker, which may be null, under
        // "refresh_text_bit" and closes; okButton below does the same.
        addTextOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("type", "refresh_text_bit");
                map.put("text_sticker_view", addTextView.getCurrentSelSticker());
                EventBus.getDefault().post(map);
                finish();
            }
        });
        // Sticker surface callbacks keep the erase button in step with selection: shown on tap or
        // select, hidden when the selection is cleared.
        addTextView.setCallBack(new AddTextView.TextViewCallBack() {
            @Override
            public void onTapSticker() {
                // A tap reopens the text editor for the selected sticker; its answer comes back as
                // an add_text event.
                startEditActivity(addTextView.getCurrentSelSticker());
                eraseButton.setVisibility(View.VISIBLE);
            }
            @Override
            public void onStickerSelected() {
                eraseButton.setEnabled(true);
                eraseButton.setVisibility(View.VISIBLE);

            }

            @Override
            public void onStickerReleased() {

            }

            @Override
            public void onZoom(float zoomBy) {

            }

            @Override
            public void onDrag(float dx, float dy) {

            }

            @Override
            public void onRemoveSticker() {
                // Removing a sticker runs the same panel refresh as other edits, resyncing panels
                // to whatever sticker is still selected.
                hideEditControls();

            }

            @Override
            public void onClearSelection() {
                eraseButton.setVisibility(View.GONE);
            }
        });
        // The keyboard tab reopens the text editor for the current selection, the same as tapping
        // a sticker.
        keyboardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startEditActivity(addTextView.getCurrentSelSticker());

            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("type", "refresh_text_bit");
                map.put("text_sticker_view", addTextView.getCurrentSelSticker());
                EventBus.getDefault().post(map);
                finish();
            }
        });
        // The three tab handlers each show exactly one of fontGrid, colorView and adjustView and
        // record the tab in selectedTab, which the add_text event later re-checks.
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = textButton;
                if(colorView.getVisibility() == View.VISIBLE){
                    colorView.setVisibility(View.GONE);
                }
                if(adjustView.getVisibility() == View.VISIBLE){
                    adjustView.setVisibility(View.GONE);
                }
                if(fontGrid.getVisibility() == View.GONE){
                    fontGrid.setVisibility(View.VISIBLE);
                }

            }
        });
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = colorButton;
                if(fontGrid.getVisibility() == View.VISIBLE){
                    fontGrid.setVisibility(View.GONE);
                }
                if(adjustView.getVisibility() == View.VISIBLE){
                    adjustView.setVisibility(View.GONE);
                }
                if(colorView.getVisibility() == View.GONE){
                    colorView.setVisibility(View.VISIBLE);
                }

            }
        });
        adjustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = adjustButton;
                if(fontGrid.getVisibility() == View.VISIBLE){
                    fontGrid.setVisibility(View.GONE);
                }
                if(colorView.getVisibility() == View.VISIBLE){
                    colorView.setVisibility(View.GONE);
                }
                if(adjustView.getVisibility() == View.GONE){
                    adjustView.setVisibility(View.VISIBLE);
                }

            }
        });
        // Positions 0 and 1 are the placeholder actions; any other position applies that font to
        // the selected sticker.
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //找到商店
                if(position==0){
                    // Opens the shop screen; the argument 3 is passed to AppUtils as is.
                    AppUtils.startShopActivity(AddTextActivity.this,3);
                    //添加本地
                }else if(position==1){
                    // Request code 236 is matched in onActivityResult, which reloads fonts when
                    // the font picker returns RESULT_OK.
                    Intent intent = new Intent(AddTextActivity.this, AddFontPathActvity.class);
                    startActivityForResult(intent,236);
                }else{
                    StickerTextView selSticker = addTextView.getCurrentSelSticker();
                    if(selSticker==null){
                        return;
                    }
                    // Only one font is marked bold at a time, so every flag is cleared before the
                    // chosen entry is set.
                    for (FontInfo fontInfo:fontItems){
                        fontInfo.bold = false;
                    }
                    FontInfo fontInfo = fontItems.get(position);
                    fontInfo.bold = true;
                    selSticker.setTextTypeFace(fontInfo.typeface);
                    // The grid position itself is stored, so syncPanelWithSticker can re-highlight
                    // it by indexing fontItems directly.
                    selSticker.reservedColor1 = position;
                    fontAdapter.notifyDataSetChanged();
                    // A new typeface changes the text's measured size, so the sticker is
                    // re-centered after layout.
                    refreshSticker();
                }

            }
        });
        colorView.setOnColorItemClick(new AddTextColorView.ColorItemListener() {
            @Override
            public void setTextColor(int textColor,int reservedColor2) {
                StickerTextView selSticker = addTextView.getCurrentSelSticker();
                if(selSticker==null){
                    return;
                }
                // Re-setting the plain string drops any per-character color spans left over from
                // gradient-color mode before the solid color is applied.
                selSticker.setText(selSticker.getText().toString());
                selSticker.setIsSpan(false);
                selSticker.setGradient(false);
                selSticker.setMyTextColor(textColor);
                // The solid color index and the gradient index are exclusive: setting one stores
                // -1 in the other, and -1 means nothing is highlighted in that list.
                selSticker.reservedColor2 = reservedColor2;
                selSticker.reservedColor3=-1;
            }
            @Override
            public void setGradient(LinearGradient lg,int reservedColor3) {
                StickerTextView selSticker = addTextView.getCurrentSelSticker();
                if(selSticker==null){
                    return;
                }
                selSticker.setText(selSticker.getText().toString());
                selSticker.setIsSpan(false);
                selSticker.setGradient(true);
                selSticker.setmLinearGradient(lg);
                selSticker.reservedColor3 = reservedColor3;
                selSticker.reservedColor2=-1;
            }

            @Override
            public void setGradientColors(String[] colorRes,int reservedColor3) {
                final StickerTextView selSticker = addTextView.getCurrentSelSticker();
                if (addTextView == null || selSticker == null) {
                    return;
                }
                selSticker.reservedColor3 = reservedColor3;
                selSticker.reservedColor2=-1;
               selSticker.setStrokeWidthColor(Color.parseColor(colorRes[1]));
                // needRefresh is true only here, so only this path stores a new color array on the
                // activity and the sticker.
                applyColorSpans(colorRes, addTextView.getCurrentSelSticker().getText().toString(), true);
            }
            @Override
            public void setTextOpacity(int textOpacity) {
                StickerTextView selSticker = addTextView.getCurrentSelSticker();
                if(selSticker==null){
                    return;
                }
                // In span mode each stored color gets an alpha byte in front. Example: opacity 128
                // gives hex "80", so "#FF0000" becomes "#80FF0000"; opacity 5 gives "5", padded to
                // "05".
                if(selSticker.isSpan){
                    String[] strings = new String[selSticker.colorRes.length];
                    for(int i=0;i<selSticker.colorRes.length;i++){
                        strings[i] = selSticker.colorRes[i].replace("#","#"+padHex(Integer.toHexString(textOpacity)));
                    }
                    // Passing false leaves the sticker's stored colors without alpha, so the next
                    // opacity change starts from the original strings instead of stacking
                    // prefixes.
                    applyColorSpans(strings,selSticker.getText().toString(),false);
                }
                selSticker.setTextAlpha(textOpacity);
                selSticker.setShadowColor(textOpacity);
            }

            @Override
            public void setBgColor(int bgColor,int reservedColor5) {
                StickerTextView selSticker = addTextView.getCurrentSelSticker();
                if(selSticker==null){
                    return;
                }
                selSticker.setBgColor(true);
                selSticker.setBgColor(bgColor);
                selSticker.reservedColor5 = reservedColor5;
                selSticker.reservedColor6=-1;
            }

            @Override
            public void setBgTexture(Bitmap bm,int reservedColor6) {
                StickerTextView selSticker = addTextView.getCurrentSelSticker();
                if(selSticker==null){
                    return;
                }
                selSticker.setBgColor(false);
                selSticker.setBgBitmap(bm);
                selSticker.reservedColor6= reservedColor6;
                selSticker.reservedColor5=-1;
            }

            @Override
            public void setBgOpacity(int bgOpacity) {
                if(addTextView.getCurrentSelSticker()==null){
                    return;
                }
                addTextView.getCurrentSelSticker().setBgAlpha(bgOpacity);

            }

            @Override
            public void setOutlineColor(int strokeColor,int reservedColor4) {
                if(addTextView.getCurrentSelSticker()==null){
                    return;
                }
                addTextView.getCurrentSelSticker().setStrokeWidthColor(strokeColor);
                addTextView.getCurrentSelSticker().reservedColor4 = reservedColor4;
            }

            @Override
            public void setOutlineWidth(int strokeWidth) {
                if(addTextView.getCurrentSelSticker()==null){
                    return;
                }
                addTextView.getCurrentSelSticker().setStrokeWidth(strokeWidth);
                // Outline widths below 40 switch the stroke off entirely; 40 and above switch it
                // on, while the width itself is always stored.
                if(strokeWidth<40){
                    addTextView.getCurrentSelSticker().setHasStroke(false);
                }else{
                    addTextView.getCurrentSelSticker().setHasStroke(true);
                }

            }
        });
        adjustView.setonSeekBarChangeListener(new AddTextAdjustView.AdjustListener() {
            // Each adjust handler writes straight to the selected sticker and ignores changes when
            // nothing is selected.
            @Override
            public void onShadowSizeChanged(int size) {
                if(addTextView.getCurrentSelSticker()==null){
                    return;
                }
                addTextView.getCurrentSelSticker().setmShadowRadius(size);

            }

            @Override
            public void onShadowDirectionChanged(int direction) {
                if(addTextView.getCurrentSelSticker()==null){
                    return;
                }
                addTextView.getCurrentSelSticker().setmShadowDy(direction);

            }

            @Override
            public void onShadowColorChanged(int alpha) {
                StickerTextView selSticker = addTextView.getCurrentSelSticker();
                if(selSticker==null){
                    return;
                }
                selSticker.setShadowColor(alpha);

            }

            @Override
            public void onSpaceHorizontalChanged(int space) {
                StickerTextView selSticker = addTextView.getCurrentSelSticker();
                if(selSticker==null){
                    return;
                }
                // TextView letter spacing exists only from API 21; on older versions this slider
                // has no effect.
                if(Build.VERSION.SDK_INT>=21) {
                    // Progress is turned into em units: a progress of 100 gives 0.25 em, 400 gives
                    // 1.0 em. The raw progress is kept alongside through setMyLetterSpacing.
                    float letterSpacing = space / 400f;
                    com.debug.log.Logger.log("pppp  = " + letterSpacing);
                    selSticker.setLetterSpacing(letterSpacing);
                    selSticker.setMyLetterSpacing((float) space);
                    // Re-setting the current width before re-centering forces a new measure after
                    // the spacing change.
                    selSticker.setWidth(selSticker.getWidth());
                    refreshSticker();
                }
            }

            @Override
            public void onSpaceVerticalChanged(int space) {
                StickerTextView selSticker = addTextView.getCurrentSelSticker();
                if(selSticker==null){
                    return;
                }
                // Progress becomes a line height multiplier of progress/100 + 1, so 0 keeps 1.0
                // and 50 gives 1.5; the raw progress is stored with setSpcaingMult.
                selSticker.setLineSpacing(0f,(float)space/100f+1.0f);
                selSticker.setSpcaingMult((float) space);
                refreshSticker();
            }
            @Override
            public void onCase2Selected() {
                StickerTextView selSticker = addTextView.getCurrentSelSticker();
                if(selSticker==null){
                    return;
                }
                selSticker.setCaseIndex(2);
                String text = selSticker.getNormalText().toUpperCase();
                // In gradient-color mode the spans are rebuilt for the new text, since plain
                // setText would drop the per-character colors.
                if(selSticker.isSpan){
                    applyColorSpans(selSticker.colorRes,text,false);
                }else{
                    selSticker.setText(text);
                }
            }

            @Override
            public void onCase4Selected() {
                StickerTextView selSticker = addTextView.getCurrentSelSticker();
                if(selSticker==null){
                    return;
                }
                // Index 4 is lower case; the plain text is set first and, in span mode, then
                // replaced by the colored version of the same text.
                selSticker.setCaseIndex(4);
                String text = selSticker.getNormalText().toLowerCase();
                selSticker.setText(text);
                if(selSticker.isSpan){
                    applyColorSpans(selSticker.colorRes,text,false);
                }else{
                    selSticker.setText(text);
                }
            }

            @Override
            public void onCase1Selected() {
                StickerTextView selSticker = addTextView.getCurrentSelSticker();
                if(selSticker==null){
                    return;
                }
                // Index 1 restores the sticker's normal text without any case change, keeping
                // colors in span mode.
                selSticker.setCaseIndex(1);
               if(selSticker.isSpan){
                    applyColorSpans(selSticker.colorRes,selSticker.getNormalText(),false);
                }else{
                   selSticker.setText(selSticker.getNormalText());
               }
            }

            @Override
            public void onCase3Selected() {
                StickerTextView selSticker = addTextView.getCurrentSelSticker();
                if(selSticker==null){
                    return;
                }
                // Index 3 capitalizes the first letter of each space-separated word; the index is
                // stored even when the method returns early.
                selSticker.setCaseIndex(3);
                String text = selSticker.getNormalText();
                String[] textArray =  text.split(" ");
                // split drops trailing empty strings, so text made only of spaces gives zero parts
                // and nothing is changed.
                if(textArray.length == 0){
                    return;
                }
                com.debug.log.Logger.log("length  " + textArray.length);
                StringBuilder finalText = new StringBuilder();

                // Each non-empty word is followed by one space and empty parts add nothing.
                // Example: "hello  world" splits into "hello", "" and "world" and becomes "Hello
                // World " with a single inner space and a trailing one.
                for(int i=0;i<textArray.length;i++){
                    String word = textArray[i];
                    if(!TextUtils.isEmpty(word)){
                        if(!Character.isUpperCase(word.charAt(0))){
                            word =  Character.toUpperCase(word.charAt(0)) + word.substring(1);
                            textArray[i] = word;
                        }
                        finalText.append(textArray[i]+" ");
                    }else{
                        finalText.append(textArray[i]);
                    }
                }
                if(selSticker.isSpan){
                    applyColorSpans(selSticker.colorRes,finalText.toString(),false);
                }else{
                    selSticker.setText(finalText.toString());
                }
            }

            @Override
            public void onAlignmentChanged(int gravity) {
                StickerTextView selSticker = addTextView.getCurrentSelSticker();
                if(selSticker==null){
                    return;
                }
                selSticker.setMyAlignment(gravity);
            }
        });
        // Starts the text editor for a new sticker with empty text and, as position, the current
        // sticker count.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddTextActivity.this,AddTextEditAct.class);
                intent.putExtra(AddTextEditAct.EXTRA_TEXT,"");
                // This index is one past the last existing sticker, so the returning add_text
                // event falls into the new-sticker branch.
                intent.putExtra(AddTextEditAct.EXTRA_POSITION, addTextView.getStickerLists().size());
                startActivity(intent);
            }
        });
        // Enters erase mode for the selected sticker: brush drawing on, the sticker in
        // MODE_DEFAULT, the add and title bars swapped for the erase bars.
        eraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(addTextView.getCurrentSelSticker()==null) {
                    return;
                }
                addTextView.setBrush(true);
                addTextView.getCurrentSelSticker().setmMode(StickerTextView.MODE_DEFAULT);
                addButton.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
                eraseLayout.setVisibility(View.VISIBLE);
                penSizeLayout.setVisibility(View.VISIBLE);
                eraseTitleLayout.setVisibility(View.VISIBLE);
                // The erase radio is checked to match the MODE_DEFAULT just set on the sticker.
                eraseRadio.setChecked(true);
                // The edit frame is detached and other stickers are hidden while erasing;
                // exitEraseMode reattaches the selection and shows them again.
                addTextView.boardShowView.setSticker(null);
                addTextView.hideOtherStickers();

            }
        });
        eraseCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        eraseOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEraseMode();
            }
        });
        // These two radios switch the selected sticker between MODE_DEFAULT and MODE_ALT with no
        // null check, relying on the selection present when erase mode was entered.
        eraseRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTextView.getCurrentSelSticker().setmMode(StickerTextView.MODE_DEFAULT);
            }
        });
        penRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTextView.getCurrentSelSticker().setmMode(StickerTextView.MODE_ALT);
            }
        });
        eraseGoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        eraseBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        penSizeSeekBar.setOnSeekBarChangeListener(new SeekBarView.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onStopTrackingTouch(int progress) {

            }
        });

    }
   /**
    * Left-pads a one-digit hex string to two digits, e.g. "a" becomes "0a"; longer strings are
    * returned as is, so only values 0 to 255 give a two-digit alpha.
    */
   public static String padHex(String hex) {
        return hex.length()==1 ? "0"+hex : hex;
    }

    /**
     * Hides the sticker's edit button and turns off touch on the canvas, shows the style menu,
     * repositions the canvas and resyncs the panels.
     */
    private void hideEditControls(){
        addTextView.setShowEditButton(false);
        menuContainer.setVisibility(View.VISIBLE);
        addTextView.setTouchEnabled(false);
        addButton.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        adjustForKeyboard();
        // syncPanelWithSticker indexes panel lists with stored indices, so a failure there is
        // caught and logged rather than ending the activity.
        try {
            syncPanelWithSticker();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Upward shift last applied to the canvas by adjustForKeyboard.
     */
    public float dragOffset;
    /**
     * Keeps the selected sticker above the bottom menu: if it reaches below the visible area the
     * canvas slides up, otherwise a short image is moved down to sit centered in that area.
     */
    private void adjustForKeyboard(){
        StickerTextView selSticker =addTextView.getCurrentSelSticker();
        if(selSticker==null){
            return;
        }
        RectF rectF =  selSticker.getRect();
        // mapRect rewrites the rect in place through the canvas view's own transform, so the
        // bottom reflects current scaling.
        addTextView.getMatrix().mapRect(rectF);
        float max = rectF.bottom;
        int menuHeight = menuContainer.getHeight();
        int screenHeight = DimensionUtils.getScreenHeight(this);
        int maxHeight = screenHeight - menuHeight;
        int height = addTextView.getHeight();
        // Example: screen 2000 and menu 600 give maxHeight 1400; a sticker bottom at 1600 gives an
        // offset of 200, clamped to canvas height minus 1400, so a 1500 tall canvas moves up only
        // 100.
        if(max>(float)maxHeight){
            dragOffset =  max-maxHeight;
            if(dragOffset>(float)(height-maxHeight)){
                dragOffset = height-maxHeight;
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(addTextView,"translationY",0,-dragOffset);
            animator.setDuration(300);
            animator.start();
        }else{
          // Example: imageHeight 1000 with maxHeight 1400 moves the container down (1400 - 1000) /
          // 2 = 200 pixels using integer division; with imageHeight 0 it moves by half of
          // maxHeight.
          if(imageHeight < maxHeight){
                ObjectAnimator animator = ObjectAnimator.ofFloat(container,"translationY",0,(maxHeight - imageHeight) / 2);
                animator.setDuration(300);
                animator.start();
            }
        }

    }

    /**
     * Leaves erase mode by restoring the add and title bars, turning the brush off, reattaching
     * the edit frame to the current sticker and showing every sticker again.
     */
    private void exitEraseMode(){
        addButton.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        eraseLayout.setVisibility(View.GONE);
        penSizeLayout.setVisibility(View.GONE);
        eraseTitleLayout.setVisibility(View.GONE);
        addTextView.setBrush(false);
        addTextView.boardShowView.setSticker(addTextView.getCurrentSelSticker());
        addTextView.showAllStickers();
    }

    /**
     * Copies the selected sticker's stored state back into all three panels. Each list is cleared
     * and then only the stored index, when not -1, is marked, so an index outside a list's bounds
     * throws.
     */
    private void syncPanelWithSticker(){
        StickerTextView selSticker =addTextView.getCurrentSelSticker();
        if(selSticker==null){
            return;
        }

        //文字
        colorView.showTextMode();
        for(FontInfo fontInfo: fontItems){
            fontInfo.bold = false;
        }
        com.debug.log.Logger.log( "selSticker.typeFaceIndex = " + selSticker.reservedColor1);
        // reservedColor1 holds a grid position, which already includes the two placeholder
        // entries.
        if(selSticker.reservedColor1 !=-1){
            fontItems.get(selSticker.reservedColor1).bold = true;
        }
        fontAdapter.notifyDataSetChanged();
        //颜色
        for(TextEffect te:colorView.textColorList){
            te.visible = false;
        }
        if(selSticker.reservedColor2 !=-1){
            colorView.textColorList.get(selSticker.reservedColor2).visible = true;
        }

        colorView.textAdapter.notifyDataSetChanged();

        for(TextEffect te: colorView.gradientItems){
            te.visible = false;
        }
        if(selSticker.reservedColor3 !=-1){
            colorView.gradientItems.get(selSticker.reservedColor3).visible = true;
        }
        colorView.gradientAdapter.notifyDataSetChanged();
        colorView.textOpacity = selSticker.textAlpha;
        colorView.seekBar.setProgress(colorView.textOpacity);
        // In span mode the outline list is not reset; the color panel is told gradient mode is
        // active and given the stored outline index.
        if(selSticker.isSpan){
            colorView.gradientActive = true;
            colorView.outlineIndex = selSticker.reservedColor4;
        }else{
            for(TextEffect te:colorView.outlineColorList){
                te.visible = false;
            }
            if(selSticker.reservedColor4 !=-1){
                colorView.outlineColorList.get(selSticker.reservedColor4).visible = true;
            }
            colorView.outlineAdapter.notifyDataSetChanged();
        }
        // Stroke width is cast to int for the outline slider value.
        colorView.outlineProgress = (int)selSticker.strokeWidthValue;
        for(TextEffect te:colorView.bgColorList){
            te.visible = false;
        }
        if(selSticker.reservedColor5 !=-1){
            colorView.bgColorList.get(selSticker.reservedColor5).visible = true;
        }
        colorView.bgColorAdapter.notifyDataSetChanged();
        for(TextEffect te:colorView.bgTextureList){
            te.visible = false;

        }
        if(selSticker.reservedColor6 !=-1){
            colorView.bgTextureList.get(selSticker.reservedColor6).visible = true;
        }
        colorView.bgTextureAdapter.notifyDataSetChanged();
        colorView.bgOpacity = selSticker.bgAlpha;
        //调整
        adjustView.spaceHorizontalBar.setProgress((int)selSticker.letterSpacing);
        adjustView.spaceVerticalBar.setProgress((int)selSticker.lineSpacingMult);
        adjustView.shadowSizeBar.setProgress((int)selSticker.shadowRadius);
        adjustView.shadowDirectionBar.setProgress((int)selSticker.shadowDx);
        adjustView.shadowColorBar.setProgress(selSticker.shadowAlpha);
        // Only case indices 1 to 4 check a radio; any other value leaves the radios as they were.
        if(selSticker.caseIndex==1) {
            adjustView.caseRadio1.setChecked(true);
        }else if(selSticker.caseIndex==2) {
            adjustView.caseRadio2.setChecked(true);
        }else if(selSticker.caseIndex==3) {
            adjustView.caseRadio3.setChecked(true);
        }else  if(selSticker.caseIndex==4) {
            adjustView.caseRadio4.setChecked(true);
        }
        adjustView.setGravity(selSticker.alignment);
    }

    /**
     * Posts requestCenter to the selected sticker's queue so it runs after the view has
     * re-measured the changed text.
     */
    private void refreshSticker(){
        if(addTextView.getCurrentSelSticker()==null){
            return;
        }
        addTextView.getCurrentSelSticker().post(new Runnable() {
            @Override
            public void run() {
                addTextView.getCurrentSelSticker().requestCenter();
            }
        });
    }
    /**
     * Opens the text editor with the sticker's text and position so the answering add_text event
     * can target the same sticker; transition animation is turned off.
     */
    private void startEditActivity(StickerTextView st){
        if(addTextView.getCurrentSelSticker()==null){
            return;
        }
        Intent intent = new Intent(AddTextActivity.this,AddTextEditAct.class);
        intent.putExtra(AddTextEditAct.EXTRA_TEXT, st.getText().toString());
        intent.putExtra(AddTextEditAct.EXTRA_POSITION,st.getPosition());
        com.debug.log.Logger.log(" strokeTextView.getPosition()  = " + st.getPosition());
        startActivity(intent);
        overridePendingTransition(0,0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sticker views are removed from their container when the activity is destroyed.
        addTextView.strokeContainer.removeAllViews();
        // The isRegistered check keeps unregister from being called for an object that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * Handles EventBus maps by their "type" string; maps with any other type are ignored.
     */
    @Subscribe
    public void onEventMainThread(Map<String, Object> map) {
        String type = (String) map.get("type");
        com.debug.log.Logger.log("type " + type);
        if ("add_text".equals(type)) {
            text = (String) map.get(AddTextEditAct.EXTRA_TEXT);
            // The position value is cast and unboxed, so an add_text map must carry an Integer
            // under EXTRA_POSITION.
            textPosition = (Integer) map.get(AddTextEditAct.EXTRA_POSITION);
            // A position that names an existing child replaces that sticker's text; -1 or any
            // index past the last child adds a new sticker.
            if( textPosition!=-1 && textPosition < addTextView.strokeContainer.getChildCount()){
                // Emptying an existing sticker's text ends the session the same way as the ok
                // buttons.
                if (TextUtils.isEmpty(text)) {
                    Map<String, Object> map1 = new HashMap<String, Object>();
                    map1.put("type", "refresh_text_bit");
                    map1.put("text_sticker_view", addTextView.getCurrentSelSticker());
                    EventBus.getDefault().post(map1);
                    finish();
                } else {
                    addTextView.addStickerText(text, textPosition);
                    // New text on a gradient-colored sticker gets its spans rebuilt from the
                    // stored colors so the coloring carries over.
                    if (addTextView.getCurrentSelSticker().isSpan) {
                        applyColorSpans(addTextView.getCurrentSelSticker().colorRes, text, false);
                    }
                }
            }else{
                // A new sticker starts with a clean style: font tab shown, no font bold, color and
                // adjust panels reset, canvas touch off, then repositioned after layout.
                if (!TextUtils.isEmpty(text)) {
                    addTextView.addStickerText(text, textPosition);
                    showTextTab();
                    for (FontInfo fontInfo : fontItems) {
                        fontInfo.bold = false;
                    }
                    fontAdapter.notifyDataSetChanged();
                    colorView.reset();
                    adjustView.resetDefaults();
                    addTextView.setTouchEnabled(false);
                    addTextView.post(new Runnable() {
                        @Override
                        public void run() {
                            adjustForKeyboard();
                        }
                    });
                }
            }
            // Re-checks the tab that was active before the editor opened, so the radio group
            // matches the visible panel.
            selectedTab.setChecked(true);
        }else if("edit_text".equals(type)){
            com.debug.log.Logger.log("text_sticker");
            // An edit_text map delivers a whole sticker view, which is added and then mirrored
            // into the panels once laid out.
            StickerTextView st = (StickerTextView) map.get("text_sticker");
            addTextView.addSticker(st);
            addTextView.post(new Runnable() {
                @Override
                public void run() {
                    syncPanelWithSticker();
                    adjustForKeyboard();
                }
            });
        } else if("RefreshFont".equals(type)){
            com.debug.log.Logger.log("RefreshFont");
            // Fonts are rebuilt when a RefreshFont map is received.
            reloadFonts();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }


    /**
     * Colors each non-surrogate character with colorRes[i % length] and sets the result on the
     * selected sticker, marking it as span mode. Example: colors A, B, C over "Hello" give A, B,
     * C, A, B. A selected sticker and at least one color are required.
     */
    public void applyColorSpans(String[] colorRes,String text,boolean needRefresh){
        addTextView.getCurrentSelSticker().setIsSpan(true);
        // Only when needRefresh is true is the array stored on the activity and on the sticker;
        // other callers pass the sticker's own array or derived copies.
        if(needRefresh){
            this.colorRes = colorRes;
            addTextView.getCurrentSelSticker().setColorRes(this.colorRes);
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        for(int i=0;i<text.length();i++){
            // Skipped characters still advance i, so the color after an emoji continues the
            // sequence rather than restarting.
            if(!isEmojiChar(text.charAt(i))){
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(colorRes[i%colorRes.length])),i,i+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        addTextView.getCurrentSelSticker().setText(ssb);
        addTextView.getCurrentSelSticker().requestCenter();
    }
    /**
     * Last color array stored by applyColorSpans with needRefresh true.
     */
    public String[] colorRes;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (addTextView.getCurrentSelSticker() == null || !addTextView.getCurrentSelSticker().brushMode) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("type", "refresh_text_bit");
                map.put("text_sticker_view", addTextView.getCurrentSelSticker());
                EventBus.getDefault().post(map);
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Creates a fresh dialog on each call and stores it in dialog; the caller's listener becomes
     * the ok action and cancel only dismisses.
     */
    protected void showConfirmDialog(View.OnClickListener listener) {
        dialog = new ConfirmDialog(this);
        dialog.show();
        dialog.setOkButton(R.string.dialog_ok, listener);
        dialog.setCancelButton(R.string.dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 236 is the request code used when the local font picker is opened from grid position 1.
        if(requestCode==236){
            if(resultCode== Activity.RESULT_OK){
                reloadFonts();
            }
        }
    }

    /**
     * Rebuilds fontItems in place, in the same order as initFonts, so the adapter created there
     * keeps its list object; bold flags are lost.
     */
    private void reloadFonts(){
        fontItems.clear();
        //自带的字体
        List<Typeface> tfList = InstaTextView.getTfList();
        //字体
        FontManager fontManager = FontManager.getInstance();
        fontItems.add(new FontInfo(null,null,false));
        fontItems.add(new FontInfo(null,null,false));
        for(int i=0;i<tfList.size();i++){
            FontInfo fontInfo = new FontInfo(tfList.get(i),extractFontName(fontManager.getFont(i).getPath()),false);
            fontItems.add(fontInfo);
        }
        fontAdapter.notifyDataSetChanged();
    }

    // True for characters outside the valid text ranges, such as surrogate halves of emoji
    private boolean isEmojiChar(char ch){
        // For a char the result is true for 0x1 to 0x1F other than tab, line feed and carriage
        // return, for 0xD800 to 0xDFFF and for 0xFFFE and 0xFFFF; the last range test cannot fail
        // for a 16-bit value.
        return ch != 0x0 && ch != 0x9 && ch != 0xA && ch != 0xD && (ch < 0x20 || ch > 0xD7FF)
                && (ch < 0xE000 || ch > 0xFFFD) && (ch < 0x10000 || ch > 0x10FFFF);
    }

}
