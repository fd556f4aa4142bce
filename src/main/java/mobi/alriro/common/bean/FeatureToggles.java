/*
 * Holds one on/off flag per editing feature and maps the feature numbers 1 to 13 to their names.
 * getFeatureName returns a name only when that feature's flag is on, so null stands for either a
 * disabled feature or an unknown number, and a caller can walk the numbers from 1 to
 * getFeatureCount(). The pattern and background setters each clear the other flag, so those two
 * setters never leave both flags on.
 */
package mobi.alriro.common.bean;

/**
 * 获取功能点的可用标志
 */
public class FeatureToggles {

	/**
	 * Every flag starts false and stays false until its setter runs.
	 */
	private boolean template;
	private boolean framer;
	private boolean sticker;
	private boolean pattern;
	private boolean ratio;
	private boolean brush;
	private boolean shadow;
	private boolean diysticker;
	private boolean text;
	private boolean filter;
	private boolean background;
	private boolean border;
	private boolean addpic;

	/**
	 * Must equal the highest case in getFeatureName; adding a feature means adding a case and
	 * raising this count together.
	 */
	private int featureCount = 13;

	public boolean isTemplate() {
		return template;
	}

	public void setTemplate(boolean template) {
		this.template = template;
	}

	public boolean isFramer() {
		return framer;
	}

	public void setFramer(boolean framer) {
		this.framer = framer;
	}

	public boolean isSticker() {
		return sticker;
	}

	public void setSticker(boolean sticker) {
		this.sticker = sticker;
	}

	public boolean isPattern() {
		return pattern;
	}

	public void setPattern(boolean pattern) {
		this.pattern = pattern;
		// Clears background whatever value is passed, so setBackground(true) followed by
		// setPattern(false) leaves both flags off.
		this.background = false;
	}

	public boolean isRatio() {
		return ratio;
	}

	public void setRatio(boolean ratio) {
		this.ratio = ratio;
	}

	public boolean isBrush() {
		return brush;
	}

	public void setBrush(boolean brush) {
		this.brush = brush;
	}

	public boolean isShadow() {
		return shadow;
	}

	public void setShadow(boolean shadow) {
		this.shadow = shadow;
	}

	public boolean isDiySticker() {
		return diysticker;
	}

	public void setDiySticker(boolean diysticker) {
		this.diysticker = diysticker;
	}

	public boolean isText() {
		return text;
	}

	public void setFilter(boolean filter) {
		this.filter = filter;
	}

	public boolean isFilter() {
		return this.filter;
	}

	public void setBackground(boolean background) {
		this.background = background;
		// Mirror of setPattern: pattern is cleared even when background is set to false.
		this.pattern = false;
	}

	public boolean isBackground() {
		return this.background;
	}

	public void setBorder(boolean border) {
		this.border = border;
	}

	public boolean isBorder() {
		return this.border;
	}

	public void setAddPic(boolean addpic) {
		this.addpic = addpic;
	}

	public boolean isAddPic() {
		return this.addpic;
	}
	
	public int getFeatureCount(){
		return this.featureCount;
	}
	
	/**
	 * Checks the flag for number f and returns its name only if that flag is on; for example, with
	 * pattern on, 4 gives "pattern", with pattern off, 4 gives null, and 0 or 14 match no case and
	 * also give null.
	 */
	public String getFeatureName(int f){
		String fname = null;
		switch(f){
		case 1: if(isTemplate()) fname = "template";break;
		case 2: if(isFramer()) fname = "framer";break;
		case 3: if(isSticker()) fname = "sticker";break;
		case 4: if(isPattern()) fname = "pattern";break;
		case 5: if(isRatio()) fname = "ratio";break;
		case 6: if(isBrush()) fname = "brush";break;
		case 7: if(isShadow()) fname = "shadow";break;
		case 8: if(isDiySticker()) fname = "diysticker";break;
		case 9: if(isText()) fname = "text";break;
		case 10: if(isFilter()) fname = "filter";break;
		case 11: if(isBackground()) fname = "background";break;
		case 12: if(isBorder()) fname = "border";break;
		case 13: if(isAddPic()) fname = "addpic";break;
		}
		return fname;
	}
}
