/*
 * Provides the fixed list of background textures as a singleton ResProvider. The constructor
 * creates 41 items for the paths text/bg_texture/1.jpg to text/bg_texture/41.jpg, in that order,
 * and getCount and getRes expose them by position.
 */
package mobi.alriro.textsticker.instatetext.resource.manager;

import android.content.Context;

import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.resource.ResProvider;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.textsticker.instatetext.resource.TextureItem;

public class TextureRepository implements ResProvider {
    private Context context;
    private List<TextureItem> items;
    private static TextureRepository instance;

    private TextureRepository(Context context) {
        this.context = context;
        items = new ArrayList<TextureItem>();
        StringBuilder sb = new StringBuilder();
        // i runs from 1 to 41, and the builder is emptied after each path so that every path holds
        // exactly one number; e.g. i = 7 gives text/bg_texture/7.jpg.
        for (int i = 1; i < 42; i++) {

                sb.append("text/bg_texture/");
                sb.append(i);
                sb.append(".jpg");
                items.add(createItem("" + i, sb.toString()));
                sb.setLength(0);

        }
    }

    /**
     * Only the context from the first call is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static TextureRepository getInstance(Context context) {
        if (instance == null) {
            instance = new TextureRepository(context);
        }
        return instance;
    }

    /**
     * Each item gets the repository's context and the ASSERT type.
     */
    protected TextureItem createItem(String title, String imageName) {

            TextureItem item = new TextureItem();
            item.setContext(context);
            item.setImageFileName(imageName);
            item.setImageType(BaseImageRes.ResType.ASSERT);
            return item;


    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BaseImageRes getRes(int index) {
        // Positions are the file numbers minus one, so index 0 is 1.jpg; an index outside 0 to 40
        // throws IndexOutOfBoundsException.
        return items.get(index);
    }

}
