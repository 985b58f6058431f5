package com.example.client;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
