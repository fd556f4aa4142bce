/*
 * A PuzzleLayoutBuilder for a given size whose build returns the puzzle it holds, unchanged.
 */
package mobi.alriro.module_collage.core.puzzle;

import android.content.Context;

/** A PuzzleLayoutBuilder that hands on what it built from build(). */
public class PuzzleBuilder extends PuzzleLayoutBuilder {

    public PuzzleBuilder(Context context, int size) {
        super(context, size);
    }

    public PuzzleLayout build() {
        return getPuzzle();
    }
}
