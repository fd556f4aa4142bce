/*
 * Supplies eleven cut-shape choices as a singleton ResProvider, where each entry pairs a normal
 * and a selected drawable icon with an asset image path. Entries keep the order they are added in.
 * Position n maps to the icons diy_cut_n and diy_cut_selected_n and to the file under shape/res/
 * named with n as two digits; for example, position 3 uses shape/res/03.png.
 */
package midatix.github.com.diy_sticker.res;

import android.content.Context;

import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.resource.ImageRes;
import midatix.github.com.base_libs.resource.ResProvider;
import midatix.github.com.diy_sticker.R;

import java.util.ArrayList;
import java.util.List;

public class ShapeManager implements ResProvider {
    private List<BaseImageRes> shapes;
    //单例
    private static ShapeManager instance;

    /**
     * Built lazily on the first call, and the first context is the one kept in every item;
     * contexts passed later are ignored.
     */
    public static ShapeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShapeManager(context);
        }
        return instance;
    }
    private ShapeManager(Context context) {
        shapes = new ArrayList<>();

        // Every entry gets the same name argument, so position or file path is what tells entries
        // apart.
        ImageRes rect = createItem(context, "",
                R.drawable.diy_cut_0, R.drawable.diy_cut_selected_0,
                "shape/res/00.png");
        shapes.add(rect);

        ImageRes heart = createItem(context, "",
                R.drawable.diy_cut_1, R.drawable.diy_cut_selected_1,
                "shape/res/01.png");
        shapes.add(heart);

        ImageRes star = createItem(context, "",
                R.drawable.diy_cut_2, R.drawable.diy_cut_selected_2,
                "shape/res/02.png");
        shapes.add(star);

        ImageRes square = createItem(context, "",
                R.drawable.diy_cut_3, R.drawable.diy_cut_selected_3,
                "shape/res/03.png");
        shapes.add(square);

        ImageRes circle = createItem(context, "",
                R.drawable.diy_cut_4, R.drawable.diy_cut_selected_4,
                "shape/res/04.png");
        shapes.add(circle);

        ImageRes flower = createItem(context, "",
                R.drawable.diy_cut_5, R.drawable.diy_cut_selected_5,
                "shape/res/05.png");
        shapes.add(flower);

        ImageRes stairs = createItem(context, "",
                R.drawable.diy_cut_6, R.drawable.diy_cut_selected_6,
                "shape/res/06.png");
        shapes.add(stairs);

        ImageRes smile = createItem(context, "",
                R.drawable.diy_cut_7, R.drawable.diy_cut_selected_7,
                "shape/res/07.png");
        shapes.add(smile);

        ImageRes starCircle = createItem(context, "",
                R.drawable.diy_cut_8, R.drawable.diy_cut_selected_8,
                "shape/res/08.png");
        shapes.add(starCircle);

        ImageRes square2 = createItem(context, "",
                R.drawable.diy_cut_9, R.drawable.diy_cut_selected_9,
                "shape/res/09.png");
        shapes.add(square2);

        ImageRes allStar = createItem(context, "",
                R.drawable.diy_cut_10, R.drawable.diy_cut_selected_10,
                "shape/res/10.png");
        shapes.add(allStar);
    }

    /**
     * Works like BrushManager's builder without the show text: both icon and image are marked as
     * assets, and zipPath is stored as the image file name.
     */
    private ImageRes createItem(Context context, String model, int iconDraw, int selectIconDraw,
                                String zipPath) {
        ImageRes item = new ImageRes();
        item.setContext(context);
        item.setIconType(BaseImageRes.ResType.ASSERT);
        item.setImageType(BaseImageRes.ResType.ASSERT);
        item.setName(model);
        item.setIconDraw(iconDraw);
        item.setSelectIconDraw(selectIconDraw);
        item.setImageFileName(zipPath);
        return item;
    }

    // 获取资源的数量
    @Override
    public int getCount() {
        // Always 11, the number of entries added in the constructor.
        return shapes.size();
    }

    // 返回某一个资源的对象
    @Override
    public BaseImageRes getRes(int position) {
        // Valid positions are 0 to 10; any other value makes List.get throw.
        return shapes.get(position);
    }

}
