/*
 * Inflates an ad layout with images loaded by Glide and two texts, and plays a raw video resource
 * in a loop on a SurfaceView. setupVideo creates and prepares the MediaPlayer, and the surface
 * callbacks attach it to the surface and start it. surfaceDestroyed or release() frees the player
 * and clears the field, after which every use of player is skipped. Both clicks stop the video and
 * notify the listener set by setClick; the button opens a store page first.
 */
package mobi.alriro.common.view.ad;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.market.MarketIntent;

import com.bumptech.glide.Glide;

import mobi.alriro.common.R;

import java.io.IOException;

/**
 * Ad view with a looping video and a link to an app's store page.
 */
public class PhotoPlayAdView extends RelativeLayout {

	public interface AdClickListener {
		public void onAdClicked();
	}

	/**
	 * Kept for Glide, the store intent and opening the raw resource.
	 */
	private Context context;
	View rootLayout;
	ImageView showImage;
	ImageView bgImage;
	ImageView adImage;
	TextView titleText;
	TextView subtitleText;
	View actionButton;

	SurfaceView videoSurface;
	AdClickListener listener;

	public PhotoPlayAdView(Context context) {
		this(context, null);
	}

	public PhotoPlayAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// inflate the layout
		inflater.inflate(R.layout.adlayout_photoplay, this, true);
		rootLayout = findViewById(R.id.root_layout);
		showImage = (ImageView) findViewById(R.id.showiv);
		bgImage = (ImageView) findViewById(R.id.bciv);
		titleText = (TextView) findViewById(R.id.tv_1);
		subtitleText = (TextView) findViewById(R.id.tv_2);
		videoSurface = (SurfaceView) findViewById(R.id.adav);
		adImage = (ImageView) findViewById(R.id.adimg);
		actionButton = findViewById(R.id.tvbt);
		Glide.with(context).load(R.drawable.fotoadbg).into(bgImage);
		Glide.with(context).load(R.drawable.fotoadlogo).into(showImage);
		titleText.setText(R.string.fotoad1);
		subtitleText.setText(R.string.fotoad2);
		ViewUtils.adjustButton(actionButton, context);
		ViewUtils.adjustRoot(findViewById(R.id.root));
		rootLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player != null)
					player.stop();
				// setClick must be called before any click, because the listener is called without
				// a null check.
				listener.onAdClicked();
			}
		});

		actionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception from opening the store is only printed, and the listener is then
				// not notified.
				try {
					if (player != null)
						player.stop();
					MarketIntent.openAppStore(context,
							"videoeditor.videomaker.slideshow.fotoplay");
					listener.onAdClicked();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		setupVideo(videoSurface);
	}

	public void setClick(AdClickListener listener) {
		this.listener = listener;
	}

	private MediaPlayer player;
	private SurfaceHolder surfaceHolder;

	private void setupVideo(SurfaceView videoSurface) {
		surfaceHolder = videoSurface.getHolder();
		surfaceHolder.addCallback(new VideoSurfaceCallback());
		surfaceHolder.setKeepScreenOn(true);
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			AssetFileDescriptor afd = context.getResources().openRawResourceFd(
					R.raw.fotoadav);
			// Offset and length are needed because the descriptor covers the whole package file,
			// and the raw video is stored inside it.
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// Fills the surface while keeping the aspect ratio, cropping whatever overflows.
			player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
			player.setLooping(true);
			// Prepares synchronously, so the player is ready before any surface exists;
			// surfaceChanged starts playback.
			player.prepare();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (!player.isPlaying())
						player.start();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void release() {
		if (player != null) {
			// Stops only a playing player, then frees it and clears the field so later clicks and
			// surface callbacks skip it.
			if (player.isPlaying())
				player.stop();
			player.release();
			player = null;
		}
	}

	private class VideoSurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				if (player != null)
					player.setDisplay(holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (player != null) {
				// Attaches the output again and starts playback once the surface has a size; the
				// isPlaying check avoids calling start on a running player.
				player.setDisplay(holder);
				if (!player.isPlaying())
					player.start();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			com.debug.log.Logger.log("");
			// Frees the player when the surface goes away, so the video does not resume if the
			// surface is created again.
			release();
		}
	}
}
