/*
 * Keeps, for each of seven numbered variants, a table that maps page or feature names to ad
 * identifier strings, and returns the one entry a caller asks for. init creates the single shared
 * instance with a variant number, getInstance returns it, and getKey uses that variant to choose
 * which table to search. Each table is built by its own private getter the first time it is asked
 * for, then kept in a field so later lookups reuse the same map. Since init never replaces an
 * existing instance and the variant never changes, only the table for that one variant is ever
 * built. init must run before getInstance is used, because until then there is no instance.
 */
package midatix.github.com.base_libs.ad_keys;

import java.util.HashMap;
import java.util.Map;

/**
 * The constructor is private, so objects can only come from init, and the class never holds more
 * than one of them.
 */
public class AdUnitKeys {
    /**
     * Stays null until the first init call, and is never reassigned after that, so the first
     * variant passed to init wins for the rest of the process.
     */
    private static AdUnitKeys instance;
    /**
     * Fixed in the constructor and never changed. getKey's switch handles only 0 to 6, so any
     * other value leaves getKey with no table to search.
     */
    private int variant;
    /**
     * Each table field starts null and is filled by its matching private getter on first use.
     * These getters are called only from getKey, and only for the current variant, so the other
     * six fields stay null.
     */
    private HashMap<String,String> collageKeys;
    private HashMap<String,String> reducedKeys;
    private HashMap<String,String> altKeys;
    private HashMap<String,String> fullKeys;
    private HashMap<String,String> albumKeys;
    private HashMap<String,String> lightKeys;
    private HashMap<String, String> extendedKeys;
    public static boolean enabled = false;

    /**
     * These fields are public, static and not final, so other code can read them or even reassign
     * them without calling init. Several table entries below use the same literals: editBannerkey
     * and galleryBannerkey carry the value of testBannerKey, and saveNativekey and
     * home_banner_google carry the value of testNativeKey.
     */
    public static String testBannerKey = "app-pub-3940256099942544/6300978111";
    public static String testInterstitialKey = "app-pub-3940256099942544/1033173712";
    public static String testRewardedKey = "app-pub-3940256099942544/5224354917";
    public static String testNativeKey = "app-pub-3940256099942544/2247696110";
    public static String testRewardedInterstitialKey = "app-pub-3940256099942544/1044960115";

    /**
     * Only init calls this, and only when no instance exists yet.
     */
    private AdUnitKeys(int variant) {
        this.variant=variant;
    }

    /**
     * Builds the instance only on the first call. A later call with a different number has no
     * effect, so init(3) followed by init(0) leaves the variant at 3 and getKey keeps reading the
     * full table.
     */
    public static void init(int variant){
        if(instance==null){
            instance = new AdUnitKeys(variant);
        }
    }
    /**
     * Returns null if init has not run yet. Calling getKey on that result throws
     * NullPointerException, so startup code must call init before any lookup.
     */
    public static AdUnitKeys getInstance(){
        return instance;
    }

    /**
     * Chooses a table by variant and returns the value stored under page_key. The mapping is 0
     * collage, 1 reduced, 2 alt, 3 full, 4 album, 5 light and 6 extended. A name that the chosen
     * table lacks gives null, not an exception. For example, with variant 5 "albumkey" returns
     * null because only the album table has it. Lookups are case-sensitive, so
     * "editBannerKey_onepic" and "editBannerkey_onepic" are different keys.
     */
    public String getKey(String page_key){
        // Declared raw and starting as null. Each case replaces it with the cached or newly built
        // table for that variant.
        Map keys=null;
        switch (variant){
            case 0:
                keys = getCollageKeys();
                break;
            case 1:
                keys = getReducedKeys();
                break;
            case 2:
                keys = getAltKeys();
                break;
            case 3:
                keys = getFullKeys();
                break;
            case 4:
                keys = getAlbumKeys();
                break;
            case 5:
                keys = getLightKeys();
                break;
            case 6:
                keys = getExtendedKeys();
                break;
            // For a variant outside 0 to 6, keys stays null, and the lookup below throws
            // NullPointerException. Passing a value in range to init is therefore a precondition
            // for every getKey call.
            default:
                break;
        }
        // The cast is needed because keys is a raw Map whose get returns Object. Every value put
        // in these tables is a String, so the cast cannot fail.
        return (String)keys.get(page_key);
    }

