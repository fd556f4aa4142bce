/*
 * Recolours an image as a two-colour gradient map: the fragment shader takes each pixel's
 * luminance, bends it so that mid-grey lands on a chosen point, and then mixes between a start
 * colour and an end colour by the result. The constructor turns the Java colours and percentages
 * into shader-ready floats. onInit looks up the uniform locations and then queues those floats
 * through bindUniforms, so bindUniforms needs onInit to have run first.
 */
package mobi.alriro.module_gpuimage.lib.filter.special;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.debug.log.Logger;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GpuTestTwoColorFilter extends GPUImageFilter {
    int startColorLocation;
    int endColorLocation;
    int centerLocation;
    int unnamedLocation;
    int minvLocation;
    float[] startColor;
    float[] endColor;
    float centerValue;
    float unnamedValue;
    float minValue;
    public GpuTestTwoColorFilter(int startcolor,int endcolor,int center,int up,int down){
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
                "}", "precision highp float;\n" +
                "uniform sampler2D u_TextureUnit;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform highp vec3 startcolor;\n" +
                "uniform highp vec3 endcolor;\n" +
                "uniform highp float center;\n" +
                "uniform highp float minv;\n" +
                "uniform highp float maxv;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 origin = texture2D(u_TextureUnit, textureCoordinate);\n" +
                "    float h=(origin.x*0.3+origin.y*0.59+origin.z*0.11);" +
                "   if(h>0.5){"+
                "   h=(h-0.5)*(1.0-center)*2.0+center;"+
                "}else{"+
                "   h=h*center*2.0;" +
                "}"+
                "    gl_FragColor=vec4(mix(startcolor,endcolor,h),1.0);}");

        // Each channel is divided by 256, so a channel of 255 becomes about 0.996 and a channel of
        // 0 stays 0.
        startColor=new float[]{ Color.red(startcolor)/256.0f, Color.green(startcolor)/256.0f, Color.blue(startcolor)/256.0f};
        endColor=new float[]{ Color.red(endcolor)/256.0f, Color.green(endcolor)/256.0f, Color.blue(endcolor)/256.0f};
        // Percentages become fractions: a center of 30 gives 0.3, which bindUniforms flips to 0.7
        // before uploading it.
        centerValue=1.0f*center/100f;
        unnamedValue=1.0f*up/100f;
        minValue=1.0f*down/100f;

    }

    @Override
    public void onInit() {
        super.onInit();
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        // An identity transform leaves the vertex shader's positions unchanged.
        setUniformMatrix4f(GLES20.glGetUniformLocation(getProgram(), "transformMatrix"), identity);
        startColorLocation= GLES20.glGetUniformLocation(getProgram(),"startcolor");
        endColorLocation= GLES20.glGetUniformLocation(getProgram(),"endcolor");
        centerLocation= GLES20.glGetUniformLocation(getProgram(),"center");
        unnamedLocation=GLES20.glGetUniformLocation(getProgram(),"");
        minvLocation=GLES20.glGetUniformLocation(getProgram(),"minv");
        Logger.log(startColorLocation+""+endColorLocation+""+getUniformTexture());
        // This call comes after all the lookups above, because the setters need those locations.
        bindUniforms();
    }

    @Override
    public void onDrawArraysPre() {
        super.onDrawArraysPre();

    }
    public void bindUniforms(){
        setFloatVec3(startColorLocation,startColor);
        setFloatVec3(endColorLocation,endColor);
        // The shader maps luminance 0.5 to this uniform. With center=30 the uniform is 0.7, so
        // luminance 0.25 becomes 0.25*0.7*2=0.35 and luminance 0.75 becomes 0.25*0.3*2+0.7=0.85,
        // before the two colours are mixed.
        setFloat(centerLocation,1.0f-centerValue);
        setFloat(unnamedLocation,unnamedValue);
        setFloat(minvLocation,minValue);
    }
}
