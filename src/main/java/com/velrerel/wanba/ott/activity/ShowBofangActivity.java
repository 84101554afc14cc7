/*
 * Plays one program from a list handed over in the launching intent, drawing it with MediaPlayer
 * on a SurfaceView, and offers replay, collect, next-episode and purchase actions on overlay
 * panels. onCreate reads the intent and paints the stars. surfaceCreated builds the player and
 * prepares it asynchronously. onPrepared starts playback and begins a half-second mHandler loop.
 * On each tick the loop requests star ratings at 1/5, 1/2 and 9/10 of the duration, pauses unpaid
 * programs at 1/5 behind the purchase panel, and shows the end panel in the last three seconds.
 * Purchases go through one of four flavor-specific paths that fetch an order from a server and
 * finish through an SDK callback, an activity result or a pushed message. Whether stars or payment
 * changed is returned to the caller by finishActivity.
 */
package com.velrerel.wanba.ott.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.pay.client.PayClient;
import com.aliyun.pay.client.YunOSPayResult;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velrerel.kit.messenger.Letter;
import com.velrerel.kit.messenger.MessageSubscriber;
import com.velrerel.kit.messenger.MessengerClient;
import com.velrerel.kit.messenger.Option;
import com.velrerel.kit.net.DefaultRequest;
import com.velrerel.kit.net.DefaultResponse;
import com.velrerel.kit.net.NetworkException;
import com.velrerel.kit.net.alipay.AlipayHttpClient;
import com.velrerel.kit.net.alipay.AlipayTradePrecreateBuilder;
import com.velrerel.kit.net.alipay.AlipayTradePrecreateResult;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.api.OttHttpClient;
import com.velrerel.wanba.ott.api.OttResponse;
import com.velrerel.wanba.ott.api.Utils;
import com.velrerel.wanba.ott.api.impl.OttProgramCollectBuilder;
import com.velrerel.wanba.ott.api.impl.OttProgramCollectResult;
import com.velrerel.wanba.ott.api.impl.OttProgramRatingBuilder;
import com.velrerel.wanba.ott.api.impl.OttProgramRatingResult;
import com.velrerel.wanba.ott.data.Program;
import com.velrerel.wanba.ott.util.DataReport;
import com.velrerel.wanba.ott.util.Product;
import com.velrerel.wanba.ott.util.SceneAnimation;
import com.velrerel.wanba.ott.util.SoundEffect;
import com.velrerel.wanba.ott.util.Util;
import com.velrerel.wanba.ott.view.ScreenView;
import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.proxy.PayCallback;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ShowBofangActivity extends FullScreenActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener{
	/**
	 * The only message code mHandler handles; each one is a single progress tick.
	 */
	private static final int MSG_PLAY_PROGRESS = 1;
	private static final int DONGHUA_PROGRESS = 10;
	private SeekBar seekbar;
	private SurfaceView surfaceView;
	
	/**
	 * Each dim star has a small lit star that flies onto it and a large effect view that animates
	 * over it, matched by index when zuobiuaoyidong is called; zhendonghua_iv holds the shake
	 * frames.
	 */
	private ImageView bofang_xingxing_iv1,bofang_xingxing_iv2,bofang_xingxing_iv3,//未点亮星星
	                           bofang_xingxing_xiao_iv1,bofang_xingxing_xiao_iv2,bofang_xingxing_xiao_iv3,//点亮小星星
	                           bofang_donghua_iv1,bofang_donghua_iv2,bofang_donghua_iv3,//点亮后的大星星
	                           zhendonghua_iv;//点亮后的震动
	/**
	 * stop_relayout is the pause panel; its visibility, together with the finish, purchase and
	 * pre-play panels, decides what BACK and ENTER do in onKeyDown.
	 */
	private RelativeLayout stop_relayout,
	                                   finish_relayout;//播放结束
	/**
	 * bofang_iv1 to bofang_iv3 are the replay, collect and next-episode buttons; bofang_iv4 to
	 * bofang_iv6 are their focus highlights, shown only while the matching button has focus.
	 */
	private ImageView bofang_iv1,bofang_iv2,bofang_iv3,
	                           bofang_iv4,bofang_iv5,bofang_iv6;
	private TextView dinggou_tv;
	Animation translateAnimation;
	Animation translateAnimation1;
	/**
	 * One guard per rating threshold, so each rating request is enqueued at most once per
	 * playback; the replay and next-episode handlers clear them so the thresholds fire again.
	 */
	boolean rated1=false,rated2=false,rated3=false;
	/**
	 * media and token are copied from the current Program by initdata or initdatanext; the stream
	 * URL is built as url_qian + token + Util.encryptUrl(media).
	 */
	String media="";//媒资id
	String token="";
	String title="";//标题用于上报数据
	String contentCode="";
	String categoryCode="";
	/**
	 * Base URL for streaming; the same API base with "getsubject/" appended is used for the
	 * product lookup in onCreate.
	 */
	String url_qian=Utils.getProgramApi();
	MediaPlayer music=null;
	/**
	 * Duration in milliseconds, set in onPrepared; it is reported as the watched length on
	 * completion and when BACK exits while paused.
	 */
	int mTime=0;//播放时长
	/**
	 * Holds "true" or "false", produced by concatenating a boolean with "", and is always compared
	 * with equals.
	 */
	private String shoucang="false";//是否收藏
	/**
	 * While this reads "false", the progress loop pauses playback and shows the purchase panel
	 * past 1/5 of the duration; each payment path sets it to "true" on success.
	 */
	private String isPay="true";//是否购买
	private RelativeLayout dinggou_relayout;//订购主页面
	private ImageView dinggou_iv1,dinggou_iv2,dinggou_iv3,dinggou_iv4;
	/**
	 * subject, subjectid and price stay null until the getsubject response arrives. They are sent
	 * to the order endpoint, and price must be set before the xiaomi or Alipay paths run, because
	 * both pass it to Float.parseFloat.
	 */
	private String subject;
	private String subjectid;
	private String price;
    private RelativeLayout zhifu_yemian;//二维码主页面
    private ImageView zhifubao_erweima;
    /**
     * order and sign come from the order endpoint's "data" object; sign is read only by the
     * yunostv and xiaomi paths.
     */
    private String order;
    private String sign;
    private AlipayHttpClient mAlipayHttpClient = null;
    /**
     * The messenger client delivers pushed messages to mMessageSubscriber between onStart and
     * onStop; the Alipay QR payment completes only through that channel.
     */
    private MessengerClient mMessengerClient = null;
    private MessageSubscriberImpl mMessageSubscriber = new MessageSubscriberImpl();
    /**
     * Star count last passed to xingxingshuliang; an awarded star sets mUpdateStarNumber only if
     * its ordinal exceeds this count.
     */
    private int mCurrentStarNumber = 0;
    /**
     * Both flags travel back to the caller as result extras in finishActivity, so the caller knows
     * whether to refresh stars or purchase state.
     */
    private boolean mUpdateStarNumber = false;
    private boolean mUpdatePay = false;
    /**
     * Shown while a stream is loading and hidden in onPrepared; while it is visible, BACK exits at
     * once and ENTER does nothing.
     */
    private ScreenView mPrePlayScreenView = null;
    /**
     * Filled by initPrograms from the "programs", "current" and "is-pay" extras; mCurrentIndex
     * selects the program whose fields initdata copies.
     */
    private ArrayList<Program> mPrograms = null;
    private int mCurrentIndex = -1;
    private boolean mIsPayPrograms = false;

    /**
     * Must run before initdata, which indexes mPrograms with mCurrentIndex; "current" defaults to
     * 0 when the extra is missing.
     */
    private void initPrograms() {
        Intent intent = getIntent();
        mPrograms = intent.getParcelableArrayListExtra("programs");
        mCurrentIndex = intent.getIntExtra("current", 0);
        mIsPayPrograms = intent.getBooleanExtra("is-pay", false);
    }

    /**
     * Copies the current program's fields into the activity and paints its stars. Because it calls
     * xingxingshuliang, the star views must already be looked up.
     */
    private void initdata() {
        media = mPrograms.get(mCurrentIndex).media;
        token = mPrograms.get(mCurrentIndex).token;
          //标题用于上报
        title = mPrograms.get(mCurrentIndex).title;
        contentCode = mPrograms.get(mCurrentIndex).contentCode;
        categoryCode = mPrograms.get(mCurrentIndex).categoryCode;
        // A program with isCollect true becomes "true" here, and the end panel then shows the
        // collected icon and makes the collect button unfocusable.
        shoucang = "" + mPrograms.get(mCurrentIndex).isCollect;
        rating = mPrograms.get(mCurrentIndex).rating;
        xingxingshuliang(rating);
                 //是否购买
        isPay = "" + mPrograms.get(mCurrentIndex).isPay;
    }

    /**
     * Same copy as initdata without painting stars; the next-episode handler paints them itself
     * after calling this.
     */
    private void initdatanext() {
        media = mPrograms.get(mCurrentIndex).media;
        token = mPrograms.get(mCurrentIndex).token;
          //标题用于上报
        title = mPrograms.get(mCurrentIndex).title;
        contentCode = mPrograms.get(mCurrentIndex).contentCode;
        categoryCode = mPrograms.get(mCurrentIndex).categoryCode;
        shoucang = "" + mPrograms.get(mCurrentIndex).isCollect;
        rating = mPrograms.get(mCurrentIndex).rating;
        isPay = "" + mPrograms.get(mCurrentIndex).isPay;
    }

	/**
	 * Wires every view and listener, and requests product details for unpaid programs. Playback
	 * itself begins later, when the surface is created and surfaceCreated runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_bofang2);
		//让屏幕长亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
	    DataReport.AppRetreat(this, "1000");
        // The messenger option carries the product's app id, key and flavor plus this device's id;
        // getInstance receives this context along with the option.
        Option option = new Option();
        option.appId = Product.appId;
        option.appKey = Product.appKey;
        option.group = Product.flavor;
        option.device = Util.getDeviceId(this);
	    mMessengerClient = MessengerClient.getInstance(this, option);
        mAlipayHttpClient = new AlipayHttpClient(getApplicationContext());

	    surfaceView=(SurfaceView) findViewById(R.id.surfaceview);
	    surfaceholder=surfaceView.getHolder();//得到SurfaceHolder播放对象
	    // Fixes the surface buffer at 1024 by 1024 pixels, independent of the view's laid-out
	    // size.
	    surfaceholder.setFixedSize(1024, 1024);
	    surfaceholder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	    // Registering this activity as the callback means surfaceCreated builds the player only
	    // once a surface exists, so nothing can play before the view is ready.
	    surfaceholder.addCallback(this);
	    seekbar=(SeekBar) findViewById(R.id.seekbar);
	    seekbar.setOnSeekBarChangeListener(this);
        // Reads the intent before the stars are looked up; initdata, which needs both the program
        // list and the star views, runs after all view lookups.
        initPrograms();
	    bofang_xingxing_iv1=(ImageView) findViewById(R.id.bofang_xingxing_iv1);
	    bofang_xingxing_iv2=(ImageView) findViewById(R.id.bofang_xingxing_iv2);
	    bofang_xingxing_iv3=(ImageView) findViewById(R.id.bofang_xingxing_iv3);
			
	    bofang_xingxing_xiao_iv1=(ImageView) findViewById(R.id.bofang_xingxing_xiao_iv1);
	    bofang_xingxing_xiao_iv2=(ImageView) findViewById(R.id.bofang_xingxing_xiao_iv2);
	    bofang_xingxing_xiao_iv3=(ImageView) findViewById(R.id.bofang_xingxing_xiao_iv3);
			
	    bofang_donghua_iv1=(ImageView) findViewById(R.id.bofang_donghua_iv1);
	    bofang_donghua_iv2=(ImageView) findViewById(R.id.bofang_donghua_iv2);
	    bofang_donghua_iv3=(ImageView) findViewById(R.id.bofang_donghua_iv3);
			
	    zhendonghua_iv=(ImageView) findViewById(R.id.zhendonghua_iv);
	    stop_relayout=(RelativeLayout) findViewById(R.id.stop_relayout);//暂停
	    finish_relayout=(RelativeLayout) findViewById(R.id.finish_relayout);//播放完毕页面
        dinggou_relayout =(RelativeLayout) findViewById(R.id.dinggou_relayout);//二次订购
	    bofang_iv1=(ImageView) findViewById(R.id.bofang_iv1);//重播
	    bofang_iv2=(ImageView) findViewById(R.id.bofang_iv2);//收藏
	    bofang_iv3=(ImageView) findViewById(R.id.bofang_iv3);//换集
	    bofang_iv4=(ImageView) findViewById(R.id.bofang_iv4);
	    bofang_iv5=(ImageView) findViewById(R.id.bofang_iv5);
	    bofang_iv6=(ImageView) findViewById(R.id.bofang_iv6);
	    
	    dinggou_tv=(TextView) findViewById(R.id.dinggou_tv);
        mPrePlayScreenView = (ScreenView) findViewById(R.id.daijidonghua);

	    
	  //mediaplay数据解析
	   
	   initdata();
	    // For unpaid programs, fetches the product's subject, id and price so the purchase panel
	    // can show "price 元包月" and the order request has its fields; on a network error only a
	    // retry toast appears and the fields stay null.
	    if(!isPay.equals("true")){
	    	//请求获取此节目的产品id、产品名称
	    			RequestQueue rq = Volley.newRequestQueue(getApplicationContext());
	    	       // A JsonObjectRequest with a null body is sent as GET; the response must hold a
	    	       // "data" object with "subject", "subjectId" and "price".
	    	       JsonObjectRequest request = new JsonObjectRequest(Utils.getProgramApi()+ "getsubject/" + token, null, 
	    	                new Response.Listener<JSONObject>() {

	    					@Override
	    					public void onResponse(JSONObject jsonObject) {
	    						try {
	    							JSONObject obj=jsonObject.getJSONObject("data");
	    							subject=obj.getString("subject");
	    							subjectid=obj.getString("subjectId");
	    							price=obj.getString("price");
	    							dinggou_tv.setText(price+"元包月 不限次数");
	    						} catch (JSONException e) {
	    							e.printStackTrace();
	    						}
	    					}
	    	                }, new Response.ErrorListener() {
	    					@Override
	    					public void onErrorResponse(VolleyError volleyError) {
	    						Toast.makeText(ShowBofangActivity.this, "请求失败，请点击重试", Toast.LENGTH_SHORT).show();
	    					}
	    	            }) {
	    	            @Override
	    	            public Map<String, String> getHeaders() throws AuthFailureError {
	    	                // Every request here sends the app's versionName in an accept header
	    	                // and as app_version, plus the package name; if the package lookup
	    	                // fails, the headers go out empty.
	    	                Map<String, String> headers = new HashMap<String, String>();

	    	                try {
	    	                    PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
	    	                    headers.put("accept", "applicationnd.com.velrerel.wanba.ott;version=" + pi.versionName);
	    	                    headers.put("app_version", pi.versionName);
	    	                    headers.put("app_package_name", pi.packageName);
	    	                } catch (PackageManager.NameNotFoundException e) {
	    	                    e.printStackTrace();
	    	                }
	    					return headers;
	    	            }
	    	        };
	    	        rq.add(request);
	    }
	   
	    // Focus listeners only toggle the highlight image for each button: VISIBLE on focus and
	    // GONE on blur.
	    bofang_iv1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					bofang_iv4.setVisibility(View.VISIBLE);
				}else{
					bofang_iv4.setVisibility(View.GONE);
				}
			}
		});
	    bofang_iv2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						bofang_iv5.setVisibility(View.VISIBLE);
					}else{
						bofang_iv5.setVisibility(View.GONE);
					}
				}
			});
	    bofang_iv3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						bofang_iv6.setVisibility(View.VISIBLE);
					}else{
						bofang_iv6.setVisibility(View.GONE);
					}
				}
			});
	    //重播   
        bofang_iv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Replay: reset returns the player to idle, which setDataSource requires.
				// prepareAsync then leads to onPrepared, which restarts playback and the progress
				// loop. The pre-play screen covers the gap until then.
				try {
					mediaPlay.setOnPreparedListener(ShowBofangActivity.this);
	                mediaPlay.reset();
	                mediaPlay.setDataSource(url_qian+token +  Util.encryptUrl(media));
	                mediaPlay.prepareAsync();
	                mediaPlay.setOnCompletionListener(ShowBofangActivity.this);
                    finish_relayout.setVisibility(View.GONE);
                    translateAnimation = new TranslateAnimation(0, 2000, 0, 0);
                    translateAnimation.setDuration(1000);
                    finish_relayout.setAnimation(translateAnimation);
                    daijidonghua();
                    rated1=false;
	            	rated2=false;
	            	rated3=false;
	            	// Clears the rating guards and repaints the program's stored rating;
	            	// xingxingshuliang only lights stars and never dims them, so stars lit during
	            	// the previous playback stay lit.
	            	xingxingshuliang(mPrograms.get(mCurrentIndex).rating);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
        //收藏
        bofang_iv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Collect: on an ok result shoucang becomes "true", the icon switches to collected
				// and the button turns unfocusable. Focus moves to replay because an unfocusable
				// view cannot keep it.
				OttHttpClient ottHttpClient = new OttHttpClient(ShowBofangActivity.this);
                OttProgramCollectBuilder ottProgramCollectBuilder = new OttProgramCollectBuilder(token);
                ottProgramCollectBuilder.stb(Product.stb);
                ottHttpClient.enqueue(ottProgramCollectBuilder.create(), new DefaultResponse.OnResponseListener() {
                    
                    @Override
                    public void onResponse(DefaultResponse response) {
                        OttResponse ottResponse = (OttResponse) response;
                        OttProgramCollectResult ottProgramCollectResult = (OttProgramCollectResult)ottResponse.result();
                        if(ottProgramCollectResult.isOk()) {
        					DataReport.EventInformation(ShowBofangActivity.this, "3300", "100016", "{\"token\": \"" + token + "\"}");
        					Toast.makeText(ShowBofangActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                            shoucang="true";
        					bofang_iv2.setImageResource(R.drawable.fisish_image5);//已收藏
        					bofang_iv2.setFocusable(false);
        					bofang_iv1.requestFocus();
        				} else {
        					Toast.makeText(ShowBofangActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
        				}
                    }
                    
                    @Override
                    public void onFailure(DefaultRequest request, NetworkException e) {
                        e.printStackTrace();
                    }
                });
			}
		});
        //换集
        bofang_iv3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The reset and setDataSource steps below mirror the replay handler, so the same
				// player is reused for the new episode.
				try {
                    // Finds the next unlocked program after the current one and wraps to 0 at the
                    // end without checking index 0's lock. Example with 4 programs, current 1,
                    // program 2 locked, 3 unlocked: i=1 skips program 2, and i=2 selects 3. From
                    // current 3, i+1 equals 4, so the index becomes 0.
                    for (int i = mCurrentIndex; i < mPrograms.size(); i++) {
                        if (i + 1 == mPrograms.size()) {
                            mCurrentIndex = 0;
                            break;
                        }

                        Program program = mPrograms.get(i + 1);
                        if (program.isUnlock) {
                            mCurrentIndex = i + 1;
                            break;
                        }
                    }
					
					// Copies the newly selected program's fields, so the token and media used in
					// the URL below belong to the new episode.
					initdatanext();
					xingxingshuliang(rating);
					mediaPlay.setOnPreparedListener(ShowBofangActivity.this);
	                mediaPlay.reset();
	                mediaPlay.setDataSource(url_qian +token+ Util.encryptUrl(media));
	                mediaPlay.prepareAsync();
	                mediaPlay.setOnCompletionListener(ShowBofangActivity.this);
                    finish_relayout.setVisibility(View.GONE);
                    translateAnimation = new TranslateAnimation(0, 2000, 0, 0);
                    translateAnimation.setDuration(1000);
                    finish_relayout.setAnimation(translateAnimation);
                    daijidonghua();
	            	rated1=false;
	            	rated2=false;
	            	rated3=false;
	            	xingxingshuliang(mPrograms.get(mCurrentIndex).rating);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
        
      //二次购买页面数据
        
        dinggou_iv1=(ImageView) findViewById(R.id.dinggou_iv1);//取消
        // dinggou_iv1 cancels and dinggou_iv2 orders; dinggou_iv3 and dinggou_iv4 are their focus
        // highlights.
        dinggou_iv2=(ImageView) findViewById(R.id.dinggou_iv2);//订购
        dinggou_iv3=(ImageView) findViewById(R.id.dinggou_iv3);
        dinggou_iv4=(ImageView) findViewById(R.id.dinggou_iv4);
        
        dinggou_iv1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					dinggou_iv3.setVisibility(View.VISIBLE);
				}else{
					dinggou_iv3.setVisibility(View.GONE);
				}
			}
		});
        dinggou_iv2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					dinggou_iv4.setVisibility(View.VISIBLE);
				}else{
					dinggou_iv4.setVisibility(View.GONE);
				}
			}
		});
        
        // Cancelling the purchase ends the activity rather than returning to playback.
        dinggou_iv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    if (mediaPlay != null) {
                    mediaPlay.release();
                }
                // Removing pending ticks keeps handleMessage from calling into the player after it
                // has been released.
                mHandler.removeMessages(MSG_PLAY_PROGRESS);
                finishActivity();
			}
		});
        // Chooses the payment path by build flavor; any flavor other than "yunostv", "xiaomi" or
        // "dangbei" uses the Alipay QR path.
        dinggou_iv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Product.flavor.equals("yunostv")) {// 不同渠道不同支付
					yunostvpay(subject, subjectid, price);
				} else if (Product.flavor.equals("xiaomi")) {
					xiaomipay(subject, subjectid, price);
				} else if (Product.flavor.equals("dangbei")) {
					dangbeipay(subject, subjectid, price);
				} else {
					zhifubaopay(subject, subjectid, price);
				}
			}
		});
        
        zhifu_yemian=(RelativeLayout) findViewById(R.id.zhifu_yemian);
        zhifubao_erweima=(ImageView) findViewById(R.id.zhifubao_erweima);
	    
	    // The "intent" extra is painted after initdata's painting and overwrites
	    // mCurrentStarNumber. For example, a rating of 2 with no extra leaves two stars lit but
	    // mCurrentStarNumber at 0, so any star awarded later sets mUpdateStarNumber.
	    Intent intent=getIntent();
        int xingshu = intent.getIntExtra("intent", 0);//传过来
        xingxingshuliang(xingshu);
        // Only non-xiaomi flavors show the pre-play screen here; xiaomi shows a loading toast
        // instead. onPrepared hides the screen in both cases.
        if (!Product.flavor.equals("xiaomi")) {
            daijidonghua();
        }
        if (Product.flavor.equals("xiaomi")) {
            Toast.makeText(this, "正在加载视频", Toast.LENGTH_LONG).show();
        }
	}
	
	/**
	 * Runs on the main looper, so it may touch views directly. Each tick re-posts itself every 500
	 * ms until removeMessages is called in onCompletion, onStop or an exit path.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PLAY_PROGRESS:
				// The seekbar's max is the duration in milliseconds (set in onPrepared), so
				// progress is the playback position in milliseconds.
				seekbar.setProgress(mediaPlay.getCurrentPosition());
				
				if(mediaPlay.isPlaying()) {
					// Thresholds use long integer division. For a 600000 ms program they are
					// 120000 (1/5), 300000 (1/2) and 540000 (9/10), and the end panel appears
					// after 597000.
					long time = mediaPlay.getDuration();
					// The guard is set when the request is enqueued, not when it succeeds, so a
					// failed rating request is not retried during this playback.
					if(mediaPlay.getCurrentPosition()>time/5&&!rated1) {//计算进度
						//上报
						OttHttpClient ottHttpClient = new OttHttpClient(ShowBofangActivity.this);
				        OttProgramRatingBuilder ottProgramRatingBuilder = new OttProgramRatingBuilder(token);
				        ottProgramRatingBuilder.rating(1);
				        ottProgramRatingBuilder.stb(Product.stb);
				        ottHttpClient.enqueue(ottProgramRatingBuilder.create(), new DefaultResponse.OnResponseListener() {
				            
				            @Override
				            public void onResponse(DefaultResponse response) {
				                OttResponse ottResponse = (OttResponse) response;
				                OttProgramRatingResult ottProgramRatingResult = (OttProgramRatingResult) ottResponse.result();
				                if(ottProgramRatingResult.isOk()) {
				                    // A successful rating flies the small star onto the first dim
				                    // star, shakes it except on xiaomi, and plays a sound;
				                    // mUpdateStarNumber records that the count rose above the
				                    // starting one.
				                    zuobiuaoyidong(bofang_xingxing_iv1, bofang_xingxing_xiao_iv1, bofang_donghua_iv1);
                                    if (!Product.flavor.equals("xiaomi")) {
                                        zhendonghua();
                                    }
                                    
                                    if (mCurrentStarNumber < 1) {
                                        mUpdateStarNumber = true;
                                    }
                                    SoundEffect.getInstance(getApplicationContext()).play(R.raw.se_star);
				                }
				            }
				            
				            @Override
				            public void onFailure(DefaultRequest request, NetworkException e) {
				                e.printStackTrace();
				            }
				        });
						rated1=true;
					}
					// This is checked on every playing tick past 1/5. Pausing makes isPlaying
					// false, which skips the whole block until playback resumes. If ENTER resumes
					// an unpaid program, the next tick pauses it again; only a payment setting
					// isPay to "true" ends the check.
					if(isPay.equals("false") && mediaPlay.getCurrentPosition() > time/5) {
					    if (mediaPlay != null) {
					        mediaPlay.pause();
					    }
						dinggou_relayout.setVisibility(View.VISIBLE);
						// The panel slides in from 2000 px to the right over one second, and focus
						// goes to the order button so OK starts payment.
						translateAnimation1 = new TranslateAnimation(2000, 0, 0, 0);
						translateAnimation1.setDuration(1000);
						dinggou_relayout.setAnimation(translateAnimation1);
						dinggou_iv2.requestFocus();
					}
					// The second star is requested once playback passes half the duration.
					if(mediaPlay.getCurrentPosition()> time/2&&!rated2) {
						//判断中间位置
						OttHttpClient ottHttpClient = new OttHttpClient(ShowBofangActivity.this);
				        OttProgramRatingBuilder ottProgramRatingBuilder = new OttProgramRatingBuilder(token);
				        ottProgramRatingBuilder.rating(2);
				        ottProgramRatingBuilder.stb(Product.stb);
				        ottHttpClient.enqueue(ottProgramRatingBuilder.create(), new DefaultResponse.OnResponseListener() {
				            
				            @Override
				            public void onResponse(DefaultResponse response) {
				                OttResponse ottResponse = (OttResponse) response;
				                OttProgramRatingResult ottProgramRatingResult = (OttProgramRatingResult) ottResponse.result();
				                if(ottProgramRatingResult.isOk()) {
				                	zuobiuaoyidong(bofang_xingxing_iv2, bofang_xingxing_xiao_iv2, bofang_donghua_iv2);
                                    if (!Product.flavor.equals("xiaomi")) {
                                        zhendonghua();
                                    }
                                    if (mCurrentStarNumber < 2) {
                                        mUpdateStarNumber = true;
                                    }
                                    SoundEffect.getInstance(getApplicationContext()).play(R.raw.se_star);
				                }
				            }
				            
				            @Override
				            public void onFailure(DefaultRequest request, NetworkException e) {
				                e.printStackTrace();
				            }
				        });
						rated2=true;
					}
					// The third star is requested past nine tenths of the duration.
					if(mediaPlay.getCurrentPosition()>9*time/10&&!rated3) {
						OttHttpClient ottHttpClient = new OttHttpClient(ShowBofangActivity.this);
				        OttProgramRatingBuilder ottProgramRatingBuilder = new OttProgramRatingBuilder(token);
				        ottProgramRatingBuilder.rating(3);
				        ottProgramRatingBuilder.stb(Product.stb);
				        ottHttpClient.enqueue(ottProgramRatingBuilder.create(), new DefaultResponse.OnResponseListener() {
				            
				            @Override
				            public void onResponse(DefaultResponse response) {
				                OttResponse ottResponse = (OttResponse) response;
				                OttProgramRatingResult ottProgramRatingResult = (OttProgramRatingResult) ottResponse.result();
				                if(ottProgramRatingResult.isOk()) {
				                	zuobiuaoyidong(bofang_xingxing_iv3, bofang_xingxing_xiao_iv3, bofang_donghua_iv3);
				                	if (!Product.flavor.equals("xiaomi")) {
				                	    zhendonghua();
				                	}
                                    if (mCurrentStarNumber < 3) {
                                        mUpdateStarNumber = true;
                                    }
                                    SoundEffect.getInstance(getApplicationContext()).play(R.raw.se_star);
				                }
				            }
				            
				            @Override
				            public void onFailure(DefaultRequest request, NetworkException e) {
				                e.printStackTrace();
				            }
				        });
						rated2=true;
						rated3=true;
					}
					//退出时间界面
					if(time-mediaPlay.getCurrentPosition()<3000) {
						// The GONE check shows the end panel only once. Its collect icon and
						// focusability are refreshed from shoucang at that moment, because
						// collecting may have happened during playback.
						if(finish_relayout.getVisibility()==View.GONE) {
							finish_relayout.setVisibility(View.VISIBLE);
							translateAnimation1 = new TranslateAnimation(2000, 0, 0, 0);
							translateAnimation1.setDuration(1000);
							finish_relayout.setAnimation(translateAnimation1);
							if(shoucang.equals("true")){
								bofang_iv2.setImageResource(R.drawable.fisish_image5);//已收藏
								bofang_iv2.setFocusable(false);
							}else{
								bofang_iv2.setImageResource(R.drawable.fisish_image3);//收藏
								bofang_iv2.setFocusable(true);
							}
							bofang_iv1.requestFocus();
						}
					}
				}
				// Removing before re-sending keeps at most one tick pending. The tick is re-posted
				// even while paused, so the loop keeps running until it is removed.
				mHandler.removeMessages(MSG_PLAY_PROGRESS);
				mHandler.sendEmptyMessageDelayed(MSG_PLAY_PROGRESS, 500);
				break;
			}
		}
	};
	
	/**
	 * mediaPlay is null until the first surfaceCreated and is replaced each time a surface is
	 * created; several handlers check it for null before use.
	 */
	SurfaceHolder surfaceholder;
	MediaPlayer mediaPlay;
	/**
	 * Surface size changes need no action, because the buffer size is fixed in onCreate.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}
    
	  /**
	   * 创建mediaPlayer对象
	   */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Builds a fresh player for each created surface, which is why the xiaomi success path
		// re-registers the surface callback after onStop has released the previous one.
		mediaPlay = new MediaPlayer();
		mediaPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlay.setDisplay(surfaceholder);
		mediaPlay.setOnCompletionListener(this);
		mediaPlay.setOnPreparedListener(this);	
		try {
		    mediaPlay.setDataSource(url_qian +token+Util.encryptUrl(media));
	        mediaPlay.prepareAsync();	        
	        // Reports content start with code "1200" as soon as async preparation has been
	        // requested, before playback actually begins.
	        DataReport.ContentInformation(this, "1200", categoryCode, contentCode, title, "0");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Nothing is released here; the player is released in onStop and on the exit paths.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * 播放结束时，执行此方法
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Reports the end of content with mTime as the duration and stops the tick loop; the end
		// panel was already raised by the three-second rule.
		DataReport.ContentInformation(this, "2200", categoryCode, contentCode, title, "" + mTime);	
		DataReport.EventInformation(ShowBofangActivity.this, "3300", "000003", "{\"contentcode\":" + contentCode + ",\"categorycode\":" + categoryCode + ",\"duration\":" + mTime + "}");
        mHandler.removeMessages(MSG_PLAY_PROGRESS);
	
	}
	/**
	 * 准备完毕后开始播放
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Starting the player, sizing the seekbar and sending the first tick must all happen here,
		// because duration is valid only after preparation.
		mp.start();
		seekbar.setMax(mediaPlay.getDuration());
		mTime=mediaPlay.getDuration();
		mHandler.sendEmptyMessage(MSG_PLAY_PROGRESS);
		mPrePlayScreenView.stop();
	    // The pre-play screen slides 2000 px upward over one second while being set GONE, which
	    // re-enables BACK and ENTER handling of the panels.
	    Animation translateAnimation = new TranslateAnimation(0, 0, 0, -2000);
	    translateAnimation.setDuration(1000);
	    mPrePlayScreenView.setAnimation(translateAnimation);
	    mPrePlayScreenView.setVisibility(View.GONE);
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	//各个点点亮星星时的动画效果左边描点法
	private void zuobiuaoyidong(final ImageView star,final View smallStar, final View effect) {
		//计算位置
		int[] zuobiao1 = new int[2];
		// The positions are window coordinates, so the two views may sit in different parents.
		int[] zuobiao2 = new int[2];
		star.getLocationInWindow(zuobiao1);//得到在主屏幕上这张图片的左边
		smallStar.getLocationInWindow(zuobiao2);
		// Sizes are read at call time; they are 0 if the views have not been laid out yet.
		int w = star.getWidth();//得到图片的宽
		int h = star.getHeight();
		int w2 = smallStar.getWidth();//得到图片的宽
		int h2 = smallStar.getHeight();

		AnimationSet animationSet = new AnimationSet(true); 
		animationSet.setFillAfter(true);
		animationSet.setDuration(1000);//这段间隔的事件
		// Moves the small star's center onto the big star's center: dx = (x1 + w/2) - (x2 + w2/2).
		// Example: a star at x=300 with w=60 has its center at 330, and a small star at x=100 with
		// w=20 has its center at 110, so dx = 220. dy is computed the same way.
		Animation animation = new TranslateAnimation(0, zuobiao1[0]+w/2-zuobiao2[0]-w2/2, 0, zuobiao1[1]+h/2-zuobiao2[1]-h2/2);
		animationSet.addAnimation(animation);
		smallStar.startAnimation(animationSet);
		//将一些代码写在这个方法里面，在动画移动到指定的位置后调用这个方法然后在这个方法里面复写方法
		animationSet.setAnimationListener(new Animation.AnimationListener() {//动画监听事件
			@Override
			public void onAnimationStart(Animation animation) {	
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				donghua2(star, effect);
				star.setImageResource(R.drawable.bofang_star_hou2);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {	
			}
		});

	}

	@Override
	protected void onStop() {
		// Unsubscribes from pushed messages, stops ticks and releases the player. Activities of
		// flavors other than xiaomi and dangbei then finish. The dangbei payment result must come
		// back through onActivityResult of this same activity, and xiaomi's payment callback
		// touches this activity's views.
		super.onStop();
	    mMessengerClient.unsubscribeMessage(mMessageSubscriber);
	    mHandler.removeMessages(MSG_PLAY_PROGRESS);
	    if (mediaPlay != null) {
	    	mediaPlay.release();
	    }
	    if (!Product.flavor.equals("xiaomi") && !Product.flavor.equals("dangbei")) {
	   	    finishActivity();
        }
	}
	
    /**
     * Paired with the unsubscribe in onStop, so push messages are delivered only while the
     * activity is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mMessengerClient.subscribeMessage(this, mMessageSubscriber);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	//星星旋转动效果
	private void donghua2(final ImageView star,final View smallStar){
		// Plays xingxing_donghua on the effect view and keeps its last frame. When it ends, the
		// effect view is hidden, the lit star is raised above it and the shake view is hidden
		// again.
		Animation ani=AnimationUtils.loadAnimation(smallStar.getContext(), R.anim.xingxing_donghua);//加载动画
		ani.setFillAfter(true);//保持动画最后的位置
		smallStar.startAnimation(ani);
		ani.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				smallStar.setVisibility(View.INVISIBLE);//移动动画结束后就行此
				star.bringToFront();
				zhendonghua_iv.setVisibility(View.GONE);
			}
		});
	}
	//点亮后的震动
	private void zhendonghua() {
		// Shows the shake view for a six-frame animation; it is hidden in donghua2's end callback.
		zhendonghua_iv.setVisibility(View.VISIBLE);
		int frames[] = { R.drawable.zhendonghua1, R.drawable.zhendonghua2,R.drawable.zhendonghua3,R.drawable.zhendonghua4,R.drawable.zhendonghua5,R.drawable.zhendonghua6};
		// Six frames of 150 ms each make a 900 ms shake.
		int durations[] = {	150,150,150,150,150,150 };
		new SceneAnimation(zhendonghua_iv, frames, durations);
	}

	
	//待机动画
    private void daijidonghua() {
        // bringToFront puts the pre-play screen above the panels; onPrepared hides it again.
        mPrePlayScreenView.setVisibility(View.VISIBLE);
        mPrePlayScreenView.bringToFront();
	}
	
	/**
	 * BACK and ENTER resolve by which overlay is visible. DPAD_DOWN is consumed with no action,
	 * and any other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFunctionKey = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		    // While loading (pre-play screen visible), BACK exits immediately. Otherwise the first
		    // BACK during plain playback shows the pause panel, and a second BACK exits.
		    if (mPrePlayScreenView.getVisibility() == View.GONE) {
                if(stop_relayout.getVisibility() == View.VISIBLE) {
                    try {
                        if(mediaPlay.isPlaying()) {  
                            // While playing, the current position is reported as the watched
                            // length; otherwise mTime is used.
                            DataReport.ContentInformation(this, "2200", categoryCode, contentCode, title, "" + mediaPlay.getCurrentPosition());  
                            mediaPlay.release();
                            mHandler.removeMessages(MSG_PLAY_PROGRESS);
                            finishActivity();
                        } else {
                            DataReport.ContentInformation(this, "2200", categoryCode, contentCode, title, "" + mTime);
                            mHandler.removeMessages(MSG_PLAY_PROGRESS);
                            finishActivity();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                } else if (finish_relayout.getVisibility() == View.VISIBLE) {
                    finishActivity();
                } else if (dinggou_relayout.getVisibility() == View.VISIBLE) {
                    // BACK on the purchase panel releases the player and exits, like the cancel
                    // button.
                    if (mediaPlay != null) {
                        mediaPlay.release();
                    }
                    mHandler.removeMessages(MSG_PLAY_PROGRESS);
                    finishActivity();
                } else {
                    // With no panel visible, BACK only pauses and shows the pause panel.
                    stop_relayout.setVisibility(View.VISIBLE);
                    if (mediaPlay != null && mediaPlay.isPlaying()) {
                        mediaPlay.pause();
                    }
                } 
            } else {
                mHandler.removeMessages(MSG_PLAY_PROGRESS);
                finishActivity();
            }
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		    
			// ENTER pauses only when no panel and no pre-play screen is showing. Any other state
			// with the pre-play screen gone hides the pause panel and starts the player, including
			// while the purchase or end panel is visible.
			if(stop_relayout.getVisibility()==View.GONE&&finish_relayout.getVisibility()==View.GONE && dinggou_relayout.getVisibility()==View.GONE && mPrePlayScreenView.getVisibility()==View.GONE) {
				stop_relayout.setVisibility(View.VISIBLE);
				if (mediaPlay != null && mediaPlay.isPlaying()) {
                    mediaPlay.pause();
                }
			}
			else{
			   if(mPrePlayScreenView.getVisibility()==View.GONE){
					stop_relayout.setVisibility(View.GONE);
					if (mediaPlay != null) {
                        mediaPlay.start();
                    }
				}
			}
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:
		    
			break;
		default:
			// Keys other than these four are passed to the superclass, and its return value
			// becomes this method's result.
			isFunctionKey = super.onKeyDown(keyCode, event);
			break;
		}
		return isFunctionKey;
	}
	/**
	 * The program's stored star count, copied by initdata or initdatanext and passed to
	 * xingxingshuliang.
	 */
	private int rating;//星星个数
	//点亮星星数量
	private void xingxingshuliang(int count) {

		// Counts 1 to 3 light that many stars; 0 or any other value lights none but is still
		// stored in mCurrentStarNumber. Images are never reset to dim.
		if(count==1){
			bofang_xingxing_iv1.setImageResource(R.drawable.bofang_star_hou2);//点亮一个星星
		}
		if(count==2){
			bofang_xingxing_iv1.setImageResource(R.drawable.bofang_star_hou2);
			bofang_xingxing_iv2.setImageResource(R.drawable.bofang_star_hou2);//点亮两个星星
		}
		if(count==3){
			bofang_xingxing_iv1.setImageResource(R.drawable.bofang_star_hou2);
			bofang_xingxing_iv2.setImageResource(R.drawable.bofang_star_hou2);
			bofang_xingxing_iv3.setImageResource(R.drawable.bofang_star_hou2);
		}
		mCurrentStarNumber = count;
	}
	
	//YunOS TV支付渠道
	private void yunostvpay(String subject,String subjectid,String price){
		// yunostv path: it POSTs for an order and sign, then pays through PayClient off the main
		// thread. A new Volley queue is created for each call.
		RequestQueue requestQueue = Volley.newRequestQueue(this);//编排
		 String url = "http://203.0.113.10:8062/api/common/wpay/getorder";//接口
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, 
	    		new Response.Listener<String>() {
					@Override
				    public void onResponse(String response) {
						try {
							 // The response must be a JSON object with "data.order" and
							 // "data.sign"; a JSONException stops the flow after printing the
							 // trace.
							 JSONObject obj_huanya = (JSONObject) new JSONTokener(response).nextValue();
							 JSONObject oobj = obj_huanya.getJSONObject("data");
							 order = oobj.getString("order");
							 sign = oobj.getString("sign");
							 // YunPay is called in doInBackground, keeping the blocking pay call
							 // off the main thread; onPostExecute then runs on the main thread and
							 // may touch views.
							 new AsyncTask<Integer,Object,String>() {
							     
							     @Override  
	                                 protected void onPreExecute() {  
	                                   super.onPreExecute();      
	                                 }
									@Override
									protected String doInBackground(Integer... params) {
										PayClient payer = new PayClient();
										YunOSPayResult payResult = null;
										String errorMsg = "";
										Bundle bundle = new Bundle();
										bundle.putString("provider", "alipay");

										// Any exception from YunPay leaves payResult null, and its
										// message becomes part of the failure text.
										if (payer != null) {
											try {
												// 调用支付SDK方法发起支付
											    payResult = payer.YunPay(ShowBofangActivity.this.getBaseContext(),
														order, sign, bundle);
											} catch (Exception e) {
												errorMsg = e.getMessage() + "----"
														+ e.getLocalizedMessage();
											}
										}
										String msg;
										if (payResult != null) {
											if (payResult.getPayResult()) {
												msg = "付款成功";
											} else {
												msg = "付款失败" + "," + payResult.getPayFeedback();
											}
											// isPay is updated only when the pay call returned a
											// result; if the call failed to start, the previous
											// value stays.
											isPay = payResult.getPayResult()+"";
                                            if (payResult.getPayResult()) {
                                                mUpdatePay = true;
                                            }
											if (payResult.getPayResult()) {
                                                
                                            }
										} else {
											msg = "支付调起失败 :" + errorMsg;
										}
										return msg;
									}
									@Override
									protected void onPostExecute(String result) {
										// Runs after the background step; only a successful result
										// hides the purchase panel and resumes playback.
										if(isPay.equals("true")){
											translateAnimation = new TranslateAnimation(0, 2000, 0, 0);
											translateAnimation.setDuration(1000);
				   		                	dinggou_relayout.setAnimation(translateAnimation);
				   		                	dinggou_relayout.setVisibility(View.GONE);
	   		                                mediaPlay.start();
										}
									}
								}.execute();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
	    		}, new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	error.printStackTrace();
		            }
		        }){
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					try {
						PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
						headers.put("accept", "applicationnd.com.velrerel.wanba.ott;version=" + pi.versionName);
						headers.put("app_version", pi.versionName);
						headers.put("app_package_name", pi.packageName);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					return headers;
				}
				// Parameters are sent as a form body, encoded with Volley's params encoding.
				@Override
				public String getBodyContentType() {
					return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
				}
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// All four payment paths send this same form and differ only in the provider
					// value: "alipay", "mipay", "openalipay" or "dangbeipay".
					Map<String, String> params = new HashMap<String, String>();
					params.put("partner", "1156");
					params.put("subject", subject);
					params.put("subjectid", subjectid);
					params.put("price", price);
					params.put("provider", "alipay");
					params.put("stb", Util.getDeviceId(ShowBofangActivity.this));
					params.put("flavor", Product.flavor);
					return params;
				}
	    };
		requestQueue.add(stringRequest);//执行
	}
	
	//小米支付渠道
    private void xiaomipay(String subject, String subjectid, String price) {
        float price_tmp = Float.parseFloat(price);
        // 价格转换为分
        final int jiage = Math.round(price_tmp * 100);
        RequestQueue requestQueue = Volley.newRequestQueue(this);//编排
         String url = "http://203.0.113.10:8062/api/common/wpay/getorder";//接口
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, 
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj_zhifubao = (JSONObject) new JSONTokener(response).nextValue();
                            int resultCode = obj_zhifubao.getInt("resultCode");
                            // A resultCode of 1 means the order was created; any other code shows
                            // the server's "message" text.
                            if(resultCode==1){
                            	JSONObject oobj = obj_zhifubao.getJSONObject("data");
                            	order = oobj.getString("order");
                            	sign = oobj.getString("sign");
                            	Toast.makeText(ShowBofangActivity.this, "正在进入小米支付，请稍候", Toast.LENGTH_SHORT).show();
                            	ThirdPayProxy thirdPayProxy = ThirdPayProxy.instance(ShowBofangActivity.this);
                                thirdPayProxy.setUsePreview(false);
                                Log.e("MiPay", thirdPayProxy.isSupportFeature()+"");
                                // 小米支付 app id
                                thirdPayProxy.createOrderAndPay(0L, order, title, jiage, title, "", new PayCallback(){
                                    // On payment success the panel slides out and the pre-play
                                    // screen returns. Re-adding the surface callback makes the
                                    // next surfaceCreated build and prepare a new player, which
                                    // onPrepared then starts.
                                    @Override
                                    public void onSuccess(PayOrder payOrder) {
										isPay = "true";
										translateAnimation = new TranslateAnimation(0, 2000, 0, 0);
										translateAnimation.setDuration(1000);
			   		                	dinggou_relayout.setAnimation(translateAnimation);
			   		                	dinggou_relayout.setVisibility(View.GONE);
                                        daijidonghua();
                                        surfaceholder.addCallback(ShowBofangActivity.this);
                                        mUpdatePay = true;
                                    }
                                   // On error only a toast appears; the purchase panel stays, and
                                   // playback remains paused.
                                   @Override
                                    public void onError(int code, String message) {
										Toast.makeText(ShowBofangActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                    }
                                });}
                            else 
                                Toast.makeText(ShowBofangActivity.this, obj_zhifubao.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(ShowBofangActivity.this, "请求失败，请点击重试", Toast.LENGTH_SHORT).show();
                    }
                }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    try {
                        PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                        headers.put("accept", "applicationnd.com.velrerel.wanba.ott;version=" + pi.versionName);
                        headers.put("app_version", pi.versionName);
                        headers.put("app_package_name", pi.packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    return headers;
                }
                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
                }
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("partner", "1156");
                    params.put("subject", subject);
                    params.put("subjectid", subjectid);
                    params.put("price", price);
                    params.put("provider", "mipay");
                    params.put("stb", Util.getDeviceId(ShowBofangActivity.this));
                    params.put("flavor", Product.flavor);
                    return params;
                }
        };
        requestQueue.add(stringRequest);//执行
    }
	
	// 支付宝支付
    private void zhifubaopay(String subject,String subjectid,String price){
    	// Alipay QR path. The QR panel is shown before the order request, and payment completes
    	// only when the "alipay.trade.precreate" message reaches MessageSubscriberImpl.
    	zhifu_yemian.setVisibility(View.VISIBLE);//出现阴影页面
		RequestQueue requestQueue = Volley.newRequestQueue(this);//编排
		 String url = "http://203.0.113.10:8062/api/common/wpay/getorder";//接口
		 
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, 
	    		new Response.Listener<String>() {
					@Override
				    public void onResponse(String response) {
						try {
							 JSONObject obj_zhifubao = (JSONObject) new JSONTokener(response).nextValue();
							 JSONObject oobj = obj_zhifubao.getJSONObject("data");
							 order = oobj.getString("order");
		                     // The server order number becomes the trade's out-trade number, and
		                     // price is parsed as the total amount in yuan.
		                     AlipayTradePrecreateBuilder request = new AlipayTradePrecreateBuilder()
		                     .outTradeNo(order).subject(subject)
		                     .totalAmount(Float.parseFloat(price));
		                     mAlipayHttpClient.enqueue(request.create(),new DefaultResponse.OnResponseListener() {
		                     @Override
		                     public void onResponse(DefaultResponse response) {
			                     AlipayTradePrecreateResult aliResponse = (AlipayTradePrecreateResult) response.result();
			                     final String qrCode = aliResponse.qrCode();
			                     // The QR code is drawn from a runnable posted to the main looper,
			                     // so the view update happens on the UI thread whatever thread the
			                     // callback uses. A null qrCode leaves the panel empty.
			                     new Handler(Looper.getMainLooper()).post(new Runnable() {
			                     @Override
			                     public void run() {
                                     if (qrCode != null) {
		                                 createImage(zhifubao_erweima, qrCode);
                                     }
			                     }
			                     });
		                     }
		                     @Override
		                     public void onFailure(DefaultRequest request, NetworkException e) {
			                     e.printStackTrace();
		                     }
		                     });
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
	    		}, new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	error.printStackTrace();
		            }
		        }){
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					try {
						PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
						headers.put("accept", "applicationnd.com.velrerel.wanba.ott;version=" + pi.versionName);
						headers.put("app_version", pi.versionName);
						headers.put("app_package_name", pi.packageName);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					return headers;
				}
				@Override
				public String getBodyContentType() {
					return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
				}
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("partner", "1156");
					params.put("subject", subject);
					params.put("subjectid", subjectid);
					params.put("price", price);
					params.put("provider", "openalipay");
					params.put("stb", Util.getDeviceId(ShowBofangActivity.this));
					params.put("flavor", Product.flavor);
					return params;
				}
	    };
		requestQueue.add(stringRequest);//执行
	}
    
  //当贝支付渠道
	private void dangbeipay(String subject,String subjectid,String price){
		// dangbei path: once the order arrives, payment is handed to DangBeiPayActivity.
		RequestQueue requestQueue = Volley.newRequestQueue(this);//编排
		 String url = "http://203.0.113.10:8062/api/common/wpay/getorder";//接口
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, 
	    		new Response.Listener<String>() {
					@Override
				    public void onResponse(String response) {
						try {
							 JSONObject obj_m = (JSONObject) new JSONTokener(response).nextValue();
							 JSONObject oobj = obj_m.getJSONObject("data");
							 order = oobj.getString("order");
							 // PID, Pname, Pprice, Pdesc and order are the extras this payment
							 // activity receives; subject serves as both name and description.
							 Intent intent = new Intent();
							 intent.setClass(ShowBofangActivity.this, DangBeiPayActivity.class);
							 intent.putExtra("PID",subjectid);
							 intent.putExtra("Pname",subject);
							 intent.putExtra("Pprice",price);
							 intent.putExtra("Pdesc",subject);
							 intent.putExtra("order",order);
							 // Request code 0 is what onActivityResult matches to recognise this
							 // payment.
							 startActivityForResult(intent,0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
	    		}, new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	error.printStackTrace();
		            }
		        }){
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					try {
						PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
						headers.put("accept", "applicationnd.com.velrerel.wanba.ott;version=" + pi.versionName);
						headers.put("app_version", pi.versionName);
						headers.put("app_package_name", pi.packageName);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					return headers;
				}
				@Override
				public String getBodyContentType() {
					return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
				}
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("partner", "1156");
					params.put("subject", subject);
					params.put("subjectid", subjectid);
					params.put("price", price);
					params.put("provider", "dangbeipay");
					params.put("stb", Util.getDeviceId(ShowBofangActivity.this));
					params.put("flavor", Product.flavor);
					return params;
				}
	    };
		requestQueue.add(stringRequest);//执行
	}
	/**
	 * Renders text as a black-and-white QR bitmap sized to the image view. The view must already
	 * have been laid out, because its width and height set the bitmap size.
	 */
	private void createImage(ImageView imageView,final String name) {
		try { 
			QRCodeWriter writer = new QRCodeWriter();
			String text = name;
			// Null or empty text returns without changing the image.
			if (text == null || "".equals(text) || text.length() < 1) {
				return; 
			} 
			// 把输入的文本转为二维码 
			int QR_WIDTH = imageView.getWidth(); // 二维码的宽和高取视图的宽和高  
	    	int QR_HEIGHT = imageView.getHeight();
	    	     
			// This first matrix only feeds the size log line; the bitmap is built from the second
			// encode with a UTF-8 character-set hint.
			BitMatrix martix = writer.encode(text, BarcodeFormat.QR_CODE,QR_WIDTH, QR_HEIGHT); 
			System.out.println("w:" + martix.getWidth() + "h:"
			+ martix.getHeight());  
			
	    	    
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>(); 
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); 
			BitMatrix  bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints); 
			// Pixels are stored row-major at y * width + x; with width 300, the module at x=5, y=2
			// lands at index 605.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];  
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)){ 
						// Set modules become opaque black and others opaque white, in the
						// ARGB_8888 format the bitmap uses.
						pixels[y * QR_WIDTH + x] = 0xff000000; 
					}
					else{ 
						pixels[y * QR_WIDTH + x] = 0xffffffff; 
					} 
				} 
			} 

			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888); 
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			imageView.setImageBitmap(bitmap); 
		}
		catch (WriterException e) { 
			e.printStackTrace(); 
		} 
	}
	
    /**
     * Handles the dangbei payment result: request code 0 with RESULT_OK and a "back" extra of 1
     * means paid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Bundle bData = data.getExtras();
            int back = bData.getInt("back");
            // On success the purchase panel slides out, playback resumes and mUpdatePay is set for
            // the caller.
            if (back == 1) {//支付成功
                isPay = "true";
                translateAnimation = new TranslateAnimation(0, 2000, 0, 0);
                translateAnimation.setDuration(1000);
                dinggou_relayout.setAnimation(translateAnimation); 
                dinggou_relayout.setVisibility(View.GONE);
                mediaPlay.start();
                mUpdatePay = true;
            }
        }
    }

    /**
     * Receives pushed messages while the activity is between onStart and onStop.
     */
    private class MessageSubscriberImpl extends MessageSubscriber {
        
        @Override
        public void onReceiveMessage(Context context, String tag, Letter message) {
            Log.d("PUSH", "@@@ tag " + tag);
            // This tag is treated as completion of the Alipay QR payment: it hides the QR panel,
            // marks the program paid, closes the purchase panel and resumes playback. The two
            // journal tags are received but trigger nothing.
            if(tag.equals("alipay.trade.precreate")) {
                //隐藏二维码界面
                zhifu_yemian.setVisibility(View.GONE);
			    isPay = "true";
			    translateAnimation = new TranslateAnimation(0, 2000, 0, 0);
			    translateAnimation.setDuration(1000);
				dinggou_relayout.setAnimation(translateAnimation);
			    dinggou_relayout.setVisibility(View.GONE);
		        mediaPlay.start();
		        mUpdatePay = true;
            } else if (tag.equals("wangwangba.journal.add")) {
                
            } else if (tag.equals("wangwangba.journal.bind")) {
                
            }
        } 
         
    }

    /**
     * Every exit path ends here so the caller always gets RESULT_OK with the "star-update" and
     * "pay-update" flags.
     */
    private void finishActivity() {
        Intent data = new Intent().putExtra("star-update", mUpdateStarNumber).putExtra("pay-update", mUpdatePay);
        setResult(RESULT_OK, data);
        finish();
    }
}
