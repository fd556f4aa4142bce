/*
 * Builds a PuzzleLayout from layout callbacks: lines and items arrive through the add methods,
 * every coordinate is scaled through CollageConfig with the builder's spacing, and the finished
 * layout is read back with getPuzzle. Base and clone lines are kept in two lists that bezier items
 * later resolve by id, so the lines an item names must be added before that item. Shaped items get
 * masks built from SVG assets listed in the item's JSON config. The placeholder and empty-line
 * callbacks do nothing here.
 */
package mobi.alriro.module_collage.core.puzzle;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import midatix.github.com.base_libs.Utils.SvgPathParser;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import mobi.alriro.module_collage.core.BasicLayoutDraw;
import mobi.alriro.module_collage.core.CollageConfig;
import mobi.alriro.module_collage.core.LayoutConfig;
import mobi.alriro.module_collage.core.LayoutDecorator;
import mobi.alriro.module_collage.core.PuzzleExtras;
import mobi.alriro.module_collage.core.layout.BaseLayoutItem;
import mobi.alriro.module_collage.core.layout.BezierPuzzleView;
import mobi.alriro.module_collage.core.layout.ClippedImageView;
import mobi.alriro.module_collage.core.layout.LineRect;
import mobi.alriro.module_collage.core.view.MaskConfig;
import mobi.alriro.module_collage.core.layout.PathLayoutOne;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 构造PuzzleLayout 需要配置PuzzleItem及Line */
public class PuzzleLayoutBuilder implements LayoutCallback {

    /**
     * Passed to every created view and used to open mask assets.
     */
    private Context context;
    /**
     * The layout under construction; each item added through addLayoutItem is registered here and
     * linked back to it.
     */
    private PuzzleLayout puzzle;
    /**
     * Base lines are handed to bezier items as the same instances, so several items can share one
     * LineRect.
     */
    private List<LineRect> lines;
    /**
     * Clone lines are copied for each item that names them, so each such item gets its own
     * LineRect.
     */
    private List<LineRect> cloneLines;
    /**
     * Second argument to every CollageConfig.scale call on incoming coordinates.
     */
    private int spacing;

    /**
     * The layout starts with its border and corner options turned off.
     */
    public PuzzleLayoutBuilder(Context context, int spacing) {
        this.context = context;
        puzzle = new PuzzleLayout();
        puzzle.setBorderEnabled(false);
        puzzle.setCornerEnabled(false);
        this.spacing = spacing;
    }

    /**
     * Scales the caller's Rect in place before storing it, so the Rect object passed in is changed
     * too. The list is created on the first call.
     */
    @Override
    public void addCloneLine(String id, Rect rect) {
        if(cloneLines == null) {
            cloneLines = new ArrayList<>();
        }
        CollageConfig puzzleConfig = CollageConfig.getInstance();
        rect.left = (int) puzzleConfig.scale(rect.left, spacing);
        rect.right = (int) puzzleConfig.scale(rect.right, spacing);
        rect.top = (int) puzzleConfig.scale(rect.top,  spacing);
        rect.bottom = (int) puzzleConfig.scale(rect.bottom,  spacing);
        LineRect lineRect = new LineRect(id, rect.left, rect.top, rect.right, rect.bottom);
        cloneLines.add(lineRect);
    }
    /**
     * Only the id and the scaled rectangle are kept; the orientation flag and weights are not
     * stored by this method.
     */
    @Override
    public void addBaseLine(String id, Rect line, boolean fixHor, float weight, float parentWight) {
        if(lines == null) {
            lines = new ArrayList<>();
        }
        CollageConfig puzzleConfig = CollageConfig.getInstance();
        line.left = (int) puzzleConfig.scale(line.left, spacing);
        line.right = (int) puzzleConfig.scale(line.right, spacing);
        line.top = (int) puzzleConfig.scale(line.top,  spacing);
        line.bottom = (int) puzzleConfig.scale(line.bottom,  spacing);
        LineRect lineRect = new LineRect(id, line.left, line.top, line.right, line.bottom);
        lines.add(lineRect);
    }

