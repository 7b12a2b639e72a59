package com.fr.android.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFPosition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A radar's axis: one spoke per category from the centre, the first straight up and the others
 * clockwise at equal angles; a value lies on its category's spoke at the share of the axis' range
 * (from its least to its greatest value) it reaches. The grid joins the spokes at the ticks, the
 * category names stand beyond the spokes' ends, the tick values up the first spoke. Angles are
 * counted in degrees against the clock from three o'clock. Options: those of a value axis (its
 * range) and {"categories": [names]}.
 */
public class IFRadarAxisGlyph extends IFValueAxisGlyph {
	private static final double TOP = 90;
	private static final int CHOSEN_COLOR = 0xFF1E6FD9;

	private final List<String> categoryLabels = new ArrayList<String>();
	private IFPoint2D origin = new IFPoint2D();
	private double axisLength;
	private double radarUnit;
	private int categoryNum = -1;
	private boolean rotating;
	private IFChartRect plotZeroBounds;
	private int mainGridColor = 0xFFD0D0D0;
	private IFLine mainGridStyle = IFLine.THIN;

	public IFRadarAxisGlyph() {
		super(IFPosition.LEFT);
	}

	public IFRadarAxisGlyph(JSONObject options) {
		super(options, IFPosition.LEFT);
		JSONArray categories = options == null ? null : options.optJSONArray("categories");
		for (int i = 0; categories != null && i < categories.length(); i++) {
			categoryLabels.add(categories.optString(i));
		}
		initMinMaxValue(0d, 0d);
	}

	/** The angle between two spokes. */
	public double getAngle() {
		return categoryLabels.isEmpty() ? 360 : 360.0 / categoryLabels.size();
	}

	/** The angle of category index's spoke. */
	public double getSpokeAngle(int index) {
		return TOP - index * getAngle();
	}

	/** Where category index's sector (half a spoke's angle on each side of it) starts. */
	public double getStartAngle(int index) {
		return getSpokeAngle(index) - getAngle() / 2;
	}

	/** The chosen category, whose name is shown marked. */
	public void setCategoryNum(int categoryNum) {
		this.categoryNum = categoryNum;
	}

	public void setRotating(boolean rotating) {
		this.rotating = rotating;
	}

	public void setPlotZeroBounds(IFChartRect plotZeroBounds) {
		this.plotZeroBounds = plotZeroBounds;
	}

	public IFPoint2D getOrigin() {
		return origin;
	}

	/** The spokes' length, in pixels. */
	public int getAxisLength() {
		return (int) axisLength;
	}

	private IFChartDimension labelRoom() {
		double width = 0, height = 0;
		for (String label : categoryLabels) {
			IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(label, textAttr);
			width = Math.max(width, dim.getWidth());
			height = Math.max(height, dim.getHeight());
		}
		return new IFChartDimension(width + gap(), height + gap());
	}

	/** The category names take their room on every side of the area (changed in place). */
	public void dealPlotBoundsWithAxisLabel(IFChartRect area) {
		IFChartDimension room = labelRoom();
		double width = Math.min(room.getWidth(), area.getWidth() / 4);
		double height = Math.min(room.getHeight(), area.getHeight() / 4);
		area.setRect(area.getX() + width, area.getY() + height, area.getWidth() - width * 2, area.getHeight() - height * 2);
	}

	/** The radar stands in the middle of the area, its spokes as long as the area lets them be. */
	@Override
	public void init(IFChartRect area) {
		setBounds(new IFChartRect(area.getX(), area.getY(), area.getWidth(), area.getHeight()));
		origin = new IFPoint2D(area.getCenterX(), area.getCenterY());
		axisLength = Math.max(0, Math.min(area.getWidth(), area.getHeight()) / 2);
		calculateAxisLengthUnit();
	}

	@Override
	public void calculateAxisLengthUnit() {
		radarUnit = getMaxValue() > getMinValue() ? axisLength / (getMaxValue() - getMinValue()) : 0;
	}

	/** How far from the centre the value lies (values beyond the range stop at its ends). */
	public double getRadius(double value) {
		double clamped = Math.max(getMinValue(), Math.min(getMaxValue(), value));
		return (clamped - getMinValue()) * radarUnit;
	}

	/** Where the value of category index lies. */
	public IFPoint2D getPointInBounds(int index, double value) {
		return pointAt(getSpokeAngle(index), getRadius(value));
	}

