package mobi.alriro.module_gpuimage.lib.filter.special;

import android.opengl.GLES20;

import midatix.github.com.base_libs.Utils.AppUtils;

import mobi.alriro.module_gpuimage.ShaderConstants;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.GPUImageFilter;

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
                "}",  ShaderUtils.readRawShader(AppUtils.appContext, ShaderConstants.raw.bitmap_fragment_sharder));
       this.maxValue=maxValue;
        this.minValue=minValue;
    }

    @Override
    public void a() {
        super.a();
        hueLoc=GLES20.glGetUniformLocation(m(), "");
        saturationLoc = GLES20.glGetUniformLocation(m(), "");
        lightnessLoc = GLES20.glGetUniformLocation(m(), "");
        maxLoc=GLES20.glGetUniformLocation(m(), "Max");
        minLoc=GLES20.glGetUniformLocation(m(), "Min");
        hueAdjustLoc=GLES20.glGetUniformLocation(m(), "hueAdjust");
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
    public void K_() {
        super.K_();
    }

    public void applyValues(){
        a(hueLoc, hueValue);
        a(saturationLoc, saturationValue);
        a(hueAdjustLoc, hueValue);
        a(lightnessLoc, lightnessValue);

        a(maxLoc, maxValue);
        a(minLoc, minValue);
    }


}
