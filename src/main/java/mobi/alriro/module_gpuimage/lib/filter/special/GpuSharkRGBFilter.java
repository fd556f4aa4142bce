package mobi.alriro.module_gpuimage.lib.filter.special;

import android.opengl.GLES20;

import mobi.alriro.module_gpuimage.lib.filter.gpu.father.GPUImageFilter;

public class GpuSharkRGBFilter extends GPUImageFilter {
    private float strength;
    private float offset;
    private int typeLoc;
    private int offsetLoc;

    @Override
    public void a() {
        super.a();
        typeLoc = GLES20.glGetUniformLocation(m(), "type");
        offsetLoc = GLES20.glGetUniformLocation(m(), "u_Offset");
    }

    @Override
    public void K_() {
        super.K_();
        setStrength(strength);
        setOffset(offset);
    }

    public void setStrength(float strength) {
        this.strength = strength;
        a(typeLoc, strength);
    }

    public void setOffset(float offset) {
        this.offset = offset * 0.0024f;
        a(offsetLoc, this.offset);
    }


}
