/*
 * Holds the fixed list of three brush-panel entries, built once by a lazily created singleton and
 * served by index through ResProvider. Positions are the eraser at 0, the hand brush at 1 and the
 * show/hide toggle at 2. Items use asset resource types and carry no image file.
 */
package midatix.github.com.diy_sticker.res;

import android.content.Context;

import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.resource.ImageRes;
import midatix.github.com.base_libs.resource.ResProvider;
import midatix.github.com.diy_sticker.R;

import java.util.ArrayList;
import java.util.List;

public class BrushManager implements ResProvider {
    private List<BaseImageRes> brushes;
    //单例
    private static BrushManager instance;
    /**
     * Name given to the third entry, so callers can compare a res name against it.
     */
    public static String modelKey = "model";

    /**
     * The first caller's context builds the list, and contexts passed later are ignored.
     */
    public static BrushManager getInstance(Context context) {
        if (instance == null) {
            instance = new BrushManager(context);
        }
        return instance;
    }
    private BrushManager(Context context) {
        brushes = new ArrayList<>();

        // The eraser and brush entries take their name and label from the same string and have no
        // selected icon (0).
        ImageRes clear = createItem(context, context.getResources().getString(R.string.brushsticker_clear),
                R.drawable.eraser_select, 0, null, context.getResources().getString(R.string.brushsticker_clear));
        brushes.add(clear);

        ImageRes handRes = createItem(context, context.getResources().getString(R.string.bottom_9brush),
                R.drawable.brush_select, 0, null, context.getResources().getString(R.string.bottom_9brush));
        brushes.add(handRes);

        // This is the only entry with a second icon, diy_brush_hide, used as its selected state.
        ImageRes hideRes = createItem(context, modelKey,
                R.drawable.diy_brush_show, R.drawable.diy_brush_hide,
                null, context.getResources().getString(R.string.brushsticker_hide));
        brushes.add(hideRes);
    }

    private ImageRes createItem(Context context, String model, int iconDraw, int selectIconDraw,
                                String zipPath, String showText) {
        ImageRes item = new ImageRes();
        item.setContext(context);
        item.setIconType(BaseImageRes.ResType.ASSERT);
        item.setImageType(BaseImageRes.ResType.ASSERT);
        item.setName(model);
        item.setIconDraw(iconDraw);
        item.setSelectIconDraw(selectIconDraw);
        item.setImageFileName(zipPath);
        item.setShowText(showText);
        return item;
    }

    // 获取资源的数量
    @Override
    public int getCount() {
        return brushes.size();
    }

    // 返回某一个资源的对象
    @Override
    public BaseImageRes getRes(int position) {
        // position must be 0 to 2; any other value makes List.get throw IndexOutOfBoundsException.
        return brushes.get(position);
    }

}
