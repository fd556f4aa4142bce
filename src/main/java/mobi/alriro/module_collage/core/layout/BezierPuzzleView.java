/*
 * Builds the cell's outline from its LineRect list. refreshPoints offsets each line by the
 * padding, intersects each line with the next to find the corners, adds three curve points per
 * corner and sets locationRect to the corners' bounds. refreshPath then turns those points into a
 * Path relative to that rect, which the PathClipDrawer uses for the photo. Every change to the
 * lines, padding, round or size must run both, in that order, because the path reads the rect that
 * refreshPoints sets.
 */
package mobi.alriro.module_collage.core.layout;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.module_collage.core.CollageConfig;
import mobi.alriro.module_collage.core.PathClipDrawer;

/**
 * A polygon cell bounded by lines: its corners are where each line meets the next. With padding
 * each line moves into the cell by the padding, on the side the orientation map names (left,
 * right, top or bottom of the line). With a round value the corners are cut that far along both
 * edges and joined by a curve through the corner.
 */
public class BezierPuzzleView extends BaseLayoutItem {
    private List<LineRect> lines = new ArrayList<>();
    private Map<String, String> orientation = new HashMap<>();
    private final List<PointF> vertexPoints = new ArrayList<>();
    private final List<PointF> bezierPoints = new ArrayList<>();
    private final Path path = new Path();
    private float layoutRound;

    public BezierPuzzleView(Context context) {
        super(context);
    }

    public void setLineList(List<LineRect> lines) {
        this.lines = lines;
        for (LineRect line : lines) {
            line.scale(1, 1, this);
        }
        refreshPoints();
        refreshPath();
        // A new PathClipDrawer is made on every call, but it is always given this same Path
        // object, which later refreshes refill in place.
        setLayoutDraw(new PathClipDrawer(this, path));
    }

    public List<LineRect> getLineList() {
        return lines;
    }

    public void setPaddingOrientation(Map<String, String> orientation) {
        this.orientation = orientation;
    }

    @Override
    public void getLayoutRect(RectF rect) {
        // No padding is taken off here, because it is already in the corners; the view fills the
        // corners' bounds.
        getLocationRect(rect);
    }

    @Override
    public void setPaddingLayout(float padding) {
        // The super call relayouts with the old corners; the two refreshes then move the corners
        // and relayout again.
        super.setPaddingLayout(padding);
        refreshPoints();
        refreshPath();
    }

    public void setLayoutRound(float layoutRound) {
        // A round of 0 gives sharp corners; any other value makes refreshPath use the curve
        // points.
        this.layoutRound = layoutRound;
        refreshPoints();
        refreshPath();
    }

    public float getLayoutRound() {
        return layoutRound;
    }

    private float[] offsetLine(LineRect line, float pad) {
        float dx = 0, dy = 0;
        String side = orientation.get(line.getId());
        // The side decides the shift: left and right move the line on x, top and bottom on y, by
        // pad pixels; a line with no entry stays put.
        if ("left".equals(side)) dx = -pad;
        else if ("right".equals(side)) dx = pad;
        else if ("top".equals(side)) dy = -pad;
        else if ("bottom".equals(side)) dy = pad;
        return new float[]{line.getX1() + dx, line.getY1() + dy, line.getX2() + dx, line.getY2() + dy};
    }

    private static PointF intersect(float[] a, float[] b) {
        float d = (a[0] - a[2]) * (b[1] - b[3]) - (a[1] - a[3]) * (b[0] - b[2]);
        // Parallel lines have no crossing, so the end point of the first line is used as the
        // corner.
        if (d == 0) return new PointF(a[2], a[3]);
        // Two-line intersection by determinants: the line (0,0)-(10,0) and the line (5,-5)-(5,5)
        // give d = 100, p = 0 and q = 50, so the corner is (5,0).
        float p = a[0] * a[3] - a[1] * a[2], q = b[0] * b[3] - b[1] * b[2];
        return new PointF((p * (b[0] - b[2]) - (a[0] - a[2]) * q) / d, (p * (b[1] - b[3]) - (a[1] - a[3]) * q) / d);
    }

