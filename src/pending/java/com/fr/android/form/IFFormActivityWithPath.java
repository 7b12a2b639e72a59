package com.fr.android.form;

/** Compile-only placeholder until the form screens come into the build (stage 4); not a working job. */
public class IFFormActivityWithPath extends IFFormActivity {
}
