package com.fendenex.bitc;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
