/*
 * Runs a fragment shader whose four uniforms hold the two tint colours and the two intensities.
 * The values live in fields as well as in the shader: the setters update both, and onInit looks up
 * the uniform locations once the program is built. onInitialized then sends the stored values, so
 * anything set before initialisation still reaches the shader.
 */
package mobi.alriro.module_gpuimage.lib.filter.gpu.adjust;

import android.graphics.Color;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Tints the dark parts of a picture towards one colour and the light parts towards another, each
 * by its intensity (0 none, 1 full).
 */
public class GPUImageHighlightAndShadowTintFilter extends GPUImageFilter {

    /**
     * Each pixel first moves toward shadowTintColor by (1 - luminance) x shadowTintIntensity, then
     * toward highlightTintColor by luminance x highlightTintIntensity, with alpha unchanged. A
     * pixel of luminance 0.2 with shadow intensity 1 moves 80% of the way to the shadow colour.
     * With highlight intensity 0.5, the result then moves a further 10% toward the highlight
     * colour.
     */
    public static final String HIGHLIGHT_SHADOW_TINT_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float shadowTintIntensity;\n"
            + "uniform lowp float highlightTintIntensity;\n"
            + "uniform lowp vec3 shadowTintColor;\n"
            + "uniform lowp vec3 highlightTintColor;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float luminance = dot(color.rgb, vec3(0.3, 0.59, 0.11));\n"
            + "    lowp vec3 rgb = mix(color.rgb, shadowTintColor, (1.0 - luminance) * shadowTintIntensity);\n"
            + "    rgb = mix(rgb, highlightTintColor, luminance * highlightTintIntensity);\n"
            + "    gl_FragColor = vec4(rgb, color.a);\n"
            + "}";

    private float shadowTintIntensity;
    private float highlightTintIntensity;
    /**
     * The defaults are black for shadows and white for highlights, so by default dark parts darken
     * and light parts lighten.
     */
    private float[] shadowTintColor = {0f, 0f, 0f};
    private float[] highlightTintColor = {1f, 1f, 1f};
    /**
     * Uniform locations, valid only after onInit; before it they are 0.
     */
    private int shadowTintIntensityLocation;
    private int highlightTintIntensityLocation;
    private int shadowTintColorLocation;
    private int highlightTintColorLocation;

    public GPUImageHighlightAndShadowTintFilter(float shadowTintIntensity, float highlightTintIntensity) {
        super(NO_FILTER_VERTEX_SHADER, HIGHLIGHT_SHADOW_TINT_FRAGMENT_SHADER);
        this.shadowTintIntensity = shadowTintIntensity;
        this.highlightTintIntensity = highlightTintIntensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        shadowTintIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "shadowTintIntensity");
        highlightTintIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "highlightTintIntensity");
        shadowTintColorLocation = GLES20.glGetUniformLocation(getProgram(), "shadowTintColor");
        highlightTintColorLocation = GLES20.glGetUniformLocation(getProgram(), "highlightTintColor");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setShadowTintIntensity(shadowTintIntensity);
        setFloat(highlightTintIntensityLocation, highlightTintIntensity);
        setFloatVec3(shadowTintColorLocation, shadowTintColor);
        setFloatVec3(highlightTintColorLocation, highlightTintColor);
    }

    public void setShadowTintIntensity(float intensity) {
        shadowTintIntensity = intensity;
        setFloat(shadowTintIntensityLocation, intensity);
    }

    public void setShadowTintColor(int color) {
        shadowTintColor = rgb(color);
        setFloatVec3(shadowTintColorLocation, shadowTintColor);
    }

    public void setHighlightTintColor(int color) {
        highlightTintColor = rgb(color);
        setFloatVec3(highlightTintColorLocation, highlightTintColor);
    }

    /**
     * Alpha is dropped and each channel is scaled to the range 0 to 1: Color.rgb(255, 128, 0)
     * gives (1, 0.502, 0).
     */
    private static float[] rgb(int color) {
        return new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f};
    }
}
