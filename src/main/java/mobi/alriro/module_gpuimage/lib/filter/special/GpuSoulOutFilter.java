/*
 * Draws a ghost copy: the fragment shader blends the image at 70% with a sample zoomed about the
 * center at 30%. setAlpha turns alpha into the zoom factor scale = 1 + alpha*0.0032 and uploads
 * it. Both constructors use the same shaders; the one taking alpha stores it so that onInitialized
 * applies it.
 */
package mobi.alriro.module_gpuimage.lib.filter.special;

import android.opengl.GLES20;

import com.debug.log.Logger;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GpuSoulOutFilter extends GPUImageFilter
{
    private int alphaLoc;
    private int scaleLoc;
    /**
     * The default of 0 gives scale 1, where both samples coincide and the output equals the input.
     */
    private float alpha = 0;
    private float[] matrix = new float[16];

    public GpuSoulOutFilter() {
        // poin2 divides the offset from the center by scale, so a scale above 1 samples nearer the
        // center and the ghost looks enlarged; with scale 1.32, the right edge x=1 reads x=0.879.
        // The weights 0.7 and 0.3 sum to 1, and alpha is forced to 1.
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
                "\n" +
                "uniform float u_alpha;\n" +
                "uniform float scale;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "vec2 poin2=vec2((textureCoordinate.x-0.5)/scale+0.5,(textureCoordinate.y-0.5)/scale+0.5);\n" +
                "vec4 c1=vec4(texture2D(u_TextureUnit, textureCoordinate).rgb, 1.0);\n" +
                "vec4 c2=vec4(texture2D(u_TextureUnit,poin2).rgb, 1.0);\n" +
                "gl_FragColor=c1*0.7+c2*0.3;}");
    }
    public GpuSoulOutFilter(float alpha) {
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
                "\n" +
                "uniform float u_alpha;\n" +
                "uniform float scale;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "vec2 poin2=vec2((textureCoordinate.x-0.5)/scale+0.5,(textureCoordinate.y-0.5)/scale+0.5);\n" +
                "vec4 c1=vec4(texture2D(u_TextureUnit, textureCoordinate).rgb, 1.0);\n" +
                "vec4 c2=vec4(texture2D(u_TextureUnit,poin2).rgb, 1.0);\n" +
                "gl_FragColor=c1*0.7+c2*0.3;}");
        this.alpha=alpha;
    }

    @Override
    public void onInit() {
        super.onInit();
        alphaLoc = GLES20.glGetUniformLocation(getProgram(), "u_alpha");
        scaleLoc = GLES20.glGetUniformLocation(getProgram(), "scale");
        Logger.log(alphaLoc);

    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setAlpha(alpha);
    }

    /**
     * For example, alpha 100 gives scale 1.32. Alpha -312.5 would give scale 0, which the shader
     * divides by, and values below that mirror the ghost.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        float scaleRatio = 1f + alpha* 0.0032f;

        setFloat(scaleLoc,scaleRatio);
        Logger.log(scaleRatio);
    }


}
