/*
 * Walks a template JSON object and feeds it to a LayoutCallback in a fixed order: base lines,
 * clone lines, items, then the extras. Missing arrays are skipped and missing values fall back to
 * defaults, so a partial template still reaches applyConfig.
 */
package mobi.alriro.module_collage.core.puzzle;

import android.graphics.Rect;

import org.json.JSONArray;
import org.json.JSONObject;

import mobi.alriro.module_collage.core.LayoutConfig;
import mobi.alriro.module_collage.core.PuzzleExtras;

/**
 * Reads a template: {"lines": [...], "cloneLines": [...], "items": [...], "extras": {...}}. A
 * line is {"id", "rect": [x1, y1, x2, y2]} (a base line may add "fixHor", "weight",
 * "parentWeight"); an item is {"id" (its index when absent), "rect": [left, top, right, bottom]}
 * plus the keys LayoutConfig reads. Lines come first, since shaped items are built from them.
 */
public class LayoutParser {

    public void parse(JSONObject json, LayoutCallback callback) {
        // A null template makes no callback at all, not even applyConfig.
        if (json == null) return;
        JSONArray lines = json.optJSONArray("lines");
        for (int i = 0; lines != null && i < lines.length(); i++) {
            JSONObject line = lines.optJSONObject(i);
            // A line without an id gets the empty string; weight and parentWeight default to 0 and
            // fixHor to false.
            callback.addBaseLine(line.optString("id"), rect(line), line.optBoolean("fixHor"),
                    (float) line.optDouble("weight", 0), (float) line.optDouble("parentWeight", 0));
        }
        JSONArray clones = json.optJSONArray("cloneLines");
        for (int i = 0; clones != null && i < clones.length(); i++) {
            JSONObject line = clones.optJSONObject(i);
            callback.addCloneLine(line.optString("id"), rect(line));
        }
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // Item ids fall back to the array index as text, so the third unnamed item is "2".
            callback.addLayoutItem(item.optString("id", String.valueOf(i)), rect(item), new LayoutConfig(item));
        }
        // Runs even when "extras" is absent, handing on a PuzzleExtras with default values.
        callback.applyConfig(extras(json.optJSONObject("extras")));
    }

    private static Rect rect(JSONObject o) {
        JSONArray r = o.optJSONArray("rect");
        // A missing rect gives an empty Rect; absent or non-numeric entries read as 0, and optInt
        // truncates fractions.
        return r == null ? new Rect() : new Rect(r.optInt(0), r.optInt(1), r.optInt(2), r.optInt(3));
    }

    private static PuzzleExtras extras(JSONObject o) {
        PuzzleExtras extras = new PuzzleExtras();
        if (o == null) return extras;
        // Flags default to false and counts to 0; scaleWH defaults to 1, and the names and mask
        // path default to null when absent.
        extras.setBlurBackground(o.optBoolean("blurBackground"))
                .setBlurImageNumber(o.optInt("blurImageNumber"))
                .setCircular(o.optBoolean("circular"))
                .setImageBackground(o.optBoolean("imageBackground"))
                .setMaskImage(o.optBoolean("maskImage"))
                .setShadowSelected(o.optBoolean("shadowSelected"))
                .setOverlap(o.optBoolean("overlap"))
                .setRotated(o.optBoolean("rotated"))
                .setFlipped(o.optBoolean("flipped"))
                .setScaleWH((float) o.optDouble("scaleWH", 1))
                .setNoSupportScale(o.optString("noSupportScale", null))
                .setBackgroundName(o.optString("backgroundName", null))
                .setImageBgName(o.optString("imageBgName", null));
        extras.setMaskImagePath(o.optString("maskImagePath", null));
        return extras;
    }
}
