/*
 * Shows the report's pages as a cover-flow of tiles and returns the page the user picks to the
 * calling activity. onCreate reads the page count, current page, sheet names and report ID from
 * the intent, and the cover-flow asks getBitmap for each tile's image. A tap or the back key posts
 * a message to mHandler, which puts the chosen page in the result and finishes.
 */
package com.fr.android.report;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.BugTraceActivity;

/**
 * 翻页映射预览
 */
public class IFGalleryActivity extends BugTraceActivity {

	private IFCoverFlowOpenGL mCoverFlow;
	private Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

	private int currentPage;
	private int totalPages;
	private String[] sheets;
	private static final int LINE_COLOR = Color.rgb(204, 204, 204);
	private boolean isSheet;
	private String reportID;
	private static final int BACKGROUND_COLOR = Color.WHITE;// 背景颜色
	private static final int SHEET_TEXT_COLOR = Color.BLUE;
	private static final int TEXT_COLOR = Color.BLACK;

	/** 贴图与图片顶部距离 */
	private static final int TOP_HEIGHT = 60;
	private static final int TEXT_Y = 45;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Both page extras default to 1 when missing.
		currentPage = intent.getIntExtra("currentPage", 1);
		totalPages = intent.getIntExtra("totalPages", 1);
		sheets = intent.getStringArrayExtra("sheets");
		reportID = intent.getStringExtra("reportID");
		//是否有sheet
		isSheet = sheets != null && sheets.length > 0;

		mCoverFlow = new IFCoverFlowOpenGL(this);
		mCoverFlow.setCoverFlowListener(new IFCoverFlowOpenGL.CoverFlowListener() {

			// Tile positions run in reverse page order. For example, with 5 pages, position 4
			// sends 1 and position 0 sends 5.
			public void topTileClicked(IFCoverFlowOpenGL view, int position) {
				mHandler.sendEmptyMessage(totalPages - position);// 发送handler找出是第几页按钮
			}

			public void tileOnTop(IFCoverFlowOpenGL view, int position) {
			}

			public int getCount(IFCoverFlowOpenGL view) {
				return totalPages;
			}

			public Bitmap getImage(IFCoverFlowOpenGL anotherCoverFlow,
					int position) {
				return getBitmap(position);// 返回某一页的图片
			}

		});

		// The same reversal picks the starting tile; for example, page 1 of 5 selects position 4.
		mCoverFlow.setSelection(totalPages - currentPage); // 将第几页设为中间页
		mCoverFlow.setBackgroundTexture(IFResourceUtil.getDrawableId(this, "pad_background_2x")); // 设置背景
		setContentView(mCoverFlow);

	}

	/**
	 * 返回某一页的图片
	 * 
	 * @param position
	 *            页号
	 * @return 位图
	 */
	private Bitmap getBitmap(int position) {
		int curPageIndex = position + 1;

		// 页头的文字
		String str = curPageIndex + "/" + totalPages;
		String sheet = "sheet" + (position + 1);
		// If sheet names are present but there are fewer of them than pages, the fallback label
		// "sheet" plus the page number is drawn instead. Without sheet names, no label is drawn at
		// all.
		if (isSheet && sheets != null && sheets.length > position) {
			sheet = sheets[position];
		}
		// 加载图片，计算图片的大小
		//如果缓存中没有位图，就使用默认图片
		Bitmap photo = IFReportCachePages.getCacheReportBitmap(curPageIndex, reportID);
		// Pages missing from the cache, which is looked up by 1-based page number, show the
		// bundled placeholder drawable instead.
		if (photo == null) {
			photo = BitmapFactory.decodeResource(getResources(),IFResourceUtil.getDrawableId(this, "report_cover_flow"));
		}
		int width = photo.getWidth();
		int hight = photo.getHeight();

		Bitmap icon = Bitmap.createBitmap(width, hight,
				Bitmap.Config.ARGB_4444); // 建立对应bitmap
		Canvas canvas = new Canvas(icon); // 建立对应bitmap的画布

		if (photoPaint == null) {
			photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		}

		photoPaint.setDither(true);
		photoPaint.setFilterBitmap(true);
		photoPaint.setAntiAlias(true);

		// 先画背景
		photoPaint.setColor(BACKGROUND_COLOR);
		canvas.drawRect(0, 0, width, hight, photoPaint);

		// 再画图片
		Rect src = new Rect(0, 0, width, hight);
		// The photo is scaled into the area below the 60-pixel header band, so it is squeezed
		// vertically. For example, a 400x600 photo fills 400x540.
		Rect dst = new Rect(0, TOP_HEIGHT, width, hight);
		canvas.drawBitmap(photo, src, dst, photoPaint);

		photoPaint.setTextSize(30);
		photoPaint.setFakeBoldText(true);

		// 画文字
		if (isSheet) {
			photoPaint.setColor(SHEET_TEXT_COLOR);
			canvas.drawText(sheet, 0, TEXT_Y, photoPaint);
		}

		photoPaint.setColor(TEXT_COLOR);
		// Shifting right by 1 halves the free space, which centres the page text. For example,
		// width 400 and text width 60 give x = 170.
		canvas.drawText(str, (int) (width - photoPaint.measureText(str)) >> 1, TEXT_Y,
				photoPaint);

		photoPaint.setColor(LINE_COLOR);
		// 画贴图和文字之间的线
		photoPaint.setStrokeWidth(1);
		canvas.drawLine(0, TOP_HEIGHT, width, TOP_HEIGHT, photoPaint);

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return icon;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Any positive number is taken as the chosen page, and zero or less gives newPage 0.
			// Both branches answer with result code 1 and finish, adding hasSheet only when sheet
			// names were passed.
			if (msg.what > 0) {
				Intent i = new Intent();
				i.putExtra("newPage", msg.what);// 返回点击的页号

				if (isSheet) {
					i.putExtra("hasSheet", true);// 判断是否有sheet
				}

				IFGalleryActivity.this.setResult(1, i);
				IFGalleryActivity.this.finish();
			} else {
				Intent i = new Intent();
				i.putExtra("newPage", 0);
				if (isSheet) {
					i.putExtra("hasSheet", true);
				}
				IFGalleryActivity.this.setResult(1, i);
				IFGalleryActivity.this.finish();
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Back does not close the activity directly. It goes through mHandler, so the caller still
		// gets a result, with newPage 0.
		mHandler.sendEmptyMessage(0);
	}
}
