/*
 * Builds StickerItem entries for a pattern resource and serves them by index through ResProvider.
 * The constructor picks a source from the bean's icon string. An empty string scans the app's
 * sticker folder on external storage into a separate local list. Any other value turns each
 * colors-map entry into a sticker, with the key as name and icon path and the value as image file.
 * getCount and getRes read only the map-built list, while getLocalCount and getLocalSticker read
 * only the scanned list, which exists only after loadLocalStickers.
 */
package mobi.alriro.pattern;

import android.content.Context;
import android.os.Environment;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.resource.BaseImageRes.ResType;
import midatix.github.com.base_libs.resource.ResProvider;
import midatix.github.com.base_libs.sticker.StickerItem;
import midatix.github.com.base_libs.files.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PatternStickerProvider implements ResProvider {

    private Context context;

    private List<StickerItem> stickers;
    private List<StickerItem> localStickers;
    public PatternStickerProvider(Context context, PatternImageRes imageRes) {

        this.context = context;

        // With no resource both lists stay null, so getCount returns 0.
        if (imageRes == null)
            return;
        stickers = new ArrayList<StickerItem>();
        // In this branch the map-built list stays empty, so getCount is 0 and callers use the
        // local accessors instead.
        if (imageRes.getBean().getIcon().equals("")){
            loadLocalStickers();
        } else if(imageRes.getBean().getIcon().equals("foto")){
            for (Map.Entry<String, String> colors : imageRes.getColors().entrySet()) {
                String icon = colors.getKey();
                String image=colors.getValue();
                // Asset path: a key of a1 gives stickers/a1.png, which is used as both the name
                // and the icon file.
                String path = "stickers/" + icon + ".png";
                stickers.add(createAssetSticker(context,path, path, image, ResType.ASSERT));
            }
        }else if(imageRes.getBean().getIcon().equals("golden")||imageRes.getBean().getIcon().equals("love")){
            for (Map.Entry<String, String> colors : imageRes.getColors().entrySet()) {
                String icon = colors.getKey();
                String image=colors.getValue();
                // For these two names the key is the full file name under fotoeditor, with no .png
                // appended. The last branch appends .png, so a key of a1 gives
                // .../fotoeditor/a1.png.
                String path = Environment.getExternalStorageDirectory().getPath()+"/fotoeditor/" + icon + "";
                stickers.add(createEditableSticker(context,path,path,image,ResType.ASSERT));
            }
        }else{
            for (Map.Entry<String, String> colors : imageRes.getColors().entrySet()) {
                String icon = colors.getKey();
                String image=colors.getValue();
                String path = Environment.getExternalStorageDirectory().getPath()+"/fotoeditor/" + icon + ".png";
                stickers.add(createEditableSticker(context,path,path,image,ResType.ASSERT));
            }
        }
    }
    /**
     * Scans recursively from external storage plus the app directory name and sticker folder. The
     * list is then reversed, so its final order is the opposite of compareItems.
     */
    public void loadLocalStickers(){
        localStickers = new ArrayList<StickerItem>();
        String packgeName=StorageUtils.getAppDirName(context.getPackageName());
        String p= Environment.getExternalStorageDirectory().getPath()+"/"+packgeName+ AppUtils.stickerDirName;
        File dd=new File(p);
        collectFiles(dd,localStickers);
        Collections.reverse(localStickers);

    }
    private StickerItem createAssetSticker(Context context,String id, String icon, String image, ResType type) {
        StickerItem sticker = new StickerItem();
        sticker.setContext(context);
        sticker.setName(id);
        sticker.setIconType(type);
        sticker.setIconFileName(icon);
        sticker.setImageFileName(image);
        sticker.setImageType(type);
        return sticker;
    }
    /**
     * Same fields as createAssetSticker plus the online flag; used by both storage-path branches.
     */
    private StickerItem createEditableSticker(Context context,String id, String icon, String image, ResType type) {
        StickerItem sticker = new StickerItem();
        sticker.setContext(context);
        sticker.setName(id);
        sticker.setIconType(type);
        sticker.setIconFileName(icon);
        sticker.setImageFileName(image);
        sticker.setImageType(type);
        sticker.setOnline(true);
        return sticker;
    }
    @Override
    public int getCount() {
        if (stickers == null)
            return 0;
        return stickers.size();
    }

    @Override
    public BaseImageRes getRes(int index) {
        return stickers.get(index);
    }
    /**
     * Recurses into directories, and a null result from listFiles ends that branch. Each plain
     * file becomes a sticker named by the text after the last slash, with its absolute path as
     * icon and image, both typed CACHE.
     */
    private void collectFiles(File dir, List<StickerItem> touList) {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null)
                return;
            for (int i = 0; i < files.length; i++) {
                collectFiles(files[i], touList);
            }
        } else {
            String nl = "";
            if (dir == null || dir.length() == 0) {
                dir.delete();

            }
            String st = dir.getAbsolutePath();
            nl = nl + st.substring(st.lastIndexOf("/") + 1);
            StickerItem sticker=new StickerItem();
            sticker.setContext(context);
            sticker.setName(nl);
            sticker.setIconFileName(dir.getAbsolutePath());
            sticker.setImageFileName(dir.getAbsolutePath());
            sticker.setIconType(ResType.CACHE);
            sticker.setImageType(ResType.CACHE);
            touList.add( sticker);
        }
                // The shared list is re-sorted by compareItems at the end of every call, including
                // each recursive one, so it is fully sorted when the top call returns.
                Collections.sort(touList, new Comparator<StickerItem>() {
            @Override
            public int compare(StickerItem sc, StickerItem sl) {
                return sc.compareItems(sl);
            }
        });

    }
    public  int getLocalCount(){
        return localStickers.size();
    }
    /**
     * The index is 1-based: index 1 returns the first local sticker, and 0 is out of range.
     */
    public StickerItem getLocalSticker(int index){
        return  localStickers.get(index-1);
    }
}
