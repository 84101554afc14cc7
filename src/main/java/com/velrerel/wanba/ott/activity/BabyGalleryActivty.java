/*
 * Shows a paged grid of shared photos or the user's own photos, switched by a tab bar, and opens a
 * preview or an activity page when a tile is clicked. Selecting a tab calls loadItems, which
 * fetches that category's list through OttHttpClient, rebuilds a PhotoItem list, and hands it to
 * ItemsAdapter only if that category is still current when the response arrives. ItemsAdapter
 * builds one of two holder kinds from each item's type and reports the page count to the
 * CursorIndicator, while page changes move the indicator and the arrows. The upload button fetches
 * and caches a QR image URL and shows it in a popup, which a pushed bind message closes. Pushed
 * messages are subscribed between onStart and onStop, and an add message reloads the own-gallery
 * list when it is showing.
 */
package com.velrerel.wanba.ott.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.velrerel.kit.messenger.Letter;
import com.velrerel.kit.messenger.MessageSubscriber;
import com.velrerel.kit.messenger.MessengerClient;
import com.velrerel.kit.messenger.Option;
import com.velrerel.kit.net.DefaultRequest;
import com.velrerel.kit.net.DefaultResponse;
import com.velrerel.kit.net.NetworkException;
import com.velrerel.kit.widget.WGridViewPager;
import com.velrerel.kit.widget.WImageView;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.api.OttHttpClient;
import com.velrerel.wanba.ott.api.impl.OttBabySharedListBuilder;
import com.velrerel.wanba.ott.api.impl.OttBabySharedListResult;
import com.velrerel.wanba.ott.api.impl.OttBabyUserListBuilder;
import com.velrerel.wanba.ott.api.impl.OttBabyUserListResult;
import com.velrerel.wanba.ott.api.impl.OttUserSwitchBuilder;
import com.velrerel.wanba.ott.api.impl.OttUserSwitchResult;
import com.velrerel.wanba.ott.app.BaseActivityCompat;
import com.velrerel.wanba.ott.babyspace.BabyTabBar;
import com.velrerel.wanba.ott.babyspace.GalleryItemActivityView;
import com.velrerel.wanba.ott.babyspace.GalleryItemPhotoView;
import com.velrerel.wanba.ott.babyspace.GalleryPageLayout;
import com.velrerel.wanba.ott.babyspace.item.Item;
import com.velrerel.wanba.ott.babyspace.item.PhotoItem;
import com.velrerel.wanba.ott.util.AppResourceLoader;
import com.velrerel.wanba.ott.util.DataReport;
import com.velrerel.wanba.ott.util.Product;
import com.velrerel.wanba.ott.view.CursorIndicator;
import com.velrerel.wanba.ott.view.HaloIconButton;
import com.velrerel.wanba.ott.view.HaloImageView;

import java.util.ArrayList;

