package com.ixvonor.ballsVSblobs;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
