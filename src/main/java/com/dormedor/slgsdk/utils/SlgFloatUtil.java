package com.dormedor.slgsdk.utils;

public class SlgFloatUtil {

    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True for a tap that comes within MIN_CLICK_INTERVAL ms of the one before it.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
