/*
 * Turns an image grey by writing each pixel's weighted luminance (0.3 red plus 0.59 green plus
 * 0.11 blue) into all three channels, with full opacity.
 */
package mobi.alriro.module_gpuimage.lib.filter.special;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

//灰度测试滤镜
public class GpuTestnoColorFilter extends GPUImageFilter {

    /**
     * Both shaders are fixed strings. Pure red input comes out as grey 0.3, and pure white comes
     * out as 1.0 because the three weights sum to one.
     */
    public GpuTestnoColorFilter(){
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
                "}", "precision mediump float;\n" +
                "uniform sampler2D u_TextureUnit;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 origin = texture2D(u_TextureUnit, textureCoordinate);\n" +
                "    float h=(origin.x*0.3+origin.y*0.59+origin.z*0.11);" +
                "    gl_FragColor=vec4(h,h,h,1.0);}");
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onDrawArraysPre() {
        super.onDrawArraysPre();

    }
}
