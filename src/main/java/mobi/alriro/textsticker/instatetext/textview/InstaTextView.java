/*
 * Wraps an EditTextView, filling the whole overlay, and relays its events to a host through
 * FinishEditTextCall. editText binds a StyledText and shows the editor, closeEditView hides it and
 * reports findshEditing, and onEditFinished reports closeInstaTextView. All three "showing"
 * queries read the editor's visibility. The typeface list is static, so every instance shares it,
 * and setTfList swaps the whole list.
 */
package mobi.alriro.textsticker.instatetext.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import midatix.github.com.base_libs.Utils.StyledText;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.instatetext.edit.EditTextView;
import mobi.alriro.textsticker.instatetext.edit.FontListAdapter;
import mobi.alriro.textsticker.instatetext.edit.TextFixedView;

/**
 * The old-style text editor that an editor lays over its sticker canvas for one text sticker: an
 * EditTextView (keyboard, fonts, colours) bound to the sticker's StyledText. The host hears
 * through FinishEditTextCall when editing ends (findshEditing), when the overlay is closed
 * (closeInstaTextView), when it starts, and when the user wants to add a font file. Also keeps
 * the app's typefaces, entry i for FontManager font i.
 */
public class InstaTextView extends FrameLayout {
    /**
     * Shared by every instance. setTfList replaces the reference rather than copying entries in.
     */
    private static List<Typeface> tfList = new ArrayList<>();
    private EditTextView editTextView;
    private FinishEditTextCall finishCall;

    /**
     * fromEdit is only handed to the EditTextView.
     */
    public InstaTextView(Context context, boolean fromEdit) {
        super(context);
        editTextView = new EditTextView(context, fromEdit);
        editTextView.setInstaTextView(this);
        addView(editTextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Requests to add a font go up to the host. With no host set they are dropped.
        editTextView.setaddfont(new FontListAdapter.FontAddListener() {
            @Override
            public void addfont() {
                if (finishCall != null) {
                    finishCall.addfont();
                }
            }
        });
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    public void setFinishEditTextCall(FinishEditTextCall finishCall) {
        this.finishCall = finishCall;
    }

    /** Opens the keyboard on the sticker's text. */
    public void editText(StyledText textDrawer) {
        // The text is given to the editor first and the drawer second. Only then is the editor
        // shown and startEditing reported.
        editTextView.settext(textDrawer);
        editTextView.setTextDrawer(textDrawer, true);
        editTextView.setVisibility(VISIBLE);
        if (finishCall != null) {
            finishCall.startEditing();
        }
    }

    public void setTextDrawer(StyledText textDrawer) {
        // Behaves the same as editText, startEditing report included.
        editText(textDrawer);
    }

    public TextFixedView getShowTextView() {
        // The preview lives inside the editor's layout under editText1. The cast fails if that id
        // names another kind of view.
        return (TextFixedView) editTextView.findViewById(R.id.editText1);
    }

    /** The edited text is already in the sticker's StyledText: only its canvas is redrawn. */
    public void addText(StyledText textDrawer) {
        // textDrawer is not read. The call only shows and invalidates the preview's sticker
        // canvas.
        getShowTextView().onHide();
    }

    /**
     * Hides the editor before telling the host, so isShowing is already false when findshEditing
     * runs.
     */
    public void closeEditView() {
        editTextView.setVisibility(INVISIBLE);
        if (finishCall != null) {
            finishCall.findshEditing();
        }
    }

    /**
     * Leaves visibility alone and only tells the host to close the overlay.
     */
    public void onEditFinished() {
        if (finishCall != null) {
            finishCall.closeInstaTextView();
        }
    }

    /**
     * isEditing and isTextShowing below return this same value.
     */
    public boolean isShowing() {
        return editTextView.getVisibility() == VISIBLE;
    }

    public boolean isEditing() {
        return isShowing();
    }

    public boolean isTextShowing() {
        return isShowing();
    }

    /** Reloads the font list, after fonts were bought or removed. */
    public void refresh() {
        editTextView.refreshFonts();
    }

    /** Reloads the font list after count fonts were added from storage. */
    public void addEmoji(int count) {
        editTextView.refreshFontsAt(count);
    }

    /**
     * Reaches refreshFontsAt through addEmoji.
     */
    public void setFontIndex(int count) {
        addEmoji(count);
    }

    /**
     * Empties the overlay. editTextView stays referenced by the field after its removal.
     */
    public void release() {
        editTextView.setVisibility(INVISIBLE);
        removeAllViews();
    }

    public interface FinishEditTextCall {
        void findshEditing();

        void closeInstaTextView();

        void addfont();

        void startEditing();
    }

    public interface FinishEditListener extends FinishEditTextCall {
    }
}
