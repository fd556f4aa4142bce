/*
 * Maps the current app flavor, read from AppUtils.packageFolder, to one in-app product id for
 * removing ads, then checks billing purchases against that id and stores a local show-ad flag in
 * shared preferences. Both purchase checks call getNoAdsProductId on every test, so they follow
 * packageFolder as it is at call time.
 */
package midatix.github.com.base_libs.ads;

import android.content.Context;
import android.content.SharedPreferences;

import midatix.github.com.base_libs.Utils.AppUtils;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class NoAdsProducts {
    public static String fotoCollageNoads = "fotocollage_noads";
    public static String collageMakerNoads = "collagemaker_noads";
    public static String photoEditorNoads = "photoeditor_noads";
    public static String insquareNoads = "insquare_noads";
    public static String youCollageNoads = "youcollage_noads";

    /**
     * Any packageFolder value other than the four listed falls back to the insquare id; e.g.
     * "YouCollage" gives "youcollage_noads" and "Other" gives "insquare_noads".
     */
    public static String getNoAdsProductId() {
        if (AppUtils.packageFolder.equals("FoTo")) {
            return fotoCollageNoads;
        } else if (AppUtils.packageFolder.equals("PhotoEditor")) {
            return photoEditorNoads;
        } else if (AppUtils.packageFolder.equals("CollageMaker")) {
            return collageMakerNoads;
        } else if (AppUtils.packageFolder.equals("YouCollage")) {
            return youCollageNoads;
        } else {
            return insquareNoads;
        }
    }

    /**
     * Returns true at the first purchase whose sku contains the id as a substring, so
     * "x_fotocollage_noads_v2" also matches; a null or empty list gives false.
     */
    public static boolean hasNoAdsPurchase(List<Purchase> purchases) {

        if (purchases == null || purchases.size() == 0) return false;

        for (Purchase info : purchases) {
            String skuid = info.getSku();
            if (skuid.contains(getNoAdsProductId())) {
                return true;
            }
        }

        return false;
    }

    public static boolean isNoAdsPurchase(Purchase purchase) {
        if (purchase == null) return false;

        String skuid = purchase.getSku();
        if (skuid.contains(getNoAdsProductId())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the flag under key "local_showad" in the preferences file of the same name, and
     * stamps lastdate with the current time only when the flag is true. commit writes
     * synchronously and returns whether the write succeeded. AppUtils.appContext must be set
     * before this is called.
     */
    public static boolean saveShowAdFlag(boolean showad) {
        SharedPreferences sp_showad = AppUtils.appContext.getSharedPreferences("local_showad", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp_showad.edit();
        editor.putBoolean("local_showad", showad);
        if (showad) {
            editor.putLong("lastdate", System.currentTimeMillis());
        }
        return editor.commit();
    }
}
