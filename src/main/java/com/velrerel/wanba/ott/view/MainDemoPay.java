/*
 * A focusable tile for one pay program: it inflates R.layout.main_demo, and setData or setData2
 * then bind a ProgramInfo, fill the cover, title, stars and lock overlay, and install every
 * listener. Focus on the cover scales the tile, starts the program's background music through the
 * shared ResourceLoader and posts message 1 to mHandler, which scrolls MainActivity to the top.
 * The collect button flips SHOUCANG only after an asynchronous collect or uncollect request
 * succeeds. Nothing reacts to focus or clicks until a setData method has run, since programInfo,
 * loader and the listeners are set there.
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
import com.velrerel.wanba.ott.api.impl.OttUserProgramsPayResult;
import com.velrerel.wanba.ott.util.Product;

/**
 * A RelativeLayout subclass holding one bound program at a time; rebinding replaces programInfo
 * and every listener.
 */
public class MainDemoPay extends RelativeLayout {
	private Context context;
	/**
	 * Set to true when the collect button gains focus; no code in this class sets it back to
	 * false.
	 */
	boolean IS_FOUCS = false;
	private RelativeLayout main_demo_tupian_relayout;
	private ImageView main_demo_iv_bg;
	private ImageView main_demo_iv_guangyun;
	private ImageView main_demo_iv_zhezhao;
	private TextView main_demo_tv;
	private RelativeLayout shoucang_relayout;
	private ImageView shoucang_bg;
	private ImageView shoucang_iv;
	private ImageView main_suo_iv;
	private ImageView main_suo_bg;
	private ImageView xingxing_iv1;
	private ImageView xingxing_iv2;
	private ImageView xingxing_iv3;
	private LinearLayout main_demo_linout;
	private TextView main_xing_tv;
	private AttributeSet attrs;
	/**
	 * Collect state of the bound program, seeded from isCollect and flipped only when a collect or
	 * uncollect response reports isOk, so it lags a click until the request returns. It picks both
	 * the button drawable and which request a click sends.
	 */
	private boolean SHOUCANG = false;
	/**
	 * Read lazily by the listeners and animation callbacks, so they always act on the program from
	 * the latest setData call.
	 */
	private OttUserProgramsPayResult.ProgramInfo programInfo = null;
	/**
	 * Shared ResourceLoader instance fetched in setData; covers, music checks and music playback
	 * are all keyed by programInfo.token.
	 */
	private ResourceLoader loader = null;
	/**
	 * Rating copied from programInfo.rating and passed to the player as the int extra "shuliang".
	 */
	private int GESHU = 0;

