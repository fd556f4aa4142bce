/*
 * Lists where stickers come from as enum constants, each with a label, a code, a detail string and
 * a settable StickerAssetsManager.
 */
package midatix.github.com.base_libs.sticker;

import midatix.github.com.base_libs.bean.StickerAssetsManager2;

import java.io.Serializable;

public enum StickerSource implements Serializable {

    ONLINE("ONLINE",0,""),
    SHOPPING("SHOPPING",0,""),
    DIY("DIY",0,""),
    RANDOMBG("RANDOMBG",0,""),

    HISTORY("HISTORY",0,"");
    ;

    private String label, detail;
    private int code;
    private boolean loadedFlag = false, updatedFlag = false, pinnedFlag = false;
    private String localPath = null, remotePath = null;
    private String cachePrefix = "", namePrefix = "", suffix = "";
    private StickerAssetsManager2 assetsManager = null;

    private StickerSource(String label, int code, String detail) {
        this.label = label;
        this.code = code;
        this.detail = detail;
    }

    public StickerAssetsManager2 getAssetsManager() {
        return assetsManager;
    }

    /**
     * Each enum constant is a single shared instance, so a manager set here is seen by every user
     * of that constant in the app.
     */
    public void setAssetsManager(StickerAssetsManager2 assetsManager) {
        this.assetsManager = assetsManager;
    }
}
