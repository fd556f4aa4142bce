/*
 * Builds the outline editing panel for a TextFixedView. A palette gallery picks the outline
 * colour, a seek bar sets the outline width, and a toggle button flips the noOutline flag. That
 * flag is pushed to the text drawer through setShadowEnabled and shown by dimming the button.
 * setTextFixedView must be called before the seek bar or gallery react, because their listeners
 * write to textView. It first copies the drawer's saved tag, width and flag into the controls,
 * then installs the gallery listener.
 */
package mobi.alriro.textsticker.instatetext.color;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.StyledText;
import midatix.github.com.base_libs.Utils.AppUtils;

import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.instatetext.colorview.ColorChangeListener;
import mobi.alriro.textsticker.instatetext.colorview.ColorGalleryView;
import mobi.alriro.textsticker.instatetext.colorview.ColorPalette;
import mobi.alriro.textsticker.instatetext.edit.TextFixedView;

public class OutlineColorPanel extends RelativeLayout {
	private ColorGalleryView colorGallery;
	private TextFixedView textView;
	private ImageView noOutlineButton;
	private SeekBar alphaSeekBar;
	/**
	 * Replaced by progress / 5 on any slider change, or by the drawer's width in
	 * syncFromTextDrawer.
	 */
	private float outlineWidth=2f;
	private TextView valueText;
	int progress=20;
	boolean noOutline=false;
	/**
	 * toggleNoOutline compares its argument with noOutlineIndex: passing 0 flips the flag, while
	 * passing colorSelectIndex (1) forces it to true.
	 */
	int noOutlineIndex=0;
	int colorSelectIndex =1;
	public OutlineColorPanel(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.color_outline, this, true);
		colorGallery = (ColorGalleryView) findViewById(R.id.text_color_gallery);
		noOutlineButton = (ImageView) findViewById(R.id.noout);
		valueText = (TextView) findViewById(R.id.proshow);
		valueText.setText(String.valueOf(progress));
		noOutlineButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleNoOutline(noOutlineIndex);
			}
		});

		alphaSeekBar= (SeekBar) findViewById(R.id.text_alpha);
		// Progress is set before the listener is attached, so this does not reach textView, which
		// is still null here.
		alphaSeekBar.setProgress(progress);
		alphaSeekBar.setPadding((int) (10* AppUtils.density),0,(int) (10* AppUtils.density),0);

		alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				progress=i;
				// Width is progress / 5: progress 20 gives 4.0, progress 7 gives 1.4.
				outlineWidth=i/5f;
				textView.setoutw(outlineWidth);
				textView.invalidate();
				valueText.setText(String.valueOf(progress));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		findViewById(R.id.colorfuliv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SetColorView.chooseListener!=null){
					// Passes 4 to the shared static listener on SetColorView; nothing happens when
					// none is registered.
					SetColorView.chooseListener.onColorSelected(4);
				}
			}
		});

		initColorGallery();
	}

	/**
	 * Any id other than noOutlineIndex sets the flag to true instead of flipping it. The drawer
	 * update is skipped while no text view is attached, but the button's alpha still follows the
	 * flag: 1 when false, 0.3 when true.
	 */
	private void toggleNoOutline(int id) {
		if(id==noOutlineIndex){
			noOutline=!noOutline;
		}else {
			noOutline=true;
		}

		if (textView != null) {
			textView.getTextDrawer().setShadowEnabled(noOutline);
			textView.invalidate();
		}
		if (!noOutline){
			noOutlineButton.setAlpha(1f);
		}else {
			noOutlineButton.setAlpha(0.3f);
		}
	}

	private void initColorGallery() {
		colorGallery.setPointerColor(getResources().getColor(R.color.edit_color_text_color));
		colorGallery.layoutGallery(22, 34, 0, false);
	}

	public void setTextFixedView(TextFixedView textFixedView) {
		this.textView = textFixedView;
		syncFromTextDrawer();
		colorGallery.setListener(new ColorChangeListener() {

			// The first color callback is ignored
			private boolean started = false;

			@Override
			public void onGradientSelected(String[] colors, int row,int column) {

			}

			@Override
			public void onColorSelected(int value) {
				// Only a value found in ColorPalette is applied, and the index i, not the colour,
				// becomes the drawer's tag so syncFromTextDrawer can restore the pointer.
				for (int i = 0; started && i < ColorPalette.colorCount; i++) {
					if (value == ColorPalette.getColor(i)) {
						colorGallery.setPointerVisibility(View.VISIBLE);

						textView.setoutcolor(value);
						textView.setoutw(outlineWidth);
						textView.getTextDrawer().setShadowEnabled(noOutline);

						StyledText textDrawer = textView.getTextDrawer();
						if(textDrawer!=null){ textDrawer.setTag(i);}

						// colorSelectIndex differs from noOutlineIndex, so picking a colour always
						// sets noOutline to true and dims the button.
						toggleNoOutline(colorSelectIndex);

						break;
					}
				}
				if (!started) {
					started = true;
				}
			}
		});
	}

	/**
	 * A tag outside 0..colorCount-1 hides the pointer and leaves width and slider as they were;
	 * the flag and button alpha are synced either way.
	 */
	private void syncFromTextDrawer() {
		if (textView.getTextDrawer()!=null) {
			int outlineColor = textView.getTextDrawer().getTag();
			if (outlineColor >=0 && outlineColor < ColorPalette.colorCount) {
				colorGallery.setPointTo(outlineColor);
				colorGallery.setPointerVisibility(View.VISIBLE);
				colorGallery.invalidate();

				outlineWidth = textView.getTextDrawer().getOutlineWidth();
				// Reverses the width formula with truncation: width 3.0 gives progress 15, width
				// 2.5 gives 12. If the progress changes, onProgressChanged writes progress / 5
				// back to textView.
				alphaSeekBar.setProgress((int) (outlineWidth*5));
				valueText.setText(String.valueOf(alphaSeekBar.getProgress()));
			} else {
				colorGallery.setPointerVisibility(View.GONE);
			}

			noOutline=textView.getTextDrawer().isShadowEnabled();
			if (!noOutline){
				noOutlineButton.setAlpha(1f);
			}else {
				noOutlineButton.setAlpha(0.3f);
			}
		}

	}

}
