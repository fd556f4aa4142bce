package mobi.alriro.module_gpuimage.lib.filter.special;

import android.opengl.GLES20;

import com.debug.log.Logger;

import mobi.alriro.module_gpuimage.lib.filter.gpu.father.GPUImageFilter;

public class GpuTestSelColorFilter extends GPUImageFilter
{
    float[] startColor;
    float[] endColor;
    int startColorLoc;
    int endColorLoc;

    @Override
    public void a() {
        super.a();

        startColorLoc = GLES20.glGetUniformLocation(m(), "startcolor");
        endColorLoc = GLES20.glGetUniformLocation(m(), "endcolor");
        Logger.log(startColorLoc+""+endColorLoc+""+q);
        uploadColors();
    }

    @Override
    public void K_() {
        super.K_();
    }


    public void uploadColors() {
        b(startColorLoc, startColor);
        b(endColorLoc, endColor);

    }

    @Override
    public void a(float v, int type) {
        Logger.log(v);
        super.a(v, 13);
    }
}
