/*
 * Feeds a Gallery with snapshots of each chart glyph, repeated endlessly by wrapping positions,
 * and turns a quick double tap on a snapshot into selecting that chart. createImages must run
 * before the Gallery asks for views, because the image array holds nulls until then.
 */
package com.fr.android.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fr.android.utils.IFBroadCastManager;

public class ImageAdapter extends BaseAdapter {
  private Context mContext;
  private IFChartGlyph[] chartGlyphs;
  private ImageView[] mImages;
  private View.OnTouchListener[] mTouchListeners;

  private Gallery.LayoutParams mImagesLayoutParams;

  public ImageAdapter(Context c, IFChartGlyph[] glyphs) {
    this.mContext = c;
    chartGlyphs = glyphs;
    mImages = new ImageView[chartGlyphs.length];
    mTouchListeners = new View.OnTouchListener[chartGlyphs.length];
    mImagesLayoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT);

  }

  /**
   * Fills the slots starting from the chart now shown: with 4 charts and current index 2, the
   * slots hold charts 2, 3, 0, 1. Each bitmap is cleared to white, the glyph is drawn on it, and
   * the slot number (not the chart index) is written in red at the centre.
   */
  public void createImages(int w, int h){
    int currentIndex = (IFChartPainterManager.getCurrentShowIndex());
    int ii = 0;
    int count = chartGlyphs.length;
    for (int i=0; i < count; i++){
      int chartIndex = (currentIndex + i) % count;
      IFChartGlyph glyph = chartGlyphs[chartIndex];
      Bitmap map = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
      int width = map.getWidth();
      int height = map.getHeight();
      Paint paint = new Paint();
      Canvas g = new Canvas(map);

      paint.setColor(Color.WHITE);
      g.drawRect(0, 0, w, h, paint);

      glyph.draw(g);
      paint.setColor(Color.RED);
      paint.setTextSize(20);
      g.drawText("" + i, width / 2, height / 2, paint);
      ImageView image = new ImageView(mContext);
      image.setImageBitmap(map);
      image.setLayoutParams(mImagesLayoutParams);

      image.setTag(ii);
      final int chartIndex_f = chartIndex;
      // Per-image double tap: downs are counted, and when the count reaches 2 within 1000 ms of
      // the previous down, the chart is selected and the close broadcast is sent without passing
      // the event on. A slower second down resets the count to 1 and starts timing from itself.
      image.setOnTouchListener(mTouchListeners[ii] = new View.OnTouchListener() {
        int count = 0;
        long lastDown = 0;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          boolean flag = false;
          int action = event.getAction();
          if (action == MotionEvent.ACTION_DOWN) {
            count++;
            if (count == 2) {
              long now = event.getDownTime();
              if (now - lastDown < 1000) {
                IFChartPainterManager.changeChartSelect(chartIndex_f);
                IFBroadCastManager.sendBroadCast(mContext, "close change activity");
                return flag;
              } else {
                count = 1;
                lastDown = now;
              }
            } else {
              lastDown = event.getDownTime();
            }
          }

          // Every other event goes to the view's own handler, whose result is returned.
          flag = v.onTouchEvent(event);

          return flag;
        }
      });
      mImages[ii++] = image;

    }
  }

  @Override
  public int getCount() {
    // Effectively endless list; position 7 with 3 images maps to image 1.
    return Integer.MAX_VALUE;
  }


  @Override
  public Object getItem(int position) {
    return mImages[position % mImages.length];
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ImageView image = mImages[position % mImages.length];
    // A View can have only one parent, so when the cached image is already shown, a copy is
    // returned with its own drawable but the same tag and listener; the copy therefore shares that
    // listener's tap count.
    if (image.getParent() == null) {
      return image;
    }
    ImageView copy = new ImageView(mContext);
    copy.setImageDrawable(image.getDrawable().getConstantState().newDrawable());
    copy.setLayoutParams(mImagesLayoutParams);
    copy.setTag(image.getTag());
    copy.setOnTouchListener(mTouchListeners[position % mImages.length]);
    return copy;
  }
}
