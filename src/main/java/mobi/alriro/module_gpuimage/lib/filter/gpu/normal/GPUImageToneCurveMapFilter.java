/*
 * Recolours a picture on the GPU through a lookup image. The fragment shader reads each pixel of
 * the first texture and swaps its red, green and blue for the same channel of the second texture,
 * sampled at that value. Alpha is kept.
 */
package mobi.alriro.module_gpuimage.lib.filter.gpu.normal;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * A tone curve given as an image: each channel of the picture is looked up along the middle row
 * of the second image (setBitmap), dark on the left, light on the right.
 */
public class GPUImageToneCurveMapFilter extends GPUImageTwoInputFilter {

    /**
     * A channel value of 0 samples the lookup's left edge and 1 its right edge, always at half
     * height, so a one-row strip is enough for all three curves.
     */
    public static final String TONE_CURVE_MAP_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(texture2D(inputImageTexture2, vec2(color.r, 0.5)).r,\n"
            + "                        texture2D(inputImageTexture2, vec2(color.g, 0.5)).g,\n"
            + "                        texture2D(inputImageTexture2, vec2(color.b, 0.5)).b, color.a);\n"
            + "}";

    public GPUImageToneCurveMapFilter() {
        super(TONE_CURVE_MAP_FRAGMENT_SHADER);
    }
}
