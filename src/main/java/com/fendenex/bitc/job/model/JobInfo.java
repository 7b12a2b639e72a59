/*
 * Plain holder for one job record: eighteen String fields, each with a getter and setter and no
 * other logic. JobModelImpl fills it. getJob sets every field but zwyq, using "" for keys the
 * reply lacks, while getInterestJobList sets only qyid, qymc, zwid, zwmc, zwyx and zprs. Fields no
 * parser sets stay null, so callers must check before use.
 */
package com.fendenex.bitc.job.model;

public class JobInfo {
    /**
     * zwid : 职位ID
     * qyid : 企业ID
     * qymc : 企业名称
     * zwmc : 职位名称
     * zwyx : 职位月薪
     * zprs : 招聘人数
     * gwxz : 工作性质
     * gwzz : 工作职责
     * gzdd : 工作地址
     * zwyq : 职位要求
     * zwld : 职位联系
     * syyq : 适用要求
     * jgjj : 机构概况
     * px : 排序项
     * lcmc : 流程名称
     * lcid : 流程ID
     * zwlb : 职位类别
     */

    private String zwid;
    private String qyid;
    private String qymc;
    private String zwmc;
    /**
     * Kept as text; JSONObject.getString turns a numeric reply value such as 8000 into "8000".
     */
    private String zwyx;
    private String zprs;
    private String gwxz;
    private String gwzz;
    private String gzdd;
    /**
     * gsxz has no entry in the list above; getJob reads it from the reply key gsxz.
     */
    private String gsxz;
    /**
     * No parser in JobModelImpl sets zwyq, so after getJob or the list call it is null.
     */
    private String zwyq;
    private String zwld;
    private String syyq;
    private String jgjj;
    private String px;
    private String lcmc;
    private String lcid;
    private String zwlb;

    /**
     * Getters and setters only store and return the reference; no trimming or defaulting happens
     * here.
     */
    public String getZwid() {
        return zwid;
    }

    public void setZwid(String zwid) {
        this.zwid = zwid;
    }

    public String getQyid() {
        return qyid;
    }

    public void setQyid(String qyid) {
        this.qyid = qyid;
    }

    public String getQymc() {
        return qymc;
    }

    public void setQymc(String qymc) {
        this.qymc = qymc;
    }

    public String getZwmc() {
        return zwmc;
    }

    public void setZwmc(String zwmc) {
        this.zwmc = zwmc;
    }

    public String getZwyx() {
        return zwyx;
    }

    public void setZwyx(String zwyx) {
        this.zwyx = zwyx;
    }

    public String getZprs() {
        return zprs;
    }

    public void setZprs(String zprs) {
        this.zprs = zprs;
    }

    public String getGwxz() {
        return gwxz;
    }

    public void setGwxz(String gwxz) {
        this.gwxz = gwxz;
    }

    public String getGwzz() {
        return gwzz;
    }

    public void setGwzz(String gwzz) {
        this.gwzz = gwzz;
    }

    public String getGzdd() {
        return gzdd;
    }

    public void setGzdd(String gzdd) {
        this.gzdd = gzdd;
    }

    public String getGsxz() {
        return gsxz;
    }

    public void setGsxz(String gsxz) {
        this.gsxz = gsxz;
    }

    public String getZwyq() {
        return zwyq;
    }

    public void setZwyq(String zwyq) {
        this.zwyq = zwyq;
    }

    public String getZwld() {
        return zwld;
    }

    public void setZwld(String zwld) {
        this.zwld = zwld;
    }

    public String getSyyq() {
        return syyq;
    }

    public void setSyyq(String syyq) {
        this.syyq = syyq;
    }

    public String getJgjj() {
        return jgjj;
    }

    public void setJgjj(String jgjj) {
        this.jgjj = jgjj;
    }

    public String getPx() {
        return px;
    }

    public void setPx(String px) {
        this.px = px;
    }

    public String getLcmc() {
        return lcmc;
    }

    public void setLcmc(String lcmc) {
        this.lcmc = lcmc;
    }

    public String getLcid() {
        return lcid;
    }

    public void setLcid(String lcid) {
        this.lcid = lcid;
    }

    public String getZwlb() {
        return zwlb;
    }

    public void setZwlb(String zwlb) {
        this.zwlb = zwlb;
    }
}
