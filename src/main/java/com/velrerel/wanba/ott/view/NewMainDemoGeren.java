/*
 * Card view for one program. It inflates a fixed layout, and one of the two setData overloads
 * binds it to either a ProgramInfo or an entry of a Program list. setData loads the title and
 * cover, then installs three listeners. A click on the card starts ShowBofangActivity with the
 * program's extras, and a click on the iv3 image enqueues an uncollect request. Focus on the card
 * scales it, shows iv2 and plays the program's background music. Until setData runs, the only
 * active behavior is the iv3 focus scaling set up in the constructors, and the static pindao_num
 * is shared by every card.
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
import android.widget.Toast;

import com.velrerel.kit.net.DefaultRequest;
import com.velrerel.kit.net.DefaultResponse;
import com.velrerel.kit.net.NetworkException;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.activity.GerenzhongxinActivity;
import com.velrerel.wanba.ott.activity.MainActivity;
import com.velrerel.wanba.ott.activity.ShowBofangActivity;
import com.velrerel.wanba.ott.api.OttHttpClient;
import com.velrerel.wanba.ott.api.OttResponse;
import com.velrerel.wanba.ott.api.ResourceLoader;
import com.velrerel.wanba.ott.api.impl.OttProgramUncollectBuilder;
import com.velrerel.wanba.ott.api.impl.OttProgramUncollectResult;
import com.velrerel.wanba.ott.api.impl.OttUserProgramsResult;
import com.velrerel.wanba.ott.data.Program;
import com.velrerel.wanba.ott.util.Product;

import java.util.ArrayList;

public class NewMainDemoGeren extends RelativeLayout {
    private Context context;
    private AttributeSet attrs;
    private RelativeLayout new_main_geren_relayout;
    private ImageView new_main_geren_iv1; //封面
    private ImageView new_main_geren_iv2; //正在播放
    private ImageView new_main_geren_iv3; //收藏图片
    private TextView new_main_geren_tv1;
    private TextView new_main_geren_tv2;
    /**
     * Set only by the ProgramInfo overload of setData, while the Program-list overload sets
     * mProgram instead, so each stays null unless its own overload ran.
     */
    private OttUserProgramsResult.ProgramInfo programInfo = null;
    private Program mProgram = null;
    /**
     * Fetched in setData before the focus listener that reads it is registered, so that listener
     * never sees it null.
     */
    private ResourceLoader loader = null;
    /**
     * Static, so one value is shared by every card: it stays -1 until a card bound through the
     * ProgramInfo overload is clicked, then holds the num passed to that card's setData.
     */
    public static int pindao_num = -1;
    /**
     * Copied from isCollect in setData and set to false by a successful uncollect on this card.
     */
    private boolean SHOUCANG = false;
    /**
     * Copied from rating in setData and sent as the shuliang extra by the ProgramInfo click
     * listener.
     */
    private int GESHU = 0;


    /**
     * Constructor for creating the card in code; attrs stays null here.
     */
    public NewMainDemoGeren(final Context context) {
        super(context);
        this.context = context;
        // attachToRoot is true, so the layout's views become children of this card and the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.new_main_geren_demo, this, true);

        new_main_geren_relayout = (RelativeLayout) this.findViewById(R.id.new_main_geren_relayout);
        new_main_geren_iv1 = (ImageView) this.findViewById(R.id.new_main_geren_iv1);
        new_main_geren_iv2 = (ImageView) this.findViewById(R.id.new_main_geren_iv2);
        new_main_geren_iv3 = (ImageView) this.findViewById(R.id.new_main_geren_iv3);
        new_main_geren_tv1 = (TextView) this.findViewById(R.id.new_main_geren_tv1);
        new_main_geren_tv2 = (TextView) this.findViewById(R.id.new_main_geren_tv2);

        // The iv3 image and tv2 scale together, so both grow when iv3 gains focus and shrink back
        // when it loses it.
        new_main_geren_iv3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    image_fangda(v, true);
                    image_fangda(new_main_geren_tv2, true);
                } else {
                    image_fangda(v, false);
                    image_fangda(new_main_geren_tv2,false);
                }
            }
        });

    }

    /**
     * Constructor used when the card is inflated from XML; it repeats the one-argument setup and
     * also keeps attrs.
     */
    public NewMainDemoGeren(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        LayoutInflater.from(context).inflate(R.layout.new_main_geren_demo, this, true);

        new_main_geren_relayout = (RelativeLayout) this.findViewById(R.id.new_main_geren_relayout);
        new_main_geren_iv1 = (ImageView) this.findViewById(R.id.new_main_geren_iv1);
        new_main_geren_iv2 = (ImageView) this.findViewById(R.id.new_main_geren_iv2);
        new_main_geren_iv3 = (ImageView) this.findViewById(R.id.new_main_geren_iv3);
        new_main_geren_tv1 = (TextView) this.findViewById(R.id.new_main_geren_tv1);
        new_main_geren_tv2 = (TextView) this.findViewById(R.id.new_main_geren_tv2);

        new_main_geren_iv3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    image_fangda(v, true);
                    image_fangda(new_main_geren_tv2, true);
                } else {
                    image_fangda(v, false);
                    image_fangda(new_main_geren_tv2,false);
                }
            }
        });
    }

    /**
     * Plays bar_scale when focused and bar_scale_in otherwise, loading a new Animation object on
     * every call.
     */
    public void image_fangda(View v, boolean isFocus) {
        if (isFocus) {
            Animation ani = AnimationUtils.loadAnimation(v.getContext(), R.anim.bar_scale);
            // setFillAfter keeps the end transform after the animation stops, so the view stays
            // scaled until the opposite animation runs.
            ani.setFillAfter(true);
            v.startAnimation(ani);
        } else {
            Animation ani = AnimationUtils.loadAnimation(v.getContext(), R.anim.bar_scale_in);
            ani.setFillAfter(true);
            v.startAnimation(ani);
        }
    }


    /**
     * programInfo must not be null, since its fields are read at once. Calling setData again
     * replaces all three listeners, because each setter keeps only the latest listener.
     */
    public void setData(final OttUserProgramsResult.ProgramInfo programInfo, final int num) {
        this.programInfo = programInfo;
        loader = ResourceLoader.getInstance(context);
        SHOUCANG = programInfo.isCollect;
        GESHU = programInfo.rating;

        new_main_geren_tv1.setText(programInfo.title);

        loader.loadCoverNormalForeground(programInfo.token, new_main_geren_iv1);

        new_main_geren_relayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, ShowBofangActivity.class);
                it.putExtra("media", programInfo.media);
                it.putExtra("token", programInfo.token);
                it.putExtra("title", programInfo.title);
                it.putExtra("contentCode", programInfo.contentCode);
                it.putExtra("categoryCode", programInfo.categoryCode);
                it.putExtra("shuliang", GESHU);
                // isCollect and isPay are sent as the strings "true" or "false", not as booleans.
                // The extra takes SHOUCANG, so it follows an uncollect on this card.
                it.putExtra("shoucang", SHOUCANG + "");
                it.putExtra("isPay", programInfo.isPay + "");

                // Written just before the activity starts, so the static value names the card that
                // started it.
                pindao_num = num;

                context.startActivity(it);
            }
        });

        new_main_geren_iv3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new client and request are built on each click, so repeated clicks each
                // enqueue their own uncollect request.
                OttHttpClient ottHttpClient = new OttHttpClient(context);
                OttProgramUncollectBuilder ottProgramCollectBuilder = new OttProgramUncollectBuilder(programInfo.token);
                // Product.stb is read at click time, not when setData ran.
                ottProgramCollectBuilder.stb(Product.stb);

                ottHttpClient.enqueue(ottProgramCollectBuilder.create(), new DefaultResponse.OnResponseListener() {
                    @Override
                    public void onResponse(DefaultResponse response) {
                        // Both casts assume the client returns an OttResponse wrapping an
                        // OttProgramUncollectResult; any other type throws ClassCastException
                        // here.
                        OttResponse ottResponse = (OttResponse) response;
                        OttProgramUncollectResult ottProgramCollectResult = (OttProgramUncollectResult) ottResponse.result();
                        if (ottProgramCollectResult.isOk()) {
                            Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                            SHOUCANG = false;
                            // The refresh and the GEREN_SHOUCANG flag happen only when
                            // MainActivity.IS_GEREN is set and the static GerenzhongxinActivity
                            // instance exists; otherwise only SHOUCANG changes.
                            if (MainActivity.IS_GEREN && GerenzhongxinActivity.gerenzhongxinActivity != null) {
                                GerenzhongxinActivity.gerenzhongxinActivity.shuaixn();
                                MainActivity.GEREN_SHOUCANG = true;
                            }
                        } else {
                            Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // On network failure SHOUCANG keeps its value.
                    @Override
                    public void onFailure(DefaultRequest request, NetworkException e) {
                        Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

        // Focus listener on the whole card; on focus loss it only scales back and hides iv2.
        new_main_geren_relayout.setOnFocusChangeListener(new OnFocusChangeListener() {


            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    image_fangda(v, true);
                    new_main_geren_iv2.setVisibility(VISIBLE);
                    loader.playBackgroundMusic(programInfo.token);
                } else {
                    image_fangda(v, false);
                    new_main_geren_iv2.setVisibility(GONE);
                }
            }
        });


    }

    /**
     * Binds the card to programs.get(num), so programs must not be null and num must lie in
     * 0..size-1, or get throws IndexOutOfBoundsException. Example: with three programs and num 2,
     * the card shows the third one.
     */
    public void setData(final ArrayList<Program> programs, final int num) {
        mProgram = programs.get(num);

        loader = ResourceLoader.getInstance(context);
        SHOUCANG = mProgram.isCollect;
        GESHU = mProgram.rating;

        new_main_geren_tv1.setText(mProgram.title);

        loader.loadCoverNormalForeground(mProgram.token, new_main_geren_iv1);

        new_main_geren_relayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole list and the index rather than single fields, and sets is-pay
                // to true for every card; pindao_num is not written on this path.
                Intent it = new Intent(context, ShowBofangActivity.class).
                        putExtra("programs", programs).
                        putExtra("current", num).
                        putExtra("is-pay", true);
                context.startActivity(it);
            }
        });

        // Same uncollect flow as the ProgramInfo overload, keyed by mProgram.token instead.
        new_main_geren_iv3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OttHttpClient ottHttpClient = new OttHttpClient(context);
                OttProgramUncollectBuilder ottProgramCollectBuilder = new OttProgramUncollectBuilder(mProgram.token);
                ottProgramCollectBuilder.stb(Product.stb);

                ottHttpClient.enqueue(ottProgramCollectBuilder.create(), new DefaultResponse.OnResponseListener() {
                    @Override
                    public void onResponse(DefaultResponse response) {
                        OttResponse ottResponse = (OttResponse) response;
                        OttProgramUncollectResult ottProgramCollectResult = (OttProgramUncollectResult) ottResponse.result();
                        if (ottProgramCollectResult.isOk()) {
                            Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                            SHOUCANG = false;
                            if (MainActivity.IS_GEREN && GerenzhongxinActivity.gerenzhongxinActivity != null) {
                                GerenzhongxinActivity.gerenzhongxinActivity.shuaixn();
                                MainActivity.GEREN_SHOUCANG = true;
                            }
                        } else {
                            Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(DefaultRequest request, NetworkException e) {
                        Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        new_main_geren_relayout.setOnFocusChangeListener(new OnFocusChangeListener() {


            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    image_fangda(v, true);
                    new_main_geren_iv2.setVisibility(VISIBLE);
                    loader.playBackgroundMusic(mProgram.token);
                } else {
                    image_fangda(v, false);
                    new_main_geren_iv2.setVisibility(GONE);
                }
            }
        });


    }


}
