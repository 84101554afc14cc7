/*
 * A focusable tile for one program on a TV-style home page: it shows the cover, title, a
 * three-star rating, a collect (favourite) button and a lock overlay. setData or setData2 must be
 * called once after construction. Each binds a ProgramInfo, starts server requests for the user's
 * star total and the program's unlock state, and installs the focus and click listeners. Those
 * listeners keep the lock overlay, the collect panel and the cover images consistent. The lock's
 * visibility decides whether a click on the cover tries to unlock the program or opens playback.
 * Scaling and fading are done with view animations whose end callbacks swap images and hide the
 * collect panel.
 */
package com.velrerel.wanba.ott.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.velrerel.wanba.ott.api.impl.OttUserCheckUnlockBuilder;
import com.velrerel.wanba.ott.api.impl.OttUserCheckUnlockResult;
import com.velrerel.wanba.ott.api.impl.OttUserDataBuilder;
import com.velrerel.wanba.ott.api.impl.OttUserDataResult;
import com.velrerel.wanba.ott.api.impl.OttUserProgramsResult;
import com.velrerel.wanba.ott.api.impl.OttUserUnlockProgramBuilder;
import com.velrerel.wanba.ott.api.impl.OttUserUnlockProgramResult;
import com.velrerel.wanba.ott.util.DataReport;
import com.velrerel.wanba.ott.util.Product;

public class MainDemo extends RelativeLayout{
	private RelativeLayout shoucang_relayout;
	private RelativeLayout main_demo_tupian_relayout;
	/**
	 * Set to true whenever the collect button gains focus; nothing in this class resets it.
	 */
	boolean IS_FOUCS = false;
	private ImageView shoucang_iv;
	private ImageView shoucang_bg;
	private TextView main_demo_tv;
	private ImageView main_demo_iv_bg;
	private ImageView main_demo_iv_guangyun;
	private Context context;
	private ImageView main_demo_iv_zhezhao;
	private ImageView main_suo_iv;
	private ImageView main_suo_bg;
	private ImageView xingxing_iv1,xingxing_iv2,xingxing_iv3;
	private LinearLayout main_demo_linout;
	private TextView main_xing_tv,jiesuo_tv1;
	private AttributeSet attrs;
	/**
	 * Shared across all tiles: set to the num of the tile that last launched playback. It starts
	 * at -1. setData compares it with its own num to pick the cover image.
	 */
	public static int pindao_num= -1;
	
	/**
	 * Both constructors inflate main_demo into this view (attachToRoot true) before any lookup,
	 * because every findViewById below searches the inflated children.
	 */
	public MainDemo(Context context) {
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
		jiesuo_tv1 = (TextView) findViewById(R.id.jiesuo_tv1);
	}
	
