/*
 * Loads bitmaps from content or file URIs, app assets, drawable resources and file paths, and
 * offers scaling, flipping, rotating and clearing an ImageView. The URI loader reads an
 * orientation angle first, then decodes the image bounds, decodes a sampled bitmap from a fresh
 * stream, and rotates it when the angle is nonzero. Most other public methods are aliases that
 * forward to one of the asset, resource, file or release helpers. Everything is static and no
 * state is shared between calls.
 */
package midatix.github.com.base_libs.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.ImageView;

import midatix.github.com.base_libs.image.ImageUtils;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {


	/**
	 * Any exception while opening, decoding or rotating gives null. A failure in the orientation
	 * lookup only leaves rot at -1, so the image still loads, unrotated.
	 */
	public static Bitmap loadBitmap(Context context, Uri uri, int maxTextureSize) {
		Bitmap photo = null;
		// -1 means no angle is known, and both -1 and 0 skip rotation below. A URI with no scheme
		// keeps -1.
		int rot = -1;
		String scheme = uri.getScheme();
		if(scheme != null) {
			if (scheme.equalsIgnoreCase("file")) {
				try {
					// For file URIs the EXIF tag is read from the path itself. A missing tag
					// defaults to 1 before it is turned into degrees.
					ExifInterface exif = new ExifInterface(uri.getPath());
					int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
					rot = (int)  ImageUtils.exifToDegrees(rotation);
				} catch (Exception e) {
					rot = -1;
				}
			} else if (scheme.equalsIgnoreCase("content")) {
				try {
					// For content URIs ImageUtils.getOrientation is tried first. If it throws, a
					// file path is resolved and its EXIF tag is read instead.
					rot = ImageUtils.getOrientation(context, uri);
				} catch (Exception e) {
					try {
						String realPath = ImageUtils.getRealPath(context, uri);
						ExifInterface exif = new ExifInterface(realPath);
						int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
						rot =  (int) ImageUtils.exifToDegrees(rotation);
					} catch(Exception e2) {
						rot = -1;
					}
				}
			} else {
				rot = -1;
			}
		}
		try {
			InputStream is = context.getContentResolver().openInputStream(uri);
			// The bounds pass reads its own stream, so decoding needs another stream that starts
			// at byte 0, hence the reopen.
			BitmapFactory.Options opt = ImageUtils.decodeBounds(context.getContentResolver().openInputStream(uri));
			is.close();
			is = context.getContentResolver().openInputStream(uri);
			// maxTextureSize caps both width and height through the sample size computed in
			// decodeSampled.
			Bitmap decoded = decodeSampled(is, opt,maxTextureSize, maxTextureSize);
			is.close();
			// Only a known nonzero angle builds a rotated copy, and filtering smooths it.
			// Otherwise the decoded bitmap is returned as is.
			if(rot != -1 && rot != 0) {
				Matrix m = new Matrix();
				m.setRotate(rot, decoded.getWidth(), decoded.getHeight());
				photo = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), m, true);
			} else {
				photo = decoded;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return photo;
	}

	/**
	 * Mutates the caller's options: the sample size comes from the bounds already stored there,
	 * and bounds-only mode is switched off so pixels decode. RGB_565 takes 2 bytes per pixel and
	 * has no alpha. For example, a 4000x3000 image at sample 2 decodes to 2000x1500, which is
	 * 6,000,000 bytes instead of 12,000,000 in ARGB_8888.
	 */
	private static Bitmap decodeSampled(InputStream inputStream, BitmapFactory.Options options,int maxWidth, int maxHeight) {
		options.inSampleSize = ImageUtils.calculateInSampleSize(options, maxWidth, maxHeight);
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(inputStream, null, options);
	}

	/** An image from the assets, decoded with the given options; null when it can't be read. */
	public static Bitmap loadBitmap(Resources res, String assetName, BitmapFactory.Options options) {
		// try-with-resources closes the asset stream even when decoding fails. decodeStream
		// returns null instead of throwing for data it cannot decode.
		try (InputStream in = res.getAssets().open(assetName)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** An asset image with each side divided by sampleSize (1 keeps it whole). */
	public static Bitmap loadSampledAssetBitmap(Resources res, String assetName, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// BitmapFactory treats values up to 1 as 1 and rounds others down to a power of two, so 3
		// acts as 2.
		options.inSampleSize = sampleSize;
		return loadBitmap(res, assetName, options);
	}

	public static Bitmap loadAssetBitmap(Resources res, String assetName) {
		return loadSampledAssetBitmap(res, assetName, 1);
	}

	/**
	 * These overloads and aliases all read from the assets folder, including the ones whose names
	 * mention resources or scaling.
	 */
	public static Bitmap loadBitmap(Resources res, String assetName) { return loadAssetBitmap(res, assetName); }
	public static Bitmap loadFromAssets(Resources res, String assetName) { return loadAssetBitmap(res, assetName); }
	public static Bitmap loadFromResources(Resources res, String assetName) { return loadAssetBitmap(res, assetName); }
	public static Bitmap loadBitmap(Resources res, String assetName, int sampleSize) { return loadSampledAssetBitmap(res, assetName, sampleSize); }
	public static Bitmap loadScaledBitmap(Resources res, String assetName, int sampleSize) { return loadSampledAssetBitmap(res, assetName, sampleSize); }

	/** An asset image sampled down until neither side is above maxSize. */
	public static Bitmap getImageFromAssets(Resources res, String assetName, int maxSize) {
		try (InputStream in = res.getAssets().open(assetName)) {
			// The bounds stream is not reused for pixels. loadSampledAssetBitmap opens the asset a
			// second time.
			BitmapFactory.Options bounds = ImageUtils.decodeBounds(in);
			return loadSampledAssetBitmap(res, assetName, ImageUtils.calculateInSampleSize(bounds, maxSize, maxSize));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** A drawable resource of the app as a bitmap. */
	public static Bitmap loadResBitmap(Resources res, int resId) {
		// decodeResource scales the bitmap for the density of the folder the drawable comes from.
		return BitmapFactory.decodeResource(res, resId);
	}

	/**
	 * Aliases of loadResBitmap.
	 */
	public static Bitmap decodeResource(Resources res, int resId) { return loadResBitmap(res, resId); }
	public static Bitmap loadResourceBitmap(Resources res, int resId) { return loadResBitmap(res, resId); }
	public static Bitmap getImageFromRes(Resources res, int resId) { return loadResBitmap(res, resId); }

	/** An image file with each side divided by sampleSize; null when it can't be decoded. */
	public static Bitmap loadFileBitmap(Context context, String path, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		// decodeFile gives null when the path cannot be decoded. sampleSize follows the same
		// power-of-two rule as the asset loader.
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Both aliases decode at full size.
	 */
	public static Bitmap loadBitmap(Context context, String path) { return loadFileBitmap(context, path, 1); }
	public static Bitmap loadFromFile(Context context, String path) { return loadFileBitmap(context, path, 1); }

	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		// Each side is scaled, rounded and kept at 1 pixel or more, because a zero size would make
		// createScaledBitmap throw. For example, 100x3 at 0.1 gives 10x1, since 0.3 rounds to 0
		// and is raised to 1.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	public static Bitmap flipHorizontal(Bitmap bitmap) {
		Matrix m = new Matrix();
		// A negative scale mirrors the image. createBitmap moves the mapped rectangle back to the
		// origin, so the size stays the same.
		m.setScale(-1, 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	public static Bitmap flipVertical(Bitmap bitmap) {
		Matrix m = new Matrix();
		m.setScale(1, -1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	public static Bitmap rotate(Bitmap bitmap, float degrees) {
		Matrix m = new Matrix();
		// The output is the bounding box of the rotated image: 200x100 at 90 degrees gives
		// 100x200. An angle like 45 gives a larger bitmap with transparent corners.
		m.setRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	/**
	 * Lets go of the picture an ImageView shows when its screen closes. The bitmap is not recycled
	 * here: it may be shared (Glide's pool, a cache), so it is left to the collector.
	 */
	public static void releaseImage(ImageView imageView) {
		// A null view is ignored.
		if (imageView != null) {
			imageView.setImageDrawable(null);
		}
	}

	/**
	 * All four aliases only clear the drawable, whatever their names say.
	 */
	public static void release(ImageView imageView) { releaseImage(imageView); }
	public static void recycle(ImageView imageView) { releaseImage(imageView); }
	public static void recycleImageView(ImageView imageView) { releaseImage(imageView); }
	public static void clearImage(ImageView imageView) { releaseImage(imageView); }
}
