/*
 * queryImages fetches only each photo's _ID, and the Uri helpers rebuild a content Uri from the
 * _ID of the cursor's current row.
 */
package mobi.alriro.common.media;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The device's media through MediaStore: the cursor the gallery grid shows, and the content Uri
 * of each of its rows.
 */
public class MediaCursorUtils {

	/** The device's photos, newest first; null when no media provider answers. */
	public static Cursor queryImages(Context context) {
		// The caller owns the returned cursor and must close it.
		return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
	}

	public static Uri getImageUri(Cursor cursor) {
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
	}

	/**
	 * The row must come from the video table: its id is only joined to the video content Uri, so
	 * an image row yields a video Uri carrying an image's id.
	 */
	public static Uri getVideoUri(Cursor cursor) {
		return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
	}
}
