/*
 * Shows the user's uploaded media as a five-column grid of covers grouped under date headers, and
 * lets the user delete or share a selection of them. loadData or loadSharedData sends a request
 * through mHttpClient; the response callback rebuilds mRawMediaList and posts
 * MSG_LOAD_MEDIA_LIST_DONE; the main-looper handler then groups the raw array into mItems, which
 * the span lookup and the adapter both read. In edit mode a cover click toggles its selection into
 * mSelectedItems, and the delete and share confirmation panels each turn that list into one
 * request. Between onStart and onStop a messenger subscription puts newly added media at the front
 * of mRawMediaList and regroups the grid. onKeyDown steers D-pad focus among the top buttons, the
 * grid and the panels.
 */
package com.velrerel.wanba.ott.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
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
import com.velrerel.wanba.ott.api.impl.OttBabyDeleteBuilder;
import com.velrerel.wanba.ott.api.impl.OttBabyDeleteResult;
import com.velrerel.wanba.ott.api.impl.OttBabySharedCreateBuilder;
import com.velrerel.wanba.ott.api.impl.OttBabySharedCreateResult;
import com.velrerel.wanba.ott.api.impl.OttBabySharedListBuilder;
import com.velrerel.wanba.ott.api.impl.OttBabySharedListResult;
import com.velrerel.wanba.ott.api.impl.OttBabyUserListBuilder;
import com.velrerel.wanba.ott.api.impl.OttBabyUserListResult;
import com.velrerel.wanba.ott.util.AppResourceLoader;
import com.velrerel.wanba.ott.util.BitmapCache;
import com.velrerel.wanba.ott.util.DataReport;
import com.velrerel.wanba.ott.util.FocusImageView;
import com.velrerel.wanba.ott.util.Product;
import com.velrerel.wanba.ott.util.SoundEffect;
import com.velrerel.wanba.ott.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps two forms of the same data: mRawMediaList in the order the server or messenger delivered
 * it, and mItems with a DateItem before each run of equal dates. Every change to the first is
 * followed by a rebuild of the second on the main thread.
 */
public class BabySpaceActivity extends FullScreenActivity {
	private LinearLayout mLlyUserList = null;
	private RecyclerView mRycMediaList = null;
	private GridLayoutManager mLayoutManager = null;

	private CoverListAdapter mAdapter = null;
	private UserItem[] mUserList = null;
	/**
	 * Replaced wholesale by every list response and grown by one at index 0 for each added-media
	 * message; null until the first successful load.
	 */
	private RawMediaItem[] mRawMediaList = null;
	/**
	 * The same list object is passed to both mLookup and mAdapter, so their positions always refer
	 * to identical items; loadMediaListDone either replaces it or clears it in place.
	 */
	private List<BaseItem> mItems = null; // 把上面两个数组包装在一起（插入日期）

	private RequestQueue mQueue = null;
	private ImageLoader mImageLoader = null;
	private CoverListSpanSizeLookup mLookup = null;
	/**
	 * Bound to the main looper, so list rebuilding and adapter updates run on the UI thread
	 * whatever thread the HTTP callbacks arrive on.
	 */
	private Handler mHandler = null;

	private static final int MSG_LOAD_USER_LIST_DONE = 1;
	private static final int MSG_LOAD_MEDIA_LIST_DONE = 2;
	private static final int MSG_LOAD_DATA_ERROR = 3;
	/**
	 * Columns in the grid: a DateItem spans all five and each cover takes one, and positionOnRow
	 * is a cover's index within its date group modulo five.
	 */
	private static final int DEFAULT_SPAN_COUNT = 5;
	private static final int ITEM_TYPE_DATE = 1;
	private static final int ITEM_TYPE_COVER = 2;
	/**
	 * Server media types map to these two values: the string "img" becomes COVER_TYPE_IMAGE and
	 * any other string becomes COVER_TYPE_VIDEO.
	 */
	private static final int COVER_TYPE_IMAGE = 1;
	private static final int COVER_TYPE_VIDEO = 2;

	private ImageView chengzhangriji_bianji_iv;

	private ImageView chengzhangriji_wancheng_iv;

	private ImageView chengzhangriji_fanhui_iv;

	private ImageView chengzhangriji_fenxiang_iv;

	private ImageView chengzhangriji_baobeikongjian_iv;

	private ImageView chengzhangriji_wodebaobei_iv;

	private ImageView chengzhangriji_baobeikongjian_gb1;

	private ImageView chengzhangriji_baobeikongjian_gb2;

	private ImageView chengzhangriji_yuan_gb1;

	private ImageView chengzhangriji_yuan_gb2;

	private ImageView chengzhangriji_yuan_gb3;

	private RelativeLayout shanchu_relayout;

	private ImageView shanchu_relayout_quxiao;

	private ImageView shanchu_relayout_queding;

	private RelativeLayout fenxiang_relayout;

	private ImageView fenxiang_relayout_quxiao;

	private ImageView fenxiang_relayout_queding;

	private TextView chengzhangriji_tv1;

	private TextView chengzhangriji_tv2;

	private TextView chengzhangriji_tv3;

	/**
	 * True while edit mode is on; groupRawDataWithDate copies it into every new CoverItem, so
	 * covers rebuilt while editing stay selectable.
	 */
	private boolean isbianji = false;

	/**
	 * 接收消息 用于检测媒体素材是否添加成功
	 */
	private MessageSubscriberImpl mMessageSubscriber = new MessageSubscriberImpl();
	/**
	 * 微信 MessengerClient 分组下消息订阅
	 */
	private MessengerClient mMessengerClient = null;

	MediaPlayer music = null;

	/**
	 * Holds the CoverItem objects currently selected, added and removed by onItemSelected; removal
	 * matches by equals, which CoverItem does not override, so it matches by identity. It is
	 * emptied by offEditMode and by a successful delete or share.
	 */
	private List<CoverItem> mSelectedItems = new LinkedList<CoverItem>();
	private OttHttpClient mHttpClient = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, which would otherwise return null.
		setContentView(R.layout.activity_babyspace);

		// 加载背景
		Context appContext = getApplicationContext();
		ImageView bgImageView = (ImageView) findViewById(R.id.babypage_background);
		AppResourceLoader resLoader = AppResourceLoader.getInstance(appContext);
		resLoader.loadAppBackground(bgImageView);

		// 异步http处理器
		mHttpClient = new OttHttpClient(getApplicationContext());

		mRycMediaList = (RecyclerView) findViewById(R.id.cover_list);

