/*
 * Draws a diagonal-header cell: it reads the label strings from the "value" JSON, divides the cell
 * with lines from one left corner, and places each label in or along its sector. drawContent runs
 * the steps in a fixed order. It measures text height, builds angleList, turns the angles into
 * lineEndList, then calls drawTextOnBias. That method calls generateHOffset, which fills
 * realVoffsetList before any label is placed. Each step reads the previous step's fields, so the
 * order cannot change. textPath is one shared Path that is reset for every line and every label.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.chart.base.IFChartTextAttr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFBiasTypecell extends IFCellContent {
	/**
	 * Step in pixels by which generateHOffset moves its trial distance along a sector.
	 */
	private static final int COUNT_VALUE = 20;
	/**
	 * Used only with three labels to split the diagonal into two lines, at atan(h*0.6/w) and
	 * atan(h/0.6/w).
	 */
	private static final double TAN = 0.6;
	private static final float FONT_SIZE_ZOOM = 0.8f;
	private static final float TITLE_GAP = 1;
	private static final float DEFAULT_GAP = 4;
	private static final int START_VALUE = 20;// 初始化偏移量步长
	private JSONObject options;
	private JSONArray texts;
	/**
	 * Holds Double angles in radians, one per label, measured from the horizontal edge at the
	 * start corner.
	 */
	private List angleList = new ArrayList();// 线段所在的角度列表
	private transient List<PointF> lineEndList = new ArrayList<PointF>();
	private Path textPath = new Path();
	/**
	 * Set when the "backslash" key is present, whatever its value. Lines then start at the
	 * bottom-left corner and rise, instead of falling from the top-left corner.
	 */
	private boolean backSlash = false;
	private float textHeight = 0;
	/**
	 * Vertical offsets that generateHOffset adds in step with the horizontal offsets it returns,
	 * so index k in both lists describes the same sector.
	 */
	private List<Float> realVoffsetList = new ArrayList<Float>();

	public IFBiasTypecell(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject jsonObject, Rect rect, String sessionid) {
		super(context, jsCx, scope, jsonObject, rect);
		if (jsonObject != null) {
			options = jsonObject.optJSONObject("value");

			if (options != null) {
				texts = options.optJSONArray("texts");
				// has() tests only whether the key exists.
				backSlash = options.has("backslash");
			}
		}
	}

	public List getAngleList() {
		return angleList;
	}

	public void setAngleList(List angleList) {
		this.angleList = angleList;
	}

	public List<PointF> getLineEndList() {
		return lineEndList;
	}

	public void setLineEndList(List<PointF> lineEndList) {
		this.lineEndList = lineEndList;
	}

	public Path getTextPath() {
		return textPath;
	}

	public void setTextPath(Path textPath) {
		this.textPath = textPath;
	}

	public float getTextHeight() {
		return textHeight;
	}

	public void setTextHeight(float textHeight) {
		this.textHeight = textHeight;
	}

	public List<Float> getRealVoffsetList() {
		return realVoffsetList;
	}

	public void setRealVoffsetList(List<Float> realVoffsetList) {
		this.realVoffsetList = realVoffsetList;
	}

	@Override
	public void doClick(MotionEvent e) {
	}

	@Override
	public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr textStyle) {
		// Scales the caller's paint in place. IFCell.drawCellContent resets the paint before each
		// call, so the 0.8 factor does not build up across redraws.
		paint.setTextSize(paint.getTextSize() * FONT_SIZE_ZOOM);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so descent - ascent is the full line height. It is used as the
		// baseline drop for top labels and as the gap a sector must exceed in generateHOffset.
		setTextHeight(fm.descent - fm.ascent);
		this.generateAngleList(new Double(rect.width()), new Double(rect.height()));// 根据长宽比例 生成 角度区间
		this.generateLineEndList(rect.width(), rect.height()); // 题头线的结尾的list
		paint.setAntiAlias(true);
		drawTextOnBias(canvas, getLineEndList(), paint);
	}

	/**
	 * Angle count equals label count. Zero labels gives an empty list, and drawTextOnBias then
	 * returns at once. For a 200x100 slash cell with two labels the angles are atan(0.5) ≈ 0.464
	 * (the main diagonal) and PI/2 (the left edge). The default case spaces n angles evenly. With
	 * n=4 it gives 22.5°, 45°, 67.5° and 90°, or 67.5°, 45°, 22.5° and 0° for backslash; one label
	 * gives 90° or 0°.
	 */
	private void generateAngleList(double _w, double _h) {
		angleList.clear();
		int textSize = texts.length();
		switch (textSize) {
		case 0:
			break;
		case 2:
			if (backSlash) {
				this.getAngleList().add(new Double(Math.atan(_h / _w)));
				this.getAngleList().add(new Double(0));
			} else {
				this.getAngleList().add(new Double(Math.atan(_h / _w)));
				this.getAngleList().add(new Double(Math.PI / 2));
			}
			break;
		case 3:
			if (backSlash) {
				this.getAngleList().add(new Double(Math.atan(_h / TAN / _w)));
				this.getAngleList().add(new Double(Math.atan(_h * TAN / _w)));
				this.getAngleList().add(new Double(0));
			} else {
				this.getAngleList().add(new Double(Math.atan(_h * TAN / _w)));
				this.getAngleList().add(new Double(Math.atan(_h / TAN / _w)));
				this.getAngleList().add(new Double(Math.PI / 2));
			}
			break;
		default:
			for (int i = 1; i <= textSize; i++) {
				if (backSlash) {
					this.getAngleList().add(new Double(90.0f / textSize * (textSize - i) / 180f * Math.PI));
				} else {
					this.getAngleList().add(new Double(90.0f / textSize * i / 180f * Math.PI));

				}
			}
			break;
		}
	}

	/**
	 * Each end point is where a ray from the start corner meets the rectangle. A ray shallower
	 * than the diagonal (tan(angle) < h/w) hits the right edge at a height of tan(angle)*w.
	 * Otherwise it hits the bottom edge (the top edge for backslash) at x = h/tan(angle). Example:
	 * w=200, h=100, 45° gives tan 1 > 0.5, so the end is (left+100, bottom). The diagonal itself
	 * lands exactly on the far corner.
	 */
	private void generateLineEndList(double _w, double _h) {
		List<PointF> ll = this.getLineEndList();

		// The setter can install null, so the list is recreated before it is filled.
		if (ll == null) {
			ll = new ArrayList<PointF>();
			this.setLineEndList(ll);
		}
		ll.clear();
		double angle = 0;
		double x0 = 0;
		double y0 = 0;
		double tana = _h / _w;
		for (int i = 0; i < getAngleList().size(); i++) {
			angle = (Double) (getAngleList().get(i));
			if (tana > Math.tan(angle)) {
				if (backSlash) {
					x0 = _w + rect.left;
					// For backslash, rays rise from the bottom edge, so the height is subtracted
					// from rect.bottom.
					y0 = rect.bottom - Math.tan(angle) * _w;
				} else {
					x0 = _w + rect.left;
					y0 = Math.tan(angle) * _w + rect.top;
				}
			} else {
				if (backSlash) {
					y0 = rect.top;
					x0 = _h / Math.tan(angle) + rect.left;
				} else {
					y0 = _h + rect.top;
					x0 = _h / Math.tan(angle) + rect.left;
				}
			}
			ll.add(new PointF((float) x0, (float) y0));
		}
	}

	private void drawTextOnBias(Canvas canvas, List<PointF> _endList, Paint p) {
		if ((_endList == null) || _endList.isEmpty()) {
			return;
		}
		int textSize = texts.length();
		float vstart = 0;
		if (backSlash) {
			// vstart is the y of the shared start corner (bottom-left for backslash, top-left
			// otherwise). Every line starts at (rect.left, vstart).
			vstart = rect.top + rect.height();
		} else {
			vstart = rect.top;
		}
		// Must run before any draw*Blocks method, because it rebuilds realVoffsetList, which those
		// methods read by index.
		List<Float> hoffset = generateHOffset(rect);

		switch (textSize) {
		case 2:
			drawTextOnBiasWith2Blocks(canvas, p, textSize, hoffset, vstart, _endList);
			break;
		case 3:
			drawTextOnBiasWith3Blocks(canvas, p, textSize, hoffset, vstart, _endList);
			break;
		default:
			drawTextOnBiasWithOtherBlocks(canvas, p, textSize, hoffset, vstart, _endList);
			break;
		}
	}

	/**
	 * Each pass strokes line i, then places label i. In Android drawTextOnPath, hOffset moves the
	 * text along the path and a positive vOffset moves it below the path. Slash layout: label 0
	 * sits along the top, pushed right by hoffset[0] into the upper-right triangle, and label 1
	 * sits at the bottom-left, 4 px above the edge. Backslash layout: label 0 sits at the
	 * top-left, one text height plus 1 px down, and label 1 sits along the bottom, shifted and
	 * lifted by the sector offsets.
	 */
	private void drawTextOnBiasWith2Blocks(Canvas canvas, Paint p, int textSize, List<Float> hoffset, float vstart, List<PointF> _endList) {
		for (int i = 0; i < textSize; i++) {
			textPath.reset();
			textPath.moveTo(rect.left, vstart);
			textPath.lineTo(_endList.get(i).x, _endList.get(i).y);
			String text = texts.optString(i).trim();
			// The line is drawn with STROKE, then FILL is restored for the text. Every iteration
			// resets both.
			p.setStyle(Paint.Style.STROKE);
			canvas.drawPath(textPath, p);// 画出对角线
			p.setStyle(Paint.Style.FILL);
			if (backSlash) {
				switch (i) {
				case 0:
					textPath.reset();
					textPath.moveTo(rect.left, rect.top);
					textPath.lineTo(rect.right, rect.top);
					canvas.drawTextOnPath(text, textPath, 0, TITLE_GAP + this.getTextHeight(), p);
					break;
				case 1:
					textPath.reset();
					textPath.moveTo(rect.left, rect.bottom);
					textPath.lineTo(rect.right, rect.bottom);
					canvas.drawTextOnPath(text, textPath, hoffset.get(i), -getRealVoffsetList().get(i), p);
					break;
				default:
					break;
				}
			} else {
				switch (i) {
				case 0:
					textPath.reset();
					textPath.moveTo(rect.left, rect.top);
					textPath.lineTo(rect.right, rect.top);
					canvas.drawTextOnPath(text, textPath, hoffset.get(i), this.getTextHeight(), p);
					break;
				case 1:
					textPath.reset();
					textPath.moveTo(rect.left, rect.bottom);
					textPath.lineTo(rect.right, rect.bottom);
					canvas.drawTextOnPath(text, textPath, 0, -DEFAULT_GAP, p);
					break;
				default:
					break;
				}
			}
		}
	}

	private void drawTextOnBiasWith3Blocks(Canvas canvas, Paint p, int textSize, List<Float> hoffset, float vstart, List<PointF> _endList) {
		for (int i = 0; i < textSize; i++) {
			textPath.reset();
			textPath.moveTo(rect.left, vstart);
			textPath.lineTo(_endList.get(i).x, _endList.get(i).y);
			String text = texts.optString(i).trim();
			p.setStyle(Paint.Style.STROKE);
			canvas.drawPath(textPath, p);// 画出对角线
			p.setStyle(Paint.Style.FILL);
			if (backSlash) {
				switch (i) {
				case 0:
					textPath.reset();
					textPath.moveTo(rect.left, rect.top);
					textPath.lineTo(rect.right, rect.top);
					canvas.drawTextOnPath(text, textPath, 0, this.getTextHeight(), p);
					break;
				case 2:
					textPath.reset();
					textPath.moveTo(rect.left, rect.bottom);
					textPath.lineTo(rect.right, rect.bottom);
					canvas.drawTextOnPath(text, textPath, hoffset.get(i), -getRealVoffsetList().get(i), p);
					break;
				default:
					canvas.drawTextOnPath(text, textPath, hoffset.get(i), -getRealVoffsetList().get(i), p);
					break;
				}
			} else {
				switch (i) {
				case 0:
					textPath.reset();
					textPath.moveTo(rect.left, rect.top);
					textPath.lineTo(rect.right, rect.top);
					canvas.drawTextOnPath(text, textPath, hoffset.get(i), this.getTextHeight(), p);
					break;
				case 2:
					textPath.reset();
					textPath.moveTo(rect.left, rect.bottom);
					textPath.lineTo(rect.right, rect.bottom);
					canvas.drawTextOnPath(text, textPath, 0, -DEFAULT_GAP, p);
					break;
				default:
					canvas.drawTextOnPath(text, textPath, hoffset.get(i), -getRealVoffsetList().get(i), p);
					break;
				}
			}
		}
	}

	/**
	 * Every label follows its own line. If generateHOffset found no offset for index i, the label
	 * starts at the line's origin, 4 px above it.
	 */
	private void drawTextOnBiasWithOtherBlocks(Canvas canvas, Paint p, int textSize, List<Float> hoffset, float vstart, List<PointF> _endList) {
		for (int i = 0; i < textSize; i++) {
			textPath.reset();
			textPath.moveTo(rect.left, vstart);
			textPath.lineTo(_endList.get(i).x, _endList.get(i).y);
			String text = texts.optString(i).trim();
			p.setStyle(Paint.Style.STROKE);
			canvas.drawPath(textPath, p);// 画出对角线
			p.setStyle(Paint.Style.FILL);
			canvas.drawTextOnPath(text, textPath, i < hoffset.size() ? hoffset.get(i) : 0, i < hoffset.size() ? -getRealVoffsetList().get(i) : -DEFAULT_GAP, p);
		}
	}

	private List<Float> generateHOffset(Rect rect) {
		List<Float> result = new ArrayList<Float>();
		getRealVoffsetList().clear();
		int zones = getAngleList().size();
		if (zones > 1) {
			int j = 0;
			double angle = 0;
			int i = START_VALUE;
			while (j < zones) {
				if (backSlash) {
					if (j == 0) {
						// For backslash the first wedge is measured from the vertical left edge,
						// hence PI/2 minus the first angle.
						angle = Math.PI / 2 - (Double) getAngleList().get(j);
					} else {
						angle = Math.abs((Double) getAngleList().get(j - 1) - (Double) getAngleList().get(j));
					}
				} else {
					if (j == 0) {
						angle = (Double) getAngleList().get(j);
					} else {
						angle = Math.abs((Double) getAngleList().get(j) - (Double) getAngleList().get(j - 1));
					}
				}
				i = START_VALUE;
				while (i < rect.width() + rect.height()) {
					float flag = ((float) Math.tan(angle) * i - getTextHeight()) / 2;
					if (flag > 1) {
						getRealVoffsetList().add(flag);
						result.add(new Float(i));
						break;
					}
					i += COUNT_VALUE;
				}
				j++;
			}
		}
		return result;
	}

}
