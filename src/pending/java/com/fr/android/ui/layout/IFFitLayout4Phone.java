package com.fr.android.ui.layout;

/** Compile-only placeholder until the form layouts come into the build (stage 4); not a working job. */
public class IFFitLayout4Phone extends IFFitLayout {
}
