/*
 * Parses a short path string made of command letters and comma-separated numbers into an
 * android.graphics.Path and draws it in red onto a 1080x1080 bitmap. parsePath stores the string
 * and its length in fields, resets position, and has indexCommands record where each letter sits.
 * It then walks those positions and uses getArguments to slice out the text between one command
 * and the next. The parser keeps its state in fields, so one parse must finish before another
 * starts.
 */
package mobi.alriro.common.activity.test;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.R;

public class TestSvgPathActivity extends Activity {

    private int length = 0;
    private int position;
    private String pathData = null;
    /**
     * Positions of command letters in pathData, in ascending order; rebuilt on every parse.
     */
    private List<Integer> commandIndices = new ArrayList<>();
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_svg);
        imageView = findViewById(R.id.iv);
        // Outer square 0..1000 and inner square 200..400 are traced in opposite directions (signed
        // areas -2,000,000 and +80,000). Under WINDING with the paint's default fill, the inner
        // square becomes a hole in a red frame.
        Path path = parsePath("M0.00,0.00L 0,1000L 1000,1000L 1000,0ZM 200.00,200.00 L 400,200 L400,400 L 200,400 Z");
        Bitmap bitmap = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(1);
        canvas.drawPath(path, paint);
        imageView.setImageBitmap(bitmap);
    }

    public Path parsePath(String value) {
        PointF point;
        pathData = value;
        length = value.length();
        position = 0;

        Path path = new Path();
        path.setFillType(Path.FillType.WINDING);

        point = new PointF();

        // Must run after pathData, length and position are reset above, because it reads all
        // three.
        indexCommands();

        String[] args;
        char command;

        for (int i = 0; i < commandIndices.size(); i++) {
            // Letters not matched below fall to default and add nothing to the path.
            command = value.charAt(commandIndices.get(i));

            switch (command) {
                case 'M': // moveTo
                case 'm': // rMoveTo
                    args = getArguments(i);
                    // Example: for "M0.00,0.00L" the slice is "0.00,0.00", giving point (0, 0).
                    point.set(Float.parseFloat(args[0]), Float.parseFloat(args[1]));
                    path.moveTo(point.x, point.y);
                    break;
                case 'L': // lineTo
                case 'l': // rLineTo
                    args = getArguments(i);
                    point.set(Float.parseFloat(args[0]), Float.parseFloat(args[1]));
                    path.lineTo(point.x, point.y);
                    break;
                case 'H': // horizonTo
                case 'h': // rHorizonTo
                    args = getArguments(i);
                    point.set(Float.parseFloat(args[0]), point.y);
                    path.lineTo(point.x, point.y);
                    break;
                case 'V': // verticalTo
                case 'v': // rVerticalTo
                    args = getArguments(i);
                    point.set(point.x, Float.parseFloat(args[0]));
                    path.lineTo(point.x, point.y);
                    break;
                case 'C': // cubicTo
                case 'c': // rCubicTo
                    args = getArguments(i);
                    // Six values: two control points, then the end point, which becomes the
                    // current point.
                    point.set(Float.parseFloat(args[4]), Float.parseFloat(args[5]));
                    path.cubicTo(Float.parseFloat(args[0]), Float.parseFloat(args[1]),
                            Float.parseFloat(args[2]), Float.parseFloat(args[3]),
                            Float.parseFloat(args[4]), Float.parseFloat(args[5]));

                    break;
                case 'S': // smoothCubicTo
                case 's': // rSmoothCubicTo
                    args = getArguments(i);
                    // The current point serves as the first control point, and the four given
                    // values are the second control point and the end point.
                    path.cubicTo(point.x, point.y, Float.parseFloat(args[0]), Float.parseFloat(args[1]),
                            Float.parseFloat(args[2]), Float.parseFloat(args[3]));
                    point.set(Float.parseFloat(args[2]), Float.parseFloat(args[3]));
                    break;
                case 'Q': // quadraticTo
                case 'q': // rQuadraticTo
                    args = getArguments(i);
                    point.set(Float.parseFloat(args[2]), Float.parseFloat(args[3]));
                    path.quadTo(Float.parseFloat(args[0]), Float.parseFloat(args[1]),
                            Float.parseFloat(args[2]), Float.parseFloat(args[3]));
                    break;
                case 'T': // smoothQuadTo
                case 't': // rSmoothQuadTo
                    args = getArguments(i);
                    // The current point serves as the control point, and the two given values are
                    // the end point.
                    path.quadTo(point.x, point.y,
                            Float.parseFloat(args[0]), Float.parseFloat(args[1]));
                    point.set(Float.parseFloat(args[0]), Float.parseFloat(args[1]));

                    break;
                case 'Z': // close
                case 'z': // close
                    // Takes no arguments, so getArguments is not called for Z.
                    path.close();

                    break;
                default:
                    break;
            }
        }
        return path;
    }

    private String[] getArguments(int commandIndex) {
        // Example: for "ZM 200.00,200.00 L" the M slice is " 200.00,200.00 "; parseFloat ignores
        // the surrounding spaces.
        int start = commandIndices.get(commandIndex);
        // the last command's arguments run to the end of the path data
        int end = commandIndex + 1 < commandIndices.size()
                ? commandIndices.get(commandIndex + 1) : this.pathData.length();
        // Splits only on commas, so values separated only by spaces are not separated.
        return this.pathData.substring(start + 1, end)
                .split(",");
    }

    private void indexCommands() {
        this.commandIndices.clear();
        while (position < length) {
            char charAt = this.pathData.charAt(position);

            // Every ASCII letter counts as a command start, uppercase or lowercase.
            if ('A' <= charAt && charAt <= 'Z') {
                this.commandIndices.add(position);
            } else if ('a' <= charAt && charAt <= 'z') {
                this.commandIndices.add(position);
            }
            position++;
        }
    }

}
