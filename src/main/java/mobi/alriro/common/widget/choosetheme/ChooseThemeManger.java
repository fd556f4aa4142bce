/*
 * Builds a fixed catalog of theme entries and hands it out through one shared instance.
 * getInstance creates that instance on its first call, and the constructor builds the whole list
 * at once through initlist. initlist calls initbean once per theme. Each call passes a preset slot
 * list from gettouchbean, or null, plus an optional sticker JSON string from the stickerInfo
 * fields. initbean copies its arguments into a new ThemeBean and sets the online flag from the id.
 * After construction the list is only read back through getList, and every caller gets the same
 * ArrayList.
 */
package mobi.alriro.common.widget.choosetheme;

import android.graphics.Color;

import midatix.github.com.base_libs.resource.BaseImageRes;

import java.util.ArrayList;

import mobi.alriro.common.utils.BitmapInfo;
import mobi.alriro.common.view.theme.ThemeImageItem;

public class ChooseThemeManger {

    /**
     * Set on the first getInstance call and never replaced afterwards, so every caller works with
     * the one list built by that instance.
     */
    private static ChooseThemeManger manger = null;
    private ArrayList<ThemeBean> list;
    /**
     * These are static and non-final, so one value is shared by all code in the process. Their
     * starting values are 0, 1 and the key string.
     */
    public static int choosenum = 0;
    public static int adpos = 1;
    public static String Themespkey = "themespkey";
    /**
     * Private, so instances come only from getInstance. The full catalog is built here, which
     * means the first getInstance call pays for creating every bean.
     */
    private ChooseThemeManger() {
        initlist();
    }

    /**
     * The null check means only the first call constructs an instance. Later calls return that
     * same object without rebuilding the list.
     */
    public static ChooseThemeManger getInstance() {
        if (manger == null) {
            manger = new ChooseThemeManger();
        }
        return manger;
    }


