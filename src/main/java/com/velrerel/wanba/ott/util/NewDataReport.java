package com.velrerel.wanba.ott.util;

import android.content.Context;

/**
 * Reports of the app's own start and exit, sent through DataReport's /app report.
 */
public class NewDataReport {
    public static final int APP_START = 0;
    public static final int APP_EXIT = 1;

    /** type APP_START sends action 1000, APP_EXIT 2000. */
    public static void AppRetreat(Context context, int type) {
        DataReport.AppRetreat(context, type == APP_START ? "1000" : "2000");
    }
}
