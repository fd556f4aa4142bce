/*
 * Enumerates the brush sticker packs, each with a name, an image count and a file extension that
 * the getters expose. Four constructors cover the cases: a bundled pack with only those three
 * values, downloadable packs whose asset key and thumbnail path ResourceDownloader derives from a
 * thumbnail file name, the same with a badge flag and a purchase key, and paid packs with a
 * PurchaseRecords product id, a display price and an enabled flag.
 */
package midatix.github.com.base_libs.sticker;

import midatix.github.com.base_libs.bean.StickerAssetsManager2;
import midatix.github.com.base_libs.billing.PurchaseRecords;
import midatix.github.com.base_libs.download.ResourceDownloader;

import java.io.Serializable;

public enum BrushType implements Serializable {
    /**
     * Bundled pack built by the three-argument constructor: it has no info array and no thumbnail,
     * and hasAssets stays false.
     */
    LIGHT("brushsticker/brush_light", 16, ".png"),

    /**
     * In each downloadable entry the info array holds a title, the image count as text and a size
     * label. The count text matches the numeric count argument, for example "20" and 20 here.
     */
    MUSCLE1("brush_muscle", "brush_muscle.webp", new String[]{"Abdominal muscle", "20", "399KB"}, 20, ".webp"),
    FRAME("brush_frame", true, "brush_sticker_frame", "brush_frame.webp", new String[]{"Frame", "22", "883KB"}, 22, ".png"),
    MAGIC_GEOMETRY("brush_magic_geometry", true, "brush_sticker_magic_geometry", "brush_magic_geometry.webp", new String[]{"Magic Geometry", "16", "101KB"}, 16, ".png"),

    FEMALEHAIRSTYLE("brush_femalehairstyle", true, "brush_sticker_femalehairstyle", "brush_femalehairstyle.webp", new String[]{"Female Hair", "16", "299KB"}, 16, ".webp"),
    ANIMAL("brush_animalface", true, "brush_sticker_animalface", "brush_animalface.webp", new String[]{"Animalface", "24", "333KB"}, 24, ".webp"),

    MANHAIRSTYLE("brush_manhairstyle", true, "brush_sticker_manhairstyle", "brush_manhairstyle.webp", new String[]{"Man Hair", "16", "229KB"}, 16, ".webp"),
    ACCESS("brush_accessories", true, "brush_sticker_accessories", "brush_accessories.webp", new String[]{"Accessories", "27", "215KB"}, 27, ".webp"),
    /**
     * Paid entries use the nine-argument constructor. The product id comes from PurchaseRecords,
     * the price is only a display string and enabled is false.
     */
    TATOO(true, "brush_tatoo", PurchaseRecords.tatooProductId, "$ 0.99", "brush_tatoo.webp", new String[]{"Tatoo", "28", "467KB"}, 28, ".webp", false),
    LIPS("brush_lips", true, "brush_sticker_lips", "brush_lips.webp", new String[]{"Lips", "16", "144KB"}, 16, ".webp"),
    BEARD("brush_beard", true, "brush_sticker_beard", "brush_beard.webp", new String[]{"Beard", "16", "385KB"}, 16, ".webp"),
    WING(true, "brush_wing", PurchaseRecords.wingProductId, "$ 1.29", "brush_wing.webp", new String[]{"Wing", "16", "242KB"}, 16, ".webp", false);

    private String name;
    private int count;
    private String extension;
    /**
     * These defaults hold unless a constructor overrides them. Only the nine-argument constructor
     * sets isEnabled, and both entries that use it pass false.
     */
    private boolean showBadge = false;
    private boolean requiresPurchase = false;
    private boolean hasAssets = false;
    private String assetPath = null;
    private String thumbPath = null;
    private String purchaseKey = "";
    private String productId = "";
    private String price = "";
    private boolean isEnabled;

    private String[] info;

    private StickerAssetsManager2 assetsManager = null;

    /**
     * Sets only the name, count and extension, so hasAssets stays false and both paths stay null.
     */
    BrushType(String itemName, int assetCount, String ext) {
        name = itemName;
        count = assetCount;
        extension = ext;
    }

    /**
     * Marks the pack as having assets and derives the asset key and the thumbnail path from the
     * same file name through ResourceDownloader.
     */
    BrushType(String name, String iconText, String[] iconData, int assetCount, String ext) {
        this.name = name;
        hasAssets = true;
        info = iconData;
        assetPath = ResourceDownloader.getBgStickerKey(iconText);
        thumbPath = ResourceDownloader.getShoppingBgStickerPath(iconText);
        count = assetCount;
        extension = ext;
    }

    /**
     * Works like the five-argument form, but also takes the badge flag and a string that it stores
     * as purchaseKey.
     */
    BrushType(String ItemName, boolean badge, String assetInfo, String iconText, String[] iconData, int assetCount, String ext) {
        showBadge = badge;
        name = ItemName;
        purchaseKey = assetInfo;
        hasAssets = true;
        info = iconData;
        assetPath = ResourceDownloader.getBgStickerKey(iconText);
        thumbPath = ResourceDownloader.getShoppingBgStickerPath(iconText);
        count = assetCount;
        extension = ext;
    }

    /**
     * Sets requiresPurchase, productId, price and isEnabled. The asset key and thumbnail path come
     * from thumbName, as in the other downloadable forms.
     */
    BrushType(boolean requiresPurchase, String name, String productId, String price, String thumbName, String[] info, int count, String extension, boolean enabled) {
        this.requiresPurchase = requiresPurchase;
        this.name = name;
        this.productId = productId;
        this.price = price;
        this.hasAssets = true;
        this.info = info;
        this.assetPath = ResourceDownloader.getBgStickerKey(thumbName);
        this.thumbPath = ResourceDownloader.getShoppingBgStickerPath(thumbName);
        this.count = count;
        this.extension = extension;
        this.isEnabled = enabled;
    }

    public String getName() {
        return name;
    }

    public String getExtension() {
        return extension;
    }

    public int getCount() {
        return count;
    }
}
