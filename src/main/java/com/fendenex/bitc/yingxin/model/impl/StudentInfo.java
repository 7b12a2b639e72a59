/*
 * Holds one student's profile as string fields, an integer status and a list of education entries;
 * StudentModelImpl fills it from a JSON reply and serializes it back into an update request. Most
 * fields map to a JSON key of the same name, but zszt, cym and byxx use the keys zxzt,
 * cengyongming and biyexuexiao. eduList is created on the first addEdu call, and removeEdu does
 * nothing until a list exists.
 */
package com.fendenex.bitc.yingxin.model.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生信息
 */
public class StudentInfo {

    /**
     * json2Student reads this field, but updateStudentInfo does not send it; the same holds for xm
     * and zplj.
     */
    private String ksh;
    private String xm;
    private String lxdh;
    private String fqxm;
    private String mqxm;
    /**
     * json2Student stores an empty string when the reply lacks this key, as it does for every
     * string field here.
     */
    private String sfzzpfmlj;
    private String sfzzpzmlj;
    private String fqlxdh;
    private String mqlxdh;
    private String bnbxjzrq;
    private String jtdz;
    private String fqgzdw;
    private String mqgzdw;
    private String zplj;
    /**
     * Defaults to 1; json2Student also falls back to 1 when the reply lacks zxzt, and
     * updateStudentInfo writes it back under zxzt.
     */
    private int zszt = 1;
    private String techang;
    private String kaoqu;
    private String hukoudi;
    private String hubie;
    private String shentixx;
    /**
     * Read from and written to the JSON key cengyongming.
     */
    private String cym;
    /**
     * Read from and written to the JSON key biyexuexiao.
     */
    private String byxx;

    /**
     * Stays null until addEdu or setEduList; json2Student sets it only when the reply has
     * xsjlList, and updateStudentInfo sends an empty xsjlList array when it is null or empty.
     */
    private List<EducationExp> eduList;

    public String getKsh() {
        return ksh;
    }

    public void setKsh(String ksh) {
        this.ksh = ksh;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getLxdh() {
        return lxdh;
    }

    public void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

    public String getFqxm() {
        return fqxm;
    }

    public void setFqxm(String fqxm) {
        this.fqxm = fqxm;
    }

    public String getMqxm() {
        return mqxm;
    }

    public void setMqxm(String mqxm) {
        this.mqxm = mqxm;
    }

    public String getSfzzpfmlj() {
        return sfzzpfmlj;
    }

    public void setSfzzpfmlj(String sfzzpfmlj) {
        this.sfzzpfmlj = sfzzpfmlj;
    }

    public String getSfzzpzmlj() {
        return sfzzpzmlj;
    }

    public void setSfzzpzmlj(String sfzzpzmlj) {
        this.sfzzpzmlj = sfzzpzmlj;
    }

    public String getFqlxdh() {
        return fqlxdh;
    }

    public void setFqlxdh(String fqlxdh) {
        this.fqlxdh = fqlxdh;
    }

    public String getMqlxdh() {
        return mqlxdh;
    }

    public void setMqlxdh(String mqlxdh) {
        this.mqlxdh = mqlxdh;
    }

    public String getBnbxjzrq() {
        return bnbxjzrq;
    }

    public void setBnbxjzrq(String bnbxjzrq) {
        this.bnbxjzrq = bnbxjzrq;
    }

    public String getJtdz() {
        return jtdz;
    }

    public void setJtdz(String jtdz) {
        this.jtdz = jtdz;
    }

    public String getFqgzdw() {
        return fqgzdw;
    }

    public void setFqgzdw(String fqgzdw) {
        this.fqgzdw = fqgzdw;
    }

    public String getMqgzdw() {
        return mqgzdw;
    }

    public void setMqgzdw(String mqgzdw) {
        this.mqgzdw = mqgzdw;
    }

    public String getZplj() {
        return zplj;
    }

    public void setZplj(String zplj) {
        this.zplj = zplj;
    }

    public int getZszt() {
        return zszt;
    }

    public void setZszt(int zszt) {
        this.zszt = zszt;
    }

    public String getTechang() {
        return techang;
    }

    public void setTechang(String techang) {
        this.techang = techang;
    }

    public String getKaoqu() {
        return kaoqu;
    }

    public void setKaoqu(String kaoqu) {
        this.kaoqu = kaoqu;
    }

    public String getHukoudi() {
        return hukoudi;
    }

    public void setHukoudi(String hukoudi) {
        this.hukoudi = hukoudi;
    }

    public String getHubie() {
        return hubie;
    }

    public void setHubie(String hubie) {
        this.hubie = hubie;
    }

    public String getShentixx() {
        return shentixx;
    }

    public void setShentixx(String shentixx) {
        this.shentixx = shentixx;
    }

    public String getCym() {
        return cym;
    }

    public void setCym(String cym) {
        this.cym = cym;
    }

    public String getByxx() {
        return byxx;
    }

    public void setByxx(String byxx) {
        this.byxx = byxx;
    }

    public List<EducationExp> getEduList() {
        return eduList;
    }

    /**
     * Stores the given reference, so later addEdu and removeEdu calls change the caller's list as
     * well.
     */
    public void setEduList(List<EducationExp> eduList) {
        this.eduList = eduList;
    }

    /**
     * Creates the list on first use, so callers need not call setEduList first.
     */
    public void addEdu(EducationExp educationExp) {
        if (eduList == null) {
            eduList = new ArrayList<>();
        }

        eduList.add(educationExp);
    }

    /**
     * With no list yet this is a no-op; EducationExp does not override equals, so only the same
     * instance is matched, and only its first occurrence is removed.
     */
    public void removeEdu(EducationExp educationExp) {
        if (eduList == null) {
            return;
        }

        eduList.remove(educationExp);
    }

    /**
     * 学习经历
     */
    public static class EducationExp {

        /**
         * Dates are kept as plain strings without any format check; updateStudentInfo sends these
         * fields as starttime, endtime, xuexiaomc and xuexididian.
         */
        private String startDate;
        private String endDate;
        private String schooleName;
        private String address;

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getSchooleName() {
            return schooleName;
        }

        public void setSchooleName(String schooleName) {
            this.schooleName = schooleName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
