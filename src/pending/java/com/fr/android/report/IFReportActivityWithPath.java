package com.fr.android.report;

/** Compile-only placeholder until the report screens are built (stage 3); not a working job. */
public class IFReportActivityWithPath extends IFReportActivity {
}
