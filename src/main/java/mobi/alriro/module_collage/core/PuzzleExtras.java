/*
 * Holds per-template collage options as a mutable bean: blur, background image, mask image,
 * shadow, overlap, rotation, flip and an aspect scale. Most setters return this so options can be
 * chained in one expression, while setImageBgName and setMaskImagePath return void. Only some
 * fields have getters here.
 */
package mobi.alriro.module_collage.core;

public class PuzzleExtras {
    /**
     * Kept as whatever string the template supplies; nothing here parses it.
     */
    private String noSupportScale;
    private boolean blurBackground;
    private int blurImageNumber = 0;
    private boolean circular;
    private boolean imageBackground;
    //模糊背景的背景图名字
    private String imageBgName;
    private boolean maskImage;
    private String maskImagePath;
    private boolean shadowSelected;
    private boolean overlap;
    // 旋转和翻转
    private boolean rotated;
    private boolean flipped;
    /**
     * Starts at 1.0f until setScaleWH replaces it.
     */
    private float scaleWH = 1.0f;

    private String backgroundName;

    /**
     * Returns this so calls chain, e.g. new
     * PuzzleExtras().setOverlap(true).setShadowSelected(true).
     */
    public PuzzleExtras setOverlap(boolean isOverlap) {
        this.overlap = isOverlap;
        return this;
    }

    public PuzzleExtras setShadowSelected(boolean shadowSelected) {
        this.shadowSelected = shadowSelected;
        return this;
    }

    public boolean isBlurBackground() {
        return blurBackground;
    }

    public PuzzleExtras setBlurBackground(boolean blurBackground) {
        this.blurBackground = blurBackground;
        return this;
    }

    public int getBlurImageNumber() {
        return blurImageNumber;
    }

    public PuzzleExtras setBlurImageNumber(int blurImageNumber) {
        this.blurImageNumber = blurImageNumber;
        return this;
    }

    public PuzzleExtras setCircular(boolean circular) {
        this.circular = circular;
        return this;
    }

    public boolean isImageBackground() {
        return imageBackground;
    }

    public PuzzleExtras setImageBackground(boolean imageBackground) {
        this.imageBackground = imageBackground;
        return this;
    }

    public String getImageBgName() {
        return imageBgName;
    }

    /**
     * Returns void, unlike most setters here, so it must be a separate statement rather than part
     * of a chain.
     */
    public void setImageBgName(String name) {
        this.imageBgName = name;
    }

    public PuzzleExtras setMaskImage(boolean maskImage) {
        this.maskImage = maskImage;
        return this;
    }

    /**
     * Also returns void, so it cannot be chained.
     */
    public void setMaskImagePath(String maskImagePath) {
        this.maskImagePath = maskImagePath;
    }

    public PuzzleExtras setScaleWH(float scaleWH) {
        this.scaleWH = scaleWH;
        return this;
    }

    public PuzzleExtras setNoSupportScale(String noSupportScale) {
        this.noSupportScale = noSupportScale;
        return this;
    }

    public PuzzleExtras setBackgroundName(String backgroundName) {
        this.backgroundName = backgroundName;
        return this;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public PuzzleExtras setFlipped(boolean flipped) {
        this.flipped = flipped;
        return this;
    }

    public boolean isRotated() {
        return rotated;
    }

    public PuzzleExtras setRotated(boolean rotated) {
        this.rotated = rotated;
        return this;
    }

    /**
     * Builds a one-line summary for logging; string fields that were never set print as null.
     */
    @Override
	public String toString() {
		return "PuzzleExtras{" +
				"noSupportScale='" + noSupportScale + '\'' +
				", blurBackground=" + blurBackground +
				", blurImageNumber=" + blurImageNumber +
				", circular=" + circular +
				", isImageBackground=" + imageBackground +
				", ImageBgName='" + imageBgName + '\'' +
				", isMaskImage=" + maskImage +
				", maskImagePath='" + maskImagePath + '\'' +
				", shadowSelected=" + shadowSelected +
				", isoverlap=" + overlap +
				", scaleWH=" + scaleWH +
				'}';
	}
}
