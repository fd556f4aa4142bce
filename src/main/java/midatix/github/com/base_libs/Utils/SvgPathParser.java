/*
 * Turns SVG path data into a Path in one left-to-right pass. parsePath reads a command letter or
 * reuses the last one. number and flag then take that command's operands from the shared cursor,
 * and arc turns an elliptical arc into cubics. The state lives in fields, so one instance cannot
 * parse two strings at once, and each parsePath call resets the cursor.
 */
package midatix.github.com.base_libs.Utils;

import android.graphics.Path;

import java.text.ParseException;

/**
 * Reads the "d" data of an SVG path (M L H V C S Q T A Z, absolute and relative) into a Path.
 */
public class SvgPathParser {
    /**
     * The text being parsed and the index of the next unread char. number, flag and skipSeparators
     * all move pos forward.
     */
    private String s;
    private int pos;

    public Path parsePath(String data) throws ParseException {
        if (data == null) throw new ParseException("no path data", 0);
        s = data;
        pos = 0;
        Path path = new Path();
        // Holds the current point, the start of the subpath (where Z returns), and the last second
        // control point, which S and T mirror.
        float x = 0, y = 0, startX = 0, startY = 0, ctrlX = 0, ctrlY = 0;
        char cmd = 0, prev = 0;
        skipSeparators();
        while (pos < s.length()) {
            char c = s.charAt(pos);
            // Any letter is taken as a command. A letter that is not a valid command fails in the
            // switch's default.
            if (Character.isLetter(c)) {
                cmd = c;
                pos++;
            } else if (cmd == 0) {
                throw new ParseException("path must start with a command", pos);
            } else if (cmd == 'Z' || cmd == 'z') {
                throw new ParseException("command expected after close path", pos);
            } else if (cmd == 'M') {
                cmd = 'L';
            } else if (cmd == 'm') {
                cmd = 'l';
            }
            // Lowercase commands are offset by the current point: "l 5 0" from (10,10) goes to
            // (15,10).
            boolean rel = Character.isLowerCase(cmd);
            float ox = rel ? x : 0, oy = rel ? y : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    x = ox + number(); y = oy + number();
                    path.moveTo(x, y);
                    startX = x; startY = y;
                    break;
                case 'L':
                    x = ox + number(); y = oy + number();
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + number();
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + number();
                    path.lineTo(x, y);
                    break;
                case 'C': {
                    float x1 = ox + number(), y1 = oy + number();
                    ctrlX = ox + number(); ctrlY = oy + number();
                    x = ox + number(); y = oy + number();
                    path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                    break;
                }
                case 'S': {
                    // Right after C or S, the first control point is the previous second control
                    // point mirrored through the current point; otherwise it is the current point.
                    // A control point of (8,2) with the current point at (10,10) gives (12,18).
                    boolean follows = "CcSs".indexOf(prev) >= 0;
                    float x1 = follows ? 2 * x - ctrlX : x, y1 = follows ? 2 * y - ctrlY : y;
                    ctrlX = ox + number(); ctrlY = oy + number();
                    x = ox + number(); y = oy + number();
                    path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                    break;
                }
                case 'Q':
                    ctrlX = ox + number(); ctrlY = oy + number();
                    x = ox + number(); y = oy + number();
                    path.quadTo(ctrlX, ctrlY, x, y);
                    break;
                case 'T': {
                    boolean follows = "QqTt".indexOf(prev) >= 0;
                    // Quadratics mirror in the same way, but only after Q or T. The mirrored point
                    // is stored, so a following T mirrors it again.
                    ctrlX = follows ? 2 * x - ctrlX : x;
                    ctrlY = follows ? 2 * y - ctrlY : y;
                    x = ox + number(); y = oy + number();
                    path.quadTo(ctrlX, ctrlY, x, y);
                    break;
                }
                case 'A': {
                    // The radii and the rotation angle are never offset; only the end point is
                    // relative.
                    float rx = number(), ry = number(), angle = number();
                    boolean large = flag(), sweep = flag();
                    float ex = ox + number(), ey = oy + number();
                    arc(path, x, y, ex, ey, rx, ry, angle, large, sweep);
                    // The current point is the exact requested end, not the end of the last
                    // computed segment.
                    x = ex; y = ey;
                    break;
                }
                case 'Z':
                    path.close();
                    // A close returns to the subpath start, so a following relative command is
                    // measured from there.
                    x = startX; y = startY;
                    break;
                default:
                    throw new ParseException("unknown path command " + cmd, pos - 1);
            }
            // A repeated moveto pair is already recorded here as L or l.
            prev = cmd;
            skipSeparators();
        }
        return path;
    }

    /**
     * Scans an optional sign, digits with at most one dot, and an exponent with its own sign, then
     * leaves the check to Float.parseFloat. A second dot or a sign ends the number, so "0.5.5"
     * reads as 0.5 then .5, and "1-2" reads as 1 then -2.
     */
    private float number() throws ParseException {
        skipSeparators();
        int start = pos;
        if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) pos++;
        boolean dot = false;
        while (pos < s.length()) {
            char c = s.charAt(pos);
            if (Character.isDigit(c)) {
                pos++;
            } else if (c == '.' && !dot) {
                dot = true;
                pos++;
            } else if ((c == 'e' || c == 'E') && pos > start) {
                pos++;
                if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) pos++;
            } else {
                break;
            }
        }
        try {
            // An empty token or a bare "-" makes parseFloat throw, and this becomes a
            // ParseException at the token's start.
            return Float.parseFloat(s.substring(start, pos));
        } catch (NumberFormatException e) {
            throw new ParseException("number expected", start);
        }
    }

    private boolean flag() throws ParseException {
        skipSeparators();
        // A flag is a single 0 or 1 and may touch the next value, so "0 11 5 5" gives angle 0,
        // both flags set, and the end point (5,5).
        if (pos < s.length() && (s.charAt(pos) == '0' || s.charAt(pos) == '1')) return s.charAt(pos++) == '1';
        throw new ParseException("flag expected", pos);
    }

    private void skipSeparators() {
        while (pos < s.length() && (Character.isWhitespace(s.charAt(pos)) || s.charAt(pos) == ',')) pos++;
    }

    /** SVG's end-point arc turned into a centre arc (SVG 1.1, appendix F.6.5). */
    private static void arc(Path path, float x1, float y1, float x2, float y2, float rx, float ry,
                            float angle, boolean large, boolean sweep) {
        rx = Math.abs(rx);
        ry = Math.abs(ry);
        // A zero radius becomes a straight line, and an arc to its own start adds only a
        // zero-length line.
        if (rx == 0 || ry == 0 || (x1 == x2 && y1 == y2)) {
            path.lineTo(x2, y2);
            return;
        }
        double phi = Math.toRadians(angle), cos = Math.cos(phi), sin = Math.sin(phi);
        // Half the chord is rotated by minus the angle into the ellipse's own axes, giving (px,
        // py).
        double dx = (x1 - x2) / 2.0, dy = (y1 - y2) / 2.0;
        double px = cos * dx + sin * dy, py = -sin * dx + cos * dy;
        // When lambda is above 1, the radii cannot span the chord, so both grow by sqrt(lambda). A
        // radius of 1 between points 4 apart gives lambda 4 and a radius of 2.
        double lambda = px * px / (rx * rx) + py * py / (ry * ry);
        if (lambda > 1) {
            rx *= Math.sqrt(lambda);
            ry *= Math.sqrt(lambda);
        }
        // Math.max(0, ...) absorbs rounding that makes the ratio slightly negative. A zero ratio
        // puts the centre at the chord midpoint.
        double num = rx * rx * ry * ry - rx * rx * py * py - ry * ry * px * px;
        double coef = Math.sqrt(Math.max(0, num / (rx * rx * py * py + ry * ry * px * px)));
        // The sign picks which of the two possible centres gives the requested large-arc and sweep
        // pair.
        if (large == sweep) coef = -coef;
        double cxp = coef * rx * py / ry, cyp = -coef * ry * px / rx;
        double cx = cos * cxp - sin * cyp + (x1 + x2) / 2.0, cy = sin * cxp + cos * cyp + (y1 + y2) / 2.0;
        // The angles are taken on the unit circle after dividing by the radii. The difference is
        // then forced positive for sweep and negative otherwise.
        double start = Math.atan2((py - cyp) / ry, (px - cxp) / rx);
        double extent = Math.atan2((-py - cyp) / ry, (-px - cxp) / rx) - start;
        if (sweep && extent < 0) extent += 2 * Math.PI;
        if (!sweep && extent > 0) extent -= 2 * Math.PI;
        // At most a quarter turn per cubic: a 200-degree sweep uses three segments of about 66.7
        // degrees.
        int segments = (int) Math.ceil(Math.abs(extent) / (Math.PI / 2));
        // t is the handle length, as a fraction of the tangent, that lets one cubic follow an arc
        // of angle step.
        double step = extent / segments, t = 4.0 / 3 * Math.tan(step / 4);
        double a = start;
        for (int i = 0; i < segments; i++) {
            double b = a + step;
            double ca = Math.cos(a), sa = Math.sin(a), cb = Math.cos(b), sb = Math.sin(b);
            // Segment end points on the rotated ellipse, with their derivatives by angle used as
            // tangents.
            double ax = cx + rx * cos * ca - ry * sin * sa, ay = cy + rx * sin * ca + ry * cos * sa;
            double bx = cx + rx * cos * cb - ry * sin * sb, by = cy + rx * sin * cb + ry * cos * sb;
            double dax = -rx * cos * sa - ry * sin * ca, day = -rx * sin * sa + ry * cos * ca;
            double dbx = -rx * cos * sb - ry * sin * cb, dby = -rx * sin * sb + ry * cos * cb;
            // The handles run forward from a and backward from b, each t times the tangent.
            path.cubicTo((float) (ax + t * dax), (float) (ay + t * day), (float) (bx - t * dbx),
                    (float) (by - t * dby), (float) bx, (float) by);
            a = b;
        }
    }
}
