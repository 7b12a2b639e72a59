/*
 * Links a CompusView to a CollegeStatImpl model: getData shows progress and starts the model's
 * campus query, and the model answers through the CollegeListener callbacks here. Only onSucess
 * and httpRequestFinished reach the view, one delivering the list and the other hiding progress.
 */
package com.fendenex.bitc.yingxin.presenter;

import com.fendenex.bitc.yingxin.model.CompusStat;
import com.fendenex.bitc.yingxin.model.impl.CollegeStatImpl;
import com.fendenex.bitc.yingxin.model.impl.StatisticItem;
import com.fendenex.bitc.yingxin.view.CompusView;

import java.util.List;

public class CollegePresenter implements CollegeListener {
    private CompusView compusView;
    private CompusStat compusStat;

    public CollegePresenter(CompusView compusView){
        this.compusView = compusView;
        // The model gets this presenter as its listener, so its callbacks land on this object.
        compusStat = new CollegeStatImpl(this);
    }

    public void getData(){
        compusView.showProgress();
        compusStat.getDataByCompus();
    }

    @Override
    public void onSucess(List<StatisticItem> statList) {
        compusView.showData(statList);
    }

    @Override
    public void httpRequestFinished() {
        compusView.dismissProgress();
    }

    @Override
    public void onCompusStatusSucess(List<StatisticItem> statList) {

    }

    @Override
    public void onYearsSuccess(List<StatisticItem> statList) {

    }

    @Override
    public void onYearsStatusSuccess(List<StatisticItem> statList) {

    }

    @Override
    public void onPaymentWaySuccess(List<StatisticItem> statList) {

    }
}
