/*
 * Builds a four-tab bar (alpha, size, rotate, margin) from an inflated layout and reports tab taps
 * to a PatternListener. Each tap first writes its index, 0 to 3, into the static selectedTab. It
 * then calls showadjust and marks its own icon with the checked drawable and full text opacity,
 * while the other three texts drop to 0.3. Because selectedTab is static, every instance and any
 * other class read the same last-chosen tab. setBgclick must run before the first tap, because the
 * handlers call the listener without a check. addStickerToSeekbar places an adjust view into the
 * seekbar container found at the end of initViews.
 */
package mobi.alriro.pattern;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.view.AdjustFilterView;
import com.debug.log.Logger;

public class PatternChangeBar extends FrameLayout {

	private Context context;

	private View alphaLayout;
	private View sizeLayout;
	private View rotateLayout;
	private View marginLayout;

	private ImageView alphaIcon;
	private ImageView sizeIcon;
	private ImageView rotateIcon;
	private ImageView marginIcon;

	private TextView alphaText;
	private TextView sizeText;
	private TextView rotateText;
	private TextView marginText;

	private PatternListener bgListener;
	/**
	 * Index of the last tapped tab: 0 alpha, 1 size, 2 rotate, 3 margin. It starts at 0 to match
	 * the alpha tab highlighted in initViews.
	 */
	public static int selectedTab=0;
	private RelativeLayout seekbarContainer;
	public static  boolean[] tabFlags=new boolean[4];
	public PatternChangeBar(Context context) {
		super(context);
		this.context = context;

		initViews();
	}

	/**
	 * Inflates with attachToRoot true, so the layout's children become children of this
	 * FrameLayout and findViewById on this view finds them.
	 */
	public void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_pattern_change_bar, this, true);

		alphaLayout = findViewById(R.id.alpha);
		sizeLayout = findViewById(R.id.size);
		rotateLayout = findViewById(R.id.rotate);
		marginLayout = findViewById(R.id.margin);

		alphaIcon = (ImageView)findViewById(R.id.iv_alpha);
		sizeIcon = (ImageView)findViewById(R.id.iv_size);
		rotateIcon = (ImageView)findViewById(R.id.iv_rotate);
		marginIcon = (ImageView)findViewById(R.id.iv_margin);

		alphaText = (TextView)findViewById(R.id.tv_alpha);
		sizeText = (TextView)findViewById(R.id.tv_size);
		rotateText = (TextView)findViewById(R.id.tv_rotate);
		marginText = (TextView)findViewById(R.id.tv_margin);

		// Start with the alpha tab marked, matching selectedTab's initial 0. Only the alpha text
		// opacity is set here; the other texts keep the opacity from the layout.
		alphaIcon.setImageResource(R.drawable.img_pattern_alpha_check);
		alphaText.setAlpha(1.0f);

		alphaLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
              // The index is stored before showadjust, so the listener already sees the new tab
              // when it reacts.
              selectedTab=0;
				bgListener.showadjust();
				alphaIcon.setImageResource(R.drawable.img_pattern_alpha_check);
				sizeIcon.setImageResource(R.drawable.img_pattern_imgsize);
				rotateIcon.setImageResource(R.drawable.img_pattern_rotate);
				marginIcon.setImageResource(R.drawable.img_pattern_marginsize);

				alphaText.setAlpha(1.0f);
				sizeText.setAlpha(0.3f);
				marginText.setAlpha(0.3f);
				rotateText.setAlpha(0.3f);

			}
		});

		sizeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedTab=1;
                bgListener.showadjust();
				alphaIcon.setImageResource(R.drawable.img_pattern_alpha);
				sizeIcon.setImageResource(R.drawable.img_pattern_imgsize_check);
				rotateIcon.setImageResource(R.drawable.img_pattern_rotate);
				marginIcon.setImageResource(R.drawable.img_pattern_marginsize);
				alphaText.setAlpha(0.3f);
				sizeText.setAlpha(1.0f);
				marginText.setAlpha(0.3f);
				rotateText.setAlpha(0.3f);

			}
		});

		rotateLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedTab=2;
				bgListener.showadjust();
				alphaIcon.setImageResource(R.drawable.img_pattern_alpha);
				sizeIcon.setImageResource(R.drawable.img_pattern_imgsize);
				rotateIcon.setImageResource(R.drawable.img_pattern_rotate_check);
				marginIcon.setImageResource(R.drawable.img_pattern_marginsize);
				alphaText.setAlpha(0.3f);
				sizeText.setAlpha(0.3f);
				marginText.setAlpha(0.3f);
				rotateText.setAlpha(1.0f);

			}
		});
		marginLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedTab=3;

				bgListener.showadjust();

				alphaIcon.setImageResource(R.drawable.img_pattern_alpha);
				sizeIcon.setImageResource(R.drawable.img_pattern_imgsize);
				rotateIcon.setImageResource(R.drawable.img_pattern_rotate);
				marginIcon.setImageResource(R.drawable.img_pattern_marginsize_check);
				alphaText.setAlpha(0.3f);
				sizeText.setAlpha(0.3f);
				marginText.setAlpha(1.0f);
				rotateText.setAlpha(0.3f);

			}
		});
		// Looked up last; addStickerToSeekbar depends on it, so it works only once initViews has
		// run, which the constructor does.
		seekbarContainer=(RelativeLayout) findViewById(R.id.rl_seckbar);
	}

	public void setBgclick(PatternListener listener){
		bgListener=listener;
	}

	/**
	 * Adds the view as a child of the seekbar container. A view that already has a parent makes
	 * addView throw, so it must be detached from any earlier container first.
	 */
	public void addStickerToSeekbar(AdjustFilterView adjustObject){
		Logger.log("");
		seekbarContainer.addView(adjustObject);

	}

}
