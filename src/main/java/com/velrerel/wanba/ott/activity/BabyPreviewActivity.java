/*
 * Shows a pager of photo and video items taken from the launching Intent, with a remote-control
 * "more" panel for liking, sharing or deleting the item on screen. The PhotoItem extras are copied
 * into PreviewItem rows in mPreviewList, and that same list object is handed to PreviewAdapter, so
 * a delete in the activity shrinks the pager's data directly. Pressing down asks every active page
 * to enter its "more" state; each page reports back through BabyPreviewView, PreviewAdapter and
 * PreviewAdapterDelegate, and only the page at mCurrentPosition then animates the buttons and
 * liker avatars. Like, share and delete requests go through OttHttpClient callbacks that update
 * the item, the buttons and the activity result. Each time paging settles, update() refreshes the
 * background, profile and button labels for the new position.
 */
package com.velrerel.wanba.ott.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.velrerel.kit.net.DefaultRequest;
import com.velrerel.kit.net.DefaultResponse;
import com.velrerel.kit.net.NetworkException;
import com.velrerel.kit.widget.WFogView;
import com.velrerel.kit.widget.WViewPager;
import com.velrerel.kit.widget.internal.FocusableNode;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.api.OttHttpClient;
import com.velrerel.wanba.ott.api.impl.OttBabyDeleteBuilder;
import com.velrerel.wanba.ott.api.impl.OttBabyDeleteResult;
import com.velrerel.wanba.ott.api.impl.OttBabySharedCreateBuilder;
import com.velrerel.wanba.ott.api.impl.OttBabySharedCreateResult;
import com.velrerel.wanba.ott.api.impl.OttBabySharedLikeBuilder;
import com.velrerel.wanba.ott.api.impl.OttBabySharedLikeResult;
import com.velrerel.wanba.ott.api.impl.OttBabySharedLikeUsersBuilder;
import com.velrerel.wanba.ott.api.impl.OttBabySharedLikeUsersResult;
import com.velrerel.wanba.ott.app.BaseActivityCompat;
import com.velrerel.wanba.ott.babyspace.BabyPreviewView;
import com.velrerel.wanba.ott.babyspace.BabyPreviewViewDelegate;
import com.velrerel.wanba.ott.babyspace.PhotoPreviewView;
import com.velrerel.wanba.ott.babyspace.VideoPreviewView;
import com.velrerel.wanba.ott.babyspace.item.PhotoItem;
import com.velrerel.wanba.ott.util.Product;
import com.velrerel.wanba.ott.util.SoundEffect;
import com.velrerel.wanba.ott.view.HaloIconButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Listens to its own pager to track the shown page. The "is-babyquan" extra picks one of two
 * modes: like button, like count and liker avatars when true, or delete and share buttons when
 * false.
 */
public class BabyPreviewActivity extends BaseActivityCompat implements ViewPager.OnPageChangeListener {

    // 需要更新头像和用户名的操作, 必须判断如下两个字符串, 过滤模糊操作
    private String mCurrentAvatar = null;
    /**
     * Both this and mCurrentAvatar start null, so the first switchUserProfile call always sees a
     * change ("".equals(null) is false) and loads the profile even when the item's avatar and name
     * are null.
     */
    private String mCurrentUsername = null;

    /**
     * Stays null when the Intent has no "preview-list" extra; the adapter then reports zero pages.
     * The activity and PreviewAdapter share this list, so removals here must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<PreviewItem> mPreviewList = null;
    /**
     * Index of the shown item. It starts from the "position" extra (default 0), follows
     * onPageSelected, and is clamped after a delete.
     */
    private int mCurrentPosition = 0;
    /**
     * True only after the profile's slide-in animation has ended; switchUserProfile uses it to
     * decide whether to slide the old profile out first.
     */
    private boolean mUserProfileShowing = false;
    /**
     * Tracks the "more" panel state driven by dispatchKeyEvent: down opens it, most other keys
     * close it, and a successful delete clears it.
     */
    private boolean mMoreShowing = false;

    /**
     * Defaults to true when the extra is absent, so the like mode is the fallback.
     */
    private boolean mIsFromBabyGroup = false;

    private OttHttpClient mHttpClient = null;

    /**
     * Non-null only while a confirmation popup exists; its dismiss listener clears it so the next
     * delete press builds a fresh window.
     */
    private PreDeletePopupWindow mPreDeleteWindow = null;

    /**
     * Set by a successful delete so update() skips the background load and hideMoreCompletion
     * loads it once the buttons have slid back; cleared there.
     */
    private boolean mUpdateBackgroundAfterHideMore = false;

