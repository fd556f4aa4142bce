/*
 * Turns each name in assetNames into a new asset-typed StickerItem that shares this object's
 * context. The name on each created item is left null.
 */
package midatix.github.com.base_libs.resource;

import android.content.Context;

import midatix.github.com.base_libs.sticker.StickerItem;

import java.util.ArrayList;
import java.util.List;

public class AssetStickerList extends StickerItem {

    private String[] assetNames = null;

    public List<StickerItem> getStickers(){
        List<StickerItem> list = new ArrayList<StickerItem>();
        // When assetNames is null, the result is an empty list rather than null.
        if (assetNames !=null) {
            for (String assetName : assetNames) {
                list.add(createSticker(context, null, assetName, ResType.ASSERT));
            }
        }
        return list;
    }

    /**
     * Builds a new item on every call, so each getStickers call returns fresh objects.
     */
    private StickerItem createSticker(Context context,String name,String imageName, ResType type){
        StickerItem ais =  new StickerItem();
        ais.setContext(context);
        ais.setName(name);
        ais.setImageFileName(imageName);
        ais.setImageType(type);
        return ais;
    }
}
