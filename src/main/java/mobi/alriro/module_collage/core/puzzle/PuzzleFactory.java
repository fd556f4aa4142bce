/*
 * Builds a template at CollageConfig's width, then stretches each cell's rect vertically by height
 * over width, so the square layout fills the collage.
 */
package mobi.alriro.module_collage.core.puzzle;

import android.content.Context;
import android.graphics.RectF;

import mobi.alriro.module_collage.core.CollageConfig;
import mobi.alriro.module_collage.core.layout.BaseLayoutItem;
import mobi.alriro.module_collage.core.layout.BezierPuzzleView;

/**
 * Builds a template at the collage's size: the square template is laid out across the collage's
 * width, then stretched to its height.
 */
public class PuzzleFactory extends PuzzleBuilder {

    public PuzzleFactory(Context context) {
        super(context, (int) CollageConfig.width);
    }

    @Override
    public PuzzleLayout build() {
        PuzzleLayout puzzle = getPuzzle();
        // A zero width gives 1, so nothing is stretched; a collage 1000 wide and 1500 high gives
        // 1.5.
        float scale = CollageConfig.width == 0 ? 1 : CollageConfig.height / CollageConfig.width;
        if (scale != 1) {
            RectF rect = new RectF();
            for (BaseLayoutItem item : puzzle.getImageLayouts()) {
                item.getLocationRect(rect);
                // The x factor stays 1; only the vertical direction takes the scale.
                CollageConfig.getInstance().scaleRect(rect, 1, scale);
                item.setLocationRect(rect);
                // Shaped cells are also given the factor through scaleHeight.
                if (item instanceof BezierPuzzleView) ((BezierPuzzleView) item).scaleHeight(scale);
            }
        }
        return puzzle;
    }
}
