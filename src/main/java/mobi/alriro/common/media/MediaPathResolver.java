/*
 * Both getters query one column of the Uri's row through queryPath, which closes the cursor on
 * every path and turns any failure into null.
 */
package mobi.alriro.common.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds the file behind a MediaStore content Uri: type one is a photo, the other type a video.
 */
public class MediaPathResolver {

	public static String getTypeOnePath(ContentResolver resolver, Uri uri) {
		return queryPath(resolver, uri, MediaStore.Images.Media.DATA);
	}

	public static String getOtherTypePath(ContentResolver resolver, Uri uri) {
		return queryPath(resolver, uri, MediaStore.Video.Media.DATA);
	}

	/** The column's value in the Uri's row, or null when the provider has no such row. */
	private static String queryPath(ContentResolver resolver, Uri uri, String column) {
		Cursor cursor = null;
		try {
			// Asks for just the file-path column, in the row the Uri names.
			cursor = resolver.query(uri, new String[]{column}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally, so an exception from getColumnIndexOrThrow does not leave the
			// cursor open.
			if (cursor != null) cursor.close();
		}
		return null;
	}
}
