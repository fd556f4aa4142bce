/*
 * Holds the state of one item: a media source tagged with an int type, plus scale, selected index,
 * duration, pattern, padding and offset. Each media setter overwrites type with its own code, so
 * type records the last source that was set, not which fields are non-null.
 */
package mobi.alriro.common.bean;

import android.graphics.Bitmap;
import android.net.Uri;
import mobi.alriro.module_bgview.res.BgImageRes;
import mobi.alriro.pattern.bean.PatternBean;

/**
 * 保存单个item的状态
 */
public class ItemState {
	private Bitmap bitmap;
	/**
	 * Starts at 0 until a media setter runs: setBgItem sets 1, setBitmap 2, setThumbnail 3 and
	 * setUri 4, while setType writes any value directly.
	 */
	private int type = 0;
	private Uri uri;
	private BgImageRes bgItem;
	private Bitmap thumbnail;
	private int scale = 1;
	/**
	 * Starts at -1 until setSelectedIndex is called.
	 */
	private int selectedIndex = -1;
	private int duration;
	private PatternBean pattern;
	private int padding;
	private int offset;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.type = 2;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
		this.type = 4;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public BgImageRes getBgItem() {
		return bgItem;
	}

	public void setBgItem(BgImageRes bgItem) {
		this.bgItem = bgItem;
		this.type = 1;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
		this.type = 3;
	}

	/**
	 * Drops the bitmap, thumbnail and uri but keeps bgItem and leaves type unchanged, so getType
	 * can still report 2, 3 or 4 afterwards.
	 */
	public void clearMedia() {
		bitmap = null;
		thumbnail = null;
		uri = null;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public PatternBean getPattern() {
		ensurePattern();
		return pattern;
	}

	public void setPattern(PatternBean pattern) {
		ensurePattern();
		this.pattern = pattern;
	}

	/**
	 * Creates an empty PatternBean when none is held, so getPattern never returns null, even after
	 * setPattern(null).
	 */
	private PatternBean ensurePattern() {
		if (pattern == null) {
			pattern = new PatternBean();
		}
		return pattern;
	}
	
	

	public int getPadding() {
		return padding;
	}
	
	

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	

}