    /**
     * Table for variant 3. Besides Appkey, it holds home banner, shop, edit-page, theme, save,
     * gallery, background, sticker, brush, frame and pattern names. It is the only table with the
     * _long and _theme edit banner names. A name added or renamed here must match, character for
     * character, the string callers pass to getKey.
     */
    private Map getFullKeys() {
        // The null check makes the filling run only once. Every later call returns the same map
        // object, so changes to the puts take effect only for a fresh instance.
        if(fullKeys==null){
            fullKeys = new HashMap<>();
            // Appkey is stored in the same map as the page names, so callers read it through the
            // same getKey call as any ad name. Its value here differs from the Appkey in the alt
            // and reduced tables.
            fullKeys.put("Appkey", "YOUR_ADMOB_APP_ID");

            // This entry carries the testNativeKey literal, not testBannerKey, even though its
            // name says banner.
            fullKeys.put("home_banner_google","app-pub-3940256099942544/2247696110");
            fullKeys.put("home_banner_facebook","YOUR_FACEBOOK_PLACEMENT_ID");

            fullKeys.put("giftkey", "YOUR_AD_UNIT_ID");
            fullKeys.put("shop_chaping","YOUR_AD_UNIT_ID");
            /* edit_page */
            fullKeys.put("editBannerkey", "app-pub-3940256099942544/6300978111");
            fullKeys.put("editBannerkey_diy", "app-pub-3940256099942544/6300978111");
            fullKeys.put("editBannerKey_onepic", "YOUR_AD_UNIT_ID");
            fullKeys.put("editBannerkey_long", "app-pub-3940256099942544/6300978111");
            fullKeys.put("editBannerkey_theme", "app-pub-3940256099942544/6300978111");
            fullKeys.put("nativebanner_edit", "app-pub-3940256099942544/6300978111");
            fullKeys.put("nativebanner_edit_diy", "app-pub-3940256099942544/6300978111");
            fullKeys.put("nativebanner_edit_onepic", "app-pub-3940256099942544/6300978111");
            fullKeys.put("nativebanner_edit_long", "app-pub-3940256099942544/6300978111");
            fullKeys.put("nativebanner_edit_theme", "app-pub-3940256099942544/6300978111");
            fullKeys.put("themekey", "YOUR_AD_UNIT_ID");
            fullKeys.put("theme_chaping", "YOUR_AD_UNIT_ID");
            /* btn_save */
            fullKeys.put("saveFullkey", "YOUR_AD_UNIT_ID");
            fullKeys.put("saveAwardKey", "YOUR_AD_UNIT_ID");
            fullKeys.put("saveNativekey", "app-pub-3940256099942544/2247696110");
            fullKeys.put("saveBanner", "app-pub-3940256099942544/2247696110");
            /* gallery page*/
            fullKeys.put("galleryBannerkey", "app-pub-3940256099942544/6300978111");
            /* background page*/
            fullKeys.put("bg_xmas", "YOUR_AD_UNIT_ID");
            fullKeys.put("bg_chaping", "YOUR_AD_UNIT_ID");
            fullKeys.put("bg_colorful", "YOUR_AD_UNIT_ID");
            fullKeys.put("bg_line", "YOUR_AD_UNIT_ID");
            fullKeys.put("bg_dessert", "YOUR_AD_UNIT_ID");
            fullKeys.put("bg_autumn2", "YOUR_AD_UNIT_ID");
            fullKeys.put("bg_triangle", "YOUR_AD_UNIT_ID");
            fullKeys.put("bg_yellow2", "YOUR_AD_UNIT_ID");
            fullKeys.put("bg_fathersday", "YOUR_AD_UNIT_ID");
            fullKeys.put("bg_school", "YOUR_AD_UNIT_ID");
            /* sticker categories */
            fullKeys.put("sticker_chaping", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_halloween", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_xmaspic", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_xmasfont", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_headwear", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_thanks", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_alien", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_girlboss", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_autumn", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_love", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_thug", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_easteregg", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_golden", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_happybirthday", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_fathersday", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_mothersday", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_newyear", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_newyear2", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_girl", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_doodles", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_roundsticker", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_school", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_wow", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_thanks2", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_xmaspic2", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_xmaspic3", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_bubble", "YOUR_AD_UNIT_ID");
            fullKeys.put("sticker_china_newyear", "YOUR_AD_UNIT_ID");
            /* brush stickers */
            fullKeys.put("brush_sticker_animalface", "YOUR_AD_UNIT_ID");
            fullKeys.put("brush_sticker_accessories", "YOUR_AD_UNIT_ID");
            fullKeys.put("brush_sticker_femalehairstyle", "YOUR_AD_UNIT_ID");
            fullKeys.put("brush_sticker_manhairstyle", "YOUR_AD_UNIT_ID");
            fullKeys.put("brush_sticker_beard", "YOUR_AD_UNIT_ID");
            fullKeys.put("brush_sticker_lips", "YOUR_AD_UNIT_ID");
            fullKeys.put("brush_chaping", "YOUR_AD_UNIT_ID");
            fullKeys.put("brush_sticker_magic_geometry", "YOUR_AD_UNIT_ID");
            fullKeys.put("brush_sticker_frame", "YOUR_AD_UNIT_ID");
            fullKeys.put("brush_sticker_light", "YOUR_AD_UNIT_ID");
            //frames
            fullKeys.put("framer_birthday", "YOUR_AD_UNIT_ID");
            fullKeys.put("framer_easter", "YOUR_AD_UNIT_ID");
            fullKeys.put("framer_mothersday", "YOUR_AD_UNIT_ID");
            fullKeys.put("framer_freshDay", "YOUR_AD_UNIT_ID");
            fullKeys.put("framer_youMe", "YOUR_AD_UNIT_ID");
            fullKeys.put("framer_xmas", "YOUR_AD_UNIT_ID");
            fullKeys.put("framer_morning", "YOUR_AD_UNIT_ID");
            fullKeys.put("framer_easter", "YOUR_AD_UNIT_ID");
            fullKeys.put("framer_fathersday", "YOUR_AD_UNIT_ID");
            fullKeys.put("framer_wedding", "YOUR_AD_UNIT_ID");
            fullKeys.put("framer_halloween", "YOUR_AD_UNIT_ID");
            fullKeys.put("framer_thanks", "YOUR_AD_UNIT_ID");
            //patterns
            fullKeys.put("pattern_golden", "YOUR_AD_UNIT_ID");
            fullKeys.put("pattern_love", "YOUR_AD_UNIT_ID");
            fullKeys.put("pattern_school", "YOUR_AD_UNIT_ID");
            fullKeys.put("pattern_happybirthday", "YOUR_AD_UNIT_ID");
            fullKeys.put("pattern_halloween", "YOUR_AD_UNIT_ID");
            fullKeys.put("pattern_thanksgiving", "YOUR_AD_UNIT_ID");

        }
        return fullKeys;
    }

