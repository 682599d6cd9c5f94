package com.elsavan.motorcycle;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
