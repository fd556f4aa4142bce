/*
 * Receiver of a parsed template. LayoutParser calls addBaseLine for each line, then addCloneLine,
 * then addLayoutItem, and applyConfig last, all with rects in template units, so implementers can
 * rely on lines arriving before the items built from them.
 */
package mobi.alriro.module_collage.core.puzzle;

import android.graphics.Rect;

import java.util.List;

import mobi.alriro.module_collage.core.LayoutConfig;
import mobi.alriro.module_collage.core.PuzzleExtras;

/** What a template parser hands on, part by part, in template units. */
public interface LayoutCallback {
    void addBaseLine(String id, Rect line, boolean fixHor, float weight, float parentWight);

    void addCloneLine(String id, Rect rect);

    void addLayoutItem(String id, Rect rect, LayoutConfig parms);

    void addPlaceholder(String id, Rect rect);

    void addPlaceholderText(String id, Rect rect, String text);

    void addPlaceholderLists(String type, List<String> rects, List<String> texts);

    void addEmptyLine(String id, Rect rect);

    void addEmptyLineText(String id, Rect rect, String text);

    void addEmptyLineLists(String type, List<String> rects, List<String> texts);

    void applyConfig(PuzzleExtras extras);
}
