/*
 * View contract extending BaseView with a showData callback that receives a list of StatisticItem
 * rows.
 */
package com.fendenex.bitc.yingxin.view;

import com.fendenex.bitc.base.BaseView;
import com.fendenex.bitc.yingxin.model.impl.StatisticItem;

import java.util.List;

public interface CompusView extends BaseView {
    void showData(List<StatisticItem> statList);
}