		chengzhangriji_bianji_iv = (ImageView) this
				.findViewById(R.id.chengzhangriji_bianji_iv);
		chengzhangriji_wancheng_iv = (ImageView) this
				.findViewById(R.id.chengzhangriji_wancheng_iv);
		chengzhangriji_fanhui_iv = (ImageView) this
				.findViewById(R.id.chengzhangriji_fanhui_iv);
		chengzhangriji_fenxiang_iv = (ImageView) this
				.findViewById(R.id.chengzhangriji_fenxiang_iv);
		chengzhangriji_baobeikongjian_iv = (ImageView) this
				.findViewById(R.id.chengzhangriji_baobeikongjian_iv);
		chengzhangriji_wodebaobei_iv = (ImageView) this
				.findViewById(R.id.chengzhangriji_wodebaobei_iv);
		chengzhangriji_baobeikongjian_gb1 = (ImageView) this
				.findViewById(R.id.chengzhangriji_baobeikongjian_gb1);
		chengzhangriji_baobeikongjian_gb2 = (ImageView) this
				.findViewById(R.id.chengzhangriji_baobeikongjian_gb2);
		shanchu_relayout = (RelativeLayout) findViewById(R.id.shanchu_relayout);
		shanchu_relayout_quxiao = (ImageView) findViewById(R.id.shanchu_relayout_quxiao);
		shanchu_relayout_queding = (ImageView) findViewById(R.id.shanchu_relayout_queding);
		fenxiang_relayout = (RelativeLayout) findViewById(R.id.fenxiang_relayout);
		fenxiang_relayout_quxiao = (ImageView) findViewById(R.id.fenxiang_relayout_quxiao);
		fenxiang_relayout_queding = (ImageView) findViewById(R.id.fenxiang_relayout_queding);

		chengzhangriji_yuan_gb1 = (ImageView) findViewById(R.id.chengzhangriji_yuan_gb1);
		chengzhangriji_yuan_gb2 = (ImageView) findViewById(R.id.chengzhangriji_yuan_gb2);
		chengzhangriji_yuan_gb3 = (ImageView) findViewById(R.id.chengzhangriji_yuan_gb3);
		chengzhangriji_tv1 = (TextView) findViewById(R.id.chengzhangriji_tv1);
		chengzhangriji_tv2 = (TextView) findViewById(R.id.chengzhangriji_tv2);
		chengzhangriji_tv3 = (TextView) findViewById(R.id.chengzhangriji_tv3);