    /** Corners from the lines as they are now, in collage coordinates; the cell takes their bounds. */
    public void refreshPoints() {
        vertexPoints.clear();
        bezierPoints.clear();
        int n = lines.size();
        // Fewer than three lines make no polygon: both point lists stay empty and the location
        // rect keeps its old value.
        if (n < 3) return;
        // Pixels, from the same slider-to-pixels rule the plain cells use.
        float pad = CollageConfig.getInstance().getPaddingValue(getPaddingLayout());
        for (int i = 0; i < n; i++) {
            // Corner i is where line i meets line i+1, with the last line wrapping back to the
            // first, so the lines must be listed in order around the cell.
            vertexPoints.add(intersect(offsetLine(lines.get(i), pad), offsetLine(lines.get((i + 1) % n), pad)));
        }
        // The round value is the fraction of each edge cut off at a corner, capped at half so that
        // the cuts from both ends of an edge meet at its middle at most; 0.2 on a 100-pixel edge
        // starts the curve 20 pixels from the corner.
        float cut = Math.min(layoutRound, 0.5f);
        RectF bounds = new RectF(vertexPoints.get(0).x, vertexPoints.get(0).y, vertexPoints.get(0).x, vertexPoints.get(0).y);
        for (int i = 0; i < n; i++) {
            PointF v = vertexPoints.get(i), prev = vertexPoints.get((i + n - 1) % n), next = vertexPoints.get((i + 1) % n);
            // Three points per corner: the cut point toward the previous corner, the corner itself
            // as the curve's control point, and the cut point toward the next corner.
            bezierPoints.add(new PointF(v.x + (prev.x - v.x) * cut, v.y + (prev.y - v.y) * cut));
            bezierPoints.add(new PointF(v.x, v.y));
            bezierPoints.add(new PointF(v.x + (next.x - v.x) * cut, v.y + (next.y - v.y) * cut));
            bounds.union(v.x, v.y);
        }
        // Setting the rect also relayouts the view to the polygon's bounds.
        setLocationRect(bounds);
    }

    /** The outline in the cell's own coordinates; the same Path object is refilled. */
    public void refreshPath() {
        path.reset();
        RectF r = new RectF();
        getLocationRect(r);
        // Points are made relative to the rect's top-left, so the path fits the view's own canvas.
        List<PointF> points = layoutRound != 0 ? bezierPoints : vertexPoints;
        int step = layoutRound != 0 ? 3 : 1;
        for (int i = 0; i < points.size(); i += step) {
            PointF p = points.get(i);
            // With curves, each corner adds a line to its first cut point (a move for the first
            // corner), then a quadratic curve through the corner to its second cut point; close
            // draws the last edge back to the start.
            if (i == 0) path.moveTo(p.x - r.left, p.y - r.top);
            else path.lineTo(p.x - r.left, p.y - r.top);
            if (step == 3) {
                PointF c = points.get(i + 1), e = points.get(i + 2);
                path.quadTo(c.x - r.left, c.y - r.top, e.x - r.left, e.y - r.top);
            }
        }
        path.close();
        invalidate();
    }

    public Path getPath() {
        return path;
    }

    public List<PointF> getVertexPointList() {
        return vertexPoints;
    }

    public List<PointF> getBezierPointList() {
        return bezierPoints;
    }

    public void scaleWidth(float scale) {
        // The lines are scaled, and the corners, bounds and path are rebuilt from them.
        for (LineRect line : lines) line.scale(scale, 1, this);
        refreshPoints();
        refreshPath();
    }

    public void scaleHeight(float scale) {
        for (LineRect line : lines) line.scale(1, scale, this);
        refreshPoints();
        refreshPath();
    }
}