	/**
	 * Shared by every instance: the num of the tile whose cover was last clicked, which setData
	 * uses to give that tile the guangyun drawable when it is rebound. Starting at -1 means no
	 * non-negative num matches before the first click.
	 */
	public static int pindao_num = -1;
	/**
	 * Constructor for creating the tile in code; it inflates main_demo into this layout with
	 * attachToRoot true and caches each child view so the binding methods need no further lookups.
	 */
	public MainDemoPay(Context context) {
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
	 * Constructor used when the tile is inflated from XML; it keeps attrs but otherwise does the
	 * same inflation and lookups as the one-argument constructor.
	 */
	public MainDemoPay(Context context, AttributeSet attrs) {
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

	public void setData(final OttUserProgramsPayResult.ProgramInfo programInfo, final int num) {
		this.programInfo = programInfo;
		// The focused foreground is loaded now even though the view is hidden below; the focus
		// listener shows it and loads it again.
		loader = ResourceLoader.getInstance(context);
		loader.loadCoverFocusedForeground(programInfo.token,main_demo_iv_guangyun);
		SHOUCANG = programInfo.isCollect;
		GESHU = programInfo.rating;
		xingxinggeshu(programInfo.rating);
		// The text beside the stars comes from the position alone: num 7 gives (7-5)*3 = "6", num
		// 5 gives "0", and num 2 gives "-9".
		main_xing_tv.setText(""+(num-5)*3);
		main_demo_iv_guangyun.setVisibility(View.GONE);
		// An unlocked program hides the lock icon, its background and main_demo_linout; a locked
		// one keeps them as the layout sets them. main_suo_iv's visibility is the test every focus
		// and click handler uses to tell locked from unlocked.
		if (programInfo.isUnlock) {
			main_suo_iv.setVisibility(View.GONE);
			main_suo_bg.setVisibility(View.GONE);
			main_demo_linout.setVisibility(View.GONE);
		} else {
			main_demo_iv_guangyun.setVisibility(View.GONE);
		}

		Log.e("is_shoucang", "" + SHOUCANG);
		// The _qian drawables are the unfocused variants; the collect button's focus listener
		// swaps in the plain ones.
		if (SHOUCANG) {
			shoucang_bg.setImageResource(R.drawable.quxiaoshoucang_qian);
		} else {
			shoucang_bg.setImageResource(R.drawable.shoucang_qian);
		}
		// The tile whose cover was last clicked shows the guangyun drawable instead of its cover,
		// unless a successful uncollect set MainActivity.GEREN_SHOUCANG, in which case every tile
		// loads its normal cover.
		if(num == pindao_num&&!MainActivity.GEREN_SHOUCANG){
			main_demo_iv_bg.setImageResource(R.drawable.guangyun);
		} else {
			loader.loadCoverNormalForeground(programInfo.token,main_demo_iv_bg);
		}
		main_demo_tv.setText(programInfo.title);
		main_demo_iv_bg.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus on an unlocked tile scales the container, puts the guangyun drawable
				// centered behind a separately scaled focused foreground, raises the mask and
				// title above it, and fades the collect container in over 500 ms. A locked tile
				// only scales.
				if (hasFocus) {
					if (main_suo_iv.getVisibility() == View.GONE) {
						image_fangda(main_demo_tupian_relayout, hasFocus);
						main_demo_iv_bg.setImageResource(R.drawable.guangyun);
						main_demo_iv_bg.setScaleType(ImageView.ScaleType.CENTER);
						main_demo_iv_guangyun.setVisibility(View.VISIBLE);
						image_fangda2(main_demo_iv_guangyun, hasFocus);
						main_demo_iv_zhezhao.bringToFront();
						main_demo_tv.bringToFront();
						ResourceLoader loader = ResourceLoader.getInstance(context);
						loader.loadCoverFocusedForeground(programInfo.token, main_demo_iv_guangyun);
						AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
						alphaAnimation.setDuration(500);
						shoucang_relayout.setAnimation(alphaAnimation);
						shoucang_relayout.setVisibility(View.VISIBLE);
					} else {
						suo_fangda(main_demo_tupian_relayout, hasFocus);
					}


					// Music and the scroll message run for locked and unlocked tiles alike; the
					// isPlaying check keeps refocusing the same program from restarting its track.
					// This reads the loader field, as the local declared in the branch above is
					// out of scope here.
					if (false == loader.isBackgroundMusicPlaying(programInfo.token)) {
						loader.playBackgroundMusic(programInfo.token);
					}
					// mHandler runs on the main looper, so the scroll happens after this focus
					// callback returns.
					mHandler.sendEmptyMessage(1);
				} else {
					// Focus loss plays the reverse scale animations; image_fangda also reloads the
					// normal cover when its shrink ends and may fade the collect container out.
					if (main_suo_iv.getVisibility() == View.GONE) {
						image_fangda(main_demo_tupian_relayout, hasFocus);
						image_fangda2(main_demo_iv_guangyun, hasFocus);
						main_demo_iv_zhezhao.setPadding(0, 0, 0, 0);
					} else {
						suo_fangda(main_demo_tupian_relayout, hasFocus);
					}

				}

			}
		});
		// Collect button focus scales its container, restarts the music if it stopped, and shows
		// the focused or unfocused drawable matching the current SHOUCANG.
		shoucang_iv.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				shoucang_fangda(shoucang_relayout, hasFocus);
				if (hasFocus) {
					IS_FOUCS = true;
					if (false == loader.isBackgroundMusicPlaying(programInfo.token)) {
						Log.e("nangezhenshuai",""+loader.isBackgroundMusicPlaying(programInfo.token));
						loader.playBackgroundMusic(programInfo.token);
					}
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
				// Sends uncollect when SHOUCANG is true and collect otherwise, with a new
				// OttHttpClient per click. The request is enqueued, so SHOUCANG changes only in
				// the listener; clicking again before a response sends the same request type
				// again.
				if (SHOUCANG) {
					OttHttpClient ottHttpClient = new OttHttpClient(context);
					OttProgramUncollectBuilder ottProgramCollectBuilder = new OttProgramUncollectBuilder(
							programInfo.token);
					ottProgramCollectBuilder.stb(Product.stb);
					ottHttpClient.enqueue(ottProgramCollectBuilder.create(),
							new DefaultResponse.OnResponseListener() {

								@Override
								public void onResponse(DefaultResponse response) {
									// The response is cast to OttResponse and its result to the
									// uncollect result type; isOk chooses between the success and
									// failure toasts, and a network failure shows the same failure
									// toast.
									OttResponse ottResponse = (OttResponse) response;
									OttProgramUncollectResult ottProgramCollectResult = (OttProgramUncollectResult) ottResponse
											.result();
									if (ottProgramCollectResult.isOk()) {
										Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
										SHOUCANG = false;
										// The plain drawable is the focused variant, matching the
										// button that was just clicked and still has focus.
										shoucang_bg.setImageResource(R.drawable.shoucang);
										// When MainActivity.IS_GEREN is set and the
										// GerenzhongxinActivity instance exists, that screen is
										// asked to refresh through shuaixn, and GEREN_SHOUCANG is
										// set, which makes later setData calls skip the guangyun
										// highlight.
										if (MainActivity.IS_GEREN&&GerenzhongxinActivity.gerenzhongxinActivity != null) {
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
				} else {
					OttHttpClient ottHttpClient = new OttHttpClient(context);
					OttProgramCollectBuilder ottProgramCollectBuilder = new OttProgramCollectBuilder(programInfo.token);
					ottProgramCollectBuilder.stb(Product.stb);

					ottHttpClient.enqueue(ottProgramCollectBuilder.create(),
							new DefaultResponse.OnResponseListener() {

								@Override
								public void onResponse(DefaultResponse response) {
									OttResponse ottResponse = (OttResponse) response;
									OttProgramCollectResult ottProgramCollectResult = (OttProgramCollectResult) ottResponse
											.result();
									if (ottProgramCollectResult.isOk()) {
										Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
										// Collect success mirrors the uncollect path but leaves
										// the other screen and GEREN_SHOUCANG untouched.
										SHOUCANG = true;
										shoucang_bg.setImageResource(R.drawable.quxiaoshoucang);
									} else {
										Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onFailure(DefaultRequest request, NetworkException e) {
									Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
								}
							});
				}

			}
		});

		main_demo_iv_bg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A visible lock icon means setData did not see isUnlock, so only a toast is shown
				// and no activity starts.
				if (main_suo_iv.getVisibility() == View.VISIBLE) {
					Toast.makeText(context, "未解锁", Toast.LENGTH_SHORT).show();
				} else {
					Intent it = new Intent(context, ShowBofangActivity.class);
					it.putExtra("media", programInfo.media);
					it.putExtra("token", programInfo.token);
					it.putExtra("title", programInfo.title);
					it.putExtra("contentCode", programInfo.contentCode);
					it.putExtra("categoryCode", programInfo.categoryCode);
					// shuliang goes as an int, while shoucang and isPay go as the strings "true"
					// or "false", so the receiver reads them as string extras.
					it.putExtra("shuliang", GESHU);
					it.putExtra("shoucang", "" + SHOUCANG);
					it.putExtra("isPay", ""+programInfo.isPay);
					// Recorded before starting the player so the next setData for this num shows
					// the guangyun drawable on this tile.
					pindao_num = num;
					context.startActivity(it);
				}

			}
		});
	}

	/**
	 * Same binding as setData except for the highlight rule: the tile with num 0 is highlighted
	 * rather than the one matching pindao_num, and that branch also centers the drawable and shows
	 * the focused foreground view.
	 */
	public void setData2(final OttUserProgramsPayResult.ProgramInfo programInfo, final int num) {
		this.programInfo = programInfo;
		loader = ResourceLoader.getInstance(context);
		loader.loadCoverFocusedForeground(programInfo.token,main_demo_iv_guangyun);
		SHOUCANG = programInfo.isCollect;
		GESHU = programInfo.rating;
		xingxinggeshu(programInfo.rating);
		main_xing_tv.setText("" + (num - 5) * 3);
		main_demo_iv_guangyun.setVisibility(View.GONE);
		if (programInfo.isUnlock) {
			main_suo_iv.setVisibility(View.GONE);
			main_demo_linout.setVisibility(View.GONE);
			main_suo_bg.setVisibility(View.GONE);
		} else {
			main_demo_iv_guangyun.setVisibility(View.GONE);
		}

		Log.e("is_shoucang", "" + SHOUCANG);
		if (SHOUCANG) {
			shoucang_bg.setImageResource(R.drawable.quxiaoshoucang_qian);
		} else {
			shoucang_bg.setImageResource(R.drawable.shoucang_qian);
		}
		// With num 0 and GEREN_SHOUCANG clear, the first tile starts in its focused look; any
		// other num loads its normal cover.
		if(num == 0&&!MainActivity.GEREN_SHOUCANG){
			main_demo_iv_bg.setImageResource(R.drawable.guangyun);
			main_demo_iv_bg.setImageResource(R.drawable.guangyun);
			main_demo_iv_bg.setScaleType(ImageView.ScaleType.CENTER);
			main_demo_iv_guangyun.setVisibility(View.VISIBLE);
		} else {
			loader.loadCoverNormalForeground(programInfo.token,main_demo_iv_bg);
		}
		main_demo_tv.setText(programInfo.title);
		// The listeners from here on are identical to those in setData, so focus, collect and
		// click behave the same whichever binding method ran.
		main_demo_iv_bg.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (main_suo_iv.getVisibility() == View.GONE) {
						image_fangda(main_demo_tupian_relayout, hasFocus);
						main_demo_iv_bg.setImageResource(R.drawable.guangyun);
						main_demo_iv_bg.setScaleType(ImageView.ScaleType.CENTER);
						main_demo_iv_guangyun.setVisibility(View.VISIBLE);
						image_fangda2(main_demo_iv_guangyun, hasFocus);
						main_demo_iv_zhezhao.bringToFront();
						main_demo_tv.bringToFront();
						ResourceLoader loader = ResourceLoader.getInstance(context);
						loader.loadCoverFocusedForeground(programInfo.token, main_demo_iv_guangyun);
						AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
						alphaAnimation.setDuration(500);
						shoucang_relayout.setAnimation(alphaAnimation);
						shoucang_relayout.setVisibility(View.VISIBLE);
					} else {
						suo_fangda(main_demo_tupian_relayout, hasFocus);
					}


					if (false == loader.isBackgroundMusicPlaying(programInfo.token)) {
						loader.playBackgroundMusic(programInfo.token);
					}
					mHandler.sendEmptyMessage(1);
				} else {
					if (main_suo_iv.getVisibility() == View.GONE) {
						image_fangda(main_demo_tupian_relayout, hasFocus);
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
					IS_FOUCS = true;
					if (false == loader.isBackgroundMusicPlaying(programInfo.token)) {
						Log.e("nangezhenshuai",""+loader.isBackgroundMusicPlaying(programInfo.token));
						loader.playBackgroundMusic(programInfo.token);
					}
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
					OttProgramUncollectBuilder ottProgramCollectBuilder = new OttProgramUncollectBuilder(
							programInfo.token);
					ottProgramCollectBuilder.stb(Product.stb);
					ottHttpClient.enqueue(ottProgramCollectBuilder.create(),
							new DefaultResponse.OnResponseListener() {

								@Override
								public void onResponse(DefaultResponse response) {
									OttResponse ottResponse = (OttResponse) response;
									OttProgramUncollectResult ottProgramCollectResult = (OttProgramUncollectResult) ottResponse
											.result();
									if (ottProgramCollectResult.isOk()) {
										Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
										SHOUCANG = false;
										shoucang_bg.setImageResource(R.drawable.shoucang);
										if (MainActivity.IS_GEREN&&GerenzhongxinActivity.gerenzhongxinActivity != null) {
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
				} else {
					OttHttpClient ottHttpClient = new OttHttpClient(context);
					OttProgramCollectBuilder ottProgramCollectBuilder = new OttProgramCollectBuilder(programInfo.token);
					ottProgramCollectBuilder.stb(Product.stb);

					ottHttpClient.enqueue(ottProgramCollectBuilder.create(),
							new DefaultResponse.OnResponseListener() {

								@Override
								public void onResponse(DefaultResponse response) {
									OttResponse ottResponse = (OttResponse) response;
									OttProgramCollectResult ottProgramCollectResult = (OttProgramCollectResult) ottResponse
											.result();
									if (ottProgramCollectResult.isOk()) {
										Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
										SHOUCANG = true;
										shoucang_bg.setImageResource(R.drawable.quxiaoshoucang);
									} else {
										Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onFailure(DefaultRequest request, NetworkException e) {
									Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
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
					it.putExtra("shuliang", GESHU);
					it.putExtra("shoucang", "" + SHOUCANG);
					it.putExtra("isPay", ""+programInfo.isPay);
					pindao_num = num;
					context.startActivity(it);
				}

			}
		});
	}

	/**
	 * Scales a tile container up with bar_scale on focus and back with bar_scale_in on blur;
	 * setFillAfter keeps the end scale, so the tile stays enlarged between the two calls.
	 */
	public void image_fangda(final View v, boolean hasFocus) {

		if (hasFocus) {
			// Raising v within its parent keeps the enlarged tile from being drawn under its
			// siblings.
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
			// If focus moved to the collect button, its container stays visible; otherwise it
			// fades from alpha 1 to 0 over 500 ms and is hidden and cleared when the fade ends.
			if (shoucang_iv.isFocused()) {
			}else {
				final AlphaAnimation translateAnimation = new AlphaAnimation(1, 0);
				translateAnimation.setDuration(500);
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
            // When the shrink finishes, the normal cover replaces the guangyun drawable set on
            // focus, and FIT_XY replaces the CENTER scale type used for it. This reads
            // programInfo, so a setData method must have run first.
            ani.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					ResourceLoader loader = ResourceLoader.getInstance(context);
				    loader.loadCoverNormalForeground(programInfo.token,main_demo_iv_bg);

					main_demo_iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);

				}
			});

		}
	}

	/**
	 * Like image_fangda but for the focused-foreground view, using bar_scale_new and
	 * bar_scale_in_new; after the shrink the view gets the ceshi_tm drawable instead of a cover.
	 */
	public void image_fangda2(final View v, boolean hasFocus) {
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
	 * Scales the collect container like image_fangda. On blur it keeps the container if focus went
	 * back to the cover, and otherwise fades it out and hides it after 500 ms.
	 */
	public void shoucang_fangda(final View v, boolean hasFocus) {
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
			if (main_demo_iv_bg.isFocused()) {

			}else {
				AlphaAnimation translateAnimation = new AlphaAnimation(1, 0);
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
	 * Scale-only variant for locked tiles: no drawable swap, no collect container and no cover
	 * reload.
	 */
	public void suo_fangda(final View v, boolean hasFocus) {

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
	 * Maps a rating to three star icons, filling one (xingxing_xiao_you) per point: rating 2 fills
	 * the first two and leaves the third as xingxing_xiao_wu. Values outside 0 to 3 match no
	 * branch and leave the icons as they were.
	 */
	public void xingxinggeshu(int rating) {
		if (rating == 0) {
			xingxing_iv1.setImageResource(R.drawable.xingxing_xiao_wu);
			xingxing_iv2.setImageResource(R.drawable.xingxing_xiao_wu);
			xingxing_iv3.setImageResource(R.drawable.xingxing_xiao_wu);
		}
		if (rating == 1) {
			xingxing_iv1.setImageResource(R.drawable.xingxing_xiao_you);
			xingxing_iv2.setImageResource(R.drawable.xingxing_xiao_wu);
			xingxing_iv3.setImageResource(R.drawable.xingxing_xiao_wu);
		}
		if (rating == 2) {
			xingxing_iv1.setImageResource(R.drawable.xingxing_xiao_you);
			xingxing_iv2.setImageResource(R.drawable.xingxing_xiao_you);
			xingxing_iv3.setImageResource(R.drawable.xingxing_xiao_wu);
		}
		if (rating == 3) {
			xingxing_iv1.setImageResource(R.drawable.xingxing_xiao_you);
			xingxing_iv2.setImageResource(R.drawable.xingxing_xiao_you);
			xingxing_iv3.setImageResource(R.drawable.xingxing_xiao_you);
		}
	}

	/**
	 * Puts the guangyun drawable on the cover with no scaling or other state change; it is public
	 * and not called within this class.
	 */
	public void setGuangbiao() {
		main_demo_iv_bg.setImageResource(R.drawable.guangyun);
	}

	/**
	 * Bound to the main looper, so its work touches views on the UI thread; only message 1 is
	 * handled and other codes are ignored.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Sets MainActivity.IS_UP, scrolls the static scrollView to (0, 0) and calls
				// setjiantou with yema_changepay; all of these are static members of MainActivity,
				// so its scrollView must already be set.
				case 1:
					// scroll the main page back to the top
					MainActivity.IS_UP = true;
					MainActivity.scrollView.smoothScrollTo(0, 0);
					MainActivity.setjiantou(MainActivity.yema_changepay);
					break;
			}
		}
	};
}
