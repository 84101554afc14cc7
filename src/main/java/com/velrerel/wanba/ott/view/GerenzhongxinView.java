/*
 * Shows one program from a list as a focusable tile inflated from gerenzhongxin_view: a cover
 * loaded by ResourceLoader into a rounded image, the title in a text view, and an image that takes
 * focus and clicks. The constructors only inflate and look up child views; setdata must be called
 * next to bind a program and attach the listeners, since loader and programInfo stay null until
 * then. Focus on that image scales the inner gerenzhongxinlayout by 1.1, shows an overlay image
 * and calls playBackgroundMusic with the program's token; losing focus scales back and hides the
 * overlay. A click starts ShowBofangActivity for a result, passing the whole list and the
 * position.
 */
package com.velrerel.wanba.ott.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.activity.ShowBofangActivity;
import com.velrerel.wanba.ott.api.ResourceLoader;
import com.velrerel.wanba.ott.data.Program;
import com.velrerel.wanba.ott.util.EncapsulationAnimator;

import java.util.ArrayList;

public class GerenzhongxinView extends FrameLayout {

    /**
     * Holds the application context, not the one given to the constructor; onClick uses it only to
     * build the Intent, while the passed Activity starts it.
     */
    Context context;
    private RoundedImageView gerenzhongxinview2;
    private ImageView gerenzhongxinview3;
    private TextView gerenzhongxinview4;
    private ImageView gerenzhongxinview5;
    FrameLayout view;
    private ResourceLoader loader = null;
    private Program programInfo = null;
    /**
     * Copied from the bound program's isCollect and rating each time setdata runs.
     */
    private boolean SHOUCANG = false;
    private int GESHU = 0;
    AttributeSet attrs;
    /**
     * Passed to startActivityForResult, so the calling Activity's onActivityResult receives this
     * code when the player returns.
     */
    private static final int REQUEST_CODE_PLAYER = 1001;

    public GerenzhongxinView(Context context) {
        super(context);
        this.context = context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.gerenzhongxin_view, this, true);
        gerenzhongxinview2= (RoundedImageView) findViewById(R.id.gerenzhongxinview2);
        gerenzhongxinview3= (ImageView) findViewById(R.id.gerenzhongxinview3);
        gerenzhongxinview4= (TextView) findViewById(R.id.gerenzhongxinview4);
        gerenzhongxinview5= (ImageView)findViewById(R.id.gerenzhongxinview5);
        view = (FrameLayout) findViewById(R.id.gerenzhongxinlayout);

    }

    public GerenzhongxinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context.getApplicationContext();
        this.attrs = attrs;
        LayoutInflater.from(context).inflate(R.layout.gerenzhongxin_view, this, true);
        gerenzhongxinview2= (RoundedImageView) findViewById(R.id.gerenzhongxinview2);
        gerenzhongxinview3= (ImageView) findViewById(R.id.gerenzhongxinview3);
        gerenzhongxinview4= (TextView) findViewById(R.id.gerenzhongxinview4);
        gerenzhongxinview5= (ImageView)findViewById(R.id.gerenzhongxinview5);
        view = (FrameLayout) findViewById(R.id.gerenzhongxinlayout);
    }


    /**
     * position must lie in 0..programs.size()-1, or get throws IndexOutOfBoundsException before
     * anything is bound. Calling this again rebinds the tile and replaces both listeners, which
     * capture this call's list, position and Activity.
     */
    public void setdata(final ArrayList<Program> programs, final int position, final Activity act){
        programInfo = programs.get(position);
        loader = ResourceLoader.getInstance(context);
        loader.loadCoverNormalForeground(programInfo.token,gerenzhongxinview2);
        SHOUCANG = programInfo.isCollect;
        GESHU = programInfo.rating;

        gerenzhongxinview4.setText(programInfo.title);
        gerenzhongxinview3.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Scales the inner layout found by id, not this FrameLayout.
                    EncapsulationAnimator.enlargeAnimator(view, 1.1f);
                    gerenzhongxinview5.setVisibility(VISIBLE);
                    loader.playBackgroundMusic(programInfo.token);
                } else {
                    EncapsulationAnimator.narrowAnimator(view, 1.1f);
                    gerenzhongxinview5.setVisibility(GONE);
                }
            }
        });
        gerenzhongxinview3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An ArrayList goes through putExtra(String, Serializable), so every Program in it
                // has to be serializable for the Intent to be delivered.
                Intent it = new Intent(context, ShowBofangActivity.class)
                        .putExtra("programs", programs)
                        .putExtra("current", position);
                act.startActivityForResult(it, REQUEST_CODE_PLAYER);
            }
        });
    }
}
