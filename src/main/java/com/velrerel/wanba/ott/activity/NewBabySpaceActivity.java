/*
 * Shows a TV screen with two photo lists, a shared list and the user's own list, each laid out as
 * pager pages of ten BabyDemo tiles. onCreate asks for activity data, and the reply picks the
 * shared-list loader with or without a leading activity tile. Moving focus to the other tab
 * reloads that tab's list. Each loader clears the shared per-media lists and arrays and fills only
 * page 0, and onPageSelected fills each later page once, tracked by baobei_shuzu. The upload
 * button fetches a QR image into a sliding panel, and a messenger subscription held from onStart
 * to onStop reloads the list or closes the panel when tagged pushes arrive.
 */
package com.velrerel.wanba.ott.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velrerel.kit.messenger.Letter;
import com.velrerel.kit.messenger.MessageSubscriber;
import com.velrerel.kit.messenger.MessengerClient;
import com.velrerel.kit.messenger.Option;
import com.velrerel.kit.net.DefaultRequest;
import com.velrerel.kit.net.DefaultResponse;
import com.velrerel.kit.net.NetworkException;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.api.OttApiException;
import com.velrerel.wanba.ott.api.OttHttpClient;
import com.velrerel.wanba.ott.api.impl.OttBabySharedListBuilder;
import com.velrerel.wanba.ott.api.impl.OttBabySharedListResult;
import com.velrerel.wanba.ott.api.impl.OttBabyUserListBuilder;
import com.velrerel.wanba.ott.api.impl.OttBabyUserListResult;
import com.velrerel.wanba.ott.api.impl.OttUserSwitchBuilder;
import com.velrerel.wanba.ott.api.impl.OttUserSwitchResult;
import com.velrerel.wanba.ott.util.DataReport;
import com.velrerel.wanba.ott.util.Product;
import com.velrerel.wanba.ott.util.TVViewPager;
import com.velrerel.wanba.ott.util.Util;
import com.velrerel.wanba.ott.view.BabyDemo;
import com.velrerel.wanba.ott.view.CursorIndicator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared by both lists. The loader that ran last owns the per-media lists,
 * the arrays, shuliang and baobei_shuzu, and onPageSelected reads them for the list that
 * IS_BAOBEIQUAN names.
 */
public class NewBabySpaceActivity extends Activity {
    /**
     * Page views of the shared list, one inflated baby_pageview per ten tiles. ViewPagerAdapter
     * attaches and detaches these same views and never inflates new ones.
     */
    ArrayList<View> viewContainter = new ArrayList<View>();
    private ViewPagerAdapter mAdpater = null;
    /**
     * Page views of the user's own list, served by ViewPagerAdapter2. wodebaobei_setdata clears
     * and refills it.
     */
    ArrayList<View> viewContainter2 = new ArrayList<View>();
    private ViewPagerAdapter2 mAdpater2 = null;
    /**
     * Built with the activity as context when the object is constructed. It carries only the
     * user-switch request behind the upload button; the list requests go through mHttpClient.
     */
    private OttHttpClient mOttHttpClient = new OttHttpClient(this);
    /**
     * The page selected last. onPageSelected compares the new page with it to choose which tile
     * takes focus, then stores the new page.
     */
    int pagination = 0;
    TVViewPager viewpager;
    private CursorIndicator baby_cursorindicator;
    private RelativeLayout newbaby_baobeiquan_iv1;
    private RelativeLayout newbaby_wodebaobei_iv1;
    private ImageView newbaby_baobeiquan_bg;
    private ImageView newbaby_wodebaobei_bg;
    private ImageView newbaby_baobeiquan_gaoliang;
    private ImageView newbaby_wodebaobei_gaoliang;
    private ImageView newbaby_shangchuan_gaoliang;

    /**
     * Which list is on show: true for the shared list, false for the user's own. Because it is
     * static it outlives this instance, which is why onCreate sets it back to true.
     */
    public static boolean IS_BAOBEIQUAN = true;
    /**
     * Read and cleared in onStart. When it is found true, the user's own list is reloaded.
     */
    public static boolean IS_DELETE = false;

    /**
     * Built in onCreate from the application context, and both list loaders enqueue their requests
     * on it.
     */
    private OttHttpClient mHttpClient = null;
    /**
     * The last shared-list reply, kept so that onPageSelected can pull media for the pages it
     * fills later. It is stored even when the reply is not ok.
     */
    OttBabySharedListResult setresult = null;
    /**
     * The last reply for the user's own list, read the same way by onPageSelected when that list
     * is on show.
     */
    OttBabyUserListResult setresult2 = null;
    /**
     * This holds one "already filled" flag per pager page. It is sized by the tile count (the
     * media, plus the activity tile in baobeiquan_setdata2), which for n >= 1 tiles is never below
     * the page count ceil(n/10).
     */
    boolean[] baobei_shuzu = null;
    /**
     * Media count of the list loaded last. Every tile index is checked against it before mediaAt
     * is called, and it sizes the per-media arrays.
     */
    int shuliang = 0;
    /**
     * This list and the six lists after it run parallel to the four arrays below: index i of each
     * holds one field of media i. Each loader clears and refills them, and every tile receives the
     * same list objects together with its own index.
     */
    ArrayList<String> mediaSrcList = new ArrayList<>();
    ArrayList<String> mediaTypeList = new ArrayList<>();
    ArrayList<String> iconSrcList = new ArrayList<>();
    ArrayList<String> userphoto = new ArrayList<>();
    ArrayList<String> username = new ArrayList<>();
    ArrayList<String> itemId = new ArrayList<>();
    /**
     * Per-media like flags. Each loader reallocates them at length shuliang, and it does the same
     * with isShared, likeNum and mediaId.
     */
    boolean[] isLike = null;
    boolean[] isShared = null;
    int[] likeNum = null;
    int[] mediaId = null;
    ArrayList<String> datatime = new ArrayList<>();

    private ImageView weixin_erweima_iv;
    private ImageView weixin_next_iv;
    /**
     * Panel that shows the QR image. setWeixin_relayout slides it in and out, and while it is
     * visible onKeyDown keeps D-pad focus inside it.
     */
    private RelativeLayout weixin_relayout;

    /**
     * Container of the upload button. The tab focus handlers show it with the user's own list and
     * hide it with the shared list, and it is the view that scales when the upload button has
     * focus.
     */
    private RelativeLayout newbaby_relayout;
    private ImageView newbaby_upphoto_iv1;

    /**
     * Page arrows. Each loader resets them to left hidden and right shown, and onPageSelected
     * updates them.
     */
    private ImageView zuojiantou;
    private ImageView youjiantou;

    /**
     * Visible while a list loads. onKeyDown reads its visibility to consume every key except back.
     */
    private ProgressBar pro;//加载中 出现

    /**
     * One Volley queue for the screen, created in onCreate. It is passed to every tile and also
     * loads the QR image.
     */
    RequestQueue mQueue_demo;

