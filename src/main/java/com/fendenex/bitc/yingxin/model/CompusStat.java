package com.fendenex.bitc.yingxin.model;

/**
 * Every method starts a request and returns nothing. Results reach the caller only through a
 * listener held by the implementation.
 */
public interface CompusStat {

    /**
     * 根据院校获取数据
     */
    void getDataByCompus();

    /**
     * 根据院校获取数据
     * @param status
     * 1:根据招生状态
     * @param compus 院校代码
     */
    void getDataByCompus(int status, String compus);

    /**
     * 根据年级获取数据
     */
    void getDataByYear();

    /**
     * 根据年级获取数据
     * @param status
     * 1:根据招生状态
     * @param year 年级
     */
    void getDataByYear(int status, String year);

    /**
     * 根据缴费状态获取数据
     */
    void getDataByPaymentWay();

    /**
     * 根据缴费状态获取数据
     * @param status
     * 1:根据招生状态
     * @param paymentCd 缴费代码
     */
    void getDataByPaymentWay(int status, String paymentCd);


    public static final int STAT_YBD = 1;
    public static final int STAT_WBD = 2;
    public static final int STAT_ZRS = 3;

}
