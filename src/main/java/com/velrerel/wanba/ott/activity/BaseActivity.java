/*
 * Base activity that adds no behaviour of its own; onCreate only defers to FragmentActivity.
 */
package com.velrerel.wanba.ott.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
