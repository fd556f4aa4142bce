precision mediump float;
uniform sampler2D u_TextureUnit;
varying vec2 textureCoordinate;
// hue range (0..1) that keeps its colour, and the turn (in turns) given to it
uniform float Min;
uniform float Max;
uniform float hueAdjust;

vec3 rgb2hsv(vec3 c)
{
    vec4 K = vec4(0.0, -1.0 / 3.0, 2.0 / 3.0, -1.0);
    vec4 p = mix(vec4(c.bg, K.wz), vec4(c.gb, K.xy), step(c.b, c.g));
    vec4 q = mix(vec4(p.xyw, c.r), vec4(c.r, p.yzx), step(p.x, c.r));
    float d = q.x - min(q.w, q.y);
    return vec3(abs(q.z + (q.w - q.y) / (6.0 * d + 1.0e-10)), d / (q.x + 1.0e-10), q.x);
}

vec3 hsv2rgb(vec3 c)
{
    vec3 p = abs(fract(c.xxx + vec3(1.0, 2.0 / 3.0, 1.0 / 3.0)) * 6.0 - 3.0);
    return c.z * mix(vec3(1.0), clamp(p - 1.0, 0.0, 1.0), c.y);
}

void main()
{
    vec4 color = texture2D(u_TextureUnit, textureCoordinate);
    vec3 hsv = rgb2hsv(color.rgb);
    if (hsv.x >= Min && hsv.x <= Max) {
        hsv.x = fract(hsv.x + hueAdjust);
        gl_FragColor = vec4(hsv2rgb(hsv), color.a);
    } else {
        float gray = dot(color.rgb, vec3(0.3, 0.59, 0.11));
        gl_FragColor = vec4(vec3(gray), color.a);
    }
}
