package com.velrerel.wanba.ott.activity;

import android.widget.ScrollView;

/**
 * The shared state of the older main screen that the personal centre and the program tiles
 * still read and write. The screen itself is gone: scrollView stays null and setjiantou has no
 * arrows to move.
 */
public class MainActivity {
    public static boolean IS_GEREN = false;
    public static boolean GEREN_SHOUCANG = false;
    public static boolean IS_UP = false;
    public static ScrollView scrollView = null;
    public static int yema_change = 0;
    public static int yema_changepay = 0;

    public static void setjiantou(int yema) {
    }
}