    /**
     * Each string is a JSON array of objects with the keys path, w, h, left, top and roate. The
     * numeric suffix matches the id of the bean that uses it, for example stickerInfo17 goes to id
     * 17. Instance field initializers run before the constructor body, so these are already set
     * when initlist reads them, even though they are declared below the constructor.
     */
    String stickerInfo2 = "[{\"path\":\"/sticker/1.png\",\"w\":64,\"h\":68,\"left\":150,\"top\":245,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":71,\"h\":50,\"left\":74,\"top\":14,\"roate\":5}]\n";
    String stickerInfo3 = "[{\"path\":\"/sticker/3.png\",\"w\":87,\"h\":75,\"left\":19,\"top\":79,\"roate\":0},{\"path\":\"/sticker/1.png\",\"w\":34,\"h\":44,\"left\":164,\"top\":62,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":77,\"h\":79,\"left\":270,\"top\":350,\"roate\":340}]\n";
    String stickerInfo4 = null;
    String stickerInfo5 = "[{\"path\":\"/sticker/1.png\",\"w\":78,\"h\":77,\"left\":25,\"top\":38,\"roate\":350},{\"path\":\"/sticker/2.png\",\"w\":68,\"h\":63,\"left\":10,\"top\":270,\"roate\":350},{\"path\":\"/sticker/3.png\",\"w\":52,\"h\":48,\"left\":270,\"top\":270,\"roate\":350}]\n";
    String stickerInfo6 = "[{\"path\":\"/sticker/1.png\",\"w\":56,\"h\":88,\"left\":230,\"top\":260,\"roate\":10},{\"path\":\"/sticker/2.png\",\"w\":85,\"h\":52,\"left\":49,\"top\":70,\"roate\":350}]";
    String stickerInfo7 = "[{\"path\":\"/sticker/1.png\",\"w\":69,\"h\":56,\"left\":172,\"top\":7,\"roate\":345},{\"path\":\"/sticker/2.png\",\"w\":65,\"h\":66,\"left\":120,\"top\":260,\"roate\":15}]\n";
    String stickerInfo8 = "[{\"path\":\"/sticker/1.png\",\"w\":142,\"h\":88,\"left\":12,\"top\":350,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":59,\"h\":43,\"left\":0,\"top\":290,\"roate\":345}]\n";
    String stickerInfo10 = "[{\"path\":\"/sticker/1.png\",\"w\":115,\"h\":57,\"left\":221,\"top\":280,\"roate\":345},{\"path\":\"/sticker/2.png\",\"w\":70,\"h\":52,\"left\":66,\"top\":31,\"roate\":345}]\n";
    String stickerInfo11 = "[{\"path\":\"/sticker/1.png\",\"w\":64,\"h\":68,\"left\":40,\"top\":300,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":80,\"h\":88,\"left\":106,\"top\":52,\"roate\":0},{\"path\":\"/sticker/3.png\",\"w\":67,\"h\":49,\"left\":260,\"top\":260,\"roate\":345}]\n";
    String stickerInfo12 = "[{\"path\":\"/sticker/1.png\",\"w\":50,\"h\":46,\"left\":260,\"top\":22,\"roate\":15},{\"path\":\"/sticker/2.png\",\"w\":57,\"h\":59,\"left\":51,\"top\":257,\"roate\":345}]\n";
    String stickerInfo14 = "[{\"path\":\"/sticker/1.png\",\"w\":112,\"h\":140,\"left\":134,\"top\":331,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":88,\"h\":96,\"left\":136,\"top\":62,\"roate\":0}]\n";
    String stickerInfo15 = "[{\"path\":\"/sticker/1.png\",\"w\":89,\"h\":90,\"left\":3,\"top\":15,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":61,\"h\":56,\"left\":140,\"top\":142,\"roate\":0},{\"path\":\"/sticker/3.png\",\"w\":90,\"h\":91,\"left\":260,\"top\":253,\"roate\":0}]\n";
    String stickerInfo16 = "[{\"path\":\"/sticker/1.png\",\"w\":106,\"h\":64,\"left\":7,\"top\":8,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":106,\"h\":104,\"left\":127,\"top\":128,\"roate\":0},{\"path\":\"/sticker/3.png\",\"w\":84,\"h\":99,\"left\":274,\"top\":261,\"roate\":0}]\n";
    String stickerInfo17 = "[{\"path\":\"/sticker/1.png\",\"w\":138,\"h\":70,\"left\":109,\"top\":64,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":89,\"h\":89,\"left\":145,\"top\":196,\"roate\":0}]\n";
    String stickerInfo19 = "[{\"path\":\"/sticker/1.png\",\"w\":30,\"h\":38,\"left\":295,\"top\":176,\"roate\":0}]\n";
    String stickerInfo20 = "[{\"path\":\"/sticker/1.png\",\"w\":74,\"h\":103,\"left\":146,\"top\":194,\"roate\":0}]\n";
    String stickerInfo21 = "[{\"path\":\"/sticker/1.png\",\"w\":58,\"h\":58,\"left\":301,\"top\":302,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":22,\"h\":32,\"left\":182,\"top\":320,\"roate\":0},{\"path\":\"/sticker/3.png\",\"w\":38,\"h\":43,\"left\":152,\"top\":5,\"roate\":0},{\"path\":\"/sticker/4.png\",\"w\":32,\"h\":53,\"left\":3,\"top\":161,\"roate\":0},{\"path\":\"/sticker/5.png\",\"w\":41,\"h\":41,\"left\":163,\"top\":169,\"roate\":0},{\"path\":\"/sticker/6.png\",\"w\":63,\"h\":46,\"left\":5,\"top\":313,\"roate\":0}]\n";



