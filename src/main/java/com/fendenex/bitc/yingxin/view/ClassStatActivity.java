/*
 * Screen that only displays the class statistics layout, which is set after the inherited onCreate
 * has run.
 */
package com.fendenex.bitc.yingxin.view;

import android.os.Bundle;

import com.fendenex.bitc.BaseActivity;
import com.fendenex.bitc.R;

public class ClassStatActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_stat);
    }


}
