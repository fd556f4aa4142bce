/*
 * Builds and keeps one static, process-wide list of pattern-group entries, each a PatternImageRes
 * wrapping a NewBannerBean. loadPatterns fills the list in a fixed order. First come two local
 * groups, diy at index 0 and foto at index 1. Next come the PermissionBaseActivity.patternList
 * beans whose isShow() is true. Last, groups named in a saved comma-separated sort file are
 * re-inserted at index 2 through insertBanner, so they follow the fixed pair. getPatterns loads
 * lazily on first access, and insertBanner does nothing until the list exists. Each entry's
 * palette comes from the hardcoded getGroupColors table, keyed by the bean's icon name.
 */
package mobi.alriro.pattern;

import android.content.Context;

import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.bean.LocalStickerBean;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.resource.ImageRes;
import midatix.github.com.base_libs.sticker2.StickerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static members, so all callers share the same list through the class itself.
 */
public class PatternManager {

    /**
     * Null until loadPatterns runs, and replaced by a new list on every load, so a reference
     * obtained before a reload keeps pointing at the old list.
     */
    public static List<ImageRes> patterns;

    /**
     * Rebuilds from scratch, so calling it again discards earlier insertBanner moves. Order
     * matters: the two fixed groups must sit at indexes 0 and 1 before insertBanner runs, because
     * insertBanner always inserts at index 2 and needs at least two entries.
     */
    public static void loadPatterns(Context context) {
        patterns = new ArrayList();

        // The diy group goes in first so it occupies index 0, which insertBanner relies on as its
        // "not found" value; its icon is a drawable resource, not a downloaded file.
        NewBannerBean newBannerBean = new NewBannerBean();
        newBannerBean.setGroup("pattern");
        newBannerBean.setIcon("diy");
        newBannerBean.setOnline(false);
        newBannerBean.setLocal(true);
        newBannerBean.setBgIcon(R.drawable.img_pattern_diy_icon);
        addBanner(context, newBannerBean);

        // The foto group at index 1; insertBanner's add(2, ...) places reordered groups right
        // after it.
        NewBannerBean newBannerBean4 = new NewBannerBean();
        newBannerBean4.setGroup("pattern");
        newBannerBean4.setIcon("foto");
        newBannerBean4.setOnline(false);
        newBannerBean4.setLocal(true);
        newBannerBean4.setBgIcon(R.drawable.banner_foto);
        addBanner(context, newBannerBean4);

        // Remote groups are appended in patternList order; beans whose isShow() is false are
        // skipped here but can still be inserted by the sort step below.
        for (NewBannerBean bean : PermissionBaseActivity.patternList) {
            if (bean.isShow()) {
                addBanner(context, bean);
            }
        }

        // Saved ordering of pattern groups, comma separated by icon name
        String[] strings = FileUtils.readFileToString(ResourceDownloader.getPatternSortPath()).split(",");
        // Matches each saved name against every bean in patternList, not only shown ones, keeping
        // the file's order. A name that matches no icon is dropped, and a name matching two beans
        // yields two entries. Example: a file reading love,xmas gives the list [love, xmas].
        List<LocalStickerBean> list = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            for (int j = 0; j < PermissionBaseActivity.patternList.size(); j++) {
                if (PermissionBaseActivity.patternList.get(j).getIcon().equals(strings[i])) {
                    LocalStickerBean localStickerBean = new LocalStickerBean();
                    localStickerBean.setBean(PermissionBaseActivity.patternList.get(j));
                    localStickerBean.setIcon(strings[i]);
                    list.add(localStickerBean);
                }
            }
        }
        // Each saved group is moved or inserted at index 2 in turn, so the last name in the file
        // ends up first after the fixed pair. For love,xmas, love goes to 2, then xmas goes to 2
        // and pushes love to 3, assuming both pass insertBanner's lock, ad and file checks.
        for (int i = 0; i < list.size(); i++) {
            PatternManager.insertBanner(context, list.get(i).getBean());
        }
    }

    /**
     * Wraps the bean with empty image and icon names and appends it to the end, with no duplicate
     * check.
     */
    private static void addBanner(Context context, NewBannerBean newBannerBean) {
        PatternImageRes patternImageRes = createPatternRes(context, "", "", newBannerBean);
        patterns.add(patternImageRes);

    }

    /**
     * Loads once on the first call and afterwards returns the same shared list, so any change a
     * caller makes to it is seen by every later caller.
     */
    public static List<ImageRes> getPatterns(Context context) {
        if (patterns == null) {
            loadPatterns(context);
        }

        return patterns;
    }

    /**
     * Both file names receive iconName, and imageName is used only as the name. The callers here
     * pass empty strings for both, so an entry is identified by its bean alone. The bean and its
     * icon must be non-null, because getGroupColors calls equals on the icon.
     */
    private static PatternImageRes createPatternRes(Context context, String imageName, String iconName, NewBannerBean bean) {
        PatternImageRes patternImageRes = new PatternImageRes();
        patternImageRes.setContext(context);
        patternImageRes.setImageType(BaseImageRes.ResType.ASSERT);
        patternImageRes.setIconType(BaseImageRes.ResType.ASSERT);
        patternImageRes.setImageFileName(iconName);
        patternImageRes.setIconFileName(iconName);
        patternImageRes.setName(imageName);
        patternImageRes.setBean(bean);
        patternImageRes.setColors(getGroupColors(bean.getIcon()));
        return patternImageRes;
    }


    /**
     * Moves an already listed group to index 2, or inserts a new entry there, never touching index
     * 0. Returns without change when the list has not been loaded yet. Every listed entry must be
     * a PatternImageRes with a non-null bean and icon, or the cast or the equals call throws.
     */
    public static void insertBanner(Context context, NewBannerBean newBannerBean) {
        if (patterns == null) {
            return;
        }
        // 0 means no match. After loadPatterns index 0 holds diy and this method never removes or
        // inserts at 0, so a bean named diy falls into the new-group branch.
        int old = 0;
        // Scans the whole list, and with duplicate icons the last match wins. The lock, ad and
        // file checks test the passed bean, not the listed one; if any of them trips on a match,
        // the whole call returns and the group stays where it is.
        for (int i = 0; i < patterns.size(); i++) {
            if ((((PatternImageRes) patterns.get(i)).getBean().getIcon()).equals(newBannerBean.getIcon())) {
                if (StickerManager.isProLocked(newBannerBean) || StickerManager.shouldShowAd(newBannerBean)) {
                    return;
                }
                if (StickerManager.isFileMissing(newBannerBean)) {
                    return;
                }
                old = i;
            }
        }
        // New group: it is inserted at 2 only if it is neither pro-locked nor ad-gated and its
        // files are present; otherwise nothing is added. ArrayList.add(2, ...) throws
        // IndexOutOfBoundsException if the list holds fewer than two entries.
        if (old == 0) {
            //无旧的
            if (!StickerManager.isProLocked(newBannerBean) && !StickerManager.shouldShowAd(newBannerBean)) {
                if (StickerManager.isFileMissing(newBannerBean)) {
                    return;
                }
                patterns.add(2, createPatternRes(context, "", "", newBannerBean));
            }
        } else {//有旧的
            // Existing group: the same PatternImageRes object is kept, so its bean and colors are
            // not refreshed from newBannerBean. It is removed at old and re-added at 2. Example:
            // with old = 5, the entry leaves index 5 and lands at 2, and the entries at 2 to 4
            // shift to 3 to 5.
            ImageRes oldBean = patterns.get(old);
            int index = 0;
            // Counts positions while walking the iterator and removes through it, so only the
            // element at index old is taken out and iteration is not disturbed.
            Iterator<ImageRes> iterator = patterns.iterator();
            while (iterator.hasNext()) {
                iterator.next();
                if (index == old) {
                    iterator.remove();
                }
                index++;
            }
            // If old is 1 (a bean named foto), foto moves to index 2 and the entry that followed
            // it becomes index 1.
            patterns.add(2, oldBean);
        }
    }


    /**
     * Builds a new LinkedHashMap on each call, so insertion order is kept for callers. Keys are
     * asset paths and values are hex color strings, and values may repeat across keys. localName
     * must be non-null, because equals is called on it.
     */
    public static Map<String, String> getGroupColors(String localName) {
        Map<String, String> colors = null;
        // diy has no palette, so its entry carries null colors.
        if (localName.equals("diy")) {
            return null;
        } else if (localName.equals("foto")) {
            // foto has 20 entries keyed pattern_foto/1 to pattern_foto/20. Every other group uses
            // keys under .pattern/ followed by its own name.
            colors = new LinkedHashMap<>();
            colors.put("pattern_foto/1", "#B966AE");
            colors.put("pattern_foto/2", "#69CE72");
            colors.put("pattern_foto/3", "#E65B72");
            colors.put("pattern_foto/4", "#A86B6C");
            colors.put("pattern_foto/5", "#0b78a0");
            colors.put("pattern_foto/6", "#F77B80");
            colors.put("pattern_foto/7", "#4F8CD0");
            colors.put("pattern_foto/8", "#E46187");
            colors.put("pattern_foto/9", "#000000");

            colors.put("pattern_foto/10", "#E6D7FC");
            colors.put("pattern_foto/11", "#FFF07C");
            colors.put("pattern_foto/12", "#FDA4B8");
            colors.put("pattern_foto/13", "#FB5C65");
            colors.put("pattern_foto/14", "#000000");
            colors.put("pattern_foto/15", "#CBEDCB");
            colors.put("pattern_foto/16", "#D9454D");
            colors.put("pattern_foto/17", "#D56501");
            colors.put("pattern_foto/18", "#D2E4A6");
            colors.put("pattern_foto/19", "#212121");

            colors.put("pattern_foto/20", "#FFE366");
        } else if (localName.equals("golden")) {
            // golden has 17 entries, .pattern/golden/1 to 17.
            colors = new LinkedHashMap<>();
            colors.put(".pattern/golden/1", "#000000");
            colors.put(".pattern/golden/2", "#FFCAC9");
            colors.put(".pattern/golden/3", "#FFFFFF");
            colors.put(".pattern/golden/4", "#000000");
            colors.put(".pattern/golden/5", "#ACFFF8");
            colors.put(".pattern/golden/6", "#FFCECE");
            colors.put(".pattern/golden/7", "#FFEDC3");
            colors.put(".pattern/golden/8", "#000000");
            colors.put(".pattern/golden/9", "#FFDFF1");

            colors.put(".pattern/golden/10", "#000000");
            colors.put(".pattern/golden/11", "#FFFFFF");
            colors.put(".pattern/golden/12", "#390816");
            colors.put(".pattern/golden/13", "#FFECBE");
            colors.put(".pattern/golden/14", "#FFFFFF");
            colors.put(".pattern/golden/15", "#FFCECE");
            colors.put(".pattern/golden/16", "#000000");
            colors.put(".pattern/golden/17", "#FFFFFF");

        } else if (localName.equals("love")) {
            // love has 30 entries, .pattern/love/1 to 30.
            colors = new LinkedHashMap<>();
            colors.put(".pattern/love/1", "#E48AD9");
            colors.put(".pattern/love/2", "#FFC3F7");
            colors.put(".pattern/love/3", "#B0EAFF");
            colors.put(".pattern/love/4", "#9494E2");
            colors.put(".pattern/love/5", "#E47ABB");
            colors.put(".pattern/love/6", "#FFA833");
            colors.put(".pattern/love/7", "#B966AE");
            colors.put(".pattern/love/8", "#FFA19C");
            colors.put(".pattern/love/9", "#FFB8CD");

            colors.put(".pattern/love/10", "#86F0AB");
            colors.put(".pattern/love/11", "#FFFFFF");
            colors.put(".pattern/love/12", "#DBAC82");
            colors.put(".pattern/love/13", "#FFBFD1");
            colors.put(".pattern/love/14", "#F79DC7");
            colors.put(".pattern/love/15", "#F37E84");
            colors.put(".pattern/love/16", "#FFE5F1");
            colors.put(".pattern/love/17", "#60E5FF");
            colors.put(".pattern/love/18", "#D85D83");
            colors.put(".pattern/love/19", "#FFDAE9");

            colors.put(".pattern/love/20", "#FFC9B8");
            colors.put(".pattern/love/21", "#9F68C5");
            colors.put(".pattern/love/22", "#FFC3F7");
            colors.put(".pattern/love/23", "#FFEBAF");
            colors.put(".pattern/love/24", "#FFFFFF");
            colors.put(".pattern/love/25", "#B0EAFF");
            colors.put(".pattern/love/26", "#FFD4D7");
            colors.put(".pattern/love/27", "#FAEFBA");
            colors.put(".pattern/love/28", "#CAD6FF");
            colors.put(".pattern/love/29", "#A85417");
            colors.put(".pattern/love/30", "#FF99D7");

        } else if (localName.equals("happybirthday")) {
            // happybirthday has 25 entries, numbered 1 to 25.
            colors = new LinkedHashMap<>();
            colors.put(".pattern/happybirthday/1", "#BDF6EC");
            colors.put(".pattern/happybirthday/2", "#FFD1C8");
            colors.put(".pattern/happybirthday/3", "#FFCBDB");
            colors.put(".pattern/happybirthday/4", "#A86B6C");
            colors.put(".pattern/happybirthday/5", "#0B78A0");
            colors.put(".pattern/happybirthday/6", "#705DAF");
            colors.put(".pattern/happybirthday/7", "#C2C3FF");
            colors.put(".pattern/happybirthday/8", "#FFDC7A");
            colors.put(".pattern/happybirthday/9", "#F6BDC6");

            colors.put(".pattern/happybirthday/10", "#BD853E");
            colors.put(".pattern/happybirthday/11", "#FFCABE");
            colors.put(".pattern/happybirthday/12", "#B9FFFE");
            colors.put(".pattern/happybirthday/13", "#AF665D");
            colors.put(".pattern/happybirthday/14", "#FFD0E6");
            colors.put(".pattern/happybirthday/15", "#D0FFF6");
            colors.put(".pattern/happybirthday/16", "#FFCC85");
            colors.put(".pattern/happybirthday/17", "#FFBCE4");
            colors.put(".pattern/happybirthday/18", "#B8F2FF");
            colors.put(".pattern/happybirthday/19", "#8E4333");

            colors.put(".pattern/happybirthday/20", "#70CADA");
            colors.put(".pattern/happybirthday/21", "#B7659B");
            colors.put(".pattern/happybirthday/22", "#FFF2D8");
            colors.put(".pattern/happybirthday/23", "#CFEDFF");
            colors.put(".pattern/happybirthday/24", "#FFD8DF");
            colors.put(".pattern/happybirthday/25", "#4B94C3");
        } else if (localName.equals("school")) {
            // school has 25 entries, numbered 1 to 25.
            colors = new LinkedHashMap<>();
            colors.put(".pattern/school/1", "#FFCA02");
            colors.put(".pattern/school/2", "#FFDA92");
            colors.put(".pattern/school/3", "#DBF4F0");
            colors.put(".pattern/school/4", "#FFAC9F");
            colors.put(".pattern/school/5", "#EA9A76");
            colors.put(".pattern/school/6", "#0D0D0D");
            colors.put(".pattern/school/7", "#FFCBE8");
            colors.put(".pattern/school/8", "#A6CAF6");
            colors.put(".pattern/school/9", "#FFD1E8");

            colors.put(".pattern/school/10", "#BBF8FF");
            colors.put(".pattern/school/11", "#793E0E");
            colors.put(".pattern/school/12", "#F1FFD1");
            colors.put(".pattern/school/13", "#8AE77D");
            colors.put(".pattern/school/14", "#FFE3BA");
            colors.put(".pattern/school/15", "#A771D5");
            colors.put(".pattern/school/16", "#FFD3D6");
            colors.put(".pattern/school/17", "#F49BAA");
            colors.put(".pattern/school/18", "#F3D2B5");
            colors.put(".pattern/school/19", "#181818");

            colors.put(".pattern/school/20", "#F8BDB7");
            colors.put(".pattern/school/21", "#FFC5FF");
            colors.put(".pattern/school/22", "#B3F7FF");
            colors.put(".pattern/school/23", "#2B9EE6");
            colors.put(".pattern/school/24", "#D1FFEA");
            colors.put(".pattern/school/25", "#FFFF71");
        } else if (localName.equals("halloween")) {
            // halloween has 30 entries; many values are shared by several keys.
            colors = new LinkedHashMap<>();
            colors.put(".pattern/halloween/1", "#5C3E70");
            colors.put(".pattern/halloween/2", "#FA5923");
            colors.put(".pattern/halloween/3", "#BDA9F4");
            colors.put(".pattern/halloween/4", "#D4FFDD");
            colors.put(".pattern/halloween/5", "#84B647");
            colors.put(".pattern/halloween/6", "#FA5923");
            colors.put(".pattern/halloween/7", "#BDA9F4");
            colors.put(".pattern/halloween/8", "#8DC641");
            colors.put(".pattern/halloween/9", "#231F20");

            colors.put(".pattern/halloween/10", "#EDB637");
            colors.put(".pattern/halloween/11", "#5C3E70");
            colors.put(".pattern/halloween/12", "#EDB637");
            colors.put(".pattern/halloween/13", "#BEE5D2");
            colors.put(".pattern/halloween/14", "#371D49");
            colors.put(".pattern/halloween/15", "#BDA9F4");
            colors.put(".pattern/halloween/16", "#BDA9F4");
            colors.put(".pattern/halloween/17", "#FA5923");
            colors.put(".pattern/halloween/18", "#D4FFDD");
            colors.put(".pattern/halloween/19", "#EDB637");

            colors.put(".pattern/halloween/20", "#5C3E70");
            colors.put(".pattern/halloween/21", "#CDF9E4");
            colors.put(".pattern/halloween/22", "#513563");
            colors.put(".pattern/halloween/23", "#231F20");
            colors.put(".pattern/halloween/24", "#8E47B6");
            colors.put(".pattern/halloween/25", "#231F20");
            colors.put(".pattern/halloween/26", "#FA5923");
            colors.put(".pattern/halloween/27", "#231F20");
            colors.put(".pattern/halloween/28", "#5C3E70");
            colors.put(".pattern/halloween/29", "#D32E2E");
            colors.put(".pattern/halloween/30", "#D4FFDD");
        } else if (localName.equals("thanksgiving")) {
            // thanksgiving has 40 entries, the largest table here.
            colors = new LinkedHashMap<>();
            colors.put(".pattern/thanksgiving/1", "#DE6025");
            colors.put(".pattern/thanksgiving/2", "#4F2B2C");
            colors.put(".pattern/thanksgiving/3", "#A59F53");
            colors.put(".pattern/thanksgiving/4", "#4A2D1F");
            colors.put(".pattern/thanksgiving/5", "#FFF1D1");
            colors.put(".pattern/thanksgiving/6", "#3A2516");
            colors.put(".pattern/thanksgiving/7", "#8D4827");
            colors.put(".pattern/thanksgiving/8", "#FFDA9F");
            colors.put(".pattern/thanksgiving/9", "#500A2C");

            colors.put(".pattern/thanksgiving/10", "#A59F53");
            colors.put(".pattern/thanksgiving/11", "#8E5602");
            colors.put(".pattern/thanksgiving/12", "#22593F");
            colors.put(".pattern/thanksgiving/13", "#F2A400");
            colors.put(".pattern/thanksgiving/14", "#EADEB8");
            colors.put(".pattern/thanksgiving/15", "#798030");
            colors.put(".pattern/thanksgiving/16", "#500A2C");
            colors.put(".pattern/thanksgiving/17", "#F6D588");
            colors.put(".pattern/thanksgiving/18", "#F04F19");
            colors.put(".pattern/thanksgiving/19", "#500A2C");

            colors.put(".pattern/thanksgiving/20", "#AD3729");
            colors.put(".pattern/thanksgiving/21", "#DD5D22");
            colors.put(".pattern/thanksgiving/22", "#BA3B2B");
            colors.put(".pattern/thanksgiving/23", "#A69F51");
            colors.put(".pattern/thanksgiving/24", "#E9D831");
            colors.put(".pattern/thanksgiving/25", "#BEC140");
            colors.put(".pattern/thanksgiving/26", "#FF7D02");
            colors.put(".pattern/thanksgiving/27", "#FF7D02");
            colors.put(".pattern/thanksgiving/28", "#8D3100");
            colors.put(".pattern/thanksgiving/29", "#8E5602");

            colors.put(".pattern/thanksgiving/30", "#FFFDF1");
            colors.put(".pattern/thanksgiving/31", "#CCC364");
            colors.put(".pattern/thanksgiving/32", "#6D133E");
            colors.put(".pattern/thanksgiving/33", "#DF6127");
            colors.put(".pattern/thanksgiving/34", "#BC3D2C");
            colors.put(".pattern/thanksgiving/35", "#F2A400");
            colors.put(".pattern/thanksgiving/36", "#BA3B28");
            colors.put(".pattern/thanksgiving/37", "#E16329");
            colors.put(".pattern/thanksgiving/38", "#500A2C");
            colors.put(".pattern/thanksgiving/39", "#E58425");
            colors.put(".pattern/thanksgiving/40", "#BD3829");
        } else if (localName.equals("xmas")) {
            // xmas has 35 entries, numbered 1 to 35.
            colors = new LinkedHashMap<>();
            colors.put(".pattern/xmas/1", "#EE4F50");
            colors.put(".pattern/xmas/2", "#218E5F");
            colors.put(".pattern/xmas/3", "#B0F0E2");
            colors.put(".pattern/xmas/4", "#7D1527");
            colors.put(".pattern/xmas/5", "#22517D");
            colors.put(".pattern/xmas/6", "#B1F7FF");
            colors.put(".pattern/xmas/7", "#E8526C");
            colors.put(".pattern/xmas/8", "#7FD0C4");
            colors.put(".pattern/xmas/9", "#E7ADF5");

            colors.put(".pattern/xmas/10", "#851716");
            colors.put(".pattern/xmas/11", "#3E9DC9");
            colors.put(".pattern/xmas/12", "#A6CDCB");
            colors.put(".pattern/xmas/13", "#D5B65B");
            colors.put(".pattern/xmas/14", "#6B93C8");
            colors.put(".pattern/xmas/15", "#000000");
            colors.put(".pattern/xmas/16", "#2B3A41");
            colors.put(".pattern/xmas/17", "#209454");
            colors.put(".pattern/xmas/18", "#001D57");
            colors.put(".pattern/xmas/19", "#DCEDFF");

            colors.put(".pattern/xmas/20", "#FF6867");
            colors.put(".pattern/xmas/21", "#456194");
            colors.put(".pattern/xmas/22", "#2B3A41");
            colors.put(".pattern/xmas/23", "#763813");
            colors.put(".pattern/xmas/24", "#223842");
            colors.put(".pattern/xmas/25", "#014957");
            colors.put(".pattern/xmas/26", "#FF7D7C");
            colors.put(".pattern/xmas/27", "#542065");
            colors.put(".pattern/xmas/28", "#FFF6DC");
            colors.put(".pattern/xmas/29", "#020521");

            colors.put(".pattern/xmas/30", "#A6FEFF");
            colors.put(".pattern/xmas/31", "#000000");
            colors.put(".pattern/xmas/32", "#DF5151");
            colors.put(".pattern/xmas/33", "#274873");
            colors.put(".pattern/xmas/34", "#57172E");
            colors.put(".pattern/xmas/35", "#279266");
        } else if (localName.equals("hometime")) {
            // hometime has 20 entries, with hex values written in lowercase.
            colors = new LinkedHashMap<>();
            colors.put(".pattern/hometime/1", "#ffebb0");
            colors.put(".pattern/hometime/2", "#b8e57e");
            colors.put(".pattern/hometime/3", "#d46262");
            colors.put(".pattern/hometime/4", "#bd7fa4");
            colors.put(".pattern/hometime/5", "#b6747e");
            colors.put(".pattern/hometime/6", "#fcb7ca");
            colors.put(".pattern/hometime/7", "#ffca02");
            colors.put(".pattern/hometime/8", "#db787b");
            colors.put(".pattern/hometime/9", "#ae5da0");
            colors.put(".pattern/hometime/10", "#b0eafe");

            colors.put(".pattern/hometime/11", "#ffffff");
            colors.put(".pattern/hometime/12", "#fff45c");
            colors.put(".pattern/hometime/13", "#ffaba1");
            colors.put(".pattern/hometime/14", "#ffcfcf");
            colors.put(".pattern/hometime/15", "#252525");
            colors.put(".pattern/hometime/16", "#f2ffd1");
            colors.put(".pattern/hometime/17", "#a5caf6");
            colors.put(".pattern/hometime/18", "#ffdd89");
            colors.put(".pattern/hometime/19", "#ebb5b5");
            colors.put(".pattern/hometime/20", "#e4a325");
        } else if (localName.equals("vaporwave")) {
            // vaporwave has 20 entries, with hex values written in lowercase.
            colors = new LinkedHashMap<>();
            colors.put(".pattern/vaporwave/1", "#f02b8a");
            colors.put(".pattern/vaporwave/2", "#ff9000");
            colors.put(".pattern/vaporwave/3", "#9850f8");
            colors.put(".pattern/vaporwave/4", "#00ffca");
            colors.put(".pattern/vaporwave/5", "#00ffe4");
            colors.put(".pattern/vaporwave/6", "#ff00eb");
            colors.put(".pattern/vaporwave/7", "#00c0ff");
            colors.put(".pattern/vaporwave/8", "#000000");
            colors.put(".pattern/vaporwave/9", "#b1ff55");
            colors.put(".pattern/vaporwave/10", "#000000");

            colors.put(".pattern/vaporwave/11", "#005aff");
            colors.put(".pattern/vaporwave/12", "#ff0084");
            colors.put(".pattern/vaporwave/13", "#20d7d5");
            colors.put(".pattern/vaporwave/14", "#ffbc3a");
            colors.put(".pattern/vaporwave/15", "#00ff9c");
            colors.put(".pattern/vaporwave/16", "#ffda00");
            colors.put(".pattern/vaporwave/17", "#6e00ff");
            colors.put(".pattern/vaporwave/18", "#ff6000");
            colors.put(".pattern/vaporwave/19", "#90ff00");
            colors.put(".pattern/vaporwave/20", "#ffd200");
        }
        // Still null for any name not matched above, such as a downloaded group whose icon has no
        // table here.
        return colors;
    }

}