    /**
     * The list keeps the order of the add calls, not id order: id 0, then 29 to 36, 28, 24 to 27,
     * 20 to 23, 17 to 19, and so on. Each id from 0 to 36 appears exactly once, giving 37 entries.
     * Entries that pass null instead of gettouchbean(n) end up with a null slot list.
     */
    private void initlist() {
        list = new ArrayList<>();

        // Trace for id 0: imgsrc becomes "theme/icon/simple_life.webp", rownum is 0, maxnum is 8
        // from the ten-argument default, online is false, and the slot list holds the single item
        // from case 5.
        ThemeBean bean0 = initbean(0, gettouchbean(5), null, "theme1", null, 0, false, "simple_life", false, ThemeBean.RATIO_1X1);
        list.add(bean0);

        // xmas
        ThemeBean bean29 = initbean(29, gettouchbean(14), null, "xmas1", null, 0, false, "xmas1", false, ThemeBean.RATIO_1X1);
        list.add(bean29);
        ThemeBean bean30 = initbean(30, gettouchbean(15), null, "xmas2", null, 0, false, "xmas2", false, ThemeBean.RATIO_1X1);
        list.add(bean30);
        // No slot list, sticker or framer name here. The type is ONLINE and resid 1 ends up in
        // rownum.
        ThemeBean bean31 = initbean(31, null, null, null, BaseImageRes.ResType.ONLINE, 1, true, "xmas3", true, ThemeBean.RATIO_1X1);
        list.add(bean31);
        ThemeBean bean32 = initbean(32, gettouchbean(16), null, "xmas4", null, 0, false, "xmas4", false, ThemeBean.RATIO_1X1);
        list.add(bean32);
        ThemeBean bean33 = initbean(33, gettouchbean(17), null, "xmas5", null, 0, false, "xmas5", false, ThemeBean.RATIO_4X5);
        list.add(bean33);
        ThemeBean bean34 = initbean(34, gettouchbean(18), null, "xmas6", null, 0, false, "xmas6", false, ThemeBean.RATIO_4X5);
        list.add(bean34);
        ThemeBean bean35 = initbean(35, gettouchbean(19), null, "xmas7", null, 0, false, "xmas7", false, ThemeBean.RATIO_3X4);
        list.add(bean35);
        ThemeBean bean36 = initbean(36, gettouchbean(20), null, "xmas8", null, 0, false, "xmas8", false, ThemeBean.RATIO_3X4);
        list.add(bean36);

        // thanksgiving
        ThemeBean bean28 = initbean(28, null, null, null, BaseImageRes.ResType.ONLINE, 1, true, "thanksgiving5", true, ThemeBean.RATIO_3X4);
        list.add(bean28);
        ThemeBean bean24 = initbean(24, gettouchbean(1), null, "thanksgiving1", null, 0, false, "thanksgiving1", false, ThemeBean.RATIO_1X1);
        list.add(bean24);
        ThemeBean bean25 = initbean(25, gettouchbean(11), null, "thanksgiving2", null, 0, false, "thanksgiving2", false, ThemeBean.RATIO_4X5);
        list.add(bean25);
        ThemeBean bean26 = initbean(26, gettouchbean(12), null, "thanksgiving3", null, 0, false, "thanksgiving3", false, ThemeBean.RATIO_4X5);
        list.add(bean26);
        ThemeBean bean27 = initbean(27, gettouchbean(13), null, "thanksgiving4", null, 0, false, "thanksgiving4", false, ThemeBean.RATIO_4X5);
        list.add(bean27);

        // halloween
        ThemeBean bean20 = initbean(20, null, stickerInfo20, null, BaseImageRes.ResType.ONLINE, 1, true, "halloween1", true, ThemeBean.RATIO_3X4);
        list.add(bean20);
        ThemeBean bean21 = initbean(21, gettouchbean(8), stickerInfo21, "halloween2", null, 0, true, "halloween2", false, ThemeBean.RATIO_1X1);
        list.add(bean21);
        ThemeBean bean22 = initbean(22, gettouchbean(9), null, "halloween3", null, 0, false, "halloween3", false, ThemeBean.RATIO_4X5);
        list.add(bean22);
        ThemeBean bean23 = initbean(23, gettouchbean(10), null, "halloween4", null, 0, false, "halloween4", false, ThemeBean.RATIO_4X5);
        list.add(bean23);

        // go back to school
        ThemeBean bean17 = initbean(17, null, stickerInfo17, "theme6", BaseImageRes.ResType.ONLINE, 5, true, "school5", true, ThemeBean.RATIO_3X4);
        list.add(bean17);
        // The eleven-argument form overrides the default of 8. In every such call the last value
        // equals the item count of the touch list passed in: case 6 gives two items here, case 7
        // one, case 1 two, case 2 two, case 3 three and case 4 one.
        ThemeBean bean18 = initbean(18, gettouchbean(6), null, "theme7", null, 0, false, "school4", false, ThemeBean.RATIO_1X1, 2);
        list.add(bean18);
        ThemeBean bean19 = initbean(19, gettouchbean(7), stickerInfo19, "theme8", null, 0, true, "school3", false, ThemeBean.RATIO_3X4, 1);
        list.add(bean19);

        // father's day
        ThemeBean bean1 = initbean(1, gettouchbean(1), null, "theme2", null, 0, false, "best-dad", false, ThemeBean.RATIO_1X1, 2);
        list.add(bean1);

        // birthday
        ThemeBean bean2 = initbean(2, null, stickerInfo2, "13", BaseImageRes.ResType.ONLINE, 5, true, "birthday1", true, ThemeBean.RATIO_1X1);
        list.add(bean2);
        ThemeBean bean3 = initbean(3, null, stickerInfo3, "44", BaseImageRes.ResType.ONLINE, 5, true, "birthday2", true, ThemeBean.RATIO_3X4);
        list.add(bean3);
        ThemeBean bean5 = initbean(5, null, stickerInfo5, null, BaseImageRes.ResType.ONLINE, 7, true, "birthday3", true, ThemeBean.RATIO_1X1);
        list.add(bean5);
        // With the COLOR type, resid is the int returned by Color.parseColor. initbean stores it
        // through setRownum, so rownum holds a color value for this bean.
        ThemeBean bean4 = initbean(4, gettouchbean(2), null, "theme3", BaseImageRes.ResType.COLOR, Color.parseColor("#ffffff"), false, "birthday4", false, ThemeBean.RATIO_4X5, 2);
        list.add(bean4);

        // good morning
        ThemeBean bean6 = initbean(6, null, stickerInfo6, "59", BaseImageRes.ResType.ONLINE, 5, true, "moring1", true, ThemeBean.RATIO_3X4);
        list.add(bean6);
        ThemeBean bean7 = initbean(7, null, stickerInfo7, "56", BaseImageRes.ResType.ONLINE, 5, true, "moring2", true, ThemeBean.RATIO_1X1);
        list.add(bean7);
        ThemeBean bean8 = initbean(8, null, stickerInfo8, "54", BaseImageRes.ResType.ONLINE, 5, true, "moring3", true, ThemeBean.RATIO_3X4);
        list.add(bean8);

        // spring
        ThemeBean bean9 = initbean(9, gettouchbean(3), null, "theme4", BaseImageRes.ResType.COLOR, Color.parseColor("#ffffff"), false, "spring", false, ThemeBean.RATIO_1X1, 3);
        list.add(bean9);

        // summer
        ThemeBean bean10 = initbean(10, null, stickerInfo10, "25", BaseImageRes.ResType.ONLINE, 5, true, "summer1", true, ThemeBean.RATIO_1X1);
        list.add(bean10);
        ThemeBean bean11 = initbean(11, null, stickerInfo11, null, BaseImageRes.ResType.ONLINE, 5, true, "summer2", true, ThemeBean.RATIO_3X4);
        list.add(bean11);
        ThemeBean bean12 = initbean(12, null, stickerInfo12, "17", BaseImageRes.ResType.ONLINE, 5, true, "summer3", true, ThemeBean.RATIO_1X1);
        list.add(bean12);

        // travel
        ThemeBean bean13 = initbean(13, gettouchbean(4), null, "theme5", BaseImageRes.ResType.ONLINE, 5, true, "travel", false, ThemeBean.RATIO_1X1, 1);
        list.add(bean13);

        // valentine
        ThemeBean bean14 = initbean(14, null, stickerInfo14, "40", BaseImageRes.ResType.ONLINE, 5, true, "valentine2", true, ThemeBean.RATIO_3X4);
        list.add(bean14);
        ThemeBean bean15 = initbean(15, null, stickerInfo15, null, BaseImageRes.ResType.ONLINE, 5, true, "valentine3", true, ThemeBean.RATIO_1X1);
        list.add(bean15);
        ThemeBean bean16 = initbean(16, null, stickerInfo16, null, BaseImageRes.ResType.ONLINE, 5, true, "valentine4", true, ThemeBean.RATIO_1X1);
        list.add(bean16);

    }

