/*
 * Describes one frame item read from json and fills in its missing thumbnail and art from its id.
 * Call initFrameSample before getSample or getDrawbeans for items whose json leaves those out;
 * until then they return null.
 */
package midatix.github.com.base_libs.bean;

import java.io.Serializable;
import java.util.ArrayList;

import mobi.alriro.newsticker.frame.FrameManager;

/**
 * One frame of a frame set (a frame banner's frameBeans in json/framer/frame_item.json): its id,
 * its thumbnail, whether it ships in the assets or is downloaded, whether it is a pro frame, and
 * its art.
 */
public class NewFrameItemBean implements Serializable {
    private int id;
    private String sample;
    private boolean local;
    private boolean pro;
    private ArrayList<Frambean> drawbeans;

    public int getId() {
        return id;
    }

    /** The thumbnail: an asset path for a local frame, a storage path for a remote one. */
    public String getSample() {
        return sample;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isPro() {
        return pro;
    }

    public ArrayList<Frambean> getDrawbeans() {
        return drawbeans;
    }

    /**
     * Fills what the json leaves out from the frame id: the thumbnail framer/sample/<id>.png and
     * the art that FrameManager holds for the id.
     */
    public void initFrameSample() {
        // A thumbnail given in the json is kept; id 12 with none gets framer/sample/12.png.
        if (sample == null) {
            sample = "framer/sample/" + id + ".png";
        }
        if (drawbeans == null) {
            // Only when the json gave no art; FrameManager is asked with the id as a string.
            drawbeans = FrameManager.getInstance().getFrames(String.valueOf(id));
        }
    }
}
