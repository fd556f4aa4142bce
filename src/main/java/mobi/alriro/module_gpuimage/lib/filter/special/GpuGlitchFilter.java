/*
 * Draws a horizontal-band glitch. The fragment shader copies each pixel, then for up to five bands
 * of rows it shifts the sampled x left or right by a fixed amount, clamping at the image edge.
 * setSeed fills five four-value parameter arrays from a java.util.Random seeded with the integer
 * seed, so the same seed always gives the same bands. uploadUniforms sends each array to its
 * matching group of uniform locations. onInit looks up and groups the locations and then calls
 * setSeed; values are uploaded from setSeed once isInitialized() is true, and again from
 * onInitialized.
 */
package mobi.alriro.module_gpuimage.lib.filter.special;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.debug.log.Logger;

import java.nio.FloatBuffer;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GpuGlitchFilter extends GPUImageFilter
{
    /**
     * Integer seed that onInit replays. setSeed truncates its float argument into this field, so
     * 2.9 becomes 2.
     */
    private int seed=100;

    /**
     * Uniform locations for bands 0 to 4, each in the order center, half-height, shift, direction.
     * uploadUniforms pairs locationsN with paramsN by index.
     */
    int[] locations0;
    int[] locations1;
    int[] locations2;
    int[] locations3;
    int[] locations4;

    private int aLoc;
    private int a1Loc;
    private int a2Loc;
    private int a3Loc;

    private int b0Loc;
    private int b1Loc;
    private int b2Loc;
    private int b3Loc;

    private int c0Loc;
    private int c1Loc;
    private int c2Loc;
    private int c3Loc;

    private int d0Loc;
    private int d1Loc;
    private int d2Loc;
    private int d3Loc;

    private int e0Loc;
    private int e1Loc;
    private int e2Loc;
    private int e3Loc;

    /**
     * Recreated on every setSeed call, so the bands depend only on the seed and not on how often
     * it has been reseeded.
     */
    Random random;

    /**
     * Per-band values: [0] is the center row in 0..1, [1] the half-height below 1/6, [2] the shift
     * below 0.2, and [3] +1 or -1 for the direction.
     */
    float[] params0 = new float[4];
    float[] params1 = new float[4];
    float[] params2 = new float[4];
    float[] params3 = new float[4];
    float[] params4 = new float[4];



    public GpuGlitchFilter() {
        // Each shader band covers rows with cy strictly between t-t1 and t+t1. Bands run from a to
        // e, so where they overlap the later band wins. Example: t=0.5, t1=0.1, t2=0.15, t3=1
        // affects rows 0.4 to 0.6; there x=0.5 samples x=0.35, and x=0.1, being below t2, samples
        // x=0. When t3 is not above 0 the shift goes the other way, and any x above 1-t2 samples
        // x=1.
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
                "}",
                "precision mediump float;\nuniform sampler2D u_TextureUnit;\nvarying vec2 textureCoordinate;\n//\u4e2d\u5fc3\uff0c\n//\u4e24\u8fb9\u6269\u6563\u8303\u56f4\n//\u5de6\u4fa7\u62c9\u4f38\u8ddd\u79bb\n//>0\u9760\u5de6\u8fd8\u662f\u9760\u53f3<0\n uniform mediump float a;\n uniform mediump float a1;\n uniform mediump float a2;\n uniform mediump float a3;\n uniform mediump float b;\n uniform mediump float b1;\n uniform mediump float b2;\n uniform mediump float b3;\n uniform mediump float c;\n uniform mediump float c1;\n uniform mediump float c2;\n uniform mediump float c3;\n uniform mediump float d;\n uniform mediump float d1;\n uniform mediump float d2;\n uniform mediump float d3;\n uniform mediump float e;\n uniform mediump float e1;\n uniform mediump float e2;\n uniform mediump float e3;\n\n //uniform \u8fd9\u4e2a\u4fee\u9970\u8bcd\u4e0d\u80fd\u76f4\u63a5\u8d4b\u503c\n\n void dosomething(float t,float t1,float t2,float t3,float cx,float cy){\n     if(cy>(t-t1)&&cy<(t+t1)){\n                   if(t3>0.0){\n                   if(cx<t2){\n                    gl_FragColor = texture2D(u_TextureUnit,vec2(0.00,cy));\n                     }else{\n                     gl_FragColor = texture2D(u_TextureUnit,vec2(cx -t2,cy));\n                     }\n                   }else{\n                   if(cx>(1.0-t2)){\n                      gl_FragColor = texture2D(u_TextureUnit,vec2(1.00,cy));\n                       }else{\n                       gl_FragColor = texture2D(u_TextureUnit,vec2(cx +t2,cy));\n                       }\n                   }\n                  }\n }\n\nvoid main()\n{\n   float cx = textureCoordinate.x;\n   float cy = textureCoordinate.y;\n   gl_FragColor = texture2D(u_TextureUnit, textureCoordinate);\n    dosomething(a,a1,a2,a3,cx,cy);\n    dosomething(b,b1,b2,b3,cx,cy);\n    dosomething(c,c1,c2,c3,cx,cy);\n    dosomething(d,d1,d2,d3,cx,cy);\n    dosomething(e,e1,e2,e3,cx,cy);\n\n}");
    }

    @Override
    public void onInit() {
        super.onInit();
        // Identity transform, so the vertex shader passes positions through unchanged.
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        setUniformMatrix4f(GLES20.glGetUniformLocation(getProgram(), "transformMatrix"), identity);
        // These arrays are replaced further down by arrays that hold the looked-up locations.
        locations1 = new int[4];
        locations2 = new int[4];
        locations3 = new int[4];
        locations4 = new int[4];


        aLoc = GLES20.glGetUniformLocation(getProgram(), "");
        a1Loc = GLES20.glGetUniformLocation(getProgram(), "");
        a2Loc = GLES20.glGetUniformLocation(getProgram(), "");
        a3Loc = GLES20.glGetUniformLocation(getProgram(), "");
        // Grouping the four locations of each band lets uploadUniforms handle all bands in one
        // loop.
        locations0 = new int[]{
                aLoc,  a1Loc,  a2Loc,  a3Loc};


        b0Loc = GLES20.glGetUniformLocation(getProgram(), "");
         b1Loc = GLES20.glGetUniformLocation(getProgram(), "");
         b2Loc = GLES20.glGetUniformLocation(getProgram(), "");
         b3Loc = GLES20.glGetUniformLocation(getProgram(), "");
        locations1 = new int[]{
                b0Loc, b1Loc, b2Loc, b3Loc};

        c0Loc = GLES20.glGetUniformLocation(getProgram(), "");
        c1Loc = GLES20.glGetUniformLocation(getProgram(), "");
        c2Loc = GLES20.glGetUniformLocation(getProgram(), "");
        c3Loc = GLES20.glGetUniformLocation(getProgram(), "");
        locations2 = new int[]{
                c0Loc, c1Loc, c2Loc, c3Loc};

        d0Loc = GLES20.glGetUniformLocation(getProgram(), "");
        d1Loc = GLES20.glGetUniformLocation(getProgram(), "");
        d2Loc = GLES20.glGetUniformLocation(getProgram(), "");
        d3Loc = GLES20.glGetUniformLocation(getProgram(), "");
        locations3 = new int[]{
               d0Loc, d1Loc, d2Loc, d3Loc};

        e0Loc = GLES20.glGetUniformLocation(getProgram(), "");
        e1Loc = GLES20.glGetUniformLocation(getProgram(), "");
        e2Loc = GLES20.glGetUniformLocation(getProgram(), "");
        e3Loc = GLES20.glGetUniformLocation(getProgram(), "");
        locations4 = new int[]{
               e0Loc, e1Loc, e2Loc, e3Loc};
        Logger.log(e0Loc+""+e1Loc+""+e2Loc+""+e3Loc);
        // The fresh arrays are filled by setSeed two statements later, before any upload reads
        // them.
        params0 =  new float[4];
        params1 =  new float[4];
        params2 =  new float[4];
        params3 =  new float[4];
        params4 =  new float[4];

        // Regenerates the bands from the stored seed, so a seed set before initialization still
        // takes effect.
        setSeed(seed);
    }

    /**
     * Each band draws four values in a fixed order from one Random: a float for the center, a
     * float divided by 6 for the half-height, a float divided by 5 for the shift, then a boolean
     * mapped to +1 or -1. Because the draws run in sequence, changing their order or count here
     * changes every later band for the same seed.
     */
    public void setSeed(float seed) {
        this.seed = (int)(seed);
        random = new Random(this.seed);
        for(int i = 0; i < 5; i++) {


            // This index chain maps band i to params i and must match the same chain in
            // uploadUniforms.
            float[] params;
            if (i==0){
                params=params0;
            } else if (i==1){
                params=params1;
            } else if (i==2){
                params=params2;
            } else if (i==3){
                params=params3;
            } else{
                params=params4;
            }

            // band center, half-height, horizontal shift and shift direction
            float a0 = random.nextFloat();
            float a1 = random.nextFloat() / 6;
            float a2 = random.nextFloat() / 5;
            boolean a3 = random.nextBoolean();
            params[0] = a0;
            params[1] = a1;
            params[2] = a2;
            params[3] = a3 ? 1 : -1;
        }
        // Before initialization the values stay in the arrays, and onInitialized uploads them.
        if (isInitialized()) {
            uploadUniforms();
        }
    }


    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The texture parameters below are set after super.onDraw has drawn, on the external OES
        // target of texture unit 0. They select nearest filtering for minifying, linear filtering
        // for magnifying, and edge clamping in both directions.
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        int textureType=GLES11Ext.GL_TEXTURE_EXTERNAL_OES;

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glTexParameterf(textureType,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(textureType,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(textureType,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(textureType,
                GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Sends all twenty band values, four per band, through setFloat. It reads the location arrays,
     * so onInit must have run first.
     */
    private void uploadUniforms()    {
        for(int i = 0; i < 5; i++) {
            float[] params;
            int[] locations;
            if (i==0){
                params=params0;
                locations = locations0;

            } else if (i==1){
                params=params1;
                locations = locations1;

            } else if (i==2){
                params=params2;
                locations = locations2;
            } else if (i==3){
                params=params3;
                locations = locations3;
            } else{
                params=params4;
                locations = locations4;
            }
            setFloat(locations[0], params[0]);
            setFloat(locations[1], params[1]);
            setFloat(locations[2], params[2]);
            setFloat(locations[3], params[3]);

        }
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Pushes the current bands once the filter has been initialized.
        uploadUniforms();
    }
}
