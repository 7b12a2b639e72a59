package com.fr.android.chart.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFFont;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;

/**
 * Measuring and drawing of label texts with their text attributes.
 */
public class IFGlyphUtils {

	private IFGlyphUtils() {
	}

	/**
	 * Size of the text drawn without rotation: the widest line by the height of all lines.
	 */
	public static IFChartDimension calculateTextDimensionWithNoRotation(String text, IFChartTextAttr attr) {
		if (text == null || text.length() == 0) {
			return new IFChartDimension(0, 0);
		}
		Paint paint = paintOf(attr);
		String[] lines = changeAllReline2Normal(text).split("\n", -1);
		double width = 0;
		for (String line : lines) {
			width = Math.max(width, paint.measureText(line));
		}
		return new IFChartDimension(width, lineHeight(paint) * lines.length);
	}

	/**
	 * Bounding box of the text turned by the attribute's rotation.
	 */
	public static IFChartDimension calculateTextDimensionWithRotation(String text, IFChartTextAttr attr) {
		IFChartDimension dim = calculateTextDimensionWithNoRotation(text, attr);
		int rotation = attr == null ? 0 : attr.getRotation();
		if (rotation % 180 == 0) {
			return dim;
		}
		double angle = Math.toRadians(rotation);
		double cos = Math.abs(Math.cos(angle));
		double sin = Math.abs(Math.sin(angle));
		return new IFChartDimension(dim.getWidth() * cos + dim.getHeight() * sin, dim.getWidth() * sin + dim.getHeight() * cos);
	}

	/**
	 * Turns every kind of line break ("\r\n", "\r") into "\n".
	 */
	public static String changeAllReline2Normal(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("\r\n", "\n").replace('\r', '\n');
	}

	/**
	 * Draws the text with the attribute's font and colour, its top-left at the bounds' corner; a
	 * rotated text is turned about the centre of the bounds.
	 */
	public static void drawStrings(Canvas canvas, Paint paint, String text, IFChartTextAttr attr, IFChartRect bounds) {
		if (canvas == null || text == null || text.length() == 0 || bounds == null) {
			return;
		}
		Paint textPaint = paint == null ? new Paint() : new Paint(paint);
		applyFont(textPaint, attr);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextAlign(Paint.Align.LEFT);
		int rotation = attr == null ? 0 : attr.getRotation();
		String[] lines = changeAllReline2Normal(text).split("\n", -1);
		float lineHeight = lineHeight(textPaint);
		canvas.save();
		float x = (float) bounds.getX();
		float y = (float) bounds.getY();
		if (rotation % 360 != 0) {
			IFChartDimension flat = calculateTextDimensionWithNoRotation(text, attr);
			float cx = (float) bounds.getCenterX();
			float cy = (float) bounds.getCenterY();
			// text angles count anticlockwise, the canvas turns clockwise
			canvas.rotate(-rotation, cx, cy);
			x = (float) (cx - flat.getWidth() / 2);
			y = (float) (cy - flat.getHeight() / 2);
		}
		float ascent = Math.abs(textPaint.ascent());
		for (int i = 0; i < lines.length; i++) {
			canvas.drawText(lines[i], 0, lines[i].length(), x, y + ascent + i * lineHeight, textPaint);
		}
		canvas.restore();
	}

	private static Paint paintOf(IFChartTextAttr attr) {
		Paint paint = new Paint();
		applyFont(paint, attr);
		return paint;
	}

	private static void applyFont(Paint paint, IFChartTextAttr attr) {
		IFFont font = attr == null ? null : attr.getFont();
		if (font != null) {
			paint.setTypeface(font.getFont());
			paint.setTextSize(font.getSize());
			paint.setColor(font.getColor());
		}
	}

	private static float lineHeight(Paint paint) {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float height = metrics.descent - metrics.ascent;
		return height > 0 ? height : paint.getTextSize();
	}
}
