/*
 * A LayoutParser in which create is another name for parse, with the same order and defaults.
 */
package mobi.alriro.module_collage.core.puzzle;

import org.json.JSONObject;

/** The template parser, under the name the editor uses to build the collage it shows. */
public class PuzzleCreator extends LayoutParser {

    public void create(JSONObject json, LayoutCallback callback) {
        parse(json, callback);
    }
}
