package com.fr.android.chart.plot.datapoint;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGlyph;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.IFSpecialGlyph;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One value of a series in one category, with the glyph that draws it, its label and the
 * hyperlink it opens. A NaN value is an empty cell: it is neither drawn nor summed.
 */
public class IFDataPoint {
	private final int seriesIndex;
	private final int categoryIndex;
	private final JSONObject hyperlink;
	private final float value;
	private final String seriesName;
	private final String categoryName;
	private IFGlyph drawImpl;
	private IFChartTextGlyph dataLabel;
	private IFChartFoldLine leadLine;
	private JSONArray hyperlinks;

	/** The chart hyperlinks this point opens (a map area's, from its options), or null. */
	public JSONArray getHyperlinks() {
		return hyperlinks;
	}

	public void setHyperlinks(JSONArray hyperlinks) {
		this.hyperlinks = hyperlinks;
	}

	/**
	 * A tap on this chosen point's tip (tipRect): the chart learns it was found, and the handler
	 * does what the tip offers.
	 */
	public void findOnMoveDataTips(IFPoint2D point, IFChartGlyph chartGlyph, IFChartRect tipRect, IFPlotGlyph.TipHandler handler) {
		if (tipRect != null && tipRect.isContains(point)) {
			chartGlyph.findWithGlyph(tipRect);
			handler.onTipTapped(this, chartGlyph);
		}
	}

	public IFDataPoint(int seriesIndex, int categoryIndex, JSONObject hyperlink, float value, String seriesName, String categoryName) {
		this.seriesIndex = seriesIndex;
		this.categoryIndex = categoryIndex;
		this.hyperlink = hyperlink;
		this.value = value;
		this.seriesName = seriesName;
		this.categoryName = categoryName;
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	public int getCategoryIndex() {
		return categoryIndex;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getCategoryOriginalName() {
		return categoryName;
	}

	/** 0 for an empty cell. */
	public double getValue() {
		return isValueIsNull() ? 0 : value;
	}

	public boolean isValueIsNull() {
		return Float.isNaN(value);
	}

	public void setDrawImpl(IFGlyph drawImpl) {
		this.drawImpl = drawImpl;
	}

	public IFGlyph getDrawImpl() {
		return drawImpl;
	}

	public void setDataLabel(IFChartTextGlyph dataLabel) {
		this.dataLabel = dataLabel;
	}

	public IFChartTextGlyph getDataLabel() {
		return dataLabel;
	}

	public void setLeadLine(IFChartFoldLine leadLine) {
		this.leadLine = leadLine;
	}

	/** The outline of what draws the point, null when nothing does. */
	public IFShape getShape() {
		if (drawImpl instanceof IFSpecialGlyph) {
			return ((IFSpecialGlyph) drawImpl).getShape();
		}
		return drawImpl instanceof IFShape ? (IFShape) drawImpl : null;
	}

	public IFAnimationType getAnimationType() {
		return drawImpl == null ? IFAnimationType.NONE : drawImpl.getAnimationType();
	}

	public void setAnimationType(IFAnimationType type) {
		if (drawImpl != null) {
			drawImpl.setAnimationType(type);
		}
	}

	/** What the chart's animation grows for this point, or null. */
	public IFAnimationSetter getAnimationObject() {
		if (drawImpl instanceof IFSpecialGlyph) {
			return ((IFSpecialGlyph) drawImpl).getAnimationObject();
		}
		return drawImpl instanceof IFAnimationSetter ? (IFAnimationSetter) drawImpl : null;
	}

	public void draw(Canvas canvas, Paint paint) {
		if (drawImpl != null) {
			drawImpl.draw(canvas, paint);
		}
	}

	public void drawLabel(Canvas canvas, Paint paint) {
		if (leadLine != null) {
			leadLine.draw(canvas, paint);
		}
		if (dataLabel != null) {
			dataLabel.draw(canvas, paint);
		}
	}

	/**
	 * Whether the point (tapped on the chart) falls on this data point's shape; if so the chart
	 * learns that it found this data point.
	 */
	public boolean findOnMoveGlyph(IFPoint2D point, IFChartGlyph chartGlyph) {
		IFShape shape = getShape();
		boolean found;
		if (shape instanceof IFChartArc2D) {
			found = ((IFChartArc2D) shape).isContains(point);
		} else if (shape instanceof IFChartGeneralPath) {
			found = ((IFChartGeneralPath) shape).isContains(point);
		} else {
			IFChartRect bounds = shape == null ? null : shape.getBounds2D();
			found = bounds != null && bounds.isContains(point);
		}
		if (found && chartGlyph != null) {
			chartGlyph.findWithGlyph(this);
		}
		return found;
	}

	/**
	 * A tap on this chosen point's tip, as with one handler, the tip's first line (the category) going to categoryHandler, the rest
	 * (series and value) to seriesHandler.
	 */
	public void findOnMoveDataTips(IFPoint2D point, IFChartGlyph chartGlyph, IFChartRect tipRect, IFPlotGlyph.TipHandler seriesHandler, IFPlotGlyph.TipHandler categoryHandler) {
		findOnMoveDataTips(point, chartGlyph, tipRect, tipRect != null && point.getY() < tipRect.getCenterY() ? categoryHandler : seriesHandler);
	}

	// ---- for the BI chart clients

	/** A point of a BI chart: label is the text shown by the point (null for none); no hyperlink. */
	public IFDataPoint(int seriesIndex, int categoryIndex, String label, float value, String seriesName, String categoryName) {
		this(seriesIndex, categoryIndex, (JSONObject) null, value, seriesName, categoryName);
		this.label = label;
	}

	private String label;

	public String getLabel() {
		return label;
	}
}