    /**
     * Table for variant 2. It follows the full table's layout but leaves out the _long and _theme
     * edit banner names and galleryBannerkey. It adds home_share_facebook, and it uses a different
     * Appkey value.
     */
    private Map getAltKeys() {
        if(altKeys==null){
            altKeys = new HashMap<>();
            // This Appkey literal, containing a tilde, is shared with the reduced table. The full,
            // light, extended, collage and album tables all store a different Appkey literal.
            altKeys.put("Appkey", "app-pub-3940256099942544~3347511713");

            altKeys.put("home_banner_google","app-pub-3940256099942544/2247696110");
            altKeys.put("home_banner_facebook","YOUR_FACEBOOK_PLACEMENT_ID");

            altKeys.put("giftkey", "YOUR_AD_UNIT_ID");
            altKeys.put("shop_chaping","YOUR_AD_UNIT_ID");
            /* edit_page */
            altKeys.put("nativebanner_edit", "app-pub-3940256099942544/6300978111");
            altKeys.put("nativebanner_edit_diy", "app-pub-3940256099942544/6300978111");
            altKeys.put("nativebanner_edit_onepic", "app-pub-3940256099942544/6300978111");
            altKeys.put("editBannerkey", "app-pub-3940256099942544/6300978111");
            altKeys.put("editBannerkey_diy", "app-pub-3940256099942544/6300978111");
            altKeys.put("editBannerKey_onepic", "YOUR_AD_UNIT_ID");
            /* btn_save */
            altKeys.put("saveFullkey", "YOUR_AD_UNIT_ID");
            // No other table has this name, so it resolves only under variant 2.
            altKeys.put("home_share_facebook", "YOUR_FACEBOOK_PLACEMENT_ID");
            altKeys.put("saveNativekey", "app-pub-3940256099942544/2247696110");
            altKeys.put("saveBanner", "app-pub-3940256099942544/2247696110");
            altKeys.put("theme_chaping", "YOUR_AD_UNIT_ID");
            altKeys.put("themekey", "YOUR_AD_UNIT_ID");
            altKeys.put("saveAwardKey", "YOUR_AD_UNIT_ID");
            /* background page*/
            altKeys.put("bg_xmas", "YOUR_AD_UNIT_ID");
            altKeys.put("bg_chaping", "YOUR_AD_UNIT_ID");
            altKeys.put("bg_dessert", "YOUR_AD_UNIT_ID");
            altKeys.put("bg_colorful", "YOUR_AD_UNIT_ID");
            altKeys.put("bg_line", "YOUR_AD_UNIT_ID");
            altKeys.put("bg_autumn2", "YOUR_AD_UNIT_ID");
            altKeys.put("bg_triangle", "YOUR_AD_UNIT_ID");
            altKeys.put("bg_yellow2", "YOUR_AD_UNIT_ID");
            altKeys.put("bg_fathersday", "YOUR_AD_UNIT_ID");
            altKeys.put("bg_school", "YOUR_AD_UNIT_ID");
            /* sticker categories */
            altKeys.put("sticker_chaping", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_halloween", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_xmaspic", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_xmasfont", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_headwear", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_thanks", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_alien", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_girlboss", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_autumn", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_love", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_thug", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_easteregg", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_golden", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_happybirthday", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_fathersday", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_mothersday", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_newyear", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_newyear2", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_girl", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_doodles", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_roundsticker", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_school", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_wow", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_thanks2", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_xmaspic2", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_xmaspic3", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_bubble", "YOUR_AD_UNIT_ID");
            altKeys.put("sticker_china_newyear", "YOUR_AD_UNIT_ID");
            /* brush stickers */
            altKeys.put("brush_sticker_animalface", "YOUR_AD_UNIT_ID");
            altKeys.put("brush_sticker_accessories", "YOUR_AD_UNIT_ID");
            altKeys.put("brush_sticker_femalehairstyle", "YOUR_AD_UNIT_ID");
            altKeys.put("brush_sticker_manhairstyle", "YOUR_AD_UNIT_ID");
            altKeys.put("brush_sticker_beard", "YOUR_AD_UNIT_ID");
            altKeys.put("brush_sticker_lips", "YOUR_AD_UNIT_ID");
            altKeys.put("brush_chaping", "YOUR_AD_UNIT_ID");
            altKeys.put("brush_sticker_magic_geometry", "YOUR_AD_UNIT_ID");
            altKeys.put("brush_sticker_frame", "YOUR_AD_UNIT_ID");
            altKeys.put("brush_sticker_light", "YOUR_AD_UNIT_ID");
            //frames
            altKeys.put("framer_birthday", "YOUR_AD_UNIT_ID");
            altKeys.put("framer_easter", "YOUR_AD_UNIT_ID");
            altKeys.put("framer_mothersday", "YOUR_AD_UNIT_ID");
            altKeys.put("framer_freshDay", "YOUR_AD_UNIT_ID");
            altKeys.put("framer_youMe", "YOUR_AD_UNIT_ID");
            altKeys.put("framer_xmas", "YOUR_AD_UNIT_ID");
            altKeys.put("framer_morning", "YOUR_AD_UNIT_ID");
            altKeys.put("framer_easter", "YOUR_AD_UNIT_ID");
            altKeys.put("framer_fathersday", "YOUR_AD_UNIT_ID");
            altKeys.put("framer_wedding", "YOUR_AD_UNIT_ID");
            altKeys.put("framer_halloween", "YOUR_AD_UNIT_ID");
            altKeys.put("framer_thanks", "YOUR_AD_UNIT_ID");
            //patterns
            altKeys.put("pattern_golden", "YOUR_AD_UNIT_ID");
            altKeys.put("pattern_love", "YOUR_AD_UNIT_ID");
            altKeys.put("pattern_school", "YOUR_AD_UNIT_ID");
            altKeys.put("pattern_happybirthday", "YOUR_AD_UNIT_ID");
            altKeys.put("pattern_halloween", "YOUR_AD_UNIT_ID");
            altKeys.put("pattern_thanksgiving", "YOUR_AD_UNIT_ID");

        }
        return altKeys;
    }

