/*
 * A panel for choosing how a text sticker is colored: a solid or gradient text color, a
 * multi-color theme, a background color or texture, and an outline color, plus one seekbar for
 * opacity or outline width. Three radio buttons set currentMode and swap adapters into the two
 * horizontal lists. Item clicks and seekbar changes are routed by currentMode. Selection is kept
 * in the TextEffect.visible flags across the lists, and each choice is reported to the
 * ColorItemListener. That listener must be set through setOnColorItemClick before any click,
 * seekbar change or reset, because those paths call it without a null check.
 */
package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.LinearGradient;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import midatix.github.com.base_libs.ui.HorizontalListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.newText.adapter.TextColorAdapter;
import mobi.alriro.textsticker.newText.model.TextEffect;

/**
 * 文字贴图颜色,背景,边框，,横向listview
 */

public class AddTextColorView extends RelativeLayout{
    private RadioButton bgRadio,outlineRadio;
    public RadioButton textRadio;
    private RadioGroup radioGroup;
    private TextView titleText1,titleText2;
    private HorizontalListView colorList,gradientList;
    public SeekBar seekBar;
    public ImageView iconView;
    private ColorItemListener colorListener;
    /**
     * Built from paletteColors in the same order, so a position in this list equals the
     * paletteColors index.
     */
    public List<TextEffect> textColorList;//当前初始化时，颜色列表
    /**
     * Starts with an extra entry built from -1, so position p maps to paletteColors[p - 1].
     */
    public List<TextEffect> bgColorList;//当前初始化时，背景颜色列表
    public List<TextEffect> outlineColorList;//当前初始化时，描边颜色列表
    public List<TextEffect> bgTextureList;//当前初始化时，背景纹理列表
    public TextColorAdapter textAdapter;
    public TextColorAdapter gradientAdapter;
    /**
     * Positions 0 to 4 hold the multi-color themes from multiColorSets, and positions 5 to 34 hold
     * the 30 gradientPairs.
     */
    public List<TextEffect> gradientItems; // 多彩配色与渐变
    public TextColorAdapter bgColorAdapter;
    public TextColorAdapter bgTextureAdapter;
    public TextColorAdapter outlineAdapter;
    /**
     * These three values decide which list and which callbacks the shared click and seekbar
     * handlers use.
     */
    public static int MODE_TEXT=1,MODE_BG=2,MODE_OUTLINE=3;

    // 单色
    private int[] paletteColors = {R.color.Affffff,
            R.color.Abbbbbb, R.color.A4e4e4e, R.color.A212121, R.color.A000000, R.color.Afed8cd, R.color.Af8aa9d, R.color.Aed5c61, R.color.Acb3244, R.color.Acd181f, R.color.Afe0000, R.color.Afef0c9,
            R.color.Afde372, R.color.Af1af59, R.color.Afb803d, R.color.Aee3f10, R.color.Afff1f1, R.color.Afee1e5, R.color.Afda4b8, R.color.Aff68a3, R.color.Afa2c77, R.color.Ae7d4e7, R.color.Ad2a6d7, R.color.Ab966ae, R.color.Aa43b8f, R.color.A65228c,
            R.color.A98d2f8, R.color.A81adea, R.color.A2861a8, R.color.A0f2e89, R.color.A161982, R.color.Aa5e7f7, R.color.A7be3fe, R.color.A00b1cf, R.color.A058bc0, R.color.A08457e, R.color.Adeefe9, R.color.Ab2d0c4, R.color.A4db09e,
            R.color.A20897b, R.color.A0e664e, R.color.Ad2e4a6, R.color.Aaace88, R.color.Aa4af39, R.color.A6e822b, R.color.A366231, R.color.Ae4d8c0, R.color.Ad5c391, R.color.Aa3815b, R.color.A73472c, R.color.A3e3129};

