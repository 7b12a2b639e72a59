/*
 * Draws a radar chart: each visible series becomes a closed polygon over a radar axis, with square
 * markers at its points, an optional fill, an optional data tip and drag-to-rotate selection of a
 * category. layoutAxisGlyph fits the axis inside the plot bounds first, because
 * layoutDataSeriesGlyph then asks that axis for the position of every value and attaches draw
 * implementations to series and points. The three rotation handlers share isRotating and
 * rotateAngle. draw turns the canvas by rotateAngle around the bounds centre only while isRotating
 * is set, and onRotateEnd turns the final angle into a new data tip selection.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFFont;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartActionPlot;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFLineStyleInfo;
import com.fr.android.chart.IFMarkerGlyph;
import com.fr.android.chart.axis.IFRadarAxisGlyph;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTip4Radar;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

public class IFRadarPlotGlyph extends IFPlotGlyph {
    /**
     * Half the side of each marker square, so every marker is a 10 by 10 square centred on its
     * point.
     */
    private static final double MARKER_SIZE = 5;
    private IFRadarAxisGlyph radarAxisGlyph;
    /**
     * When true, dealFolderLine replaces each series' outline with a filled shape.
     */
    private boolean isFilled = false;
    /**
     * Zero means no background bands, because drawInfo paints them only for a non-zero colour.
     */
    private int intervalColor = 0;
    /**
     * Rotation in degrees, kept within one turn by the modulo in onRotate; read by draw and by
     * onRotateEnd.
     */
    private double rotateAngle = 0;

    private final static double CIR_ANGLE = 360;
    /**
     * Reference angle the rotation handlers look for: the category whose shifted sector contains
     * it is the one chosen.
     */
    private final static double ANGLE = 90;

    /**
     * Height of one label line, taken from the default font size in layoutAxisGlyph; it insets the
     * axis and lifts the data tip button.
     */
    private double preHeight4Label = 0;
    private final static double PREHEI = 20;

    public IFRadarPlotGlyph(JSONObject jo, IFChartGlyph cg) {
        super(jo);
        radarAxisGlyph = new IFRadarAxisGlyph(jo.optJSONObject("radarAxisGlyph"));
        isFilled = jo.optBoolean("isFilled");
        intervalColor = IFHelper.rgb2Color(jo.optString("intervalColor"));
    }

    public IFRadarPlotGlyph() {
        radarAxisGlyph = new IFRadarAxisGlyph();
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The rotation is applied before the background, axis and series are drawn so that they
        // all turn together.
        if(isRotating) {
            canvas.rotate((float)rotateAngle, (float)getBounds().getCenterX(), (float)getBounds().getCenterY());
        }

        drawInfo(canvas, paint);

        if (radarAxisGlyph != null)
            radarAxisGlyph.draw(canvas, paint);
		
        super.draw(canvas, paint);

        // Undo the rotation before drawing the data tip, so the tip stays upright.
        if(isRotating) {
            canvas.rotate((float)-rotateAngle, (float)getBounds().getCenterX(), (float)getBounds().getCenterY());
        }

        if (isSupportDataTip() && dataTip != null) {
            dataTip.draw(canvas, paint);
        }
    }

    /**
     * Order matters here: the plot background, then the axis grid, then the interval bands on top
     * of the grid.
     */
    public void drawInfo(Canvas canvas, Paint paint) {
        paint(canvas, paint);
        if (radarAxisGlyph != null) {
            radarAxisGlyph.drawAxisGrid(canvas, paint);
	        if (intervalColor != 0) {
                radarAxisGlyph.paintRadarBackground(canvas, paint, intervalColor);
	        }
        }
    }

    public IFRadarAxisGlyph getRadarAxisGlyph() {
        return radarAxisGlyph;
    }

    public boolean isFilled() {
        return isFilled;
    }

    @Override
    public void layoutAxisGlyph() {
        IFChartRect plotRect = this.getBounds();
        // While a data tip is shown, 46 scaled units at the top of the plot are kept free for its
        // button.
        float prePaddingX = IFHelper.calculateSize(46);
        if (isSupportDataTip()) {
            plotRect.setRect(plotRect.getX(), plotRect.getY() + prePaddingX, plotRect.getWidth(), plotRect.getHeight() - prePaddingX);
        }

        preHeight4Label = new IFFont().getSize();
        // Axis move along with the label
        radarAxisGlyph.dealPlotBoundsWithAxisLabel(plotRect);
        // The axis is inset by one label height at the top and two in total. With plot y 0, height
        // 300 and a font size of 12, the axis rect starts at 12 and is 276 high.
        IFChartRect axisRect = new IFChartRect(plotRect.getX(), plotRect.getY() + preHeight4Label, plotRect.getWidth(), plotRect.getHeight() - preHeight4Label * 2);
        radarAxisGlyph.init(axisRect);
        radarAxisGlyph.calculateAxisLengthUnit();
        radarAxisGlyph.setPlotZeroBounds(getPlotZeroBounds());
        // The plot bounds move down by half a label height, which gives y 6 and height 294 for the
        // same numbers.
        IFChartRect plotBounds = new IFChartRect(plotRect.getX(), plotRect.getY() + preHeight4Label / 2, plotRect.getWidth(), plotRect.getHeight() - preHeight4Label / 2);
        this.setBounds(plotBounds);
    }

    /**
     * Returns true only for a non-null series that is not UNENABLE. An UNENABLE series gets its
     * own draw implementation and that of every point cleared, so nothing of it is drawn.
     */
    private boolean checkDataPoint(IFDataSeries ds) {
		boolean isSpecialCharType = false;
        if (ds != null) {
              if (ds.getPaintState() == IFChartPaintStateType.UNENABLE) {// The curve on the radar should not be shown if the current curve is invisible.
                  ds.setDrawImpl(null);
                  int cateLength = ds.getDataPointCount();
                  for (int j = 0; j < cateLength; j++) {
                      IFDataPoint dp = ds.getDataPoint(j);
                      dp.setDrawImpl(null);
                  }
              } else {
        		  isSpecialCharType = true;
              }
        }
		return isSpecialCharType;
    }
	
    @Override
    public void layoutDataSeriesGlyph() {
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries ds = this.getSeries(i);
			boolean isSpecialCharType = checkDataPoint(ds);
			if (!isSpecialCharType)
			{
				continue;
			}

            // A series that is disappearing loses its markers and outline, but its path is still
            // built below so it can be handed to the RADAR_DISAPPEAR action.
            boolean isDisAppear = IFChartPaintStateType.isDisappear(ds.getPaintState());
            if (isDisAppear) {// If the curve is disappear, the points under the curve will disppear.
                ds.setDrawImpl(null);
                int cateLength = ds.getDataPointCount();
                for (int j = 0; j < cateLength; j++) {
                    IFDataPoint dp = ds.getDataPoint(j);
                    dp.setDrawImpl(null);
                }
                ds.setPaintState(IFChartPaintStateType.DISAPPEARING);
            }

            IFChartGeneralPath labelPath = new IFChartGeneralPath();
            // Category 0 starts the path with moveTo and later categories extend it with lineTo. A
            // null value is drawn at the axis origin when null values break the line, and is
            // skipped otherwise.
            for (int categoryIndex = 0; categoryIndex < ds.getDataPointCount(); categoryIndex++) {
                IFDataPoint dataPoint = ds.getDataPoint(categoryIndex);
                double value = dataPoint.getValue();
                IFPoint2D temp2D = getRadarAxisGlyph().getPointInBounds(categoryIndex, value);
                if (dataPoint.isValueIsNull()) {
                    if (isNullValueBreak()) {
                        temp2D = getRadarAxisGlyph().getOrigin();
                    } else {
                        continue;
                    }
                }
                recallLabelPath(labelPath, temp2D, dataPoint, categoryIndex, isDisAppear);
            }

            // The series' previous shape goes to the new path. A disappearing series keeps its
            // path only once, while hasLastShape is still set, and after that the path is emptied.
            // A visible series sets the flag again.
            labelPath.setLastShape(ds.getShape());
            if (isDisAppear) {
                if (ds.hasLastShape()) {
                    labelPath.setActionPlot(IFChartActionPlot.RADAR_DISAPPEAR);
                    ds.setHasLastShape(false);
                } else {
                    labelPath.reset();
                }
            } else {
                labelPath.setActionPlot(IFChartActionPlot.RADAR);
                ds.setHasLastShape(true);
            }
            labelPath.closePath();
            this.getAnimationsShapes().addShapes(labelPath);
            // The path is centred on the axis origin, the same point the rotation and data tip
            // use.
            labelPath.setCenterPoint(radarAxisGlyph.getOrigin());
            dealFolderLine(labelPath, ds);
        }
        refreshDataTip();
    }

    /**
     * Adds one point to the series path. For a series that is not disappearing, the point also
     * gets a marker that is styled by the condition rules, and a label.
     */
    private void recallLabelPath(IFChartGeneralPath pointsPath, IFPoint2D temp2D, IFDataPoint dataPoint, int categoryIndex, boolean isDisAppear){
        if(categoryIndex == 0){
            pointsPath.moveTo(temp2D.getX(), temp2D.getY());
        } else {
            pointsPath.lineTo(temp2D.getX(), temp2D.getY());
        }

        if (!isDisAppear) {
            final IFMarkerGlyph markerGlyph = new IFMarkerGlyph();
            dataPoint.setDrawImpl(markerGlyph);
            // For a point at (100, 50), the marker rect is (95, 45, 10, 10).
            markerGlyph.setShape(new IFChartRect(temp2D.getX() - MARKER_SIZE, temp2D.getY() - MARKER_SIZE, MARKER_SIZE * 2, MARKER_SIZE * 2));
            markerGlyph.dealCondition4Line(getConditionCollection(), dataPoint, createColors4Series());
            if(markerGlyph.getMarker() != null) {
                this.getAnimationsShapes().addShapes(markerGlyph.getMarker());
            }
            dealDataPointLabel(dataPoint);
        }
    }

    @Override
    protected int getDataPointBackgroundColor(IFDataPoint dataPoint) {
        return getDataPointBackgroundColor4Line(dataPoint);
    }

    /**
     * The series is drawn as a fold line styled by the condition rules and series colours. When
     * filled, a shape glyph takes over as the draw implementation, using the line's series colour
     * and alpha.
     */
    private void dealFolderLine(IFChartGeneralPath labelPath, IFDataSeries ds) {
        final IFChartFoldLine line = new IFChartFoldLine(labelPath);
        ds.setDrawImpl(line);
        final IFLineStyleInfo lineInfo = line.getLineStyleInfo();
        lineInfo.dealCondition(this.getConditionCollection(), ds, createColors4Series());

        if (this.isFilled()) {
            final IFShapeGlyph shapeGlyph = new IFShapeGlyph(labelPath);
            final IFColorBackground background = IFColorBackground.getInstance(lineInfo.getAttrLineColor().getSeriesColor());
            shapeGlyph.setBackground(background);
            shapeGlyph.setAlpha(lineInfo.getSeriesAttrAlpha().getAlpha());
            ds.setDrawImpl(shapeGlyph);
        }
    }

    @Override
    protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension preDimension, IFChartRect dataPointBounds, IFPosition pos) {
        return getDataPointLabelBoundsWithPosition4Line(preDimension, dataPointBounds, pos);
    }

    public void refreshDataTip() {
        if (dataTip == null) {
            initDataTip();
        }

        // The button sits above the top of the axis. With centre y 200, axis length 100, 31 scaled
        // units equal to 31 and a label height of 12, that gives 200 - 100 - 31 - 18 = 51.
        dataTip.getDataTipButton().setCenter(new IFPoint2D(getBounds().getCenterX(), getBounds().getCenterY() - getRadarAxisGlyph().getAxisLength() - IFHelper.calculateSize(31) - preHeight4Label * 3 / 2));
        setChooseTipRect();
    }

    /**
     * Picks a starting selection. seriesNum is the last series whose paint state lets it be laid
     * out, up to the first one with a non-null point. categoryNum is the index of the last null
     * point seen in those series, or 0 if there is none.
     */
    public void initDataTip() {
        if (dataTip == null) {
            dataTip = new IFDataTip4Radar();
        }
        int seriesNum = 0;
        int categoryNum = 0;
        boolean isFind = false;
        for (int i = 0; i < getSeriesSize(); i++) {
            if(!IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())) {
	            seriesNum = i;
	            for (int j = 0; j < getSeries(i).getDataPointCount(); j++) {
	                if (getSeries(i).getDataPoint(j) == null) {
	                    categoryNum = j;
	                } else {
	                    isFind = true;
	                }
	            }
	
	            if (isFind) {
	                break;
	            }
	        }
        }

        dealDataTip(seriesNum, categoryNum);
    }

    @Override
    public void dealDataTip(int seriesNum, int categoryNum, IFChartGlyph cg) {
        // The chosen indices are stored in the tip, in this plot and in the axis before the
        // relayout, so the layout and the CHOSEN animations use them.
        dataTip.setSeriesNum(seriesNum);
        dataTip.setCategoryNum(categoryNum);
        seriesIndex = seriesNum;
        categoryIndex = categoryNum;
        radarAxisGlyph.setCategoryNum(categoryNum);
        // Lay out the series again for the newly chosen point.
        layoutDataSeriesGlyph();
        dealDataTip4Series(seriesNum, IFAnimationType.CHOSEN, IFAnimationType.NONE);
        dealDataTip4Point(seriesNum, categoryNum, IFAnimationType.CHOSEN, IFAnimationType.NONE);
    }

    @Override
    public boolean isSupportDataTip() {
        return showDataTip;
    }

    @Override
    public void onRotateStart(IFPoint2D mousePos, IFChartGlyph cg) {
        // A rotation starts only when the touch falls inside the circle whose radius is the axis
        // length around the bounds centre.
        if(!isRotating) {
            IFChartArc2D arc = new IFChartArc2D(getBounds().getCenterX(), getBounds().getCenterY(), getRadarAxisGlyph().getAxisLength(), 0, CIR_ANGLE, false);
            isRotating = arc.isContains(mousePos);
        }

        radarAxisGlyph.setRotating(isRotating);
    }

    @Override
    public void onRotate(IFPoint2D mouse_startPos, IFPoint2D mousePos, IFChartGlyph cg) {
        if(this.isRotating) {
            double cenX = getBounds().getCenterX();
            double cenY = getBounds().getCenterY();

            // The angle swept between the start and current touch vectors, both measured from the
            // centre. Java's % keeps the sign, so a negative angle stays negative.
            this.rotateAngle = IFChartUtils.getRotateAngle(mouse_startPos.getX() - cenX, mouse_startPos.getY() - cenY, mousePos.getX() - cenX, mousePos.getY() - cenY);
            this.rotateAngle = rotateAngle % CIR_ANGLE;
            // Choose the datapoint after rotating.
            for (int i = 0; i < getCategoryCount(); i++) {
                double startAngle = radarAxisGlyph.getStartAngle(i);
                // Each category's sector is shifted back by the rotation and brought into [0,
                // 360). For example, a start of 0 with a rotation of 300 gives -300 and then 60.
                startAngle = (startAngle - rotateAngle) % CIR_ANGLE;
                if(startAngle < 0) {
                    startAngle = startAngle + CIR_ANGLE;
                }
                double endAngle = startAngle + radarAxisGlyph.getAngle();
                // When the sector passes 360, shift the reference angle by a full circle so the comparison still works.
                double newAngle = ANGLE;
                if(endAngle > CIR_ANGLE) {
                    newAngle = newAngle + CIR_ANGLE;
                }
                // With a sector angle of 90, the example sector runs from 60 to 150 and contains
                // 90, so category 0 is chosen.
                if(startAngle < newAngle && newAngle < endAngle) {
                    chooseDataPoint = getSeries(seriesIndex).getDataPoint(i);
                    break;
                }
			}

			// During the drag the chart redraws without a new layout, which is enough because draw
			// only applies rotateAngle.
			cg.refreshNoLayoutNoChangeAxis();
            cg.setDisTouchMove(true);
		}
	}

    @Override
    public void onRotateEnd(IFPoint2D mouse_startPos, IFPoint2D mousePos, IFChartGlyph cg) {
        if(this.isRotating) {
            // Choose the datapoint after rotating.
            for (int i = 0; i < getCategoryCount(); i++) {
                double startAngle = radarAxisGlyph.getStartAngle(i);
                startAngle = (startAngle - rotateAngle) % CIR_ANGLE;
                if (startAngle < 0) {
                    startAngle = startAngle + CIR_ANGLE;
                }
                double endAngle = startAngle + radarAxisGlyph.getAngle();
                // When the sector passes 360, shift the reference angle by a full circle so the comparison still works.
                double newAngle = ANGLE;
                if (endAngle > CIR_ANGLE) {
                    newAngle = newAngle + CIR_ANGLE;
                }
                if (startAngle < newAngle && newAngle < endAngle) {
                    // On release, the category under the reference angle becomes the data tip
                    // selection.
                    dealDataTip(seriesIndex, i);
                    break;
                }
            }

            // Rotation is cleared before the full refresh, so the relayout and redraw are no
            // longer rotated.
            this.isRotating = false;
            radarAxisGlyph.setRotating(false);
            cg.refreshLayoutAndChangeAxis();
        }
	}

    @Override
    public void doOnMove(IFPoint2D mouse_startPos, IFPoint2D mousePos, IFChartGlyph cg) {
        if(this.isRotating) {
            // While rotating, move events go to the chart's plot glyph onRotate instead of the
            // default move handling.
            cg.getPlotGlyph().onRotate(mouse_startPos, mousePos, cg);
            cg.refreshNoLayoutNoChangeAxis();
        } else {
            super.doOnMove(mouse_startPos, mousePos, cg);
        }
    }
    @Override
     public boolean isSupportZoom() {
        return false;
    }
}