public class BabyGalleryActivty
		extends BaseActivityCompat
		implements PopupWindow.OnDismissListener, ViewPager.OnPageChangeListener
{

	private static final String LOG_TAG = BabyGalleryActivty.class.getSimpleName();

	/**
	 * These values are stored in Item.type and returned as view types, so the adapter picks each
	 * tile's holder and layout from them.
	 */
	private static final int ITEM_TYPE_ACTIVITY_ENTRY = 1;
	private static final int ITEM_TYPE_PHOTO = 2;
	/**
	 * Tiles per page; used only to turn the item count into the page count shown by the indicator.
	 */
	private static final int PAGE_ITEM_MAX = 10;

	/**
	 * Tab indexes as passed by BabyTabBar, also read from the "baby-category" intent extra.
	 */
	private static final int BABY_QUAN = 0;
	private static final int MY_BABY = 1;

	private View mViewProgress = null;
	private ImageView mImgBackground = null;
	private HaloIconButton mBtnUpload = null;
	private BabyTabBar mTabBar = null;
	private WGridViewPager mPvGallery = null;
	private GridLayoutManager mLayoutManager = null;
	private ItemsAdapter mAdapter = null;
	private ImageView mImgLeftArrow = null;
	private ImageView mImgRightArrow = null;
	private CursorIndicator mPagerIndicator = null;

	/**
	 * One list per category, so the preview gets the list the tiles came from; each is created on
	 * its first response and cleared and refilled on later ones.
	 */
	private ArrayList<PhotoItem> mBabyQuanItems = null;
	private ArrayList<PhotoItem> mMyBabyItems = null;

	/**
	 * Always exists, but it joins the shared list only when its activityUrl is non-empty.
	 */
	private ActivityEntryItem mActivityEntryItem = null;

	private OttHttpClient mHttpClient = null;

	/**
	 * The category the grid should show; the load callbacks check it before touching the adapter.
	 */
	private int mCurrentCategory = BABY_QUAN;

	// Tells which category's load last showed the progress view, so only that load hides it.
	private boolean mProgressShowingForBabyQuan = false;

	/**
	 * QR image URL cached after the first successful request, so later upload clicks skip the
	 * network.
	 */
	private String mQrUrl = null;
	private BbQrPopupWindow mQrWindow = null;

	/**
	 * Set in onDestroy so a QR response that arrives afterwards does not show a popup on a
	 * destroyed activity.
	 */
	private boolean mFinished = false;

	private MessageSubscriberImpl mMessageSubscriber = new MessageSubscriberImpl();

	private MessengerClient mMessengerClient = null;

	/**
	 * One instance shared by reference with the adapter and every photo holder, so the frame image
	 * read from the intent reaches all tiles.
	 */
	private GalleryOption mOption = null;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);

		setContentView(R.layout.activity_baby_gallery);

		mOption = new GalleryOption();

		Option option = new Option();
		option.appId = Product.appId;
		option.appKey = Product.appKey;
		option.group = Product.flavor;
		option.device = Product.stb;
		mMessengerClient = MessengerClient.getInstance(this, option);

		mHttpClient = new OttHttpClient(getApplicationContext());

		mImgBackground = (ImageView) findViewById(R.id.baby_gallery_background);
		AppResourceLoader.getInstance(getApplicationContext()).
				loadAppBackground(mImgBackground);

		mTabBar = (BabyTabBar) findViewById(R.id.baby_gallery_tab);
		mTabBar.setOnTabSelectedListener(new BabyTabBar.OnBabyTabSelectedListener() {

			@Override
			public void onTabSelected(int index) {
				loadItems(index);
				// Uploading is offered only in the user's own gallery.
				if (index == MY_BABY) {
					mBtnUpload.setVisibility(View.VISIBLE);
				} else {
					mBtnUpload.setVisibility(View.GONE);
				}
			}
		});

		mBtnUpload = (HaloIconButton) findViewById(R.id.baby_gallery_upload);
		mBtnUpload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadQr();
			}
		});

		mViewProgress = findViewById(R.id.baby_gallery_progress);

		mPvGallery = (WGridViewPager) findViewById(R.id.baby_gallery_photos);
		mPvGallery.addOnPageChangeListener(this);

		mImgLeftArrow = (ImageView) findViewById(R.id.baby_gallery_left_arrow);
		mImgRightArrow = (ImageView) findViewById(R.id.baby_gallery_right_arrow);

		mPagerIndicator = (CursorIndicator) findViewById(R.id.baby_gallery_cursor);

		mActivityEntryItem = new ActivityEntryItem();

		Intent starter = getIntent();

		String actUrl = starter.getStringExtra("act-url");
		String actImage = starter.getStringExtra("act-image");
		mOption.frameImageUrl = starter.getStringExtra("frame-image");
		mCurrentCategory = starter.getIntExtra("baby-category", BABY_QUAN);

		// A missing or empty URL leaves the activity entry out of the shared list; a URL without
		// an image is still accepted.
		if (!TextUtils.isEmpty(actUrl)) {
			mActivityEntryItem.activityUrl = actUrl;
			mActivityEntryItem.imageUrl = actImage;
		}

		mAdapter = new ItemsAdapter(this, mPagerIndicator, mOption);
		mAdapter.listenItemClick(new OnGalleryItemClickListener() {

			@Override
			public void onItemClick(View view, int position, Item item) {
				if (item.type == ITEM_TYPE_ACTIVITY_ENTRY) {
					ActivityEntryItem appEntry = (ActivityEntryItem) item;
					toActivity(BabyGalleryActivty.this, appEntry.activityUrl);
				} else {
					// In the shared list the activity entry takes slot 0 when its URL is set, so
					// tile positions run one ahead of mBabyQuanItems; for example the tile at
					// position 3 is photo index 2.
					if (mCurrentCategory == BABY_QUAN && !TextUtils.isEmpty(mActivityEntryItem.activityUrl)) {
						// Need to reduce this index.
						position = position - 1;
					}

					boolean bq = (mCurrentCategory == BABY_QUAN);

					// The preview is started for a result so onActivityResult can reload the list
					// afterwards.
					toPreview(BabyGalleryActivty.this, position, bq ? mBabyQuanItems : mMyBabyItems, bq);
				}
			}
		});

		mPvGallery.setGridAdapter(mAdapter);

		// Runs last because it uses the progress view and the pager, and its callbacks use the
		// adapter, all set up above.
		loadItems(mCurrentCategory);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Pairs with the unsubscribe in onStop, so pushes are handled only while the activity is
		// started.
		mMessengerClient.subscribeMessage(this, mMessageSubscriber);

		DataReport.PageRetreat(this, "1100", "100020");
	}

	@Override
	protected void onStop() {
		super.onStop();

		mMessengerClient.unsubscribeMessage(mMessageSubscriber);

		DataReport.PageRetreat(this, "2100", "100020");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mAdapter != null) {
			// The adapter drops its Context, which onCreateViewHolder inflates through, so it must
			// not create views after this.
			mAdapter.release();
		}

		mFinished = true;
	}

	private void loadQr() {
		// A cached URL reopens the popup at once; otherwise the URL is cached only on an ok
		// result, so a failure lets the next click retry.
		if (!TextUtils.isEmpty(mQrUrl)) {
			afterLoadQr(mQrUrl);
		} else {
			// The request carries the device id and the app version.
			OttUserSwitchBuilder switchBuilder = new OttUserSwitchBuilder(Product.stb, Product.versionName);
			mHttpClient.enqueue(switchBuilder.create(), new DefaultResponse.OnResponseListener() {

				@Override
				public void onResponse(DefaultResponse response) {
					OttUserSwitchResult result = (OttUserSwitchResult) response.result();
					if (result.isOk()) {

						DataReport.EventInformation(BabyGalleryActivty.this, "3300", "100024", "{}");

						// The result's qr value is appended to a fixed host prefix to form the
						// image URL.
						mQrUrl = "http://203.0.113.10" + result.qr();
						afterLoadQr(mQrUrl);
					} else {
						// A non-ok result and a network failure show the same message.
						Toast.makeText(BabyGalleryActivty.this, "获取二维码失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(DefaultRequest request, NetworkException e) {
					e.printStackTrace();
					Toast.makeText(BabyGalleryActivty.this, "获取二维码失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private void afterLoadQr(String url) {
		// Nothing is shown once finished or while a popup is already showing, so repeated clicks
		// do not stack popups. A new window is built each time because onDismiss drops the old
		// one.
		if (!mFinished && (mQrWindow == null || !mQrWindow.isShowing())) {
			mQrWindow = new BbQrPopupWindow(this);
			mQrWindow.setOnDismissListener(this);
			mQrWindow.loadQrImage(url);
			mQrWindow.showAtLocation(getRootView(),
					Gravity.NO_GRAVITY, 0, 0);
		}
	}

	/**
	 * The request starts before mCurrentCategory changes, but its callbacks compare against
	 * mCurrentCategory when they run, so a response for a tab the user has left refreshes only
	 * that tab's list, not the grid.
	 */
	private void loadItems(int category) {
		if (category == BABY_QUAN) {
			loadBabyQuanItems();
		} else {
			loadMyBabyItems();
		}

		mCurrentCategory = category;
		// Resets the pager to its first page for the new category.
		mPvGallery.getManager().clearCurrentState();
		mPvGallery.setCurrentItem(0, false);
	}

	private void loadBabyQuanItems() {
		if (mViewProgress.getVisibility() != View.VISIBLE) {
			mViewProgress.setVisibility(View.VISIBLE);
		}

		// If the user switches to MY_BABY before this response, the flag is false and this
		// callback leaves the spinner for the My Baby load to hide.
		mProgressShowingForBabyQuan = true;

		OttBabySharedListBuilder builder = new OttBabySharedListBuilder();
		mHttpClient.enqueue(builder.create(), new DefaultResponse.OnResponseListener() {

			@Override
			public void onResponse(DefaultResponse response) {
				// The list is touched only when a response arrives, so on failure the previous
				// items stay.
				if (mBabyQuanItems == null) {
					mBabyQuanItems = new ArrayList<>();
				} else {
					mBabyQuanItems.clear();
				}
				OttBabySharedListResult result = (OttBabySharedListResult) response.result();
				int len = result.mediaCount();
				for (int i = 0; i < len; i++) {
					OttBabyUserListResult.BabySpaceMedia bm = result.mediaAt(i);
					PhotoItem pi = new PhotoItem(ITEM_TYPE_PHOTO);
					pi.mediaUrl = bm.mediaSrc;
					pi.avatarUrl = bm.avatar;
					pi.datetime = bm.date;
					pi.mediaId = bm.mediaId;
					pi.iconUrl = bm.iconSrc;
					pi.username = bm.nickname;
					pi.isShared = bm.isShared;
					pi.canLike = !bm.isLike;
					pi.itemId = bm.itemId;
					pi.mediaType = bm.mediaType;
					pi.likeNumber = bm.likeNum;
					mBabyQuanItems.add(pi);
				}

				// The entry is passed as an extra item so updateItems puts it before the photos,
				// which the position shift in the click listener relies on.
				if (mAdapter != null && mCurrentCategory == BABY_QUAN) {
					if (!TextUtils.isEmpty(mActivityEntryItem.activityUrl)) {
						mAdapter.updateItems(mBabyQuanItems, mActivityEntryItem);
					} else {
						mAdapter.updateItems(mBabyQuanItems);
					}
				}

				if (mProgressShowingForBabyQuan) {
					if (mViewProgress.getVisibility() != View.GONE) {
						mViewProgress.setVisibility(View.GONE);
					}
				}

				updateArrow();

				// With no items there is no tile to hold focus, so focus moves to the next
				// focusable view above the pager.
				if (mBabyQuanItems.isEmpty()) {
					mPvGallery.focusNext(View.FOCUS_UP);
				}
			}

			@Override
			public void onFailure(DefaultRequest request, NetworkException e) {
				e.printStackTrace();
				// On failure the list and grid keep their previous content; only the spinner and
				// arrows are updated.
				if (mProgressShowingForBabyQuan) {
					if (mViewProgress.getVisibility() != View.GONE) {
						mViewProgress.setVisibility(View.GONE);
					}
				}
				updateArrow();
			}
		});
	}

	/**
	 * Works like loadBabyQuanItems but sends Product.stb, clears the progress flag, copies isLike
	 * without negating it, and never adds the activity entry.
	 */
	private void loadMyBabyItems() {
		if (mViewProgress.getVisibility() != View.VISIBLE) {
			mViewProgress.setVisibility(View.VISIBLE);
		}

		mProgressShowingForBabyQuan = false;

		OttBabyUserListBuilder builder = new OttBabyUserListBuilder(Product.stb);
		mHttpClient.enqueue(builder.create(), new DefaultResponse.OnResponseListener() {

			@Override
			public void onResponse(DefaultResponse response) {
				if (mMyBabyItems == null) {
					mMyBabyItems = new ArrayList<>();
				} else {
					mMyBabyItems.clear();
				}
				OttBabyUserListResult result = (OttBabyUserListResult) response.result();
				int len = result.mediaCount();
				for (int i = 0; i < len; i++) {
					OttBabyUserListResult.BabySpaceMedia bm = result.mediaAt(i);
					PhotoItem pi = new PhotoItem(ITEM_TYPE_PHOTO);
					pi.mediaUrl = bm.mediaSrc;
					pi.avatarUrl = bm.avatar;
					pi.datetime = bm.date;
					pi.mediaId = bm.mediaId;
					pi.iconUrl = bm.iconSrc;
					pi.username = bm.nickname;
					pi.isShared = bm.isShared;
					pi.canLike = bm.isLike;
					pi.itemId = bm.itemId;
					pi.mediaType = bm.mediaType;
					pi.likeNumber = bm.likeNum;
					mMyBabyItems.add(pi);
				}

				if (mAdapter != null && mCurrentCategory == MY_BABY) {
					// No activity entry item for myself.
					mAdapter.updateItems(mMyBabyItems);
				}

				// Hides the spinner only if no shared-list load has started since this one.
				if (!mProgressShowingForBabyQuan) {
					if (mViewProgress.getVisibility() != View.GONE) {
						mViewProgress.setVisibility(View.GONE);
					}
				}

				updateArrow();

				if (mMyBabyItems.isEmpty()) {
					mPvGallery.focusNext(View.FOCUS_UP);
				}
			}

			@Override
			public void onFailure(DefaultRequest request, NetworkException e) {
				e.printStackTrace();
				if (!mProgressShowingForBabyQuan) {
					if (mViewProgress.getVisibility() != View.GONE) {
						mViewProgress.setVisibility(View.GONE);
					}
				}
				updateArrow();
			}
		});
	}

	@Override
	public void onDismiss() {
		if (mQrWindow != null) {
			mQrWindow.setOnDismissListener(null);
			mQrWindow = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1001 is the one toPreview uses; only result code 200 reloads the current
		// category.
		if (requestCode == 1001 && resultCode == 200) {
			// Refresh the data.
			loadItems(mCurrentCategory);
		}
	}

	/**
	 * A full-screen, focusable popup with a transparent background that shows the QR image and a
	 * cancel button that dismisses it.
	 */
	private static class BbQrPopupWindow extends PopupWindow
	{
		private ImageView mImgQr = null;
		private WImageView mBtnCancel = null;

		private Context mContext = null;

		BbQrPopupWindow(Context context) {
			super(context);

			mContext = context;

			setAnimationStyle(R.style.bb_popup_window_anim);
			setFocusable(true);
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			View root = LayoutInflater.from(context).inflate(R.layout.bb_qr_popup_window, null);
			mImgQr = (ImageView) root.findViewById(R.id.bb_qr_image);
			mBtnCancel = (WImageView) root.findViewById(R.id.bb_qr_btn_cancel);
			mBtnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			setContentView(root);
		}

		void loadQrImage(String url) {
			// Picasso loads the image asynchronously and scales it to the ImageView's measured
			// size.
			Picasso.with(mContext).load(url).fit().into(mImgQr);
		}
	}

	/**
	 * Gives every tile the same fixed size from dimension resources and routes clicks on its focus
	 * view to the gallery listener.
	 */
	private static abstract class ItemViewHolder extends WGridViewPager.GridViewHolder {

		private OnGalleryItemClickListener mListener = null;
		private Item mItem = null;

		public ItemViewHolder(View itemView) {
			super(itemView);

			GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
			lp.width = itemView.getResources().
					getDimensionPixelSize(R.dimen.baby_gallery_item_width);
			lp.height = itemView.getResources().
					getDimensionPixelSize(R.dimen.baby_gallery_item_height);

			itemView.setLayoutParams(lp);
		}

		void setOnClickListener(OnGalleryItemClickListener listener) {
			mListener = listener;

			View focusView = getFocusView();
			if (focusView != null) {
				// The click reads position and mItem when it fires, so a holder rebound to another
				// item reports the new one.
				focusView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onItemClick(v, position, mItem);
						}
					}
				});
			}
		}

		/**
		 * Subclasses call this first so the item kept for clicks matches the one they draw.
		 */
		void onBind(Item item, GalleryOption option) {
			mItem = item;
		}

		// null means there is no need to setup the click listener.
		abstract View getFocusView();
	}

	private static class ActivityItemViewHolder extends ItemViewHolder {

		private HaloImageView mFocusView = null;

		public ActivityItemViewHolder(View itemView) {
			super(itemView);

			mFocusView = (HaloImageView) itemView.findViewById(R.id.baby_gallery_item_focus);
		}

		@Override
		void onBind(Item item, GalleryOption option) {
			super.onBind(item, option);

			// The casts assume the view type paired this holder with an ActivityEntryItem and that
			// the inflated root is a GalleryItemActivityView.
			ActivityEntryItem appItem = (ActivityEntryItem) item;
			((GalleryItemActivityView) itemView).loadImage(appItem.imageUrl);
		}

		@Override
		View getFocusView() {
			return mFocusView;
		}
	}

	private static class PhotoItemViewHolder extends ItemViewHolder {

		private HaloImageView mFocusView = null;

		public PhotoItemViewHolder(View itemView) {
			super(itemView);

			mFocusView = (HaloImageView) itemView.findViewById(R.id.baby_gallery_item_photo);
		}

		@Override
		void onBind(Item item, GalleryOption option) {
			super.onBind(item, option);

			// Anything other than "img", including a null mediaType, is drawn as a video.
			GalleryItemPhotoView photoView = (GalleryItemPhotoView) itemView;
			PhotoItem pi = (PhotoItem) item;
			photoView.loadPhoto(pi.iconUrl).loadAvatar(pi.avatarUrl)
					.setUsername(pi.username).isVideo(!"img".equals(pi.mediaType));

			// The frame overlay is applied only when the intent supplied a frame image.
			if (!TextUtils.isEmpty(option.frameImageUrl)) {
				photoView.setFrameImage(option.frameImageUrl);
			}
		}

		@Override
		View getFocusView() {
			return mFocusView;
		}
	}

	private static interface OnGalleryItemClickListener {
		void onItemClick(View item, int index, Item it);
	}

	/**
	 * Keeps one flat list with the extra items first and the photos after; the pager splits it
	 * into pages.
	 */
	private static class ItemsAdapter
			extends WGridViewPager.GridPagerAdapter<ItemViewHolder> {

		private Context mContext = null;
		private ArrayList<Item> mItems = null;
		private OnGalleryItemClickListener mListener = null;
		private CursorIndicator mPageIndicator = null;
		private GalleryOption mOptions;

		ItemsAdapter(Context context, CursorIndicator indicator, GalleryOption option) {
			mContext = context;
			mPageIndicator = indicator;
			mOptions = option;
		}

		void listenItemClick(OnGalleryItemClickListener l) {
			mListener = l;
		}

		void release() {
			mContext = null;
		}

		/**
		 * Extras are varargs, so a call with none passes an empty array and only photos are
		 * listed.
		 */
		void updateItems(ArrayList<PhotoItem> items, Item ...its) {
			if (mItems == null) {
				mItems = new ArrayList<>();
			} else {
				mItems.clear();
			}

			// Extra items are placed before the photos.
			if (its != null && its.length > 0) {
				for (Item it : its) {
					mItems.add(it);
				}
			}

			mItems.addAll(items);

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Ceiling division turns items into pages: 23 items give 2 full pages plus a
			// remainder, so 3; 0 items give 0. The page count goes to the indicator as a side
			// effect, while the item count is returned.
			int len = mItems == null ? 0 : mItems.size();
			int pc = len / PAGE_ITEM_MAX;
			if (len % PAGE_ITEM_MAX != 0) {
				pc++;
			}
			mPageIndicator.setCount(pc);
			return len;
		}

		@Override
		public int getItemViewType(int position) {
			return mItems.get(position).type;
		}

		@Override
		public ItemViewHolder onCreateViewHolder(ViewGroup parent, int pageIndex, int viewType) {
			ItemViewHolder vh = null;
			// Any other view type leaves vh null.
			switch(viewType) {
				case ITEM_TYPE_ACTIVITY_ENTRY:
					vh = new ActivityItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout
							.babyspace_gallery_item_activity_entry, null));
					break;
				case ITEM_TYPE_PHOTO:
					vh = new PhotoItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout
							.babyspace_gallery_item_photo, null));
					break;
			}
			return vh;
		}

		@Override
		public void onBindViewHolder(ItemViewHolder holder, int pageIndex, int viewType) {
			// pageIndex is used as the index into mItems.
			Item it = mItems.get(pageIndex);
			holder.onBind(it, mOptions);
			// Set on every bind, replacing the click handler installed for the holder's previous
			// item.
			holder.setOnClickListener(mListener);
		}

		@Override
		public ViewGroup createGridLayout(Context context, int rows, int columns) {
			return new GalleryPageLayout(context, rows, columns);
		}

		@Override
		public void attacheChild(ViewGroup parent, ItemViewHolder holder) {
			View itemView = holder.itemView;
			ViewGroup.LayoutParams lp = itemView.getLayoutParams();
			// Holders get GridLayout params in their constructor; this fallback covers a view
			// without params.
			if (lp == null) {
				lp = new GridLayout.LayoutParams();
			}
			((GalleryPageLayout) parent).getGridLayout().addView(itemView, lp);
		}

		@Override
		public void detacheChild(ViewGroup parent, ItemViewHolder holder) {
			((GalleryPageLayout) parent).getGridLayout().removeView(holder.itemView);
		}
	}

	/**
	 * Sends the whole category list and the tapped index; request code 1001 is checked in
	 * onActivityResult.
	 */
	private static void toPreview(Activity context, int position, ArrayList<PhotoItem> pis, boolean isBabyQuan) {
		context.startActivityForResult(new Intent(context, BabyPreviewActivity.class)
				.putExtra("position", position).putParcelableArrayListExtra
						("preview-list", pis).putExtra("is-babyquan", isBabyQuan), 1001);
	}

	/**
	 * Starts an activity through an implicit action, passing the device id and the activity URL.
	 */
	private static void toActivity(Context context, String url) {
		context.startActivity(new Intent("com.velrerel.activity.intent.action.ACT_MAIN")
				.putExtra("stbid", Product.stb).putExtra("act-url", url));
	}

	/**
	 * Its type is what routes it to ActivityItemViewHolder and, on click, to toActivity.
	 */
	private static class ActivityEntryItem extends Item {

		String activityUrl;
		String imageUrl;

		ActivityEntryItem() {
			super(ITEM_TYPE_ACTIVITY_ENTRY);
		}
	}

	/**
	 * The left arrow shows on any page after the first; the right arrow shows while the current
	 * index is below the adapter's getCount minus one.
	 */
	private void updateArrow() {
		int current = mPvGallery.getCurrentItem();
		if (current > 0) {
			mImgLeftArrow.setVisibility(View.VISIBLE);
		} else {
			mImgLeftArrow.setVisibility(View.INVISIBLE);
		}

		int pageCount = 0;
		if (mPvGallery.getAdapter() != null) {
			pageCount = mPvGallery.getAdapter().getCount();
		}
		if (current < pageCount - 1) {
			mImgRightArrow.setVisibility(View.VISIBLE);
		} else {
			mImgRightArrow.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the indicator in step with the page and re-evaluates both arrows.
		if (mPagerIndicator != null) {
			mPagerIndicator.setCurrent(position);
		}
		updateArrow();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Passed to every onBind; only frameImageUrl is read.
	 */
	private static class GalleryOption {
		String frameImageUrl = null;
	}

	private class MessageSubscriberImpl extends MessageSubscriber {

		@Override
		public void onReceiveMessage(Context context, String messageTag, Letter message) {
			Log.d(LOG_TAG, "@@@ onReceiveMessage push " + messageTag);
			if (messageTag.equals("wanba.ott.baby.add")) {
				// The baby list is changed.
				// Reload the baby list if it is the current category.
				DataReport.EventInformation(BabyGalleryActivty.this, "3300", "100026", "{}");

				// Only the My Baby list is reloaded; when the shared tab is showing, the push is
				// reported and nothing is fetched.
				if (mCurrentCategory == MY_BABY) {
					if (mMyBabyItems != null) {
						mMyBabyItems.clear();
					}
					loadItems(MY_BABY);
				}
			}

			// A bind push closes the QR popup if it is open.
			if (messageTag.equals("wanba.ott.user.bind")) {
				if (mQrWindow != null && mQrWindow.isShowing()) {
					mQrWindow.dismiss();
				}
			}
		}
	}
}