    //    渐变颜色
    private String[][] gradientPairs = {{"#724BCA", "#FFAEE8"}, {"#FFF4C8", "#FFA8FF"}, {"#FA709A", "#FEE140"}, {"#A5C0EE", "#FBC5EC"},
            {"#93BCFF", "#C5FFFA"}, {"#A6C0FE", "#F68084"}, {"#F7CE68", "#FBAB7E"}, {"#D1FDFF", "#FDDB92"}, {"#FFFB92", "#93FFC4"},
            {"#C856FF", "#FF61A4"}, {"#C7EAFD", "#E8198B"}, {"#FFA9A9", "#3B41C5"}, {"#EDFFEC", "#A5EAD9"}, {"#92FE9D", "#00C9FF"},
            {"#FF4D1B", "#FFF42A"}, {"#21D4FD", "#B721FF"}, {"#FFF1EB", "#ACE0F9"}, {"#F794A4", "#FDD6BD"}, {"#24D292", "#D558C8"},
            {"#B3FFAB", "#12FFF7"}, {"#FE4A7D", "#FFC898"}, {"#50CC7F", "#F5D100"}, {"#C9FFBF", "#FFAFBD"}, {"#FFB500", "#F628CA"},
            {"#6713D2", "#CC208E"}, {"#00DBDE", "#FC00FF"}, {"#FBFCDB", "#E9DEFA"}, {"#AABBC8", "#6791A0"}, {"#FA8EAB", "#FA8EAB"},
            {"#FFA8A8", "#CA3169"}};


    // 5组，设置好的多彩配色
    public String[][] multiColorSets = {
            {"#FFE0AC", "#FFACB7", "#6886C5"},
            {"#A9EEE6", "#FEFAEC", "#F9A1BC"},
            {"#1C1D1E", "#E7D5B9"},
            {"#FF5858", "#303841"},
            {"#FD4A4A", "#4E72F4", "#78FF56", "#FF8F4A", "#65DAE9", "#F35CDC", "#F5D552", "#FD4A4A", "#4E72F4"}
    };
    // 多彩配色的背景图
    public int[] jumpColorResIds = {
            R.drawable.jump_color_2,
            R.drawable.jump_color_3,
            R.drawable.jump_color_4,
            R.drawable.jump_color_5,
            R.drawable.jump_color_1
    };

    /**
     * Each mode keeps its own seekbar value, and that value is put back on the bar when its mode
     * is selected again.
     */
    public int textOpacity = 255;
    public int bgOpacity =255;
    /**
     * Outline width shares the 0 to 255 seekbar range with the opacities, and starts at the
     * middle.
     */
    public int outlineProgress=125;
    private int currentMode=MODE_TEXT;

    public AddTextColorView(Context context) {
        super(context);
        initView(context);
    }

