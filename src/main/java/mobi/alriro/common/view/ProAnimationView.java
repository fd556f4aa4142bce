/*
 * Shows an app name, a trimmed label and a pair of images that changes every second. init inflates
 * the layout, fills the texts from AppUtils and a string resource, then starts the ticker. Each
 * tick calls nextImage, which sets the two images and advances the shared imageIndex. stop ends
 * the cycle by clearing handler.
 */
package mobi.alriro.common.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AnimUtils;
import midatix.github.com.base_libs.Utils.AppUtils;

import mobi.alriro.common.R;

public class ProAnimationView extends RelativeLayout {

	private int[] enterImages = new int[]{R.drawable.pro_enter_1, R.drawable.pro_enter_2,
			R.drawable.pro_enter_3, R.drawable.pro_enter_4};
	private ImageView topImage ,bottomImage;
	private TextView nameText;
	private TextView freeText;
	public ProAnimationView(Context context, Activity activity) {
		super(context);
		init(context, activity);
	}

	private void init(Context context, Activity activity) {
		LayoutInflater.from(context).inflate(R.layout.pro_animation_layout, this, true);
		topImage = (ImageView) findViewById(R.id.pro_top_image);
		bottomImage = (ImageView) findViewById(R.id.pro_bottom_image);
		nameText = (TextView) findViewById(R.id.pro_name);
		freeText = (TextView) findViewById(R.id.pro_free);
		String name = AppUtils.packageFolder;
		// One package folder value is shown under a different name; any other value is shown as it
		// is.
		if (AppUtils.packageFolder.equals("CollageMaker")){
			name = "YouCollage";
		}
		nameText.setText(name);
		nameText.setTypeface(AppUtils.primaryTypeface);
		freeText.setTypeface(AppUtils.secondaryTypeface);
		String free = getResources().getString(R.string.day_free_7);
		// Drops the last character of the resource string before showing it.
		free = free.substring(0, free.length() - 1);
		freeText.setText(free);
		startTicker(context, activity);
	}

	public int imageIndex = 1;
	public Handler handler;
	public Runnable ticker;
	private void startTicker(Context context, final Activity activity) {

		// A second call does nothing while a cycle is running, so two tickers are not started.
		if (handler == null) {
			handler = new Handler();
			// Shows the first pair at once instead of after the first one-second delay.
			this.nextImage();
			ticker = new Runnable() {
				@Override
				public void run() {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ProAnimationView.this.nextImage();
							if (null != handler) {
								// Reposts this inner Runnable, not ticker, so after the first tick
								// removeCallbacks(ticker) in stop no longer matches it. The null
								// check ends the loop once stop clears handler.
								handler.postDelayed(this, 1000);
							}

						}
					});

				}
			};
			handler.postDelayed(ticker, 1000);
		}
	}

	// Shows the current image on top and the next one below, cycling through four images
	private void nextImage() {
		topImage.setImageResource(enterImages[imageIndex]);
		// Wraps to 0 after the fourth image: with imageIndex 3, the top shows image 3 and the
		// bottom image 0, and imageIndex becomes 0.
		int index = imageIndex + 1 == 4 ? 0 : imageIndex + 1;
		bottomImage.setImageResource(enterImages[index]);
		AnimUtils.animateView(topImage);
		imageIndex ++;
		if (imageIndex == 4) {
			imageIndex = 0;
		}
	}

	public void stop() {
		if (handler != null) {
			handler.removeCallbacks(ticker);
			handler = null;
		}
	}
}
