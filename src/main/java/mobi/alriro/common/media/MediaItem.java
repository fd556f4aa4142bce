/*
 * Describes one media file by a type code and an original uri, with an optional cropped uri, and
 * passes it between Android components as a Parcelable. writeToParcel writes the type, then the
 * cropped uri, then the original uri, and the Parcel constructor reads them back in that same
 * order, so the two must change together. equals and hashCode use only the two uris and ignore
 * type. resolvePath turns a uri into a file path and uses this item's type to choose how a content
 * uri is looked up.
 */
package mobi.alriro.common.media;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 保存单个媒体资源的信息
 */
public class MediaItem implements Parcelable{
	
	/**
	 * Android uses this creator to rebuild MediaItem objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>(){

		@Override
		public MediaItem createFromParcel(Parcel p) {
			return new MediaItem(p);
		}

		@Override
		public MediaItem[] newArray(int size) {
			return new MediaItem[size];
		}
		
	};

	private int type;
	private Uri uriOrigin;
	private Uri uriCropped;
	
	public MediaItem(int type, Uri uriOrigin) {
		this.type = type;
		this.uriOrigin = uriOrigin;
	}

	public int getType() {
		return type;
	}
	
	public Uri getUriOrigin() {
		return uriOrigin;
	}

	public boolean isTypeOne(){
		return type==1;
	}

	@Override
	public void writeToParcel(Parcel p, int arg1) {
		p.writeInt(type);
		// A missing uri is written as a null string, and the reading constructor turns that back
		// into a null field.
		if(uriCropped == null)
			p.writeString(null);
		else
			p.writeString(uriCropped.toString());
		if(uriOrigin == null)
			p.writeString(null);
		else
			p.writeString(uriOrigin.toString());
		
	}
	
	public MediaItem(Parcel p){
		this.type = p.readInt();
		String path;
		path = p.readString();
		// TextUtils.isEmpty is true for both null and "", so an empty string also comes back as a
		// null uri.
		if(!TextUtils.isEmpty(path))this.uriCropped = Uri.parse(path);
		path = p.readString();
		if(!TextUtils.isEmpty(path))this.uriOrigin = Uri.parse(path);
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Built only from the two uris, so items that differ only in type hash alike; with both
		// uris null the result is 31*(31*1+0)+0 = 961.
		result = prime * result + ((uriCropped == null) ? 0 : uriCropped.hashCode());
		result = prime * result + ((uriOrigin == null) ? 0 : uriOrigin.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MediaItem other = (MediaItem) obj;
		if (uriCropped == null) {
			if (other.uriCropped != null)
				return false;
		} else if (!uriCropped.equals(other.uriCropped))
			return false;
		if (uriOrigin == null) {
			if (other.uriOrigin != null)
				return false;
		} else if (!uriOrigin.equals(other.uriOrigin))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "MediaItem [type=" + type + ", uriCropped=" + uriCropped
				+ ", uriOrigin=" + uriOrigin + "]";
	}
	
	/**
	 * 根据 Uri 判断文件的存储位置
	 * @param context 上下文
	 * @param uri 文件的 Uri
	 * @return 文件路径
	 */
	public String resolvePath(Context context, Uri uri){
		// A file uri gives its path part, and a content uri is resolved through the
		// ContentResolver. Any other scheme, or a uri with no scheme, is returned unchanged as its
		// string form.
		if(uri == null)return null;
		
		String scheme = uri.getScheme();
		if("file".equals(scheme)){
			return uri.getPath();
		}
		
		if("content".equals(scheme)){
			// The uri argument is resolved by this item's type, not by the type of whatever item
			// the uri came from.
			if(isTypeOne()){
				return MediaPathResolver.getTypeOnePath(context.getContentResolver(), uri);
			}else
				return MediaPathResolver.getOtherTypePath(context.getContentResolver(), uri);
		}
		
		return uri.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
