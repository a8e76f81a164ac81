package com.selrotia.dnfvideo;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
