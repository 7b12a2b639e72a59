/*
 * Inflates the guide layout and prints wall-clock millisecond timestamps to standard output before
 * and after the base onCreate and the layout inflation, tagged 4, 5 and 6.
 */
package com.fendenex.bitc;

import android.app.Activity;
import android.os.Bundle;

/**
 *欢迎和引导页 
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	System.out.println("------4: " + System.currentTimeMillis());
        super.onCreate(savedInstanceState);
        System.out.println("------5: " + System.currentTimeMillis());
        setContentView(R.layout.activity_guide);
        
        System.out.println("------6: " + System.currentTimeMillis());
    }
}
