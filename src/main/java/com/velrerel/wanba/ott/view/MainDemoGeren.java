/*
 * A program tile for a TV grid that binds one OttUserProgramsResult.ProgramInfo to the inflated
 * main_demo layout and drives its focus, collect and playback behaviour. setData or setData2 must
 * be called first: they load the cover images through ResourceLoader, show or hide the lock
 * overlay, draw the rating icons, pick the toggle icon from SHOUCANG, and attach every listener.
 * The focus listeners call image_fangda, image_fangda2, shoucang_fangda or suo_fangda to scale
 * views, fade the collect panel in and out, and start the program's background music. Clicking the
 * toggle sends a collect or uncollect request. Clicking the cover opens ShowBofangActivity and
 * records the tile index in the static pindao_num, which is shared by all tiles.
 */
package com.velrerel.wanba.ott.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.velrerel.wanba.ott.api.impl.OttProgramCollectBuilder;
import com.velrerel.wanba.ott.api.impl.OttProgramCollectResult;
import com.velrerel.wanba.ott.api.impl.OttProgramUncollectBuilder;
import com.velrerel.wanba.ott.api.impl.OttProgramUncollectResult;
import com.velrerel.wanba.ott.api.impl.OttUserProgramsResult;
import com.velrerel.wanba.ott.util.Product;

/**
 * The lock state is kept only as the visibility of main_suo_iv, which setData sets from isUnlock;
 * the focus and click listeners read that visibility rather than the ProgramInfo.
 */
public class MainDemoGeren extends RelativeLayout {
    private RelativeLayout main_demo_tupian_relayout;

    private ImageView main_demo_iv_bg;
    private ImageView main_demo_iv_guangyun;
    private TextView main_demo_tv;
    private ImageView main_demo_iv_zhezhao;
    private ImageView main_suo_iv;
    private ImageView main_suo_bg;
    private RelativeLayout shoucang_relayout;
    private ImageView shoucang_bg;
    private ImageView shoucang_iv;
    private LinearLayout main_demo_linout;
    private TextView main_xing_tv;
    private ImageView xingxing_iv1, xingxing_iv2, xingxing_iv3;
    boolean IS_FOUCS = false;
    private AttributeSet attrs;
    /**
     * Mirrors programInfo.isCollect at bind time and is flipped only after a successful collect or
     * uncollect response; it decides which request the toggle sends and which icon shoucang_bg
     * shows.
     */
    private boolean SHOUCANG = false;
    /**
     * Set by setData and read later by listeners and by image_fangda's animation-end callback, so
     * those must not run before a bind.
     */
    private OttUserProgramsResult.ProgramInfo programInfo = null;
    private Context context;
    /**
     * The shared ResourceLoader instance fetched in setData; the music checks inside the listeners
     * use this field.
     */
    private ResourceLoader loader = null;
    /**
     * Rating copied from programInfo.rating and forwarded to the player as the "shuliang" extra.
     */
    private int GESHU = 0;

    /**
     * Index of the tile last opened, shared across all tiles; -1 until a cover is clicked, so no
     * tile matches it at first.
     */
    public static int pindao_num = -1;

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this tile and
     * findViewById can resolve them. It must run before the lookups.
     */
    public MainDemoGeren(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.main_demo, this, true);

        main_demo_tupian_relayout = (RelativeLayout) findViewById(R.id.main_demo_tupian_relayout);