	private IFPoint2D pointAt(double angle, double radius) {
		double radians = Math.toRadians(angle);
		return new IFPoint2D(origin.getX() + radius * Math.cos(radians), origin.getY() - radius * Math.sin(radians));
	}

	private Path ring(double radius) {
		Path path = new Path();
		for (int i = 0; i < categoryLabels.size(); i++) {
			IFPoint2D point = pointAt(getSpokeAngle(i), radius);
			if (i == 0) {
				path.moveTo(point.getX(), point.getY());
			} else {
				path.lineTo(point.getX(), point.getY());
			}
		}
		path.close();
		return path;
	}

	/** Every other band between the grid's rings filled with the colour, from the centre out. */
	public void paintRadarBackground(Canvas canvas, Paint paint, int color) {
		if (categoryLabels.size() < 3) {
			return;
		}
		canvas.save();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		List<Double> ticks = getTickValues();
		for (int i = 1; i < ticks.size(); i += 2) {
			Path band = ring(getRadius(ticks.get(i)));
			band.addPath(ring(getRadius(ticks.get(i - 1))));
			band.setFillType(Path.FillType.EVEN_ODD);
			canvas.drawPath(band, paint);
		}
		canvas.restore();
	}

	/** The spokes and, at every tick, the ring joining them. */
	@Override
	public void drawAxisGrid(Canvas canvas, Paint paint) {
		if (categoryLabels.isEmpty()) {
			return;
		}
		canvas.save();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(mainGridStyle));
		paint.setColor(mainGridColor);
		for (double tick : getTickValues()) {
			if (tick > getMinValue()) {
				canvas.drawPath(ring(getRadius(tick)), paint);
			}
		}
		paint.setColor(lineColor);
		for (int i = 0; i < categoryLabels.size(); i++) {
			IFPoint2D end = pointAt(getSpokeAngle(i), axisLength);
			canvas.drawLine(origin.getX(), origin.getY(), end.getX(), end.getY(), paint);
		}
		paint.setStyle(Paint.Style.FILL);
		canvas.restore();
	}

	/** The category names beyond the spokes' ends (the chosen one in blue), the tick values up the first spoke. */
	@Override
	public void draw(Canvas canvas, Paint paint) {
		canvas.save();
		for (int i = 0; i < categoryLabels.size(); i++) {
			String label = categoryLabels.get(i);
			IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(label, textAttr);
			double angle = Math.toRadians(getSpokeAngle(i));
			IFPoint2D end = pointAt(getSpokeAngle(i), axisLength + gap());
			// the name leans away from the centre: right of a spoke on the right, above one at the top
			double x = end.getX() - dim.getWidth() / 2 + Math.cos(angle) * dim.getWidth() / 2;
			double y = end.getY() - dim.getHeight() / 2 - Math.sin(angle) * dim.getHeight() / 2;
			int color = textAttr.getFont().getColor();
			if (i == categoryNum && !rotating) {
				textAttr.getFont().setColor(CHOSEN_COLOR);
			}
			IFGlyphUtils.drawStrings(canvas, paint, label, textAttr, new IFChartRect(x, y, dim.getWidth(), dim.getHeight()));
			textAttr.getFont().setColor(color);
		}
		if (showLabel) {
			for (double tick : getTickValues()) {
				String text = formatValue(tick);
				IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(text, textAttr);
				IFPoint2D at = pointAt(TOP, getRadius(tick));
				IFGlyphUtils.drawStrings(canvas, paint, text, textAttr,
						new IFChartRect(at.getX() + IFHelper.dip2px4Chart(2), at.getY() - dim.getHeight() / 2, dim.getWidth(), dim.getHeight()));
			}
		}
		canvas.restore();
	}

	// ---- for the BI chart clients: a radar built by its caller takes its grid and spokes as given

	public void setMainGridStyle(IFLine mainGridStyle) {
		this.mainGridStyle = mainGridStyle;
	}

	public void setMainGridColor(int mainGridColor) {
		this.mainGridColor = mainGridColor;
	}

	public void setCategoryLabelList(ArrayList<String> labels) {
		categoryLabels.clear();
		categoryLabels.addAll(labels);
	}

	/** As many spokes as categories: names missing are blank, names beyond are dropped. */
	public void setCategoryCount(int count) {
		while (categoryLabels.size() < count) {
			categoryLabels.add("");
		}
		while (categoryLabels.size() > count) {
			categoryLabels.remove(categoryLabels.size() - 1);
		}
	}
}
