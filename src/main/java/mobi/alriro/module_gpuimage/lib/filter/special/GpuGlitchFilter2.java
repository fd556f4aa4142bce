/*
 * Draws scan-line jitter with color drift. The fragment shader derives one pseudo-random value per
 * row from the y coordinate and shifts that row sideways when the value passes a threshold. It
 * takes green from a second sample that is offset further by y times the drift. onInit looks up
 * the three uniforms that control this by name.
 */
package mobi.alriro.module_gpuimage.lib.filter.special;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GpuGlitchFilter2 extends GPUImageFilter
{
    private int colorDriftLoc;
    private int scanLineJitterXLoc;
    private int scanLineJitterYLoc;
    private int count = 8;
    private int state = 0;
    private float[] jitterOffsets = {0.0f, 0.030f, 0.010f, 0.02f, 0.05f, 0.055f, 0.03f, 0.02f, 0.025f};
    private float[] jitterWeights = {1.0f, 0.965f, 0.9f, 0.9f, 0.9f, 0.6f, 0.8f, 0.5f, 0.5f};

    public GpuGlitchFilter2() {
        // nrand returns a value in [0,1) through fract, so jitter lies in -1..1. step gives 1 only
        // when |jitter| is at least uScanLineJittery, and the shift is then jitter times
        // uScanLineJitterx. For example, with threshold 0.5 and x 0.02, a row whose jitter is 0.8
        // shifts by 0.016, while a row at 0.3 stays put. fract wraps shifted coordinates around to
        // the opposite edge, and alpha is forced to 1.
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
                "}",  "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D u_TextureUnit;\n" +
                "//这是个二阶向量，x是横向偏移的值，y是阈值\n" +
                "uniform float uScanLineJitterx;\n" +
                "uniform float uScanLineJittery;\n" +
                "//颜色偏移的值\n" +
                "uniform float uColorDrift;\n" +
                "//随机函数\n" +
                "float nrand(in float x, in float y)\n" +
                "{\n" +
                "    return fract(sin(dot(vec2(x, y), vec2(12.9898, 78.233))) * 43758.5453);\n" +
                "}\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "float u = textureCoordinate.x;\n" +
                "float v = textureCoordinate.y;\n" +
                "float jitter = nrand(v,0.0) * 2.0 - 1.0;\n" +
                "float drift = uColorDrift;\n" +
                "float offsetParam = step(uScanLineJittery,abs(jitter));\n" +
                "jitter = jitter * offsetParam * uScanLineJitterx;\n" +
                "vec4 color1 = texture2D(u_TextureUnit,fract(vec2( u + jitter,v)));\n" +
                "vec4 color2 = texture2D(u_TextureUnit,fract(vec2(u + jitter + v*drift ,v)));\n" +
                "gl_FragColor = vec4(color1.r,color2.g,color1.b,1.0);\n" +
                "}");
    }

    @Override
    public void onInit() {
        super.onInit();
        // The three locations found here address the shader's jitter amount, jitter threshold and
        // color drift uniforms.
        scanLineJitterXLoc = GLES20.glGetUniformLocation(getProgram(), "uScanLineJitterx");
        scanLineJitterYLoc = GLES20.glGetUniformLocation(getProgram(), "uScanLineJittery");
        colorDriftLoc = GLES20.glGetUniformLocation(getProgram(), "uColorDrift");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }


}