    /**
     * Delegates to the eleven-argument form with temptype fixed at 8, which becomes maxnum.
     */
    private ThemeBean initbean(int id, ArrayList<ThemeImageItem> list, String sticker, String framer, BaseImageRes.ResType type, int resid, boolean bgOnline, String name, boolean isdiy, int bili) {
        return initbean(id, list, sticker, framer, type, resid, bgOnline, name, isdiy, bili, 8);
    }

    /**
     * Parameters do not map to same-named fields: resid goes to rownum, temptype to maxnum, and
     * name is used both as the name and inside the icon path "theme/icon/" + name + ".webp". Null
     * list, sticker, framer or type values are stored as they are.
     */
    private ThemeBean initbean(int id, ArrayList<ThemeImageItem> list, String sticker, String framer, BaseImageRes.ResType type, int resid, boolean bgOnline, String name, boolean isdiy, int bili, int temptype) {
        ThemeBean bean = new ThemeBean();
        bean.setId(id);
        String ic = "theme/icon/";
        bean.setImgsrc(ic + name + ".webp");
        bean.setName(name);
        bean.setIsdiy(isdiy);
        bean.setBili(bili);
        bean.setMaxnum(temptype);
        bean.setType(type);
        bean.setRownum(resid);
        bean.setStickerinfo(sticker);
        bean.setList(list);
        bean.setFramerName(framer);
        bean.setBgOnline(bgOnline);

        // Id 0 is the only entry marked not online. Every other id set by initlist gets true.
        if (id == 0) {
            bean.setOnline(false);
        } else {
            bean.setOnline(true);
        }

        return bean;
    }