    /**
     * True when the activity reply reports an activity. Page 0 of the shared list then begins with
     * the activity tile, and every later shared page is shifted back by one media.
     */
    private boolean IS_HUODONG = false;
    /**
     * Base of the activity API. loadActivityData appends the path and the flavor to it.
     */
    String url_qian = "http://203.0.113.10:8062/api/bengbengtiao/";
    /**
     * Link and image of the activity tile. Both come from the activity reply and are passed to
     * demo1.setdata2.
     */
    String HUODONGURL = null;
    String IMGURL = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_baby_space);
        mHttpClient = new OttHttpClient(getApplicationContext());
        // The screen's single image queue, passed to every tile and used for the QR image as well.
        mQueue_demo = Volley.newRequestQueue(this);

        // The messenger options identify the app, its flavor group and this device. The client is
        // subscribed in onStart, so it has to exist before onStart runs, and onCreate always
        // precedes onStart.
        Option option = new Option();
        option.appId = Product.appId;
        option.appKey = Product.appKey;
        option.group = Product.flavor;
        option.device = Util.getDeviceId(this);
        mMessengerClient = MessengerClient.getInstance(this, option);
        viewpager = (TVViewPager) findViewById(R.id.baby_page_view);
        baby_cursorindicator = (CursorIndicator) findViewById(R.id.baby_cursorindicator);
        newbaby_baobeiquan_iv1 = (RelativeLayout) findViewById(R.id.newbaby_baobeiquan_iv1);
        newbaby_wodebaobei_iv1 = (RelativeLayout) findViewById(R.id.newbaby_wodebaobei_iv1);
        newbaby_baobeiquan_bg = (ImageView) findViewById(R.id.newbaby_baobeiquan_bg);
        newbaby_wodebaobei_bg = (ImageView) findViewById(R.id.newbaby_wodebaobei_bg);

        newbaby_baobeiquan_gaoliang = (ImageView) findViewById(R.id.newbaby_baobeiquan_gaoliang);
        newbaby_wodebaobei_gaoliang = (ImageView) findViewById(R.id.newbaby_wodebaobei_gaoliang);
        newbaby_shangchuan_gaoliang = (ImageView) findViewById(R.id.newbaby_shangchuan_gaoliang);

        newbaby_relayout = (RelativeLayout) findViewById(R.id.newbaby_relayout);
        newbaby_upphoto_iv1 = (ImageView) findViewById(R.id.newbaby_upphoto_iv1);

        zuojiantou = (ImageView) findViewById(R.id.newbaby_zuojiantou);
        youjiantou = (ImageView) findViewById(R.id.newbaby_youjiantou);

        pro = (ProgressBar) findViewById(R.id.pro_pay);


        // Reset because the static flag may still be false from an earlier instance. The shared
        // tab's focus handler reloads only when the flag changes, so a stale false would make the
        // first focus load the shared list a second time, besides the load started by
        // loadActivityData.
        IS_BAOBEIQUAN = true;

        weixin_relayout = (RelativeLayout) findViewById(R.id.newbaby_weixin_relayout);
        weixin_erweima_iv = (ImageView) findViewById(R.id.newbaby_weixin_erweima_iv);
        weixin_next_iv = (ImageView) findViewById(R.id.newbaby_weixin_next_iv);
        // The panel's next button closes the QR panel and hands focus back to the upload button,
        // the same path that back takes in onKeyDown.
        weixin_next_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWeixin_relayout(false, null);
                newbaby_upphoto_iv1.requestFocus(); //上传照片获取焦点
            }
        });


        // Both adapters are created once, and the loaders swap them into the one pager with
        // setAdapter.
        mAdpater = new ViewPagerAdapter();
        mAdpater2 = new ViewPagerAdapter2();

        // This listener serves both lists. IS_BAOBEIQUAN decides which page views and which reply
        // it reads.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


