package cn.lanvomex.storm;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
