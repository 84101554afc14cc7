/*
 * Shows the layout activity_new_gerenzhongxin full screen and adds no behavior of its own.
 */
package com.velrerel.wanba.ott.activity;

import android.os.Bundle;

import com.velrerel.wanba.ott.R;

public class NewGerenzhongxinActivity extends FullScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_gerenzhongxin);
    }
}
