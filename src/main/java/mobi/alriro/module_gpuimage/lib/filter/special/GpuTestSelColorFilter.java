/*
 * Uploads a start color and an end color as vec3 uniforms named startcolor and endcolor right
 * after onInit looks them up. Intensity changes are forwarded to GPUFilterFactory.
 */
package mobi.alriro.module_gpuimage.lib.filter.special;

import android.opengl.GLES20;

import com.debug.log.Logger;

import mobi.alriro.module_gpuimage.lib.filter.gpu.GPUFilterFactory;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GpuTestSelColorFilter extends GPUImageFilter
{
    /**
     * Three-component RGB arrays that uploadColors reads during onInit.
     */
    float[] startColor;
    float[] endColor;
    int startColorLoc;
    int endColorLoc;

    @Override
    public void onInit() {
        super.onInit();

        startColorLoc = GLES20.glGetUniformLocation(getProgram(), "startcolor");
        endColorLoc = GLES20.glGetUniformLocation(getProgram(), "endcolor");
        Logger.log(startColorLoc+""+endColorLoc+""+getUniformTexture());
        uploadColors();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }


    public void uploadColors() {
        setFloatVec3(startColorLoc, startColor);
        setFloatVec3(endColorLoc, endColor);

    }

    /**
     * Logs v and passes it to GPUFilterFactory.setIntensity for this filter; type is not used.
     */
    public void a(float v, int type) {
        Logger.log(v);
        GPUFilterFactory.setIntensity(this, v);
    }
}
