/*
 * Department screen that shows its layout and, acting as the CompusView for a CollegePresenter,
 * starts that presenter's data load as soon as it is created.
 */
package com.fendenex.bitc.yingxin.view;

import android.os.Bundle;

import com.fendenex.bitc.BaseActivity;
import com.fendenex.bitc.R;
import com.fendenex.bitc.yingxin.model.impl.StatisticItem;
import com.fendenex.bitc.yingxin.presenter.CollegePresenter;

import java.util.List;

public class CollegeDepartmentActivity extends BaseActivity implements CompusView {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike the campus screen, super.onCreate runs here before the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college_department);

        CollegePresenter presenter = new CollegePresenter(this);
        presenter.getData();
    }

    @Override
    public void showData(List<StatisticItem> statList) {

    }
}