		// Each top button shows its own indicator image only while it holds focus; bianji and
		// wancheng both drive yuan_gb1.
		chengzhangriji_bianji_iv
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							chengzhangriji_yuan_gb1.setVisibility(View.VISIBLE);
						} else {
							chengzhangriji_yuan_gb1.setVisibility(View.GONE);
						}
					}
				});
		chengzhangriji_wancheng_iv
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							chengzhangriji_yuan_gb1.setVisibility(View.VISIBLE);
						} else {
							chengzhangriji_yuan_gb1.setVisibility(View.GONE);
						}
					}
				});
		chengzhangriji_fenxiang_iv
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							chengzhangriji_yuan_gb2.setVisibility(View.VISIBLE);
						} else {
							chengzhangriji_yuan_gb2.setVisibility(View.GONE);
						}
					}
				});
		chengzhangriji_fanhui_iv
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							chengzhangriji_yuan_gb3.setVisibility(View.VISIBLE);
						} else {
							chengzhangriji_yuan_gb3.setVisibility(View.GONE);
						}
					}
				});
		chengzhangriji_baobeikongjian_iv
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							chengzhangriji_baobeikongjian_gb1
									.setVisibility(View.VISIBLE);
						} else {
							chengzhangriji_baobeikongjian_gb1
									.setVisibility(View.GONE);
						}
					}
				});
		chengzhangriji_wodebaobei_iv
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							chengzhangriji_baobeikongjian_gb2
									.setVisibility(View.VISIBLE);
						} else {
							chengzhangriji_baobeikongjian_gb2
									.setVisibility(View.GONE);
						}
					}
				});

		/* 内容 */
		mLayoutManager = new GridLayoutManager(this, DEFAULT_SPAN_COUNT);
		mLookup = new CoverListSpanSizeLookup();
		// Until the first load finishes the lookup has no list and returns a span size of 0.
		mLayoutManager.setSpanSizeLookup(mLookup);

		// onScorllToFirstRow is called when a cover in the first row gains focus; position 0 is
		// always a DateItem when the list is non-empty, so scrolling to it brings the first header
		// back into view.
		mAdapter = new CoverListAdapter(getApplicationContext(),
				new CoverListAdapterDelegate() {

					@Override
					public void onScorllToListItem(long id) {
					}

					@Override
					public void onScorllToFirstRow() {

						mRycMediaList.smoothScrollToPosition(0);
					}
				});

		mRycMediaList.setLayoutManager(mLayoutManager);
		mRycMediaList.setAdapter(mAdapter);

		/**
		 * 异步加载图片
		 */
		mQueue = Volley.newRequestQueue(getApplicationContext());
		// Volley queue and bitmap cache used by the adapter to fetch avatars and covers; onDestroy
		// stops this queue.
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());

		// The handler must exist before loadData runs, because its response callbacks post
		// messages to it.
		mHandler = new LoadDataHandler(this);
		loadData();

		// Switches to the shared list and records an event through DataReport. The edit controls
		// are hidden, so delete and share can only be reached from the own-media list; the grid
		// changes once loadSharedData's response is handled.
		chengzhangriji_baobeikongjian_iv
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chengzhangriji_bianji_iv.setVisibility(View.GONE);
						chengzhangriji_fanhui_iv.setVisibility(View.GONE);
						chengzhangriji_fenxiang_iv.setVisibility(View.GONE);
						chengzhangriji_wancheng_iv.setVisibility(View.GONE);
						chengzhangriji_tv2.setVisibility(View.GONE);
						chengzhangriji_baobeikongjian_iv
								.setImageResource(R.drawable.baobeikongjian_weixin_hou);
						chengzhangriji_wodebaobei_iv
								.setImageResource(R.drawable.wodebaobei_qian);
						loadSharedData();
						// 记账
						DataReport.EventInformation(BabySpaceActivity.this,
								"3300", "100019", "{}");

					}
				});

		// Switches back to the own-media list and shows bianji again; the grid is replaced when
		// loadData's response is handled.
		chengzhangriji_wodebaobei_iv
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chengzhangriji_bianji_iv.setVisibility(View.VISIBLE);
						chengzhangriji_tv2.setVisibility(View.VISIBLE);
						chengzhangriji_baobeikongjian_iv
								.setImageResource(R.drawable.baobeikongjian_weixin_qian);
						chengzhangriji_wodebaobei_iv
								.setImageResource(R.drawable.wodebaobei_hou);
						loadData();

						// 记账
						DataReport.EventInformation(BabySpaceActivity.this,
								"3300", "100018", "{}");
					}
				});

		// Enters edit mode. Both tab buttons become unfocusable, so D-pad moves stay among the
		// edit controls and the grid. Focus moves to wancheng before bianji hides itself, because
		// a hidden view cannot keep focus.
		chengzhangriji_bianji_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isbianji = true;
				chengzhangriji_wancheng_iv.setVisibility(View.VISIBLE);
				chengzhangriji_fanhui_iv.setVisibility(View.VISIBLE);
				chengzhangriji_fenxiang_iv.setVisibility(View.VISIBLE);
				chengzhangriji_tv1.setVisibility(View.VISIBLE);
				chengzhangriji_tv3.setVisibility(View.VISIBLE);
				chengzhangriji_tv2.setText("删除");
				chengzhangriji_baobeikongjian_iv.setFocusable(false);
				chengzhangriji_wodebaobei_iv.setFocusable(false);
				chengzhangriji_wancheng_iv.requestFocus();
				v.setVisibility(View.GONE);
				mAdapter.onEditMode();

				// 记账
				DataReport.EventInformation(BabySpaceActivity.this, "3300",
						"100020", "{}");
			}
		});

		// Leaves edit mode and makes the tab buttons focusable again; offEditMode also empties
		// mSelectedItems, so any selection is discarded.
		chengzhangriji_fanhui_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isbianji = false;
				chengzhangriji_bianji_iv.setVisibility(View.VISIBLE);
				chengzhangriji_fanhui_iv.setVisibility(View.GONE);
				chengzhangriji_fenxiang_iv.setVisibility(View.GONE);
				chengzhangriji_bianji_iv.requestFocus();
				chengzhangriji_tv1.setVisibility(View.GONE);
				chengzhangriji_tv3.setVisibility(View.GONE);
				chengzhangriji_tv2.setText("编辑");
				chengzhangriji_wancheng_iv.setVisibility(View.GONE);
				chengzhangriji_baobeikongjian_iv.setFocusable(true);
				chengzhangriji_wodebaobei_iv.setFocusable(true);
				mAdapter.offEditMode();
			}
		});

		chengzhangriji_wancheng_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The delete panel opens only when at least one cover is selected; otherwise a
				// toast is shown and nothing changes.
				if (mSelectedItems.size() == 0) {
					Toast.makeText(BabySpaceActivity.this, "没有选中的照片", Toast.LENGTH_SHORT).show();
				} else {
					shanchu_relayout.setVisibility(View.VISIBLE);
					shanchu_relayout_queding.requestFocus();
					// 记账
					DataReport.EventInformation(BabySpaceActivity.this, "3300",
							"100021", "{}");
				}
			}
		});

		chengzhangriji_fenxiang_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Like delete: the selection is confirmed in fenxiang_relayout before it is shared.
				if (mSelectedItems.size() == 0) {
					Toast.makeText(BabySpaceActivity.this, "没有选中的照片", Toast.LENGTH_SHORT).show();
				} else {
					fenxiang_relayout.setVisibility(View.VISIBLE);
					fenxiang_relayout_queding.requestFocus();
				}
			}
		});

		// Cancelling closes the panel and returns focus to wancheng, keeping both the selection
		// and edit mode.
		shanchu_relayout_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shanchu_relayout.setVisibility(View.GONE);
				chengzhangriji_wancheng_iv.requestFocus();
			}
		});

		// 删除
		shanchu_relayout_queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shanchu_relayout.setVisibility(View.GONE);
				chengzhangriji_wancheng_iv.requestFocus();
				// onDeleteItems must run before offEditMode below: it builds the request from
				// mSelectedItems synchronously, and offEditMode empties that list.
				onDeleteItems(v);

				isbianji = false;
				chengzhangriji_bianji_iv.setVisibility(View.VISIBLE);
				chengzhangriji_fanhui_iv.setVisibility(View.GONE);
				chengzhangriji_fenxiang_iv.setVisibility(View.GONE);
				chengzhangriji_bianji_iv.requestFocus();
				chengzhangriji_tv1.setVisibility(View.GONE);
				chengzhangriji_tv3.setVisibility(View.GONE);
				chengzhangriji_tv2.setText("编辑");
				chengzhangriji_wancheng_iv.setVisibility(View.GONE);
				chengzhangriji_baobeikongjian_iv.setFocusable(true);
				chengzhangriji_wodebaobei_iv.setFocusable(true);
				mAdapter.offEditMode();
				
			}
		});

		fenxiang_relayout_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fenxiang_relayout.setVisibility(View.GONE);
				chengzhangriji_fenxiang_iv.requestFocus();
			}
		});

		fenxiang_relayout_queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fenxiang_relayout.setVisibility(View.GONE);
				chengzhangriji_fenxiang_iv.requestFocus();
				// As with delete, the share request is built from mSelectedItems before
				// offEditMode clears it; the panel closes at once and the result arrives later as
				// a toast.
				onSharedItems(v);
				isbianji = false;
				chengzhangriji_bianji_iv.setVisibility(View.VISIBLE);
				chengzhangriji_fanhui_iv.setVisibility(View.GONE);
				chengzhangriji_fenxiang_iv.setVisibility(View.GONE);
				chengzhangriji_bianji_iv.requestFocus();
				chengzhangriji_tv1.setVisibility(View.GONE);
				chengzhangriji_tv3.setVisibility(View.GONE);
				chengzhangriji_tv2.setText("编辑");
				chengzhangriji_wancheng_iv.setVisibility(View.GONE);
				chengzhangriji_baobeikongjian_iv.setFocusable(true);
				chengzhangriji_wodebaobei_iv.setFocusable(true);
				mAdapter.offEditMode();
			}
		});

		// The messenger client is only created here; onStart subscribes mMessageSubscriber and
		// onStop removes it.
		Option option = new Option();
		option.appId = Product.appId;
		option.appKey = Product.appKey;
		option.group = Product.flavor;
		option.device = Util.getDeviceId(BabySpaceActivity.this);
		this.mMessengerClient = MessengerClient.getInstance(
				BabySpaceActivity.this, option);
	}

	/**
	 * Sends one delete request for the whole selection, adding image ids and video ids separately
	 * by media type; an empty selection sends nothing.
	 */
	private void onDeleteItems(View view) {
		if (!mSelectedItems.isEmpty()) {
			// 上传选中删除的项目
			OttBabyDeleteBuilder builder = new OttBabyDeleteBuilder(
					Product.stb);
			for (CoverItem item : mSelectedItems) {
				switch (item.mediaType) {
				case COVER_TYPE_IMAGE:
					builder.addImageId(item.id);
					break;
				case COVER_TYPE_VIDEO:
					builder.addVideoId(item.id);
					break;
				}
			}
			// On success the own-media list is reloaded rather than edited locally, so the grid
			// shows what the server now holds. A response that is not ok is passed to onFailure
			// and shows the same failure toast as a network error.
			mHttpClient.enqueue(builder.create(),
					new DefaultResponse.OnResponseListener() {
						@Override
						public void onResponse(DefaultResponse response) {
							OttBabyDeleteResult result = (OttBabyDeleteResult) response
									.result();
							if (result.isOk()) {
								Toast.makeText(BabySpaceActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
								loadData();
								mSelectedItems.clear();
							} else {
								onFailure((DefaultRequest) response.request(), new OttApiException(result.message()));
							}
						}

						@Override
						public void onFailure(DefaultRequest request,
								NetworkException e) {
							Toast.makeText(BabySpaceActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * Sends one share request holding every selected cover with its source, icon, date, avatar,
	 * user id and nickname; the media type is turned back into the "img" or "video" string the
	 * list responses use.
	 */
	private void onSharedItems(View view) {
		if (!mSelectedItems.isEmpty()) {
			// 上传选中分享的项目
			OttBabySharedCreateBuilder builder = new OttBabySharedCreateBuilder(
					Product.stb);
			String mediaType = "";
			for (CoverItem item : mSelectedItems) {
				switch (item.mediaType) {
				case COVER_TYPE_IMAGE:
					mediaType = "img";
					break;
				case COVER_TYPE_VIDEO:
					mediaType = "video";
					break;
				}
				builder.addMedia(item.id, item.mediaSrc, mediaType, item.iconSrc,
						item.dateText, item.avatarSrc, item.userId, item.nickname);
			}

			mHttpClient.enqueue(builder.create(),
					new DefaultResponse.OnResponseListener() {
						@Override
						public void onResponse(DefaultResponse response) {
							OttBabySharedCreateResult result = (OttBabySharedCreateResult) response
									.result();
							// Success only clears the selection; the displayed list is not
							// reloaded.
							if (result.isOk()) {
								Toast.makeText(BabySpaceActivity.this, "分享成功，请至宝贝空间查看",
										Toast.LENGTH_SHORT).show();
								mSelectedItems.clear();
							} else {
								onFailure((DefaultRequest) response.request(), new OttApiException(result.message()));
							}
						}

						@Override
						public void onFailure(DefaultRequest request,
								NetworkException e) {
							Toast.makeText(BabySpaceActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * Requests the media uploaded under Product.stb and replaces mRawMediaList with the response,
	 * keeping server order.
	 */
	private void loadData() {
		// 列出该用户上传的宝贝
		OttBabyUserListBuilder builder = new OttBabyUserListBuilder(Product.stb);
		mHttpClient.enqueue(builder.create(),
				new DefaultResponse.OnResponseListener() {
					@Override
					public void onResponse(DefaultResponse response) {
						OttBabyUserListResult result = (OttBabyUserListResult) response
								.result();
						if (result.isOk()) {
							int n = result.mediaCount();
							// With no media there is no cover to take focus, so focus is moved to
							// the wodebaobei tab.
							if(n == 0){
								chengzhangriji_wodebaobei_iv.requestFocus();
							}
							// The array has exactly the response size; a count of 0 gives an empty
							// array, which loadMediaListDone treats as no items.
							mRawMediaList = new RawMediaItem[n];
							for (int i = 0; i < n; i++) {
								RawMediaItem dataItem = new RawMediaItem();
								OttBabyUserListResult.BabySpaceMedia media = result
										.mediaAt(i);
								dataItem.id = media.mediaId;
								dataItem.mediaSrc = media.mediaSrc;
								dataItem.iconSrc = media.iconSrc;
								dataItem.mediaType = media.mediaType.equals("img") ? COVER_TYPE_IMAGE
										: COVER_TYPE_VIDEO;
								dataItem.date = media.date;
								dataItem.avatarSrc = media.avatar;
								dataItem.wxNickname = media.nickname;
								dataItem.wxUserId = media.userId;

								mRawMediaList[i] = dataItem;
							}
							// The grid is not touched here; the handler runs loadMediaListDone on
							// the main thread.
							mHandler.sendMessage(mHandler
									.obtainMessage(MSG_LOAD_MEDIA_LIST_DONE));
						} else {
							this.onFailure((DefaultRequest) response.request(),
									new OttApiException(result.message()));
						}
					}

					@Override
					public void onFailure(DefaultRequest request,
							NetworkException e) {
						// Transport errors and not-ok results both end here and post the error
						// message to the handler.
						Message msg = mHandler.obtainMessage(
								MSG_LOAD_DATA_ERROR, e.getMessage());
						mHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * Same flow as loadData for the shared list, except that its builder takes no Product.stb and
	 * an empty result leaves focus where it is.
	 */
	private void loadSharedData() {
		// 查询该用户在保贝空间上分享给别人的宝贝
		OttBabySharedListBuilder builder = new OttBabySharedListBuilder();
		mHttpClient.enqueue(builder.create(),
				new DefaultResponse.OnResponseListener() {
					@Override
					public void onResponse(DefaultResponse response) {
						OttBabySharedListResult result = (OttBabySharedListResult) response
								.result();
						if (result.isOk()) {
							int n = result.mediaCount();
							mRawMediaList = new RawMediaItem[n];
							for (int i = 0; i < n; i++) {
								RawMediaItem dataItem = new RawMediaItem();
								OttBabyUserListResult.BabySpaceMedia media = result
										.mediaAt(i);
								dataItem.id = media.mediaId;
								dataItem.mediaSrc = media.mediaSrc;
								dataItem.iconSrc = media.iconSrc;
								dataItem.mediaType = media.mediaType.equals("img") ? COVER_TYPE_IMAGE
										: COVER_TYPE_VIDEO;
								dataItem.date = media.date;
								dataItem.avatarSrc = media.avatar;
								dataItem.wxNickname = media.nickname;
								dataItem.wxUserId = media.userId;

								mRawMediaList[i] = dataItem;
							}
							mHandler.sendMessage(mHandler
									.obtainMessage(MSG_LOAD_MEDIA_LIST_DONE));
						} else {
							this.onFailure((DefaultRequest) response.request(),
									new OttApiException(result.message()));
						}
					}

					@Override
					public void onFailure(DefaultRequest request,
							NetworkException e) {
						Message msg = mHandler.obtainMessage(
								MSG_LOAD_DATA_ERROR, e.getMessage());
						mHandler.sendMessage(msg);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Volley dispatchers so queued image requests are not processed after the
		// activity is destroyed.
		mQueue.stop();
	}

	private void loadDataError(String message) {

	}

	/**
	 * Runs on the main thread after any list change. A non-empty raw array is regrouped into a new
	 * mItems. An empty one clears the existing mItems in place; if mItems was never created it
	 * stays null, which the adapter counts as zero items.
	 */
	private void loadMediaListDone() {
		if (mRawMediaList != null && mRawMediaList.length != 0) {
			groupRawDataWithDate(0, mRawMediaList.length);
		} else {
			if (mItems != null && !mItems.isEmpty()) {
				mItems.clear();
			}
		}

		// The lookup and the adapter must receive the same list, since getSpanSize and
		// getSpanIndex index it by adapter position.
		mLookup.setItemList(mItems);
		mAdapter.appendList(mItems);
	}

	/**
	 * Builds mItems from mRawMediaList[start, end) and starts a new DateItem whenever a date
	 * differs from the previous one, so equal dates that are not adjacent get separate headers.
	 * For dates A,A,A,A,A,A,B the result is header A, covers with positionOnRow 0,1,2,3,4,0,
	 * header B, then one cover with 0.
	 */
	private void groupRawDataWithDate(int start, int end) {
		// The size is only the initial capacity; each header adds one more element beyond it.
		mItems = new ArrayList<BaseItem>(end - start);
		String currentDate = null;
		int groupPosition = 0;

		for (int i = start; i < end; i++) {
			RawMediaItem curr = mRawMediaList[i];
			String date = curr.date;

			if (currentDate == null || !currentDate.equals(date)) {
				currentDate = date;

				DateItem item = new DateItem();
				item.dateText = currentDate;
				mItems.add(item);

				groupPosition = 0;
			}

			CoverItem item = new CoverItem();
			item.id = curr.id;
			// positonAtList is the raw-array index, not the position in mItems: in the example
			// above the B cover has positonAtList 6 but sits at mItems index 8.
			item.positonAtList = i;
			// Reset to 0 at each header, so every date group starts in column 0; the modulo wraps
			// the sixth cover of a group to column 0 of the next row.
			item.positionOnRow = groupPosition % DEFAULT_SPAN_COUNT;
			item.avatarSrc = curr.avatarSrc;
			item.iconSrc = curr.iconSrc;
			item.mediaSrc = curr.mediaSrc;
			item.dateText = curr.date;
			item.mediaType = curr.mediaType;
			item.isEditMode = isbianji;
			item.userId = curr.wxUserId;
			item.nickname = curr.wxNickname;

			mItems.add(item);
			groupPosition++;
		}
	}

	/**
	 * Static and holding only a weak reference, so queued messages do not keep a destroyed
	 * activity reachable; messages that arrive after it is collected are dropped.
	 */
	private static class LoadDataHandler extends Handler {
		private WeakReference<BabySpaceActivity> mContextRef = null;

		public LoadDataHandler(BabySpaceActivity activity) {
			super(Looper.getMainLooper());
			mContextRef = new WeakReference<BabySpaceActivity>(activity);
		}

		public void handleMessage(Message msg) {
			BabySpaceActivity context = mContextRef.get();

			if (context != null) {
				switch (msg.what) {
				case MSG_LOAD_MEDIA_LIST_DONE:
					context.loadMediaListDone();
					break;
				case MSG_LOAD_DATA_ERROR:
					context.loadDataError((String) msg.obj);
					break;
				}
			}
		}
	}

	/**
	 * Lets the adapter ask the activity to scroll; only onScorllToFirstRow does anything in the
	 * implementation above.
	 */
	private interface CoverListAdapterDelegate {
		void onScorllToListItem(long listPosition);

		void onScorllToFirstRow();
	}

	/**
	 * type chooses both the view type and the span size; positionOnRow is the column index
	 * returned by getSpanIndex and stays 0 for headers.
	 */
	private static abstract class BaseItem {
		int type;
		int positionOnRow = 0;
		long id = -1;

		void bindViewHolder(BaseViewHolder vh) {
			onBindViewHolder(vh); // 更新公共属性(可有可无)
		}

		abstract void onBindViewHolder(BaseViewHolder vh);
	}

	private static class RawMediaItem {
		long id;
		String avatarSrc; // 头像地址
		String iconSrc; // 封面地址
		String mediaSrc; // 媒体地址
		int mediaType; // 媒体类型
		String date; // 上传日期
		String wxUserId = null; // 微信用户ID
		String wxNickname = null; // 微信昵称

		/**
		 * Fills the fields from a messenger payload. Each key is read in its own try, so a missing
		 * or mistyped key leaves only that field at its Java default and the remaining keys are
		 * still read.
		 */
		void decode(JSONObject json) {
			try {
				id = json.getInt("mediaId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				mediaType = "img".equals(json.getString("mediaType")) ? COVER_TYPE_IMAGE
						: COVER_TYPE_VIDEO;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				mediaSrc = json.getString("src");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				avatarSrc = json.getString("avatar");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				iconSrc = json.getString("iconSrc");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				date = json.getString("uploadDate");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				wxUserId = json.getString("weixinId");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				wxNickname = json.getString("nickName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private static class UserItem {
		String nickName; // 用户昵称
		String avatarSrc; // 用户头像地址

		@Deprecated
		void decode(JSONObject json) {
			try {
				nickName = json.getString("nickName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				avatarSrc = json.getString("avatar");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private static class CoverItem extends BaseItem {
		String avatarSrc; // 头像地址
		String iconSrc; // 封面地址
		String mediaSrc; // 媒体地址
		int mediaType; // 媒体类型
		String dateText; // 上传日期
		int positonAtList; // 在列表中的位置
		String userId = null;
		String nickname = null;

		boolean isEditMode;
		boolean isSelected;

		CoverItem() {
			type = ITEM_TYPE_COVER; // 标识类型为COVER
			isEditMode = false;
			isSelected = false;
		}

		/**
		 * Holders are recycled, so the video flag, the selection overlay and the flag image are
		 * all set from this item on every bind, for both true and false states.
		 */
		void onBindViewHolder(BaseViewHolder vh) {
			CoverViewHolder holder = (CoverViewHolder) vh;
			holder.txvDate.setText(dateText);
			holder.imgVideoFlag.setVisibility(mediaType == COVER_TYPE_VIDEO ? View.VISIBLE
					: View.GONE);

			holder.item_relayout.setVisibility(isSelected ? View.VISIBLE
					: View.GONE);
			holder.imgVideoFlag
					.setImageResource(isEditMode ? R.drawable.video_tubiao2
							: R.drawable.video_tubiao);
		}
	}

	private static class DateItem extends BaseItem {
		String dateText; // 上传日期

		DateItem() {
			type = ITEM_TYPE_DATE;
		}

		/**
		 * A date holder's txvDate is the row view itself.
		 */
		void onBindViewHolder(BaseViewHolder vh) {
			vh.txvDate.setText(dateText);
		}
	}

	private class CoverListAdapter extends
			RecyclerView.Adapter<BaseViewHolder> {
		private Context mContext = null;

		private List<BaseItem> mItemList = new ArrayList<BaseItem>();
		private CoverListAdapterDelegate mDelegate = null;
		private boolean mIsFirst = true;
		private final Resources mRes;

		public CoverListAdapter(Context context, CoverListAdapterDelegate d) {
			mContext = context;
			mRes = mContext.getResources();
			mDelegate = d;
		}

		/**
		 * Replaces rather than appends. The adapter keeps the caller's list reference, so the
		 * in-place clear in loadMediaListDone is seen after notifyDataSetChanged.
		 */
		void appendList(List<BaseItem> list) {
			mItemList = list;
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		/**
		 * Headers are plain full-width white TextViews built in code. Covers are inflated without
		 * a parent, so their fixed width and height from dimens are set explicitly. Any other view
		 * type throws.
		 */
		@Override
		public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			BaseViewHolder viewHolder;

			switch (viewType) {
			case ITEM_TYPE_DATE:
				TextView tv = new TextView(mContext);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRes
						.getDimensionPixelSize(R.dimen.chengzhang_ziti));
				tv.setTextColor(Color.WHITE);
				RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(lp);
				viewHolder = new DateViewHolder(tv); // 返回日期的ViewHolder
				break;

			case ITEM_TYPE_COVER:
				View itemView = LayoutInflater.from(mContext).inflate(
						R.layout.babyspace_cover_item, null);
				int itemWidth = mRes
						.getDimensionPixelSize(R.dimen.babyspace_cover_item_width);
				int itemHeight = mRes
						.getDimensionPixelSize(R.dimen.babyspace_cover_item_height);
				RecyclerView.LayoutParams lp2 = new RecyclerView.LayoutParams(
						itemWidth, itemHeight);
				itemView.setLayoutParams(lp2);
				viewHolder = new CoverViewHolder(itemView); // 返回媒体文件封面
				break;

			default:
				throw new IllegalArgumentException(
						"ViewType 必须是 ITEM_TYPE_DATE 或者 ITEM_TYPE_COVER");
			}

			return viewHolder;
		}

		/**
		 * Shared fields are bound through the item; covers then get their data item, images and
		 * listeners. Listeners are set on every bind because a recycled holder may have shown
		 * another item.
		 */
		@Override
		public void onBindViewHolder(final BaseViewHolder holder, int position) {
			final BaseItem item = getItem(position);
			item.bindViewHolder(holder);

			if (item instanceof CoverItem) {
				final CoverItem ci = (CoverItem) item;
				final CoverViewHolder vh = (CoverViewHolder) holder;
				vh.onBind(ci);

				// Avatar and cover are requested at the size they are shown at, with the default
				// drawable used both while loading and on error.
				int avatarMaxSize = mRes
						.getDimensionPixelSize(R.dimen.babyspace_cover_avatar_size);
				mImageLoader.get(ci.avatarSrc, ImageLoader.getImageListener(
						vh.imgAvatar, R.drawable.def_avatar,
						R.drawable.def_avatar), avatarMaxSize, avatarMaxSize);

				int coverMaxWidth = mRes
						.getDimensionPixelSize(R.dimen.babyspace_cover_item_width);
				int coverMaxHeight = mRes
						.getDimensionPixelSize(R.dimen.babyspace_cover_item_height);
				mImageLoader.get(ci.iconSrc, ImageLoader.getImageListener(
						vh.imgCover, R.drawable.def_cover_bg,
						R.drawable.def_cover_bg), coverMaxWidth,
						coverMaxHeight, ImageView.ScaleType.CENTER_CROP);

				// Scrolls to the top only for a cover whose raw index is below five and equals its
				// positionOnRow, which holds only in the first date group's first row. Raw index 3
				// in column 3 qualifies; raw index 3 opening a second date group is in column 0
				// and does not.
				vh.imgFocusMask.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus // 获取焦点
								&& ((CoverItem) item).positonAtList < DEFAULT_SPAN_COUNT // 出现在第一行
								&& ((CoverItem) item).positonAtList == ((CoverItem) item).positionOnRow) // 第一行
						{
							if (mDelegate != null) {
								mDelegate.onScorllToFirstRow();
							}
						}
					}
				});

				vh.setOnCoverItemClickListener(new OnCoverItemClickListener() {

					// Collects every cover in adapter order, skipping headers, into parallel lists
					// for the detail page. position is the clicked cover's raw index, which
					// matches its index in these lists because covers keep raw order.
					@Override
					public void onItemClick(View view, int position) { // 浏览媒体文件详情
						int count = getItemCount();
						ArrayList<String> mediaSrcList = new ArrayList<String>();
						ArrayList<String> mediaTypeList = new ArrayList<String>();
						ArrayList<String> iconSrcList = new ArrayList<String>();
						ArrayList<String> avatarList = new ArrayList<String>();
						ArrayList<String> nameList = new ArrayList<String>();
						ArrayList<String> dateList = new ArrayList<String>();
						// Sized by the adapter count, headers included, and filled from the front.
						// With 8 adapter items of which 2 are headers, 6 slots are filled and
						// copyOf trims the array to 6. Ids are narrowed from long to int.
						int[] mediaIds = new int[count];
						for (int i = 0; i < count; i++) {
							BaseItem item = getItem(i);
							if (item.type != ITEM_TYPE_DATE) {
								CoverItem ci = (CoverItem) item;
								mediaIds[mediaSrcList.size()] = (int) ci.id;
								mediaSrcList.add(ci.mediaSrc);
								avatarList.add(ci.avatarSrc);
								nameList.add(ci.nickname);
								dateList.add(ci.dateText);
								iconSrcList.add(ci.iconSrc);
								mediaTypeList
										.add(ci.mediaType == COVER_TYPE_VIDEO ? "video"
												: "img");
							}
						}

						Intent intent = new Intent();
						intent.setClass(mContext,
								ChengzhangrijiNeirongActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("urls", mediaSrcList);
						intent.putExtra("urls2", mediaTypeList);
						intent.putExtra("urls3", iconSrcList);
						// The covers hold no item ids, likes or shares: none are passed for them.
						int n = mediaSrcList.size();
						intent.putExtra("urls4", avatarList).putExtra("urls5", nameList)
								.putExtra("urls6", new ArrayList<String>(Collections.nCopies(n, (String) null)))
								.putExtra("urls7", new boolean[n]).putExtra("urls8", new int[n])
								.putExtra("urls9", Arrays.copyOf(mediaIds, n)).putExtra("urls10", dateList)
								.putExtra("urls11", new boolean[n]);
						// The page picks its mode from this flag: these covers are the album's.
						NewBabySpaceActivity.IS_BAOBEIQUAN = false;
						startActivity(intent);
					}

					// Keeps mSelectedItems in step with the toggle done in
					// CoverViewHolder.onClick.
					@Override
					public void onItemSelected(View view, int position,
							CoverItem item, boolean isSelected) {

						if (isSelected) {
							mSelectedItems.add(item);
						} else {
							mSelectedItems.remove(item);
						}
					}
				});

				// mIsFirst makes this happen once per adapter: the first time raw item 0 is bound
				// it takes focus, and later reloads leave focus alone.
				if (ci.positonAtList == 0 && mIsFirst) {
					mIsFirst = false;
					vh.imgFocusMask.requestFocus(); // 迫使该条目自动获取焦点
				}
			}
		}

		@Override
		public int getItemCount() {
			// A null list counts as empty, which covers the case where mItems was never built.
			return mItemList != null ? mItemList.size() : 0;
		}

		BaseItem getItem(int position) {
			return mItemList.get(position);
		}

		@Override
		public int getItemViewType(int position) {
			return mItemList != null ? mItemList.get(position).type : 0;
		}

		void onEditMode() {
			setEditable(true);
		}

		/**
		 * Besides clearing every cover's edit and selected flags, leaving edit mode empties
		 * mSelectedItems, so a later delete or share cannot see stale items.
		 */
		void offEditMode() {
			setEditable(false);

			if(!mSelectedItems.isEmpty()){
				mSelectedItems.clear();
			}
		}

		/**
		 * Resets isSelected on every cover in either direction, so entering edit mode always
		 * starts with nothing marked; then rebinds all rows.
		 */
		private void setEditable(boolean editable) {
			if (mItemList != null && mItemList.size() > 0) {
				for (BaseItem item : mItemList) {
					if (item instanceof CoverItem) {
						((CoverItem) item).isEditMode = editable;
						((CoverItem) item).isSelected = false;
					}
				}
			}

			notifyDataSetChanged();
		}
	}

	/**
	 * getDateTextView is called from this constructor, before subclass fields are initialised, so
	 * implementations may use only the view passed in.
	 */
	private abstract class BaseViewHolder extends
			RecyclerView.ViewHolder {
		protected TextView txvDate;

		public BaseViewHolder(View itemView) {
			super(itemView);

			txvDate = getDateTextView(itemView);
		}

		abstract TextView getDateTextView(View itemView);
	}

	private class DateViewHolder extends BaseViewHolder {
		public DateViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		TextView getDateTextView(View itemView) {
			return (TextView) itemView;
		}
	}

	private interface OnCoverItemClickListener {
		void onItemClick(View view, int position);

		void onItemSelected(View view, int position, CoverItem item,
				boolean isSelected); // 选中/取消选择
	}

	/**
	 * Only imgFocusMask forwards clicks. mDataItem is set by onBind, which the adapter calls on
	 * every bind after the item has bound its own fields.
	 */
	private class CoverViewHolder extends BaseViewHolder implements
			View.OnClickListener {
		ImageView imgCover; // 媒体文件封面
		ImageView imgAvatar; // 用户头像
		ImageView imgVideoFlag; // 媒体文件类型（如果为图片则不可见）
		FocusImageView imgFocusMask; // 焦点指示

		RelativeLayout item_relayout;

		private CoverItem mDataItem = null;

		private OnCoverItemClickListener mListener;

		public CoverViewHolder(View itemView) {
			super(itemView);

			imgCover = (ImageView) itemView.findViewById(R.id.journal_cover);
			imgAvatar = (ImageView) itemView.findViewById(R.id.journal_avatar);
			imgVideoFlag = (ImageView) itemView
					.findViewById(R.id.journal_video_flag);
			imgFocusMask = (FocusImageView) itemView
					.findViewById(R.id.focus_mask);

			item_relayout = (RelativeLayout) itemView
					.findViewById(R.id.item_relayout);

			imgFocusMask.clearBackgroundShadow(); // 移除默认阴影背景
			imgFocusMask.setOnClickListener(this);
		}

		@Override
		TextView getDateTextView(View itemView) {
			return (TextView) itemView.findViewById(R.id.journal_date);
		}

		void onBind(CoverItem dataItem) {
			mDataItem = dataItem;
		}

		void setOnCoverItemClickListener(OnCoverItemClickListener l) {
			mListener = l;
		}

		/**
		 * Outside edit mode a click opens the detail page. In edit mode it flips the item's
		 * selection, updates the overlay at once without a rebind, and reports the new state. Both
		 * paths need a listener, which the adapter sets on every bind.
		 */
		@Override
		public void onClick(View v) {
			if (mDataItem.isEditMode == false) {
				if (mListener != null) {
					mListener.onItemClick(itemView, mDataItem.positonAtList);
				}
			} else {
				if (mListener != null) {
					mDataItem.isSelected = !mDataItem.isSelected;

					item_relayout
							.setVisibility(mDataItem.isSelected ? View.VISIBLE
									: View.GONE);
					mListener.onItemSelected(itemView,
							mDataItem.positonAtList, mDataItem,
							mDataItem.isSelected);

				}
			}
		}
	}

	private class CoverListSpanSizeLookup extends
			GridLayoutManager.SpanSizeLookup {
		private List<BaseItem> mItemList = null;

		void setItemList(List<BaseItem> list) {
			mItemList = list;
		}

		CoverListSpanSizeLookup() {
			super();
		}

		@Override
		public int getSpanSize(int pos) {
			if (mItemList == null) {
				return 0;
			}

			if (!mItemList.isEmpty()) {
				// A header fills a whole row and a cover takes one column; an empty or missing
				// list gives 0.
				return mItemList.get(pos).type == ITEM_TYPE_DATE ? DEFAULT_SPAN_COUNT
						: 1;
			} else {
				return 0;
			}
		}

		@Override
		public int getSpanIndex(int pos, int spanCount) {
			// Replaces the default computation so a cover's column is its positionOnRow; a
			// header's value is 0.
			return mItemList.get(pos).positionOnRow;
		}
	}

	/**
	 * Key branches are tried in order: bianji or wancheng focused, a tab focused, the delete panel
	 * shown, the share panel shown, fanhui shown, then anything else. The first branch returns
	 * true for every key, so keys it does not handle are consumed there.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (chengzhangriji_bianji_iv.isFocused()
				|| chengzhangriji_wancheng_iv.isFocused()) {
			// Finds the first attached child that is a cover, so DOWN moves focus to the first
			// visible cover rather than to a header.
			int N = mRycMediaList.getChildCount();
			CoverViewHolder viewHolder = null;
			for (int i = 0; i < N; i++) {
				View child = mRycMediaList.getChildAt(i);
				RecyclerView.ViewHolder vh = mRycMediaList.getChildViewHolder(child);
				if (vh instanceof CoverViewHolder) {
					viewHolder = (CoverViewHolder) vh;
					break;
				}
			}
			if (viewHolder != null && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (viewHolder.imgFocusMask != null) {
					viewHolder.imgFocusMask.requestFocus();
				}
			}
			// LEFT is passed on when bianji is focused but moves from wancheng to fanhui; RIGHT
			// moves from wancheng to fenxiang.
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (!chengzhangriji_wancheng_iv.isFocused())
					return super.onKeyDown(keyCode, event);
				chengzhangriji_fanhui_iv.requestFocus();
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (chengzhangriji_wancheng_iv.isFocused())
					chengzhangriji_fenxiang_iv.requestFocus();
			}
			// BACK on bianji closes the page, while BACK on wancheng leaves edit mode the same way
			// the fanhui button does.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (chengzhangriji_bianji_iv.isFocused()) {
					finish();
				}
			}
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (chengzhangriji_wancheng_iv.isFocused()) {
					isbianji = false;
					chengzhangriji_bianji_iv.setVisibility(View.VISIBLE);
					chengzhangriji_fanhui_iv.setVisibility(View.GONE);
					chengzhangriji_fenxiang_iv.setVisibility(View.GONE);
					chengzhangriji_bianji_iv.requestFocus();
					chengzhangriji_tv1.setVisibility(View.GONE);
					chengzhangriji_tv3.setVisibility(View.GONE);
					chengzhangriji_tv2.setText("编辑");
					chengzhangriji_wancheng_iv.setVisibility(View.GONE);
					chengzhangriji_baobeikongjian_iv.setFocusable(true);
					chengzhangriji_wodebaobei_iv.setFocusable(true);
					mAdapter.offEditMode();
				}
			}
			return true;
		} else if (chengzhangriji_baobeikongjian_iv.isFocused()
				|| chengzhangriji_wodebaobei_iv.isFocused()) {
			// From a tab, DOWN goes to the first visible cover and is consumed; other keys, and
			// DOWN with no cover attached, get the default handling.
			int N = mRycMediaList.getChildCount();
			CoverViewHolder viewHolder = null;
			for (int i = 0; i < N; i++) {
				View child = mRycMediaList.getChildAt(i);
				RecyclerView.ViewHolder vh = mRycMediaList.getChildViewHolder(child);
				if (vh instanceof CoverViewHolder) {
					viewHolder = (CoverViewHolder) vh;
					break;
				}
			}
			if (viewHolder != null && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (viewHolder.imgFocusMask != null) {
					viewHolder.imgFocusMask.requestFocus();
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		} else if (shanchu_relayout.getVisibility() == View.VISIBLE) {
			// While the delete panel is shown, LEFT and RIGHT switch between its two buttons, and
			// UP and DOWN are swallowed so focus cannot leave it; other keys, such as the confirm
			// key, reach the default handling.
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				shanchu_relayout_quxiao.requestFocus();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				shanchu_relayout_queding.requestFocus();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP
					|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return true;
		} else if (fenxiang_relayout.getVisibility() == View.VISIBLE) {
			// The share panel gets the same key handling as the delete panel.
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				fenxiang_relayout_quxiao.requestFocus();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				fenxiang_relayout_queding.requestFocus();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP
					|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return true;
		} else if (chengzhangriji_fanhui_iv.getVisibility() == View.VISIBLE) {

			// Reached in edit mode when focus is not on bianji or wancheng, for example on a cover
			// or on fanhui; BACK then leaves edit mode instead of closing the page.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				isbianji = false;
				chengzhangriji_bianji_iv.setVisibility(View.VISIBLE);
				chengzhangriji_fanhui_iv.setVisibility(View.GONE);
				chengzhangriji_fenxiang_iv.setVisibility(View.GONE);
				chengzhangriji_bianji_iv.requestFocus();
				chengzhangriji_tv1.setVisibility(View.GONE);
				chengzhangriji_tv3.setVisibility(View.GONE);
				chengzhangriji_tv2.setText("编辑");
				chengzhangriji_wancheng_iv.setVisibility(View.GONE);
				chengzhangriji_baobeikongjian_iv.setFocusable(true);
				chengzhangriji_wodebaobei_iv.setFocusable(true);
				mAdapter.offEditMode();
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return true;

		} else {

			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Subscribing here and unsubscribing in onStop means added-media messages only update the grid
	 * while the page is started.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		mMessengerClient.subscribeMessage(this, mMessageSubscriber);
		DataReport.PageRetreat(this, "1100", "100020");// 进入宝贝空间页面的记帐
	}

	@Override
	protected void onStop() {
		super.onStop();
		mMessengerClient.unsubscribeMessage(mMessageSubscriber);
		DataReport.PageRetreat(this, "2100", "100020");// 退出宝贝空间页面的记帐
	}

	/**
	 * Plays the click sound on every key-down, repeats included, before normal dispatch, so it
	 * also sounds for keys that onKeyDown consumes.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			SoundEffect.getInstance(getApplicationContext()).play(
					R.raw.se_click);
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Reacts only to the "wanba.ott.baby.add" tag; messages with other tags are ignored.
	 */
	private class MessageSubscriberImpl extends MessageSubscriber {
		@Override
		public void onReceiveMessage(Context context, String tag, Letter message) {
			if (tag.equals("wanba.ott.baby.add")) { // 添加宝贝时
				DataReport.EventInformation(BabySpaceActivity.this, "3300",
						"100026", "{}");

				RawMediaItem dataItem = new RawMediaItem();
				dataItem.decode(message.getData());

				// Builds an array one element longer and puts the new item first: with 3 items,
				// old[0..2] move to [1..3]. After the regroup every existing cover's positonAtList
				// is one higher. The item is added to whichever list is shown, own or shared.
				int prevSize = mRawMediaList != null ? mRawMediaList.length : 0;
				RawMediaItem[] old = mRawMediaList;
				int newSize = prevSize + 1;

				mRawMediaList = new RawMediaItem[newSize]; // 重新申请空间
				mRawMediaList[0] = dataItem; // 加在第一个元素
				if (prevSize > 0) {
					System.arraycopy(old, 0, mRawMediaList, 1, prevSize);
				}

				// The grid is rebuilt through the handler exactly as for a loaded list, regrouping
				// the whole raw array.
				mHandler.sendMessage(mHandler
						.obtainMessage(MSG_LOAD_MEDIA_LIST_DONE));
			}
		}
	}
}
