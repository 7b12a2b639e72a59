/*
 * Lays out and paints a report cell's text on an Android canvas from a JSON description. The
 * constructor reads the text, a number flag and a style object into padding, alignment, spacing,
 * wrap-mode, rotation and font fields, and mirrors the font into cellTextAttr, which is used for
 * measuring. drawString clips to realRect, configures the Paint, then either replays cacheDraw or
 * picks a vertical, rotated or horizontal layout. Each layout fills tmpTextLines, computes one
 * rectangle per line against rect, and appends an IFCacheTextStyle4Draw to cacheDraw while drawing
 * it. Because the cache is rebuilt only when empty, setData and changeWithScaleAndHyperlink clear
 * it to force a fresh layout.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFTextTypeCell extends IFCellContent {
    /**
     * Horizontal-alignment codes matched against the style's "ha" value. In the horizontal and
     * vertical layouts, any other value, including the default -1 and ALIGN_JUSTIFY, is positioned
     * like left alignment.
     */
    protected static final int ALIGN_CENTER = 0;
    protected static final int ALIGN_LEFT = 2;
    protected static final int ALIGN_RIGHT = 4;
    protected static final int ALIGN_JUSTIFY = 6;
    protected static final float HALF_F = 0.5f;
    protected static final double HALF = 0.5d;
    protected static final int VERTICAL_LEFT_TO_RIGHT = 1;
    protected static final float TEXTSIZE_M = 1.5f;
    protected static final int TITLE_GAP = 4;
    /**
     * Vertical-alignment codes from "va". Every other value, including the default -1, centers the
     * text.
     */
    private static final int VA_UP = 1;
    private static final int VA_DOWN = 3;
    /**
     * Wrap modes from "ts". A missing key gives 0, which wraps.
     */
    private static final int TEXTSTYLE_WRAPTEXT = 0;
    private static final int ROTATION_90 = 90;
    private static final int TEXTSTYLE_SINGLELINE = 1;
    private static final int TEXTSTYLE_SINGLELINEADJUSTFONT = 2;
    private static final int TEXTSTYLE_MULTILINEADJUSTFONT = 3;
    /**
     * Used when the style or its font object is absent, and matches the fallback color string in
     * initFontFace.
     */
    private static final int DEFAULT_FONT_COLOR = Color.rgb(10, 10, 10);
    private static final int DEFAULT_VALUE = -1;
    private static final int DEFAULT_FONT_SIZE = 11;
    private static final int PADDING = 3;
    private static final int FONT_GAP_LEFT = 4;
    private static final int FOUR = 4;
    private static final int ZERO = 0;
    private static final float ONE = 1.0f;
    private static final int CH_NUM = 127;

    protected int paddingLeft;
    protected int paddingRight;
    protected int lineSpacing;
    protected int horizontalAlign;
    protected int verticalAlign;
    protected boolean isNum = false;
    protected int textStyle;
    protected int textDirection;
    /**
     * Replaced in initFontFace by one of four style variants whenever a font object is present.
     */
    private Typeface fontFace = Typeface.create("SimSun", Typeface.NORMAL);
    protected int fontColor;
    private boolean isUnderLineText = false;
    private boolean isStrikeThruText = false;
    private boolean isShadowLayer = false;
    /**
     * Holds the positioned draw steps of the last layout. drawString replays it instead of
     * measuring again while it is non-empty.
     */
    protected transient List<IFCacheTextStyle4Draw> cacheDraw = new ArrayList<IFCacheTextStyle4Draw>();
    /**
     * Scratch list that the line-splitting helpers append to and the line-drawing methods read.
     * drawString empties it before each new layout so that lines from a previous pass are not
     * drawn twice.
     */
    private transient List<String> tmpTextLines = new ArrayList<String>();
    /**
     * Font size in device pixels. Paint gets this value, while measurement reads cellTextAttr, so
     * every change must be applied to both.
     */
    private float fontSize;
    private IFChartTextAttr cellTextAttr;
    private boolean isVerticalText = false;
    protected int rotation;
    protected int spacingBefore;
    protected int spacingAfter;
    protected int imageLayout;
    protected String text;
    /**
     * Clip rectangle used by drawString. It is assigned only when options is non-null.
     */
    protected Rect realRect;

    protected boolean superscript;
    protected boolean subscript;


    public IFTextTypeCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject options,
                          Rect rect, String sessionid) {
        super(context, jsCx, scope, options, rect);
        cellTextAttr = new IFChartTextAttr();
        // With null options only cellTextAttr is created, so text, realRect, the font size and the
        // color keep their Java defaults.
        if (options != null) {
            this.cacheDraw.clear();
            this.realRect = rect;
            this.text = options.optString("text");
            // Presence of the key is enough, whatever its value. A numeric cell is right-aligned
            // unless "ha" asks for center or left.
            this.isNum = options.has("isnumber");
            initStyle(options.optJSONObject("style"));
        }
    }

    private void initStyle(JSONObject cellStyle) {
        if (null != cellStyle) {
            JSONObject fontJSON = cellStyle.optJSONObject("font");
            // Paddings and the before/after spacings are converted from PC pixels to device
            // pixels. lineSpacing is taken as is.
            paddingLeft = IFHelper.pcPix2MobilePix(context, cellStyle.optInt("pl", 0));
            paddingRight = IFHelper.pcPix2MobilePix(context, cellStyle.optInt("pr", 0));
            lineSpacing = cellStyle.optInt("ls");
            horizontalAlign = cellStyle.optInt("ha", DEFAULT_VALUE);
            verticalAlign = cellStyle.optInt("va", DEFAULT_VALUE);
            // True only when "vt" equals 1. A missing key yields -1, which means horizontal text.
            isVerticalText = !(cellStyle.optInt("vt", DEFAULT_VALUE) != VERTICAL_LEFT_TO_RIGHT);
            rotation = cellStyle.optInt("ro", 0);
            // Copied into the measuring attribute so that calculateTextDimensionWithRotation in
            // drawRotation measures the rotated bounds.
            cellTextAttr.setRotation(rotation);
            textStyle = cellStyle.optInt("ts", 0);
            textDirection = cellStyle.optInt("td", 0);
            spacingBefore = IFHelper.pcPix2MobilePix(context, cellStyle.optInt("sb", 0));
            spacingAfter = IFHelper.pcPix2MobilePix(context, cellStyle.optInt("sa", 0));
            imageLayout = cellStyle.optInt("il", 0);

            if (fontJSON != null) {
                // Each flag is set by the mere presence of its key, and its value is ignored.
                superscript = fontJSON.has("su");
                subscript = fontJSON.has("sb");
                this.isUnderLineText = fontJSON.has("ul");
                this.isStrikeThruText = fontJSON.has("st");
                this.isShadowLayer = fontJSON.has("sd");
                initFontFace(fontJSON);

            } else {
                // Same defaults as the no-style branch below: 11 PC pixels converted to device
                // pixels, and the default color.
                this.fontSize = IFHelper.pcPix2MobilePix(context, DEFAULT_FONT_SIZE);
                this.fontColor = DEFAULT_FONT_COLOR;
                cellTextAttr.getFont().setSize(fontSize);
            }
        } else {
            this.fontSize = IFHelper.pcPix2MobilePix(context, DEFAULT_FONT_SIZE);
            this.fontColor = DEFAULT_FONT_COLOR;
            cellTextAttr.getFont().setSize(fontSize);
        }
    }


    /**
     * The presence of "bold" and "italic" selects one of four typeface styles. A missing color
     * falls back to the same rgb(10,10,10) as DEFAULT_FONT_COLOR, and a missing size falls back to
     * 11.
     */
    private void initFontFace(JSONObject fontJSON) {
        if (fontJSON != null) {
            boolean isBold = fontJSON.has("bold");
            boolean isItalic = fontJSON.has("italic");
            if (isBold && isItalic) {
                fontFace = Typeface.create("SimSun", Typeface.BOLD_ITALIC);
            } else if (isBold) {
                fontFace = Typeface.create("SimSun", Typeface.BOLD);
            } else if (isItalic) {
                fontFace = Typeface.create("SimSun", Typeface.ITALIC);
            } else {
                fontFace = Typeface.create("SimSun", Typeface.NORMAL);
            }

            cellTextAttr.getFont().setTypeface(fontFace);

            fontColor = IFHelper.rgb2Color(fontJSON.optString("color", "rgb(10,10,10)"));
            fontSize = IFHelper.pcPix2MobilePix(context, fontJSON.optInt("size", DEFAULT_FONT_SIZE));

            cellTextAttr.getFont().setSize(fontSize);
            cellTextAttr.getFont().setColor(fontColor);
        }
    }

    @Override
    public void changeWithScaleAndHyperlink(float real_scale, final IFCellHyperlink cellhy) {
        // A scale of 0 is ignored. Each call multiplies again, so scales compound, and paddings
        // are truncated to whole pixels. The next draw lays the text out again at the new size.
        if (real_scale != 0) {
            cacheDraw.clear();
            fontSize *= real_scale;
            cellTextAttr.getFont().setSize(fontSize);
            paddingLeft = (int) (paddingLeft * real_scale);
            paddingRight = (int) (paddingRight * real_scale);
        }
    }

    @Override
    public String getWidgetName() {
        return "";
    }

    @Override
    public IFWidget getWidget() {
        return null;
    }

    @Override
    public String getValue() {
        return text;
    }

    @Override
    public Rect getRealRect() {
        return realRect;
    }

    /*
     * Draw Text
     */
    @Override
    public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr textAttr) {
        // The textAttr argument is not used. Only the color is set here, and drawString sets the
        // remaining paint properties.
        paint.setColor(fontColor);
        drawString(canvas, paint);
    }


    protected void drawString(Canvas canvas, Paint paint) {
        if (IFStringUtils.isEmpty(text)) {
            return;
        }

        // Empty or degenerate rect skips drawing, although the clip below is taken from realRect
        // rather than rect.
        if (rect == null || rect.width() <= 0 || rect.height() <= 0) {
            return;
        }

        // Every path after this save reaches the restore at the end, so the clip never leaks to
        // the caller's canvas.
        canvas.save();
        int clipWidth = realRect.width();
        int clipHeight = realRect.height();
        int x = realRect.left;
        int y = realRect.top;
        canvas.clipRect(x, y, x + clipWidth, y + clipHeight);

        paint.setTypeface(fontFace);
        paint.setTextSize(fontSize);
        paint.setUnderlineText(this.isUnderLineText);
        paint.setStrikeThruText(this.isStrikeThruText);

        // Shadow of radius 4 with no offset, in the font color. When the flag is false the paint's
        // existing shadow setting is left as it was.
        if (isShadowLayer) {
            paint.setShadowLayer(4.0f, 0.0f, 0.0f, this.fontColor);
        }

        // The cache replays the layout from the first draw, so later draws never re-measure or
        // re-position, even if rect has changed since. setData and a new scale clear it.
        if (cacheDraw != null && !cacheDraw.isEmpty()) {
            int size = cacheDraw.size();
            for (int i = 0; i < size; i++) {
                cacheDraw.get(i).draw(canvas, paint);
            }

        } else {
            cacheDraw.clear();
            // The helpers append to tmpTextLines, so it must start empty or lines from the
            // previous layout would be drawn again.
            tmpTextLines.clear();
            // Vertical text takes precedence, so a rotation value is honored only for non-vertical
            // cells.
            if (isVerticalText) {
                drawVerticalText(canvas, paint);

            } else if (rotation != 0) {
                drawRotation(canvas, paint);
            } else {
                drawNormalText(canvas, paint);
            }
        }

        canvas.restore();
    }


    /*
     * ===============================================================================================
     * 1. 垂直文字
     */
    protected void drawVerticalText(Canvas canvas, Paint paint) {
        // Only wrap, single-line and single-line-scale modes lay anything out here. The scale mode
        // draws exactly like single line, without shrinking the font.
        if (textStyle == TEXTSTYLE_WRAPTEXT) {
            dealAutoVertical(canvas, paint);

        } else if (textStyle == TEXTSTYLE_SINGLELINE) {
            dealVerticalSingleText(canvas, paint);
        } else if (textStyle == TEXTSTYLE_SINGLELINEADJUSTFONT) {
            dealVerticalScaleText(canvas, paint);
        } else if (textStyle == TEXTSTYLE_MULTILINEADJUSTFONT) {
        }
    }

    /*
     * 处理自动换行的垂直文字
     */
    protected void dealAutoVertical(Canvas canvas, Paint paint) {
        // Height available to a column, for example 100 - 5 - 5 = 90 pixels.
        double useHeight = rect.height() - spacingAfter - spacingBefore;
        initVerticalLineTexts(useHeight);
        dealEveryVerticalLine(canvas, paint, useHeight);

    }

    /*
     * 处理单行文字
     */
    protected void dealVerticalSingleText(Canvas canvas, Paint paint) {
        double useHeight = rect.height() - spacingAfter - spacingBefore;
        tmpTextLines.add(text);
        dealEveryVerticalLine(canvas, paint, useHeight);
    }

    /*
     * 单行缩放文字
     */
    protected void dealVerticalScaleText(Canvas canvas, Paint paint) {
        double useHeight = rect.height() - spacingAfter - spacingBefore;
        tmpTextLines.add(text);
        dealEveryVerticalLine(canvas, paint, useHeight);
    }

    /*
     * 可以垂直的字个数
     */
    protected int getFontNumberInVertiacl(double useHeight) {
        // Each character step is the measured line height plus lineSpacing. For example, 90 pixels
        // of height with a height of 14 and spacing of 1 gives 90 / 15 = 6 characters per column.
        double everyFontHeight = lineSpacing + getTestLineHeight();

        int maxFontVertical = (int)(everyFontHeight > 0 ? useHeight / everyFontHeight : 1); // 默认测试汉字高度
        // 至少一个字，避免换行时步长为0
        return Math.max(1, maxFontVertical);
    }

    /*
     * 初始化垂直换行字
     */
    protected void initVerticalLineTexts(double useHeight) {
        // Each newline-separated segment is cut into columns of maxFontVertical characters. With 3
        // per column, "abcdefgh" becomes "abc", "def", "gh". Empty segments add no column.
        String[] relines = text.split("\n");
        int maxFontVertical = getFontNumberInVertiacl(useHeight);

        // 均分
        for (String tmpText : relines) {
            int textLength = tmpText.length();
            for (int i = 0; i < textLength; i += maxFontVertical) {
                int end = Math.min(i + maxFontVertical, textLength);
                tmpTextLines.add(tmpText.substring(i, end));
            }
        }

        // Columns are placed left to right by index. Unless textDirection is 1, reversing puts the
        // first chunk in the rightmost column.
        if (textDirection != 1) {
            Collections.reverse(tmpTextLines);
        }
    }

    /**
     * Every column is a lineHeight-wide square placed i * lineHeight to the right of the first.
     * All columns share one y that depends on vertical alignment.
     */
    protected void dealEveryVerticalLine(Canvas canvas, Paint paint, double useHeight) {
        int lineCount = tmpTextLines.size();
        float x = rect.left;
        float y = rect.top;
        double lineHeight = getTestLineHeight(); // 默认测试汉字高度
        // Total width of all columns. For example, with a cell width of 100, 3 columns of 14 give
        // 42, so a centered first column starts at left + 50 - 21 = left + 29.
        double useWith = lineCount * lineHeight;
        for (int i = 0; i < lineCount; i++) {
            if (verticalAlign == VA_UP) {
                y = rect.top + lineSpacing + spacingBefore;
            } else if (verticalAlign == VA_DOWN) {
                double spacingY = rect.top + lineSpacing + spacingBefore;
                // Bottom alignment never moves the column above top + lineSpacing + spacingBefore.
                y = (float) Math.max(spacingY, rect.bottom - useHeight - spacingAfter);
            } else {
                // Centering uses the full available height, not the length of the column's text.
                y = (float) (rect.top + rect.height() * HALF - HALF * useHeight);
            }
            String tmpText = tmpTextLines.get(i);
            if (horizontalAlign == ALIGN_CENTER) {
                x = (float) (rect.left + rect.width() * HALF - HALF * useWith + i * lineHeight);
            } else if (horizontalAlign == ALIGN_RIGHT) {
                x = (float) (rect.right - useWith - paddingRight + i * lineHeight - IFHelper.dip2px(context, PADDING));
            } else {
                x = (float) (rect.left + paddingLeft + i * lineHeight + + IFHelper.dip2px(context, PADDING));
            }
            IFChartRect tmpRect = new IFChartRect(x, y, lineHeight, lineHeight);
            IFCacheTextStyle4DrawVertical cacheStyle = new IFCacheTextStyle4DrawVertical(
                    tmpText, tmpRect, lineSpacing, lineHeight);
            cacheDraw.add(cacheStyle);

            cacheStyle.draw(canvas, paint);

        }
    }


    // ================================================================================
    // 2. 横向文字写法(非垂直非角度旋转写法，比如角度15之类的，放旋转那里)
    protected void drawNormalText(Canvas canvas, Paint paint) {
        // Same mode codes as the vertical layout. Each branch fills tmpTextLines and draws through
        // the shared positioning helpers.
        if (textStyle == TEXTSTYLE_WRAPTEXT) {
            dealAutoWrap(canvas, paint);

        } else if (textStyle == TEXTSTYLE_SINGLELINE) {
            dealSingleText(canvas, paint);
        } else if (textStyle == TEXTSTYLE_SINGLELINEADJUSTFONT) {
            dealSingle4ScaleTextSize(canvas, paint);
        } else if (textStyle == TEXTSTYLE_MULTILINEADJUSTFONT) {
            dealMoreLine4ScaleTextSize(canvas, paint);
        }
    }

    /*
     * 处理自动换行
     */
    protected void dealAutoWrap(Canvas canvas, Paint paint) {
        // A single segment narrower than the usable width is placed as one line from its measured
        // size. Anything else is wrapped character by character.
        double maxWidth = getMaxCellWidth4Font();
        String[] relines = text.split("\n");
        if (relines.length == 1) {
            IFChartDimension textDim = IFGlyphUtils.calculateTextDimensionWithNoRotation(text, cellTextAttr);
            // A width exactly equal to maxWidth also takes the wrapping path.
            if (textDim.getWidth() < maxWidth) {
                dealTextInSingleLine(canvas, paint, textDim);
            } else {
                initLineTexts(relines, maxWidth, paint);
                dealAutoWhenMoreLine(canvas, paint, getTestLineHeight());
            }
        } else {
            initLineTexts(relines, maxWidth, paint);
            dealAutoWhenMoreLine(canvas, paint, getTestLineHeight());
        }

    }

    /**
     * java字体大小测量
     *
     * @return double
     */
    protected double getTestLineHeight() {
        // Measures a fixed sample string in the current cellTextAttr font, so the line height
        // follows every font-size change.
        return IFGlyphUtils.calculateTextDimensionWithNoRotation("行高", cellTextAttr).getHeight();
    }

    protected double getMaxCellWidth4Font() {
        // Width left for text. For example, 200 - 5 - 5 - 2 * 6 = 178 if PADDING converts to 6
        // pixels. A null rect gives 0.
        return null == rect ? 0 : rect.width() - paddingLeft - paddingRight - 2 * IFHelper.dip2px(context, PADDING);
    }

    /*
     * 单行文字, 按对齐方式放置
     */
    protected void dealTextInSingleLine(Canvas canvas, Paint paint, IFChartDimension textDim) {
        float x = rect.left;
        float y = rect.top;
        // Centering uses the whole cell width and ignores the paddings.
        if (horizontalAlign == ALIGN_CENTER) {
            x = (float) (rect.left + rect.width() * HALF - textDim.getWidth() * HALF);

        }else if(horizontalAlign == ALIGN_LEFT){
            x = rect.left + paddingLeft + IFHelper.dip2px(context, PADDING);

        }else if(horizontalAlign == ALIGN_RIGHT || isNum){
            x = (float) (rect.right - textDim.getWidth() - paddingRight - IFHelper.dip2px(context, PADDING));

        }else{
            x = rect.left + paddingLeft + IFHelper.dip2px(context, PADDING);
        }

        if (verticalAlign == VA_UP) {
            y = rect.top + lineSpacing + spacingBefore;

        } else if (verticalAlign == VA_DOWN) {
            // Bottom alignment subtracts spacingAfter only as far as getMaxSpacingAfter allows.
            y = (float) (rect.bottom - textDim.getHeight()) + spacingBefore - getMaxSpacingAfter(textDim.getHeight());

        } else {
            y = (float) (rect.top + rect.height() * HALF - HALF * textDim.getHeight() + lineSpacing)
                    - getMaxSpacingAfter(textDim.getHeight());
        }

        // Every branch shifts the text FONT_GAP_LEFT pixels further right.
        IFChartRect chartRect = new IFChartRect(x + FONT_GAP_LEFT, y,
                textDim.getWidth(), textDim.getHeight());

        IFCacheTextStyle4Draw draw = null;
        if (horizontalAlign == ALIGN_JUSTIFY) {
            // The justify width equals the usable width from getMaxCellWidth4Font.
            draw = new IFCacheTextStyle4DrawJustify(text, chartRect, rect.width() - 2
                    * IFHelper.dip2px(context, PADDING) - paddingLeft - paddingRight);
        } else {
            draw = new IFCacheTextStyle4Draw(text, chartRect);
        }
        cacheDraw.add(draw);

        draw.draw(canvas, paint);

    }

    /**
     * 获取单元格下边距
     */
    protected float getMaxSpacingAfter(double textHeight) {
        // Clamps spacingAfter to the room left below the text. For example, with top 0, bottom 40,
        // text 20, spacingBefore 5 and lineSpacing 2, canUse is 13, so a spacingAfter of 20
        // becomes 13. Negative room gives 0, and a non-positive spacingAfter is returned
        // unchanged.
        float topSpacingAfter = spacingAfter;
        if (spacingAfter > 0) {
            double canUse = rect.bottom - (rect.top + textHeight + spacingBefore + lineSpacing);
            topSpacingAfter = (float) Math.max(0, Math.min(canUse, spacingAfter));
        }
        return topSpacingAfter;
    }

    /**
     * Greedy wrap measured with the paint. When a character makes the buffer too wide, the
     * characters before it become a line and it starts the next one. With maxWidth 20 and 8-pixel
     * characters, "abcd" yields "ab" then "cd".
     */
    protected void initLineTexts(String[] relines, double maxWidth, Paint paint) {
        for (String tmpText : relines) {
            int textLength = tmpText.length();
            StringBuffer tmpString = new StringBuffer();
            for (int i = 0; i < textLength; i++) {
                char letter = tmpText.charAt(i);
                tmpString.append(letter);
                float tmpWidth = paint.measureText(tmpString.toString());
                if (tmpWidth > maxWidth) {
                    // A single character wider than maxWidth still gets its own line, so the loop
                    // always makes progress.
                    if (tmpString.length() == 1) {
                        tmpTextLines.add(tmpString.toString());
                        tmpString.delete(0, 1);
                    } else {
                        tmpTextLines.add(tmpString.substring(0,
                                tmpString.length() - 1));
                        tmpString.delete(0, tmpString.length() - 1);
                    }
                }
                // Flushes the remainder at the last character. Empty segments never enter the
                // loop, so blank lines are dropped.
                if (i == (textLength - 1) && tmpString.length() > 0) {
                    tmpTextLines.add(tmpString.toString());
                }
            }
        }
    }

    protected void dealAutoWhenMoreLine(Canvas canvas, Paint paint, double textHeight) {
        int lineCount = tmpTextLines.size();
        float x = rect.left;
        float y = rect.top;
        // Block height used for bottom and center alignment: line count times font size, capped at
        // the cell height. For example, 3 lines at size 20 in a 50-pixel cell give 50.
        double useTextHeight = Math.min(rect.height(), lineCount * fontSize);

        for (int i = 0; i < lineCount; i++) {
            if (verticalAlign == VA_UP) {
                // Top alignment puts lineSpacing before every line, including the first.
                y = (float) (rect.top + lineSpacing * (i + 1) + i * textHeight + spacingBefore);

            } else if (verticalAlign == VA_DOWN) {
                y = (float) (rect.bottom - useTextHeight + i
                        * (lineSpacing + textHeight)) + spacingBefore - getMaxSpacingAfter(lineCount * textHeight);

            } else {
                y = (float) (rect.top + rect.height() * HALF - HALF * useTextHeight
                        + i * (lineSpacing + textHeight) + lineSpacing) - getMaxSpacingAfter(lineCount * textHeight);
            }

            String tmpText = tmpTextLines.get(i);

            // Each line is measured on its own so that center and right alignment use its actual
            // width.
            IFChartDimension tmptextDim = IFGlyphUtils.calculateTextDimensionWithNoRotation(tmpText, cellTextAttr);

            if (horizontalAlign == ALIGN_CENTER) {
                x = (float) (rect.left + rect.width() * HALF - tmptextDim.getWidth() * HALF);

            }else if(horizontalAlign == ALIGN_LEFT){
                x = rect.left + paddingLeft + IFHelper.dip2px(context, PADDING);

            }else if(horizontalAlign == ALIGN_RIGHT || isNum){
                x = (float) (rect.right - tmptextDim.getWidth() - paddingRight - IFHelper.dip2px(context, PADDING));

            }else{
                x = rect.left + paddingLeft + IFHelper.dip2px(context, PADDING);
            }

            IFChartRect tmpRect = new IFChartRect(x + FONT_GAP_LEFT, y, tmptextDim.getWidth(),
                    tmptextDim.getHeight());


            IFCacheTextStyle4Draw draw = null;
            if (horizontalAlign == ALIGN_JUSTIFY) {

                draw = new IFCacheTextStyle4DrawJustify(tmpText, tmpRect, rect
                        .width() - 2 * IFHelper.dip2px(context, PADDING) - paddingLeft - paddingRight);
            } else {
                draw = new IFCacheTextStyle4Draw(tmpText, tmpRect);
            }
            cacheDraw.add(draw);

            draw.draw(canvas, paint);

        }
    }

    /*
     * 处理单行
     */
    protected void dealSingleText(Canvas canvas, Paint paint) {
        // Only explicit newlines break lines here. Longer lines run past the cell and are cut off
        // by the realRect clip.
        initTextLineJustWithReline();
        dealAutoWhenMoreLine(canvas, paint, getTestLineHeight());
    }

    protected void initTextLineJustWithReline() {
        String[] relines = text.split("\n");
        for (int i = 0; i < relines.length; i++) {
            tmpTextLines.add(relines[i]);
        }
    }

    /*
     * 单行缩放文字
     */
    protected void dealSingle4ScaleTextSize(Canvas canvas, Paint paint) {
        // Lines must exist before the font is shrunk, because the shrink measures the longest
        // line. The paint size is then refreshed, since drawString set it before the shrink.
        initTextLineJustWithReline();
        initTextSizeWithScale();
        paint.setTextSize(fontSize);

        // 字号缩到0时不绘制文字
        if (!(this.fontSize <= 0f || cellTextAttr.getFont() != null && cellTextAttr.getFont().getSize() <= 0f)) {
            // The spacings stay zero on this instance for every later layout as well.
            resetGapsWhenSingleLineScale();
            dealAutoWhenMoreLine(canvas, paint, getTestLineHeight());
        }
    }

    /*
     * 多行缩放文字(还没完成)
     */
    protected void dealMoreLine4ScaleTextSize(Canvas cavnas, Paint paint) {
    }

    /**
     * Picks the line with the most characters (a later line wins ties), not the widest one
     * measured. It then lowers the size by 1 until that line fits. For example, a width of 250
     * against 200 steps down from 20 until the measured width is at most 200.
     */
    protected void initTextSizeWithScale() {
        int lineCount = tmpTextLines.size();
        String simpleString = "";
        for (int i = 0; i < lineCount; i++) {
            String tmp = tmpTextLines.get(i);
            if (simpleString.length() <= tmp.length()) {
                simpleString = tmp;
            }
        }

        double maxWidth = getMaxCellWidth4Font();
        IFChartDimension textDim = IFGlyphUtils.calculateTextDimensionWithNoRotation(simpleString, cellTextAttr);

        if (textDim.getWidth() < maxWidth) {
            return;
        }
        float tmpFontSize = fontSize;
        while (textDim.getWidth() > maxWidth) {
            tmpFontSize -= 1f;

            cellTextAttr.getFont().setSize(tmpFontSize);
            fontSize = tmpFontSize;

            textDim = IFGlyphUtils.calculateTextDimensionWithNoRotation(simpleString, cellTextAttr);
            // Once the size drops below zero, it is pinned to 0 and dealSingle4ScaleTextSize skips
            // drawing.
            if (tmpFontSize < 0) {
                fontSize = 0f;
                cellTextAttr.getFont().setSize(0);
                break;
            }
        }
    }

    /**
     * 单行缩放去除上下间距
     */
    protected void resetGapsWhenSingleLineScale() {
        this.lineSpacing = 0;
        this.spacingAfter = 0;
        this.spacingBefore = 0;
    }

    // ================================================================================
    // 3. 旋转写法
    protected void drawRotation(Canvas canvas, Paint paint) {
        // The rotation stored in cellTextAttr makes this the bounding box of the rotated text,
        // which is then placed inside rect.
        IFChartDimension rotationDim = IFGlyphUtils.calculateTextDimensionWithRotation(text, cellTextAttr);
        IFChartRect textRect = getRotationRectWithLayout(rotationDim);
        IFCacheTextStyle4DrawRotation cacheRotation = new IFCacheTextStyle4DrawRotation(text, textRect, rotation);
        cacheRotation.draw(canvas, paint);
        cacheDraw.add(cacheRotation);

    }

    protected IFChartRect getRotationRectWithLayout(IFChartDimension rotationDim) {
        float rx;
        float ry;
        double dimWidth = rotationDim.getWidth();
        double dimHeight = rotationDim.getHeight();
        // Text wider than the cell is centered regardless of alignment. Every code other than
        // center and left, including -1 and justify, aligns right here.
        if ((dimWidth > rect.width()) || horizontalAlign == ALIGN_CENTER) {
            rx = (float) (rect.centerX() - dimWidth * 0.5);
        } else if (horizontalAlign == ALIGN_LEFT) {
            rx = (float) rect.left;
        } else {
            rx = (float) (rect.right - dimWidth);
        }

        // Text taller than the cell is centered vertically, whatever "va" says.
        if (dimHeight > rect.height()) {
            ry = (float) (rect.centerY() - dimHeight * 0.5);
        } else if (verticalAlign == VA_UP) {
            ry = (float) rect.top;
        } else if (verticalAlign == VA_DOWN) {
            ry = (float) (rect.bottom - dimHeight);
        } else {
            ry = (float) (rect.centerY() - dimHeight * 0.5);
        }
        return new IFChartRect(rx, ry, dimWidth, dimHeight);
    }


    /**
     * Touches are never consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }


    @Override
    public void setData(String val) {
        // Clearing the cache makes the next draw lay out the new text. A font shrink and zeroed
        // spacings from an earlier scale-mode layout remain in effect.
        this.text = val;
        this.cacheDraw.clear();
    }

    @Override
    public void doClick(MotionEvent e) {

    }


}
