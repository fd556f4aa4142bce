/*
 * Wraps a template or cell JSON object and reads every setting with the opt getters. A missing key
 * therefore yields a default (empty string, false or null) instead of an exception. A null object
 * is replaced by an empty one, so every getter works on it.
 */
package mobi.alriro.module_collage.core;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The settings of a template, or of one of its cells, as its JSON holds them. A template may
 * lock the border ("noPadding") and the corners ("noRound"). A cell may have a shape ("shape":
 * "shape", "special_shape" or "bezier"), with SVG masks ("pathMask"), or lines ("lineList": line
 * ids, "lineMap": "lineId-side"), and a plain ("basicDraw") or framed ("decorator") look.
 */
public class LayoutConfig {
    private final JSONObject data;
    private final String name;

    public LayoutConfig(JSONObject data) {
        this(data, null);
    }

    public LayoutConfig(JSONObject data, String name) {
        this.data = data == null ? new JSONObject() : data;
        this.name = name;
    }

    public JSONObject getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public boolean isShape() {
        // Only whether the key exists counts, whatever its value.
        return data.has("shape");
    }

    public String getShapeType() {
        return data.optString("shape");
    }

    public String getPathMaskJson() {
        JSONArray masks = data.optJSONArray("pathMask");
        // Without pathMask this returns the text of an empty JSON array, so the result can always
        // be parsed as an array.
        return masks == null ? "[]" : masks.toString();
    }

    public String getLineList() {
        return data.optString("lineList");
    }

    public JSONArray getLineMapJson() {
        // Unlike the other getters, this one returns null when lineMap is absent or is not an
        // array.
        return data.optJSONArray("lineMap");
    }

    public boolean hasBasicDraw() {
        return data.optBoolean("basicDraw");
    }

    public boolean hasDecorator() {
        return data.has("decorator");
    }

    public String getDecoratorType() {
        return data.optString("decorator");
    }

    public boolean hasNoPadding() {
        return data.optBoolean("noPadding");
    }

    public boolean hasNoRound() {
        return data.optBoolean("noRound");
    }

    public boolean isPaddingLocked() {
        // The two locks are plain aliases of noPadding and noRound.
        return hasNoPadding();
    }

    public boolean isRoundLocked() {
        return hasNoRound();
    }
}