    /**
     * Each call builds a new list, so beans that use the same case share no items; case 1, for
     * example, is used by ids 24 and 1. Within a list, the third BitmapInfo argument counts 0, 1,
     * 2 in add order. An i with no matching branch returns an empty list, not null, although
     * initlist only passes values 1 to 20, which all have branches.
     */
    private ArrayList<ThemeImageItem> gettouchbean(int i) {
        ArrayList<ThemeImageItem> l1 = new ArrayList<>();

        if (i == 1) {
            ThemeImageItem item1 = new ThemeImageItem();
            // Across all cases the first and third setBounds values stay between 0 and 360, while
            // the second and fourth reach up to 441.
            item1.setBounds(180, 16, 338, 173);
            item1.setBitmapInfo(new BitmapInfo(null, null, 0));
            l1.add(item1);
            ThemeImageItem item2 = new ThemeImageItem();
            item2.setBounds(180, 184, 338, 341);
            item2.setBitmapInfo(new BitmapInfo(null, null, 1));
            l1.add(item2);
        } else if (i == 2) {
            ThemeImageItem item1 = new ThemeImageItem();
            item1.setBounds(44, 40, 317, 200);
            item1.setBitmapInfo(new BitmapInfo(null, null, 0));
            l1.add(item1);
            ThemeImageItem item2 = new ThemeImageItem();
            item2.setBounds(44, 251, 317, 441);
            item2.setBitmapInfo(new BitmapInfo(null, null, 1));
            l1.add(item2);
        } else if (i == 3) {
            ThemeImageItem item1 = new ThemeImageItem();
            item1.setBounds(19, 19, 170, 170);
            item1.setBitmapInfo(new BitmapInfo(null, null, 0));
            l1.add(item1);
            ThemeImageItem item2 = new ThemeImageItem();
            item2.setBounds(190, 19, 341, 170);
            item2.setBitmapInfo(new BitmapInfo(null, null, 1));
            l1.add(item2);
            ThemeImageItem item3 = new ThemeImageItem();
            item3.setBounds(190, 190, 341, 341);
            item3.setBitmapInfo(new BitmapInfo(null, null, 2));
            l1.add(item3);

        } else if (i == 4) {
            ThemeImageItem item1 = new ThemeImageItem();
            item1.setBounds(18, 14, 342, 266);
            item1.setBitmapInfo(new BitmapInfo(null, null, 0));
            l1.add(item1);
        }  else if (i == 5) {
            ThemeImageItem item = new ThemeImageItem();
            item.setBounds(93, 50, 267, 284);
            item.setBitmapInfo(new BitmapInfo(null, null, 0));
            l1.add(item);
        } else if (i == 6) {
            ThemeImageItem item1 = new ThemeImageItem();
            item1.setBounds(19, 19, 170, 170);
            item1.setBitmapInfo(new BitmapInfo(null, null, 0));
            l1.add(item1);
            ThemeImageItem item2 = new ThemeImageItem();
            item2.setBounds(190, 190, 341, 341);
            item2.setBitmapInfo(new BitmapInfo(null, null, 1));
            l1.add(item2);

        } else if (i == 7) {
            ThemeImageItem item1 = new ThemeImageItem();
            item1.setBounds(37, 190, 322, 432);
            item1.setBitmapInfo(new BitmapInfo(null, null, 0));
            l1.add(item1);

        } else if (i == 8) {
            ThemeImageItem item1 = new ThemeImageItem();
            item1.setBounds(19, 19, 170, 170);
            item1.setBitmapInfo(new BitmapInfo(null, null, 0));
            l1.add(item1);
            ThemeImageItem item2 = new ThemeImageItem();
            item2.setBounds(19, 190, 170, 342);
            item2.setBitmapInfo(new BitmapInfo(null, null, 1));
            l1.add(item2);
            ThemeImageItem item3 = new ThemeImageItem();
            item3.setBounds(190, 190, 342, 342);
            item3.setBitmapInfo(new BitmapInfo(null, null, 2));
            l1.add(item3);

        } else if (i == 9) {
            ThemeImageItem item1 = new ThemeImageItem();
            item1.setBounds(40, 29, 320, 336);
            item1.setBitmapInfo(new BitmapInfo(null, null, 0));
            l1.add(item1);

        } else if (i == 10) {
            ThemeImageItem item1 = new ThemeImageItem();
            item1.setBounds(26, 21, 334, 216);
            item1.setBitmapInfo(new BitmapInfo(null, null, 0));
            l1.add(item1);
            ThemeImageItem item2 = new ThemeImageItem();
            item2.setBounds(26, 234, 334, 429);
            item2.setBitmapInfo(new BitmapInfo(null, null, 1));
            l1.add(item2);

        }  else if (i == 11) {
            ThemeImageItem item1 = new ThemeImageItem();
            item1.setBounds(45, 110, 316, 408);
            item1.setBitmapInfo(new BitmapInfo(null, null, 0));
            l1.add(item1);

        } else if (i == 12) {
            ThemeImageItem item1 = new ThemeImageItem();
            item1.setBounds(21, 20, 168, 169);
            item1.setBitmapInfo(new BitmapInfo(null, null, 0));
            l1.add(item1);

            ThemeImageItem item2 = new ThemeImageItem();
            item2.setBounds(180, 20, 339, 332);
            item2.setBitmapInfo(new BitmapInfo(null, null, 1));
            l1.add(item2);

            ThemeImageItem item3 = new ThemeImageItem();
            item3.setBounds(21, 183, 168, 332);
            item3.setBitmapInfo(new BitmapInfo(null, null, 2));
            l1.add(item3);

        } else if (i == 13) {
            // Same values as case 9, but built as separate objects.
            ThemeImageItem item = new ThemeImageItem();
            item.setBounds(40, 29, 320, 336);
            item.setBitmapInfo(new BitmapInfo(null, null, 0));
            l1.add(item);
        } else if (i == 14) {
            ThemeImageItem item = new ThemeImageItem();
            item.setBounds(0, 0, 360, 265);
            item.setBitmapInfo(new BitmapInfo(null, null, 0));
            l1.add(item);
        } else if (i == 15) {
            ThemeImageItem item1 = new ThemeImageItem();
            item1.setBounds(24, 18, 180, 175);
            item1.setBitmapInfo(new BitmapInfo(null, null, 0));
            l1.add(item1);

            ThemeImageItem item2 = new ThemeImageItem();
            item2.setBounds(24, 185, 180, 342);
            item2.setBitmapInfo(new BitmapInfo(null, null, 1));
            l1.add(item2);
        } else if (i == 16) {
            ThemeImageItem item = new ThemeImageItem();
            item.setBounds(19, 15, 342, 267);
            item.setBitmapInfo(new BitmapInfo(null, null, 0));
            l1.add(item);

        } else if (i == 17) {
            ThemeImageItem item1 = new ThemeImageItem();
            item1.setBounds(28, 20, 332, 336);
            item1.setBitmapInfo(new BitmapInfo(null, null, 0));
            l1.add(item1);

        } else if (i == 18) {
            ThemeImageItem item1 = new ThemeImageItem();
            item1.setBounds(35, 29, 325, 293);
            item1.setBitmapInfo(new BitmapInfo(null, null, 0));
            l1.add(item1);

        } else if (i == 19) {
            ThemeImageItem item1 = new ThemeImageItem();
            item1.setBounds(34, 35, 325, 326);
            item1.setBitmapInfo(new BitmapInfo(null, null, 0));
            l1.add(item1);

        } else if (i == 20) {
            ThemeImageItem item1 = new ThemeImageItem();
            item1.setBounds(50, 98, 321, 368);
            item1.setBitmapInfo(new BitmapInfo(null, null, 0));
            l1.add(item1);

        }


        // Returns the new list even when no branch matched.
        return l1;
    }

    /**
     * Returns the field itself rather than a copy, so a change made by one caller shows up for
     * every later caller.
     */
    public ArrayList<ThemeBean> getList() {
        return list;
    }
}
