/*
 * Pixelates the image into blocks: the fragment shader snaps each coordinate down to the corner of
 * its block and samples there. onOutputSizeChanged supplies one-pixel texel sizes. setMosaicSize
 * converts a size into a block width in pixels and sends it as the pixel uniform. onInitialized
 * replays the stored size.
 */
package mobi.alriro.module_gpuimage.lib.filter.special;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GpuMosaicFilter extends GPUImageFilter
{
    private int mosaicSize = 50;
    private int texelWidthLoc ;
    private int texelHeightLoc;
    private int pixelLoc ;
    /**
     * Selects the alternative size mapping in setMosaicSize.
     */
    private boolean enhanced = false;//增大尺度

    public GpuMosaicFilter() {
        // Block size in texture units is pixel times texel size. For example, width 1000 and pixel
        // 30 give dx 0.03, so x 0.071 maps to 0.03*floor(2.37) = 0.06. All fragments of a block
        // read the same texel; only rgb is kept, with alpha 1.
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
                "}",  "" +
                "precision mediump float;\n" +
                "uniform sampler2D u_TextureUnit;\n" +
                "varying vec2 textureCoordinate;\n" +
                "\n" +
                "uniform float texelWidthOffset;\n" +
                "uniform float texelHeightOffset;\n" +
                "\n" +
                "uniform highp float pixel;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "   //四边形\n" +
                "   vec2 uv  = textureCoordinate.xy;\n" +
                "   float dx = pixel * texelWidthOffset;\n" +
                "   float dy = pixel * texelHeightOffset;\n" +
                "   vec2 coord = vec2(dx * floor(uv.x / dx), dy * floor(uv.y / dy));\n" +
                "   vec3 tc = texture2D(u_TextureUnit, coord).xyz;\n" +
                "\n" +
                "   gl_FragColor = vec4(tc, 1.0);\n" +
                "\n" +
                "}");
    }

    @Override
    public void onInit() {
        super.onInit();
        texelWidthLoc = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
        texelHeightLoc = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
        pixelLoc = GLES20.glGetUniformLocation(getProgram(), "pixel");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setMosaicSize(mosaicSize);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // A width or height of 0 gives an infinite float here rather than an exception.
        setFloat(texelWidthLoc, 1.0f/width);
        setFloat(texelHeightLoc, 1.0f/height);
    }


    /**
     * The default mapping is max(1, size*0.6): size 50 gives 30 pixels, and a size of 0 is raised
     * to 1, which keeps dx from reaching zero. The enhanced mapping is size*0.4+5, which gives 25
     * for size 50.
     */
    public void setMosaicSize(int mosaicSize) {
        this.mosaicSize =mosaicSize;
        float pixelValue;
        if(enhanced){
            pixelValue=mosaicSize*0.4f+5;
        }else{

            pixelValue=Math.max(1, mosaicSize*0.6f);

        }
        setFloat(pixelLoc, pixelValue);
    }


}
