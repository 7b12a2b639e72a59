/*
 * Callbacks through which a statistics model hands back lists of StatisticItem results and reports
 * that its HTTP request has finished.
 */
package com.fendenex.bitc.yingxin.presenter;

import com.fendenex.bitc.yingxin.model.impl.StatisticItem;

import java.util.List;

public interface CollegeListener {
    void onSucess(List<StatisticItem> statList);
    void httpRequestFinished();
    void onCompusStatusSucess(List<StatisticItem> statList);
    void onYearsSuccess(List<StatisticItem> statList);
    void onYearsStatusSuccess(List<StatisticItem> statList);
    void onPaymentWaySuccess(List<StatisticItem> statList);
}
