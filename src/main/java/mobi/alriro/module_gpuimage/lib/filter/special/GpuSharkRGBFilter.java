/*
 * Drives two uniforms of its shader program. setStrength sends its value unchanged to the type
 * uniform, and setOffset sends the offset scaled by 0.0024, so 10 becomes 0.024. onInitialized
 * replays the stored fields through both setters.
 */
package mobi.alriro.module_gpuimage.lib.filter.special;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GpuSharkRGBFilter extends GPUImageFilter {
    private float strength;
    private float offset;
    private int typeLoc;
    private int offsetLoc;

    @Override
    public void onInit() {
        super.onInit();
        typeLoc = GLES20.glGetUniformLocation(getProgram(), "type");
        offsetLoc = GLES20.glGetUniformLocation(getProgram(), "u_Offset");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setStrength(strength);
        setOffset(offset);
    }

    public void setStrength(float strength) {
        this.strength = strength;
        setFloat(typeLoc, strength);
    }

    public void setOffset(float offset) {
        // The scaled value is both what is stored and what the shader receives.
        this.offset = offset * 0.0024f;
        setFloat(offsetLoc, this.offset);
    }


}
