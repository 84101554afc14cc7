package com.velrerel.wanba.ott.app;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the AppCompat screens.
 */
public class BaseActivityCompat extends AppCompatActivity {

    /** The window's attached root view, where popups are shown. */
    public View getRootView() {
        return getWindow().getDecorView();
    }
}
