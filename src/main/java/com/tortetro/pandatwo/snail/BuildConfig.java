package com.tortetro.pandatwo.snail;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
