package com.valdanor.tracker.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
