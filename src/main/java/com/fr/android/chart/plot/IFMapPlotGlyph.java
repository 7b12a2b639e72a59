/*
 * Turns named map geometry into a chart: region and point outlines are scaled into the plot
 * bounds, filled by a condition or a value-based colour, and labelled, with a background image
 * drawn underneath. Geometry for a map name is looked up in an in-memory cache, then a local
 * database row, then an asynchronous server request, and the version id decides whether a stored
 * copy is used. Parsing fills pathMap, imageBounds and imageSrc under that name, and layout then
 * places each label against rectangles already taken. Drill-down records the current map name and
 * selected point indices in vectors indexed by showLayerIndex, and returnBackToLayer reads them
 * back. draw paints the image, then the return button (only below the top layer), then the
 * parent's content.
 */
package com.fr.android.chart.plot;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFImageHelper;
import com.fr.android.base.IFShape;
import com.fr.android.base.IFUtils;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.base.IFChartAttrBackground;
import com.fr.android.chart.base.IFChartAttrColor;
import com.fr.android.chart.base.IFChartAttrContents;
import com.fr.android.chart.base.IFChartAttrLineStyle;
import com.fr.android.chart.base.IFDataSeriesCondition;
import com.fr.android.chart.legend.IFLegendGlyph;
import com.fr.android.chart.legend.IFLegendItem;
import com.fr.android.chart.legend.marker.IFLineMarkerIcon;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Map;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFMapPlotGlyph extends IFPlotGlyph {
    /**
     * Angles and pixel steps used by the label placement code; CIRCLE, THIRTY, NINETY and HALF
     * drive the 12-step radial search in dealDataPointType2.
     */
    private final static int CIRCLE = 360;//一周角度
    private final static int THIRTY = 30;//30度
    /**
     * Vertical spacing in pixels that adjustLabelBounds keeps between stacked edge labels.
     */
    private final static int SIX = 6;//间隔六个像素
    private final static int HALF = 180;//半周角度
    private final static int NINETY = 90;
    /**
     * Extra downward offset added in makeLableContained after a label is moved into the
     * upper-right quarter of a shape.
     */
    private final static int FOUR = 4;
    /**
     * Added to the horizontal half-extent of a point shape to give the radius of the label search
     * circle.
     */
    private final static int GAP =5;
    /**
     * Keys of the inner map stored per map name in pathMap; each inner value maps a category name
     * to its outline.
     */
    private final static String POINT_MAP = "PointMap";
    private final static String AREA_MAP = "AreaMap";
    private Bitmap returnButtonImage = null;
    private IFMapReturnButton returnButton = null;
    /**
     * Map name to a HashMap holding POINT_MAP and AREA_MAP, each mapping category names to
     * IFChartGeneralPath outlines in image coordinates, before getTransorm scales them.
     */
    private HashMap<String, HashMap> pathMap = new HashMap<String, HashMap>();
    private String mapName = "";
    /**
     * Map name to a rectangle at 0,0 sized to the map image; a key here is taken as "already
     * loaded" by layerToDataPointNext, and getTransorm returns null without one.
     */
    private HashMap<String, IFChartRect> imageBounds = new HashMap<String, IFChartRect>();
    private HashMap<String, Bitmap> imageSrc = new HashMap<String, Bitmap>();
    /**
     * Current drill depth, 0 at the top map; it indexes fromName, fromCateIndex and fromSerIndex
     * and is clamped by checkShowIndex.
     */
    private int showLayerIndex = 0;
    /**
     * Label rectangles accepted by isOverlapped during the current layout; cleared at the start of
     * every layoutDataSeriesGlyph.
     */
    private List<IFChartRect> addedBounds = new ArrayList<IFChartRect>();
    /**
     * Per-depth records written before drilling down: the map name left behind and the series and
     * category indices of the point selected then.
     */
    private Vector<String> fromName;
    private Vector<Integer> fromCateIndex;
    private Vector<Integer> fromSerIndex;
    private IFChartAttrContents hotTooltipStyle;
    private IFMapHotAreaColor mapAreaColor;
    /**
     * Row count and pixel height reserved for the data tip, computed in dataTipInfoDoLayout and
     * read by setChooseTipRect.
     */
    private int dataTipSize = 1;
    private double dataTipGap = 0;
    /**
     * Set after a drill-down so the next refreshDataTip picks a fresh default point on the new
     * map.
     */
    private boolean needInitDataTip = false;

    public IFMapPlotGlyph() {

    }

    /**
     * Starts loading geometry for mapName at once; the load may finish later through a network
     * callback that asks event to redo layout.
     */
    public IFMapPlotGlyph(String mapName, int versionid, IFChartGlyph event) {
        this.mapName = mapName;
        fromName = new Vector<String>();
        fromCateIndex = new Vector<Integer>();
        fromSerIndex = new Vector<Integer>();
        doSomeMapJS(mapName, versionid, event);
    }

    /**
     * Only with non-null options are the drill vectors, the return button bitmap, the tooltip
     * style and the colour scale created and the map load started.
     */
    public IFMapPlotGlyph(JSONObject options, IFChartGlyph event) {
        super(options);
        if (options != null) {
            pathMap.clear();
            imageBounds.clear();
            imageSrc.clear();
            this.mapName = options.optString("mapName", "");
            fromName = new Vector<String>();
            fromCateIndex = new Vector<Integer>();
            fromSerIndex = new Vector<Integer>();
            BitmapDrawable bd = (BitmapDrawable) IFResourceUtil.getDrawableById(IFContextManager.getDeviceContext(), "map_chart_return");
            returnButtonImage = bd.getBitmap();
            hotTooltipStyle = new IFChartAttrContents(options.optJSONObject("hotTooltipStyle"));
            mapAreaColor = new IFMapHotAreaColor(options.optJSONObject("mapAreaColor"));
            doSomeMapJS(mapName, options.optInt("versionid"), event);
        }
    }

    @Override
    public void layoutAxisGlyph() {

    }

    /**
     * Does nothing when the current map has no image bounds, because without them there is no
     * transform from image to screen coordinates. allBounds is local to one layout and collects
     * labels pushed to the plot edges with leader lines.
     */
    @Override
    public void layoutDataSeriesGlyph() {
        addedBounds.clear();
        List<IFChartRect> allBounds = new ArrayList<IFChartRect>();
        AffineTransform affineTransform = getTransorm();
        if (affineTransform != null) {
            for (int seriesIndex = 0; seriesIndex < getSeriesSize(); seriesIndex++) {
                IFDataSeries dataSeries = getSeries(seriesIndex);
                int pointCount = dataSeries.getDataPointCount();
                for (int category = 0; category < pointCount; category++) {
                    IFDataPoint dataPoint = dataSeries.getDataPoint(category);
                    dealDataPoint(dataPoint, affineTransform, allBounds, dataSeries.getPaintState());
                }
            }
            // Runs after every point has its draw implementation set, because initDataTip picks
            // the first point that has one.
            refreshDataTip();
        }
    }

    /**
     * Lays out one point: only points whose series name equals the current map name are drawn; all
     * others lose their shape and label bounds.
     */
    private void dealDataPoint(final IFDataPoint dataPoint, AffineTransform affineTransform,
                                        List<IFChartRect> allBounds, IFChartPaintStateType paintState) {
        if (IFComparatorUtils.equals(dataPoint.getSeriesName(), this.mapName)) {
            // Null values and series whose paint state skips layout get no shape and no label.
            if (dataPoint.isValueIsNull() || IFChartPaintStateType.notCalculateLayout(paintState)) {
                IFShapeGlyph tmp = null;
                dataPoint.setDrawImpl(tmp);
                dataPoint.setDataLabel(null);
                return;
            }
            // 0 means a point marker and 1 an area outline; a name present in both inner maps is
            // treated as a point because points are checked first.
            int markType = 0;
            IFShapeGlyph shapeGlyph = new IFShapeGlyph();
            dataPoint.setDrawImpl(shapeGlyph);
            // imageBounds for a name is only filled in checkVersionID after pathMap received its
            // entry, so a non-null transform means namePath exists here.
            HashMap namePath = pathMap.get(this.mapName);
            IFChartGeneralPath shapePath = null;
            HashMap points = (HashMap) namePath.get(POINT_MAP);
            HashMap areas = (HashMap) namePath.get(AREA_MAP);
            String categoryOriginalName = dataPoint.getCategoryOriginalName();
            if (points.containsKey(categoryOriginalName)) {
                shapePath = (IFChartGeneralPath) points.get(categoryOriginalName);
            } else if (areas.containsKey(categoryOriginalName)) {
                markType = 1;
                shapePath = (IFChartGeneralPath) areas.get(categoryOriginalName);
            }
            // An unknown name or an empty outline returns early, leaving the empty IFShapeGlyph as
            // the point's draw implementation.
            if (shapePath == null || shapePath.getXSize() < 1) {
                return;
            }
            // Converts the image-space outline into plot pixels with the uniform scale and
            // centring offset from getTransorm.
            IFChartGeneralPath shape = shapePath.transform(affineTransform);
            shapeGlyph.setShape(shape);
            IFDataSeriesCondition dsc = getConditionCollection().getAttr(dataPoint).isContains(new IFChartAttrBackground());
            //满足条件的背景色属性优先
            if (dsc != null) {
                // A matching background condition wins over the value-based colour scale.
                shapeGlyph.dealCondition(getConditionCollection(), dataPoint, createColors4Series());
            } else if (mapAreaColor != null) {
                // The colour band is chosen from the point's value; when there is no condition and
                // no colour scale, the background is left unset.
                int color = mapAreaColor.getColorWithValue(dataPoint.getValue());
                if (dataPoint.isValueIsNull()) {
                    shapeGlyph.setBackground(null);
                } else {
                    shapeGlyph.setBackground(IFColorBackground.getInstance(color));
                }
            }
            // Areas get a centred label with an edge fallback; point markers get a radial search
            // around the marker.
            IFChartTextGlyph textGlyph = dataPoint.getDataLabel();
            if (markType == 1) {
                dealDataPointType1(dataPoint, textGlyph, shape, allBounds);
            } else {
                dealDataPointType2(dataPoint, textGlyph, shape, allBounds);
            }
        } else {
            dataPoint.setDrawImpl(null);
            if (dataPoint.getDataLabel() != null) {
                dataPoint.getDataLabel().setBounds(null);
            }
        }
    }

    /**
     * Places an area label at the centre of the shape's bounding box, moved by makeLableContained
     * if needed. If it collides with an accepted label it moves to the plot's left or right edge,
     * is nudged vertically among earlier edge labels, and gets a leader line from the shape
     * centre; it is then dropped with its leader line if it still shares vertical range with an
     * earlier edge label.
     */
    private void dealDataPointType1(IFDataPoint dataPoint, IFChartTextGlyph textGlyph,
                              IFChartGeneralPath shape, List<IFChartRect> allBounds) {
        if (notDealDataPointLabel(dataPoint, textGlyph)) {
            if (textGlyph != null) {
                textGlyph.setBounds(null);
            }
            return;
        }
        IFChartDimension dim = textGlyph.preferredDimension();
        IFChartRect shapeBounds = shape.getBounds2D();
        double width = dim.getWidth();
        double height = dim.getHeight();
        // Centring example: bounding box x = 100, width 60 and label width 20 give x = 100 + 30 -
        // 10 = 120.
        double x = shapeBounds.getX() + (shapeBounds.getWidth() / 2) - (width / 2);
        double y = shapeBounds.getY() + (shapeBounds.getHeight() / 2) - (height / 2);
        IFChartRect testIntersets = new IFChartRect(x, y, width, height);
        makeLableContained(testIntersets, shape);
        // isOverlapped also records the rectangle in addedBounds when it is free, so the
        // no-collision path ends with the label already reserved.
        if (isOverlapped(testIntersets)) {
            double shapeMiddleX = getMiddle(shape.getXX());
            double shapeMiddleY = getMiddle(shape.getYY());
            IFChartGeneralPath path = new IFChartGeneralPath();
            path.moveTo((float) shapeMiddleX, (float) shapeMiddleY);
            // Shapes left of the plot centre send their label to the left edge and join the line
            // to its right-middle; others align to the right edge and join its top-left corner.
            if (inLeft(shape)) {
                testIntersets.setX(bounds.getX());
                adjustLabelBounds(testIntersets, allBounds);
                path.lineTo((float) (testIntersets.getX() + testIntersets.getWidth()),
                        (float) (testIntersets.getY() + testIntersets.getHeight() / 2));
                textGlyph.setBounds(testIntersets);
            } else {
                testIntersets.setX(bounds.getX() + bounds.getWidth() - width);
                adjustLabelBounds(testIntersets, allBounds);
                path.lineTo((float) testIntersets.getX(), (float) testIntersets.getY());
                textGlyph.setBounds(testIntersets);
            }
            addLeadLineToDataPoint(dataPoint, path);
            boolean overLapped = false;
            // Vertical ranges count as overlapping unless one lies strictly above the other, so
            // touching counts: a label spanning 50 to 60 and an edge label spanning 60 to 70
            // collide.
            for (int boundsIndex = 0, boundsSize = allBounds.size(); boundsIndex < boundsSize; boundsIndex++) {
                IFChartRect tmpAll = allBounds.get(boundsIndex);
                if (!(testIntersets.getY() + testIntersets.getHeight() < tmpAll.getY())
                        && !(testIntersets.getY() > tmpAll.getY() + tmpAll.getHeight())) {
                    overLapped = true;
                    break;
                }
            }
            if (overLapped) {
                textGlyph.setBounds(null);
                dataPoint.setLeadLine(null);
                return;
            }
            allBounds.add(testIntersets);
            return;
        }
        textGlyph.setBounds(testIntersets);
    }

    /**
     * Places a point label by trying 12 positions on a circle around the marker, 30 degrees apart,
     * taking the first that isOverlapped accepts. With no free position it falls back to an edge
     * label with a leader line. The final rectangle is always added to allBounds.
     */
    public void dealDataPointType2(IFDataPoint dataPoint, IFChartTextGlyph textGlyph,
                              IFChartGeneralPath shape, List<IFChartRect> allBounds) {
        if (textGlyph == null) {
            return;
        }
        if (notDealDataPointLabel(dataPoint, textGlyph)) {
            textGlyph.setBounds(null);
            return;
        }
        IFChartDimension dim = textGlyph.preferredDimension();
        double width = dim.getWidth();
        double height = dim.getHeight();
        double centerX = getMiddle(shape.getXX());
        double centerY = getMiddle(shape.getYY());
        // The loop finds the smallest x of the outline; the radius becomes the distance from the
        // bounding-box centre to that left edge plus GAP, so a marker spanning x 90 to 110 gives
        // 100 - 90 + 5 = 15.
        double radius = shape.getX(0);
        double tmp;
        for (tmp = 0; tmp < shape.getXSize(); tmp++) {
            radius = Math.min(radius, shape.getX((int) tmp));
        }
        radius = centerX - radius + GAP;
        double X;
        double Y;
        double detX;
        double detY;
        boolean found = false;
        //每30度放置一个标签 自上而下顺时针
        //从北边开始放置标签
        IFChartRect testIntersets = new IFChartRect();
        for (int angle = 0; angle < CIRCLE; angle += THIRTY) {
            //默认是正北位置无标签
            int realAngle = (angle + NINETY) % CIRCLE;
            //转换成东北位置有标签
            detX = radius * Math.sin(realAngle * Math.PI / HALF);
            detY = radius * Math.cos(realAngle * Math.PI / HALF);
            if (detY > 0) {
                X = centerX - detY - dim.getWidth();
            } else {
                X = centerX - detY;
            }
            if (detX > 0) {
                Y = centerY - detX - dim.getHeight();
            } else {
                Y = centerY - detX;
            }
            // testIntersets is a single object reset on each try, and the break right after a
            // success keeps the bounds handed to the label from changing again.
            testIntersets.setRect(X, Y, width, height);
            if (!isOverlapped(testIntersets)) {
                textGlyph.setBounds(testIntersets);
                found = true;
                break;
            }
        }
        if (!found) {
            // testIntersets still holds the last candidate (angle 330), whose y is the starting
            // point for the edge placement.
            whenNotFound(dataPoint, textGlyph, shape, allBounds, testIntersets, width);
        }
        allBounds.add(testIntersets);
    }


    /**
     * Edge fallback for point labels, using the same left or right choice and leader line as area
     * labels, but it never drops the label afterwards.
     */
    private void whenNotFound(IFDataPoint dataPoint, IFChartTextGlyph textGlyph,
                              IFChartGeneralPath shape, List<IFChartRect> allBounds,
                              IFChartRect testIntersets, double width) {
        double shapeMiddleX = getMiddle(shape.getXX());
        double shapeMiddleY = getMiddle(shape.getYY());
        IFChartGeneralPath path = new IFChartGeneralPath();
        path.moveTo((float) shapeMiddleX, (float) shapeMiddleY);
        if (inLeft(shape)) {
            testIntersets.setX(bounds.getX());
            adjustLabelBounds(testIntersets, allBounds);
            path.lineTo((float) (testIntersets.getX() + testIntersets.getWidth()),
                    (float) (testIntersets.getY() + testIntersets.getHeight() / 2));
            textGlyph.setBounds(testIntersets);
        } else {
            testIntersets.setX(bounds.getX() + bounds.getWidth() - width);
            adjustLabelBounds(testIntersets, allBounds);
            path.lineTo((float) testIntersets.getX(), (float) testIntersets.getY());
            textGlyph.setBounds(testIntersets);
        }
        addLeadLineToDataPoint(dataPoint, path);
    }

    /**
     * Every leader line uses the same thin style and fixed RGB colour.
     */
    private void addLeadLineToDataPoint(IFDataPoint dataPoint, IFChartGeneralPath path) {
        IFChartFoldLine foldLine = new IFChartFoldLine(path);
        foldLine.getLineStyleInfo().setAttrLineStyle(new IFChartAttrLineStyle(IFLine.THIN));
        foldLine.getLineStyleInfo().setAttrLineColor(new IFChartAttrColor(Color.rgb(73, 79, 51)));
        dataPoint.setLeadLine(foldLine);
    }

    /**
     * Keeps the label as is when the bounding-box centre lies inside the shape, the label is
     * larger than the shape's bounds, or the label already crosses the shape. Otherwise it moves
     * the label to the centre of the box's upper-right quarter, shifting half a label width left
     * if that point is outside the shape, then down by its own height plus FOUR.
     */
    private void makeLableContained(IFChartRect labelBounds, IFChartGeneralPath shape) {
        double pointX = getMiddle(shape.getXX());
        double pointY = getMiddle(shape.getYY());
        if (shape.isContains(new IFPoint2D(pointX, pointY)) || labelBounds.largerThan(shape.getBounds2D()) || shape.intersect(labelBounds)) {
            return;
        } else {
            double x;
            double y;
            double rightUpX = findMax(shape.getXX());
            double rightUpY = findMin(shape.getYY());
            double middleX = getMiddle(shape.getXX());
            double middleY = getMiddle(shape.getYY());
            // Example: box x 0 to 100, y 0 to 80 gives a quarter (50, 0, 50, 40) centred at (75,
            // 20); a 20 by 10 label gets x = 65 and y = 15, then y becomes 15 + 10 + 4 = 29.
            IFChartRect rightUpBounds = new IFChartRect(middleX, rightUpY, rightUpX - middleX, middleY - rightUpY);
            x = rightUpBounds.getX() + rightUpBounds.getWidth() / 2 - labelBounds.getWidth() / 2;
            y = rightUpBounds.getY() + rightUpBounds.getHeight() / 2 - labelBounds.getHeight() / 2;
            if (!shape.isContains(new IFPoint2D(x + labelBounds.getWidth() / 2, y + (labelBounds.getHeight() / 2)))) {
                x -= labelBounds.getWidth() / 2;
            }
            labelBounds.setX(x);
            labelBounds.setY(y + labelBounds.getHeight() + FOUR);
        }
    }

    /**
     * A collision means some corner of one rectangle lies inside the other, tested both ways for
     * each accepted label. A free rectangle is appended to addedBounds, so a false result also
     * reserves the space.
     */
    private boolean isOverlapped(IFChartRect testIntersets) {
        for (int i = 0; i < addedBounds.size(); i++) {
            IFChartRect tmpBounds = addedBounds.get(i);
            double x1 = tmpBounds.getX();
            double x2 = tmpBounds.getX() + tmpBounds.getWidth();
            double y1 = tmpBounds.getY();
            double y2 = tmpBounds.getY() + tmpBounds.getHeight();
            if (testIntersets.isContains(new IFPoint2D(x1, y1)) || testIntersets.isContains(new IFPoint2D(x1, y2))) {
                return true;
            }
            if (testIntersets.isContains(new IFPoint2D(x2, y1)) || testIntersets.isContains(new IFPoint2D(x2, y2))) {
                return true;
            }
            double x11 = testIntersets.getX();
            x2 = testIntersets.getX() + testIntersets.getWidth();
            y1 = testIntersets.getY();
            y2 = testIntersets.getY() + testIntersets.getHeight();
            if (tmpBounds.isContains(new IFPoint2D(x11, y1)) || tmpBounds.isContains(new IFPoint2D(x11, y2))) {
                return true;
            }
            if (tmpBounds.isContains(new IFPoint2D(x2, y1)) || tmpBounds.isContains(new IFPoint2D(x2, y2))) {
                return true;
            }
        }
        addedBounds.add(testIntersets);
        return false;
    }

    /**
     * Reorders allBounds in place by top edge, finds the first label whose top is below the new
     * label's top, and moves the new label just above, just below or between neighbours, keeping
     * SIX pixels of space. With no earlier labels it leaves the rectangle alone.
     */
    private void adjustLabelBounds(IFChartRect testIntersets, List<IFChartRect> allBounds) {
        if (allBounds.isEmpty()) {
            return;
        }
        IFChartRect[] tmpBounds = allBounds.toArray(new IFChartRect[allBounds.size()]);
        Arrays.sort(tmpBounds, new Comparator<IFChartRect>() {
            @Override
            public int compare(IFChartRect a, IFChartRect b) {
                // The difference is cast to int, so tops less than one pixel apart compare as
                // equal.
                return (int) (a.getY() - b.getY());
            }
        });
        allBounds.clear();
        int i;
        for (i = 0; i < tmpBounds.length; i++) {
            allBounds.add(tmpBounds[i]);
        }
        int size = allBounds.size();
        for (i = 0; i < size; i++) {
            if (allBounds.get(i).getY() > testIntersets.getY()) {
                break;
            }
        }
        // i == 0 means every stored label starts lower, and i == size means none does; the new
        // label is pushed above the first or below the last only when it comes within SIX pixels
        // of it.
        if (i == 0 || i == size) {
            if (i == 0) {
                IFChartRect down = allBounds.get(i);
                if (testIntersets.getY() + testIntersets.getHeight() + SIX > down.getY()) {
                    testIntersets.setY(down.getY() - SIX - testIntersets.getHeight());
                    return;
                }
            } else if (i == size) {
                IFChartRect up = allBounds.get(i - 1);
                if (up.getY() + up.getHeight() + SIX > testIntersets.getY()) {
                    testIntersets.setY(up.getY() + up.getHeight() + SIX);
                    return;
                }
            }
        } else {
            IFChartRect up = allBounds.get(i - 1);
            IFChartRect down = allBounds.get(i);
            // Between two neighbours it only moves when the gap is taller than the label. Example:
            // upper label y 100, height 20, lower at 160, label height 20 at y 110: the gap is 40,
            // the upper bottom 120 exceeds 110, so y becomes 126.
            if (down.getY() - (up.getY() + up.getHeight()) > testIntersets.getHeight()) {
                if (up.getY() + up.getHeight() > testIntersets.getY()) {
                    testIntersets.setY(up.getY() + up.getHeight() + SIX);
                    return;
                }
                if (testIntersets.getY() + testIntersets.getHeight() > down.getY()) {
                    testIntersets.setY(down.getY() - SIX - testIntersets.getHeight());
                    return;
                }
            }
        }
    }

    /**
     * 判断当前点是否在左边
     */
    private boolean inLeft(IFChartGeneralPath shape) {
        // Compares the x midpoint of the shape's bounding box with the horizontal centre of the
        // plot bounds.
        double middle = getMiddle(shape.getXX());
        double plotMiddle = bounds.getX() + 1 * bounds.getWidth() / 2;
        return middle < plotMiddle;
    }

    /**
     * Midpoint between the smallest and largest value; array must have at least one element
     * because array[0] seeds both.
     */
    public double getMiddle(final Float[] array) {
        double max = array[0];
        double min = array[0];
        for (int i = 0; i < array.length; i++) {
            max = Math.max(max, array[i]);
            min = Math.min(min, array[i]);
        }
        return (max + min) / 2;
    }

    /**
     * 得到最大的值
     */
    public double findMax(Float[] pointArray) {
        double d = 0;
        if (pointArray.length > 0) {
            d = pointArray[0];
            for (int i = 0; i < pointArray.length; i++) {
                d = Math.max(d, pointArray[i]);
            }
        }
        return d;
    }

    /**
     * Lowest value in the array, or 0 for an empty array.
     */
    public double findMin(Float[] pointArray) {
        double d = 0;
        if (pointArray.length > 0) {
            d = pointArray[0];
            for (int i = 0; i < pointArray.length; i++) {
                d = Math.min(d, pointArray[i]);
            }
        }
        return d;
    }


    /**
     * Steps back one drill level: the depth is decreased before reading fromName, so the name
     * recorded at that depth on the way down becomes current again, and the point selected then is
     * restored.
     */
    @Override
    public void returnBackToLayer() {
        showLayerIndex--;
        mapName = getBackNameFrom();
        checkShowIndex();
        initDataTipFrom();
    }

    public String getBackNameFrom() {
        return fromName.get(showLayerIndex);
    }
    /**
     * 检查显示的图层是否超出范围
     */
    public void checkShowIndex() {
        // Clamps the depth into 0 to seriesSize - 1; with no series the first test sets it to -1
        // and the second raises it back to 0.
        if (this.showLayerIndex >= this.getSeriesSize()) {
            this.showLayerIndex = this.getSeriesSize() - 1;
        }
        if (this.showLayerIndex < 0) {
            this.showLayerIndex = 0;
        }
    }

    /**
     * Each array element carries a "key", a "markType" and a "path" object; outlines with more
     * than one point are closed, markType 1 goes to the area map and anything else to the point
     * map, and a repeated key keeps the last outline.
     */
    private void getPathsFromJSONArray(JSONArray pathMaps, HashMap areaNamePath, HashMap pointNamePath) {
        for (int i = 0; i < pathMaps.length(); i++) {
            JSONObject path = pathMaps.optJSONObject(i);
            IFChartGeneralPath generalPath = new IFChartGeneralPath(path.optJSONObject("path"));
            if (generalPath.getXSize() > 1) {
                generalPath.closePath();
            }
            if (path.optInt("markType") == 1) {
                areaNamePath.put(path.optString("key"), generalPath);
            } else {
                pointNamePath.put(path.optString("key"), generalPath);
            }
        }
    }

    /**
     * Records are separated by "_op_" and split by "_ms_" into name, path text and marker type;
     * the path text must split by "_pt_" into exactly four parts, each split on "_", and records
     * failing either count are skipped.
     */
    private void getPathsFromString(String paths, HashMap areaNamePath, HashMap pointNamePath){
        if (IFStringUtils.isNotEmpty(paths)) {
            String[] allPaths = paths.split("_op_");
            for (int i = 0; i < allPaths.length; i++) {
                if (IFStringUtils.isNotEmpty(allPaths[i])) {
                    String[] onePath = allPaths[i].split("_ms_");
                    if (onePath == null || onePath.length < 3) {
                        continue;
                    }
                    int markerType = IFUtils.string2Number(onePath[2]).intValue();
                    String pathString = onePath[1];
                    if (IFStringUtils.isNotEmpty(pathString)) {
                        String[] points = pathString.split("_pt_");
                        if (points == null || points.length != 4) {
                            continue;
                        }
                        IFChartGeneralPath generalPath = new IFChartGeneralPath(points[0].split("_"), points[1].split("_"),
                                points[2].split("_"), points[3].split("_"));
                        if (generalPath.getXSize() > 1) {
                            generalPath.closePath();
                        }
                        if (markerType == 1) {
                            areaNamePath.put(onePath[0], generalPath);
                        } else {
                            pointNamePath.put(onePath[0], generalPath);
                        }
                    }
                }
            }
        }
    }

    /**
     * Lookup order: the memory cache is used only when its version id equals versionID; otherwise
     * a database row with any version id goes to checkVersionID for comparison, and with no row
     * the map is fetched, stored and parsed through a second call.
     */
    public void doSomeMapJS(final String useMapName, int versionID, final IFChartGlyph event) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("mapName", useMapName);
        IFChartMapCache mapCache = IFChartMapCache.getInstance();
        JSONObject mapJSONCache = mapCache.getMapCache(useMapName);
        final IFMapPlotGlyph plotGlyph = this;
        if (mapJSONCache != null && mapJSONCache.optInt("versionid") == versionID) {
            checkVersionID(mapJSONCache, versionID, maps, useMapName, plotGlyph, event);
        } else {
            IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
            JSONObject values = manager.getSelectMap(useMapName);
            if (values.has("versionid")) {
                checkVersionID(values, versionID, maps, useMapName, plotGlyph, event);
            } else {
                IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "chartrelate",
                        "map_layerto", maps, new Callback<JSONObject>() {
                            @Override
                            public void load(JSONObject data) {
                                if (data == null || data.length() == 0) {
                                    return;
                                }
                                IFCacheManager tmp = new IFCacheManager(IFContextManager.getDeviceContext());
                                tmp.insert4Table("mapplot", loadJsonValueToContentValues(data));
                                // Re-entering with the fetched version id lets the database row
                                // just written match, so the second pass parses it; the redraw
                                // request follows because this callback runs after the original
                                // layout.
                                plotGlyph.doSomeMapJS(useMapName, data.optInt("versionid", 1), event);
                                event.refreshLayoutAndChangeAxis();
                            }

                            @Override
                            public void loadFail() {

                            }
                        });
            }
        }
    }

    /**
     * A stored version that differs from versionID causes a fresh download that overwrites the row
     * and re-enters doSomeMapJS; a match parses the JSON into pathMap, imageBounds and imageSrc
     * and keeps it in the memory cache.
     */
    private void checkVersionID(JSONObject values, int versionID, Map maps, final String useMapName,
                                final IFMapPlotGlyph plotGlyph, final IFChartGlyph event) {
        int versionid = values.optInt("versionid");
        if (versionid != versionID) {
            IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "chartrelate", "map_layerto",
                    maps, new Callback<JSONObject>() {
                        @Override
                        public void load(JSONObject data) {
                            if (data == null || data.length() == 0) {
                                return;
                            }
                            IFCacheManager tmp = new IFCacheManager(IFContextManager.getDeviceContext());
                            tmp.update4Table("mapplot", loadJsonValueToContentValues(data));
                            plotGlyph.doSomeMapJS(useMapName, data.optInt("versionid", 1), event);
                            event.refreshLayoutAndChangeAxis();
                        }

                        @Override
                        public void loadFail() {

                        }
                    });
        } else {
            IFChartMapCache.getInstance().addMapCache(useMapName, values);
            HashMap namePath = new HashMap();
            HashMap areaNamePath = new HashMap();
            HashMap pointNamePath = new HashMap();
            getPathsFromJSONArray(values.optJSONArray("pathMap"), areaNamePath, pointNamePath);
            namePath.put(AREA_MAP, areaNamePath);
            namePath.put(POINT_MAP, pointNamePath);
            pathMap.put(useMapName, namePath);
            if (values.has("imageBounds")) {
                JSONArray images = values.optJSONArray("imageBounds");
                JSONObject tmp;
                // Every element writes the same map-name key, so the last element's size and image
                // are kept.
                for (int i = 0; i < images.length(); i++) {
                    tmp = images.optJSONObject(i);
                    imageBounds.put(useMapName, new IFChartRect(0, 0, tmp.optInt("mapWidth"), tmp.optInt("mapHeight")));
                    imageSrc.put(useMapName, IFImageHelper.createBitmapWithString(tmp.optString("img")));
                }
            }
        }
    }

    /**
     * Builds the "mapplot" row from a server reply; it expects the reply to carry both the pathMap
     * and imageBounds arrays, and the version id defaults to 1.
     */
    private ContentValues loadJsonValueToContentValues(JSONObject data) {
        ContentValues cv = new ContentValues();
        cv.put("mapName", data.optString("mapName"));
        cv.put("pathMap", data.optJSONArray("pathMap").toString());
        cv.put("imageBounds", data.optJSONArray("imageBounds").toString());
        cv.put("versionid", data.optInt("versionid", 1));
        return cv;
    }


    /**
     * Drills into the map named by the point: an already loaded target switches at once, otherwise
     * it is fetched with storedID -1 and the switch happens in the callback. Either way the
     * current map name is inserted into fromName at the current depth before the switch.
     */
    @Override
    public void layerToDataPointNext(final IFDataPoint4Map dataPoint4Map, final IFChartGlyph event) {
        if (dataPoint4Map.isHasNextTo() && IFStringUtils.isNotEmpty(dataPoint4Map.getNameLayerTo())) {
            final String tmpMapName = dataPoint4Map.getNameLayerTo();
            if (imageBounds.containsKey(tmpMapName)) {
                fromName.add(showLayerIndex, mapName);
                dealLayerIndexAndMapName(dataPoint4Map);
                event.refreshLayoutAndChangeAxis();
            } else {
                Map<String, String> maps = new HashMap<String, String>();
                maps.put("mapName", tmpMapName);
                maps.put("storedID", "-1");
                final IFMapPlotGlyph glyph = this;
                IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "chartrelate", "map_layerto",
                        maps, new Callback<JSONObject>() {
                            @Override
                            public void load(JSONObject data) {
                                if (data == null || data.length() == 0) {
                                    return;
                                }
                                glyph.fromName.add(glyph.showLayerIndex, glyph.mapName);
                                doSomeMapJS(tmpMapName, data.optInt("versionid", 1), event);
                                dealLayerIndexAndMapName(dataPoint4Map);
                                event.refreshLayoutAndChangeAxis();
                            }

                            @Override
                            public void loadFail() {

                            }
                        });
            }
        }
    }

    /**
     * Records the indices of the currently selected tip point (not of the argument) at the current
     * depth, so chooseDataPoint must be set before drilling.
     */
    public void dealLayerIndexAndMapName(IFDataPoint4Map dataPoint) {
        this.mapName = dataPoint.getNameLayerTo();
        this.fromCateIndex.add(this.showLayerIndex, this.chooseDataPoint.getCategoryIndex());
        this.fromSerIndex.add(this.showLayerIndex, this.chooseDataPoint.getSeriesIndex());
        this.showLayerIndex++;
        checkShowIndex();
        needInitDataTip = true;
    }

    /**
     * Draws only below the top layer; returnButton stays null until the first such draw, so
     * findOnMoveGlyph cannot hit it before then.
     */
    public void drawReturnButton(Canvas canvas, Paint paint) {
        if (showLayerIndex == 0 || returnButtonImage == null) {
            return;
        }
        int buttonWidth = returnButtonImage.getWidth();
        // The hit rectangle is rebuilt on every draw, from the bounds at that moment.
        int buttonHeight = returnButtonImage.getHeight();
        // The button sits at the top-right, with x taken from the bounds' width alone and y from
        // the bounds' top.
        returnButton = new IFMapReturnButton(new IFChartRect(getBounds().getWidth() - buttonWidth,
                getBounds().getY(), buttonWidth, buttonHeight));
        canvas.save();
        float imageX = (float) (getBounds().getWidth() - buttonWidth);
        float imageY = (float) getBounds().getY();
        canvas.drawBitmap(returnButtonImage, imageX, imageY, paint);
        canvas.restore();
    }

    /**
     * Scales the current map's image to fit the plot bounds with its aspect ratio kept and centres
     * it on the spare axis. Example: bounds 400 by 200 and image 200 by 200 give scales 2 and 1,
     * so the drawn width is 400 * 1 / 2 = 200 and x moves right by 100.
     */
    public void drawUseImage(Canvas canvas, Paint paint) {
        Bitmap imageSrc = this.imageSrc.get(this.mapName);
        if (imageSrc == null) {
            return;
        }
        IFChartRect imageBounds = this.imageBounds.get(this.mapName);
        double imageWidth = imageBounds.getWidth();
        double imageHeight = imageBounds.getHeight();
        double width = getBounds().getWidth();
        double height = getBounds().getHeight();
        double scaleWidth = width / imageWidth;
        double scaleHeight = height / imageHeight;
        double x = getBounds().getX();
        double y = getBounds().getY();
        double paintWidth = width;
        double paintHeight = height;
        if (scaleWidth > scaleHeight) {
            paintWidth = width * scaleHeight / scaleWidth;
            x += (width - paintWidth) / 2;
        } else {
            paintHeight = height * scaleWidth / scaleHeight;
            y += (height - paintHeight) / 2;
        }
        canvas.save();
        // A scaled copy is made on every draw and recycled right after drawing.
        Bitmap newBitMap = Bitmap.createScaledBitmap(imageSrc, (int) paintWidth,
                (int) paintHeight, false);
        canvas.drawBitmap(newBitMap, (float) x, (float) y, paint);
        newBitMap.recycle();
        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        drawUseImage(canvas, paint);
        drawReturnButton(canvas, paint);
        super.draw(canvas, paint);
    }

    @Override
    public void findOnMoveGlyph(IFPoint2D mousePosition, final IFChartGlyph event) {
        if (showLayerIndex > 0 && returnButton != null && returnButton.containsPoint(mousePosition)) {
            event.findWithGlyph(returnButton);
            if (event.isHasFound()) return;
        }
        if (chooseDataPoint != null) {
            chooseDataPoint.findOnMoveDataTips(mousePosition, event, chooseTipRect, LINK_TIP_HANDLER);
            if (event.isHasFound()) return;
        }

        IFDataPoint[] dataPointList = redoListDrawDataPoint(false);
        if (dataPointList.length > 0) {
            for (int i = 0, pointLength = dataPointList.length; i < pointLength; i++) {
                dataPointList[i].findOnMoveGlyph(mousePosition, event);
                if (event.isHasFound()) {
                    return;
                }
            }
        }
    }

    /**
     * Collects every point that has a shape, casting each to IFDataPoint4Map, and sorts by outline
     * vertex count, ascending when useType is false and descending when true; shapes that are not
     * paths count as 0 vertices.
     */
    public IFDataPoint[] redoListDrawDataPoint(final boolean useType) {
        List<IFDataPoint4Map> dataPointList = new ArrayList<IFDataPoint4Map>();
        for (int seriesIndex = 0, seriesSize = getSeriesSize(); seriesIndex < seriesSize; seriesIndex++) {
            IFDataSeries dataSeries = getSeries(seriesIndex);
            for (int cate = 0, cateCount = dataSeries.getDataPointCount(); cate < cateCount; cate++) {
                IFDataPoint dataPoint = dataSeries.getDataPoint(cate);
                if (dataPoint != null && dataPoint.getShape() != null) {
                    dataPointList.add((IFDataPoint4Map) dataPoint);
                }
            }
        }
        IFDataPoint4Map[] values = dataPointList.toArray(new IFDataPoint4Map[dataPointList.size()]);
        Arrays.sort(values, new Comparator<IFDataPoint4Map>() {
            @Override
            public int compare(IFDataPoint4Map x, IFDataPoint4Map y) {
                IFShape xPoint = x.getShape();
                IFShape yPoint = y.getShape();
                int xlength = 0;
                if (xPoint instanceof IFChartGeneralPath) {
                    xlength = ((IFChartGeneralPath) xPoint).getXSize();
                }
                int ylength = 0;
                if (yPoint instanceof IFChartGeneralPath) {
                    ylength = ((IFChartGeneralPath) yPoint).getXSize();
                }
                return useType ? ylength - xlength : xlength - ylength;
            }
        });
        return values;
    }

    /**
     * Maps image coordinates to plot pixels with one scale for both axes, the smaller of the two
     * fit ratios, and centres the slack. Example: bounds (10, 20, 400, 300) and a 200 by 100 map
     * give scales 2 and 3, so 2; the map becomes 400 by 200, translateX = 10 and translateY = 20 +
     * (300 - 200) / 2 = 70.
     */
    private AffineTransform getTransorm() {
        IFChartRect tmp = imageBounds.get(this.mapName);
        if (tmp == null) {
            return null;
        }
        IFChartRect mapBounds = new IFChartRect(0, 0, tmp.getWidth(), tmp.getHeight());
        IFChartRect realBounds = new IFChartRect(getBounds().getX(), getBounds().getY(),
                getBounds().getWidth(), getBounds().getHeight());
        double scaleX = realBounds.getWidth() / mapBounds.getWidth();
        double scaleY = realBounds.getHeight() / mapBounds.getHeight();
        scaleY = Math.min(scaleX, scaleY);
        scaleX = scaleY;
        double translateX = realBounds.getX() - mapBounds.getX() * scaleX;
        double translateY = realBounds.getY() - mapBounds.getY() * scaleY;
        if (mapBounds.getWidth() * scaleX < realBounds.getWidth()) {
            translateX += (realBounds.getWidth() - mapBounds.getWidth() * scaleX) / 2;
        }
        if (mapBounds.getHeight() * scaleY < realBounds.getHeight()) {
            translateY += (realBounds.getHeight() - mapBounds.getHeight() * scaleY) / 2;
        }
        return new AffineTransform(scaleX, 0.0, 0.0, scaleY, translateX, translateY);
    }

    @Override
    public boolean isSupportDataTip() {
        return showDataTip;
    }

    /**
     * Chooses a default point on the first layout or after a drill-down, and always refreshes the
     * tip rectangle's height.
     */
    public void refreshDataTip() {
        if (chooseDataPoint == null || needInitDataTip) {
            initDataTip();
            needInitDataTip = false;
        }
        setChooseTipRect();
    }

    /**
     * Selects the first point, in series then category order, that has a draw implementation,
     * skipping series whose paint state skips layout; null when none qualifies.
     */
    public void initDataTip() {
        for (int i = 0; i < getSeriesSize(); i++) {
            if (!IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())) {
                for (int j = 0; j < getSeries(i).getDataPointCount(); j++) {
                    if (getSeries(i).getDataPoint(j) != null && getSeries(i).getDataPoint(j).getDrawImpl() != null) {
                        chooseDataPoint = getSeries(i).getDataPoint(j);
                        return;
                    }
                }
            }
        }
        chooseDataPoint = null;
    }

    /**
     * Reselects the point that was chosen when this depth was left, then inserts -1 at the same
     * index so a later return reading this depth leaves the selection alone.
     */
    private void initDataTipFrom() {
        if (showLayerIndex < fromSerIndex.size()) {
            int ser = fromSerIndex.get(showLayerIndex);
            int cat = fromCateIndex.get(showLayerIndex);
            if (ser < 0 || cat < 0) {
                return;
            }
            chooseDataPoint = getSeries(ser).getDataPoint(cat);
            fromCateIndex.add(showLayerIndex, -1);
            fromSerIndex.add(showLayerIndex, -1);
        }
    }

    @Override
    public void dealDataTip(int seriesNum, int categoryNum, IFChartGlyph event) {
        // Changes only the selection, so a redraw without relayout is enough.
        chooseDataPoint = getSeries(seriesNum).getDataPoint(categoryNum);
        event.refreshNoLayoutNoChangeAxis();
    }

    @Override
    public void dataTipInfoDoLayout(IFChartRect chartBounds) {
        if (showDataTipInfo) {
            double gap = getDataTipInfoDoubleSize();
            for (int i = 0; i < getSeriesSize(); i++) {
                IFDataSeries dataSeries = getSeries(i);
                if (dataSeries != null) {
                    for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                        IFDataPoint4Map dataPoint = (IFDataPoint4Map) dataSeries.getDataPoint(j);
                        if (dataPoint != null && dataPoint.getAreaValue() != null) {
                            dataTipSize = dataPoint.getAreaValue().titleValueSize();
                            dataTipSize--;
                            gap += getDataTipInfoSingleSize() * dataTipSize;
                            this.dataTipGap = gap;
                            chartBounds.setRect(chartBounds.getX(), chartBounds.getY() + gap,
                                    chartBounds.getWidth(), chartBounds.getHeight() - gap);
                            return;
                        }

                    }
                }
            }
        }
    }

    @Override
    public void setChooseTipRect() {
        // Keeps the tip rectangle's origin and width and sets its height to the gap reserved in
        // dataTipInfoDoLayout.
        chooseTipRect.setRect(chooseTipRect.getX(), chooseTipRect.getY(), chooseTipRect.getWidth(), this.dataTipGap);
    }

    @Override
    public void initLegendItems(IFLegendGlyph legendGlyph) {
        if (mapAreaColor != null) {
            int count = mapAreaColor.getHotAreaSize();
            IFLegendItem[] items = new IFLegendItem[count];
            for (int i = 0; i < count; i++) {
                int color = mapAreaColor.getColorWithIndex(i);
                String label = mapAreaColor.getLegendLabelWithIndex(i);
                IFLegendItem item = new IFLegendItem(label, new IFLineMarkerIcon(), color);
                items[i] = item;
                item.setSeriesIndex(i);
            }
            legendGlyph.setItems(items);
        }
    }

    @Override
    public boolean isSupportZoom() {
        return false;
    }

    public void setMapAreaColor(IFMapHotAreaColor color){
        this.mapAreaColor = color;
    }

    /**
     * Switches which cached outlines, image and transform the next layout and draw use; nothing is
     * loaded here.
     */
    public void setMapName(String mapName) {
        this.mapName = mapName;
    }
}