	/**
	 * Layout-inflation constructor; it does the same work as the one-argument form and also keeps
	 * attrs.
	 */
	public MainDemo(Context context, AttributeSet attrs) {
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
		jiesuo_tv1 = (TextView) findViewById(R.id.jiesuo_tv1);
	}
	/**
	 * Local collect state. It is seeded from programInfo.isCollect and flipped only after a
	 * successful collect or uncollect response. It picks the image shoucang_bg shows: the plain
	 * drawables while the button has focus, the _qian drawables while it does not.
	 */
	private boolean SHOUCANG = false;
	/**
	 * The program bound by setData or setData2. Listeners read it later, so it must be non-null
	 * before any focus or click reaches this tile.
	 */
	private  OttUserProgramsResult.ProgramInfo programInfo = null;
	/**
	 * Shared ResourceLoader instance, used for covers and background music. It is assigned in
	 * setData or setData2, so the focus listeners dereference it only after binding.
	 */
	private ResourceLoader loader = null;
	/**
	 * Copy of programInfo.rating; it is passed to playback as the "shuliang" extra.
	 */
	private int GESHU = 0;
	/**
	 * Becomes true only when the user's star total reaches this tile's threshold. While the lock
	 * is visible, a cover click sends an unlock request only if this is true.
	 */
	private boolean JIESUO = false;
	
	
	/**
	 * Binds the tile to a program at position num. num sets the star threshold (num-5)*3 and is
	 * recorded in pindao_num when playback starts. Calling it again on the same tile installs
	 * fresh listeners that replace the old ones, and it sends another batch of requests.
	 */
	public void setData(final  OttUserProgramsResult.ProgramInfo programInfo,final int num){
		this.programInfo = programInfo;
		
		
		loader = ResourceLoader.getInstance(context);
		// Preloads the focused cover into the glow view. The view is hidden a few lines below
		// until focus or an unlock shows it.
		loader.loadCoverFocusedForeground(programInfo.token,main_demo_iv_guangyun);
		
		SHOUCANG = programInfo.isCollect;
		
		GESHU = programInfo.rating;
		
		// Draws the three small stars from the program's own rating, 0 to 3.
		xingxinggeshu(programInfo.rating);
		
		
		OttHttpClient ottHttpClient = new OttHttpClient(context);
		OttUserDataBuilder ottUserDataBuilder = new OttUserDataBuilder(Product.stb);
		// First request: the user's total star count. The tile's label and its ability to unlock
		// depend on this total.
		ottHttpClient.enqueue(ottUserDataBuilder.create(), new DefaultResponse.OnResponseListener() {
			
			@Override
			public void onResponse(DefaultResponse response) {
				OttResponse ottResponse = (OttResponse) response;
				OttUserDataResult ottUserDataResult = (OttUserDataResult) ottResponse.result();
				int n = ottUserDataResult.ratingTotal();
				// Shows progress toward the threshold. Example: num 7 gives (7-5)*3 = 6, so a
				// total of 4 reads "4/6".
				main_xing_tv.setText(n+"/"+(num-5)*3);
				// enough stars collected: the lock can be opened
				if(n>=(num-5)*3&&(num-5)*3>2){
					jiesuo_tv1.setVisibility(View.VISIBLE);
					main_suo_iv.setImageResource(R.drawable.suo2);
					JIESUO = true;
					// Once the threshold is met, the server is asked whether this program is
					// already unlocked. If it is, the whole lock overlay is removed, so the tile
					// behaves as open.
					OttHttpClient ottHttpClient = new OttHttpClient(context);
					OttUserCheckUnlockBuilder ottUserCheckUnlockBuilder = new OttUserCheckUnlockBuilder(Product.stb,programInfo.token);
					ottHttpClient.enqueue(ottUserCheckUnlockBuilder.create(), new DefaultResponse.OnResponseListener() {
						
						@Override
						public void onResponse(DefaultResponse response) {
							OttResponse ottResponse = (OttResponse) response;
							OttUserCheckUnlockResult ottUserCheckUnlockResult = (OttUserCheckUnlockResult) ottResponse.result();
							Log.e("ceshijiesuo", ""+ottUserCheckUnlockResult.isUnlocked());
							// Unlocked: hiding main_suo_iv matters most, because the focus and
							// click listeners test its visibility to choose between the lock
							// branch and the open branch.
							if(ottUserCheckUnlockResult.isUnlocked()){
								main_suo_iv.setVisibility(View.GONE);
								main_suo_bg.setVisibility(View.GONE);
								main_demo_linout.setVisibility(View.GONE);
								jiesuo_tv1.setVisibility(View.GONE);
							}else{
								main_demo_iv_guangyun.setVisibility(View.GONE);
							}
						}
						
						@Override
						public void onFailure(DefaultRequest request, NetworkException e) {
							
						}
					});
				}
			}
			
			// A network failure is ignored: the label keeps its layout text and JIESUO stays
			// false.
			@Override
			public void onFailure(DefaultRequest request, NetworkException e) {
				
			}
		});
		// Hidden before the unlock check returns, so a locked tile never shows the glow layer
		// until focus on an open tile makes it visible.
		main_demo_iv_guangyun.setVisibility(View.GONE);
		OttHttpClient ottHttpClient2 = new OttHttpClient(context);
		OttUserCheckUnlockBuilder ottUserCheckUnlockBuilder = new OttUserCheckUnlockBuilder(Product.stb,programInfo.token);
		// Independent unlock check that runs whatever the star total is. An already-unlocked
		// program therefore loses its lock overlay even when the threshold is not met. The nested
		// check above repeats the same work when it is met.
		ottHttpClient2.enqueue(ottUserCheckUnlockBuilder.create(), new DefaultResponse.OnResponseListener() {
			
			@Override
			public void onResponse(DefaultResponse response) {
				OttResponse ottResponse = (OttResponse) response;
				OttUserCheckUnlockResult ottUserCheckUnlockResult = (OttUserCheckUnlockResult) ottResponse.result();
				Log.e("ceshijiesuo", ""+ottUserCheckUnlockResult.isUnlocked());
				if(ottUserCheckUnlockResult.isUnlocked()){
					main_suo_iv.setVisibility(View.GONE);
					main_suo_bg.setVisibility(View.GONE);
					main_demo_linout.setVisibility(View.GONE);
					jiesuo_tv1.setVisibility(View.GONE);
				}else{
					main_demo_iv_guangyun.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(DefaultRequest request, NetworkException e) {
				
			}
		});
		
		
		
		Log.e("is_shoucang", ""+SHOUCANG);
		
		// Initial collect image in the unfocused (_qian) style, since the tile starts without
		// focus.
		if(SHOUCANG==true){
			shoucang_bg.setImageResource(R.drawable.quxiaoshoucang_qian);
		}else{
			shoucang_bg.setImageResource(R.drawable.shoucang_qian);
		}
		
		// The tile that last launched playback (num equal to pindao_num) shows the guangyun
		// drawable instead of its cover. This holds only while MainActivity.GEREN_SHOUCANG is
		// false; otherwise the normal cover loads.
		if(num==pindao_num&&MainActivity.GEREN_SHOUCANG==false){
			main_demo_iv_bg.setImageResource(R.drawable.guangyun);
		}else{
			loader.loadCoverNormalForeground(programInfo.token,main_demo_iv_bg);
		}
		
		main_demo_tv.setText(programInfo.title);
		
		// Cover focus: an open tile (lock GONE) enlarges, swaps in the glow image and focused
		// cover, and fades in the collect panel over 500 ms. A locked tile only scales. Both cases
		// start the program's background music if it is not already playing and post message 1 to
		// scroll the main page.
		main_demo_iv_bg.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					
					// The lock icon's visibility is the single marker of "unlocked". It is set
					// GONE by either unlock check or by jiesuohou.
					if(main_suo_iv.getVisibility()==View.GONE){
						image_fangda(main_demo_tupian_relayout, hasFocus);
						main_demo_iv_bg.setImageResource(R.drawable.guangyun);
						main_demo_iv_bg.setScaleType(ImageView.ScaleType.CENTER);
						main_demo_iv_guangyun.setVisibility(View.VISIBLE);
						image_fangda2(main_demo_iv_guangyun, hasFocus);
						// The overlay and title are raised after the enlarged container and glow
						// view are brought to front, so they stay drawn on top of them.
						main_demo_iv_zhezhao.bringToFront();
						main_demo_tv.bringToFront();
						// A local variable that shadows the field. getInstance returns the same
						// shared loader, so the effect is the same.
						ResourceLoader loader = ResourceLoader.getInstance(context);
						loader.loadCoverFocusedForeground(programInfo.token, main_demo_iv_guangyun);
						AlphaAnimation alphaAnimation=new AlphaAnimation(0, 1);
						alphaAnimation.setDuration(500);
						shoucang_relayout.setAnimation(alphaAnimation);
						shoucang_relayout.setVisibility(View.VISIBLE);
						
					}else{
						suo_fangda(main_demo_tupian_relayout, hasFocus);
					}
					if(!loader.isBackgroundMusicPlaying(programInfo.token)){
						loader.playBackgroundMusic(programInfo.token);	
							
					}
					// Handled by mHandler on the main looper, which scrolls MainActivity's scroll
					// view to its maximum.
					mHandler.sendEmptyMessage(1);
					
					
					
				}else{
					
					// Losing focus reverses the same branch: open tiles shrink both layers and
					// reset the overlay padding. image_fangda then fades out the collect panel and
					// restores the normal cover.
					if(main_suo_iv.getVisibility()==View.GONE){
						
						image_fangda(main_demo_tupian_relayout, hasFocus);
						image_fangda2(main_demo_iv_guangyun, hasFocus);
						main_demo_iv_zhezhao.setPadding(0, 0, 0, 0);
					}else{
						
						suo_fangda(main_demo_tupian_relayout, hasFocus);
					}
					
				}
			}
		});
		
		// Collect button focus scales its panel, makes sure the music is playing, and switches
		// shoucang_bg between the focused and unfocused images. Which image pair is used depends
		// on the current SHOUCANG.
		shoucang_iv.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				shoucang_fangda(shoucang_relayout, hasFocus);
				if (hasFocus) {
					if(loader.isBackgroundMusicPlaying(programInfo.token)!=true){
					Log.e("nangezhenshuai", ""+loader.isBackgroundMusicPlaying(programInfo.token));	
						loader.playBackgroundMusic(programInfo.token);
					}
					IS_FOUCS=true;
					
					if(SHOUCANG==true){
						shoucang_bg.setImageResource(R.drawable.quxiaoshoucang);
					}else{
						shoucang_bg.setImageResource(R.drawable.shoucang);
					}
					
				}else{
					if(SHOUCANG==true){
						shoucang_bg.setImageResource(R.drawable.quxiaoshoucang_qian);
					}else{
						shoucang_bg.setImageResource(R.drawable.shoucang_qian);
					}
					
					
				}
			}
		});
		
		
		// Toggles collect state on the server according to SHOUCANG. The local flag and image
		// change only inside a successful response, so a failed or unanswered request leaves the
		// button as it was.
		shoucang_iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(SHOUCANG==true){
				OttHttpClient ottHttpClient = new OttHttpClient(context);
				OttProgramUncollectBuilder ottProgramCollectBuilder = new OttProgramUncollectBuilder(programInfo.token);
				ottProgramCollectBuilder.stb(Product.stb);
				ottHttpClient.enqueue(ottProgramCollectBuilder.create(), new DefaultResponse.OnResponseListener() {
					
					@Override
					public void onResponse(DefaultResponse response) {
						OttResponse ottResponse = (OttResponse) response;
						OttProgramUncollectResult ottProgramCollectResult = (OttProgramUncollectResult) ottResponse.result();
						if(ottProgramCollectResult.isOk()){
						// The toast text means "uncollect succeeded"; the image set next is the
						// focused variant, because the button still has focus after a click.
						Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
						SHOUCANG=false;
						shoucang_bg.setImageResource(R.drawable.shoucang);
						// When the personal-centre screen is active and its instance exists, it is
						// told to refresh. GEREN_SHOUCANG is then set, which also affects the
						// cover choice in the next setData call.
						if(MainActivity.IS_GEREN&&GerenzhongxinActivity.gerenzhongxinActivity!=null){
							GerenzhongxinActivity.gerenzhongxinActivity.shuaixn();
							MainActivity.GEREN_SHOUCANG = true;
						}
						}else{
							// Server answered but reported failure; the text means "uncollect
							// failed". SHOUCANG is left unchanged.
							Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onFailure(DefaultRequest request, NetworkException e) {
						
					}
				});
				}else{
					OttHttpClient ottHttpClient = new OttHttpClient(context);
					OttProgramCollectBuilder ottProgramCollectBuilder = new OttProgramCollectBuilder(programInfo.token);
					ottProgramCollectBuilder.stb(Product.stb);
					ottHttpClient.enqueue(ottProgramCollectBuilder.create(), new DefaultResponse.OnResponseListener() {
						
						@Override
						public void onResponse(DefaultResponse response) {
							OttResponse ottResponse = (OttResponse) response;
							OttProgramCollectResult ottProgramCollectResult = (OttProgramCollectResult) ottResponse.result();
							if(ottProgramCollectResult.isOk()){
								// The toast means "collect succeeded". The personal-centre screen
								// is not refreshed on this path, unlike uncollect.
								Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
							SHOUCANG=true;
							shoucang_bg.setImageResource(R.drawable.quxiaoshoucang);
							
							}else{
								// Toast meaning "collect failed"; state stays uncollected.
								Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
							}
							
						}
						
						@Override
						public void onFailure(DefaultRequest request, NetworkException e) {
							
						}
					});
				}
			}
		});
		
		
		// Cover click. While the lock is visible it either requests an unlock, when JIESUO is
		// true, or shows a "not unlocked" toast. When the lock is gone it opens playback for this
		// program.
		main_demo_iv_bg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(main_suo_iv.getVisibility()==View.VISIBLE){

					//解锁
					if(JIESUO){
					OttHttpClient ottHttpClient = new OttHttpClient(context);
					OttUserUnlockProgramBuilder ottUserUnlockBuilder = new OttUserUnlockProgramBuilder(Product.stb,programInfo.token);
					
					ottHttpClient.enqueue(ottUserUnlockBuilder.create(), new DefaultResponse.OnResponseListener() {
						
						@Override
						public void onResponse(DefaultResponse response) {
							OttResponse ottResponse = (OttResponse) response;
							OttUserUnlockProgramResult ottUserUnlockProgramResult = (OttUserUnlockProgramResult) ottResponse.result();
							// Only a reported count of exactly 1 counts as success. Any other
							// value, 0 included, falls to the failure toast.
							if(ottUserUnlockProgramResult.newUnlockCount()==1){
								// The shake runs for at most 1000 ms: the delayed cancel ends it
								// early if the animation resource runs longer. Either way,
								// onAnimationEnd then fires and continues the sequence.
								final Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.button_shake);
								main_suo_iv.startAnimation(shakeAnim);
								
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										shakeAnim.cancel();
									}
								}, 1000);
								
								// The listener is attached after startAnimation; it still works
								// because the end callback fires later on the UI thread.
								shakeAnim.setAnimationListener(new Animation.AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {
										
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
										
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										main_suo_iv.clearAnimation();
										// Shows the opened-lock image for 500 ms before jiesuohou
										// removes the overlay and plays the focused-state visuals.
										main_suo_iv.setImageResource(R.drawable.suo3);
										new Handler().postDelayed(new Runnable() {
											
											@Override
											public void run() {
												jiesuohou();
												
											}
										}, 500);
										
									}
								});
							}
							else{
								// Toast meaning "unlock failed". JIESUO stays true, so the user
								// can click again.
								Toast.makeText(context, "解锁失败",Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						public void onFailure(DefaultRequest request, NetworkException e) {
							
						}
					});
				
				}else{
					// Toast meaning "not unlocked": the star threshold was never reached for this
					// tile.
					Toast.makeText(context, "未解锁", Toast.LENGTH_SHORT).show();
				}
				
				}else{
					
					// Playback gets the program's fields as extras. "shoucang" and "isPay" are
					// sent as the strings "true" or "false", not as booleans.
					Intent it = new Intent(context, ShowBofangActivity.class);
					it.putExtra("media", programInfo.media);
					it.putExtra("token", programInfo.token);
					it.putExtra("title", programInfo.title);
					it.putExtra("contentCode", programInfo.contentCode);
					it.putExtra("categoryCode", programInfo.categoryCode);
					it.putExtra("shuliang", GESHU);
					it.putExtra("shoucang", ""+SHOUCANG);
					it.putExtra("isPay", ""+programInfo.isPay);
					// Recorded before launching, so the next setData on the tile with this num
					// shows the guangyun drawable while GEREN_SHOUCANG is false.
					pindao_num= num;
					context.startActivity(it);
				}
				
			}
		});
		
		
	}
	
	/**
	 * Same binding as setData, with two differences. The normal cover is always loaded, ignoring
	 * pindao_num. A successful collect or uncollect also sends a DataReport event carrying the
	 * program token as a small JSON string.
	 */
	public void setData2(final  OttUserProgramsResult.ProgramInfo programInfo,final int num){
		this.programInfo = programInfo;
		
		
		loader = ResourceLoader.getInstance(context);
		loader.loadCoverFocusedForeground(programInfo.token,main_demo_iv_guangyun);
		
		SHOUCANG = programInfo.isCollect;
		
		GESHU = programInfo.rating;

		xingxinggeshu(programInfo.rating);
		OttHttpClient ottHttpClient = new OttHttpClient(context);
		OttUserDataBuilder ottUserDataBuilder = new OttUserDataBuilder(Product.stb);
		// Same star-total request and threshold rule as setData: (num-5)*3, and unlocking is
		// possible only when num is 6 or more.
		ottHttpClient.enqueue(ottUserDataBuilder.create(), new DefaultResponse.OnResponseListener() {
			
			@Override
			public void onResponse(DefaultResponse response) {
				OttResponse ottResponse = (OttResponse) response;
				OttUserDataResult ottUserDataResult = (OttUserDataResult) ottResponse.result();
				int n = ottUserDataResult.ratingTotal();
				main_xing_tv.setText(n+"/"+(num-5)*3);
				// enough stars collected: the lock can be opened
				if(n>=(num-5)*3&&(num-5)*3>2){
					jiesuo_tv1.setVisibility(View.VISIBLE);
					main_suo_iv.setImageResource(R.drawable.suo2);
					JIESUO = true;
					OttHttpClient ottHttpClient = new OttHttpClient(context);
					OttUserCheckUnlockBuilder ottUserCheckUnlockBuilder = new OttUserCheckUnlockBuilder(Product.stb,programInfo.token);
					ottHttpClient.enqueue(ottUserCheckUnlockBuilder.create(), new DefaultResponse.OnResponseListener() {
						
						@Override
						public void onResponse(DefaultResponse response) {
							OttResponse ottResponse = (OttResponse) response;
							OttUserCheckUnlockResult ottUserCheckUnlockResult = (OttUserCheckUnlockResult) ottResponse.result();
							Log.e("ceshijiesuo", ""+ottUserCheckUnlockResult.isUnlocked());
							if(ottUserCheckUnlockResult.isUnlocked()){
								main_suo_iv.setVisibility(View.GONE);
								main_suo_bg.setVisibility(View.GONE);
								main_demo_linout.setVisibility(View.GONE);
								jiesuo_tv1.setVisibility(View.GONE);
							}else{
								main_demo_iv_guangyun.setVisibility(View.GONE);
							}
						}
						
						@Override
						public void onFailure(DefaultRequest request, NetworkException e) {
							
						}
					});
				}
			}
			
			@Override
			public void onFailure(DefaultRequest request, NetworkException e) {
				
			}
		});
		// As in setData, the glow layer is hidden until focus or an unlock reveals it.
		main_demo_iv_guangyun.setVisibility(View.GONE);
		OttHttpClient ottHttpClient2 = new OttHttpClient(context);
		OttUserCheckUnlockBuilder ottUserCheckUnlockBuilder = new OttUserCheckUnlockBuilder(Product.stb,programInfo.token);
		// Unlock-state check sent whatever the star total is, so already-unlocked programs drop
		// their lock overlay.
		ottHttpClient2.enqueue(ottUserCheckUnlockBuilder.create(), new DefaultResponse.OnResponseListener() {
			
			@Override
			public void onResponse(DefaultResponse response) {
				OttResponse ottResponse = (OttResponse) response;
				OttUserCheckUnlockResult ottUserCheckUnlockResult = (OttUserCheckUnlockResult) ottResponse.result();
				Log.e("ceshijiesuo", ""+ottUserCheckUnlockResult.isUnlocked());
				if(ottUserCheckUnlockResult.isUnlocked()){
					main_suo_iv.setVisibility(View.GONE);
					main_suo_bg.setVisibility(View.GONE);
					main_demo_linout.setVisibility(View.GONE);
					jiesuo_tv1.setVisibility(View.GONE);
				}else{
					main_demo_iv_guangyun.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(DefaultRequest request, NetworkException e) {
				
			}
		});
		
		
		
		Log.e("is_shoucang", ""+SHOUCANG);
		
		if(SHOUCANG==true){
			shoucang_bg.setImageResource(R.drawable.quxiaoshoucang_qian);
		}else{
			shoucang_bg.setImageResource(R.drawable.shoucang_qian);
		}
			// Unlike setData, there is no pindao_num or GEREN_SHOUCANG check here; the cover
			// always loads from the loader.
			loader.loadCoverNormalForeground(programInfo.token,main_demo_iv_bg);
	
		
		main_demo_tv.setText(programInfo.title);
		
		// Identical focus behaviour to setData: the lock visibility picks between full enlargement
		// with the glow layer and a plain scale.
		main_demo_iv_bg.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					
					if(main_suo_iv.getVisibility()==View.GONE){
						image_fangda(main_demo_tupian_relayout, hasFocus);
						main_demo_iv_bg.setImageResource(R.drawable.guangyun);
						main_demo_iv_bg.setScaleType(ImageView.ScaleType.CENTER);
						main_demo_iv_guangyun.setVisibility(View.VISIBLE);
						image_fangda2(main_demo_iv_guangyun, hasFocus);
						main_demo_iv_zhezhao.bringToFront();
						main_demo_tv.bringToFront();
						ResourceLoader loader = ResourceLoader.getInstance(context);
						loader.loadCoverFocusedForeground(programInfo.token, main_demo_iv_guangyun);
						AlphaAnimation alphaAnimation=new AlphaAnimation(0, 1);
						alphaAnimation.setDuration(500);
						shoucang_relayout.setAnimation(alphaAnimation);
						shoucang_relayout.setVisibility(View.VISIBLE);
						
					}else{
						suo_fangda(main_demo_tupian_relayout, hasFocus);
					}
					if(!loader.isBackgroundMusicPlaying(programInfo.token)){
						loader.playBackgroundMusic(programInfo.token);	
							
					}
					mHandler.sendEmptyMessage(1);
					
					
					
				}else{
					
					if(main_suo_iv.getVisibility()==View.GONE){
						
						image_fangda(main_demo_tupian_relayout, hasFocus);
						image_fangda2(main_demo_iv_guangyun, hasFocus);
						main_demo_iv_zhezhao.setPadding(0, 0, 0, 0);
					}else{
						
						suo_fangda(main_demo_tupian_relayout, hasFocus);
					}
					
				}
			}
		});
		
		// Collect button focus: scales the panel, keeps the music playing and picks the focused or
		// unfocused image pair from SHOUCANG.
		shoucang_iv.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				shoucang_fangda(shoucang_relayout, hasFocus);
				if (hasFocus) {
					if(loader.isBackgroundMusicPlaying(programInfo.token)!=true){
					Log.e("nangezhenshuai", ""+loader.isBackgroundMusicPlaying(programInfo.token));	
						loader.playBackgroundMusic(programInfo.token);
					}
					IS_FOUCS=true;
					
					if(SHOUCANG==true){
						shoucang_bg.setImageResource(R.drawable.quxiaoshoucang);
					}else{
						shoucang_bg.setImageResource(R.drawable.shoucang);
					}
					
				}else{
					if(SHOUCANG==true){
						shoucang_bg.setImageResource(R.drawable.quxiaoshoucang_qian);
					}else{
						shoucang_bg.setImageResource(R.drawable.shoucang_qian);
					}
					
					
				}
			}
		});
		
		
		// Collect toggle as in setData, plus an analytics event reported only when the server
		// returns ok.
		shoucang_iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(SHOUCANG==true){
				OttHttpClient ottHttpClient = new OttHttpClient(context);
				OttProgramUncollectBuilder ottProgramCollectBuilder = new OttProgramUncollectBuilder(programInfo.token);
				ottProgramCollectBuilder.stb(Product.stb);
				ottHttpClient.enqueue(ottProgramCollectBuilder.create(), new DefaultResponse.OnResponseListener() {
					
					@Override
					public void onResponse(DefaultResponse response) {
						OttResponse ottResponse = (OttResponse) response;
						OttProgramUncollectResult ottProgramCollectResult = (OttProgramUncollectResult) ottResponse.result();
						if(ottProgramCollectResult.isOk()){
						// Event sent before the local state flips; the token is inserted into the
						// JSON text as-is.
						DataReport.EventInformation(context,"3300", "100016", "{\"token\": \""+programInfo.token+"\"}");
						Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
						SHOUCANG=false;
						shoucang_bg.setImageResource(R.drawable.shoucang);
						if(MainActivity.IS_GEREN&&GerenzhongxinActivity.gerenzhongxinActivity!=null){
							GerenzhongxinActivity.gerenzhongxinActivity.shuaixn();
							MainActivity.GEREN_SHOUCANG = true;
						}
						}else{
							Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onFailure(DefaultRequest request, NetworkException e) {
						
					}
				});
				}else{
					OttHttpClient ottHttpClient = new OttHttpClient(context);
					OttProgramCollectBuilder ottProgramCollectBuilder = new OttProgramCollectBuilder(programInfo.token);
					ottProgramCollectBuilder.stb(Product.stb);
					ottHttpClient.enqueue(ottProgramCollectBuilder.create(), new DefaultResponse.OnResponseListener() {
						
						@Override
						public void onResponse(DefaultResponse response) {
							OttResponse ottResponse = (OttResponse) response;
							OttProgramCollectResult ottProgramCollectResult = (OttProgramCollectResult) ottResponse.result();
							if(ottProgramCollectResult.isOk()){
								// Collect-success event; it uses a different event code from the
								// uncollect report above.
								DataReport.EventInformation(context,"3300", "100017", "{\"token\": \""+programInfo.token+"\"}");
								Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
							SHOUCANG=true;
							shoucang_bg.setImageResource(R.drawable.quxiaoshoucang);
							
							}else{
								Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
							}
							
						}
						
						@Override
						public void onFailure(DefaultRequest request, NetworkException e) {
							
						}
					});
				}
			}
		});
		
		
		// Cover click: the same unlock or playback logic as setData. A visible lock blocks
		// playback until an unlock succeeds.
		main_demo_iv_bg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(main_suo_iv.getVisibility()==View.VISIBLE){

					//解锁
					if(JIESUO){
					OttHttpClient ottHttpClient = new OttHttpClient(context);
					OttUserUnlockProgramBuilder ottUserUnlockBuilder = new OttUserUnlockProgramBuilder(Product.stb,programInfo.token);
					
					ottHttpClient.enqueue(ottUserUnlockBuilder.create(), new DefaultResponse.OnResponseListener() {
						
						@Override
						public void onResponse(DefaultResponse response) {
							OttResponse ottResponse = (OttResponse) response;
							OttUserUnlockProgramResult ottUserUnlockProgramResult = (OttUserUnlockProgramResult) ottResponse.result();
							// Success requires exactly one newly unlocked program.
							if(ottUserUnlockProgramResult.newUnlockCount()==1){
								final Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.button_shake);
								main_suo_iv.startAnimation(shakeAnim);
								
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										shakeAnim.cancel();
									}
								}, 1000);
								
								shakeAnim.setAnimationListener(new Animation.AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {
										
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
										
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										main_suo_iv.clearAnimation();
										main_suo_iv.setImageResource(R.drawable.suo3);
										new Handler().postDelayed(new Runnable() {
											
											@Override
											public void run() {
												jiesuohou();
												
											}
										}, 500);
										
									}
								});
							}
							else{
								Toast.makeText(context, "解锁失败",Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						public void onFailure(DefaultRequest request, NetworkException e) {
							
						}
					});
				
				}else{
					Toast.makeText(context, "未解锁", Toast.LENGTH_SHORT).show();
				}
				
				}else{
					
					// Same extras as setData; pindao_num is also updated here, although setData2
					// itself never reads it.
					Intent it = new Intent(context, ShowBofangActivity.class);
					it.putExtra("media", programInfo.media);
					it.putExtra("token", programInfo.token);
					it.putExtra("title", programInfo.title);
					it.putExtra("contentCode", programInfo.contentCode);
					it.putExtra("categoryCode", programInfo.categoryCode);
					it.putExtra("shuliang", GESHU);
					it.putExtra("shoucang", ""+SHOUCANG);
					it.putExtra("isPay", ""+programInfo.isPay);
					pindao_num= num;
					context.startActivity(it);
				}
				
			}
		});
		
		
	}
	
	// scrolls the main page down when an item gains focus
	Handler mHandler= new Handler(Looper.getMainLooper()){
		
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MainActivity.IS_UP = false;
				// Scrolls to the scroll view's maximum scroll amount and clears MainActivity.IS_UP
				// first. setjiantou then receives MainActivity.yema_change.
				MainActivity.scrollView.smoothScrollTo(0, MainActivity.scrollView.getMaxScrollAmount());
				MainActivity.setjiantou(MainActivity.yema_change);
				break;
			}
		}
		
	}; 
	
	
	/**
	 * Scales the cover container. Gaining focus brings it to front and grows it; fillAfter keeps
	 * the enlarged size after the animation. Losing focus shrinks it, fades the collect panel
	 * unless focus moved to the collect button, and restores the normal cover when the shrink
	 * ends.
	 */
	public void image_fangda(View v,boolean hasFoucs) {
		if (hasFoucs) {
			v.getParent().bringChildToFront(v);
			
			Animation ani = AnimationUtils.loadAnimation(v.getContext(), R.anim.bar_scale);
			ani.setFillAfter(true);
			v.startAnimation(ani);
			
		} else {
			Animation ani = AnimationUtils.loadAnimation(v.getContext(), R.anim.bar_scale_in);
			ani.setFillAfter(true);
			v.startAnimation(ani);
			// Skipping the fade while shoucang_iv holds focus keeps the panel visible as focus
			// moves from the cover to its collect button. shoucang_fangda does the mirror check.
			if(shoucang_iv.isFocused()){}else{
				AlphaAnimation alphaAnimation=new AlphaAnimation(1, 0);
				alphaAnimation.setDuration(500);
			// Attached with setAnimation rather than started directly. The panel is set GONE and
			// its animation cleared only in the end callback, so it fades before disappearing.
			shoucang_relayout.setAnimation(alphaAnimation);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					shoucang_relayout.setVisibility(View.GONE);
					shoucang_relayout.clearAnimation();
				}
			});
			}
			ani.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				// Runs only once the shrink finishes, so the guangyun image set on focus stays
				// through the animation before the normal cover replaces it.
				@Override
				public void onAnimationEnd(Animation animation) {
					ResourceLoader loader = ResourceLoader.getInstance(context);
					loader.loadCoverNormalForeground(programInfo.token,main_demo_iv_bg);
					// FIT_XY undoes the CENTER scale type set on focus, so the cover fills the
					// view again.
					main_demo_iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			});
			
		}
	}

	/**
	 * Scales the glow layer with its own pair of animations. When the shrink-out ends, the layer's
	 * image is replaced with the ceshi_tm drawable, so the focused cover does not linger after
	 * focus leaves.
	 */
	public void image_fangda2(View v,boolean hasFoucs) {
		if (hasFoucs) {
			v.getParent().bringChildToFront(v);
			Animation ani = AnimationUtils.loadAnimation(v.getContext(), R.anim.bar_scale_new);
			ani.setFillAfter(true);
			v.startAnimation(ani);
			
		} else {
			
			Animation ani = AnimationUtils.loadAnimation(v.getContext(), R.anim.bar_scale_in_new);
			ani.setFillAfter(true);
			v.startAnimation(ani);
			ani.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					main_demo_iv_guangyun.setImageResource(R.drawable.ceshi_tm);
				}
			});
			
		}
	}
	
	/**
	 * Scales the collect panel. When it loses focus and the cover is not focused either, the panel
	 * fades out over 500 ms and is set GONE at the end. Moving focus back to the cover keeps it
	 * visible.
	 */
	public void shoucang_fangda(View v,boolean hasFoucs) {
		if (hasFoucs) {
			v.getParent().bringChildToFront(v);
			Animation ani = AnimationUtils.loadAnimation(v.getContext(), R.anim.bar_scale);
			ani.setFillAfter(true);
			v.startAnimation(ani);
		} else {
			Animation ani = AnimationUtils.loadAnimation(v.getContext(), R.anim.bar_scale_in);
			ani.setFillAfter(true);
			v.startAnimation(ani);
			if(main_demo_iv_bg.isFocused()){}else{
				AlphaAnimation translateAnimation = new AlphaAnimation(1, 0);
				translateAnimation.setDuration(500);
			// startAnimation here, unlike setAnimation in image_fangda; the end callback still
			// hides the panel and clears its animation.
			shoucang_relayout.startAnimation(translateAnimation);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					shoucang_relayout.setVisibility(View.GONE);
					shoucang_relayout.clearAnimation();
				}
			});
			}
		}
	}
	
	/**
	 * Scale used for locked tiles: the same grow and shrink resources as image_fangda, with no
	 * cover swap or panel fade.
	 */
	public void suo_fangda(View v,boolean hasFoucs) {
		if (hasFoucs) {
			v.getParent().bringChildToFront(v);
			Animation ani = AnimationUtils.loadAnimation(v.getContext(), R.anim.bar_scale);
			ani.setFillAfter(true);
			v.startAnimation(ani);
		} else {
			Animation ani = AnimationUtils.loadAnimation(v.getContext(), R.anim.bar_scale_in);
			ani.setFillAfter(true);
			v.startAnimation(ani);
			
		}
	}
	
	/**
	 * Fills stars from the left: a rating of 2 gives two xingxing_xiao_you images and one
	 * xingxing_xiao_wu. A value outside 0 to 3 matches no branch and leaves the stars as they
	 * were.
	 */
	public void  xingxinggeshu(int rating){
		if(rating==0){
			xingxing_iv1.setImageResource(R.drawable.xingxing_xiao_wu);
			xingxing_iv2.setImageResource(R.drawable.xingxing_xiao_wu);
			xingxing_iv3.setImageResource(R.drawable.xingxing_xiao_wu);
		}
		if(rating==1){
			xingxing_iv1.setImageResource(R.drawable.xingxing_xiao_you);
			xingxing_iv2.setImageResource(R.drawable.xingxing_xiao_wu);
			xingxing_iv3.setImageResource(R.drawable.xingxing_xiao_wu);
		}
		if(rating==2){
			xingxing_iv1.setImageResource(R.drawable.xingxing_xiao_you);
			xingxing_iv2.setImageResource(R.drawable.xingxing_xiao_you);
			xingxing_iv3.setImageResource(R.drawable.xingxing_xiao_wu);
		}
		if(rating==3){
			xingxing_iv1.setImageResource(R.drawable.xingxing_xiao_you);
			xingxing_iv2.setImageResource(R.drawable.xingxing_xiao_you);
			xingxing_iv3.setImageResource(R.drawable.xingxing_xiao_you);
		}
		
		
	}
	
	/**
	 * Puts the guangyun drawable on the cover view; nothing else about the tile changes.
	 */
	public void setGuangbiao(){
		main_demo_iv_bg.setImageResource(R.drawable.guangyun);
	}
	
	/**
	 * Completes a successful unlock. It hides every lock view, including main_suo_iv, so later
	 * focus and clicks take the open branch. It shows the "unlock succeeded" toast, then applies
	 * the same enlarged focused visuals as the cover focus listener, as if the tile had just
	 * gained focus while open.
	 */
	private void jiesuohou(){
		main_suo_iv.setVisibility(View.GONE);
		
		main_suo_bg.setVisibility(View.GONE);
		
		main_demo_linout.setVisibility(View.GONE);
		
		jiesuo_tv1.setVisibility(View.GONE);
		Toast.makeText(context, "解锁成功", Toast.LENGTH_SHORT).show();
		// The tile already has focus when this runs. Calling the focus-gained scaling directly
		// makes the tile look focused without waiting for a new focus event.
		image_fangda(main_demo_tupian_relayout, true);
		main_demo_iv_bg.setImageResource(R.drawable.guangyun);
		main_demo_iv_bg.setScaleType(ImageView.ScaleType.CENTER);
		main_demo_iv_guangyun.setVisibility(View.VISIBLE);
		image_fangda2(main_demo_iv_guangyun, true);
		main_demo_iv_zhezhao.bringToFront();
		main_demo_tv.bringToFront();
		ResourceLoader loader = ResourceLoader.getInstance(context);
		loader.loadCoverFocusedForeground(programInfo.token, main_demo_iv_guangyun);
		// Fades the collect panel in over 500 ms, matching what the focus listener does for an
		// open tile.
		AlphaAnimation alphaAnimation=new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(500);
		shoucang_relayout.setAnimation(alphaAnimation);
		shoucang_relayout.setVisibility(View.VISIBLE);
	}
	
}