    /**
     * Table for variant 1. It has no home, shop, theme, background, brush, frame or pattern names,
     * so bg_xmas, for example, gives null here. It is the only table with sticker_last,
     * giftkey_temp and giftkey_multi.
     */
    private Map getReducedKeys() {
        if(reducedKeys==null){
            reducedKeys = new HashMap<>();
            // Uses the same Appkey literal as the alt table.
            reducedKeys.put("Appkey", "app-pub-3940256099942544~3347511713");

            reducedKeys.put("nativebanner_edit", "app-pub-3940256099942544/6300978111");
            reducedKeys.put("nativebanner_edit_diy", "app-pub-3940256099942544/6300978111");
            reducedKeys.put("nativebanner_edit_onepic", "app-pub-3940256099942544/6300978111");
            reducedKeys.put("editBannerkey", "app-pub-3940256099942544/6300978111");
            reducedKeys.put("editBannerkey_diy", "app-pub-3940256099942544/6300978111");
            reducedKeys.put("editBannerKey_onepic", "YOUR_AD_UNIT_ID");

            // The only save-related names in this table are saveFullkey and, further down,
            // saveNativekey. saveBanner and saveAwardKey are absent, so they return null under
            // variant 1.
            reducedKeys.put("saveFullkey", "YOUR_AD_UNIT_ID");

            /* sticker categories */
            reducedKeys.put("sticker_halloween", "YOUR_AD_UNIT_ID");
            reducedKeys.put("sticker_xmaspic", "YOUR_AD_UNIT_ID");
            reducedKeys.put("sticker_xmasfont", "YOUR_AD_UNIT_ID");
            reducedKeys.put("sticker_alien", "YOUR_AD_UNIT_ID");
            reducedKeys.put("sticker_thanks", "YOUR_AD_UNIT_ID");
            reducedKeys.put("sticker_autumn", "YOUR_AD_UNIT_ID");
            reducedKeys.put("sticker_headwear", "YOUR_AD_UNIT_ID");
            reducedKeys.put("sticker_last", "YOUR_AD_UNIT_ID");

            //gift keys
            reducedKeys.put("giftkey", "YOUR_AD_UNIT_ID");
            reducedKeys.put("giftkey_temp", "YOUR_AD_UNIT_ID");
            reducedKeys.put("giftkey_multi", "YOUR_AD_UNIT_ID");

            reducedKeys.put("saveNativekey", "app-pub-3940256099942544/2247696110");

            reducedKeys.put("sticker_love", "YOUR_AD_UNIT_ID");
            reducedKeys.put("sticker_thug", "YOUR_AD_UNIT_ID");
            reducedKeys.put("sticker_easteregg", "YOUR_AD_UNIT_ID");
            reducedKeys.put("sticker_golden", "YOUR_AD_UNIT_ID");
            reducedKeys.put("sticker_girlboss", "YOUR_AD_UNIT_ID");
            reducedKeys.put("sticker_newyear", "YOUR_AD_UNIT_ID");
            reducedKeys.put("sticker_mothersday", "YOUR_AD_UNIT_ID");
            reducedKeys.put("sticker_girl", "YOUR_AD_UNIT_ID");
            reducedKeys.put("sticker_doodles", "YOUR_AD_UNIT_ID");
            reducedKeys.put("sticker_fathersday", "YOUR_AD_UNIT_ID");

        }
        return reducedKeys;
    }

