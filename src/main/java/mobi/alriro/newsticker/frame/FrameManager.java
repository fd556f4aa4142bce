/*
 * Loads a table of frame draw beans from a bundled JSON asset and builds two ordered lists of
 * frame entries from it, one through initFirstGroup and one through initSecondGroup. The class
 * serves both as the singleton holder created by getInstance and as the type of each entry, which
 * records an id, an image name, its beans and flags. Construction reads the asset map once and
 * fills both lists in a fixed order. For entries marked as needing an update, it then checks the
 * downloaded file list on disk and clears the mark when every listed file exists.
 */
package mobi.alriro.newsticker.frame;

import android.content.res.AssetManager;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.bean.Frambean;
import midatix.github.com.base_libs.download.ResourceDownloader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FrameManager {

    public static String frameAdShowKey = "frameradshow";

    /**
     * Entries built by initFirstGroup; stays null when the asset map is missing or empty.
     */
    private List<FrameManager> topFrames;

    /**
     * Entries built by initSecondGroup, under the same rule as topFrames.
     */
    private List<FrameManager> bottomFrames;

    /**
     * Frame id; also the key looked up in frameMap as a string and the folder name under /.framer/
     * in the update check.
     */
    private int frameId;

    private String imageName;

    private ArrayList<Frambean> frameBeans;

    /**
     * Parsed asset table, keyed by frame id as a string; loaded once by loadFrameMap and shared by
     * both groups.
     */
    private Map<String,ArrayList<Frambean>> frameMap;

    /**
     * Lazily created by the synchronized getInstance, so two threads asking at once still get a
     * single instance.
     */
    private static FrameManager instance = null;

    /**
     * Set from the argument only by the three-argument constructor; the other two set it false, so
     * only those entries go through the on-disk check.
     */
    private boolean needUpdate;

    /**
     * True for entries from the three-argument constructor, taken from the argument in the
     * five-argument one, and false for the two-argument one.
     */
    private boolean sticky;

    private boolean loaded;

    /**
     * initFirstGroup runs before initSecondGroup; the first loads frameMap and the second reuses
     * it, because loadFrameMap reads only while the map is null.
     */
    private FrameManager() {
        initFirstGroup();
        initSecondGroup();

    }

    /**
     * Entry constructor used with needUpdate set true in both groups; it also marks the entry
     * sticky.
     */
    public FrameManager(int frameId, ArrayList<Frambean> frameBeans, boolean needUpdate){
        this.frameId = frameId;
        imageName = frameId + ".png";
        this.frameBeans = frameBeans;
        this.needUpdate = needUpdate;
        this.sticky = true;
    }

    /**
     * Entry constructor for tinted frames: tintColor and colorHex are kept with the entry, and
     * needUpdate starts false.
     */
    public FrameManager(int frameId, ArrayList<Frambean> frameBeans, boolean sticky, boolean tintColor, String colorHex){
        this.frameId = frameId;
        imageName = frameId + ".png";
        this.frameBeans = frameBeans;
        this.needUpdate = false;
        this.sticky = sticky;
        this.tintColor = tintColor;
        this.colorHex = colorHex;
    }

    /**
     * Plain entry constructor: id 0 maps to noframer.png, so (0, null) gives the no-frame entry,
     * while for example id 52 gives 52.png.
     */
    public FrameManager(int frameId, ArrayList<Frambean> frameBeans) {
        this.frameId = frameId;
		if(frameId == 0){
			imageName = "noframer.png";
		}else{
			imageName = frameId + ".png";
		}

        this.frameBeans = frameBeans;
        this.needUpdate = false;
        this.sticky = false;
    }

    private boolean tintColor;
    private String colorHex;

    public static synchronized FrameManager getInstance(){
        if(instance == null){
            instance = new FrameManager();
        }
        return instance;
    }

    /**
     * Looks up frameMap by key; the keys are frame ids as strings such as "105", and an unknown
     * key gives null.
     */
    public ArrayList<Frambean> getFrames(String imageName){
        return frameMap.get(imageName);
    }

    /**
     * All failures are caught and printed, so a bad asset leaves topFrames null instead of
     * aborting construction.
     */
    private void initFirstGroup(){
        try{
            loadFrameMap();
            // With no map, no entries are built and topFrames stays null.
            if(frameMap == null || frameMap.size() == 0){
                return;
            }
            topFrames = new ArrayList<>();
            // The no-frame entry is added first, so it sits at position 0; the order of the
            // following adds is the list order.
            topFrames.add(new FrameManager(0, null));
            topFrames.add(new FrameManager(105, frameMap.get("105")));
            topFrames.add(new FrameManager(106, frameMap.get("106")));
            topFrames.add(new FrameManager(52, frameMap.get("52")));
            topFrames.add(new FrameManager(56, frameMap.get("56")));
            topFrames.add(new FrameManager(55, frameMap.get("55")));
            topFrames.add(new FrameManager(53, frameMap.get("53")));



            // Entries from here on are built with needUpdate true, so they are the ones the check
            // below examines, apart from the tinted ones.
            topFrames.add(new FrameManager(68, frameMap.get("68"), true));
            topFrames.add(new FrameManager(69, frameMap.get("69"), true));
            topFrames.add(new FrameManager(70, frameMap.get("70"), true));
            topFrames.add(new FrameManager(15, frameMap.get("15"), true));
            topFrames.add(new FrameManager(32, frameMap.get("32"), true));
            topFrames.add(new FrameManager(18, frameMap.get("18"), true));
            topFrames.add(new FrameManager(16, frameMap.get("16"), true));
            topFrames.add(new FrameManager(9, frameMap.get("9"), true));
            topFrames.add(new FrameManager(10, frameMap.get("10"), true));
            topFrames.add(new FrameManager(57, frameMap.get("57"), true));
            topFrames.add(new FrameManager(51, frameMap.get("51"), true));
            topFrames.add(new FrameManager(50, frameMap.get("50"), true));
            topFrames.add(new FrameManager(39, frameMap.get("39"), true));
            topFrames.add(new FrameManager(40, frameMap.get("40"), true));
            topFrames.add(new FrameManager(34, frameMap.get("34"), true));
            topFrames.add(new FrameManager(11, frameMap.get("11"), true));
            topFrames.add(new FrameManager(12, frameMap.get("12"), true));
            // These four share one tint color and start with needUpdate false, so the check below
            // skips them.
            topFrames.add(new FrameManager(17, frameMap.get("17"), true, true, "#F180BC"));
            topFrames.add(new FrameManager(42, frameMap.get("42"), true, true, "#F180BC"));
            topFrames.add(new FrameManager(19, frameMap.get("19"), true, true, "#F180BC"));
            topFrames.add(new FrameManager(24, frameMap.get("24"), true, true, "#F180BC"));
            topFrames.add(new FrameManager(59, frameMap.get("59"), true));
            topFrames.add(new FrameManager(58, frameMap.get("58"), true));
            topFrames.add(new FrameManager(60, frameMap.get("60"), true));
            topFrames.add(new FrameManager(54, frameMap.get("54"), true));
            topFrames.add(new FrameManager(25, frameMap.get("25"), true));
            topFrames.add(new FrameManager(41, frameMap.get("41"), true));
            topFrames.add(new FrameManager(7, frameMap.get("7"), true));
            topFrames.add(new FrameManager(31, frameMap.get("31"), true));
            topFrames.add(new FrameManager(20, frameMap.get("20"), true));
            topFrames.add(new FrameManager(21, frameMap.get("21"), true));
            topFrames.add(new FrameManager(23, frameMap.get("23"), true));
            topFrames.add(new FrameManager(14, frameMap.get("14"), true));
            topFrames.add(new FrameManager(22, frameMap.get("22"), true));
            topFrames.add(new FrameManager(36, frameMap.get("36"), true));
            topFrames.add(new FrameManager(8, frameMap.get("8"), true));
            topFrames.add(new FrameManager(26, frameMap.get("26"), true));




            // a frame still needs an update when its file list is missing or a listed file is absent
            try {
                for (FrameManager frame : topFrames) {
                    // Entries without the flag keep it false and are not checked.
                    if (frame.needUpdate) {
                        try {
                            int framerId = frame.frameId;
                            // ResourceDownloader supplies the path of this frame's saved file
                            // list; a list that reads as null keeps the flag set.
                            String jsonPathName = ResourceDownloader.getFramerJsonPath(String.valueOf(framerId));
                            String json = FileUtils.readFile(jsonPathName);
                            if (json != null) {
                                Type type = new TypeToken<List<String>>() {
                                }.getType();
                                List<String> content = new Gson().fromJson(json, type);
                                // Each listed file sets the flag false when found and true, with
                                // an early break, when not, so the result is false only when all
                                // exist; an empty list leaves it true. Example: files a and b with
                                // b missing ends true.
                                for (String fileName : content) {
                                    File file = new File(ResourceDownloader.getFilePath("/.framer/" +
                                            framerId + "/" + fileName));
                                    if(!file.exists()){
                                        frame.setNeedUpdate(true);
                                        break;
                                    }else{
                                        frame.setNeedUpdate(false);
                                    }
                                }
                            }else{
                                frame.setNeedUpdate(true);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same steps as initFirstGroup for the second list: reuse or load the map, add entries in a
     * fixed order, then check flagged entries on disk.
     */
    private void initSecondGroup(){
        try{
            loadFrameMap();
            if(frameMap == null || frameMap.size() == 0){
                return;
            }
            bottomFrames = new ArrayList<>();
            // Again the no-frame entry comes first, at position 0.
            bottomFrames.add(new FrameManager(0, null));
            bottomFrames.add(new FrameManager(1, frameMap.get("1")));
            bottomFrames.add(new FrameManager(6, frameMap.get("6")));
            bottomFrames.add(new FrameManager(2, frameMap.get("2")));
            bottomFrames.add(new FrameManager(4, frameMap.get("4")));



            // From here entries are built with needUpdate true, except the three tinted ones
            // further down.
            bottomFrames.add(new FrameManager(100, frameMap.get("100"), true));
            bottomFrames.add(new FrameManager(101, frameMap.get("101"), true));
            bottomFrames.add(new FrameManager(79, frameMap.get("79"), true));
            bottomFrames.add(new FrameManager(80, frameMap.get("80"), true));
            bottomFrames.add(new FrameManager(81, frameMap.get("81"), true));
            bottomFrames.add(new FrameManager(82, frameMap.get("82"), true));
            bottomFrames.add(new FrameManager(83, frameMap.get("83"), true));
            bottomFrames.add(new FrameManager(94, frameMap.get("94"), true));
            bottomFrames.add(new FrameManager(96, frameMap.get("96"), true));
            bottomFrames.add(new FrameManager(97, frameMap.get("97"), true));
            bottomFrames.add(new FrameManager(98, frameMap.get("98"), true));
            bottomFrames.add(new FrameManager(99, frameMap.get("99"), true));
            bottomFrames.add(new FrameManager(5, frameMap.get("5"), true));
            bottomFrames.add(new FrameManager(3, frameMap.get("3"), true));
            bottomFrames.add(new FrameManager(29, frameMap.get("29"), true));
            bottomFrames.add(new FrameManager(27, frameMap.get("27"), true));
            bottomFrames.add(new FrameManager(28, frameMap.get("28"), true));
            bottomFrames.add(new FrameManager(78, frameMap.get("78"), true));
            bottomFrames.add(new FrameManager(30, frameMap.get("30"), true));
            bottomFrames.add(new FrameManager(33, frameMap.get("33"), true));
            bottomFrames.add(new FrameManager(35, frameMap.get("35"), true));
            bottomFrames.add(new FrameManager(37, frameMap.get("37"), true));
            bottomFrames.add(new FrameManager(75, frameMap.get("75"), true));
            bottomFrames.add(new FrameManager(76, frameMap.get("76"), true));
            bottomFrames.add(new FrameManager(77, frameMap.get("77"), true));
            bottomFrames.add(new FrameManager(71, frameMap.get("71"), true));
            bottomFrames.add(new FrameManager(72, frameMap.get("72"), true));
            bottomFrames.add(new FrameManager(73, frameMap.get("73"), true));
            bottomFrames.add(new FrameManager(74, frameMap.get("74"), true));
            bottomFrames.add(new FrameManager(64, frameMap.get("64"), true));
            bottomFrames.add(new FrameManager(65, frameMap.get("65"), true));
            bottomFrames.add(new FrameManager(66, frameMap.get("66"), true));
            bottomFrames.add(new FrameManager(67, frameMap.get("67"), true));
            // Tinted entries share this color and start with needUpdate false.
            bottomFrames.add(new FrameManager(13, frameMap.get("13"), true, true, "#F98282"));
            bottomFrames.add(new FrameManager(43, frameMap.get("43"), true, true, "#F98282"));
            bottomFrames.add(new FrameManager(45, frameMap.get("45"), true, true, "#F98282"));
            bottomFrames.add(new FrameManager(61, frameMap.get("61"), true));
            bottomFrames.add(new FrameManager(62, frameMap.get("62"), true));
            bottomFrames.add(new FrameManager(63, frameMap.get("63"), true));
            bottomFrames.add(new FrameManager(44, frameMap.get("44"), true));
            bottomFrames.add(new FrameManager(46, frameMap.get("46"), true));
            bottomFrames.add(new FrameManager(47, frameMap.get("47"), true));
            bottomFrames.add(new FrameManager(49, frameMap.get("49"), true));
            bottomFrames.add(new FrameManager(48, frameMap.get("48"), true));

            // a frame still needs an update when its file list is missing or a listed file is absent
            try {
                // Same on-disk check as in the first group, with the same outcome rules.
                for (FrameManager frame : bottomFrames) {
                    if (frame.needUpdate) {
                        try {
                            int framerId = frame.frameId;
                            String jsonPathName = ResourceDownloader.getFramerJsonPath(String.valueOf(framerId));
                            String json = FileUtils.readFile(jsonPathName);
                            if (json != null) {
                                Type type = new TypeToken<List<String>>() {
                                }.getType();
                                List<String> content = new Gson().fromJson(json, type);
                                for (String fileName : content) {
                                    File file = new File(ResourceDownloader.getFilePath("/.framer/" +
                                            framerId + "/" + fileName));
                                    if(!file.exists()){
                                        frame.setNeedUpdate(true);
                                        break;
                                    }else{
                                        frame.setNeedUpdate(false);
                                    }
                                }
                            }else{
                                frame.setNeedUpdate(true);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the asset only while frameMap is null; after a failure the map stays null, and the
     * next call tries again.
     */
    private void loadFrameMap(){
        try {
            if(frameMap == null) {
                StringBuilder stringBuilder = new StringBuilder();
                AssetManager assets = AppUtils.appContext.getAssets();
                InputStreamReader inputStreamReader = new InputStreamReader(assets.open(
                        "json/framer/" + "framerRefresh.json"));
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                // Lines are joined without separators, which JSON parsing accepts because line
                // breaks between tokens are only whitespace.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                String json = stringBuilder.toString();
                inputStreamReader.close();
                bufferedReader.close();
                // The TypeToken keeps the generic map type so Gson builds lists of Frambean rather
                // than untyped maps.
                Type type = new TypeToken<Map<String, ArrayList<Frambean>>>() {
                }.getType();
                frameMap = parseJson(json, type);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Used by the update check on entries; there, true means the frame's listed files are not all
     * present on disk.
     */
    public void setNeedUpdate(boolean needUpdate){
        this.needUpdate = needUpdate;
    }

    public boolean isLoaded(){
        return loaded;
    }


    /**
     * Generic Gson helper; the result type is whatever the caller's variable expects, so a
     * mismatch with the given Type shows up only as a ClassCastException where the value is used.
     */
    public static <T> T parseJson(String content, Type type) {
        Gson gson = new Gson();
        return gson.fromJson(content, type);
    }
}
