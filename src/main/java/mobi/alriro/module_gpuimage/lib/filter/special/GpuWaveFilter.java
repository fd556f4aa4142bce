/*
 * Bends a horizontal band of the image sideways with an elliptical profile. Fragments whose y lies
 * within a1 of the centre line pos sample from further left, by an amount that peaks on the centre
 * line and falls to zero at the band's edges, and all other fragments keep their own pixel. On the
 * Java side, setWaveRange sets the band position from a percentage, and each draw resends two
 * extent values. The second extent is divided by the output's width-to-height ratio, which
 * onOutputSizeChanged records.
 */
package mobi.alriro.module_gpuimage.lib.filter.special;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.debug.log.Logger;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GpuWaveFilter extends GPUImageFilter {
    private int posLocation;
    private int a1Location;
    private int a2Location;
    /**
     * Width over height of the output; it stays 1 until onOutputSizeChanged runs.
     */
    private float aspectRatio=1;
    /**
     * Band centre as a percentage of texture height; the default of 50 puts it at y=0.5.
     */
    private float waveRange=50;
    /**
     * In the shader, with t1=0.05 and t2=0.1 the else branch runs. At cy=t the shift is
     * sqrt(0.01*1)=0.1, and at cy=t±0.05 it is 0. Any fragment whose cx is at or below the shift
     * samples column x=0.
     */
    public GpuWaveFilter(){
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
                "//中心，\n" +
                "//y轴扩散范围\n" +
                "//计算x轴的比例\n" +
                " uniform highp float pos;\n" +
                " uniform highp float a1;\n" +
                " uniform highp float a2;\n" +
                "\n" +
                " //uniform 这个修饰词不能直接赋值\n" +
                "\n" +
                " void dosomething(float t,float t1,float t2,float cx,float cy){\n" +
                " //图形长宽不一的情况下实际是个确定长轴短轴的椭圆，\n" +
                " //若t2>t1即被拉长则(cy-t)即为长轴上的点x\n" +
                " //若t2<t1即被压缩则(cy-t)即为短轴上的点y\n" +
                " //x²/a²+y²/b²=1 a为长轴max(t1,t2)，b为短轴min(t1,t2)\n" +
                "     if(cy>(t-t1)&&cy<(t+t1)){\n" +
                "     float movex=0.0;\n" +
                "        if(t1>t2){\n" +
                "         float move1=1.0-((cy-t)*(cy-t))/(t2*t2);\n" +
                "         movex=sqrt(t1*t1*move1);\n" +
                "        }else{\n" +
                "         float move1=1.0-((cy-t)*(cy-t))/(t1*t1);\n" +
                "         movex=sqrt(t2*t2*move1);\n" +
                "        }\n" +
                "\n" +
                "     if(cx<=movex){\n" +
                "     gl_FragColor = texture2D(u_TextureUnit,vec2(0.00,cy));\n" +
                "     }else{\n" +
                "     gl_FragColor = texture2D(u_TextureUnit,vec2(cx-movex,cy));\n" +
                "     }\n" +
                "   }\n" +
                "\n" +
                " }\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "   float cx = textureCoordinate.x;\n" +
                "   float cy = textureCoordinate.y;\n" +
                "   gl_FragColor = texture2D(u_TextureUnit, textureCoordinate);\n" +
                "   dosomething(pos,a1,a2,cx,cy);\n" +
                "}");
    }

    @Override
    public void onInit() {
        super.onInit();
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        setUniformMatrix4f(GLES20.glGetUniformLocation(getProgram(), "transformMatrix"), identity);
        posLocation= GLES20.glGetUniformLocation(getProgram(),"pos");
        a1Location=GLES20.glGetUniformLocation(getProgram(),"");
        a2Location=GLES20.glGetUniformLocation(getProgram(),"");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // A zero height with a non-zero width makes this float division give infinity, so the
        // second extent becomes 0.
        aspectRatio=1.0f*width/height;
    }

    @Override
    public void onDrawArraysPre() {
        super.onDrawArraysPre();
        setFloat(a1Location,0.05f);
        // Dividing by the ratio fits the second extent to the output's shape: a 1080x1920 output
        // gives a ratio of 0.5625 and a value of about 0.089.
        setFloat(a2Location,0.05f/aspectRatio);
        // Resends the stored position so it is queued again together with the extents on each
        // draw.
        setWaveRange(this.waveRange);
    }

    public void setWaveRange(float waveRange) {
        this.waveRange = waveRange;
        // Converts the percentage to texture units: 50 becomes 0.5.
        setFloat(posLocation,waveRange/100.0f);
        Logger.log(waveRange/100.0f);
    }
}
