package mobi.alriro.common.bean;

import java.io.Serializable;

/**
 * Serializable record of one settings entry: an id, a text resource id, an image resource id, a
 * status flag and an optional item name. The five-argument constructor sets the name, and the
 * four-argument one leaves it null until setItemName is called. Only the name can change after
 * construction. toString prints the id, the image and text resources and the status, but not the
 * name.
 */
public class SettingBean implements Serializable {

	private boolean status;

	private int settingId;
	private int imageResource;
	private int textResource;
	private String itemName;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public SettingBean(int settingId,int textResource, String itemName, int imageResource,boolean status) {
		this.settingId = settingId;
		this.imageResource = imageResource;
		this.itemName=itemName;
		this.status = status;
		this.textResource=textResource;
	}

	public int getSettingId() {
		return settingId;
	}

	public SettingBean(int id, int textResource, int imageResource, boolean status) {
		super();
		this.settingId = id;
		this.imageResource = imageResource;
		this.textResource = textResource;
		this.status = status;
	}

	public int getImageResource() {
		return imageResource;
	}

	public int getTextResource() {
		return textResource;
	}

	public boolean isStatus() {
		return status;
	}

	@Override
	public String toString() {
		return "SettingBean{" + "id=" + settingId + ", ImageResource="
				+ imageResource + ", ItemName='" + textResource + '\''
				+ ", status=" + status + '}';
	}
}
