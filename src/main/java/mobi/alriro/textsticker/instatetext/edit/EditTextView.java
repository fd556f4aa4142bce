/*
 * Text editor that switches between typing in an EditText with the soft keyboard and previewing
 * the result in a TextFixedView while a font list or color panel is open. The bottom buttons and
 * their image twins share listeners that call hideBottomPanels and then setEditMode to swap which
 * of the two text views is shown. A caller loads a StyledText with setTextDrawer and sets the
 * owner with setInstaTextView. commitText hands the edited drawer back to that owner, while
 * notifyEditDone only closes the editor. The static heights are shared by every instance and
 * decide how onSizeChanged splits the space.
 */
package mobi.alriro.textsticker.instatetext.edit;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.StyledText;
import midatix.github.com.base_libs.Utils.ViewUtils;

import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.instatetext.color.SetColorView;
import mobi.alriro.textsticker.instatetext.textview.InstaTextView;
import mobi.alriro.textsticker.instatetext.utils.SelectorImageView;

/**
 * This class is view that can edit text.
 */
public class EditTextView extends FrameLayout {
	private Context context;
	private EditText editText;
	public View bottomKeyView;
	public View bottomTypefaceView;
	public View bottomColorView;
	public View bottomFinishView;
	private FontListAdapter fontAdapter;
	private InputMethodManager inputMethodManager;
	private TextFixedView textView;
	public View cancelView;
	public View sureView;
	public View keyboardLayout;
	private SelectorImageView keyImage;
	private SelectorImageView typefaceImage;
	private SelectorImageView colorImage;
	/**
	 * Used to delay selection updates and layout work until after the current event has been
	 * handled.
	 */
	private Handler handler = new Handler();
	/**
	 * True while the keyboard is meant to be up. hideBottomPanels clears it; setEditMode(true) and
	 * setTextDrawer set it. onSizeChanged resizes the panels only while it is true.
	 */
	private boolean keyboardShown = true;

