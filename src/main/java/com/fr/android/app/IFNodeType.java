/*
 * Maps the integer node types sent by the server to enum constants, display names and the activity
 * that opens each kind of report node. The private N_ constants repeat the constants' indices
 * because switch labels need compile-time constants, which the index field is not. makeNodeTypeInt
 * and isUnknown also weigh the node's icon string, so one type number can resolve differently
 * depending on that icon.
 */
package com.fr.android.app;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.bi.FineBIViewController;
import com.fr.android.form.IFFormActivity;
import com.fr.android.form.IFFormActivityWithPath;
import com.fr.android.report.IFReportActivity;
import com.fr.android.report.IFReportActivityWithPath;
import com.fr.android.report.IFWebViewActivity;

/**
 * Each constant's index is the server's type number; NULL, with -1, covers unrecognized types.
 */
public enum IFNodeType {
    DIR(0),
    CPR(1),
    CPT(2),
    URL(3),
    FRM(4),
    BI(7),
    NULL(-1);

    /** 文件夹 */
    private static final int N_DIR = 0;
    /** 分析VM */
    private static final int N_CPR = 1;
    /** 报表VM */
    private static final int N_CPT = 2;
    /** URL */
    private static final int N_URL = 3;
    /** 表单 */
    private static final int N_FRM = 4;
    /** BI */
    private static final int N_BI = 7;

    public void praseType(int value) {
        index = value;
    }

    IFNodeType(int index) {
        this.index = index;
    }

    public int toInt() {
        return index;
    }

    /**
     * Returns null for directories, NULL and unlisted numbers. A URL node opens the form or report
     * activity when its url contains ".frm" or ".cpt", checked in that order, and a web view
     * otherwise; "a.frm?b.cpt" therefore opens the form activity.
     */
    public static Class class4Activity(int type, String url) {
        Class cls = null;
        switch (type) {
            case N_CPR:
                cls = IFReportActivity.class;
                break;
            case N_CPT:
                cls = IFReportActivity.class;
                break;
            case N_URL:
                cls = url.contains(".frm") ? IFFormActivityWithPath.class : (url.contains(".cpt") ? IFReportActivityWithPath.class : IFWebViewActivity.class);
                break;
            case N_FRM:
                cls = IFFormActivity.class;
                break;
            case N_BI:
                cls = FineBIViewController.class;
                break;
            default:
                break;
        }
        return cls;
    }


    /**
     * Unlisted numbers map to the NULL constant rather than to null.
     */
    public static IFNodeType makeNodeType(int type) {
        IFNodeType nodeType = null;
        switch (type) {
            case N_DIR:
                nodeType = DIR;
                break;
            case N_CPR:
                nodeType = CPR;
                break;
            case N_CPT:
                nodeType = CPT;
                break;
            case N_URL:
                nodeType = URL;
                break;
            case N_FRM:
                nodeType = FRM;
                break;
            case N_BI:
                nodeType = BI;
                break;
            default:
                nodeType = NULL;
                break;
        }
        return nodeType;
    }

    /**
     * Type 1 counts as CPR only with icon "cpr", otherwise -1. Type 2 is CPT only with icon "cpt"
     * and FRM (4) otherwise; for example, type 2 with icon "frm" gives 4.
     */
    public static int makeNodeTypeInt(int type, String extra) {
        int nodeType;
        switch (type) {
            case N_DIR:
                nodeType = DIR.toInt();
                break;
            case N_CPR:
                if (IFComparatorUtils.equals(extra, "cpr")) {
                    nodeType = CPR.toInt();
                } else {
                    nodeType = NULL.toInt();
                }
                break;
            case N_CPT:
                if (IFComparatorUtils.equals(extra, "cpt")) {
                    nodeType = CPT.toInt();
                } else {
                    nodeType = FRM.toInt();
                }
                break;
            case N_URL:
                nodeType = URL.toInt();
                break;
            case N_FRM:
                nodeType = FRM.toInt();
                break;
            case N_BI:
                nodeType = BI.toInt();
                break;
            default:
                nodeType = NULL.toInt();
                break;
        }
        return nodeType;
    }

    public boolean isSameType(IFNodeType nodeType) {
        // Compares index values, not the constants themselves.
        return this.index == nodeType.toInt();
    }

    public static boolean isUnknown(int type) {
        return type < 0;
    }

    public static boolean isUnknown(int type, String extra) {
        // Type 1 without icon "cpr" is unknown; otherwise only negative types are, so a type such
        // as 9 counts as known here.
        return type == N_CPR && !IFComparatorUtils.equals(extra, "cpr") ? true : (type < 0);
    }

    @Override
    public String toString() {
        String typeStr;
        // The text comes from index, not from the constant's declared name.
        switch (index) {
            case N_DIR:
                typeStr = "DIR";
                break;
            case N_CPR:
                typeStr = "CPR";
                break;
            case N_CPT:
                typeStr = "CPT";
                break;
            case N_URL:
                typeStr = "URL";
                break;
            case N_FRM:
                typeStr = "FRM";
                break;
            case N_BI:
                typeStr = "BI";
                break;
            default:
                typeStr = "NULL";
                break;
        }
        return typeStr;
    }

    /**
     * Set by the constructor and praseType; toInt, toString and isSameType all read it.
     */
    private int index;
}