    private boolean mRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_baby_preview);
        // Read before initMoreButtons and initLikeNumber, which hide views according to this mode.
        mIsFromBabyGroup = getIntent().getBooleanExtra("is-babyquan", true);

        mHttpClient = new OttHttpClient(getApplicationContext());

        // Must run before the adapter is built, since it fills mPreviewList and mCurrentPosition.
        initPreviewList();

        mFvBackground = (WFogView) findViewById(R.id.baby_preview_background);

        mVpBabyPreview = (WViewPager) findViewById(R.id.baby_preview_pager);

        mVgUserProfile = findViewById(R.id.baby_user_profile);
        mCivUserAvatar = (CircleImageView) mVgUserProfile.findViewById(R.id.baby_user_avatar);
        mTxvUsername = (TextView) mVgUserProfile.findViewById(R.id.baby_user_username);

        mImgMoreHint = (ImageView) findViewById(R.id.baby_more_hint);

        // Like, delete and share act on the item at mCurrentPosition when pressed; which of them
        // is visible is decided by initMoreButtons.
        mBtnLike = (HaloIconButton) findViewById(R.id.baby_btn_like);
        mBtnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLike();
            }
        });
        mBtnDelete = (HaloIconButton) findViewById(R.id.baby_btn_delete);
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete is not sent straight away; it waits for the confirmation popup.
                showPreDeleteWindow();
            }
        });
        mBtnShared = (HaloIconButton) findViewById(R.id.baby_btn_shared);
        mBtnShared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShared();
            }
        });

        // The like count and liker avatar group are only shown and filled in baby-group mode.
        mTxvLikeNumber = (TextView) findViewById(R.id.baby_like_number);
        mVgLikerAvatarGroup = (ViewGroup) findViewById(R.id.baby_liker_avatar_group);

        mPreviewAdapter = new PreviewAdapter(this, mPreviewList);
        // Every active page, including neighbours kept off screen, reports its completions, so
        // each callback checks position against mCurrentPosition to act only once, for the shown
        // page.
        mPreviewAdapter.setDelegate(new PreviewAdapterDelegate() {
            @Override
            void showMoreCompletion(PreviewAdapter adapter, int position) {
                if (position == mCurrentPosition) {
                    showMoreButtons();
                    if (mIsFromBabyGroup) {
                        showLikerAvatars();
                    }
                }
            }

            @Override
            void hideMoreCompletion(PreviewAdapter adapter, int position) {
                if (position == mCurrentPosition) {
                    hideMoreButtons();
                    if (mIsFromBabyGroup) {
                        hideLikerAvatars();
                    }
                    // Loads the background that a delete deferred, now that the buttons are
                    // hidden.
                    if (mUpdateBackgroundAfterHideMore) {
                        mUpdateBackgroundAfterHideMore = false;
                        updateBackground(position);
                    }
                }
            }

            @Override
            void clickView(int position) {
                PreviewItem curr = mPreviewList.get(position);
                // Only items whose type is "video" open the player, passing the media URL and
                // cover; clicks on photos do nothing.
                if ("video".equals(curr.type)) {
                    Intent intent = new Intent(BabyPreviewActivity.this, VideoPlayerActivity.class);
                    intent.putExtra("url", curr.mediaUrl)
                        .putExtra("background", curr.coverUrl);
                    startActivityForResult(intent, 1000);
                }
            }
        });
        mVpBabyPreview.setAdapter(mPreviewAdapter);
        mVpBabyPreview.addOnPageChangeListener(this);
        // The pager starts at item 0, so it only needs moving for a later start position.
        if (mCurrentPosition > 0) {
            mVpBabyPreview.setCurrentItem(mCurrentPosition);
        }
        // Called directly so the first item's background, profile and buttons appear without
        // waiting for a scroll to settle.
        update(mCurrentPosition);

        initMoreButtons();
        initLikeNumber();
    }

    /**
     * Copies each parcelled PhotoItem into a mutable PreviewItem, field by field. iconUrl becomes
     * coverUrl, and canLike is passed through the constructor's isLiked parameter into canLike.
     * The size taken up front sets the new list's capacity.
     */
    private void initPreviewList() {
        Intent intent = getIntent();
        mCurrentPosition = intent.getIntExtra("position", 0);
        if (intent.hasExtra("preview-list")) {
            ArrayList<PhotoItem> list = intent.getParcelableArrayListExtra("preview-list");
            int size = list.size();
            mPreviewList = new ArrayList<PreviewItem>(size);
            for (int i = 0; i < size; i++) {
                PhotoItem item = list.get(i);
                mPreviewList.add(new PreviewItem(item.itemId, item.mediaId,
                    item.mediaUrl, item.mediaType, item.iconUrl,
                    item.avatarUrl, item.username, item.canLike, item.likeNumber,
                    item.datetime, item.isShared));
            }
        }
    }

    /**
     * showMoreButtons and hideMoreButtons only animate VISIBLE children, so the buttons set GONE
     * here take no part and get no delay slot.
     */
    private void initMoreButtons() {
        if (mIsFromBabyGroup) {
            mBtnDelete.setVisibility(View.GONE);
            mBtnShared.setVisibility(View.GONE);
        } else {
            mBtnLike.setVisibility(View.GONE);
        }
    }

    /**
     * The like count's container, not just the text, is shown or hidden, since the animations move
     * that parent.
     */
    private void initLikeNumber() {
        if (mIsFromBabyGroup) {
            ((View) mTxvLikeNumber.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) mTxvLikeNumber.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * The item is captured when the button is pressed, so a late reply still writes to the item
     * that was liked even if the user has paged on. A failed request only logs; a reply that is
     * not a successful like changes nothing and shows no toast.
     */
    private void doLike() {
        final PreviewItem curr = mPreviewList.get(mCurrentPosition);
        if (curr != null) {
            if (!curr.canLike) {
                Toast.makeText(this, "您已经为这张照片点过赞啦!", Toast.LENGTH_SHORT).show();
            } else {
                OttBabySharedLikeBuilder builder
                    = new OttBabySharedLikeBuilder().stb(Product.stb).itemId(curr.id);
                mHttpClient.enqueue(builder.create(), new DefaultResponse.OnResponseListener() {
                    @Override
                    public void onResponse(DefaultResponse response) {
                        OttBabySharedLikeResult result
                            = (OttBabySharedLikeResult) response.result();
                        if (result.isSuccessfullyLike()) {
                            final int likeNumber = result.getLikeNumber();
                            // The shown item takes the reply only if it is still the one liked.
                            if (curr == mPreviewList.get(mCurrentPosition)) {
                                updateLikeNumber(likeNumber);
                                // reset shows the first likeNumber slots, then updateLikerAvatars
                                // overrides that with the returned user count: with 3 slots,
                                // likeNumber 5 and 2 users returned, reset shows all 3 and update
                                // hides the third.
                                resetLikerAvatars(likeNumber);
                                final int size = result.getUserCount();
                                final String[] avatarUrls = new String[size];
                                for (int i = 0; i < size; i++) {
                                    OttBabySharedLikeResult.SharedLikeUser user = result.getUserAt(i);
                                    avatarUrls[i] = user.avatarUrl;
                                }
                                updateLikerAvatars(avatarUrls);
                                mBtnLike.text("已赞").setEnabled(false);
                            }
                            // The item itself is updated whether or not it is still shown, so
                            // paging back to it later shows the liked state and new count.
                            curr.canLike = false;
                            curr.likeNumber = likeNumber;
                            Toast.makeText(BabyPreviewActivity.this,
                                "点赞成功!", Toast.LENGTH_SHORT).show();
                            // Result code 200 is set on any successful like, share or delete;
                            // repeated calls just set the same code.
                            setResult(200);
                        }
                    }

                    @Override
                    public void onFailure(DefaultRequest request, NetworkException e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }

    /**
     * Works like doLike but for sharing: the captured item's media, cover, date, avatar and name
     * are sent, with an empty string in the one field this activity does not fill. On success the
     * share button is disabled and the item marked shared; failure only logs.
     */
    private void doShared() {
        final PreviewItem curr = mPreviewList.get(mCurrentPosition);
        if (curr != null) {
            if (curr.isShared) {
                Toast.makeText(this, "您已经分享过这张照片啦!", Toast.LENGTH_SHORT).show();
            } else {
                OttBabySharedCreateBuilder builder = new OttBabySharedCreateBuilder(Product.stb);
                builder.addMedia(curr.mediaId, curr.mediaUrl, curr.type, curr.coverUrl,
                    curr.datetime, curr.avatarUrl, "", curr.username);
                mHttpClient.enqueue(builder.create(), new DefaultResponse.OnResponseListener() {
                    @Override
                    public void onResponse(DefaultResponse response) {
                        OttBabySharedCreateResult result
                            = (OttBabySharedCreateResult) response.result();
                        if (result.isOk()) {
                            mBtnShared.text("已分享").setEnabled(false);
                            Toast.makeText(BabyPreviewActivity.this, "照片已分享至宝贝圈",
                                Toast.LENGTH_SHORT).show();
                            curr.isShared = true;
                            setResult(200);
                        }
                    }

                    @Override
                    public void onFailure(DefaultRequest request, NetworkException e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }

    /**
     * Builds a popup only when none is showing, so repeated presses of delete do not stack
     * windows. The window fills the screen and is placed at 0,0 on the root view.
     */
    private void showPreDeleteWindow() {
        if ((mPreDeleteWindow == null) || !mPreDeleteWindow.isShowing()) {
            mPreDeleteWindow = new PreDeletePopupWindow(this);
            mPreDeleteWindow.setOnButtonClickListener(new OnPreDeletePopupWindowButtonClickListener() {
                @Override
                public void onCancelButtonClick() {
                    // nothing to do
                }

                @Override
                public void onDeleteButtonClick() {
                    // Cancel only dismisses; the popup dismisses itself before calling either
                    // method.
                    doDelete();
                }
            });
            mPreDeleteWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPreDeleteWindow = null;
                }
            });
            mPreDeleteWindow.showAtLocation(getRootView(), Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Anything whose type is not "img" is deleted as a video id. The label chosen here is kept
     * final for the success toast.
     */
    private void doDelete() {
        OttBabyDeleteBuilder builder = new OttBabyDeleteBuilder(Product.stb);
        final PreviewItem curr = mPreviewList.get(mCurrentPosition);
        String text;
        if ("img".equals(curr.type)) {
            text = "照片";
            builder.addImageId(curr.mediaId);
        } else {
            text = "小视频";
            builder.addVideoId(curr.mediaId);
        }
        final String s = text;
        mHttpClient.enqueue(builder.create(), new DefaultResponse.OnResponseListener() {
            @Override
            public void onResponse(DefaultResponse response) {
                OttBabyDeleteResult result = (OttBabyDeleteResult) response.result();
                if (result.isOk()) {
                    Toast.makeText(BabyPreviewActivity.this, "成功删除" + s,
                        Toast.LENGTH_SHORT).show();

                    // The flag must be set before hideMore and update: update below then skips the
                    // background, and the deferred load happens in hideMoreCompletion.
                    // mMoreShowing is cleared here because no key event closed the panel.
                    mUpdateBackgroundAfterHideMore = true;
                    hideMore();
                    mMoreShowing = false;

                    // Removes the captured item rather than an index. Clamping example: with 3
                    // items and the last one deleted, size 2 is not above index 2, so the position
                    // becomes 1. Deleting the only item gives -1, and update then finishes the
                    // activity before reading any index.
                    mPreviewList.remove(curr);
                    if (mPreviewList.size() <= mCurrentPosition) {
                        mCurrentPosition = mPreviewList.size() - 1;
                    }
                    update(mCurrentPosition);
                    // Runs after update so the pager rebuilds pages from the already-shrunk shared
                    // list.
                    mPreviewAdapter.notifyDataSetChanged();
                    setResult(200);
                }
            }

            @Override
            public void onFailure(DefaultRequest request, NetworkException e) {
                e.printStackTrace();
                Toast.makeText(BabyPreviewActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the listener added in onCreate.
        mVpBabyPreview.removeOnPageChangeListener(this);
    }

    // -----------------------------------------------------------------------------------
    // ---- User Interface
    // -----------------------------------------------------------------------------------

    private static class PreviewAdapterDelegate {
        /**
         * Empty defaults, so the activity overrides only the callbacks it needs; the prepare
         * callbacks are forwarded but have no effect here.
         */
        void prepareShowMore(PreviewAdapter adapter, int position) {}
        void showMoreCompletion(PreviewAdapter adapter, int position) {}
        void prepareHideMore(PreviewAdapter adapter, int position) {}
        void hideMoreCompletion(PreviewAdapter adapter, int position) {}
        void clickView(int position) {}
    }

    /**
     * Supplies pages to WViewPager, which can pass back a recycled page. New pages are a
     * PhotoPreviewView for "img" items and a VideoPreviewView otherwise, wired once to a delegate
     * and initialised; every page, new or recycled, is then bound to its position and attached.
     */
    private static class PreviewAdapter extends WViewPager.WPagerAdapter {

        private Context mContext = null;

        private static final int VIEW_TYPE_PHOTO = 1;
        private static final int VIEW_TYPE_VIDEO = 2;
        private ArrayList<PreviewItem> mPreviewList = null;

        /**
         * Pages currently attached; filled in onInstantiateItem and emptied in onDesdroyItem, and
         * used to broadcast the show and hide calls.
         */
        private ArrayList<BabyPreviewView> mActivedViews = new ArrayList<BabyPreviewView>();

        PreviewAdapter(Context context, ArrayList<PreviewItem> previewList) {
            mContext = context;
            mPreviewList = previewList;
        }

        private PreviewAdapterDelegate mDelegate = null;

        void setDelegate(PreviewAdapterDelegate delegate) {
            mDelegate = delegate;
        }

        @Override
        public View onInstantiateItem(ViewGroup container, int position, View recycledPage) {

            BabyPreviewView proxy;
            // init and the delegate are set up only for new views; a recycled page keeps its
            // delegate, which reads data by the position it is given rather than one it captured.
            if (recycledPage == null) {
                if (getPageType(position) == VIEW_TYPE_PHOTO) {
                    recycledPage = new PhotoPreviewView(mContext);
                } else {
                    recycledPage = new VideoPreviewView(mContext);
                }
                proxy = (BabyPreviewView) recycledPage;
                proxy.setDelegate(new BabyPreviewViewDelegate() {
                    @Override
                    public String preLoadPreviewImage(int position) {
                        // Photos preload their media URL and videos their cover, the same choice
                        // updateBackground makes.
                        return getPageType(position) == VIEW_TYPE_PHOTO
                            ? mPreviewList.get(position).mediaUrl
                            : mPreviewList.get(position).coverUrl;
                    }

                    @Override
                    public void prepareHideMore(int position) {
                        if (mDelegate != null) {
                            mDelegate.prepareHideMore(PreviewAdapter.this, position);
                        }
                    }

                    @Override
                    public void prepareShowMore(int position) {
                        if (mDelegate != null) {
                            mDelegate.prepareShowMore(PreviewAdapter.this, position);
                        }
                    }

                    @Override
                    public void hideMoreCompletion(int position) {
                        if (mDelegate != null) {
                            mDelegate.hideMoreCompletion(PreviewAdapter.this, position);
                        }
                    }

                    @Override
                    public void showMoreCompletion(int position) {
                        if (mDelegate != null) {
                            mDelegate.showMoreCompletion(PreviewAdapter.this, position);
                        }
                    }

                    @Override
                    public void clickView(int position) {
                        if (mDelegate != null) {
                            mDelegate.clickView(position);
                        }
                    }
                });
                proxy.init();
            } else {
                proxy = ((BabyPreviewView) recycledPage);
            }
            // bind must come before attach so the page knows its position when it is attached.
            proxy.bind(position);
            proxy.attach();

            mActivedViews.add(proxy);
            return recycledPage;
        }

        @Override
        public void onDesdroyItem(ViewGroup container, int postion, View recycledPage) {
            // Only BabyPreviewView pages are detached and dropped from the active list.
            if (recycledPage instanceof BabyPreviewView) {
                BabyPreviewView proxy = ((BabyPreviewView) recycledPage);
                proxy.detach();
                mActivedViews.remove(proxy);
            }
        }

        @Override
        public int getCount() {
            // Zero pages when the list was never filled.
            return mPreviewList != null ? mPreviewList.size() : 0;
        }

        @Override
        public int getPageType(int position) {
            // Any type other than "img", null included, is treated as a video page.
            return "img".equals(mPreviewList.get(position).type)
                ? VIEW_TYPE_PHOTO
                : VIEW_TYPE_VIDEO;
        }

        /**
         * Every active page is told, not just the shown one; each answers through
         * showMoreCompletion, which the activity filters by position.
         */
        void showMore() {
            if (!mActivedViews.isEmpty()) {
                final int size = mActivedViews.size();
                for (int i = 0; i < size; i++) {
                    BabyPreviewView proxy = mActivedViews.get(i);
                    proxy.onShowMore();
                }
            }
        }

        void hideMore() {
            if (!mActivedViews.isEmpty()) {
                final int size = mActivedViews.size();
                for (int i = 0; i < size; i++) {
                    BabyPreviewView proxy = mActivedViews.get(i);
                    proxy.onHideMore();
                }
            }
        }

        /**
         * Linear search of the attached pages by bound position; null when that position has no
         * attached page.
         */
        BabyPreviewView getPreviewView(int position) {
            if (!mActivedViews.isEmpty()) {
                final int size = mActivedViews.size();
                for (int i = 0; i < size; i++) {
                    BabyPreviewView proxy = mActivedViews.get(i);
                    if (proxy.getPosition() == position) {
                        return proxy;
                    }
                }
            }
            return null;
        }
    }

    private View mVgUserProfile = null;
    private CircleImageView mCivUserAvatar = null;
    private TextView mTxvUsername = null;

    private PreviewAdapter mPreviewAdapter = null;
    private WFogView mFvBackground = null;
    private WViewPager mVpBabyPreview = null;
    private ImageView mImgMoreHint = null;
    private HaloIconButton mBtnLike = null;
    private HaloIconButton mBtnDelete = null;
    private HaloIconButton mBtnShared = null;

    private TextView mTxvLikeNumber = null;
    private ViewGroup mVgLikerAvatarGroup = null;

    /**
     * -1 means no earlier offset in the current drag; reset when scrolling goes idle.
     */
    private float mPrePositionOffset = -1;
    private boolean mPageScaleAnimating = false;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Compares each offset with the previous one: moving back to 0.4 or below, or forward to
        // 0.6 or above, sets mPageScaleAnimating. For example 0.5 then 0.35 sets it; 0.5 then 0.45
        // does not. It is cleared again at idle.
        if (mPrePositionOffset >= 0) {
            if ((positionOffset < mPrePositionOffset) && (positionOffset <= 0.4f)) {
                if (!mPageScaleAnimating) {
                    mPageScaleAnimating = true;
                }
            } else if ((positionOffset > mPrePositionOffset) && (positionOffset >= 0.6f)) {
                if (!mPageScaleAnimating) {
                    mPageScaleAnimating = true;
                }
            }
        }
        mPrePositionOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {
        // Only records the index; the visible refresh waits for onPageScrollStateChanged to report
        // idle.
        mCurrentPosition = position;
    }

    private void update(int position) {
        // An empty list ends the activity here, before any index is read.
        if (mPreviewList.isEmpty()) {
            finish();
            return;
        }
        if (!mUpdateBackgroundAfterHideMore) {
            updateBackground(position);
        }
        PreviewItem curr = mPreviewList.get(position);
        switchUserProfile(curr);

        // Only the button for the active mode is relabelled, enabled only while the item can still
        // be liked or has not been shared.
        if (mIsFromBabyGroup) {
            if (curr.canLike) {
                mBtnLike.text("点赞").setEnabled(true);
            } else {
                mBtnLike.text("已赞").setEnabled(false);
            }
        } else {
            if (curr.isShared) {
                mBtnShared.text("已分享").setEnabled(false);
            } else {
                mBtnShared.text("分享").setEnabled(true);
            }
        }
    }

    // -----------------------------------------------------------------------------------
    // ---- Background Operations
    // -----------------------------------------------------------------------------------

    private void updateBackground(int position) {
        // Photos use their media URL as the background; every other type uses the cover URL.
        PreviewItem curr = mPreviewList.get(position);
        String type = curr.type;
        if ("img".equals(type)) {
            mFvBackground.load(curr.mediaUrl);
        } else { // video
            mFvBackground.load(curr.coverUrl);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 0 is ViewPager's idle state: drag tracking is reset and the settled page is shown.
        if (state == 0) {
            mPageScaleAnimating = false;
            mPrePositionOffset = -1;

            update(mCurrentPosition);
        }
    }

    // -----------------------------------------------------------------------------------
    // ---- UserProfile(头像+用户名)切换
    // -----------------------------------------------------------------------------------

    private void switchUserProfile(PreviewItem curr) {
        // The avatar and name only animate when they differ from the last ones shown. If the
        // profile is already up, it slides out, the new content is set when that ends, and it
        // slides back after a 300 ms delay; otherwise the content is set at once and it slides in.
        String avatarUrl = curr.avatarUrl;
        String username = curr.username;
        // Null fields become "" so the comparison below is never against null. Picasso is given
        // null again for a missing avatar, since it throws on an empty path.
        if (avatarUrl == null) {
            avatarUrl = "";
        }
        if (username == null) {
            username = "";
        }
        if (!avatarUrl.equals(mCurrentAvatar) || !username.equals(mCurrentUsername)) {
            mCurrentAvatar = avatarUrl;
            mCurrentUsername = username;

            ObjectAnimator hide = null;
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams)
                    mVgUserProfile.getLayoutParams();
            // The slide distance is the layout's bottom margin: with a bottom margin of 40 px,
            // showing animates translationY from 0 to 40 and hiding from 40 back to 0.
            int animYBy = margin.bottomMargin;
            if (mUserProfileShowing) {
                hide = ObjectAnimator.ofFloat(mVgUserProfile, View.TRANSLATION_Y, animYBy, 0f);
                final String finalAvatarUrl = avatarUrl;
                final String finalUsername = username;
                hide.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animation.removeAllListeners();
                        mUserProfileShowing = false;

                        // The new avatar and name are set only once the old profile is out of
                        // sight.
                        Picasso.with(getApplicationContext())
                                .load(finalAvatarUrl.isEmpty() ? null : finalAvatarUrl)
                                .into(mCivUserAvatar);
                        mTxvUsername.setText(finalUsername);
                    }
                });
            } else {
                Picasso.with(getApplicationContext()).load(avatarUrl.isEmpty() ? null : avatarUrl)
                        .into(mCivUserAvatar);
                mTxvUsername.setText(username);
            }
            ObjectAnimator show  = ObjectAnimator.ofFloat(mVgUserProfile, View.TRANSLATION_Y, 0f, animYBy);
            show.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.removeAllListeners();
                    mUserProfileShowing = true;
                }
            });
            // With a hide step, the show plays after it with its own 300 ms delay; without one,
            // the show starts at once.
            AnimatorSet set = new AnimatorSet();
            AnimatorSet.Builder builder = set.play(show);
            if (hide != null) {
                builder.after(hide);
                show.setStartDelay(300);
            }
            set.start();
        }
        // Runs even when the profile did not change, since two items by the same user have their
        // own like counts and likers.
        if (mIsFromBabyGroup) {
            updateLikeNumber(curr.likeNumber);
            loadLikerAvatars(curr.likeNumber, curr.id);
        }
    }

    /**
     * Slides each VISIBLE sibling of the like button up by the dimension dy, staggered: with two
     * visible buttons, delays are 300 ms and 400 ms.
     */
    private void showMoreButtons() {
        ViewGroup parent = (ViewGroup) mBtnLike.getParent();
        final int count = parent.getChildCount();
        long delay = 300;
        int dy = getResources().getDimensionPixelSize(R.dimen.baby_preview_buttons_anim_y);
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                PropertyValuesHolder tyHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0,
                    -dy);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(child, tyHolder);
                animator.removeAllListeners();
                animator.setStartDelay(delay);
                animator.start();
                delay += 100;
            }
        }
    }

    /**
     * Slides the visible buttons back down, staggered from 0 ms in 100 ms steps. When each ends,
     * focus is moved up from that button through FocusableNode, so every child of this row must
     * implement it.
     */
    private void hideMoreButtons() {
        ViewGroup parent = (ViewGroup) mBtnLike.getParent();
        final int count = parent.getChildCount();
        long delay = 0;
        int dy = getResources().getDimensionPixelSize(R.dimen.baby_preview_buttons_anim_y);
        for (int i = 0; i < count; i++) {
            final View child = parent.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                PropertyValuesHolder tyHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -dy, 0);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(child, tyHolder);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The cast would fail for a child that is not a FocusableNode.
                        animation.removeAllListeners();
                        ((FocusableNode) child).focusNext(View.FOCUS_UP);
                    }
                });
                animator.setStartDelay(delay);
                animator.start();
                delay += 100;
            }
        }
    }

    /**
     * Slides the like-count container down by |topMargin| plus the margin-top dimension: topMargin
     * -60 and a dimension of 20 give a distance of 80.
     */
    private void showLikeNumber(int pivotX, int pivotY) {
        final View parent = (View) mTxvLikeNumber.getParent();
        int marginTop = getResources().getDimensionPixelSize(
            R.dimen.baby_preview_like_number_margin_top);
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
        int dy = Math.abs(margin.topMargin) + marginTop;
        PropertyValuesHolder tyHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, dy);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(parent, tyHolder);
        animator.start();
    }

    /**
     * Reverses showLikeNumber, sliding from the same computed distance back to 0.
     */
    private void hideLikeNumber(int pivotX, int pivotY) {
        final View parent = (View) mTxvLikeNumber.getParent();
        int marginTop = getResources().getDimensionPixelSize(
            R.dimen.baby_preview_like_number_margin_top);
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
        int dy = Math.abs(margin.topMargin) + marginTop;
        PropertyValuesHolder tyHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, dy, 0);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(parent, tyHolder);
        animator.start();
    }

    /**
     * Counts below 100 are shown with a trailing space; 100 or more shows "99+", so 99 gives "99 "
     * and 120 gives "99+".
     */
    private void updateLikeNumber(int likeNumber) {
        if (likeNumber < 100) {
            mTxvLikeNumber.setText(likeNumber + " ");
        } else {
            mTxvLikeNumber.setText("99+");
        }
    }

    /**
     * Each visible avatar slot slides along X from 0 to dx and fades in over 300 ms, first to last
     * in 50 ms steps. dx is the group's right margin minus the avatars_margin_right dimension: 100
     * and 30 give 70.
     */
    private void showLikerAvatars() {
        final int count = mVgLikerAvatarGroup.getChildCount();
        long delay = 0;
        Resources res = getResources();
        int marginRight = res.getDimensionPixelSize(R.dimen.baby_preview_avatars_margin_right);
        ViewGroup.MarginLayoutParams margin
            = (ViewGroup.MarginLayoutParams) mVgLikerAvatarGroup.getLayoutParams();
        int dx = margin.rightMargin - marginRight;
        for (int i = 0; i < count; i++) {
            View view = mVgLikerAvatarGroup.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                PropertyValuesHolder txHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0,
                    dx);
                PropertyValuesHolder aHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, txHolder, aHolder);
                animator.setStartDelay(delay);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(300);
                animator.start();
                delay += 50;
            }
        }
    }

    /**
     * Reverses showLikerAvatars from the last slot back to the first, starting after 100 ms,
     * sliding from dx to 0 while fading out.
     */
    private void hideLikerAvatars() {
        final int count = mVgLikerAvatarGroup.getChildCount();
        long delay = 100;
        Resources res = getResources();
        int marginRight = res.getDimensionPixelSize(R.dimen.baby_preview_avatars_margin_right);
        ViewGroup.MarginLayoutParams margin
            = (ViewGroup.MarginLayoutParams) mVgLikerAvatarGroup.getLayoutParams();
        int dx = margin.rightMargin - marginRight;
        for (int i = count - 1; i >= 0; i--) {
            View view = mVgLikerAvatarGroup.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                PropertyValuesHolder txHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, dx,
                    0);
                PropertyValuesHolder aHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, txHolder, aHolder);
                animator.setStartDelay(delay);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(300);
                animator.start();
                delay += 50;
            }
        }
    }

    // 请求点赞用户, 并更新点赞头像
    private void loadLikerAvatars(int expiredCount, String itemId) {
        // Shows one slot per known like straight away, then asks the server for the likers; the
        // reply replaces both the visibility and the images. A failed request only logs.
        resetLikerAvatars(expiredCount);

        OttBabySharedLikeUsersBuilder builder
            = new OttBabySharedLikeUsersBuilder().itemId(itemId);
        mHttpClient.enqueue(builder.create(), new DefaultResponse.OnResponseListener() {
            @Override
            public void onResponse(DefaultResponse response) {
                // A reply for an item paged away from is dropped.
                if (!TextUtils.equals(itemId, mPreviewList.get(mCurrentPosition).id)) {
                    return;
                }
                OttBabySharedLikeUsersResult result = (OttBabySharedLikeUsersResult) response.result();
                // The number of returned users, not the stored like count, decides how many slots
                // stay visible.
                final int count = result.getUserCount();
                String[] avatars = new String[count];
                for (int i = 0; i < count; i++) {
                    avatars[i] = result.getUserAt(i).avatarUrl;
                }
                updateLikerAvatars(avatars);
            }

            @Override
            public void onFailure(DefaultRequest request, NetworkException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Slot i is visible only when i is below expiredCount. INVISIBLE rather than GONE keeps the
     * slots in place. With 5 slots and a count of 2, slots 0 and 1 show and the rest hide; a count
     * of 0 or less hides them all.
     */
    private void resetLikerAvatars(int expiredCount) {
        final int count = mVgLikerAvatarGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            CircleImageView civAvatar
                = (CircleImageView) mVgLikerAvatarGroup.getChildAt(i);
            if (i < expiredCount) {
                if (civAvatar.getVisibility() != View.VISIBLE) {
                    civAvatar.setVisibility(View.VISIBLE);
                }
            } else {
                if (civAvatar.getVisibility() == View.VISIBLE) {
                    civAvatar.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * URLs beyond the number of slots are ignored, and slots without a URL are hidden. Each image
     * loads without fading, showing def_avatar until it arrives.
     */
    private void updateLikerAvatars(String[] avatarUrls) {
        final int count = mVgLikerAvatarGroup.getChildCount();
        final int avatarLength = avatarUrls.length;
        for (int i = 0; i < count; i++) {
            CircleImageView civAvatar
                = (CircleImageView) mVgLikerAvatarGroup.getChildAt(i);
            if (i < avatarLength) {
                if (civAvatar.getVisibility() != View.VISIBLE) {
                    civAvatar.setVisibility(View.VISIBLE);
                }
                Picasso.with(BabyPreviewActivity.this)
                    .load(avatarUrls[i])
                    .noFade()
                    .placeholder(R.drawable.def_avatar)
                    .into(civAvatar);
            } else {
                if (civAvatar.getVisibility() == View.VISIBLE) {
                    civAvatar.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key-down plays the click sound, whether or not it goes on to change the panel.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            SoundEffect.getInstance(getApplicationContext())
                .play(R.raw.se_click);

            int keyCode = event.getKeyCode();
            // 其他按键收起"更多"; 非宝贝圈时左右键不收起
            if ((keyCode != KeyEvent.KEYCODE_DPAD_CENTER) &&
                    (keyCode != KeyEvent.KEYCODE_ENTER) &&
                    (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) &&
                    (mIsFromBabyGroup ||
                    ((keyCode != KeyEvent.KEYCODE_DPAD_LEFT) &&
                     (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT)))
                    ) {
                // A key that closes the panel is consumed, so for example back only closes "more"
                // and does not leave the activity. In non-baby-group mode left and right leave the
                // panel open and reach the pager.
                if (mMoreShowing) {
                    mMoreShowing = false;
                    hideMore();
                    return true;
                }
            }
            // Down opens the panel when it is closed and still passes through to super; pressing
            // down while it is open changes nothing here.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && !mMoreShowing) {
                mMoreShowing = true;
                showMore();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The "more" hint fades out while the panel is open and back in when it closes.
     */
    private void showMore() {
        mImgMoreHint.animate()
            .alpha(0f)
            .start();
        mPreviewAdapter.showMore();
    }

    private void hideMore() {
        mImgMoreHint.animate()
            .alpha(1f)
            .start();
        mPreviewAdapter.hideMore();
    }

    /**
     * Mutable on purpose: like, share and delete replies change canLike, likeNumber and isShared
     * here, so the state survives paging away and back. The isLiked parameter is stored as
     * canLike, and true is what enables the like button.
     */
    private static class PreviewItem {
        String id;
        String type;
        String mediaUrl;
        String avatarUrl;
        String username;
        String coverUrl;
        long mediaId;
        boolean isShared = false;
        PreviewItem(String itemId, long mediaId, String mediaUrl,
                    String type, String coverUrl,
                    String avatarUrl, String username, boolean isLiked, int likeNumber, String datetime,
                    boolean isShared) {
            this.mediaId = mediaId;
            this.mediaUrl = mediaUrl;
            this.type = type;
            this.coverUrl = coverUrl;
            this.avatarUrl = avatarUrl;
            this.username = username;
            this.id = itemId;
            this.canLike = isLiked;
            this.likeNumber = likeNumber;
            this.datetime = datetime;
            this.isShared = isShared;
        }

        boolean canLike = false;
        int likeNumber = 0;
        String datetime = null;
    }

    // -----------------------------------------------------------------------------------
    // ---- PreDelete PopupWindow
    // -----------------------------------------------------------------------------------

    private interface OnPreDeletePopupWindowButtonClickListener {
        void onCancelButtonClick();
        void onDeleteButtonClick();
    }

    /**
     * A full-screen, focusable popup with a transparent background, so it takes the remote's key
     * events while shown. Each button group's first child is the clickable element; a click
     * dismisses the window before calling the listener.
     */
    private static class PreDeletePopupWindow extends PopupWindow {

        private OnPreDeletePopupWindowButtonClickListener mListener = null;

        private ViewGroup mBtnCancel = null;
        private ViewGroup mBtnDelete = null;

        PreDeletePopupWindow(Context context) {
            super(context);

            setAnimationStyle(R.style.bb_popup_window_anim);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.babyspace_predelete_popup_windown, null);
            mBtnCancel = (ViewGroup) v.findViewById(R.id.baby_del_btn_cancel);
            mBtnCancel.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();

                    if (mListener != null) {
                        mListener.onCancelButtonClick();
                    }
                }
            });
            mBtnDelete = (ViewGroup) v.findViewById(R.id.baby_del_btn_ok);
            mBtnDelete.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();

                    if (mListener != null) {
                        mListener.onDeleteButtonClick();
                    }
                }
            });

            setContentView(v);
        }

        /**
         * A single listener; with none set, both buttons only dismiss the window.
         */
        void setOnButtonClickListener(OnPreDeletePopupWindowButtonClickListener delegate) {
            mListener = delegate;
        }
    }

}