    /**
     * 添加布局图片
     */
    @Override
    public void addLayoutItem(String id, Rect rect, LayoutConfig parms) {
        //缩放原矩形
        CollageConfig puzzleConfig = CollageConfig.getInstance();
        // The incoming Rect is scaled in place, and the scaled values are used both for the masks
        // and for the item's location below.
        rect.left = (int) puzzleConfig.scale(rect.left,  spacing);
        rect.right = (int) puzzleConfig.scale(rect.right,  spacing);
        rect.top = (int) puzzleConfig.scale(rect.top,  spacing);
        rect.bottom = (int) puzzleConfig.scale(rect.bottom,  spacing);

        BaseLayoutItem puzzleView = null;
        // Shaped items pick their view by shape type: "special_shape" becomes a clipped view,
        // "shape" a path view, and any other type a bezier view bounded by named lines. Non-shaped
        // items use a plain BaseLayoutItem.
        if (parms.isShape()) {
            if ("special_shape".equals(parms.getShapeType())){
                ClippedImageView item = new ClippedImageView(context, 0);
                puzzleView = item;
                addSpecialShapeMasks(parms, item, rect);
                puzzleView.setName(id);
            } else if ("shape".equals(parms.getShapeType())) {
                PathLayoutOne item = new PathLayoutOne(context, 0);
                puzzleView = item;
                addShapeMasks(parms, item, rect);
                puzzleView.setName(id);
            } else {
                BezierPuzzleView item = new BezierPuzzleView(context);
                puzzleView = item;
                puzzleView.setName(id);
                // The line list is a comma-separated list of ids, for example "a,b" gives two
                // lookups. Each probe LineRect carries only the id and zero coordinates, so a
                // match depends on LineRect.equals. Base lines are searched first, and clone lines
                // only when the id is not a base line.
                String[] createLineIds = parms.getLineList().split(",");
                List<LineRect> createLines = new ArrayList<>();
                for (String lineId : createLineIds) {
                    LineRect testLine = new LineRect(lineId, 0, 0, 0, 0);
                    int findIndex = lines.indexOf(testLine);
                    if(findIndex != -1) {
                        createLines.add(lines.get(findIndex));
                    } else {
                        findIndex = cloneLines.indexOf(testLine);
                        if(findIndex != -1) {
                            try {
                                // When copying fails, the stack trace is printed and that line is
                                // left out; ids found in neither list are also skipped silently.
                                createLines.add((LineRect) cloneLines.get(findIndex).copy());
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                //设置线段边界
                item.setLineList(createLines);
                //设置扩展的边界
                item.setPaddingOrientation(parseLineMap(parms));
            }
        } else {
            puzzleView = new BaseLayoutItem(context);
        }
        //设置绘制方式
        if(parms.hasBasicDraw()){
            puzzleView.setLayoutDraw(new BasicLayoutDraw(puzzleView));
        }
        if(parms.hasDecorator()) {
            puzzleView.setLayoutDraw(new LayoutDecorator(puzzleView, parms.getDecoratorType()));
        }
        //设置PuzzleItem位置
        puzzleView.setLocationRect(new RectF(rect));
        puzzleView.setName(id);
        puzzleView.setLayoutPuzzle(puzzle);
        puzzleView.setImageExtras(parms);
        puzzle.addItem(puzzleView);
    }

    /**
     * Placeholder and empty-line callbacks leave the layout unchanged.
     */
    @Override
    public void addPlaceholder(String id, Rect rect) {

    }

    @Override
    public void addPlaceholderText(String id, Rect rect, String text) {

    }

    @Override
    public void addPlaceholderLists(String type, List<String> rects, List<String> texts) {

    }

    @Override
    public void addEmptyLine(String id, Rect rect) {

    }

    @Override
    public void addEmptyLineText(String id, Rect rect, String text) {

    }

    @Override
    public void addEmptyLineLists(String type, List<String> rects, List<String> texts) {

    }

    @Override
    public void applyConfig(PuzzleExtras extras) {
        // The extras are stored before CollageConfig is initialised with this builder's context.
        puzzle.setExtras(extras);
        CollageConfig.init(context);
    }


    /**
     * Returns the same layout object the add methods have been filling, not a snapshot.
     */
    public PuzzleLayout getPuzzle() {
        return puzzle;
    }


    /**
     *添加遮罩层
     */
    private void addSpecialShapeMasks(LayoutConfig parms, ClippedImageView item, Rect puzzleConfig) {
        // Each JSON entry opens an SVG asset, preferring PathMaskPathSmall when it is non-empty
        // (optString yields "" for a missing key), reads an attribute of the first path element,
        // and parses it into a Path. An asset or XML failure in one entry is printed, and
        // processing goes on with that entry's path string left null.
        JSONArray pmArray = null;
        try {
            pmArray = new JSONArray(parms.getPathMaskJson());
            for (int i = 0; i < pmArray.length(); ++i) {
                JSONObject pmObj = pmArray.getJSONObject(i);
                InputStream pmInputStream = null;
                String strPath = null;
                try {

                    if (pmObj.optString("PathMaskPathSmall") == null || pmObj.optString("PathMaskPathSmall").equals("")) {
                        pmInputStream = context.getAssets().open(pmObj.getString("PathMaskPath"));
                    } else {
                        pmInputStream = context.getAssets().open(pmObj.optString("PathMaskPathSmall"));
                    }

                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    org.w3c.dom.Document doc = db.parse(pmInputStream);
                    Element element = doc.getDocumentElement();
                    NodeList nodeList = element.getElementsByTagName("path");
                    Node n1 = nodeList.item(0);
                    strPath = n1.getAttributes().getNamedItem("").getNodeValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SvgPathParser p = new SvgPathParser();
                Path path = null;
                try {
                    path = p.parsePath(strPath);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Turns the config's scaling into a per-unit factor; for example, if scale(1000)
                // returned 1500, every path coordinate would be multiplied by 1.5.
                float scaleRate = CollageConfig.getInstance().scale(1000.0f) / 1000.0f;

                MaskConfig asset = new MaskConfig();
                // This repeats the asset choice above, so a path loaded from the small asset is
                // stored as the small path and the full asset's path as the main path.
                if (pmObj.optString("PathMaskPathSmall") == null || pmObj.optString("PathMaskPathSmall").equals("")) {
                    asset.setPath(path, scaleRate);
                } else {
                    asset.setPathSmall(path, scaleRate);
                }
                // Gravity words map to the Android Gravity constants, and any other word gives 0;
                // when the key is missing or null, setGravity is not called.
                if (!pmObj.isNull("PathMaskGravity")) {
                    String gravity = pmObj.getString("PathMaskGravity");
                    if ("bottom".equals(gravity)) {
                        asset.setGravity(Gravity.BOTTOM);
                    } else if ("top".equals(gravity)) {
                        asset.setGravity(Gravity.TOP);
                    } else if ("right".equals(gravity)) {
                        asset.setGravity(Gravity.RIGHT);
                    } else if ("left".equals(gravity)) {
                        asset.setGravity(Gravity.LEFT);
                    } else if ("center".equals(gravity)) {
                        asset.setGravity(Gravity.CENTER);
                    } else {
                        asset.setGravity(0);
                    }
                }

                // Optional name, secondary gravity (same mapping), only-flag, corner rounding and
                // part index are each copied only when present and not null.
                if (!pmObj.isNull("PathMaskname")) {
                    asset.setName(pmObj.getString("PathMaskname"));
                }

                if (!pmObj.isNull("PathMaskGravity2")) {
                    String gravity2 = pmObj.getString("PathMaskGravity2");
                    if ("bottom".equals(gravity2)) {
                        asset.setGravity2(Gravity.BOTTOM);
                    } else if ("top".equals(gravity2)) {
                        asset.setGravity2(Gravity.TOP);
                    } else if ("right".equals(gravity2)) {
                        asset.setGravity2(Gravity.RIGHT);
                    } else if ("left".equals(gravity2)) {
                        asset.setGravity2(Gravity.LEFT);
                    } else if ("center".equals(gravity2)) {
                        asset.setGravity2(Gravity.CENTER);
                    } else {
                        asset.setGravity2(0);
                    }
                }

                if (!pmObj.isNull("PathMaskOnly")) {
                    asset.setOnly(pmObj.getBoolean("PathMaskOnly"));
                }

                if (!pmObj.isNull("layoutRound")) {
                    asset.setRound(pmObj.getInt("layoutRound"));
                }

                if (!pmObj.isNull("PathMaskPart")) {
                    asset.setPart(pmObj.getInt("PathMaskPart"));
                }
                // Each entry adds one mask, in array order.
                item.addMask(asset);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     *添加遮罩层
     */
    private void addShapeMasks(LayoutConfig parms, PathLayoutOne item, Rect puzzleConfig) {
        // Works like addSpecialShapeMasks, but always loads PathMaskPath and copies only gravity
        // and the only-flag.
        JSONArray pmArray = null;
        try {
            pmArray = new JSONArray(parms.getPathMaskJson());
            for (int i = 0; i < pmArray.length(); ++i) {
                JSONObject pmObj = pmArray.getJSONObject(i);
                InputStream pmInputStream = null;
                String strPath = null;
                try {

                    pmInputStream = context.getAssets().open(pmObj.getString("PathMaskPath"));

                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    org.w3c.dom.Document doc = db.parse(pmInputStream);
                    Element element = doc.getDocumentElement();
                    NodeList nodeList = element.getElementsByTagName("path");
                    Node n1 = nodeList.item(0);
                    strPath = n1.getAttributes().getNamedItem("").getNodeValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SvgPathParser p = new SvgPathParser();
                Path path = null;
                try {
                    path = p.parsePath(strPath);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Same per-unit factor as for special shapes, for example 1.5 when scale(1000)
                // gives 1500.
                float scaleRate = CollageConfig.getInstance().scale(1000.0f) / 1000.0f;
                MaskConfig asset = new MaskConfig();
                asset.setPath(path, scaleRate);
                if (!pmObj.isNull("PathMaskGravity")) {
                    String gravity = pmObj.getString("PathMaskGravity");
                    if ("bottom".equals(gravity)) {
                        asset.setGravity(Gravity.BOTTOM);
                    } else if ("top".equals(gravity)) {
                        asset.setGravity(Gravity.TOP);
                    } else if ("right".equals(gravity)) {
                        asset.setGravity(Gravity.RIGHT);
                    } else if ("left".equals(gravity)) {
                        asset.setGravity(Gravity.LEFT);
                    } else if ("center".equals(gravity)) {
                        asset.setGravity(Gravity.CENTER);
                    } else {
                        asset.setGravity(0);
                    }
                }
                if (!pmObj.isNull("PathMaskOnly")) {
                    asset.setOnly(pmObj.getBoolean("PathMaskOnly"));
                }
                item.addMask(asset);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each array entry is a "key-value" string split on '-': "l1-left" gives l1 → left, and for
     * "a-b-c" only a → b is kept. A repeated key keeps its last value. A null array, or an error
     * while reading one, leaves the map empty or partly filled.
     */
    private Map<String, String> parseLineMap(LayoutConfig parms) {
        JSONArray tmpArray = parms.getLineMapJson();
        Map<String, String> map = new HashMap<>();
        if (null != tmpArray) {
            try {
                for (int i = 0; i < tmpArray.length(); i++) {
                    String str = tmpArray.getString(i);
                    String[] split = str.split("-");
                    String key = split[0];
                    String value = split[1];
                    map.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;

    }


}
