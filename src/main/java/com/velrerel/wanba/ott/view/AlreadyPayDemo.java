/*
 * Shows one purchased program as a focusable tile from the already_pay_demo layout: a cover image,
 * a title, and a second image shown only while focused. One of the two setData overloads fills it,
 * either from a single ProgramInfo or from one entry of a Program list. Both load the cover
 * through the ResourceLoader singleton and set click and focus listeners on the inner
 * RelativeLayout. A click opens ShowBofangActivity with the program's data. Gaining focus scales
 * the tile up, shows the second image and plays the program's background music, and losing focus
 * reverses the scale and hides the image.
 */
package com.velrerel.wanba.ott.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.activity.ShowBofangActivity;
import com.velrerel.wanba.ott.api.ResourceLoader;
import com.velrerel.wanba.ott.api.impl.OttUserProgramsResult;
import com.velrerel.wanba.ott.data.Program;

import java.util.ArrayList;

public class AlreadyPayDemo extends RelativeLayout {

    /**
     * Inflates with attachToRoot true and caches the child views that setData fills. The Context
     * is kept for the ResourceLoader lookup and for starting the activity on click.
     */
    public AlreadyPayDemo(Context context) {
        super(context);
        this.context = context;
        attrs = attrs;
        LayoutInflater.from(context).inflate(R.layout.already_pay_demo, this, true);
        already_pay_relayout = (RelativeLayout) findViewById(R.id.already_pay_relayout);
        already_pay_iv1 = (ImageView) findViewById(R.id.already_pay_iv1);
        already_pay_iv2 = (ImageView) findViewById(R.id.already_pay_iv2);
        already_pay_tv1 = (TextView) findViewById(R.id.already_pay_tv1);
    }

    /**
     * Constructor used for XML inflation. It repeats the one-argument setup.
     */
    public AlreadyPayDemo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.already_pay_demo, this, true);
        already_pay_relayout = (RelativeLayout) findViewById(R.id.already_pay_relayout);
        already_pay_iv1 = (ImageView) findViewById(R.id.already_pay_iv1);
        already_pay_iv2 = (ImageView) findViewById(R.id.already_pay_iv2);
        already_pay_tv1 = (TextView) findViewById(R.id.already_pay_tv1);
    }

    private Context context;
    private RelativeLayout already_pay_relayout;
    private ImageView already_pay_iv1;
    private ImageView already_pay_iv2;
    /**
     * With net true, the view is brought to the front of its parent so its enlarged drawing is not
     * covered by siblings, and then bar_scale runs. With net false, bar_scale_in runs.
     * setFillAfter(true) keeps the view at the animation's last frame instead of snapping back
     * when it ends. getParent() must be non-null, so the view has to be attached.
     */
    public void image_fangda(View view, boolean net) {
        if (net) {
            view.getParent().bringChildToFront(view);
            Animation ani = AnimationUtils.loadAnimation(view.getContext(), R.anim.bar_scale);
            ani.setFillAfter(true);
            view.startAnimation(ani);
        } else {
            Animation ani = AnimationUtils.loadAnimation(view.getContext(), R.anim.bar_scale_in);
            ani.setFillAfter(true);
            view.startAnimation(ani);
        }
    }

    private TextView already_pay_tv1;

    /**
     * The list overload stores its chosen entry here, and its focus listener reads this field, so
     * music plays for whichever entry was set last.
     */
    private Program mPrograms = null;
    private ResourceLoader loader = null;
    private AttributeSet attrs;
    private OttUserProgramsResult.ProgramInfo programInfo = null;
    private boolean SHOUCANG = false;
    /**
     * Holds the rating from the last setData call. The ProgramInfo click handler reads this field
     * at click time and sends it as shuliang.
     */
    private int GESHU = 0;

    /**
     * Fills the tile from one ProgramInfo. A view keeps only one click listener and one focus
     * listener, so the listeners set here replace any set by an earlier call.
     */
    public void setData(final OttUserProgramsResult.ProgramInfo programInfo, final int num) {
        this.programInfo = programInfo;
        loader = ResourceLoader.getInstance(context);
        SHOUCANG = programInfo.isCollect;
        GESHU = programInfo.rating;
        already_pay_tv1.setText(programInfo.title);
        loader.loadCoverNormalForeground(programInfo.token, already_pay_iv1);
        already_pay_relayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, ShowBofangActivity.class);
                // isCollect and isPay are appended to an empty string, so they travel as String
                // extras such as "true" or "false", not as booleans.
                it.putExtra("media", programInfo.media)
                        .putExtra("token", programInfo.token)
                        .putExtra("title", programInfo.title)
                        .putExtra("contentCode", programInfo.contentCode)
                        .putExtra("categoryCode", programInfo.categoryCode)
                        .putExtra("shuliang", GESHU)
                        .putExtra("shoucang", programInfo.isCollect + "")
                        .putExtra("isPay", programInfo.isPay + "");
                context.startActivity(it);
            }
        });
        already_pay_relayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean net) {
                if (net) {
                    image_fangda(view, true);
                    already_pay_iv2.setVisibility(VISIBLE);
                    // The background music is keyed by the program's token, the same token used to
                    // load the cover.
                    loader.playBackgroundMusic(programInfo.token);
                } else {
                    image_fangda(view, false);
                    already_pay_iv2.setVisibility(GONE);
                }
            }
        });

    }

    /**
     * Fills the tile from programs.get(num), which throws IndexOutOfBoundsException if num is
     * outside the list. Title, rating and cover come from that entry.
     */
    public void setData(final ArrayList<Program> programs, final int num) {
        mPrograms = programs.get(num);
        loader = ResourceLoader.getInstance(context);
        SHOUCANG = mPrograms.isCollect;
        GESHU = mPrograms.rating;
        already_pay_tv1.setText(mPrograms.title);
        loader.loadCoverNormalForeground(mPrograms.token, already_pay_iv1);
        already_pay_relayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other overload, the click sends the whole list with num as current,
                // instead of single fields, plus a boolean is-pay set to true.
                Intent it = new Intent(context, ShowBofangActivity.class)
                        .putExtra("programs", programs)
                        .putExtra("current", num)
                        .putExtra("is-pay", true);
                context.startActivity(it);
            }
        });
        already_pay_relayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean net) {
                if (net) {
                    image_fangda(view, true);
                    already_pay_iv2.setVisibility(VISIBLE);
                    loader.playBackgroundMusic(mPrograms.token);
                } else {
                    image_fangda(view, false);
                    already_pay_iv2.setVisibility(GONE);
                }
            }
        });

    }
}
