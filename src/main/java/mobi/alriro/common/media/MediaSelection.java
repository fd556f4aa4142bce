/*
 * Describes a media-picking request and its result: selection limits, display options, output and
 * cache files, and the chosen MediaItem list. Instances come from Builder or are rebuilt from a
 * Parcel. writeToParcel and the Parcel constructor handle the fields in one fixed order: seven
 * booleans as ints, then four ints, then two Files, then the item list. A field added to one must
 * be added to the other at the same position. isReady needs both enabled and confirmed, and equals
 * and hashCode compare only multiple, enabled, confirmed, cropped, maxCount and minCount.
 */
package mobi.alriro.common.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体选择的简单描述类
 */
public class MediaSelection implements Parcelable {

	public static final Parcelable.Creator<MediaSelection> CREATOR = new Parcelable.Creator<MediaSelection>() {

		@Override
		public MediaSelection createFromParcel(Parcel p) {
			return new MediaSelection(p);
		}

		@Override
		public MediaSelection[] newArray(int size) {
			return new MediaSelection[size];
		}

	};
	/**
	 * This initial empty list is what readTypedList fills in the Parcel constructor, so it must be
	 * non-null before that call.
	 */
	private List<MediaItem> items = new ArrayList<MediaItem>();
	private boolean multiple;
	private boolean unlimited;

	private boolean enabled;
	private boolean confirmed;
	private boolean cropped;//是否已剪切
	private boolean previewEnabled;//是否启用预览
	private boolean showTabs;
	private int maxCount;
	private int minCount;
	private int columnCount;//媒体选择页面列数
	private int previewSize;
	
	private File outputFile;
	private File cacheFile;
	
	public MediaSelection(Parcel p){
		// Booleans were written as 1 or 0, and any non-zero int reads back as true.
		this.multiple = p.readInt() != 0;
		this.unlimited = p.readInt() != 0;
		this.enabled = p.readInt() != 0;
		this.confirmed = p.readInt() != 0;
		this.cropped = p.readInt() != 0;
		this.previewEnabled = p.readInt() != 0;
		this.showTabs =  p.readInt() != 0;
		
		this.maxCount = p.readInt();
		this.minCount = p.readInt();
		
		this.columnCount = p.readInt();
		this.previewSize = p.readInt();
		
		// The Files travel through Java serialization, after the ints and before the item list.
		this.outputFile = (File)p.readSerializable();
		this.cacheFile = (File)p.readSerializable();
		
		// readTypedList fills the list created by the field initializer, in the order in which
		// writeTypedList wrote the items.
		p.readTypedList(this.items, MediaItem.CREATOR);
	}

	private MediaSelection(Builder builder) {
		this.multiple = builder.multiple;
		this.unlimited = builder.unlimited;
		
		this.cropped = builder.cropped;
		this.maxCount = builder.maxCount;
		this.minCount = builder.minCount;
		
		this.enabled = builder.enabled;
		this.confirmed = builder.confirmed;
		this.outputFile = builder.outputFile;
		
		this.columnCount = builder.columnCount;
		this.previewSize = builder.previewSize;
		this.previewEnabled = builder.previewEnabled;
		this.cacheFile = builder.cacheFile;
		// Stores the builder's list object itself, which stays null unless setItems was called, so
		// getItems can return null for a built selection.
		this.items = builder.items;
		this.showTabs = builder.showTabs;
	}

	public List<MediaItem> getItems() {
		return items;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public boolean isUnlimited() {
		return unlimited;
	}

	/**
	 * True only when both flags are set; a Builder that never calls enableAll yields enabled true
	 * but confirmed false, so the result is false.
	 */
	public boolean isReady(){
		return enabled&&confirmed;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void writeToParcel(Parcel p, int arg1) {
		p.writeInt(multiple?1:0);
		p.writeInt(unlimited?1:0);
		p.writeInt(enabled?1:0);
		p.writeInt(confirmed?1:0);
		p.writeInt(cropped?1:0);
		p.writeInt(previewEnabled?1:0);
		p.writeInt(showTabs?1:0);
		
		p.writeInt(maxCount);
		p.writeInt(minCount);
		
		p.writeInt(this.columnCount);
		p.writeInt(previewSize);
		
		p.writeSerializable(outputFile);
		p.writeSerializable(cacheFile);
		
		p.writeTypedList(this.items);
	}

	/**
	 * 1231 and 1237 are the values Boolean.hashCode gives for true and false; items, files,
	 * unlimited and display options are left out, matching equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (multiple ? 1231 : 1237);
		result = prime * result + (enabled ? 1231 : 1237);
		result = prime * result + (confirmed ? 1231 : 1237);
		result = prime * result + (cropped ? 1231 : 1237);
		result = prime * result + maxCount;
		result = prime * result + minCount;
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
		MediaSelection other = (MediaSelection) obj;
		if (multiple != other.multiple)
			return false;
		if (enabled != other.enabled)
			return false;
		if (confirmed != other.confirmed)
			return false;
		if (cropped != other.cropped)
			return false;
		if (maxCount != other.maxCount)
			return false;
		if (minCount != other.minCount)
			return false;
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/** 媒体资源选择设置的构造者 */
	public static class Builder{
		private boolean multiple = false;
		private boolean unlimited = false;
		private boolean cropped;//是否已剪切
		private int maxCount;
		private int minCount;
		private boolean showTabs;
		
		private File cacheFile;
		private File outputFile;
		
		private int columnCount;//每行媒体个数
		private boolean previewEnabled;//是否启用预览
		private int previewSize;
		
		private boolean enabled;
		private boolean confirmed;
		
		private List<MediaItem> items;
		
		/**
		 * Starts with the bounds 0 to Integer.MAX_VALUE, one column, preview size 1, preview on,
		 * tabs hidden, enabled, and not confirmed. The cropped flag and both Files keep their Java
		 * defaults of false and null.
		 */
		public Builder(){
			//默认最多可以选择 Integer.MAX_VALUE 个资源
			maxCount=Integer.MAX_VALUE;
			minCount=0;
			columnCount = 1;
			previewSize = 1;
			this.enabled = true;
			this.confirmed = false;
			this.previewEnabled = true;
			this.showTabs = false;
		}
		
		public Builder setItems(List<MediaItem> items) {
			this.items = items;
			return this;
		}

		public Builder setMultiple(boolean multiple) {
			this.multiple = multiple;
			return this;
		}

		/**
		 * true resets the bounds to 0 through Integer.MAX_VALUE, while false only clears the flag
		 * and leaves the current bounds as they are.
		 */
		public Builder setUnlimited(boolean unlimited) {
			this.unlimited = unlimited;
			if(unlimited){
				this.maxCount=Integer.MAX_VALUE;
				this.minCount=0;
			}
			return this;
		}
		
		/**
		 * Sets both flags, so a selection built afterwards reports isReady() as true.
		 */
		public Builder enableAll() {
			this.enabled = true;
			this.confirmed = true;
			return this;
		}
		
		public MediaSelection build() {
			return new MediaSelection(this);
		}
		
	}
	
}