    /**
     * Table for variant 5. For the edit page it keeps only the base names editBannerkey and
     * nativebanner_edit, so their _diy and _onepic forms return null here. It has no brush or
     * frame names, and only four patterns.
     */
    private Map getLightKeys() {
        if(lightKeys==null){
            lightKeys = new HashMap<>();
            lightKeys.put("Appkey", "YOUR_ADMOB_APP_ID");

            // saveBanner carries the testNativeKey literal, as in the full, alt and extended
            // tables.
            lightKeys.put("saveBanner", "app-pub-3940256099942544/2247696110");

            lightKeys.put("giftkey", "YOUR_AD_UNIT_ID");
            lightKeys.put("shop_chaping","YOUR_AD_UNIT_ID");


            lightKeys.put("editBannerkey", "app-pub-3940256099942544/6300978111");
            lightKeys.put("nativebanner_edit", "app-pub-3940256099942544/6300978111");

            lightKeys.put("saveFullkey", "YOUR_AD_UNIT_ID");
            lightKeys.put("saveAwardKey", "YOUR_AD_UNIT_ID");
            // galleryBannerkey appears here, in the full table and in the collage table, and
            // nowhere else.
            lightKeys.put("galleryBannerkey", "app-pub-3940256099942544/6300978111");

            /* background page*/
            lightKeys.put("bg_xmas", "YOUR_AD_UNIT_ID");
            lightKeys.put("bg_chaping", "YOUR_AD_UNIT_ID");
            lightKeys.put("bg_dessert", "YOUR_AD_UNIT_ID");
            lightKeys.put("bg_colorful", "YOUR_AD_UNIT_ID");
            lightKeys.put("bg_line", "YOUR_AD_UNIT_ID");
            lightKeys.put("bg_autumn2", "YOUR_AD_UNIT_ID");
            lightKeys.put("bg_triangle", "YOUR_AD_UNIT_ID");
            lightKeys.put("bg_yellow2", "YOUR_AD_UNIT_ID");
            lightKeys.put("bg_fathersday", "YOUR_AD_UNIT_ID");
            lightKeys.put("bg_school", "YOUR_AD_UNIT_ID");
            /* sticker categories */
            lightKeys.put("sticker_halloween", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_xmaspic", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_xmasfont", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_headwear", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_thanks", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_alien", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_girlboss", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_autumn", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_love", "YOUR_AD_UNIT_ID");

            lightKeys.put("saveNativekey", "app-pub-3940256099942544/2247696110");
            lightKeys.put("sticker_chaping", "YOUR_AD_UNIT_ID");

            lightKeys.put("sticker_thug", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_easteregg", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_fathersday", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_mothersday", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_newyear", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_girl", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_doodles", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_golden", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_happybirthday", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_newyear2", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_roundsticker", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_school", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_wow", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_thanks2", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_xmaspic2", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_xmaspic3", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_bubble", "YOUR_AD_UNIT_ID");
            lightKeys.put("sticker_china_newyear", "YOUR_AD_UNIT_ID");
            //patterns
            lightKeys.put("pattern_love", "YOUR_AD_UNIT_ID");
            lightKeys.put("pattern_happybirthday", "YOUR_AD_UNIT_ID");
            lightKeys.put("pattern_halloween", "YOUR_AD_UNIT_ID");
            lightKeys.put("pattern_thanksgiving", "YOUR_AD_UNIT_ID");

        }
        return lightKeys;
    }

