package com.bm.pds;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
