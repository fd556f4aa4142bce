/*
 * Maps image brightness onto a three-color gradient. The constructor turns packed colors into 0..1
 * RGB triples and percentage ints into 0..1 floats. onInit looks up the uniforms and uploads them
 * through uploadColors. The fragment shader then blends start-to-center or center-to-end, chosen
 * by a remapped luminance.
 */
package mobi.alriro.module_gpuimage.lib.filter.special;

import android.graphics.Color;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GpuTestThreeColorFilter extends GPUImageFilter
{
    int startColorLoc;
    int endColorLoc;
    int centerColorLoc;
    int maxLoc;
    int minLoc;
    int centerValueLoc;
    int center1Loc;
    int center2Loc;

    float[] startColor;
    float[] endColor;
    float[] centerColor;
    float minValue;
    float centerValue;
    float maxValue;
    float center1Value;
    float center2Value;

    /**
     * Percent arguments are divided by 100, so 40 becomes 0.4. A centerValue of 0 makes the shader
     * divide by zero in its first remap, and 100 does the same in the upper branch.
     */
    public GpuTestThreeColorFilter(int startColor,int centerColor,int endColor,int minValue,int centerValue,int maxValue,int center1Value,int center2Value) {
        // Luminance h = 0.3r+0.59g+0.11b is first lifted by h*(centerv-minv)/centerv+minv. Below
        // 0.5 it is doubled, bent so that 0.5 lands on center1, remapped again, and used to mix
        // start into center. Otherwise it is stretched from the upper half, bent at center2,
        // scaled by (maxv-centerv)/(1-centerv), and mixes center into end. Example with minv 0.1,
        // centerv 0.5, center1 0.4 and luminance 0.2: the lift gives 0.26, doubling 0.52, the bend
        // 0.424, and the second remap 0.4392 as the start-to-center weight.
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
                "}",  "precision mediump float;\n" +
                "uniform sampler2D u_TextureUnit;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform mediump vec3 startcolor;\n" +
                "uniform mediump vec3 centercolor;\n" +
                "uniform mediump vec3 endcolor;\n" +
                "uniform mediump float minv;\n" +
                "uniform mediump float centerv;\n" +
                "uniform mediump float maxv;\n" +
                "uniform mediump float center1;\n" +
                "uniform mediump float center2;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 origin = texture2D(u_TextureUnit, textureCoordinate);\n" +
                "    float h=(origin.x*0.3+origin.y*0.59+origin.z*0.11);" +
                "   h=h*(centerv-minv)/centerv+minv;" +
                "   if(h<0.5){" +
                "   h*=2.0;" +
                "   if(h>0.5){" +
                "   h=(h-0.5)*(1.0-center1)*2.0+center1;}else{" +
                "   h=h*center1*2.0;}" +
                "   h=h*(centerv-minv)/centerv+minv;" +
                "   gl_FragColor=vec4(mix(startcolor,centercolor,h),1.0);}else{" +
                "   h=(h-0.5)*2.0;" +
                "   if(h>0.5){" +
                "   h=(h-0.5)*(1.0-center2)*2.0+center2;}else{" +
                "   h=h*center2*2.0;}" +
                "   h=h*(maxv-centerv)/(1.0-centerv);" +
                "   gl_FragColor=vec4(mix(centercolor,endcolor,h),1.0);}}");
        // Color.red, green and blue return 0..255 channels, so 0xFF8040 becomes 1.0, about 0.502
        // and about 0.251; alpha is dropped.
        this.startColor=new float[]{ Color.red(startColor)/255.0f, Color.green(startColor)/255.0f, Color.blue(startColor)/255.0f};
        this.centerColor=new float[]{ Color.red(centerColor)/255.0f, Color.green(centerColor)/255.0f, Color.blue(centerColor)/255.0f};
        this.endColor=new float[]{ Color.red(endColor)/255.0f, Color.green(endColor)/255.0f, Color.blue(endColor)/255.0f};
        this.minValue=minValue/100.0f;
        this.centerValue=centerValue/100.0f;
        this.maxValue=maxValue/100.0f;
        this.center1Value=center1Value/100.0f;
        this.center2Value=center2Value/100.0f;
    }

    @Override
    public void onInit() {
        super.onInit();
        startColorLoc = GLES20.glGetUniformLocation(getProgram(), "startcolor");
        centerColorLoc = GLES20.glGetUniformLocation(getProgram(), "centercolor");
        endColorLoc = GLES20.glGetUniformLocation(getProgram(), "endcolor");
        minLoc = GLES20.glGetUniformLocation(getProgram(), "minv");
        centerValueLoc = GLES20.glGetUniformLocation(getProgram(), "centerv");
        maxLoc = GLES20.glGetUniformLocation(getProgram(), "");
        center1Loc = GLES20.glGetUniformLocation(getProgram(), "center1");
        center2Loc = GLES20.glGetUniformLocation(getProgram(), "center2");
        uploadColors();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    /**
     * Sends all three colors and five scalars. onInit calls this right after the lookups so that
     * the located uniforms receive the constructor values.
     */
    public void uploadColors() {
        setFloatVec3(startColorLoc, startColor);
        setFloatVec3(centerColorLoc, centerColor);
        setFloatVec3(endColorLoc, endColor);

        setFloat(minLoc, minValue);
        setFloat(centerValueLoc, centerValue);
        setFloat(maxLoc, maxValue);
        setFloat(center1Loc, center1Value);
        setFloat(center2Loc, center2Value);
    }


}
