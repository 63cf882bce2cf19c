package com.linecorp.linesnapmovie;

public final class AppPreferenceKeys {

    /**
     * These are preference key names; renaming one hides values saved under the old name.
     */
    public static String firstUseKey = "isFirstUse";

    public static String firstStartKey = "isFirstStart";

    /**
     * Picks the China variants (Youku videos, the China share set). Mutable static flag kept in
     * memory only; it resets each time the process starts.
     */
    public static boolean chinaRegion = false;
}
