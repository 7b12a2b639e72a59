/*
 * Auto-scrolling banner with page-indicator dots. The two-argument constructor inflates the
 * layout, builds eight placeholder images, one dot per image and the ViewPager adapter, then
 * creates a Handler and a Timer. bannerStartPlay schedules a timer task every 5 seconds that works
 * out the next page on the timer thread and sends it to the Handler. The Handler was created on
 * the constructing thread, so setCurrentItem runs there. The page listener then recolours the
 * dots.
 */
package com.fx.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fendenex.bitc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SlideView extends LinearLayout {
    //图片展位
    private List<ImageView> bannerViewList = new ArrayList<ImageView>();
    /**
     * Created only by the two-argument constructor; otherwise null and bannerStartPlay does
     * nothing.
     */
    private Timer bannerTimer;
    private BannerTimerTask bannerTimerTask;
    private ViewPager adViewPager;
    private RelativeLayout pagerLayout;
    private ViewGroup group;
    private Handler handler;
    private int pageCount;
    
    /**
     * Skips inflation, the handler and the timer; this instance has no pager or banner behaviour.
     */
    public SlideView(Context context) {
        super(context);
    }

    public SlideView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.slide_view, this);
        
        this.initView(context);
        
        this.handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // msg.what carries the target page index, not a message type.
                adViewPager.setCurrentItem(msg.what);
                super.handleMessage(msg);
            }
        };
        bannerTimer = new Timer(); 
    }

    private void initView(final Context context) {
        RelativeLayout slideViewContentLayout = (RelativeLayout) findViewById(R.id.slide_view_content);
        adViewPager = (ViewPager) findViewById(R.id.slide_view_page);
        group = (ViewGroup) findViewById(R.id.slide_view_indicator);
        // set background height
        DisplayMetrics dm = new DisplayMetrics(); 
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        LayoutParams params = (LayoutParams)slideViewContentLayout.getLayoutParams();
        // Height keeps a 694:323 width-to-height ratio; a 1080-pixel-wide screen gives
        // (int)(1080/694.0 × 323) = 502.
        params.height = (int)(dm.widthPixels/694.0 * 323);
        slideViewContentLayout.setLayoutParams(params);
        
        for(int i = 0; i < 8; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.logo);
            this.bannerViewList.add(imageView);
        }
        
        
        // Fixed at the eight placeholders added above; the dot array is sized from it.
        pageCount = bannerViewList.size();
        final ImageView[] imageViews = new ImageView[pageCount];
        
            for (int i = 0; i < imageViews.length; i++) {
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 0, 0, 0);
				ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new LayoutParams(15, 15));
                imageViews[i] = imageView;
                // The first dot starts gray because the pager opens on page 0; gray marks the
                // current page.
                if (i == 0) {
                	imageViews[i].setBackgroundResource(R.drawable.gray_point);
                } else {
                	imageViews[i].setBackgroundResource(R.drawable.white_point);
                }
                group.addView(imageViews[i],lp);
            }
      
        
      
        SlideViewAdapter adAdapter= new SlideViewAdapter(context, bannerViewList);
        adViewPager.setAdapter(adAdapter);
        adViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The modulo keeps the dot index inside the array even if the pager reports a
				// larger position.
				int index = position % imageViews.length;
				for(int i = 0; i < imageViews.length;i++) {
					 // The selected dot ends gray and all others white.
					 imageViews[index].setBackgroundResource(R.drawable.gray_point);
					 if (index != i){
						 imageViews[i].setBackgroundResource(R.drawable.white_point);
					 }
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
    }
    
    public void bannerStartPlay() {
        if(bannerTimer != null) {
            // Cancelling the old task first stops repeated calls from running two tasks against
            // one timer.
            if(bannerTimerTask != null) {
                bannerTimerTask.cancel();
            }
            bannerTimerTask = new BannerTimerTask();
            // The first advance comes 5 seconds after starting, then every 5 seconds.
            bannerTimer.schedule(bannerTimerTask, 5000, 5000);
        }
    }
    
    /**
     * Stops advancing but keeps the timer, so bannerStartPlay can resume with a new task.
     */
    public void bannerStopPlay() {
        if(bannerTimerTask != null) {
            bannerTimerTask.cancel();
        }
    }
    
    class BannerTimerTask extends TimerTask {

        @Override
        public void run() {   
        	System.out.println("banner playing");
            Message msg = new Message();
            
            // A single image never advances.
            if(bannerViewList.size() > 1){
                int curentIndex = adViewPager.getCurrentItem();
                // The last page wraps to the first: with eight images, page 7 goes to 0 and page 3
                // goes to 4.
                if(curentIndex == bannerViewList.size() - 1) {
                    msg.what = 0;
                } else {
                    msg.what = curentIndex + 1;
                }
                handler.sendMessage(msg);
            }
        }
    }
}
