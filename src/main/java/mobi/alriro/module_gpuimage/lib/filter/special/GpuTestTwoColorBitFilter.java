/*
 * Recolors the image through a lookup image. The shader uses each pixel's luminance as the x
 * coordinate into the second texture, keeps the pixel's own y, and mixes that color with the
 * original by mixturePercent. onInit decodes the bitmap resource given to the constructor and sets
 * it as that second texture.
 */
package mobi.alriro.module_gpuimage.lib.filter.special;

import android.graphics.BitmapFactory;

import midatix.github.com.base_libs.Utils.AppUtils;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter;

public class GpuTestTwoColorBitFilter extends GPUImageMixBlendFilter {
    int bitmapResId;

    public GpuTestTwoColorBitFilter(int bitmapResId1) {
        // Luminance uses the weights 0.3, 0.59 and 0.11, so pure red reads column 0.3 of the
        // lookup image. mixturePercent 0 keeps the original, and 1 shows only the lookup color.
        super(" varying highp vec2 textureCoordinate;\n" +
                " varying highp vec2 textureCoordinate2;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform sampler2D inputImageTexture2;\n" +
                " uniform lowp float mixturePercent;\n" +
                "void main()\n" +
                "{\n" +
                "    highp vec4 baseColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    highp float h=(baseColor.x*0.3+baseColor.y*0.59+baseColor.z*0.11);" +
                "    highp vec4 cuse=texture2D(inputImageTexture2,vec2(h,textureCoordinate.y));" +
                "    gl_FragColor=mix(baseColor,cuse,mixturePercent);" +
                "}");
        bitmapResId=bitmapResId1;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The bitmap is decoded again on each onInit, using the application context's resources.
        setBitmap(BitmapFactory.decodeResource(AppUtils.appContext.getResources() , bitmapResId));
    }

    @Override
    public void onInitialized() {
        super.onInitialized();

    }


}
