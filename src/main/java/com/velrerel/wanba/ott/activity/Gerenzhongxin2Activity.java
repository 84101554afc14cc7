/*
 * Shows a profile screen for a TV remote with two program tabs and an info panel, all driven by
 * D-pad focus. onCreate starts an OttUserFavoriteBuilder request and an
 * OttAlreadyPayFavoriteBuilder request. Their responses are split into pages of eight programs for
 * two view pagers. Focusing either tab decides which pager and indicator are shown and which edge
 * arrows appear. Focusing or clicking the third tab requests the login state and slides in a panel
 * with a QR image, nickname and both counts; Back closes it. Focus listeners set flags that decide
 * whether left and right presses slide the background in dispatchKeyEvent. A messenger
 * subscription held from onStart to onStop closes the panel and loads the new avatar when a bind
 * message arrives.
 */
package com.velrerel.wanba.ott.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.velrerel.kit.messenger.Letter;
import com.velrerel.kit.messenger.MessageSubscriber;
import com.velrerel.kit.messenger.MessengerClient;
import com.velrerel.kit.messenger.Option;
import com.velrerel.kit.net.DefaultRequest;
import com.velrerel.kit.net.DefaultResponse;
import com.velrerel.kit.net.NetworkException;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.api.OttHttpClient;
import com.velrerel.wanba.ott.api.OttResponse;
import com.velrerel.wanba.ott.api.ResourceLoader;
import com.velrerel.wanba.ott.api.impl.OttAlreadyPayFavoriteBuilder;
import com.velrerel.wanba.ott.api.impl.OttAlreadyPayFavoriteResult;
import com.velrerel.wanba.ott.api.impl.OttUserFavoriteBuilder;
import com.velrerel.wanba.ott.api.impl.OttUserFavoriteResult;
import com.velrerel.wanba.ott.api.impl.OttUserLoginBuilder;
import com.velrerel.wanba.ott.api.impl.OttUserLoginResult;
import com.velrerel.wanba.ott.data.Program;
import com.velrerel.wanba.ott.util.DataReport;
import com.velrerel.wanba.ott.util.EncapsulationAnimator;
import com.velrerel.wanba.ott.util.Product;
import com.velrerel.wanba.ott.util.SoundEffect;
import com.velrerel.wanba.ott.util.TVViewPager;
import com.velrerel.wanba.ott.view.CursorIndicator;
import com.velrerel.wanba.ott.view.GerenzhongxinView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Gerenzhongxin2Activity extends FullScreenActivity{

    /*--------------------------个人中心界面------------------------*/
    private ImageView backgroundAni1;
    /**
     * Together with backgroundAni1, handed to EncapsulationAnimator in dispatchKeyEvent whenever a
     * left or right press is allowed to slide the background.
     */
    private ImageView backgroundAni2;

    /**
     * Main avatar, loaded from the login result in onStart or onBind, or from the avatar field of
     * a bind message.
     */
    private CircleImageView gerenzhongxin_touxiang;
    /**
     * The three tabs. gerenzhongxin_shoucang shows viewpager, gerenzhongxin_pay shows viewpager2,
     * and gerenzhongxin_xinxi opens the info panel. Each one swaps its own image when its focus
     * changes.
     */
    private ImageView gerenzhongxin_shoucang;
    private ImageView gerenzhongxin_pay;
    private ImageView gerenzhongxin_xinxi;

    /**
     * Left and right page arrows shared by both pagers. Their visibility is recomputed on tab
     * focus and on page selection, from the current item and the page count of the visible pager.
     */
    private ImageView gerenzhongxinleft;
    private ImageView gerenzhongxinright;

    /**
     * One indicator per pager. The adapters push the page count into it, and onPageScrolled pushes
     * the position.
     */
    private CursorIndicator mCursorIndicator;
    private CursorIndicator mCursorIndicator2;

    /**
     * The sliding info panel and its contents, filled by setXinxi_relayout.
     * gerenzhongxin_xinxi_xiangdan is the focusable view inside it, and onKeyDown uses its focus
     * state to tell that the panel is active.
     */
    private RelativeLayout gerenzhongxin_xinxi_relayout;
    private CircleImageView gerenzhongxin_xinxi_touxiang;
    private TextView gerenzhongxin_xinxi_tv1;
    private TextView gerenzhongxin_xinxi_tv2;
    private TextView gerenzhongxin_xinxi_tv3;
    private ImageView gerenzhongxin_xinxi_erweima;
    private ImageView gerenzhongxin_xinxi_xiangdan;

    /**
     * viewpager shows the pages built by setCollectionData, and viewpager2 shows those built by
     * setPayData.
     */
    TVViewPager viewpager;
    TVViewPager viewpager2;

    /**
     * Display width in pixels, read once in onCreate and passed to setAnimatorRight.
     */
    private int screenWidth=0;
    /**
     * Selected tab: 0 while gerenzhongxin_shoucang was the last tab focused, 1 for
     * gerenzhongxin_pay. The focus-loss handlers use it so that only the selected tab's image and
     * focusability change, and setCollectionData reads it before hiding the right arrow.
     */
    int JUDGE = 0;

    /**
     * Page views for viewpager, appended by setCollectionData. The adapter serves views straight
     * from this list by position.
     */
    ArrayList<View> viewContainter = new ArrayList<View>();
    private ViewPagerAdapter mAdpater = null;

    /**
     * Page views for viewpager2, appended by setPayData.
     */
    ArrayList<View> viewContainter2 = new ArrayList<View>();
    private ViewPagerAdapter2 mAdpater2 = null;

    /**
     * The last animation attached to the info panel, replaced on each open or close.
     */
    Animation translateAnimation1 = null;

    /**
     * Created in onCreate. The subscriber is registered in onStart and removed in onStop.
     */
    private MessengerClient mMessengerClient = null;
    private MessageSubscriberImpl mMessageSubscriber = new MessageSubscriberImpl();
    /**
     * Client shared by all login requests. The two list requests each build their own client.
     */
    private OttHttpClient mOttHttpClient = new OttHttpClient(this);
    /**
     * Spinner shown while a list request is pending. Both list requests show it, and each response
     * or failure hides it, so the first reply to arrive hides it.
     */
    ProgressBar gerenzhongxinpro;
    /**
     * Program counts from the two list responses. They stay 0 until the responses arrive, so a
     * panel opened before then shows 0.
     */
    int CollectionNum =0;
    int PayNum =0;
    /**
     * True when focusing gerenzhongxin_xinxi should request login and open the panel. Opening the
     * panel clears it and focusing either list tab sets it again, so focus returning to
     * gerenzhongxin_xinxi from the panel does not reopen it.
     */
    boolean setXinxi = true;
    /**
     * Whether a left or right press may slide the background. dispatchKeyEvent reads these flags
     * before the press moves focus, so they describe the view focused at the moment of the press.
     * For example, with gerenzhongxin_shoucang focused is_move_left is false, and left leaves the
     * background still.
     */
    boolean is_move_left = true;
    boolean is_move_right = true;
    /**
     * Binds the views and wires all focus, page and click listeners, then starts both list
     * requests. The requests come last because their responses call notifyDataSetChanged on
     * mAdpater and mAdpater2, which are created further down.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gerenzhongxin2);

        // Messenger options are filled from fixed Product values, and getInstance receives this
        // activity together with those options.
        final Option option = new Option();
        option.appId = Product.appId;
        option.appKey = Product.appKey;
        option.group = Product.flavor;
        option.device = Product.stb;
        mMessengerClient = MessengerClient.getInstance(this, option);

        // Width in pixels of the default display, later used as the distance for the background
        // slide.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        backgroundAni1 = (ImageView)findViewById(R.id.gerenzhongxin_ani1);
        backgroundAni2 = (ImageView)findViewById(R.id.gerenzhongxin_ani2);

        gerenzhongxin_touxiang = (CircleImageView)findViewById(R.id.gerenzhongxin_touxiang);
        gerenzhongxin_shoucang = (ImageView)findViewById(R.id.gerenzhongxin_shoucang);
        gerenzhongxin_pay = (ImageView)findViewById(R.id.gerenzhongxin_pay);
        gerenzhongxin_xinxi = (ImageView)findViewById(R.id.gerenzhongxin_xinxi);

        gerenzhongxinleft = (ImageView)findViewById(R.id.gerenzhongxinleft);
        gerenzhongxinright = (ImageView)findViewById(R.id.gerenzhongxinright);

        viewpager = (TVViewPager)this.findViewById(R.id.gerenzhongxinviewpager);
        viewpager2 = (TVViewPager)this.findViewById(R.id.gerenzhongxinviewpager2);
        mCursorIndicator = (CursorIndicator)this.findViewById(R.id.gerenzhongxinmCursorIndicator);
        mCursorIndicator2 = (CursorIndicator)this.findViewById(R.id.gerenzhongxinmCursorIndicator2);

        gerenzhongxin_xinxi_relayout = (RelativeLayout)findViewById(R.id.gerenzhongxin_xinxi_relayout);
        gerenzhongxin_xinxi_touxiang = (CircleImageView)findViewById(R.id.gerenzhongxin_xinxi_touxiang);
        gerenzhongxin_xinxi_tv1 = (TextView)findViewById(R.id.gerenzhongxin_xinxi_tv1);
        gerenzhongxin_xinxi_tv2 = (TextView)findViewById(R.id.gerenzhongxin_xinxi_tv2);
        gerenzhongxin_xinxi_tv3 = (TextView)findViewById(R.id.gerenzhongxin_xinxi_tv3);

        gerenzhongxin_xinxi_erweima = (ImageView)findViewById(R.id.gerenzhongxin_xinxi_erweima);
        gerenzhongxin_xinxi_xiangdan = (ImageView)findViewById(R.id.gerenzhongxin_xinxi_xiangdan);

        gerenzhongxinpro = (ProgressBar)findViewById(R.id.gerenzhongxinpro);

        // Focus is requested before any focus listener is attached, so the tab's listener does not
        // run for this first focus. The arrow and slide state it would set is applied by hand on
        // the next lines, and the right arrow is settled later by setCollectionData.
        gerenzhongxin_shoucang.requestFocus();

        gerenzhongxinleft.setVisibility(View.GONE);
        is_move_left = false;

        // Selecting the first tab: marks it as selected, makes the other tab focusable again,
        // swaps both tab images, and shows viewpager with its indicator while hiding viewpager2.
        // The arrows are then set from viewpager's current page.
        gerenzhongxin_shoucang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus){
                if(hasFocus){
                    is_move_left = false;
                    setXinxi = true;
                    JUDGE = 0;
                    // Undoes the setFocusable(false) that the pay tab's focus-loss handler may
                    // have applied.
                    gerenzhongxin_pay.setFocusable(true);
                    gerenzhongxin_shoucang.setImageResource(R.drawable.aagerenzhongxinshoucang1);
                    gerenzhongxin_pay.setImageResource(R.drawable.aagerenzhongxinpay3);
                    viewpager.setVisibility(View.VISIBLE);
                    mCursorIndicator.setVisibility(View.VISIBLE);
                    viewpager2.setVisibility(View.GONE);
                    mCursorIndicator2.setVisibility(View.GONE);

                    EncapsulationAnimator.disappearAnimation(viewpager2);
                    EncapsulationAnimator.appearAnimation(viewpager);


                    // Arrow rule: neither arrow with 0 or 1 page, only the right arrow on the
                    // first page, only the left on the last, and both in between. For example,
                    // with 3 pages on page 1 both arrows show.
                    if (viewContainter.size() <= 1) {
                        gerenzhongxinleft.setVisibility(View.GONE);
                        gerenzhongxinright.setVisibility(View.GONE);
                    }
                    else {
                        if(viewpager.getCurrentItem()==0)
                        {
                            gerenzhongxinleft.setVisibility(View.GONE);
                            gerenzhongxinright.setVisibility(View.VISIBLE);
                        }
                        else if(viewpager.getCurrentItem()==viewContainter.size()-1){
                            gerenzhongxinleft.setVisibility(View.VISIBLE);
                            gerenzhongxinright.setVisibility(View.GONE);
                        }
                        else {
                            gerenzhongxinleft.setVisibility(View.VISIBLE);
                            gerenzhongxinright.setVisibility(View.VISIBLE);
                        }

                    }
                }
                else{
                    // Leaving this tab lets left presses slide the background again.
                    is_move_left = true;
                    // Runs only while this is still the selected tab and focus did not go to the
                    // pay tab. The pay tab becomes unfocusable and this tab switches to its
                    // unfocused image, so only the selected tab can take focus back from the pages
                    // or the third tab.
                    if(JUDGE == 0 ){
                        if(!gerenzhongxin_pay.isFocused()){
                            gerenzhongxin_pay.setFocusable(false);
                            gerenzhongxin_shoucang.setImageResource(R.drawable.aagerenzhongxinshoucang2);
                        }
                    }

                }
            }
        });
        // Mirror of the first tab's listener for gerenzhongxin_pay, with JUDGE 1 and viewpager2.
        // It never changes is_move_left.
        gerenzhongxin_pay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    setXinxi = true;
                    JUDGE = 1;
                    gerenzhongxin_shoucang.setFocusable(true);
                    gerenzhongxin_pay.setImageResource(R.drawable.aagerenzhongxinpay1);
                    gerenzhongxin_shoucang.setImageResource(R.drawable.aagerenzhongxinshoucang3);
                    viewpager2.setVisibility(View.VISIBLE);
                    mCursorIndicator2.setVisibility(View.VISIBLE);
                    viewpager.setVisibility(View.GONE);
                    mCursorIndicator.setVisibility(View.GONE);


                    EncapsulationAnimator.disappearAnimation(viewpager);
                    EncapsulationAnimator.appearAnimation(viewpager2);


                    // Same arrow rule, applied to viewpager2 and viewContainter2.
                    if (viewContainter2.size() <= 1) {
                        gerenzhongxinleft.setVisibility(View.GONE);
                        gerenzhongxinright.setVisibility(View.GONE);
                    }
                    else {
                        if(viewpager2.getCurrentItem()==0)
                        {
                            gerenzhongxinleft.setVisibility(View.GONE);
                            gerenzhongxinright.setVisibility(View.VISIBLE);
                        }
                        else if(viewpager2.getCurrentItem()==viewContainter2.size()-1){
                            gerenzhongxinleft.setVisibility(View.VISIBLE);
                            gerenzhongxinright.setVisibility(View.GONE);
                        }
                        else {
                            gerenzhongxinleft.setVisibility(View.VISIBLE);
                            gerenzhongxinright.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else{
                    // Mirror of the first tab's focus-loss rule: gerenzhongxin_shoucang becomes
                    // unfocusable unless it is the view that took focus.
                    if(JUDGE == 1){
                        if(!gerenzhongxin_shoucang.isFocused()){
                            gerenzhongxin_shoucang.setFocusable(false);
                            gerenzhongxin_pay.setImageResource(R.drawable.aagerenzhongxinpay2);
                        }
                    }
                }
            }
        });
        // Focusing the third tab stops right presses from sliding the background. While setXinxi
        // is true, it also requests the login state and opens the info panel with the result.
        gerenzhongxin_xinxi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    is_move_right = false;
                    if(setXinxi){
                        final OttUserLoginBuilder ottUserLoginBuilder = new OttUserLoginBuilder();
                        ottUserLoginBuilder.stb(Product.stb, Product.versionName);
                        // With a non-empty avatar, the avatar goes into the panel and the panel
                        // opens with the nickname; otherwise it opens with no name. In both cases
                        // the QR URL is a fixed server address followed by qr(). A result that is
                        // not ok only shows a short toast, and a network failure changes nothing
                        // on screen.
                        mOttHttpClient.enqueue(ottUserLoginBuilder.create(), new DefaultResponse.OnResponseListener() {
                            @Override
                            public void onResponse(DefaultResponse response) {
                                OttResponse ottResponse = (OttResponse) response;
                                OttUserLoginResult ottUserLoginResult = (OttUserLoginResult) ottResponse.result();
                                if (ottUserLoginResult.isOk()) {
                                    if (!TextUtils.isEmpty(ottUserLoginResult.wxAvatar())) {
                                        Picasso.with(Gerenzhongxin2Activity.this).load(ottUserLoginResult.wxAvatar()).into(gerenzhongxin_xinxi_touxiang);
                                        String iv_url = "http://203.0.113.10"+ ottUserLoginResult.qr();
                                        setXinxi_relayout(true,iv_url,ottUserLoginResult.wxNickname(),CollectionNum,PayNum);
                                    }
                                    else{
                                        String iv_url = "http://203.0.113.10"+ ottUserLoginResult.qr();
                                        setXinxi_relayout(true,iv_url,null,CollectionNum,PayNum);
                                    }

                                }
                                else Toast.makeText(Gerenzhongxin2Activity.this,"登录失败，请检查网络",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(DefaultRequest request, NetworkException e) {

                            }
                        });
                        // For every flavor except the one compared here, a local drawable is
                        // loaded into gerenzhongxin_xinxi_xiangdan. For that flavor, the view's
                        // click shows the popup instead.
                        if(!Product.flavor.equals("xiaomi")){
                            Picasso.with(Gerenzhongxin2Activity.this).load(R.drawable.ceshi_tm).into(gerenzhongxin_xinxi_xiangdan);
                        }
                    }

                    gerenzhongxin_xinxi.setImageResource(R.drawable.aagerenzhongxinxinxi1);

                }
                else{
                    // Leaving the third tab lets right presses slide the background again.
                    is_move_right = true;
                    gerenzhongxin_xinxi.setImageResource(R.drawable.aagerenzhongxinxinxi3);
                }
            }
        });
        // While the panel's focusable view holds focus, neither left nor right slides the
        // background.
        gerenzhongxin_xinxi_xiangdan.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    is_move_left = false;
                    is_move_right = false;
                }
                else{
                    is_move_left = true;
                    is_move_right = true;
                }
            }
        });

        mAdpater=new ViewPagerAdapter();
        viewpager.setAdapter(mAdpater);
        // position in onPageScrolled is the leftmost visible page, so the indicator follows the
        // drag as it happens.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCursorIndicator.setCurrent(position);
            }

            @Override
            public void onPageSelected(int position) {
                // Three checks in order: a middle page shows both arrows, the first page hides the
                // left, and the last page hides the right. For example, with 4 pages, selecting
                // position 3 matches only the last check.
                if(position > 0 && position + 1 < viewContainter.size())
                {
                    gerenzhongxinleft.setVisibility(View.VISIBLE);
                    gerenzhongxinright.setVisibility(View.VISIBLE);
                }
                if(position==0)
                {
                    gerenzhongxinleft.setVisibility(View.GONE);
                    gerenzhongxinright.setVisibility(View.VISIBLE);
                }

                if(position+1==viewContainter.size())
                {
                    gerenzhongxinleft.setVisibility(View.VISIBLE);
                    gerenzhongxinright.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mAdpater2 = new ViewPagerAdapter2();
        viewpager2.setAdapter(mAdpater2);
        // Same indicator and arrow handling for viewpager2 and viewContainter2.
        viewpager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCursorIndicator2.setCurrent(position);
            }

            @Override
            public void onPageSelected(int position) {
                if(position > 0 && position + 1 < viewContainter2.size())
                {
                    gerenzhongxinleft.setVisibility(View.VISIBLE);
                    gerenzhongxinright.setVisibility(View.VISIBLE);
                }
                if(position==0)
                {
                    gerenzhongxinleft.setVisibility(View.GONE);
                    gerenzhongxinright.setVisibility(View.VISIBLE);
                }

                if(position+1==viewContainter2.size())
                {
                    gerenzhongxinleft.setVisibility(View.VISIBLE);
                    gerenzhongxinright.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A click always requests login and opens the panel, while the focus listener first checks
        // setXinxi.
        gerenzhongxin_xinxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final OttUserLoginBuilder ottUserLoginBuilder = new OttUserLoginBuilder();
                ottUserLoginBuilder.stb(Product.stb, Product.versionName);
                mOttHttpClient.enqueue(ottUserLoginBuilder.create(), new DefaultResponse.OnResponseListener() {
                    @Override
                    public void onResponse(DefaultResponse response) {
                        OttResponse ottResponse = (OttResponse) response;
                        OttUserLoginResult ottUserLoginResult = (OttUserLoginResult) ottResponse.result();
                        if (ottUserLoginResult.isOk()) {
                            if (!TextUtils.isEmpty(ottUserLoginResult.wxAvatar())) {
                                Picasso.with(Gerenzhongxin2Activity.this).load(ottUserLoginResult.wxAvatar()).into(gerenzhongxin_xinxi_touxiang);
                                String iv_url = "http://203.0.113.10"+ ottUserLoginResult.qr();
                                setXinxi_relayout(true,iv_url,ottUserLoginResult.wxNickname(),CollectionNum,PayNum);
                            }
                            else{
                                String iv_url = "http://203.0.113.10"+ ottUserLoginResult.qr();
                                setXinxi_relayout(true,iv_url,null,CollectionNum,PayNum);
                            }
                        }
                        else Toast.makeText(Gerenzhongxin2Activity.this,"登录失败，请检查网络",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(DefaultRequest request, NetworkException e) {

                    }
                });
                if(!Product.flavor.equals("xiaomi")){
                    Picasso.with(Gerenzhongxin2Activity.this).load(R.drawable.ceshi_tm).into(gerenzhongxin_xinxi_xiangdan);
                }
            }
        });
        // Only for the flavor compared here does a click on the panel view build or reuse the
        // full-screen popup and show it centered.
        gerenzhongxin_xinxi_xiangdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Product.flavor.equals("xiaomi")){
                    getPopupWindow();
                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
            }
        });


        // Both requests run concurrently, and either may finish first.
        setCollectionData();

        setPayData();


    }
    /**
     * Fetches the paid program list, builds one page view for every eight programs into
     * viewContainter2 and refreshes mAdpater2. It also stores the count in PayNum for the info
     * panel. With zero programs no page is added and only the spinner is hidden.
     */
    private void setPayData(){
        gerenzhongxinpro.setVisibility(View.VISIBLE);
        OttHttpClient ottHttpClient = new OttHttpClient(this);
        final OttAlreadyPayFavoriteBuilder ottAlreadyPayFavoriteBuilder = new OttAlreadyPayFavoriteBuilder(Product.stb);
        ottHttpClient.enqueue(ottAlreadyPayFavoriteBuilder.create(),new DefaultResponse.OnResponseListener() {
            @Override
            public void onResponse(DefaultResponse response) {
                gerenzhongxinpro.setVisibility(View.GONE);
                OttResponse ottResponse = (OttResponse)response;
                OttAlreadyPayFavoriteResult ottAlreadyPayFavoriteResult = (OttAlreadyPayFavoriteResult)ottResponse.result();
                // programCount sets both the list size and the number of programAt calls.
                int Number = ottAlreadyPayFavoriteResult.programCount();
                PayNum = Number;

                if(Number > 0) {
                    // Each Program is built from the result item at the same index, so
                    // programs.get(i) matches programAt(i).
                    ArrayList<Program> programs = new ArrayList<Program>(Number);


                    int i = 0;
                    for(i = 0; i < Number; ++i) {
                        programs.add(Program.buildFromProgram(ottAlreadyPayFavoriteResult.programAt(i)));
                    }

                    // eight programs per page
                    int pagesnum = Number/8;
                    // The page count rounds up. For example, 19 programs give 19/8 = 2 with
                    // remainder 3, so 3 pages. programnum is the index of the first program on the
                    // current page: 0, 8, 16.
                    int programnum = 0;
                    if(Number%8 != 0)
                    {
                        pagesnum++;
                    }

                    for(i=0;i<pagesnum;i++)
                    {
                        // Each page inflates a fresh copy of the eight-slot layout with no parent,
                        // and the adapter attaches it later.
                        View  view = LayoutInflater.from(Gerenzhongxin2Activity.this).inflate(
                                R.layout.gerenzhongxinlayout, null);


                        GerenzhongxinView view_1 = (GerenzhongxinView)view.findViewById(R.id.gerenzhongxin1);
                        GerenzhongxinView view_2 = (GerenzhongxinView)view.findViewById(R.id.gerenzhongxin2);
                        GerenzhongxinView view_3 = (GerenzhongxinView)view.findViewById(R.id.gerenzhongxin3);
                        GerenzhongxinView view_4 = (GerenzhongxinView)view.findViewById(R.id.gerenzhongxin4);
                        GerenzhongxinView view_5 = (GerenzhongxinView)view.findViewById(R.id.gerenzhongxin5);
                        GerenzhongxinView view_6 = (GerenzhongxinView)view.findViewById(R.id.gerenzhongxin6);
                        GerenzhongxinView view_7 = (GerenzhongxinView)view.findViewById(R.id.gerenzhongxin7);
                        GerenzhongxinView view_8 = (GerenzhongxinView)view.findViewById(R.id.gerenzhongxin8);




                        // Slot k shows program programnum+k when that index exists and is hidden
                        // otherwise. Each setdata call gets the whole list plus an index. On the
                        // third of the 3 pages above, programnum is 16: slots 0 to 2 show programs
                        // 16 to 18 and slots 3 to 7 are hidden.
                        if(programnum<Number) {
                            view_1.setdata(programs, programnum,Gerenzhongxin2Activity.this);
                        }
                        else {
                            view_1.setVisibility(View.GONE);
                        }
                        if(programnum+1<Number) {
                            view_2.setdata(programs, programnum+1,Gerenzhongxin2Activity.this);
                        }
                        else {
                            view_2.setVisibility(View.GONE);
                        }
                        if(programnum+2<Number){
                            view_3.setdata(programs, programnum+2,Gerenzhongxin2Activity.this);
                        }
                        else {
                            view_3.setVisibility(View.GONE);
                        }

                        if(programnum+3<Number) {
                            view_4.setdata(programs, programnum+3,Gerenzhongxin2Activity.this);
                        }
                        else {
                            view_4.setVisibility(View.GONE);
                        }
                        if(programnum+4<Number) {
                            view_5.setdata(programs, programnum+4,Gerenzhongxin2Activity.this);
                        }
                        else {
                            view_5.setVisibility(View.GONE);
                        }
                        if(programnum+5<Number){
                            view_6.setdata(programs, programnum+5,Gerenzhongxin2Activity.this);
                        }
                        else {
                            view_6.setVisibility(View.GONE);
                        }

                        if(programnum+6<Number) {
                            view_7.setdata(programs, programnum+6,Gerenzhongxin2Activity.this);
                        }
                        else {
                            view_7.setVisibility(View.GONE);
                        }
                        if(programnum+7<Number) {
                            view_8.setdata(programs, programnum+7,Gerenzhongxin2Activity.this);
                        }
                        else {
                            view_8.setVisibility(View.GONE);
                        }


                        // Pages are appended in order, so page i of viewpager2 holds programs 8*i
                        // to 8*i+7.
                        viewContainter2.add(view);
                        programnum += 8;
                    }
                    // Makes viewpager2 call getCount again, which also updates mCursorIndicator2.
                    mAdpater2.notifyDataSetChanged();

                }

            }

            @Override
            public void onFailure(DefaultRequest request, NetworkException e) {
                // On failure the spinner is hidden and a short toast shown. PayNum stays 0 and no
                // pages are added.
                gerenzhongxinpro.setVisibility(View.GONE);
                Toast.makeText(Gerenzhongxin2Activity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Same flow as setPayData for the favorite list: fills viewContainter, refreshes mAdpater and
     * stores CollectionNum. It also hides the right arrow when there is only one page and the
     * first tab is still selected.
     */
    private void setCollectionData(){
        gerenzhongxinpro.setVisibility(View.VISIBLE);
        OttHttpClient ottHttpClient = new OttHttpClient(this);
        final OttUserFavoriteBuilder ottUserFavoriteBuilder = new OttUserFavoriteBuilder(Product.stb);
        ottHttpClient.enqueue(ottUserFavoriteBuilder.create(),new DefaultResponse.OnResponseListener() {
            @Override
            public void onResponse(DefaultResponse response) {
                gerenzhongxinpro.setVisibility(View.GONE);
                OttResponse ottResponse = (OttResponse)response;
                OttUserFavoriteResult ottUserFavoriteResult = (OttUserFavoriteResult)ottResponse.result();
                int Number = ottUserFavoriteResult.programCount();
                CollectionNum = Number;

                if(Number > 0) {
                    ArrayList<Program> programs = new ArrayList<Program>(Number);


                    int i = 0;

                    for(i = 0; i < Number; ++i) {
                        programs.add(Program.buildFromProgram(ottUserFavoriteResult.programAt(i)));
                    }

                    // eight programs per page
                    int pagesnum = Number/8;
                    // Same rounding as in setPayData: 8 programs give 1 page and 9 give 2.
                    int programnum = 0;

                    if(Number%8 != 0)
                    {
                        pagesnum++;
                    }
                    // viewpager belongs to the tab focused in onCreate. With fewer than two pages
                    // its right arrow is hidden here, while that tab is still the one selected;
                    // the left arrow was already hidden in onCreate.
                    if(pagesnum<2 && JUDGE == 0)
                    {
                        gerenzhongxinright.setVisibility(View.GONE);
                    }

                    for(i=0;i<pagesnum;i++)
                    {
                        View  view = LayoutInflater.from(Gerenzhongxin2Activity.this).inflate(
                                R.layout.gerenzhongxinlayout, null);


                        GerenzhongxinView view_1 = (GerenzhongxinView)view.findViewById(R.id.gerenzhongxin1);
                        GerenzhongxinView view_2 = (GerenzhongxinView)view.findViewById(R.id.gerenzhongxin2);
                        GerenzhongxinView view_3 = (GerenzhongxinView)view.findViewById(R.id.gerenzhongxin3);
                        GerenzhongxinView view_4 = (GerenzhongxinView)view.findViewById(R.id.gerenzhongxin4);
                        GerenzhongxinView view_5 = (GerenzhongxinView)view.findViewById(R.id.gerenzhongxin5);
                        GerenzhongxinView view_6 = (GerenzhongxinView)view.findViewById(R.id.gerenzhongxin6);
                        GerenzhongxinView view_7 = (GerenzhongxinView)view.findViewById(R.id.gerenzhongxin7);
                        GerenzhongxinView view_8 = (GerenzhongxinView)view.findViewById(R.id.gerenzhongxin8);




                        // Same slot rule as in setPayData: slot k shows program programnum+k when
                        // that index is below Number and is hidden otherwise.
                        if(programnum<Number) {
                            view_1.setdata(programs, programnum,Gerenzhongxin2Activity.this);
                        }
                        else {
                            view_1.setVisibility(View.GONE);
                        }
                        if(programnum+1<Number) {
                            view_2.setdata(programs, programnum+1,Gerenzhongxin2Activity.this);
                        }
                        else {
                            view_2.setVisibility(View.GONE);
                        }
                        if(programnum+2<Number){
                            view_3.setdata(programs, programnum+2,Gerenzhongxin2Activity.this);
                        }
                        else {
                            view_3.setVisibility(View.GONE);
                        }

                        if(programnum+3<Number) {
                            view_4.setdata(programs, programnum+3,Gerenzhongxin2Activity.this);
                        }

                        else {
                            view_4.setVisibility(View.GONE);
                        }
                        if(programnum+4<Number) {
                            view_5.setdata(programs, programnum+4,Gerenzhongxin2Activity.this);
                        }
                        else {
                            view_5.setVisibility(View.GONE);
                        }
                        if(programnum+5<Number){
                            view_6.setdata(programs, programnum+5,Gerenzhongxin2Activity.this);
                        }
                        else {
                            view_6.setVisibility(View.GONE);
                        }

                        if(programnum+6<Number) {
                            view_7.setdata(programs, programnum+6,Gerenzhongxin2Activity.this);
                        }
                        else {
                            view_7.setVisibility(View.GONE);
                        }
                        if(programnum+7<Number) {
                            view_8.setdata(programs, programnum+7,Gerenzhongxin2Activity.this);
                        }
                        else {
                            view_8.setVisibility(View.GONE);
                        }


                        // Page i of viewpager holds programs 8*i to 8*i+7.
                        viewContainter.add(view);
                        programnum += 8;
                    }
                    // Makes viewpager call getCount again, which also updates mCursorIndicator.
                    mAdpater.notifyDataSetChanged();

                }

            }

            @Override
            public void onFailure(DefaultRequest request, NetworkException e) {
                // On failure the spinner is hidden and a short toast shown. CollectionNum stays 0
                // and no pages are added.
                gerenzhongxinpro.setVisibility(View.GONE);
                Toast.makeText(Gerenzhongxin2Activity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Runs for every key before focus moves. Only the first ACTION_DOWN of a left or right press,
     * with repeat count 0, may slide the background, so holding a key slides it once. Every
     * ACTION_DOWN, repeats included, plays the click sound. The event is then always passed on, so
     * focus navigation and onKeyDown still take place.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0))
        {
            // A left press calls setAnimatorRight with the screen width; a right press calls
            // setAnimatorLeft without it.
            if(is_move_left)  EncapsulationAnimator.setAnimatorRight(backgroundAni1, backgroundAni2,screenWidth);
        }
        if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0))
        {
            if(is_move_right) EncapsulationAnimator.setAnimatorLeft(backgroundAni1, backgroundAni2);
        }

        if(event.getAction() == KeyEvent.ACTION_DOWN){
            SoundEffect.getInstance(getApplicationContext()).play(R.raw.se_click);
        }

        return super.dispatchKeyEvent(event);

    }

    /**
     * Opens the info panel when show is true, or closes it. Opening clears setXinxi, slides the panel
     * in from 2000 px to the right over 1000 ms, moves focus into it, and fills the QR image, name
     * and both counts. Closing hides the panel, ignores the other arguments and returns focus to
     * gerenzhongxin_xinxi.
     */
    private void setXinxi_relayout(boolean show,String url,String name,int collectionNum,int payNum){
        if(show){
            // Clearing this stops the gerenzhongxin_xinxi focus listener from reopening the panel
            // when focus returns there on close.
            setXinxi = false;

            gerenzhongxin_xinxi_relayout.setVisibility(View.VISIBLE);

            translateAnimation1 = new TranslateAnimation(2000, 0, 0, 0);
            translateAnimation1.setDuration(1000);
            // setAnimation attaches the animation without calling start; it plays when the panel
            // is next drawn after the visibility change above.
            gerenzhongxin_xinxi_relayout.setAnimation(translateAnimation1);
            // Moving focus here fires the gerenzhongxin_xinxi_xiangdan listener, which clears both
            // move flags, and makes onKeyDown treat keys as panel keys.
            gerenzhongxin_xinxi_xiangdan.requestFocus();


            Picasso.with(this).load(url).into(gerenzhongxin_xinxi_erweima);
            // A null name leaves the text view empty.
            gerenzhongxin_xinxi_tv1.setText(name);
            // The counts become text by appending to an empty string. They are the values the list
            // responses had stored when the panel opened.
            gerenzhongxin_xinxi_tv2.setText(collectionNum+"");
            gerenzhongxin_xinxi_tv3.setText(payNum+"");
        }
        else{

            gerenzhongxin_xinxi_relayout.setVisibility(View.GONE);

            translateAnimation1 = new TranslateAnimation(0, 2000, 0, 0);
            translateAnimation1.setDuration(1000);
            gerenzhongxin_xinxi_relayout.setAnimation(translateAnimation1);
            // Focus returns to the third tab. Its listener runs, but with setXinxi false it makes
            // no request; it only swaps the tab image and clears is_move_right.
            gerenzhongxin_xinxi.requestFocus();

        }

    }

    /**
     * Reached for keys no view consumed, before the framework's focus search for arrow keys. With
     * focus in the panel, arrows return true with no action, so focus cannot leave the panel, and
     * Back closes it. Other keys get default handling. Outside the panel, Back first closes a
     * showing popup and refocuses the panel view, and finishes the activity only when no popup is
     * showing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean eventHandle = true;

        if(gerenzhongxin_xinxi_xiangdan.isFocused()){

            // while the info panel has focus, arrow keys are swallowed
            if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){

            }else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){

            }else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){

            }else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){

            }else if(keyCode == KeyEvent.KEYCODE_BACK){
                setXinxi_relayout(false,null,null,CollectionNum,PayNum);
            }
            else{
                eventHandle = super.onKeyDown(keyCode, event);
            }

        }else{
            if(keyCode == KeyEvent.KEYCODE_BACK){
                // popupWindow is null when no popup was ever built or when its touch listener
                // dropped it.
                if(popupWindow != null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                    gerenzhongxin_xinxi_xiangdan.requestFocus();
                }
                else{
                    finish();
                }

            }else{
                eventHandle = super.onKeyDown(keyCode,event);
            }
        }
        return eventHandle;
    }

    /**
     * Serves prebuilt pages from viewContainter by position. instantiateItem adds the stored view
     * to the pager and returns that view as the page key, and isViewFromObject compares keys by
     * identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Each count query also resets the indicator's count, so notifyDataSetChanged keeps
            // mCursorIndicator in step with the page list.
            mCursorIndicator.setCount(viewContainter.size());
            return viewContainter.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the stored view but keeps it in the list, so it can be added again when its
            // page comes back into range.
            container.removeView(viewContainter.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewContainter.get(position));

            return viewContainter.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default answer keeps every existing page at its position on
            // notifyDataSetChanged. The response code only ever adds pages, so existing positions
            // stay valid.
            return super.getItemPosition(object);
        }
    }

    /**
     * Same adapter logic over viewContainter2 and mCursorIndicator2.
     */
    private class ViewPagerAdapter2 extends PagerAdapter {

        @Override
        public int getCount() {
            mCursorIndicator2.setCount(viewContainter2.size());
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
     * Built on demand by getPopupWindow and set back to null only by its touch listener.
     */
    private PopupWindow popupWindow;
    /**
     * Inflates the popup layout at full width and height as a focusable window, on a black
     * background with alpha 0xEE out of 0xFF.
     */
    protected void initPopuptWindow() {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.pay_popwindow, null, false);

        popupWindow = new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

        ColorDrawable dw = new ColorDrawable(0xEE000000);
        popupWindow.setBackgroundDrawable(dw);

        // Any touch on the popup content dismisses it and drops the reference, so the next
        // getPopupWindow builds a new one. Returning false leaves the touch to other handlers.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * If a popup already exists, it is dismissed and kept, and the caller shows that same instance
     * again. A new one is built only when none exists.
     */
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopuptWindow();
        }
    }

    /**
     * Subscribes to messenger messages while the activity is started, and requests the login state
     * to set the main avatar. With an avatar, it is loaded into gerenzhongxin_touxiang. Without
     * one, the info panel opens straight away with the QR image and no name, and the main avatar
     * gets a local drawable.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mMessengerClient.subscribeMessage(this, mMessageSubscriber);
        final OttUserLoginBuilder ottUserLoginBuilder = new OttUserLoginBuilder();
        ottUserLoginBuilder.stb(Product.stb, Product.versionName);
        mOttHttpClient.enqueue(ottUserLoginBuilder.create(), new DefaultResponse.OnResponseListener() {
            @Override
            public void onResponse(DefaultResponse response) {
                OttResponse ottResponse = (OttResponse) response;
                OttUserLoginResult ottUserLoginResult = (OttUserLoginResult) ottResponse.result();
                if (ottUserLoginResult.isOk()) {
                    if (!TextUtils.isEmpty(ottUserLoginResult.wxAvatar())) {
                        Picasso.with(Gerenzhongxin2Activity.this).load(ottUserLoginResult.wxAvatar()).into(gerenzhongxin_touxiang);

                    }
                    else{
                        String iv_url = "http://203.0.113.10"+ ottUserLoginResult.qr();
                        setXinxi_relayout(true,iv_url,null,CollectionNum,PayNum);
                        gerenzhongxin_touxiang.setImageResource(R.drawable.ceshi_tm);
                    }
                }
                else Toast.makeText(Gerenzhongxin2Activity.this,"登录失败，请检查网络",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(DefaultRequest request, NetworkException e) {

            }
        });


    }

    /**
     * Stops the background music, reports leaving the page through DataReport with fixed codes,
     * and unsubscribes, matching the subscribe in onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ResourceLoader loader = ResourceLoader.getInstance(this);
        loader.stopBackgroundMusic();

        DataReport.PageRetreat(this,"2100","100021");
        mMessengerClient.unsubscribeMessage(mMessageSubscriber);
    }
    /**
     * Receives messenger callbacks only between onStart and onStop.
     */
    private class MessageSubscriberImpl extends MessageSubscriber {

        /**
         * On binding, repeats the onStart login request with the same avatar-or-panel handling,
         * but without setting the local avatar drawable.
         */
        @Override
        public void onBind(Context context) {
            super.onBind(context);

            final OttUserLoginBuilder ottUserLoginBuilder = new OttUserLoginBuilder();
            ottUserLoginBuilder.stb(Product.stb, Product.versionName);
            mOttHttpClient.enqueue(ottUserLoginBuilder.create(), new DefaultResponse.OnResponseListener() {
                @Override
                public void onResponse(DefaultResponse response) {
                    OttResponse ottResponse = (OttResponse) response;
                    OttUserLoginResult ottUserLoginResult = (OttUserLoginResult) ottResponse.result();
                    if (ottUserLoginResult.isOk()) {
                        if (!TextUtils.isEmpty(ottUserLoginResult.wxAvatar())) {
                            Picasso.with(Gerenzhongxin2Activity.this).load(ottUserLoginResult.wxAvatar()).into(gerenzhongxin_touxiang);

                        }
                        else{
                            String iv_url = "http://203.0.113.10"+ ottUserLoginResult.qr();
                            setXinxi_relayout(true,iv_url,null,CollectionNum,PayNum);
                        }
                    }
                    else Toast.makeText(Gerenzhongxin2Activity.this,"登录失败，请检查网络",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(DefaultRequest request, NetworkException e) {

                }
            });
        }

        /**
         * Handles only the tag compared here. It closes the info panel, which moves focus to the
         * third tab, and loads the avatar URL from the message data into the main avatar when that
         * field is present. A JSON error is only printed.
         */
        @Override
        public void onReceiveMessage(Context context, String tag, Letter message) {
            if (tag.equals("wanba.ott.user.bind")) {

                setXinxi_relayout(false,null,null,CollectionNum,PayNum);
                JSONObject messageData = message.getData();
                if (null != messageData && messageData.has("avatar")) {
                    try {
                        Picasso.with(Gerenzhongxin2Activity.this).load(messageData.getString("avatar")).into(gerenzhongxin_touxiang);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