    /**
     * Table for variant 6. It keeps the _onepic edit names but none of the _diy ones. It has brush
     * names but no frame names and no galleryBannerkey. Its patterns match the light table's four.
     */
    private Map getExtendedKeys() {
        if(extendedKeys==null){
            extendedKeys = new HashMap<>();
            extendedKeys.put("Appkey", "YOUR_ADMOB_APP_ID");
            extendedKeys.put("giftkey", "YOUR_AD_UNIT_ID");
            extendedKeys.put("saveFullkey", "YOUR_AD_UNIT_ID");
            extendedKeys.put("saveNativekey", "app-pub-3940256099942544/2247696110");
            extendedKeys.put("saveBanner", "app-pub-3940256099942544/2247696110");
            extendedKeys.put("shop_chaping", "YOUR_AD_UNIT_ID");

            // For the edit page only the base name and the _onepic form are present. A lookup for
            // nativebanner_edit_diy or editBannerkey_diy therefore returns null here.
            extendedKeys.put("nativebanner_edit", "app-pub-3940256099942544/6300978111");
            extendedKeys.put("nativebanner_edit_onepic", "app-pub-3940256099942544/6300978111");
            extendedKeys.put("editBannerkey", "app-pub-3940256099942544/6300978111");
            extendedKeys.put("editBannerKey_onepic", "YOUR_AD_UNIT_ID");

            /* background page*/
            extendedKeys.put("bg_xmas", "YOUR_AD_UNIT_ID");
            extendedKeys.put("bg_dessert", "YOUR_AD_UNIT_ID");
            extendedKeys.put("bg_colorful", "YOUR_AD_UNIT_ID");
            extendedKeys.put("bg_line", "YOUR_AD_UNIT_ID");
            extendedKeys.put("bg_chaping", "YOUR_AD_UNIT_ID");
            extendedKeys.put("bg_autumn2", "YOUR_AD_UNIT_ID");
            extendedKeys.put("bg_triangle", "YOUR_AD_UNIT_ID");
            extendedKeys.put("bg_school", "YOUR_AD_UNIT_ID");
            extendedKeys.put("bg_yellow2", "YOUR_AD_UNIT_ID");
            extendedKeys.put("bg_fathersday", "YOUR_AD_UNIT_ID");

            /* sticker categories */
            extendedKeys.put("sticker_halloween", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_love", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_xmasfont", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_xmaspic", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_easteregg", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_alien", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_thug", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_girlboss", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_thanks", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_chaping", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_autumn", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_headwear", "YOUR_AD_UNIT_ID");

            extendedKeys.put("sticker_fathersday", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_mothersday", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_newyear", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_girl", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_doodles", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_roundsticker", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_golden", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_happybirthday", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_newyear2", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_school", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_wow", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_thanks2", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_xmaspic2", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_xmaspic3", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_bubble", "YOUR_AD_UNIT_ID");
            extendedKeys.put("sticker_china_newyear", "YOUR_AD_UNIT_ID");
            //patterns
            extendedKeys.put("pattern_love", "YOUR_AD_UNIT_ID");
            extendedKeys.put("pattern_happybirthday", "YOUR_AD_UNIT_ID");
            extendedKeys.put("pattern_halloween", "YOUR_AD_UNIT_ID");
            extendedKeys.put("pattern_thanksgiving", "YOUR_AD_UNIT_ID");

            //brush
            extendedKeys.put("brush_sticker_light", "YOUR_AD_UNIT_ID");
            extendedKeys.put("brush_sticker_animalface", "YOUR_AD_UNIT_ID");
            extendedKeys.put("brush_sticker_accessories", "YOUR_AD_UNIT_ID");
            extendedKeys.put("brush_sticker_femalehairstyle", "YOUR_AD_UNIT_ID");
            extendedKeys.put("brush_sticker_manhairstyle", "YOUR_AD_UNIT_ID");
            extendedKeys.put("brush_sticker_beard", "YOUR_AD_UNIT_ID");
            extendedKeys.put("brush_sticker_lips", "YOUR_AD_UNIT_ID");
            extendedKeys.put("brush_sticker_magic_geometry", "YOUR_AD_UNIT_ID");
            extendedKeys.put("brush_sticker_frame", "YOUR_AD_UNIT_ID");
            extendedKeys.put("brush_chaping", "YOUR_AD_UNIT_ID");

        }
        return extendedKeys;
    }

    /**
     * Table for variant 0. It is the only table with collageBannerkey, templateBannerkey,
     * settingBannerkey and the nativebanner_ names for the collage, template, gallery and setting
     * pages. Background entries are limited to bg_xmas, bg_dessert and bg_chaping.
     */
    private Map getCollageKeys() {
        if (collageKeys == null) {
            collageKeys = new HashMap<>();
            collageKeys.put("Appkey", "YOUR_ADMOB_APP_ID");

            // The edit-page names match the reduced and alt tables: base, _diy and _onepic forms,
            // with editBannerKey_onepic holding a different literal from the rest.
            collageKeys.put("nativebanner_edit", "app-pub-3940256099942544/6300978111");
            collageKeys.put("nativebanner_edit_diy", "app-pub-3940256099942544/6300978111");
            collageKeys.put("nativebanner_edit_onepic", "app-pub-3940256099942544/6300978111");

            collageKeys.put("editBannerkey", "app-pub-3940256099942544/6300978111");
            collageKeys.put("editBannerkey_diy", "app-pub-3940256099942544/6300978111");
            collageKeys.put("editBannerKey_onepic", "YOUR_AD_UNIT_ID");

            collageKeys.put("saveFullkey", "YOUR_AD_UNIT_ID");
            collageKeys.put("collageBannerkey", "YOUR_AD_UNIT_ID");
            collageKeys.put("templateBannerkey", "YOUR_AD_UNIT_ID");
            collageKeys.put("galleryBannerkey", "app-pub-3940256099942544/6300978111");
            collageKeys.put("settingBannerkey", "YOUR_AD_UNIT_ID");

            collageKeys.put("bg_xmas", "YOUR_AD_UNIT_ID");
            collageKeys.put("bg_dessert", "YOUR_AD_UNIT_ID");
            collageKeys.put("bg_chaping", "YOUR_AD_UNIT_ID");
            /* sticker categories */
            collageKeys.put("sticker_halloween", "YOUR_AD_UNIT_ID");
            collageKeys.put("sticker_xmaspic", "YOUR_AD_UNIT_ID");
            collageKeys.put("sticker_xmasfont", "YOUR_AD_UNIT_ID");
            collageKeys.put("sticker_alien", "YOUR_AD_UNIT_ID");
            collageKeys.put("sticker_girlboss", "YOUR_AD_UNIT_ID");
            collageKeys.put("sticker_thanks", "YOUR_AD_UNIT_ID");
            collageKeys.put("sticker_autumn", "YOUR_AD_UNIT_ID");
            collageKeys.put("sticker_headwear", "YOUR_AD_UNIT_ID");
            collageKeys.put("sticker_chaping", "YOUR_AD_UNIT_ID");

            //gift keys
            collageKeys.put("giftkey", "YOUR_AD_UNIT_ID");
            // These four nativebanner_ names sit under the gift heading but name pages rather than
            // gifts. No other table has them.
            collageKeys.put("nativebanner_collage", "YOUR_AD_UNIT_ID");
            collageKeys.put("nativebanner_template", "YOUR_AD_UNIT_ID");
            collageKeys.put("nativebanner_gallery", "YOUR_AD_UNIT_ID");
            collageKeys.put("nativebanner_setting", "YOUR_AD_UNIT_ID");

        }
        return collageKeys;
    }

    /**
     * Table for variant 4, and the smallest one, with three entries: Appkey, giftkey and albumkey.
     * albumkey exists only here. Every other name, such as saveFullkey, returns null under variant
     * 4.
     */
    private Map getAlbumKeys() {
        if(albumKeys==null){
            albumKeys = new HashMap<>();
            albumKeys.put("Appkey", "YOUR_ADMOB_APP_ID");
            albumKeys.put("giftkey", "YOUR_AD_UNIT_ID");
            albumKeys.put("albumkey", "YOUR_AD_UNIT_ID");
        }
        return albumKeys;
    }
}
