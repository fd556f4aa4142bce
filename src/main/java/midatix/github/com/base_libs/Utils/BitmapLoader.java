package midatix.github.com.base_libs.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import midatix.github.com.base_libs.image.ImageUtils;

import java.io.InputStream;

public class BitmapLoader {


	/**
	 * Returns null if opening or decoding fails. The EXIF rotation is applied only when it is
	 * known and nonzero.
	 */
	public static Bitmap loadBitmap(Context context, Uri uri, int maxTextureSize) {
		Bitmap photo = null;
		// -1 means the rotation is unknown, including when the scheme is null or neither file nor
		// content.
		int rot = -1;
		String scheme = uri.getScheme();
		if(scheme != null) {
			if (scheme.equalsIgnoreCase("file")) {
				try {
					ExifInterface exif = new ExifInterface(uri.getPath());
					int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
					rot = (int)  ImageUtils.exifToDegrees(rotation);
				} catch (Exception e) {
					rot = -1;
				}
			} else if (scheme.equalsIgnoreCase("content")) {
				try {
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
			BitmapFactory.Options opt = ImageUtils.decodeBounds(context.getContentResolver().openInputStream(uri));
			is.close();
			is = context.getContentResolver().openInputStream(uri);
			Bitmap decoded = decodeSampled(is, opt,maxTextureSize, maxTextureSize);
			is.close();
			if(rot != -1 && rot != 0) {
				Matrix m = new Matrix();
				m.setRotate(rot, decoded.getWidth(), decoded.getHeight());
				// createBitmap sizes the output to the rotated bounds, so width and height swap
				// for 90 and 270 degrees.
				photo = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), m, true);
			} else {
				photo = decoded;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return photo;
	}

	private static Bitmap decodeSampled(InputStream inputStream, BitmapFactory.Options options,int maxWidth, int maxHeight) {
		// Both limits are maxTextureSize, so the sample size is chosen against a square bound.
		options.inSampleSize = ImageUtils.calculateInSampleSize(options, maxWidth, maxHeight);
		options.inJustDecodeBounds = false;
		// Android ignores these two flags from Lollipop onward.
		options.inPurgeable = true;
		options.inInputShareable = true;
		// RGB_565 uses 2 bytes per pixel and has no alpha channel, so transparency is lost.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(inputStream, null, options);
	}
}
