package ch.elrevio.groupemattei;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
