package cn.brirovia.lovesalarm;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
