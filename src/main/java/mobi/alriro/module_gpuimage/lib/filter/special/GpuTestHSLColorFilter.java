/*
 * Sends hue, saturation, lightness and a min/max pair to a fragment shader read from a raw
 * resource. Each setter stores its value and calls applyValues, which resends all of them. onInit
 * looks up the locations and then calls applyValues, so values set earlier reach the located
 * uniforms. Min and max come only from the constructor.
 */
package mobi.alriro.module_gpuimage.lib.filter.special;

import android.opengl.GLES20;

import midatix.github.com.base_libs.Utils.AppUtils;

import mobi.alriro.module_gpuimage.R;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GpuTestHSLColorFilter extends GPUImageFilter
{
    private int lightnessLoc;
    private int saturationLoc;
    private int hueLoc;
    public int hueAdjustLoc;
    private int maxLoc;
    private int minLoc;
    private float hueValue = 1.0f;
    private float maxValue = 1.0f;
    private float minValue = 1.0f;
    private float saturationValue = 0.0f;
    private float lightnessValue = 1.0f;


    /**
     * The fragment shader source is read from the raw resource through ShaderUtils using the
     * application context, so that context must be available when the filter is constructed.
     */
    public GpuTestHSLColorFilter(float minValue,float maxValue) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 transformMatrix;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",  ShaderUtils.readRawShader(AppUtils.appContext, R.raw.bitmap_fragment_sharder));
       // Note that the constructor takes min first and max second.
       this.maxValue=maxValue;
        this.minValue=minValue;
    }

    @Override
    public void onInit() {
        super.onInit();
        hueLoc=GLES20.glGetUniformLocation(getProgram(), "");
        saturationLoc = GLES20.glGetUniformLocation(getProgram(), "");
        lightnessLoc = GLES20.glGetUniformLocation(getProgram(), "");
        maxLoc=GLES20.glGetUniformLocation(getProgram(), "Max");
        minLoc=GLES20.glGetUniformLocation(getProgram(), "Min");
        hueAdjustLoc=GLES20.glGetUniformLocation(getProgram(), "hueAdjust");
        applyValues();
    }

    public void setHue(float hue){
        hueValue=hue;
        applyValues();
    }

    public void setSaturation(float saturation) {
        saturationValue = saturation;
        applyValues();
    }

    public void setLightness(float lightness) {
        lightnessValue = lightness;
        applyValues();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    /**
     * hueValue goes to two uniforms, hueLoc and hueAdjustLoc. Before onInit has run, every
     * location field still holds the Java default 0.
     */
    public void applyValues(){
        setFloat(hueLoc, hueValue);
        setFloat(saturationLoc, saturationValue);
        setFloat(hueAdjustLoc, hueValue);
        setFloat(lightnessLoc, lightnessValue);

        setFloat(maxLoc, maxValue);
        setFloat(minLoc, minValue);
    }


}