    public AddTextColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.text_color_view, this);
        textRadio = (RadioButton) findViewById(R.id.addtext_color_text);
        bgRadio = (RadioButton) findViewById(R.id.addtext_color_bg);
        outlineRadio = (RadioButton) findViewById(R.id.addtext_color_out);
        radioGroup = (RadioGroup) findViewById(R.id.addtext_color_rg);
        titleText1 = (TextView) findViewById(R.id.add_text_title_1);
        titleText2 = (TextView) findViewById(R.id.add_text_title_2);
        colorList = (HorizontalListView) findViewById(R.id.add_text_color_list);
        gradientList = (HorizontalListView) findViewById(R.id.add_text_color_list_2);

        seekBar = (SeekBar) findViewById(R.id.add_text_seekbar);
        iconView= (ImageView) findViewById(R.id.add_text_seekbar_icon);
        // The progress is set before setListeners runs, so this initial value reaches no callback.
        seekBar.setMax(255);
        seekBar.setProgress(textOpacity);

        textRadio.setChecked(true);
        initAdapters();
        setListeners();
    }

    private void initAdapters() {
        textColorList=new ArrayList<>();
        for (int i = 0; i < paletteColors.length; i++) {
            int color = paletteColors[i];
            textColorList.add(new TextEffect(color, false));
        }
        textAdapter = new TextColorAdapter(getContext(), textColorList);
        colorList.setAdapter(textAdapter);

        gradientItems = new ArrayList<>();
        // 添加多彩主题
        for (int j = 0; j < multiColorSets.length; j++) {
            // The loop indexes jumpColorResIds by the same j, so jumpColorResIds needs at least as
            // many entries as multiColorSets; both hold five now.
            TextEffect theme = new TextEffect(false, true, true, multiColorSets[j], 1);
            theme.background = BitmapFactory.decodeResource(getResources(), jumpColorResIds[j]);
            gradientItems.add(theme);
        }
        // 添加彩色渐变文字
        for (String[] pair : gradientPairs) {
            TextEffect grad = new TextEffect(false, true, false, pair, 1);
            gradientItems.add(grad);
        }
        gradientAdapter=new TextColorAdapter(getContext(),gradientItems);
        gradientList.setAdapter(gradientAdapter);

        bgColorList=new ArrayList<>();
        // This leading entry comes before the palette colors, which shifts every following
        // position by one.
        bgColorList.add(new TextEffect(-1, false));
        for (int i = 0; i < paletteColors.length; i++) {
            int color = paletteColors[i];
            bgColorList.add(new TextEffect(color, false));
        }
        bgColorAdapter=new TextColorAdapter(getContext(),bgColorList);

        bgTextureList=new ArrayList<>();
        try {
            String textureFolder = "text/bg_texture";
            // The folder listing is used only for a count: with three files, the loop opens 1.jpg,
            // 2.jpg and 3.jpg whatever the listed names are.
            String[] textureFiles = getContext().getAssets().list(textureFolder);
            for (int i = 0; i < textureFiles.length; i++) {
                // 从 assets 载入，文件名从 1.jpg 开始
                Bitmap texture = BitmapFactory.decodeStream(getContext().getAssets()
                        .open(textureFolder + "/" + (i + 1) + ".jpg"));
                TextEffect tt = new TextEffect(false, texture, true);
                bgTextureList.add(tt);
            }
            bgTextureAdapter=new TextColorAdapter(getContext(),bgTextureList);
        } catch (IOException e) {
            // An IOException stops the loop and keeps the textures loaded so far, but
            // bgTextureAdapter is then never created.
            e.printStackTrace();
        }

        outlineColorList=new ArrayList<>();
        // The outline list has the same leading entry as the background list, so outlineIndex 0
        // refers to it.
        outlineColorList.add(new TextEffect(-1, false));
        for (int i = 0; i < paletteColors.length; i++) {
            int color = paletteColors[i];
            outlineColorList.add(new TextEffect(color, false));
        }
        outlineAdapter=new TextColorAdapter(getContext(),outlineColorList);
    }

    private void setListeners() {
        colorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(currentMode==MODE_TEXT){
                    selectTextColor(position);
                }else if (currentMode==MODE_BG){
                    // 清除所有选中
                    for (TextEffect item : bgColorList) {
                        item.visible = false;
                    }
                    for (TextEffect item : bgTextureList) {
                        item.visible = false;
                    }
                    TextEffect selected = bgColorList.get(position);
                    selected.visible = true;
                    colorListener.setBgColor(selected.styleId, position);
                    bgColorAdapter.notifyDataSetChanged();
                    bgTextureAdapter.notifyDataSetChanged();
                }else if (currentMode==MODE_OUTLINE){
                    // 更新选中项
                    outlineIndex = position;

                    // 清除所有选中状态
                    for (TextEffect item : outlineColorList) {
                        item.visible = false;
                    }

                    // 设置当前选中项
                    TextEffect selected = outlineColorList.get(position);
                    // While a multi-color theme is active, no outline entry is marked, but the
                    // color is still reported.
                    if (!gradientActive) {
                        selected.visible = true;
                    }

                    // 通知监听器和刷新UI
                    colorListener.setOutlineColor(selected.styleId, position);
                    outlineAdapter.notifyDataSetChanged();
                }

            }
        });
        gradientList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(currentMode==MODE_TEXT){
                    selectGradient(position);
                }else if (currentMode==MODE_BG){
                    // 清空背景颜色与背景纹理的选中状态
                    for (TextEffect item : bgColorList) {
                        item.visible = false;
                    }
                    for (TextEffect item : bgTextureList) {
                        item.visible = false;
                    }
                    // 设置背景纹理
                    TextEffect selected = bgTextureList.get(position);
                    selected.visible = true;
                    // 设置背景的回调
                    colorListener.setBgTexture(selected.background, position);
                    // 刷新列表
                    bgColorAdapter.notifyDataSetChanged();
                    bgTextureAdapter.notifyDataSetChanged();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 按当前模式回调进度并记录
                if(currentMode==MODE_TEXT){
                    colorListener.setTextOpacity(progress);
                    textOpacity=progress;
                }else if (currentMode==MODE_BG){
                    colorListener.setBgOpacity(progress);
                    bgOpacity=progress;
                }else if (currentMode==MODE_OUTLINE){
                    colorListener.setOutlineWidth(progress);
                    outlineProgress=progress;
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        textRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置标题文本的可见性为可见
                titleText1.setVisibility(VISIBLE);
                // 设置颜色列表的可见性为可见
                colorList.setVisibility(VISIBLE);
                // 设置图标视图为透明度图标
                iconView.setImageResource(R.drawable.opacity_select);
                // The mode is set before seekBar.setProgress below, so the progress callback
                // reports the text opacity and not the previous mode's value.
                currentMode=MODE_TEXT;
                // 设置第一个标题文本为调整颜色
                titleText1.setText(R.string.adjust_color);
                // 设置第二个标题文本为渐变
                titleText2.setText(R.string.gradient);
                // 设置进度条的进度为当前选择的文本透明度
                seekBar.setProgress(textOpacity);
                colorList.setAdapter(textAdapter);
                gradientList.setAdapter(gradientAdapter);
                gradientList.setVisibility(VISIBLE);
                titleText2.setVisibility(VISIBLE);
            }
        });
        bgRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                titleText1.setVisibility(VISIBLE);
                colorList.setVisibility(VISIBLE);
                iconView.setImageResource(R.drawable.opacity_select);
                // For example, with textOpacity 100 and bgOpacity 255, the setProgress below sends
                // setBgOpacity(255) only because the mode already changed to MODE_BG.
                currentMode=MODE_BG;
                titleText1.setText(R.string.adjust_color);
                titleText2.setText(R.string.bottom_14pattern);
                titleText2.setVisibility(VISIBLE);
                gradientList.setVisibility(VISIBLE);
                seekBar.setProgress(bgOpacity);
                colorList.setAdapter(bgColorAdapter);
                gradientList.setAdapter(bgTextureAdapter);
            }
        });
        outlineRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a multi-color theme is active, the outline color list is hidden and only
                // the width seekbar remains.
                if(gradientActive){
                    titleText1.setVisibility(GONE);
                    colorList.setVisibility(GONE);
                }else {
                    titleText1.setVisibility(VISIBLE);
                    colorList.setVisibility(VISIBLE);
                }
                iconView.setImageResource(R.drawable.add_text_size);
                currentMode=MODE_OUTLINE;
                // Outline mode has no second list, so the gradient list and its title are hidden.
                titleText2.setVisibility(GONE);
                gradientList.setVisibility(GONE);
                seekBar.setProgress(outlineProgress);
                colorList.setAdapter(outlineAdapter);
            }
        });
    }

    /**
     * Handles a click in the gradient list while in text mode; the item decides whether the theme
     * branch or the gradient branch runs.
     */
    private void selectGradient(final int position) {
        final TextEffect theme = gradientItems.get(position);
        // The theme branch does nothing if the theme is already selected. Otherwise it clears the
        // outline selection and resets every item's lineCount to 1. It then sets gradientActive
        // and falls through to the shared selection update below.
        if (theme.outline) {//多彩配色
            if (theme.visible) {
                return;
            }

            //消除描边已有颜色
            if (outlineColorList != null) {
                for (TextEffect item : outlineColorList) {
                    item.visible = false;
                }
                outlineAdapter.notifyDataSetChanged();
            }

            //重置多彩样式
            for (TextEffect t :  gradientItems) {
                t.lineCount = 1;
            }

            gradientActive=true;
            colorListener.setGradientColors(theme.lines, position);
        } else {
            // Picking a gradient ends any active multi-color theme and applies the stored outline
            // color again.
            restoreOutlineColor(position);
            if (theme.visible) {
                // A second click on the selected gradient cycles lineCount 1, 2, 3, 0. For
                // example, 3 gives 4, which wraps to 0.
                int nextCount = theme.lineCount + 1;
                if (nextCount == 4) nextCount = 0;
                theme.lineCount = nextCount;
                gradientAdapter.notifyDataSetChanged();
                // The callback is posted to the list's message queue, so it runs after this click
                // handler returns and after the adapter refresh has been requested.
                gradientList.post(new Runnable() {
                    @Override
                    public void run() {
                        colorListener.setGradient(theme.gradient, position);
                    }
                });
                // The item is already selected, so the selection flags below are skipped.
                return;
            } else {
                colorListener.setGradient(theme.gradient, position);
            }
        }
        // 取消所有选中状态（渐变）
        for (TextEffect item :  gradientItems) {
            item.visible = false;
        }
        // 取消所有选中状态（单色文字）
        for (TextEffect item : textColorList) {
            item.visible = false;
        }
        // 设置当前渐变颜色为选中状态
        theme.visible = true;
        gradientAdapter.notifyDataSetChanged();
        textAdapter.notifyDataSetChanged();
    }

    /**
     * Position in outlineColorList that restoreOutlineColor applies again; it is updated on each
     * outline click.
     */
    public int outlineIndex=0;//描边颜色下标
    /**
     * Set when a multi-color theme is picked and cleared by restoreOutlineColor; while true,
     * outline mode hides the color list and outline clicks mark no item.
     */
    public boolean gradientActive = false;//是否设置过多彩配色

    private void selectTextColor(final int position) {
        // This runs before the already-selected check, so clicking the current color still ends
        // any multi-color theme and restores the outline.
        restoreOutlineColor(position);
        TextEffect color = textColorList.get(position);
        if (color.visible) return;

        // 取消所有选中状态（颜色）
        for (TextEffect item : textColorList) {
            item.visible = false;
        }

        // 取消所有渐变/多彩样式选中状态
        for (TextEffect theme : gradientItems) {
            theme.visible = false;
            // Gradient repeat counts go back to 1 so the next gradient pick starts its cycle
            // fresh.
            theme.lineCount = 1;
        }
        // 选中当前颜色
        color.visible = true;
        colorListener.setTextColor(color.styleId, position);

        textAdapter.notifyDataSetChanged();
        gradientAdapter.notifyDataSetChanged();

    }
    //    关闭多彩配色后，恢复原来的描边颜色
    private void restoreOutlineColor(final int position) {
        // 取消多彩配色标记
        gradientActive = false;
        try {
            // gradientActive has already been cleared when this returns early.
            if (outlineIndex == -1) return;

            if (outlineColorList != null) {
                // 清除所有描边颜色的选中标记
                for (TextEffect item : outlineColorList) {
                    item.visible = false;
                }

                TextEffect selectedOutline = outlineColorList.get(outlineIndex);
                selectedOutline.visible = true;

                // 回调设置描边颜色与位置
                colorListener.setOutlineColor(selectedOutline.styleId, outlineIndex);

                // 更新描边颜色列表视图
                outlineAdapter.notifyDataSetChanged();
            }
        } catch (Exception ignored) {
            // 忽略异常
        }
    }

    public void setOnColorItemClick(ColorItemListener listener) {
        colorListener = listener;
    }
    /**
     * Each position argument is an index into the list of the current mode, and gradient and theme
     * positions index gradientItems.
     */
    public interface ColorItemListener {
        void setTextColor(int color,int position);
        void setGradient(LinearGradient gradient,int position);
        void setGradientColors(String[] colors,int position);
        void setTextOpacity(int opacity);//设置文字透明度
        void setBgColor(int color,int position);
        void setBgTexture(Bitmap texture,int position);
        void setBgOpacity(int opacity);//设置背景透明度
        void setOutlineColor(int color4, int postion);
        void setOutlineWidth(int width);//描边宽度
    }

    /**
     * Switches to text mode without going through textRadio's click handler; the mode is set
     * before setProgress, as in the radio handlers.
     */
    public void showTextMode() {
        textRadio.setChecked(true);
        iconView.setImageResource(R.drawable.add_text_trans);
        currentMode=MODE_TEXT;
        titleText1.setText(R.string.adjust_color);
        titleText2.setText(R.string.gradient);
        seekBar.setProgress(textOpacity);
        colorList.setAdapter(textAdapter);
        gradientList.setAdapter(gradientAdapter);
        gradientList.setVisibility(VISIBLE);
    }

    //    重置样式
    public void reset() {
        // 樣式
        for (TextEffect t : textColorList) t.visible = false;
        // Clears selection marks and stored seekbar values. showTextMode below switches to text
        // mode first, so the seekbar change to 255 is reported as text opacity.
        textAdapter.notifyDataSetChanged();
        // Clears the selection and gives every gradient item a lineCount of 0.
        for (TextEffect t : gradientItems) {
            t.visible = false;
            t.lineCount = 0;
        }
        gradientAdapter.notifyDataSetChanged();

        // 属性
        showTextMode();
        // 文字透明度
        textOpacity = 255;
        // 描边宽度
        outlineProgress = 125;
        // 背景透明度
        bgOpacity = 255;
        // 设置进度条为文字透明度
        seekBar.setProgress(255);

        // 描边颜色
        for (TextEffect t : outlineColorList) t.visible = false;
        outlineAdapter.notifyDataSetChanged();

        // 背景颜色
        for (TextEffect t : bgColorList) t.visible = false;
        bgColorAdapter.notifyDataSetChanged();

        // 背景纹理
        for (TextEffect t : bgTextureList) t.visible = false;
        bgTextureAdapter.notifyDataSetChanged();

    }
}
