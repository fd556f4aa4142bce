/*
 * Receives two button-state flags whenever PaintSticker reports its undo state.
 */
package midatix.github.com.base_libs.sticker;

public interface UndoStateListener {
    void btshow(boolean undo, boolean redo);
}