//加载数据
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in line with the page that is showing.
                baby_cursorindicator.setCurrent(position);
                // The left arrow is hidden on page 0 and the right arrow on the last page. Both
                // show on every other page. The last page is measured on the list that is showing;
                // page 0 is only selected by paging back, so a next page exists.
                if (position == 0) {
                    zuojiantou.setVisibility(View.GONE);
                    youjiantou.setVisibility(View.VISIBLE);
                } else if (position == (IS_BAOBEIQUAN ? viewContainter : viewContainter2).size() - 1) {
                    youjiantou.setVisibility(View.GONE);
                } else {
                    zuojiantou.setVisibility(View.VISIBLE);
                    youjiantou.setVisibility(View.VISIBLE);
                }

                // Paging forward puts focus on the first tile of the new page, and paging back
                // puts it on the tenth, so focus lands beside the page it came from. For example,
                // going from page 1 to page 2 focuses demo1, and going from page 2 back to page 1
                // focuses demo10.
                if (IS_BAOBEIQUAN) {
                    if (pagination < position) {
                        View view = viewContainter.get(position);
                        BabyDemo demo1 = (BabyDemo) view.findViewById(R.id.baby_demo1);
                        demo1.baby_relayout.requestFocus();
                        pagination = position;
                    } else {
                        View view = viewContainter.get(position);
                        BabyDemo demo1 = (BabyDemo) view.findViewById(R.id.baby_demo10);
                        demo1.baby_relayout.requestFocus();
                        pagination = position;
                    }
                } else {
                    //我的宝贝
                    if (pagination < position) {
                        View view = viewContainter2.get(position);
                        BabyDemo demo1 = (BabyDemo) view.findViewById(R.id.baby_demo1);
                        demo1.baby_relayout.requestFocus();
                        pagination = position;
                    } else {
                        View view = viewContainter2.get(position);
                        BabyDemo demo1 = (BabyDemo) view.findViewById(R.id.baby_demo10);
                        demo1.baby_relayout.requestFocus();
                        pagination = position;
                    }
                }

                // Each page is filled only once. The loader marks page 0, and each later page is
                // marked after its first fill below, so returning to a page keeps its tiles as
                // they were.
                boolean baobei_ture = baobei_shuzu[position];
                if (baobei_ture) {

                } else {
                    if (IS_BAOBEIQUAN) {
                        // With the activity tile, page 0 holds the tile plus media 0..8, so tile k
                        // of page p shows media p*10-1+(k-1). Page 1 starts at media 9, and page 2
                        // covers media 19..28. A tile whose index is not below shuliang is hidden.
                        if (IS_HUODONG) {
                            View view = viewContainter.get(position);
                            BabyDemo demo1 = (BabyDemo) view.findViewById(R.id.baby_demo1);
                            BabyDemo demo2 = (BabyDemo) view.findViewById(R.id.baby_demo2);
                            BabyDemo demo3 = (BabyDemo) view.findViewById(R.id.baby_demo3);
                            BabyDemo demo4 = (BabyDemo) view.findViewById(R.id.baby_demo4);
                            BabyDemo demo5 = (BabyDemo) view.findViewById(R.id.baby_demo5);
                            BabyDemo demo6 = (BabyDemo) view.findViewById(R.id.baby_demo6);
                            BabyDemo demo7 = (BabyDemo) view.findViewById(R.id.baby_demo7);
                            BabyDemo demo8 = (BabyDemo) view.findViewById(R.id.baby_demo8);
                            BabyDemo demo9 = (BabyDemo) view.findViewById(R.id.baby_demo9);
                            BabyDemo demo10 = (BabyDemo) view.findViewById(R.id.baby_demo10);


                            // With shuliang 10, for example, page 1 shows only media 9 in demo1
                            // and hides demo2..demo10.
                            if (position * 10 - 1 < shuliang) {
                                OttBabyUserListResult.BabySpaceMedia media = setresult.mediaAt(position * 10 - 1);
                                demo1.setdata(media, position * 10 - 1, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo1.setVisibility(View.GONE);
                            }

                            if (position * 10 - 1 + 1 < shuliang) {
                                OttBabyUserListResult.BabySpaceMedia media = setresult.mediaAt(position * 10 - 1 + 1);
                                demo2.setdata(media, position * 10 - 1 + 1, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                            } else {
                                demo2.setVisibility(View.GONE);
                            }

                            if (position * 10 - 1 + 2 < shuliang) {
                                OttBabyUserListResult.BabySpaceMedia media = setresult.mediaAt(position * 10 - 1 + 2);
                                demo3.setdata(media, position * 10 - 1 + 2, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                            } else {
                                demo3.setVisibility(View.GONE);
                            }

                            if (position * 10 - 1 + 3 < shuliang) {
                                OttBabyUserListResult.BabySpaceMedia media = setresult.mediaAt(position * 10 - 1 + 3);
                                demo4.setdata(media, position * 10 - 1 + 3, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                            } else {
                                demo4.setVisibility(View.GONE);
                            }

                            if (position * 10 - 1 + 4 < shuliang) {
                                OttBabyUserListResult.BabySpaceMedia media = setresult.mediaAt(position * 10 - 1 + 4);
                                demo5.setdata(media, position * 10 - 1 + 4, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                            } else {
                                demo5.setVisibility(View.GONE);
                            }

                            if (position * 10 - 1 + 5 < shuliang) {
                                OttBabyUserListResult.BabySpaceMedia media = setresult.mediaAt(position * 10 - 1 + 5);
                                demo6.setdata(media, position * 10 - 1 + 5, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                            } else {
                                demo6.setVisibility(View.GONE);
                            }

                            if (position * 10 - 1 + 6 < shuliang) {
                                OttBabyUserListResult.BabySpaceMedia media = setresult.mediaAt(position * 10 - 1 + 6);
                                demo7.setdata(media, position * 10 - 1 + 6, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                            } else {
                                demo7.setVisibility(View.GONE);
                            }

                            if (position * 10 - 1 + 7 < shuliang) {
                                OttBabyUserListResult.BabySpaceMedia media = setresult.mediaAt(position * 10 - 1 + 7);
                                demo8.setdata(media, position * 10 - 1 + 7, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                            } else {
                                demo8.setVisibility(View.GONE);
                            }

                            if (position * 10 - 1 + 8 < shuliang) {
                                OttBabyUserListResult.BabySpaceMedia media = setresult.mediaAt(position * 10 - 1 + 8);
                                demo9.setdata(media, position * 10 - 1 + 8, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                            } else {
                                demo9.setVisibility(View.GONE);
                            }

                            if (position * 10 - 1 + 9 < shuliang) {
                                OttBabyUserListResult.BabySpaceMedia media = setresult.mediaAt(position * 10 - 1 + 9);
                                demo10.setdata(media, position * 10 - 1 + 9, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                            } else {
                                demo10.setVisibility(View.GONE);
                            }


                        } else {
                            View view = viewContainter.get(position);
                            BabyDemo demo1 = (BabyDemo) view.findViewById(R.id.baby_demo1);
                            BabyDemo demo2 = (BabyDemo) view.findViewById(R.id.baby_demo2);
                            BabyDemo demo3 = (BabyDemo) view.findViewById(R.id.baby_demo3);
                            BabyDemo demo4 = (BabyDemo) view.findViewById(R.id.baby_demo4);
                            BabyDemo demo5 = (BabyDemo) view.findViewById(R.id.baby_demo5);
                            BabyDemo demo6 = (BabyDemo) view.findViewById(R.id.baby_demo6);
                            BabyDemo demo7 = (BabyDemo) view.findViewById(R.id.baby_demo7);
                            BabyDemo demo8 = (BabyDemo) view.findViewById(R.id.baby_demo8);
                            BabyDemo demo9 = (BabyDemo) view.findViewById(R.id.baby_demo9);
                            BabyDemo demo10 = (BabyDemo) view.findViewById(R.id.baby_demo10);


                            // Without the activity tile, tile k of page p shows media p*10+(k-1).
                            // For example, page 2 covers media 20..29. A tile whose index is not
                            // below shuliang is hidden, not filled.
                            if (position * 10 < shuliang) {
                                OttBabyUserListResult.BabySpaceMedia media = setresult.mediaAt(position * 10);
                                demo1.setdata(media, position * 10, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                            } else {
                                demo1.setVisibility(View.GONE);
                            }

                            if (position * 10 + 1 < shuliang) {
                                OttBabyUserListResult.BabySpaceMedia media = setresult.mediaAt(position * 10 + 1);
                                demo2.setdata(media, position * 10 + 1, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                            } else {
                                demo2.setVisibility(View.GONE);
                            }

                            if (position * 10 + 2 < shuliang) {
                                OttBabyUserListResult.BabySpaceMedia media = setresult.mediaAt(position * 10 + 2);
                                demo3.setdata(media, position * 10 + 2, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                            } else {
                                demo3.setVisibility(View.GONE);
                            }

                            if (position * 10 + 3 < shuliang) {
                                OttBabyUserListResult.BabySpaceMedia media = setresult.mediaAt(position * 10 + 3);
                                demo4.setdata(media, position * 10 + 3, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                            } else {
                                demo4.setVisibility(View.GONE);
                            }

                            if (position * 10 + 4 < shuliang) {
                                OttBabyUserListResult.BabySpaceMedia media = setresult.mediaAt(position * 10 + 4);
                                demo5.setdata(media, position * 10 + 4, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                            } else {
                                demo5.setVisibility(View.GONE);
                            }

                            if (position * 10 + 5 < shuliang) {
                                OttBabyUserListResult.BabySpaceMedia media = setresult.mediaAt(position * 10 + 5);
                                demo6.setdata(media, position * 10 + 5, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                            } else {
                                demo6.setVisibility(View.GONE);
                            }

                            if (position * 10 + 6 < shuliang) {
                                OttBabyUserListResult.BabySpaceMedia media = setresult.mediaAt(position * 10 + 6);
                                demo7.setdata(media, position * 10 + 6, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                            } else {
                                demo7.setVisibility(View.GONE);
                            }

                            if (position * 10 + 7 < shuliang) {
                                OttBabyUserListResult.BabySpaceMedia media = setresult.mediaAt(position * 10 + 7);
                                demo8.setdata(media, position * 10 + 7, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                            } else {
                                demo8.setVisibility(View.GONE);
                            }

                            if (position * 10 + 8 < shuliang) {
                                OttBabyUserListResult.BabySpaceMedia media = setresult.mediaAt(position * 10 + 8);
                                demo9.setdata(media, position * 10 + 8, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                            } else {
                                demo9.setVisibility(View.GONE);
                            }

                            if (position * 10 + 9 < shuliang) {
                                OttBabyUserListResult.BabySpaceMedia media = setresult.mediaAt(position * 10 + 9);
                                demo10.setdata(media, position * 10 + 9, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                            } else {
                                demo10.setVisibility(View.GONE);
                            }


                        }
                    } else {
                        // The user's own list has no activity tile, so it maps indexes the same
                        // way as the shared list without one, but it reads setresult2.
                        View view = viewContainter2.get(position);
                        BabyDemo demo1 = (BabyDemo) view.findViewById(R.id.baby_demo1);
                        BabyDemo demo2 = (BabyDemo) view.findViewById(R.id.baby_demo2);
                        BabyDemo demo3 = (BabyDemo) view.findViewById(R.id.baby_demo3);
                        BabyDemo demo4 = (BabyDemo) view.findViewById(R.id.baby_demo4);
                        BabyDemo demo5 = (BabyDemo) view.findViewById(R.id.baby_demo5);
                        BabyDemo demo6 = (BabyDemo) view.findViewById(R.id.baby_demo6);
                        BabyDemo demo7 = (BabyDemo) view.findViewById(R.id.baby_demo7);
                        BabyDemo demo8 = (BabyDemo) view.findViewById(R.id.baby_demo8);
                        BabyDemo demo9 = (BabyDemo) view.findViewById(R.id.baby_demo9);
                        BabyDemo demo10 = (BabyDemo) view.findViewById(R.id.baby_demo10);


                        if (position * 10 < shuliang) {
                            // Reads from setresult2, bounded by the shuliang that the same load
                            // set.
                            OttBabyUserListResult.BabySpaceMedia media = setresult2.mediaAt(position * 10);
                            demo1.setdata(media, position * 10, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                        } else {
                            demo1.setVisibility(View.GONE);
                        }

                        if (position * 10 + 1 < shuliang) {
                            OttBabyUserListResult.BabySpaceMedia media = setresult2.mediaAt(position * 10 + 1);
                            demo2.setdata(media, position * 10 + 1, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                        } else {
                            demo2.setVisibility(View.GONE);
                        }

                        if (position * 10 + 2 < shuliang) {
                            OttBabyUserListResult.BabySpaceMedia media = setresult2.mediaAt(position * 10 + 2);
                            demo3.setdata(media, position * 10 + 2, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                        } else {
                            demo3.setVisibility(View.GONE);
                        }

                        if (position * 10 + 3 < shuliang) {
                            OttBabyUserListResult.BabySpaceMedia media = setresult2.mediaAt(position * 10 + 3);
                            demo4.setdata(media, position * 10 + 3, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                        } else {
                            demo4.setVisibility(View.GONE);
                        }

                        if (position * 10 + 4 < shuliang) {
                            OttBabyUserListResult.BabySpaceMedia media = setresult2.mediaAt(position * 10 + 4);
                            demo5.setdata(media, position * 10 + 4, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                        } else {
                            demo5.setVisibility(View.GONE);
                        }

                        if (position * 10 + 5 < shuliang) {
                            OttBabyUserListResult.BabySpaceMedia media = setresult2.mediaAt(position * 10 + 5);
                            demo6.setdata(media, position * 10 + 5, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                        } else {
                            demo6.setVisibility(View.GONE);
                        }

                        if (position * 10 + 6 < shuliang) {
                            OttBabyUserListResult.BabySpaceMedia media = setresult2.mediaAt(position * 10 + 6);
                            demo7.setdata(media, position * 10 + 6, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                        } else {
                            demo7.setVisibility(View.GONE);
                        }

                        if (position * 10 + 7 < shuliang) {
                            OttBabyUserListResult.BabySpaceMedia media = setresult2.mediaAt(position * 10 + 7);
                            demo8.setdata(media, position * 10 + 7, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                        } else {
                            demo8.setVisibility(View.GONE);
                        }

                        if (position * 10 + 8 < shuliang) {
                            OttBabyUserListResult.BabySpaceMedia media = setresult2.mediaAt(position * 10 + 8);
                            demo9.setdata(media, position * 10 + 8, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                        } else {
                            demo9.setVisibility(View.GONE);
                        }

                        if (position * 10 + 9 < shuliang) {
                            OttBabyUserListResult.BabySpaceMedia media = setresult2.mediaAt(position * 10 + 9);
                            demo10.setdata(media, position * 10 + 9, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);

                        } else {
                            demo10.setVisibility(View.GONE);
                        }


                    }
                    // Marked only after all ten tiles are filled or hidden, so the next visit to
                    // this page skips the fill.
                    baobei_shuzu[position] = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Starts the first load: the activity reply picks which shared-list loader runs. The
        // request is asynchronous, so the tab focus at the end of onCreate happens before any list
        // arrives.
        loadActivityData();


        // Focus on the shared tab shows its highlight, scales it up and makes the other tab
        // unfocusable, so D-pad moves cannot drift onto that tab. onKeyDown makes it focusable
        // again on a right press.
        newbaby_baobeiquan_iv1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    newbaby_relayout.setVisibility(View.GONE);
                    newbaby_baobeiquan_gaoliang.setVisibility(View.VISIBLE);
                    newbaby_wodebaobei_iv1.setFocusable(false);

                    image_fangda(v, true);
                    newbaby_baobeiquan_bg.setImageResource(R.drawable.gaoliang1_bg);
                    newbaby_wodebaobei_bg.setImageResource(R.drawable.gaoliang2_bg);

                    // Reloads only on a switch from the user's own list, so when focus returns to
                    // the tab from the pager the pages already built are kept.
                    if (!IS_BAOBEIQUAN) {
                        IS_BAOBEIQUAN = true;
                        if (IS_HUODONG) {
                            baobeiquan_setdata2();//活动宝呗圈

                        } else {
                            baobeiquan_setdata();//宝呗圈
                        }
                    }
                } else {
                    // On losing focus the tab shrinks back. If focus did not move to the other
                    // tab, the backgrounds mark the list on show: gaoliang1_bg for the current
                    // list and gaoliang2_bg for the other.
                    newbaby_baobeiquan_gaoliang.setVisibility(View.GONE);
                    image_fangda(v, false);
                    if (!newbaby_wodebaobei_iv1.isFocused()) {

                        if (IS_BAOBEIQUAN) {
                            newbaby_baobeiquan_bg.setImageResource(R.drawable.gaoliang1_bg);
                            newbaby_wodebaobei_bg.setImageResource(R.drawable.gaoliang2_bg);
                        } else {
                            newbaby_baobeiquan_bg.setImageResource(R.drawable.gaoliang2_bg);
                            newbaby_wodebaobei_bg.setImageResource(R.drawable.gaoliang1_bg);
                        }
                    }
                }
            }
        });

        // Mirror of the shared tab's handler. It shows the upload container, makes the shared tab
        // unfocusable and reloads the user's own list when switching from the shared one.
        newbaby_wodebaobei_iv1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    newbaby_relayout.setVisibility(View.VISIBLE);
                    newbaby_wodebaobei_gaoliang.setVisibility(View.VISIBLE);
                    newbaby_baobeiquan_iv1.setFocusable(false);


                    image_fangda(v, true);
                    newbaby_baobeiquan_bg.setImageResource(R.drawable.gaoliang2_bg);
                    newbaby_wodebaobei_bg.setImageResource(R.drawable.gaoliang1_bg);
                    if (IS_BAOBEIQUAN) {
                        IS_BAOBEIQUAN = false;
                        wodebaobei_setdata();//我的宝贝
                    }

                } else {

                    newbaby_wodebaobei_gaoliang.setVisibility(View.GONE);
                    image_fangda(v, false);
                    // The same rule as the shared tab: unless the other tab took focus, the
                    // backgrounds follow IS_BAOBEIQUAN rather than focus.
                    if (!newbaby_baobeiquan_iv1.isFocused()) {
                        if (IS_BAOBEIQUAN) {
                            newbaby_baobeiquan_bg.setImageResource(R.drawable.gaoliang1_bg);
                            newbaby_wodebaobei_bg.setImageResource(R.drawable.gaoliang2_bg);
                        } else {
                            newbaby_baobeiquan_bg.setImageResource(R.drawable.gaoliang2_bg);
                            newbaby_wodebaobei_bg.setImageResource(R.drawable.gaoliang1_bg);
                        }
                    }

                }
            }
        });


        // The upload button scales its container, newbaby_relayout, rather than itself, and shows
        // its own highlight.
        newbaby_upphoto_iv1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    image_fangda(newbaby_relayout, true);
                    newbaby_shangchuan_gaoliang.setVisibility(View.VISIBLE);
                } else {
                    image_fangda(newbaby_relayout, false);
                    newbaby_shangchuan_gaoliang.setVisibility(View.GONE);
                }
            }
        });

        // Asks the server for a user switch identified by Product.stb and the app version. An ok
        // reply carries a QR path, which is joined to the server host and shown in the panel.
        newbaby_upphoto_iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final OttUserSwitchBuilder ottUserSwitchBuilder = new OttUserSwitchBuilder(Product.stb,
                        Product.versionName);
                mOttHttpClient.enqueue(ottUserSwitchBuilder.create(), new DefaultResponse.OnResponseListener() {
                    @Override
                    public void onResponse(DefaultResponse response) {
                        // The reply is cast to OttUserSwitchResult, and isOk decides between the
                        // QR panel and a toast.
                        OttUserSwitchResult ottUserSwitchResult = (OttUserSwitchResult) response.result();

                        if (ottUserSwitchResult.isOk()) {
                            // Besides opening the panel, an ok reply clears the static
                            // TUICHUDENGLU flag of GerenzhongxinActivity and reports the click
                            // through DataReport.
                            final String iv_url = "http://203.0.113.10" + ottUserSwitchResult.qr();
                            setWeixin_relayout(true, iv_url);
                            GerenzhongxinActivity.TUICHUDENGLU = false;
                            //上报点击微信图标
                            DataReport.EventInformation(NewBabySpaceActivity.this, "3300", "100024", "{}");
                        } else {
                            // A reply that is not ok shows a short toast asking the user to check
                            // the network.
                            Toast.makeText(NewBabySpaceActivity.this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(DefaultRequest request, NetworkException e) {
                    }
                });


            }
        });

        // Initial focus on the shared tab runs its focus handler. Because IS_BAOBEIQUAN is already
        // true, the handler only draws the highlight and makes the other tab unfocusable, and the
        // load is left to loadActivityData.
        newbaby_baobeiquan_iv1.requestFocus();
    }


    /**
     * Scales v up when f is true and back down when f is false. Bringing v to the front first lets
     * the enlarged view draw over its siblings. Fill-after keeps each animation's end state after
     * it finishes, so the view stays enlarged until the shrink plays.
     */
    public void image_fangda(View v, boolean f) {
        if (f) {
            v.getParent().bringChildToFront(v);
            Animation ani = AnimationUtils.loadAnimation(v.getContext(), R.anim.bar_scale);
            ani.setFillAfter(true);
            v.startAnimation(ani);

        } else {
            Animation ani2 = AnimationUtils.loadAnimation(v.getContext(), R.anim.bar_scale_in);
            ani2.setFillAfter(true);
            v.startAnimation(ani2);
        }
    }

    /**
     * 宝呗圈
     */

    private void baobeiquan_setdata() {
        // Resets the pager UI to page 0 with the progress bar shown, clears the per-media lists
        // and the shared page views, then loads the shared list without an activity tile. The
        // lists must be cleared first because the response appends to them, and stale entries
        // would shift every index.
        baby_cursorindicator.setCurrent(0);
        zuojiantou.setVisibility(View.GONE);
        youjiantou.setVisibility(View.VISIBLE);
        pro.setVisibility(View.VISIBLE);
        mediaSrcList.clear();
        iconSrcList.clear();
        mediaTypeList.clear();
        userphoto.clear();
        username.clear();
        itemId.clear();
        datatime.clear();

        viewContainter.clear();
        // Removes the attached page views so that the old pages do not stay on screen while the
        // new reply is awaited.
        viewpager.removeAllViews();
        OttBabySharedListBuilder builder = new OttBabySharedListBuilder();
        mHttpClient.enqueue(builder.create(), new DefaultResponse.OnResponseListener() {
            @Override
            public void onResponse(DefaultResponse response) {
                OttBabySharedListResult result = (OttBabySharedListResult) response.result();
                // Kept for onPageSelected, which reads later pages from it.
                setresult = result;
                if (result.isOk()) {

                    // pageCount is n/10 rounded up; for example, n = 23 gives 2 + 1 = 3 pages.
                    // baobei_shuzu has length n, so the loop writes only entries that already
                    // default to false. Page 0 is then marked filled because the loop further down
                    // fills it right away.
                    int n = result.mediaCount();
                    shuliang = n;
                    baobei_shuzu = new boolean[n];
                    int pageCount = n / 10;
                    if (n % 10 != 0) {
                        pageCount = pageCount + 1;
                    }
                    for (int j = 0; j < pageCount; j++) {
                        baobei_shuzu[j] = false;
                    }
                    // The length check covers n = 0, where the array is empty and writing index 0
                    // would throw.
                    if (baobei_shuzu.length > 0) {
                        baobei_shuzu[0] = true;
                    }
                    Log.e("mediaCount", n + "");
                    isLike = new boolean[shuliang];
                    isShared = new boolean[shuliang];
                    likeNum = new int[shuliang];
                    mediaId = new int[shuliang];

                    // Copies every media field into the parallel lists before any tile is built,
                    // since each tile gets the full lists along with its index.
                    for (int i = 0; i < n; i++) {
                        OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i);

                        mediaSrcList.add(media.mediaSrc);
                        iconSrcList.add(media.iconSrc);
                        mediaTypeList.add(media.mediaType);
                        userphoto.add(media.avatar);
                        username.add(media.nickname);
                        itemId.add(media.itemId);
                        isLike[i] = media.isLike;
                        isShared[i] = media.isShared;
                        likeNum[i] = media.likeNum;
                        mediaId[i] = media.mediaId;
                        datatime.add(media.date);
                    }


                    // Builds one page per ten media, with i as the first media index of the page.
                    // Only page 0 (i < 10) has its tiles filled here; later pages stay empty until
                    // onPageSelected fills them. For n = 0 the body never runs, so the progress
                    // bar stays visible and no adapter is set.
                    for (int i = 0; i < n; i = i + 10) {
                        // Each page is inflated with no parent; the adapter attaches it when the
                        // pager needs that page.
                        View view = LayoutInflater.from(NewBabySpaceActivity.this).inflate(R.layout.baby_pageview, null);
                        if (i < 10) {
                            BabyDemo demo1 = (BabyDemo) view.findViewById(R.id.baby_demo1);
                            BabyDemo demo2 = (BabyDemo) view.findViewById(R.id.baby_demo2);
                            BabyDemo demo3 = (BabyDemo) view.findViewById(R.id.baby_demo3);
                            BabyDemo demo4 = (BabyDemo) view.findViewById(R.id.baby_demo4);
                            BabyDemo demo5 = (BabyDemo) view.findViewById(R.id.baby_demo5);
                            BabyDemo demo6 = (BabyDemo) view.findViewById(R.id.baby_demo6);
                            BabyDemo demo7 = (BabyDemo) view.findViewById(R.id.baby_demo7);
                            BabyDemo demo8 = (BabyDemo) view.findViewById(R.id.baby_demo8);
                            BabyDemo demo9 = (BabyDemo) view.findViewById(R.id.baby_demo9);
                            BabyDemo demo10 = (BabyDemo) view.findViewById(R.id.baby_demo10);


                            // Tile k shows media i+(k-1) when that index is below n and is hidden
                            // otherwise. For example, n = 4 fills demo1..demo4 and hides the rest.
                            if (i < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i);
                                demo1.setdata(media, i, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo1.setVisibility(View.GONE);
                            }

                            if (i + 1 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 1);
                                demo2.setdata(media, i + 1, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo2.setVisibility(View.GONE);
                            }

                            if (i + 2 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 2);
                                demo3.setdata(media, i + 2, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo3.setVisibility(View.GONE);
                            }

                            if (i + 3 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 3);
                                demo4.setdata(media, i + 3, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo4.setVisibility(View.GONE);
                            }

                            if (i + 4 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 4);
                                demo5.setdata(media, i + 4, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo5.setVisibility(View.GONE);
                            }

                            if (i + 5 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 5);
                                demo6.setdata(media, i + 5, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo6.setVisibility(View.GONE);
                            }
                            if (i + 6 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 6);
                                demo7.setdata(media, i + 6, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo7.setVisibility(View.GONE);
                            }
                            if (i + 7 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 7);
                                demo8.setdata(media, i + 7, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo8.setVisibility(View.GONE);
                            }

                            if (i + 8 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 8);
                                demo9.setdata(media, i + 8, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo9.setVisibility(View.GONE);
                            }

                            if (i + 9 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 9);
                                demo10.setdata(media, i + 9, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo10.setVisibility(View.GONE);
                            }


                        }

                        // The adapter is set again after each page is added. The call after the
                        // last page leaves the pager holding all of the pages, starting at page 0.
                        viewContainter.add(view);
                        pro.setVisibility(View.GONE);
                        viewpager.setAdapter(mAdpater);
                        mAdpater.notifyDataSetChanged();

                    }


                } else {
                    // A reply that is not ok is routed to onFailure with its message wrapped in an
                    // OttApiException, and onFailure prints the stack trace.
                    onFailure((DefaultRequest) response.request(), new OttApiException(result.message()));
                }
            }

            @Override
            public void onFailure(DefaultRequest request, NetworkException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 我的宝贝
     */


    private void wodebaobei_setdata() {
        // Follows the same flow as baobeiquan_setdata for the user's own list: it resets the pager
        // UI, clears the per-media lists and viewContainter2, then requests the list with
        // Product.stb.
        pro.setVisibility(View.VISIBLE);
        baby_cursorindicator.setCurrent(0);
        zuojiantou.setVisibility(View.GONE);
        youjiantou.setVisibility(View.VISIBLE);
        mediaSrcList.clear();
        iconSrcList.clear();
        mediaTypeList.clear();
        userphoto.clear();
        username.clear();
        itemId.clear();
        datatime.clear();

        viewContainter2.clear();
        viewpager.removeAllViews();

        OttBabyUserListBuilder builder = new OttBabyUserListBuilder(Product.stb);
        mHttpClient.enqueue(builder.create(), new DefaultResponse.OnResponseListener() {
            @Override
            public void onResponse(DefaultResponse response) {
                OttBabyUserListResult result = (OttBabyUserListResult) response.result();
                // Stored before the ok check, as setresult is.
                setresult2 = result;
                if (result.isOk()) {
                    int n = result.mediaCount();
                    Log.d("Neirong", "@@@ get list count " + n);
                    shuliang = n;
                    baobei_shuzu = new boolean[n];

                    // The same page math as the shared list: ceil(n/10) pages, with page 0 marked
                    // filled.
                    int pageCount = n / 10;
                    if (n % 10 != 0) {
                        pageCount = pageCount + 1;
                    }
                    for (int j = 0; j < pageCount; j++) {
                        baobei_shuzu[j] = false;
                    }
                    if (baobei_shuzu.length > 0) {
                        baobei_shuzu[0] = true;
                    }
                    Log.e("mediaCount", n + "");

                    isLike = new boolean[shuliang];
                    likeNum = new int[shuliang];
                    isShared = new boolean[shuliang];
                    mediaId = new int[shuliang];


                    for (int i = 0; i < n; i++) {
                        OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i);

                        mediaSrcList.add(media.mediaSrc);
                        iconSrcList.add(media.iconSrc);
                        mediaTypeList.add(media.mediaType);
                        userphoto.add(media.avatar);
                        username.add(media.nickname);
                        itemId.add(media.itemId);
                        isLike[i] = media.isLike;
                        isShared[i] = media.isShared;
                        likeNum[i] = media.likeNum;
                        mediaId[i] = media.mediaId;
                        datatime.add(media.date);
                    }


                    for (int i = 0; i < n; i = i + 10) {
                        // Pages are built as in baobeiquan_setdata, but the progress bar is hidden
                        // and the adapter is set once after the loop. So with n = 0 the pager
                        // still gets ViewPagerAdapter2, with no pages.
                        View view = LayoutInflater.from(NewBabySpaceActivity.this).inflate(R.layout.baby_pageview, null);
                        if (i < 10) {
                            BabyDemo demo1 = (BabyDemo) view.findViewById(R.id.baby_demo1);
                            BabyDemo demo2 = (BabyDemo) view.findViewById(R.id.baby_demo2);
                            BabyDemo demo3 = (BabyDemo) view.findViewById(R.id.baby_demo3);
                            BabyDemo demo4 = (BabyDemo) view.findViewById(R.id.baby_demo4);
                            BabyDemo demo5 = (BabyDemo) view.findViewById(R.id.baby_demo5);
                            BabyDemo demo6 = (BabyDemo) view.findViewById(R.id.baby_demo6);
                            BabyDemo demo7 = (BabyDemo) view.findViewById(R.id.baby_demo7);
                            BabyDemo demo8 = (BabyDemo) view.findViewById(R.id.baby_demo8);
                            BabyDemo demo9 = (BabyDemo) view.findViewById(R.id.baby_demo9);
                            BabyDemo demo10 = (BabyDemo) view.findViewById(R.id.baby_demo10);


                            if (i < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i);
                                demo1.setdata(media, i, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo1.setVisibility(View.GONE);
                            }

                            if (i + 1 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 1);
                                demo2.setdata(media, i + 1, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo2.setVisibility(View.GONE);
                            }

                            if (i + 2 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 2);
                                demo3.setdata(media, i + 2, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo3.setVisibility(View.GONE);
                            }

                            if (i + 3 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 3);
                                demo4.setdata(media, i + 3, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo4.setVisibility(View.GONE);
                            }

                            if (i + 4 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 4);
                                demo5.setdata(media, i + 4, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo5.setVisibility(View.GONE);
                            }

                            if (i + 5 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 5);
                                demo6.setdata(media, i + 5, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo6.setVisibility(View.GONE);
                            }
                            if (i + 6 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 6);
                                demo7.setdata(media, i + 6, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo7.setVisibility(View.GONE);
                            }
                            if (i + 7 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 7);
                                demo8.setdata(media, i + 7, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo8.setVisibility(View.GONE);
                            }

                            if (i + 8 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 8);
                                demo9.setdata(media, i + 8, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo9.setVisibility(View.GONE);
                            }

                            if (i + 9 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 9);
                                demo10.setdata(media, i + 9, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo10.setVisibility(View.GONE);
                            }


                        }

                        viewContainter2.add(view);

                    }

                    pro.setVisibility(View.GONE);
                    viewpager.setAdapter(mAdpater2);
                    mAdpater2.notifyDataSetChanged();
                } else {
                    // A reply that is not ok goes to onFailure, whose body is empty here, so the
                    // progress bar stays visible.
                    onFailure((DefaultRequest) response.request(), new OttApiException(result.message()));
                }
            }

            @Override
            public void onFailure(DefaultRequest request, NetworkException e) {

            }
        });

    }

    /**
     * 二维码
     *
     * @param show
     * @param qrUrl
     */
    private void setWeixin_relayout(boolean show, String qrUrl) {
        // Showing the panel moves the highlights so that the upload button carries gaoliang1_bg
        // and the user's tab carries gaoliang2_bg. Hiding the panel swaps them back.
        if (show) {
            newbaby_wodebaobei_bg.setImageResource(R.drawable.gaoliang2_bg);
            newbaby_upphoto_iv1.setImageResource(R.drawable.gaoliang1_bg);

            weixin_relayout.setVisibility(View.VISIBLE);
            // The panel slides in from 2000 pixels to the right over 1000 ms. Focus then moves to
            // its next button, so the D-pad and back keys reach the panel branch of onKeyDown.
            Animation translateAnimation1 = new TranslateAnimation(2000, 0, 0, 0);
            translateAnimation1.setDuration(1000);
            weixin_relayout.setAnimation(translateAnimation1);
            weixin_next_iv.requestFocus();


            // The QR image goes through the screen's queue, as the tiles' loads do.
            // Max width and height of 0 make Volley decode the QR image at its own size. RGB_565
            // uses 2 bytes per pixel instead of 4.
            ImageRequest imageRequest = new ImageRequest(
                    qrUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            // The decoded QR bitmap goes straight into the panel's image view. A
                            // failed load leaves that view as it was.
                            weixin_erweima_iv.setImageBitmap(response);
                        }
                    }, 0, 0, Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            mQueue_demo.add(imageRequest);

        } else {
            newbaby_wodebaobei_bg.setImageResource(R.drawable.gaoliang1_bg);
            newbaby_upphoto_iv1.setImageResource(R.drawable.gaoliang2_bg);

            weixin_relayout.setVisibility(View.GONE);
            // Hiding slides the panel back out to the right over the same 1000 ms.
            Animation translateAnimation = new TranslateAnimation(0, 2000, 0, 0);
            translateAnimation.setDuration(1000);
            weixin_relayout.setAnimation(translateAnimation);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true, consuming the key, unless a branch hands the key to super. Three modes are
        // checked in order: the progress bar showing, the QR panel showing, and the normal screen.
        boolean flag = true;
        // While the progress bar shows, every key is consumed, and back also closes the screen.
        if (pro.getVisibility() == View.VISIBLE) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        } else if (weixin_relayout.getVisibility() == View.VISIBLE) {
            // With the QR panel up, all four D-pad keys hold focus on the next button. Back closes
            // the panel and returns focus to the upload button.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                weixin_next_iv.requestFocus();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                weixin_next_iv.requestFocus();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                weixin_next_iv.requestFocus();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                weixin_next_iv.requestFocus();
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                setWeixin_relayout(false, null);
                newbaby_upphoto_iv1.requestFocus(); //上传照片获取焦点
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            // A focused tab has made the other tab unfocusable, so moving between the tabs happens
            // here: right from the shared tab and left from the user's tab. Each move makes the
            // target focusable before focusing it. Keys not handled here go to super.
            if (IS_BAOBEIQUAN && newbaby_baobeiquan_iv1.isFocused()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    newbaby_wodebaobei_iv1.setFocusable(true);
                    newbaby_wodebaobei_iv1.requestFocus();
                } else {
                    flag = super.onKeyDown(keyCode, event);
                }
            } else if (!IS_BAOBEIQUAN && newbaby_wodebaobei_iv1.isFocused()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    newbaby_baobeiquan_iv1.setFocusable(true);
                    newbaby_baobeiquan_iv1.requestFocus();
                } else {
                    flag = super.onKeyDown(keyCode, event);
                }
            } else {
                flag = super.onKeyDown(keyCode, event);
            }

        }
        return flag;
    }

    /**
     * Serves the shared list's prebuilt page views to the pager. It never inflates views, so a
     * page exists only while viewContainter holds it.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Every count query also sets the dot count, which keeps the indicator in step with
            // the page list.
            baby_cursorindicator.setCount(viewContainter.size());
            return viewContainter.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page view but keeps it in the list, so it can be attached again with
            // its tiles as they were filled.
            container.removeView(viewContainter.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is the key object, and isViewFromObject matches it by identity.
            container.addView(viewContainter.get(position));
            return viewContainter.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default returns POSITION_UNCHANGED, so notifyDataSetChanged alone does not drop
            // pages that are already attached; the loaders also call setAdapter.
            return super.getItemPosition(object);
        }
    }

    /**
     * Works like ViewPagerAdapter, over viewContainter2 for the user's own list.
     */
    private class ViewPagerAdapter2 extends PagerAdapter {

        @Override
        public int getCount() {
            // Like the shared adapter, it sets the dot count on every count query.
            baby_cursorindicator.setCount(viewContainter2.size());
            return viewContainter2.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewContainter2.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewContainter2.get(position));
            return viewContainter2.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    /**
     * 获取活动url
     */
    private void loadActivityData() {
        // The shared list is first loaded from this response. Without the activity data, on an
        // error or a reply that lacks a key, it is loaded without the activity tile.
        RequestQueue rq = Volley.newRequestQueue(getApplicationContext());
        // A GET, since the body is null, with the app flavor as the query parameter. It runs on a
        // separate queue created here, not on mQueue_demo.
        JsonObjectRequest request =
                new JsonObjectRequest(url_qian + "activity/get?flavor=" + Product.flavor, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                try {
                                    // If "data" or any of its three keys is missing,
                                    // getJSONObject, getBoolean or getString throws.
                                    JSONObject obj = jsonObject.getJSONObject("data");
                                    IS_HUODONG = obj.getBoolean("isActivity");
                                    HUODONGURL = obj.getString("activityUrl");
                                    IMGURL = obj.getString("activityImg");
                                    // Each outcome starts one shared-list load: with the activity
                                    // tile, without it, or without it after a parse error.
                                    if (IS_HUODONG) {
                                        baobeiquan_setdata2();
                                    } else {
                                        baobeiquan_setdata();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Reset because getBoolean may already have set it to true
                                    // before a later key was found missing. The lazy fill in
                                    // onPageSelected reads the flag, and a true value would shift
                                    // indexes on a list built without the tile.
                                    IS_HUODONG = false;
                                    baobeiquan_setdata();
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // A network or HTTP error also falls back to the shared list
                                // without an activity tile. IS_HUODONG is left as it is, which is
                                // false from its field initializer.
                                baobeiquan_setdata();
                            }
                        });
        rq.add(request);
    }

    /**
     * Subscriber for pushed messages. It is registered in onStart and removed in onStop, so pushes
     * are handled only between the two.
     */
    private MessageSubscriberImpl mMessageSubscriber = new MessageSubscriberImpl();
    /**
     * Created in onCreate from the Option built there.
     */
    private MessengerClient mMessengerClient = null;

    @Override
    protected void onStart() {
        super.onStart();

        mMessengerClient.subscribeMessage(this, mMessageSubscriber);

        // When IS_DELETE is set, it is cleared and the user's own list is reloaded. The pager is
        // first switched to the shared adapter, and wodebaobei_setdata sets ViewPagerAdapter2 once
        // its reply arrives.
        if (IS_DELETE) {
            IS_DELETE = false;
            viewpager.setAdapter(mAdpater);
            mAdpater.notifyDataSetChanged();
            wodebaobei_setdata();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        mMessengerClient.unsubscribeMessage(mMessageSubscriber);
    }

    /**
     * Reacts to two push tags: an added item reloads the user's own list if that list is on show,
     * and a user bind closes the QR panel.
     */
    private class MessageSubscriberImpl extends MessageSubscriber {
        @Override
        public void onReceiveMessage(Context context, String tag, Letter message) {
            Log.d("NewBaby", "@@@ onReceiveMessage push " + tag);
            if (tag.equals("wanba.ott.baby.add")) {

                // Reloads only when the user's own list is on show; the shared list is left as it
                // is.
                if (!IS_BAOBEIQUAN) {
                    viewpager.setAdapter(mAdpater);
                    mAdpater.notifyDataSetChanged();
                    wodebaobei_setdata();
                }

            }

            if (tag.equals("wanba.ott.user.bind")) {
                // Closes the QR panel. Unlike the next button and back, this path does not move
                // focus to the upload button.
                setWeixin_relayout(false, null);
            }


        }
    }

    /**
     * 活动宝呗圈：第一格显示活动
     */
    private void baobeiquan_setdata2() {

        // Works like baobeiquan_setdata, except that page 0's first tile is the activity. The
        // media shift back one tile, and the page count is taken over n + 1 tiles.
        pro.setVisibility(View.VISIBLE);
        baby_cursorindicator.setCurrent(0);
        zuojiantou.setVisibility(View.GONE);
        youjiantou.setVisibility(View.VISIBLE);
        mediaSrcList.clear();
        iconSrcList.clear();
        mediaTypeList.clear();
        userphoto.clear();
        username.clear();
        itemId.clear();
        datatime.clear();

        viewContainter.clear();
        viewpager.removeAllViews();
        OttBabySharedListBuilder builder = new OttBabySharedListBuilder();
        mHttpClient.enqueue(builder.create(), new DefaultResponse.OnResponseListener() {
            @Override
            public void onResponse(DefaultResponse response) {
                OttBabySharedListResult result = (OttBabySharedListResult) response.result();

                setresult = result;
                if (result.isOk()) {
                    int n = result.mediaCount();
                    shuliang = n;
                    // Page 0's first tile is the activity, so the pages hold n + 1 tiles.
                    baobei_shuzu = new boolean[n + 1];
                    // For example, n = 23 gives 24 tiles: 24/10 = 2, plus 1 for the remainder, so
                    // 3 pages. n = 9 gives 10 tiles on one page, and n = 10 gives 11 tiles and a
                    // second page that starts with media 9.
                    int pageCount = (n + 1) / 10;
                    if ((n + 1) % 10 != 0) {
                        pageCount = pageCount + 1;
                    }

                    for (int j = 0; j < pageCount; j++) {
                        baobei_shuzu[j] = false;
                    }
                    // With n + 1 entries the array has at least one element, so page 0 is always
                    // marked.
                    if (baobei_shuzu.length > 0) {
                        baobei_shuzu[0] = true;
                    }
                    Log.e("mediaCount", n + "");
                    isLike = new boolean[shuliang];
                    isShared = new boolean[shuliang];
                    likeNum = new int[shuliang];
                    mediaId = new int[shuliang];

                    for (int i = 0; i < n; i++) {
                        OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i);

                        mediaSrcList.add(media.mediaSrc);
                        iconSrcList.add(media.iconSrc);
                        mediaTypeList.add(media.mediaType);
                        userphoto.add(media.avatar);
                        username.add(media.nickname);
                        itemId.add(media.itemId);
                        isLike[i] = media.isLike;
                        isShared[i] = media.isShared;
                        likeNum[i] = media.likeNum;
                        mediaId[i] = media.mediaId;
                        datatime.add(media.date);
                    }


                    // The loop runs over n + 1 tiles, so n = 0 still builds one page holding just
                    // the activity tile. Since i steps by ten, the i < 9 test is true only for
                    // page 0.
                    for (int i = 0; i < n + 1; i = i + 10) {
                        View view = LayoutInflater.from(NewBabySpaceActivity.this).inflate(R.layout.baby_pageview, null);
                        if (i < 9) {
                            BabyDemo demo1 = (BabyDemo) view.findViewById(R.id.baby_demo1);
                            BabyDemo demo2 = (BabyDemo) view.findViewById(R.id.baby_demo2);
                            BabyDemo demo3 = (BabyDemo) view.findViewById(R.id.baby_demo3);
                            BabyDemo demo4 = (BabyDemo) view.findViewById(R.id.baby_demo4);
                            BabyDemo demo5 = (BabyDemo) view.findViewById(R.id.baby_demo5);
                            BabyDemo demo6 = (BabyDemo) view.findViewById(R.id.baby_demo6);
                            BabyDemo demo7 = (BabyDemo) view.findViewById(R.id.baby_demo7);
                            BabyDemo demo8 = (BabyDemo) view.findViewById(R.id.baby_demo8);
                            BabyDemo demo9 = (BabyDemo) view.findViewById(R.id.baby_demo9);
                            BabyDemo demo10 = (BabyDemo) view.findViewById(R.id.baby_demo10);

                            // The activity tile takes demo1, with the link and image from the
                            // activity reply. demo2..demo10 then take media 0..8.
                            demo1.setdata2(HUODONGURL, IMGURL, mQueue_demo);

                            // Tile k (k >= 2) shows media i+(k-2). For example, n = 3 fills
                            // demo2..demo4 and hides demo5..demo10.
                            if (i < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i);
                                demo2.setdata(media, i, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo2.setVisibility(View.GONE);
                            }

                            if (i + 1 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 1);
                                demo3.setdata(media, i + 1, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo3.setVisibility(View.GONE);
                            }

                            if (i + 2 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 2);
                                demo4.setdata(media, i + 2, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo4.setVisibility(View.GONE);
                            }

                            if (i + 3 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 3);
                                demo5.setdata(media, i + 3, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo5.setVisibility(View.GONE);
                            }
                            if (i + 4 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 4);
                                demo6.setdata(media, i + 4, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo6.setVisibility(View.GONE);
                            }

                            if (i + 5 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 5);
                                demo7.setdata(media, i + 5, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo7.setVisibility(View.GONE);
                            }


                            if (i + 6 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 6);
                                demo8.setdata(media, i + 6, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo8.setVisibility(View.GONE);
                            }
                            if (i + 7 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 7);
                                demo9.setdata(media, i + 7, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo9.setVisibility(View.GONE);
                            }

                            if (i + 8 < n) {
                                OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i + 8);
                                demo10.setdata(media, i + 8, mediaSrcList, mediaTypeList, iconSrcList, userphoto, username, itemId, isLike, likeNum, mediaId, datatime, isShared, mQueue_demo);
                            } else {
                                demo10.setVisibility(View.GONE);
                            }


                        }

                        // As in baobeiquan_setdata, the adapter is set after each added page. Here
                        // the loop always runs at least once, so the progress bar is hidden even
                        // when n = 0.
                        viewContainter.add(view);
                        pro.setVisibility(View.GONE);
                        viewpager.setAdapter(mAdpater);
                        mAdpater.notifyDataSetChanged();

                    }


                } else {
                    // A reply that is not ok goes to onFailure, which prints the stack trace.
                    onFailure((DefaultRequest) response.request(), new OttApiException(result.message()));
                }
            }

            @Override
            public void onFailure(DefaultRequest request, NetworkException e) {
                e.printStackTrace();
            }
        });

    }


}
