package com.mitetia.si.edkserviceapp;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