        main_demo_iv_bg = (ImageView) findViewById(R.id.main_demo_iv_bg);
        main_demo_iv_guangyun = (ImageView) findViewById(R.id.main_demo_iv_guangyun);
        shoucang_relayout = (RelativeLayout) findViewById(R.id.shoucang_relayout);
        shoucang_bg = (ImageView) findViewById(R.id.shoucang_bg);
        shoucang_iv = (ImageView) findViewById(R.id.shoucang_iv);
        main_demo_tv = (TextView) findViewById(R.id.main_demo_tv);
        main_demo_iv_zhezhao = (ImageView) findViewById(R.id.main_demo_iv_zhezhao);
        main_suo_iv = (ImageView) findViewById(R.id.main_suo_iv);
        main_suo_bg = (ImageView) findViewById(R.id.main_suo_bg);
        xingxing_iv1 = (ImageView) findViewById(R.id.xingxing_iv1);
        xingxing_iv2 = (ImageView) findViewById(R.id.xingxing_iv2);
        xingxing_iv3 = (ImageView) findViewById(R.id.xingxing_iv3);
        main_demo_linout = (LinearLayout) findViewById(R.id.main_demo_linout);
        main_xing_tv = (TextView) findViewById(R.id.main_xing_tv);

    }

    /**
     * Constructor used when the tile is declared in XML; it does the same inflation and lookups as
     * the single-argument one.
     */
    public MainDemoGeren(Context context,
                         AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        LayoutInflater.from(context).inflate(R.layout.main_demo, this, true);

        main_demo_tupian_relayout = (RelativeLayout) findViewById(R.id.main_demo_tupian_relayout);

        main_demo_iv_bg = (ImageView) findViewById(R.id.main_demo_iv_bg);
        main_demo_iv_guangyun = (ImageView) findViewById(R.id.main_demo_iv_guangyun);
        shoucang_relayout = (RelativeLayout) findViewById(R.id.shoucang_relayout);
        shoucang_bg = (ImageView) findViewById(R.id.shoucang_bg);
        shoucang_iv = (ImageView) findViewById(R.id.shoucang_iv);
        main_demo_tv = (TextView) findViewById(R.id.main_demo_tv);
        main_demo_iv_zhezhao = (ImageView) findViewById(R.id.main_demo_iv_zhezhao);
        main_suo_iv = (ImageView) findViewById(R.id.main_suo_iv);
        main_suo_bg = (ImageView) findViewById(R.id.main_suo_bg);
        xingxing_iv1 = (ImageView) findViewById(R.id.xingxing_iv1);
        xingxing_iv2 = (ImageView) findViewById(R.id.xingxing_iv2);
        xingxing_iv3 = (ImageView) findViewById(R.id.xingxing_iv3);
        main_demo_linout = (LinearLayout) findViewById(R.id.main_demo_linout);
        main_xing_tv = (TextView) findViewById(R.id.main_xing_tv);

    }

    /**
     * Binds one program to the tile at grid position num and replaces every listener, so rebinding
     * a recycled tile discards the previous program's handlers.
     */
    public void setData(final OttUserProgramsResult.ProgramInfo programInfo, final int num) {
        this.programInfo = programInfo;
        loader = ResourceLoader.getInstance(context);
        // Preloads the focused foreground into main_demo_iv_guangyun; the view is hidden just
        // below and shown only when an unlocked tile gains focus.
        loader.loadCoverFocusedForeground(programInfo.token, main_demo_iv_guangyun);

        SHOUCANG = programInfo.isCollect;
        GESHU = programInfo.rating;
        xingxinggeshu(programInfo.rating);
        // The label is derived from the position, not the rating: for example num 7 gives (7 - 5)
        // * 3 = 6, and num 0 gives -15.
        main_xing_tv.setText((num - 5) * 3 + "");

        main_demo_iv_guangyun.setVisibility(GONE);

        // Unlocked tiles hide the lock icon, its background and main_demo_linout; locked tiles
        // show all three, and that visibility later blocks playback.
        if (programInfo.isUnlock) {
            main_suo_iv.setVisibility(GONE);
            main_demo_linout.setVisibility(GONE);
            main_suo_bg.setVisibility(GONE);
        } else {
            main_demo_iv_guangyun.setVisibility(GONE);
            main_suo_iv.setVisibility(VISIBLE);
            main_demo_linout.setVisibility(VISIBLE);
            main_suo_bg.setVisibility(VISIBLE);
        }

        Log.e("is_shoucang", SHOUCANG + "");
        // At rest the _qian variant of the toggle icon is used; the focus listener switches to the
        // unsuffixed one.
        if (SHOUCANG) {
            shoucang_bg.setImageResource(R.drawable.quxiaoshoucang_qian);
        } else {
            shoucang_bg.setImageResource(R.drawable.shoucang_qian);
        }

        // The tile whose index matches the last opened position shows the guangyun drawable
        // instead of its cover, unless MainActivity.GEREN_SHOUCANG is set. For example, after tile
        // 4 is clicked, pindao_num is 4 and a rebind of tile 4 takes the first branch.
        if (num == pindao_num && !MainActivity.GEREN_SHOUCANG) {
            main_demo_iv_bg.setImageResource(R.drawable.guangyun);
        } else {
            loader.loadCoverNormalForeground(programInfo.token, main_demo_iv_bg);
        }
        main_demo_tv.setText(programInfo.title);

        // On gaining focus, an unlocked tile scales up, swaps its cover for guangyun centred,
        // reveals and scales the focused foreground and fades in the collect panel. A locked tile
        // only scales. In both cases the program's music starts if it is not already playing.
        main_demo_iv_bg.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (main_suo_iv.getVisibility() == View.GONE) {
                        MainDemoGeren.this.image_fangda(main_demo_tupian_relayout, hasFocus);
                        main_demo_iv_bg.setImageResource(R.drawable.guangyun);
                        main_demo_iv_bg.setScaleType(ImageView.ScaleType.CENTER);
                        main_demo_iv_guangyun.setVisibility(View.VISIBLE);
                        image_fangda2(main_demo_iv_guangyun, hasFocus);
                        // The mask and title are raised again because image_fangda2 has just
                        // brought the guangyun image to the front of the same parent.
                        main_demo_iv_zhezhao.bringToFront();
                        main_demo_tv.bringToFront();

                        // This local loader exists only inside this branch; the music check
                        // further down uses the field.
                        ResourceLoader loader = ResourceLoader.getInstance(context);
                        loader.loadCoverFocusedForeground(programInfo.token, main_demo_iv_guangyun);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                        alphaAnimation.setDuration(500);
                        // setAnimation attaches the fade-in without starting it at once; the panel
                        // is made visible in the same step so the fade is drawn.
                        shoucang_relayout.setAnimation(alphaAnimation);
                        shoucang_relayout.setVisibility(View.VISIBLE);
                    } else {
                        suo_fangda(main_demo_tupian_relayout, hasFocus);
                    }
                    if (!loader.isBackgroundMusicPlaying(programInfo.token)) {
                        loader.playBackgroundMusic(programInfo.token);
                    }
                } else {
                    // On losing focus, unlocked tiles run the shrink animations, whose end
                    // callbacks restore the normal cover and clear the foreground image.
                    if (main_suo_iv.getVisibility() == View.GONE) {
                        MainDemoGeren.this.image_fangda(main_demo_tupian_relayout, hasFocus);
                        image_fangda2(main_demo_iv_guangyun, hasFocus);
                        main_demo_iv_zhezhao.setPadding(0, 0, 0, 0);
                    } else {
                        suo_fangda(main_demo_tupian_relayout, hasFocus);
                    }
                }
            }
        });

        // Focus on the toggle scales the collect panel and swaps shoucang_bg between its
        // unsuffixed (focused) and _qian (unfocused) drawables, chosen by SHOUCANG. Focus also
        // starts the music if it is not already playing.
        shoucang_iv.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                shoucang_fangda(shoucang_relayout, hasFocus);
                if (hasFocus) {

                    if (!loader.isBackgroundMusicPlaying(programInfo.token)) {
                        Log.e("nangezhenshuai", loader.isBackgroundMusicPlaying(programInfo.token) + "");
                        loader.playBackgroundMusic(programInfo.token);
                    }

                    IS_FOUCS = true;
                    if (SHOUCANG) {
                        shoucang_bg.setImageResource(R.drawable.quxiaoshoucang);
                    } else {
                        shoucang_bg.setImageResource(R.drawable.shoucang);
                    }
                } else {
                    if (SHOUCANG) {
                        shoucang_bg.setImageResource(R.drawable.quxiaoshoucang_qian);
                    } else {
                        shoucang_bg.setImageResource(R.drawable.shoucang_qian);
                    }
                }
            }
        });
        // The request type follows SHOUCANG: true sends an uncollect request, false sends a
        // collect request. Both are tagged with Product.stb and enqueued asynchronously. Local
        // state changes only when the response's result reports isOk.
        shoucang_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SHOUCANG) {
                    OttHttpClient ottHttpClient = new OttHttpClient(context);
                    OttProgramUncollectBuilder ottProgramCollectBuilder = new OttProgramUncollectBuilder(programInfo.token);
                    ottProgramCollectBuilder.stb(Product.stb);
                    ottHttpClient.enqueue(ottProgramCollectBuilder.create(),
                            new DefaultResponse.OnResponseListener() {

                                @Override
                                public void onResponse(DefaultResponse response) {
                                    // The cast assumes this client always returns OttResponse and
                                    // an OttProgramUncollectResult for this request.
                                    OttResponse ottResponse = (OttResponse) response;
                                    OttProgramUncollectResult ottProgramCollectResult = (OttProgramUncollectResult) ottResponse.result();
                                    if (ottProgramCollectResult.isOk()) {
                                        Toast.makeText(context, "取消收藏成功",
                                                Toast.LENGTH_SHORT).show();
                                        SHOUCANG = false;
                                        // The unsuffixed drawable is used because the toggle still
                                        // holds focus right after being clicked.
                                        shoucang_bg.setImageResource(R.drawable.shoucang);
                                        // When MainActivity.IS_GEREN is set and a
                                        // GerenzhongxinActivity instance is live, that screen's
                                        // shuaixn() is called and GEREN_SHOUCANG is set. Setting
                                        // that flag stops the placeholder substitution on the next
                                        // bind.
                                        if (MainActivity.IS_GEREN && GerenzhongxinActivity.gerenzhongxinActivity != null) {
                                            GerenzhongxinActivity.gerenzhongxinActivity.shuaixn();
                                            MainActivity.GEREN_SHOUCANG = true;
                                        }
                                    } else {
                                        Toast.makeText(context, "取消收藏失败",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(DefaultRequest request, NetworkException e) {

                                }
                            });
                } else {
                    // The collect path mirrors the uncollect one, but it does not touch
                    // GerenzhongxinActivity or GEREN_SHOUCANG.
                    OttHttpClient ottHttpClient = new OttHttpClient(context);
                    OttProgramCollectBuilder ottProgramCollectBuilder = new OttProgramCollectBuilder(programInfo.token);
                    ottProgramCollectBuilder.stb(Product.stb);
                    ottHttpClient.enqueue(ottProgramCollectBuilder.create(),
                            new DefaultResponse.OnResponseListener() {

                                @Override
                                public void onResponse(DefaultResponse response) {
                                    OttResponse ottResponse = (OttResponse) response;
                                    OttProgramCollectResult ottProgramCollectResult = (OttProgramCollectResult) ottResponse.result();

                                    if (ottProgramCollectResult.isOk()) {
                                        Toast.makeText(context, "收藏成功",
                                                Toast.LENGTH_SHORT).show();
                                        SHOUCANG = true;
                                        shoucang_bg.setImageResource(R.drawable.quxiaoshoucang);
                                    } else {
                                        Toast.makeText(context, "收藏失败",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(DefaultRequest request, NetworkException e) {

                                }
                            });
                }
            }
        });

        // Clicking a locked tile (lock icon visible) only shows a toast. Clicking an unlocked one
        // starts ShowBofangActivity with the program's fields as extras.
        main_demo_iv_bg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (main_suo_iv.getVisibility() == View.VISIBLE) {
                    Toast.makeText(context, "未解锁", Toast.LENGTH_SHORT).show();
                } else {
                    Intent it = new Intent(context, ShowBofangActivity.class);
                    it.putExtra("media", programInfo.media);
                    it.putExtra("token", programInfo.token);
                    it.putExtra("title", programInfo.title);
                    it.putExtra("contentCode", programInfo.contentCode);
                    it.putExtra("categoryCode", programInfo.categoryCode);
                    //增加评分数量
                    it.putExtra("shuliang", GESHU);
                    //是否收藏
                    it.putExtra("shoucang", SHOUCANG + "");
                    // Both this extra and "shoucang" are sent as the strings "true" or "false",
                    // not as booleans, so the receiver must parse text.
                    it.putExtra("isPay", programInfo.isPay + "");
                    // Recorded before starting the player so that rebinding the grid afterwards
                    // marks this position in setData.
                    pindao_num = num;
                    context.startActivity(it);
                }
            }
        });
    }

    /**
     * Same wiring as setData, except that the guangyun substitution is tied to position 0 rather
     * than to pindao_num. Clicking still records pindao_num, but this bind never compares against
     * it.
     */
    public void setData2(final OttUserProgramsResult.ProgramInfo programInfo, final int num) {
        this.programInfo = programInfo;
        loader = ResourceLoader.getInstance(context);
        loader.loadCoverFocusedForeground(programInfo.token, main_demo_iv_guangyun);

        SHOUCANG = programInfo.isCollect;
        GESHU = programInfo.rating;
        xingxinggeshu(programInfo.rating);
        main_xing_tv.setText((num - 5) * 3 + "");

        main_demo_iv_guangyun.setVisibility(GONE);

        if (programInfo.isUnlock) {
            main_suo_iv.setVisibility(GONE);
            main_demo_linout.setVisibility(GONE);
            main_suo_bg.setVisibility(GONE);
        } else {
            main_demo_iv_guangyun.setVisibility(GONE);
            main_suo_iv.setVisibility(VISIBLE);
            main_demo_linout.setVisibility(VISIBLE);
            main_suo_bg.setVisibility(VISIBLE);
        }

        Log.e("is_shoucang", SHOUCANG + "");
        if (SHOUCANG) {
            shoucang_bg.setImageResource(R.drawable.quxiaoshoucang_qian);
        } else {
            shoucang_bg.setImageResource(R.drawable.shoucang_qian);
        }

        // With this test, only the first tile shows guangyun, and only while
        // MainActivity.GEREN_SHOUCANG is false.
        if (num == 0 && !MainActivity.GEREN_SHOUCANG) {
            main_demo_iv_bg.setImageResource(R.drawable.guangyun);
        } else {
            loader.loadCoverNormalForeground(programInfo.token, main_demo_iv_bg);
        }
        main_demo_tv.setText(programInfo.title);

        main_demo_iv_bg.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (main_suo_iv.getVisibility() == View.GONE) {
                        MainDemoGeren.this.image_fangda(main_demo_tupian_relayout, hasFocus);
                        main_demo_iv_bg.setImageResource(R.drawable.guangyun);
                        main_demo_iv_bg.setScaleType(ImageView.ScaleType.CENTER);
                        main_demo_iv_guangyun.setVisibility(View.VISIBLE);
                        image_fangda2(main_demo_iv_guangyun, hasFocus);
                        main_demo_iv_zhezhao.bringToFront();
                        main_demo_tv.bringToFront();

                        ResourceLoader loader = ResourceLoader.getInstance(context);
                        loader.loadCoverFocusedForeground(programInfo.token, main_demo_iv_guangyun);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                        alphaAnimation.setDuration(500);
                        shoucang_relayout.setAnimation(alphaAnimation);
                        shoucang_relayout.setVisibility(View.VISIBLE);
                    } else {
                        suo_fangda(main_demo_tupian_relayout, hasFocus);
                    }
                    if (!loader.isBackgroundMusicPlaying(programInfo.token)) {
                        loader.playBackgroundMusic(programInfo.token);
                    }
                } else {
                    if (main_suo_iv.getVisibility() == View.GONE) {
                        MainDemoGeren.this.image_fangda(main_demo_tupian_relayout, hasFocus);
                        image_fangda2(main_demo_iv_guangyun, hasFocus);
                        main_demo_iv_zhezhao.setPadding(0, 0, 0, 0);
                    } else {
                        suo_fangda(main_demo_tupian_relayout, hasFocus);
                    }
                }
            }
        });

        shoucang_iv.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                shoucang_fangda(shoucang_relayout, hasFocus);
                if (hasFocus) {

                    if (!loader.isBackgroundMusicPlaying(programInfo.token)) {
                        Log.e("nangezhenshuai", loader.isBackgroundMusicPlaying(programInfo.token) + "");
                        loader.playBackgroundMusic(programInfo.token);
                    }

                    IS_FOUCS = true;
                    if (SHOUCANG) {
                        shoucang_bg.setImageResource(R.drawable.quxiaoshoucang);
                    } else {
                        shoucang_bg.setImageResource(R.drawable.shoucang);
                    }
                } else {
                    if (SHOUCANG) {
                        shoucang_bg.setImageResource(R.drawable.quxiaoshoucang_qian);
                    } else {
                        shoucang_bg.setImageResource(R.drawable.shoucang_qian);
                    }
                }
            }
        });
        shoucang_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SHOUCANG) {
                    OttHttpClient ottHttpClient = new OttHttpClient(context);
                    OttProgramUncollectBuilder ottProgramCollectBuilder = new OttProgramUncollectBuilder(programInfo.token);
                    ottProgramCollectBuilder.stb(Product.stb);
                    ottHttpClient.enqueue(ottProgramCollectBuilder.create(),
                            new DefaultResponse.OnResponseListener() {

                                @Override
                                public void onResponse(DefaultResponse response) {
                                    OttResponse ottResponse = (OttResponse) response;
                                    OttProgramUncollectResult ottProgramCollectResult = (OttProgramUncollectResult) ottResponse.result();
                                    if (ottProgramCollectResult.isOk()) {
                                        Toast.makeText(context, "取消收藏成功",
                                                Toast.LENGTH_SHORT).show();
                                        SHOUCANG = false;
                                        shoucang_bg.setImageResource(R.drawable.shoucang);
                                        if (MainActivity.IS_GEREN && GerenzhongxinActivity.gerenzhongxinActivity != null) {
                                            GerenzhongxinActivity.gerenzhongxinActivity.shuaixn();
                                            MainActivity.GEREN_SHOUCANG = true;
                                        }
                                    } else {
                                        Toast.makeText(context, "取消收藏失败",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(DefaultRequest request, NetworkException e) {

                                }
                            });
                } else {
                    OttHttpClient ottHttpClient = new OttHttpClient(context);
                    OttProgramCollectBuilder ottProgramCollectBuilder = new OttProgramCollectBuilder(programInfo.token);
                    ottProgramCollectBuilder.stb(Product.stb);
                    ottHttpClient.enqueue(ottProgramCollectBuilder.create(),
                            new DefaultResponse.OnResponseListener() {

                                @Override
                                public void onResponse(DefaultResponse response) {
                                    OttResponse ottResponse = (OttResponse) response;
                                    OttProgramCollectResult ottProgramCollectResult = (OttProgramCollectResult) ottResponse.result();

                                    if (ottProgramCollectResult.isOk()) {
                                        Toast.makeText(context, "收藏成功",
                                                Toast.LENGTH_SHORT).show();
                                        SHOUCANG = true;
                                        shoucang_bg.setImageResource(R.drawable.quxiaoshoucang);
                                    } else {
                                        Toast.makeText(context, "收藏失败",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(DefaultRequest request, NetworkException e) {

                                }
                            });
                }
            }
        });

        main_demo_iv_bg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (main_suo_iv.getVisibility() == View.VISIBLE) {
                    Toast.makeText(context, "未解锁", Toast.LENGTH_SHORT).show();
                } else {
                    Intent it = new Intent(context, ShowBofangActivity.class);
                    it.putExtra("media", programInfo.media);
                    it.putExtra("token", programInfo.token);
                    it.putExtra("title", programInfo.title);
                    it.putExtra("contentCode", programInfo.contentCode);
                    it.putExtra("categoryCode", programInfo.categoryCode);
                    //增加评分数量
                    it.putExtra("shuliang", GESHU);
                    //是否收藏
                    it.putExtra("shoucang", SHOUCANG + "");
                    it.putExtra("isPay", programInfo.isPay + "");
                    pindao_num = num;
                    context.startActivity(it);
                }
            }
        });
    }

    /**
     * Scales the cover container up on focus gain. On loss it scales back and, when the toggle is
     * not focused, fades out and hides the collect panel. The shrink's end callback reloads the
     * normal cover with FIT_XY, undoing the guangyun image and CENTER scale set on focus gain.
     */
    public void image_fangda(View v, boolean hasFocus) {
        if (hasFocus) {
            // getParent returns a ViewParent, which provides bringChildToFront, so the enlarged
            // view draws over its siblings.
            v.getParent().bringChildToFront(v);
            Animation ani = AnimationUtils.loadAnimation(v.getContext(),
                    R.anim.bar_scale);
            // fillAfter keeps the view at the animation's final scale instead of snapping back
            // when it ends.
            ani.setFillAfter(true);
            v.startAnimation(ani);
        } else {
            Animation ani = AnimationUtils.loadAnimation(v.getContext(),
                    R.anim.bar_scale_in);
            ani.setFillAfter(true);
            v.startAnimation(ani);

            // When focus moves from the cover to the toggle, the toggle is already focused here,
            // so the panel is left visible.
            if (!shoucang_iv.isFocused()) {
                final AlphaAnimation translateAnimation = new AlphaAnimation(1f, 0f);
                translateAnimation.setDuration(500);
                // The fade-out is attached with setAnimation rather than started directly; the end
                // callback hides the panel and clears the animation so it cannot be replayed.
                shoucang_relayout.setAnimation(translateAnimation);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        shoucang_relayout.setVisibility(View.GONE);
                        shoucang_relayout.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            // The listener is set after startAnimation, which still works because the animation
            // only advances on later frames.
            ani.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ResourceLoader loader = ResourceLoader.getInstance(context);
                    loader.loadCoverNormalForeground(programInfo.token, main_demo_iv_bg);
                    main_demo_iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }

    /**
     * The scale animation for the focused foreground layer uses the _new animation resources. On
     * focus loss its end callback replaces the image with ceshi_tm, so setData's focus handler
     * must reload the foreground on every focus gain.
     */
    public void image_fangda2(View v, boolean hasFocus) {
        if (hasFocus) {
            v.getParent().bringChildToFront(v);
            Animation ani = AnimationUtils.loadAnimation(v.getContext(),
                    R.anim.bar_scale_new);
            ani.setFillAfter(true);
            v.startAnimation(ani);
        } else {
            Animation ani = AnimationUtils.loadAnimation(v.getContext(),
                    R.anim.bar_scale_in_new);
            ani.setFillAfter(true);
            v.startAnimation(ani);

            ani.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    main_demo_iv_guangyun.setImageResource(R.drawable.ceshi_tm);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Scales the collect panel with the same animations as the cover. On loss, it fades out and
     * hides the panel immediately with startAnimation unless the cover has taken focus back.
     */
    public void shoucang_fangda(View v, boolean hasFocus) {

        if (hasFocus) {
            v.getParent().bringChildToFront(v);
            Animation ani = AnimationUtils.loadAnimation(v.getContext(),
                    R.anim.bar_scale);
            ani.setFillAfter(true);
            v.startAnimation(ani);
        } else {
            Animation ani = AnimationUtils.loadAnimation(v.getContext(),
                    R.anim.bar_scale_in);
            ani.setFillAfter(true);
            v.startAnimation(ani);

            if (!main_demo_iv_bg.isFocused()) {
                Animation translateAnimation = new AlphaAnimation(1f, 0f);
                translateAnimation.setDuration(500);
                shoucang_relayout.startAnimation(translateAnimation);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        shoucang_relayout.setVisibility(View.GONE);
                        shoucang_relayout.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    /**
     * The locked-tile variant only scales the container; no images are swapped and the collect
     * panel is not touched.
     */
    public void suo_fangda(View v, boolean hasFocus) {
        if (hasFocus) {
            v.getParent().bringChildToFront(v);
            Animation ani = AnimationUtils.loadAnimation(v.getContext(),
                    R.anim.bar_scale);
            ani.setFillAfter(true);
            v.startAnimation(ani);
        } else {
            Animation ani = AnimationUtils.loadAnimation(v.getContext(),
                    R.anim.bar_scale_in);
            ani.setFillAfter(true);
            v.startAnimation(ani);
        }
    }

    /**
     * Draws a 0 to 3 rating with the three icons: for a rating of 2, the first two get
     * xingxing_xiao_you and the third gets xingxing_xiao_wu. Any other value sets no icon and
     * leaves whatever the previous bind or layout had.
     */
    public void xingxinggeshu(int i) {
        if (i == 0) {
            xingxing_iv1.setImageResource(R.drawable.xingxing_xiao_wu);
            xingxing_iv2.setImageResource(R.drawable.xingxing_xiao_wu);
            xingxing_iv3.setImageResource(R.drawable.xingxing_xiao_wu);
        }
        if (i == 1) {
            xingxing_iv1.setImageResource(R.drawable.xingxing_xiao_you);
            xingxing_iv2.setImageResource(R.drawable.xingxing_xiao_wu);
            xingxing_iv3.setImageResource(R.drawable.xingxing_xiao_wu);
        }
        if (i == 2) {
            xingxing_iv1.setImageResource(R.drawable.xingxing_xiao_you);
            xingxing_iv2.setImageResource(R.drawable.xingxing_xiao_you);
            xingxing_iv3.setImageResource(R.drawable.xingxing_xiao_wu);
        }
        if (i == 3) {
            xingxing_iv1.setImageResource(R.drawable.xingxing_xiao_you);
            xingxing_iv2.setImageResource(R.drawable.xingxing_xiao_you);
            xingxing_iv3.setImageResource(R.drawable.xingxing_xiao_you);
        }
    }

    /**
     * Sets the cover to guangyun, the same image a bind uses for the highlighted position.
     */
    public void setGuangbiao(){
        main_demo_iv_bg.setImageResource(R.drawable.guangyun);
    }
}