	private ListView fontListView;
	private RelativeLayout bgLayout;
	private SetColorView colorView;
	private FrameLayout listLayout;
	public FrameLayout editLayout;
	/**
	 * Static, so one measurement is shared by all instances. It stays 0 until the first confirm
	 * click measures it, and while it is 0 onSizeChanged uses the view's own height instead.
	 */
	public static int keyboardHeight = 0;
	/**
	 * This file only reads fullHeight and never assigns it. It is compared with the edit field's
	 * height, and it is the total that onSizeChanged splits between the edit and list areas.
	 */
	public static int fullHeight = 0;
	public static int windowHeight = 0;
	private ImageView shopImage;
	private FontListAdapter.FontAddListener fontListener;
	private View alignLayout;
	private SelectorImageView alignLeftButton;
	private SelectorImageView alignCenterButton;
	private SelectorImageView alignRightButton;
	private InstaTextView instaTextView;
	/**
	 * Each align listener applies its alignment to the preview at once, but updates the three
	 * toggle states 100 ms later through the handler, leaving exactly one of them selected.
	 */
	private OnClickListener alignLeftClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			textView.setTextAlign(StyledText.Alignment.LEFT);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					alignLeftButton.setSelected(true);
					alignCenterButton.setSelected(false);
					alignRightButton.setSelected(false);
				}
			}, 100);
		}
	};
	private OnClickListener alignCenterClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			textView.setTextAlign(StyledText.Alignment.CENTER);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					alignLeftButton.setSelected(false);
					alignCenterButton.setSelected(true);
					alignRightButton.setSelected(false);
				}
			}, 100);
		}
	};
	private OnClickListener alignRightClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			textView.setTextAlign(StyledText.Alignment.RIGHT);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					alignLeftButton.setSelected(false);
					alignCenterButton.setSelected(false);
					alignRightButton.setSelected(true);
				}
			}, 100);
		}
	};

	/**
	 * When fromEdit is true and the user cancels, the editor closes through notifyEditDone instead
	 * of restoring originalText. The typeface and color buttons reset it to false.
	 */
	public EditTextView(Context context, boolean fromEdit) {
		super(context);
		this.context = context;
		this.fromEdit = fromEdit;
		initViews();
	}

	boolean fromEdit=false;
	View rootView;
	/**
	 * Snapshot of the field's content taken when typing starts. Cancel restores it, and an empty
	 * snapshot makes cancel close the editor.
	 */
	String originalText ="";
	/**
	 * Always reports the touch as handled, so touches that reach this view do not fall through to
	 * views beneath it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return true;
	}

	/**
	 * Inflates the layout into this view, looks up every child and wires the button listeners. It
	 * then sets up the color, font and alignment helpers, which need rootView and the views found
	 * above.
	 */
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView=inflater.inflate(R.layout.edit_text_view, this);
		editLayout = (FrameLayout) rootView
				.findViewById(R.id.edit_layout);
		listLayout = (FrameLayout) rootView.findViewById(R.id.list_layout);
		editText = (EditText) rootView.findViewById(R.id.myet);
		// Default typeface for the edit field, loaded from the app's assets.
		editText.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"text_fonts/Roboto.ttf"));
		alignLayout = rootView.findViewById(R.id.alignll);
		alignLayout.setVisibility(GONE);
		bottomKeyView = rootView.findViewById(R.id.bottom_key);
		bottomTypefaceView = rootView.findViewById(R.id.bottom_typeface);
		bottomColorView = rootView.findViewById(R.id.bottom_color);
		bottomFinishView = rootView.findViewById(R.id.bottom_finish);
		bottomFinishView.setVisibility(INVISIBLE);
		fontListView = (ListView) rootView.findViewById(R.id.font_list_view);
		shopImage = (ImageView) rootView.findViewById(R.id.shop);
		textView = (TextFixedView) rootView.findViewById(R.id.editText1);
		keyImage = (SelectorImageView) rootView.findViewById(R.id.image_key);
		keyImage.loadImage();
		typefaceImage = (SelectorImageView) rootView
				.findViewById(R.id.image_typeface);
		typefaceImage.loadImage();
		colorImage = (SelectorImageView) rootView
				.findViewById(R.id.image_color);
		colorImage.loadImage();
		// This cancel listener is replaced 500 ms later by the one registered in the delayed block
		// at the end of this method.
		cancelView = rootView.findViewById(R.id.etcancle);
		sureView = rootView.findViewById(R.id.etsure);
		keyboardLayout = rootView.findViewById(R.id.etll);
		cancelView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishEditing(false);

			}
		});
		ViewUtils.adaptView(keyboardLayout);

		inputMethodManager = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Switches to typing mode only when not already in it. It copies the preview's current
		// typeface into the edit field so typed text looks like the result.
		OnClickListener keyClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!bottomKeyView.isSelected()) {
					hideBottomPanels();
					editText.setTypeface(textView.getTextDrawer().getTypeface());
					bottomKeyView.setSelected(true);
					setEditMode(true);
				}
			}
		};

		// Leaving the keyboard for the font list clears fromEdit, so a later cancel restores
		// originalText instead of closing the editor.
		OnClickListener typefaceClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				fromEdit = false;
				if (!bottomTypefaceView.isSelected()) {
					hideBottomPanels();
					setEditMode(false);
					fontListView.setVisibility(View.VISIBLE);
					shopImage.setVisibility(View.VISIBLE);
					bottomTypefaceView.setSelected(true);
				}
			}
		};

		OnClickListener finishClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				commitText();
			}
		};
		// Kept in a field because finishEditing reuses it to open the color panel after each edit.
		// Each call also clears fromEdit.
		colorClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				fromEdit = false;
				if (!bottomColorView.isSelected()) {
					hideBottomPanels();
					setEditMode(false);
					bgLayout.setVisibility(View.VISIBLE);
					bottomColorView.setSelected(true);
				}
			}
		};
		bottomKeyView.setOnClickListener(keyClickListener);
		bottomTypefaceView.setOnClickListener(typefaceClickListener);
		bottomFinishView.setOnClickListener(finishClickListener);
		bottomColorView.setOnClickListener(colorClickListener);
		keyImage.setOnClickListener(keyClickListener);
		typefaceImage.setOnClickListener(typefaceClickListener);
		bottomFinishView.setOnClickListener(finishClickListener);
		colorImage.setOnClickListener(colorClickListener);
		// bgLayout is looked up in initBgAndColor, so the color listener above works only once
		// this call has run.
		initBgAndColor();
		initFontList();
		initAlignButtons();
		originalText = editText.getText().toString();
		shopImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.startShopActivity(context, 3);
			}
		});
		editText.requestFocus();
		 // After 500 ms, installs the confirm listener and swaps in a cancel listener that closes
		 // the editor outright when there was no text to return to.
		 postDelayed(new Runnable() {
			@Override
			public void run() {
				if (sureView != null) {
					sureView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							com.debug.log.Logger.log("" + originalText);
							// Measures keyboardHeight only while it is still 0 and the field is
							// shorter than fullHeight. The value is the field height plus the
							// button row; e.g. a 900 px field and a 120 px row give 1020.
							if (keyboardHeight == 0
									&& editText.getHeight() != fullHeight) {
								keyboardHeight = editText.getHeight();
								keyboardHeight = keyboardHeight + keyboardLayout.getHeight();
							}
							// Confirming with an empty field closes the editor without touching
							// the preview. Otherwise finishEditing(true) copies the text over.
							if (TextUtils.isEmpty(editText.getText())
									&& instaTextView != null) {
								inputMethodManager.hideSoftInputFromWindow(
									editText.getWindowToken(), 0);
								 instaTextView.closeEditView();
							} else {
								finishEditing(true);
							}
						}
					});
				}
				if (cancelView != null) {
					cancelView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tests the snapshot, not the current text. If editing began with
							// nothing, cancel closes the editor; otherwise it goes back to
							// originalText.
							if (TextUtils.isEmpty(originalText)
									&& instaTextView != null) {
								inputMethodManager.hideSoftInputFromWindow(
										editText.getWindowToken(), 0);
								 instaTextView.closeEditView();
							} else {
								finishEditing(false);
							}
						}
					});
				}
			}
		}, 500);


	}

	/**
	 * Leaves typing mode and hides the keyboard, then carries the field's size into the preview,
	 * and on commit also its text. On cancel it either closes the editor (when fromEdit is set) or
	 * rolls the field back. It ends by opening the color panel, which also clears fromEdit.
	 */
	private void finishEditing(boolean commit) {
		setEditMode(false);
		editText.clearFocus();
		bottomKeyView.setSelected(false);
		inputMethodManager.hideSoftInputFromWindow(
				editText.getWindowToken(), 0);
		// Keeps the preview's text size matching the field's.
		if (editText.getTextSize() != textView
				.getTextDrawer().getTextSize()) {
			textView.getTextDrawer().setTextSize(editText.getTextSize());
		}
		if (commit) {
			textView.setContentText(editText.getText().toString());
		} else {
			// The early return skips the alignment and color-panel steps because the editor is
			// closing.
			if (fromEdit) {
				notifyEditDone();
				return;
			} else {
				editText.setText(originalText);
			}
		}
		// The alignment row shows only when the preview text contains a newline, that is when it
		// has more than one line.
		if (textView.getTextDrawer().getText().contains("\n")) {
			alignLayout.setVisibility(VISIBLE);
		} else {
			alignLayout.setVisibility(GONE);
		}
        colorClickListener.onClick(colorImage);
	}

	/**
	 * true shows the field and its button row, hides the preview, alignment row and finish button,
	 * and requests the keyboard; false does the reverse. The visibility checks make each swap
	 * happen only on a real change.
	 */
	private void setEditMode(boolean isEditing) {
		if (isEditing) {
			// The snapshot used by cancel is retaken at every switch into typing mode.
			originalText = editText.getText().toString();
			if (editText.getVisibility() != View.VISIBLE) {
				editText.setVisibility(View.VISIBLE);
				keyboardLayout.setVisibility(View.VISIBLE);
			}
			editText.requestFocus();
			if (textView.getVisibility() == View.VISIBLE) {
				textView.setVisibility(View.GONE);
				alignLayout.setVisibility(GONE);
				bottomFinishView.setVisibility(View.INVISIBLE);
			}
			inputMethodManager.showSoftInput(editText, 0);
			keyboardShown = true;
		} else {
			if (editText.getVisibility() == View.VISIBLE) {
				editText.setVisibility(View.GONE);
				keyboardLayout.setVisibility(View.GONE);
			}
			if (textView.getVisibility() == View.GONE) {
				textView.setVisibility(View.VISIBLE);
				if (textView.getTextDrawer().getText().contains("\n")) {
					alignLayout.setVisibility(VISIBLE);
				}
				bottomFinishView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Loads the drawer's source text and typeface into the field and places the cursor after the
	 * last character.
	 */
	public void settext(StyledText drawer) {
		editText.setText(drawer.getSourceText());
		editText.setSelection(drawer.getSourceText().length());
		editText.setTypeface(drawer.getTypeface());
	}
	public EditText getMyet() {
		return editText;
	}

	/**
	 * Kept here and forwarded to the adapter, whose first row calls it.
	 */
	public void setaddfont(FontListAdapter.FontAddListener lis) {
		this.fontListener = lis;
		fontAdapter.setFontAddListener(lis);
	}

	private void initAlignButtons() {
		alignLeftButton = (SelectorImageView) rootView
				.findViewById(R.id.alignment_left_img);
		alignCenterButton = (SelectorImageView) rootView
				.findViewById(R.id.alignment_centre_img);
		alignRightButton = (SelectorImageView) rootView
				.findViewById(R.id.alignment_right_img);
		alignLeftButton.setOnClickListener(alignLeftClickListener);
		alignCenterButton.setOnClickListener(alignCenterClickListener);
		alignRightButton.setOnClickListener(alignRightClickListener);
		alignLeftButton.loadImage();
		alignCenterButton.loadImage();
		alignRightButton.loadImage();
		// Center starts selected; setTextDrawer later syncs the buttons with the drawer's own
		// alignment.
		alignCenterButton.setSelected(true);
	}

	private void initFontList() {
		fontAdapter = new FontListAdapter(getContext());
		fontAdapter.setTextView(textView);
		fontListView.setAdapter(fontAdapter);
	}

	/* 刷新Font列表 */
	public void refreshFonts() {
		fontAdapter.reloadFonts();
	}

	public void refreshFontsAt(int index) {
		fontAdapter.refreshAfterAdd(index);
	}

	private void initBgAndColor() {
		bgLayout = (RelativeLayout) rootView.findViewById(R.id.bg_layout);
		colorView = (SetColorView) rootView.findViewById(R.id.set_color_view);
	}

	/**
	 * Closes all three panels, deselects every bottom button and hides the keyboard, so callers
	 * can then open the one they need. Clearing keyboardShown stops onSizeChanged from resizing.
	 */
	private void hideBottomPanels() {
		fontListView.setVisibility(View.GONE);
		shopImage.setVisibility(View.GONE);
		bgLayout.setVisibility(View.GONE);
		bottomKeyView.setSelected(false);
		bottomTypefaceView.setSelected(false);
		bottomColorView.setSelected(false);
		inputMethodManager
				.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		keyboardShown = false;
	}

	private void syncColorAndFonts() {
		// The drawer's padding holds the font list position that FontListAdapter stores on a font
		// click. This puts the selection marker back on that row.
		fontAdapter.selectFont(textView.getTextDrawer().getPadding());
		colorView.setTextDrawer(textView);
	}

	private int lastWidth = 0;
	private boolean hasLaidOut = false;

	// Splits the height between the edit area and the list area while the keyboard is active
	@Override
	protected void onSizeChanged(final int width, final int height,
			int oldWidth, int oldHeight) {
		if (lastWidth == 0) {
			lastWidth = height;
		}
		com.debug.log.Logger.log(keyboardHeight + "" + height);
		// The edit area takes the measured keyboard height if it is known, otherwise the full new
		// height.
		final int targetHeight = (keyboardHeight != 0) ? keyboardHeight
				: height;
		// The resize is posted so it runs after the current layout pass. It happens only while the
		// keyboard is meant to be up and the input method is active.
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (inputMethodManager != null && keyboardShown &&
						inputMethodManager.isActive()) {
					com.debug.log.Logger.log("" + targetHeight);
					com.debug.log.Logger.log("" + fullHeight);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							width, targetHeight);
					editLayout.setLayoutParams(params);
					// The list area gets what is left; e.g. a fullHeight of 1920 and a target of
					// 1020 leave 900 px.
					int listHeight = fullHeight - targetHeight;
					// After the first pass, a zero-height list while this view is visible closes
					// the editor. hasLaidOut keeps the first pass from doing so.
					if (hasLaidOut && getVisibility() == View.VISIBLE &&
							listHeight == 0) {
						notifyEditDone();
					}
					if (!hasLaidOut) {
						hasLaidOut = true;
					}
					LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
							width, listHeight);
					listLayout.setLayoutParams(listParams);
				}
			}
		});

	}

	/**
	 * Set a text drawer for editing.
	 */
	public void setTextDrawer(StyledText drawer, boolean isEditMode) {
		// A null drawer leaves the editor unchanged.
		if (drawer == null) {
			return;
		}
		try {
			com.debug.log.Logger.log("" + editText.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shows the drawer in the preview, then moves the font marker and color panel to its
		// settings before choosing a mode.
		textView.setTextDrawer(drawer);
		textView.setFocusable(true);
		textView.setFocusableInTouchMode(true);
		textView.requestFocus();
		syncColorAndFonts();

		hideBottomPanels();
		// Edit mode asks for the keyboard and marks the key button. Otherwise the color button's
		// click opens the color panel.
		if (isEditMode) {
			inputMethodManager.showSoftInput(editText, 0);
			bottomKeyView.setSelected(true);
		} else {
			hideBottomPanels();
			bottomColorView.performClick();
		}
		// Set after hideBottomPanels has cleared it, so onSizeChanged keeps splitting the space.
		keyboardShown = true;
		textView.setPaintShadowLayer(drawer.getShadowPosition());
		invalidate();
		final StyledText.Alignment alignment = drawer.getAlignment();
		switch (alignment) {
		case LEFT:
			alignLeftButton.setSelected(true);
			alignCenterButton.setSelected(false);
			alignRightButton.setSelected(false);
			break;
		case CENTER:
			alignLeftButton.setSelected(false);
			alignCenterButton.setSelected(true);
			alignRightButton.setSelected(false);
			break;
		case RIGHT:
			alignLeftButton.setSelected(false);
			alignCenterButton.setSelected(false);
			alignRightButton.setSelected(true);
			break;
		}
		// The preview layout is refreshed 300 ms later, after the mode switch has settled.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				textView.refreshLayout();
			}
		}, 300);
	}

	/**
	 * VISIBLE and INVISIBLE notify the preview, and INVISIBLE also frees the bottom button images.
	 * GONE does neither.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			textView.onShow();
		} else if (visibility == View.INVISIBLE) {
			textView.onHide();
			keyImage.releaseImage();
			typefaceImage.releaseImage();
			colorImage.releaseImage();
		}
	}

	/**
	 * Ends editing on the preview, wraps its text and detaches the drawer from the preview. It
	 * then passes that same drawer to the InstaTextView and closes the editor. The drawer is read
	 * before setTextDrawer(null) so the reference is kept.
	 */
	public void commitText() {
		textView.finishEdit();
		StyledText textDrawer = textView.getTextDrawer();
		textDrawer.wrapText(textDrawer.getText(), true);
		textView.setTextDrawer(null);
		hideBottomPanels();
		instaTextView.addText(textDrawer);
		if (instaTextView != null) {
			 instaTextView.closeEditView();
		}
	}

	OnClickListener colorClickListener;

	public InstaTextView getInstaTextView() {
		return instaTextView;
	}

	public void setInstaTextView(InstaTextView instaTextView) {
		this.instaTextView = instaTextView;
	}

	/**
	 * 文字添加完成回调
	 */
	public void notifyEditDone() {
		// Closes the editor and then tells the InstaTextView that editing has finished. With no
		// InstaTextView set it does nothing.
		if (instaTextView != null) {
			 instaTextView.closeEditView();
			instaTextView.onEditFinished();
		}
	}

}
