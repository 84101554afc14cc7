/*
 * Runs the personal page of a TV app: the user's avatar, a row of paid programs, a row of favorite
 * programs, a QR-code panel that slides in from the right, and an ordering popup. onCreate binds
 * the views and listeners and fills both rows. onStart subscribes to the messenger and requests
 * the login state, which either loads the avatar or shows the QR panel. A bind message hides the
 * panel and loads the new avatar. The static fields let other screens see this one:
 * gerenzhongxinActivity holds the live instance, and MainActivity.IS_GEREN is true between onStart
 * and onStop. onKeyDown sends keys first to the panel, then to the popup, then to the default
 * handling.
 */
package com.velrerel.wanba.ott.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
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
import com.velrerel.wanba.ott.api.impl.OttUserSwitchBuilder;
import com.velrerel.wanba.ott.api.impl.OttUserSwitchResult;
import com.velrerel.wanba.ott.api.impl.OttUserUnlockBuilder;
import com.velrerel.wanba.ott.api.impl.OttUserUnlockResult;
import com.velrerel.wanba.ott.data.Program;
import com.velrerel.wanba.ott.util.AppResourceLoader;
import com.velrerel.wanba.ott.util.DataReport;
import com.velrerel.wanba.ott.util.Product;
import com.velrerel.wanba.ott.util.SoundEffect;
import com.velrerel.wanba.ott.view.AlreadyPayDemo;
import com.velrerel.wanba.ott.view.MainDemo;
import com.velrerel.wanba.ott.view.NewMainDemoGeren;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GerenzhongxinActivity extends FullScreenActivity {
	private CircleImageView gerenzhongxin_touxiang_iv;
	private TextView gerenzhongxin_tv;
	private TextView gerendinggou_tv1;
	private RelativeLayout gerenzhongxin_relayout;
	private RelativeLayout gerendinggou_relayout;

	private ImageView gerenzhongxin_bg_iv;
	private ImageView gerenzhongxin_yuan_gaoliang;
	private ImageView gerendinggou_iv1;
	private ImageView gerendinggou_gaoliang1;
	private ImageView gerenzhongxin_wodeshoucang_iv;
	private ImageView gerenzhongxin_gb1;
	private PopupWindow popupWindow;
	MediaPlayer music = null;
	// 声明请求队列
	RequestQueue mRequestQueue = null;
	/**
	 * Shared by the switch and login requests; the row and unlock requests each create their own
	 * client.
	 */
	private OttHttpClient mOttHttpClient = new OttHttpClient(this);
	private LinearLayout gerenzhongxin_linear1;
	private LinearLayout gerenzhongxin_linear2;
	private RelativeLayout weixin_relayout;
	private ImageView weixin_erweima_iv;
	private ImageView weixin_next_iv;
	private ImageView gexinzhongxin_wushoucang_iv;
	private ImageView zuojiantou;
	private ImageView youjiantou;
	/**
	 * Set in onCreate and cleared in onDestroy, but only while it still points at that same
	 * instance.
	 */
	public static GerenzhongxinActivity gerenzhongxinActivity;
	private TextView xiaomi_tv1;
	/**
	 * Reset to false after a successful switch request.
	 */
	public static boolean TUICHUDENGLU = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gerenzhongxin);

		AppResourceLoader.getInstance(getApplicationContext()).loadAppBackground(
				(ImageView)findViewById(R.id.gerenpage_background));

		// The messenger client must be set here because onStart subscribes through it. The field
		// is declared lower in the class, but its null initializer runs at construction, before
		// onCreate, so this assignment is kept.
		Option option = new Option();
		option.appId = Product.appId;
		option.appKey = Product.appKey;
		option.group = Product.flavor;
		option.device = Product.stb;
		mMessengerClient = MessengerClient.getInstance(this, option);
		// One Volley queue serves every image load of this screen; onDestroy stops it.
		mRequestQueue = Volley.newRequestQueue(this);

		gerenzhongxin_bg_iv = (ImageView) findViewById(R.id.gerenzhongxin_bg_iv);
		gerenzhongxin_touxiang_iv = (CircleImageView) findViewById(R.id.gerenzhongxin_touxiang_iv);
		gerenzhongxin_yuan_gaoliang = (ImageView) findViewById(R.id.gerenzhongxin_yuan_gaoliang);
		gerenzhongxin_tv = (TextView) findViewById(R.id.gerenzhongxin_tv);
		gerenzhongxin_relayout = (RelativeLayout) findViewById(R.id.gerenzhongxin_relayout);

		gerendinggou_iv1 = (ImageView) findViewById(R.id.gerendinggou_iv1);
		gerendinggou_gaoliang1 = (ImageView) findViewById(R.id.gerendinggou_gaoliang1);
		gerendinggou_tv1 = (TextView) findViewById(R.id.gerendinggou_tv1);
		gerendinggou_relayout = (RelativeLayout) findViewById(R.id.gerendinggou_relayout);
		gerenzhongxin_linear1 = (LinearLayout) findViewById(R.id.gerenzhongxin_linear1);
		gerenzhongxin_linear2 = (LinearLayout) findViewById(R.id.gerenzhongxin_linear2);
		xiaomi_tv1 = (TextView) findViewById(R.id.xiaomi_tv1);
		// Only the flavor tested here gets the hotline text; other flavors keep the text from the
		// layout.
		if (Product.flavor.equals("xiaomi")) {
			xiaomi_tv1.setText("客服电话：000-00000000");
		}
		gerenzhongxinActivity = this;
		// Focus shows the round highlight and scales the whole avatar block; losing focus hides
		// the highlight and plays the shrink animation.
		gerenzhongxin_bg_iv
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							gerenzhongxin_yuan_gaoliang.setVisibility(View.VISIBLE);
							image_fangda(gerenzhongxin_relayout, true);
						} else {
							gerenzhongxin_yuan_gaoliang.setVisibility(View.GONE);
							image_fangda(gerenzhongxin_relayout, false);
						}
					}
				});
		gerendinggou_iv1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					gerendinggou_gaoliang1.setVisibility(View.VISIBLE);
					image_fangda(gerendinggou_relayout, true);
				} else {
					gerendinggou_gaoliang1.setVisibility(View.GONE);
					image_fangda(gerendinggou_relayout, false);

				}
			}
		});
		
		// The click reports an event and asks the server for a switch. On an ok result the QR URL
		// is the fixed host prefix plus qr(), so a qr() of "/a.png" gives prefix + "/a.png", and
		// the panel is shown. A not-ok result and a network failure both show the same toast.
		gerenzhongxin_bg_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataReport.EventInformation(GerenzhongxinActivity.this, "3300", "100023", "{}");
				OttUserSwitchBuilder ottUserSwitchBuilder = new OttUserSwitchBuilder(Product.stb, Product.versionName);
				mOttHttpClient.enqueue(ottUserSwitchBuilder.create(), new DefaultResponse.OnResponseListener() {
					@Override
					public void onResponse(DefaultResponse response) {
						OttUserSwitchResult ottUserSwitchResult = (OttUserSwitchResult) response.result();
						if (ottUserSwitchResult.isOk()) {
							String iv_url = "http://203.0.113.1" + ottUserSwitchResult.qr();
							setWeixin_relayout(true, iv_url);
							TUICHUDENGLU = false;
							DataReport.EventInformation(GerenzhongxinActivity.this, "3300", "100024", "{}");
						} else {
							Toast.makeText(GerenzhongxinActivity.this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(DefaultRequest request, NetworkException e) {
						Toast.makeText(GerenzhongxinActivity.this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});

			}
		});

		
		// 点击获取定购pop
		gerendinggou_iv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Makes sure popupWindow is set: an existing popup is dismissed and then shown
				// again here, otherwise a new one is built first.
				getPopupWindow();
				popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

			}
		});

		weixin_relayout = (RelativeLayout) findViewById(R.id.weixin_relayout);
		weixin_erweima_iv = (ImageView) findViewById(R.id.weixin_erweima_iv);
		weixin_next_iv = (ImageView) findViewById(R.id.weixin_next_iv);
		// The panel's only button hides it, and onKeyDown keeps focus on this button while the
		// panel is up.
		weixin_next_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setWeixin_relayout(false,null);
			}
		});
		// Both rows load once here; after that only the favorites row reloads, through shuaixn.
		setalrealydemo();
		setnewgerendemo();
		// The ordering tile and its caption exist only for the same flavor that gets the hotline
		// text.
		if(!Product.flavor.equals("xiaomi")){
			gerendinggou_relayout.setVisibility(View.GONE);
			gerendinggou_tv1.setVisibility(View.GONE);
		}
	}

	/*
	 * 放大缩小动画
	 */
	public void image_fangda(View v, boolean hasFocus) {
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

	// 设置已支付 请求海报墙
	private void setalrealydemo() {

		// Cleared before the request is sent; the response only appends, so a second call before
		// the first response arrives can add the tiles twice.
		gerenzhongxin_linear1.removeAllViews();

		OttHttpClient ottHttpClient = new OttHttpClient(this);
		OttAlreadyPayFavoriteBuilder ottAlreadyPayFavoriteBuilder = new OttAlreadyPayFavoriteBuilder(Product.stb);

		ottHttpClient.enqueue(ottAlreadyPayFavoriteBuilder.create(), new DefaultResponse.OnResponseListener() {

			@Override
			public void onResponse(DefaultResponse response) {
				OttResponse ottResponse = (OttResponse) response;
				OttAlreadyPayFavoriteResult ottAlreadyPayFavoriteResult = (OttAlreadyPayFavoriteResult) ottResponse.result();
				// A count of 0 adds no tiles and leaves the row empty. The full list is built
				// first because each tile receives the whole list plus its own index.
				final int shuliang = ottAlreadyPayFavoriteResult.programCount();
				Log.e("shuliang::", shuliang + "");
				Log.e("shuliang::", ottAlreadyPayFavoriteResult + "");
				if (shuliang > 0) {
					ArrayList<Program> programs = new ArrayList<Program>(shuliang);
					for (int i = 0; i < shuliang; i++) {
						programs.add(Program.buildFromProgram(ottAlreadyPayFavoriteResult.programAt(i)));
					}

					for (int i = 0; i < shuliang; i++) {
						AlreadyPayDemo demo = new AlreadyPayDemo(GerenzhongxinActivity.this);
						demo.setData(programs, i);
						gerenzhongxin_linear1.addView(demo);
						// Read after addView, which assigns LinearLayout params, so the cast
						// holds. setMargins changes that object in place and takes effect at the
						// next layout. For example, 3 programs give 3 tiles, each with 30 px left
						// and 40 px top margin.
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) demo.getLayoutParams();

						params.setMargins(30, 40, 0, 0);

					}
				}

			}

			// Failure is ignored and the row stays empty.
			@Override
			public void onFailure(DefaultRequest request, NetworkException e) {

			}
		});
	}

	// 设置最爱的节目
	private void setnewgerendemo() {

		// Cleared on the calling thread and again when the response arrives.
		gerenzhongxin_linear2.removeAllViews();

		OttHttpClient ottHttpClient = new OttHttpClient(this);
		OttUserFavoriteBuilder ottUserFavoriteBuilder = new OttUserFavoriteBuilder(Product.stb);

		ottHttpClient.enqueue(ottUserFavoriteBuilder.create(), new DefaultResponse.OnResponseListener() {

			@Override
			public void onResponse(DefaultResponse response) {
				// Cleared again here: two loads in flight would otherwise both append their tiles.
				gerenzhongxin_linear2.removeAllViews();
				OttResponse ottResponse = (OttResponse) response;
				OttUserFavoriteResult ottUserFavoriteResult = (OttUserFavoriteResult) ottResponse.result();
				final int shuliang = ottUserFavoriteResult.programCount();
				if (shuliang > 0) {
					ArrayList<Program> programs = new ArrayList<Program>(shuliang);
					for (int i = 0; i < shuliang; i++) {
						programs.add(Program.buildFromProgram(ottUserFavoriteResult.programAt(i)));
					}

					for (int i = 0; i < shuliang; i++) {
						NewMainDemoGeren demo = new NewMainDemoGeren(GerenzhongxinActivity.this);
						demo.setData(programs, i);

						gerenzhongxin_linear2.addView(demo);
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) demo.getLayoutParams();

						params.setMargins(30, 40, 0, 0);

					}
				}

			}

			@Override
			public void onFailure(DefaultRequest request, NetworkException e) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the image queue so pending avatar and QR loads no longer deliver to this screen's
		// views.
		mRequestQueue.stop();
		// Lets go of this screen, unless a newer one has already taken its place.
		if (gerenzhongxinActivity == this) {
			gerenzhongxinActivity = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with the true set in onStart, so the flag marks this screen as visible.
		MainActivity.IS_GEREN = false;
		
		ResourceLoader.getInstance(this).stopBackgroundMusic();
 		// 页面统计上报
 		DataReport.PageRetreat(this, "2100", "100021");
 		// com.velrerel.kit.messenger 消息订阅
 		mMessengerClient.unsubscribeMessage(mMessageSubscriber);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 页面统计上报
		DataReport.PageRetreat(this, "1100", "100021");

		MainActivity.IS_GEREN = true;
		// The unlock request is sent only when pindao_num is 0 or more; -1 skips it. An ok result
		// reloads the favorites row.
		if (MainDemo.pindao_num > -1) {
			OttHttpClient ottHttpClient = new OttHttpClient(this);
			OttUserUnlockBuilder ottUserUnlockBuilder = new OttUserUnlockBuilder(Product.stb);

			ottHttpClient.enqueue(ottUserUnlockBuilder.create(), new DefaultResponse.OnResponseListener() {

				@Override
				public void onResponse(DefaultResponse response) {
					OttResponse ottResponse = (OttResponse) response;
					OttUserUnlockResult ottUserUnlockResult = (OttUserUnlockResult) ottResponse.result();
					if (ottUserUnlockResult.isOk()) {
						shuaixn();
					}

				}

				@Override
				public void onFailure(DefaultRequest request, NetworkException e) {

				}
			});
		}

		mMessengerClient.subscribeMessage(this, mMessageSubscriber);

		// A non-empty avatar URL loads into the round image. An empty one shows the QR panel and a
		// placeholder avatar. A not-ok result shows a toast, and a network failure does nothing.
		OttUserLoginBuilder ottUserLoginBuilder = new OttUserLoginBuilder();
		ottUserLoginBuilder.stb(Product.stb, Product.versionName);
		mOttHttpClient.enqueue(ottUserLoginBuilder.create(), new DefaultResponse.OnResponseListener() {

			@Override
			public void onResponse(DefaultResponse response) {

				OttResponse ottResponse = (OttResponse) response;

				OttUserLoginResult ottUserLoginResult = (OttUserLoginResult) ottResponse.result();
				if (ottUserLoginResult.isOk()) {
					if (!TextUtils.isEmpty(ottUserLoginResult.wxAvatar())) {
						// Max width and height of 0 make Volley decode at full size. RGB_565 uses
						// 2 bytes per pixel and has no alpha. Errors are ignored, so the previous
						// image stays.
						ImageRequest imageRequest = new ImageRequest(ottUserLoginResult.wxAvatar(),
								new Response.Listener<Bitmap>() {
									@Override
									public void onResponse(Bitmap response) {
										gerenzhongxin_touxiang_iv.setImageBitmap(response);
									}
								}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
									}
								});
						mRequestQueue.add(imageRequest);
					} else {
						String iv_url = "http://203.0.113.1" + ottUserLoginResult.qr();
						setWeixin_relayout(true, iv_url);
						gerenzhongxin_touxiang_iv.setImageResource(R.drawable.ceshi_tm);
					}
				} else {
					Toast.makeText(GerenzhongxinActivity.this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(DefaultRequest request, NetworkException e) {

			}
		});

	}
	/**
	 * Reloads only the favorites row, not the paid row.
	 */
	public void shuaixn(){
		setnewgerendemo();
	}
	// 声明com.velrerel.kit.messenger.MessengerClient实例的引用
	private MessengerClient mMessengerClient = null;
	// 声明默认的消息订阅
	private MessageSubscriberImpl mMessageSubscriber = new MessageSubscriberImpl();

	/**
	 * onBind repeats the onStart login lookup but sets no placeholder avatar. onReceiveMessage
	 * reacts only to the bind tag.
	 */
	private class MessageSubscriberImpl extends MessageSubscriber {
		@Override
		public void onBind(Context context) {
			super.onBind(context);
			// 执行获取用户信息的操作
			OttUserLoginBuilder ottUserLoginBuilder = new OttUserLoginBuilder();
			ottUserLoginBuilder.stb(Product.stb, Product.versionName);
			mOttHttpClient.enqueue(ottUserLoginBuilder.create(), new DefaultResponse.OnResponseListener() {

				@Override
				public void onResponse(DefaultResponse response) {

					OttResponse ottResponse = (OttResponse) response;

					OttUserLoginResult ottUserLoginResult = (OttUserLoginResult) ottResponse.result();
					if (ottUserLoginResult.isOk()) {
						if (!TextUtils.isEmpty(ottUserLoginResult.wxAvatar())) {
							ImageRequest imageRequest = new ImageRequest(ottUserLoginResult.wxAvatar(),
									new Response.Listener<Bitmap>() {
										@Override
										public void onResponse(Bitmap response) {
											gerenzhongxin_touxiang_iv.setImageBitmap(response);
										}
									}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {
										}
									});
							mRequestQueue.add(imageRequest);
						} else {
							String iv_url = "http://203.0.113.1" + ottUserLoginResult.qr();
							setWeixin_relayout(true, iv_url);
						}
					} else {
						Toast.makeText(GerenzhongxinActivity.this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
					}

				}

				@Override
				public void onFailure(DefaultRequest request, NetworkException e) {

				}
			});
		}

		@Override
		public void onReceiveMessage(Context context, String tag, Letter message) {
			// A bind hides the QR panel at once, even when the message has no avatar. getString
			// can throw JSONException; it is printed and the avatar is left as it is.
			if (tag.equals("wanba.ott.user.bind")) {
				setWeixin_relayout(false,null);
				JSONObject messageData = message.getData();
				if (messageData != null && messageData.has("avatar")) {
					try {
						ImageRequest imageRequest = new ImageRequest(messageData.getString("avatar"),
								new Response.Listener<Bitmap>() {
									@Override
									public void onResponse(Bitmap response) {
										gerenzhongxin_touxiang_iv.setImageBitmap(response);
									}
								}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
									}
								});
						mRequestQueue.add(imageRequest);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/*
	 * 按键音效
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Plays the click on every ACTION_DOWN, which includes auto-repeat events from a held key,
		// then passes the event on unchanged.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			SoundEffect.getInstance(this.getApplicationContext()).play(R.raw.se_click);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts true, so a key handled in the branches below is consumed and does not reach the
		// default handling.
		boolean result = true;
		// While the panel is visible, all four D-pad keys pull focus back to its button so focus
		// cannot leave it, and back hides the panel instead of leaving the screen.
		if (weixin_relayout.getVisibility() == View.VISIBLE) {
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
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else if (popupWindow != null && popupWindow.isShowing()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				popupWindow.dismiss();
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);

		}
		return result;
	}

	/**
	 * iv_url is read only when show is true, so hiding with null is fine.
	 */
	private void setWeixin_relayout(boolean show, String iv_url) {

		// Showing makes the panel visible, slides it in from 2000 px to the right over 1000 ms,
		// focuses its button and loads the QR image from iv_url. setAnimation starts the slide at
		// the next draw. Hiding sets GONE and attaches the reverse slide.
		if (show) {
			weixin_relayout.setVisibility(View.VISIBLE);
			TranslateAnimation translateAnimation = new TranslateAnimation(2000, 0, 0, 0);
			translateAnimation.setDuration(1000);
			weixin_relayout.setAnimation(translateAnimation);
			weixin_next_iv.requestFocus();

			ImageRequest imageRequest = new ImageRequest(iv_url, new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap response) {
					weixin_erweima_iv.setImageBitmap(response);
				}
			}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
			mRequestQueue.add(imageRequest);
		} else {
			weixin_relayout.setVisibility(View.GONE);
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 2000, 0, 0);
			translateAnimation.setDuration(1000);
			weixin_relayout.setAnimation(translateAnimation);
		}

	}

	/**
	 * Builds a full-screen popup from pay_popwindow; the true argument makes it focusable. The
	 * background 0xEE000000 is black at alpha 238 of 255, about 93% opaque.
	 */
	protected void initPopuptWindow() {
		// 获取自定义布局文件pay_popwindow的视图
		final View popupWindow_view = getLayoutInflater().inflate(R.layout.pay_popwindow, null, false);
		// 创建全屏的PopupWindow实例
		popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		// 半透明背景
		ColorDrawable dw = new ColorDrawable(0xEE000000);
		popupWindow.setBackgroundDrawable(dw);
		// 点击后消失
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch dismisses the popup and nulls the field, so the next click builds a
				// fresh one. Returning false leaves the touch unconsumed.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});

	}

	/**
	 * On return popupWindow is not null, so the caller can show it right away.
	 */
	private void getPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

}
