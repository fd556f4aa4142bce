/*
 * Plain holder pairing a background image's name with an enabled flag.
 */
package mobi.alriro.module_bgview.newbgview;

public class BgImageInfo {
    public String name;
    public boolean enabled;

    public BgImageInfo(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
