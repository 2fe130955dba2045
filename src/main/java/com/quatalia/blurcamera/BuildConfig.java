package com.quatalia.blurcamera;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
