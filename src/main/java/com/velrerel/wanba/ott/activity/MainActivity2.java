/*
 * Drives the main screen. On creation it checks for an app update and logs the device in. Through
 * a main-looper handler it then fetches the user's star total, followed by two program lists: one
 * locked behind stars and one paid. Both pagers' adapters read one shared DataModel, which holds
 * the program arrays and star count and calls back into the activity when the count changes, so
 * the header label and the lock hints refresh together. Focusing a poster plays that program's
 * background music, and clicking opens the player for a result. The back key opens a quit popup
 * that suggests a random program, and its dismiss event either finishes the activity or plays that
 * program.
 */
package com.velrerel.wanba.ott.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.kit.messenger.Letter;
import com.velrerel.kit.messenger.MessageSubscriber;
import com.velrerel.kit.messenger.MessengerClient;
import com.velrerel.kit.messenger.Option;
import com.velrerel.kit.net.DefaultRequest;
import com.velrerel.kit.net.DefaultResponse;
import com.velrerel.kit.net.NetworkException;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.api.OttHttpClient;
import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;
import com.velrerel.wanba.ott.api.ResourceLoader;
import com.velrerel.wanba.ott.api.impl.OttActivityGetBuilder;
import com.velrerel.wanba.ott.api.impl.OttActivityGetResult;
import com.velrerel.wanba.ott.api.impl.OttCommonVersionCheckBuilder;
import com.velrerel.wanba.ott.api.impl.OttCommonVersionCheckResult;
import com.velrerel.wanba.ott.api.impl.OttUserDataBuilder;
import com.velrerel.wanba.ott.api.impl.OttUserDataResult;
import com.velrerel.wanba.ott.api.impl.OttUserLoginBuilder;
import com.velrerel.wanba.ott.api.impl.OttUserLoginResult;
import com.velrerel.wanba.ott.api.impl.OttUserProgramsBuilder;
import com.velrerel.wanba.ott.api.impl.OttUserProgramsPayBuilder;
import com.velrerel.wanba.ott.api.impl.OttUserProgramsPayResult;
import com.velrerel.wanba.ott.api.impl.OttUserProgramsResult;
import com.velrerel.wanba.ott.api.impl.OttUserRandomBuilder;
import com.velrerel.wanba.ott.api.impl.OttUserRandomResult;
import com.velrerel.wanba.ott.api.impl.OttUserUnlockProgramBuilder;
import com.velrerel.wanba.ott.api.impl.OttUserUnlockProgramResult;
import com.velrerel.wanba.ott.app.BaseActivityCompat;
import com.velrerel.wanba.ott.data.Program;
import com.velrerel.wanba.ott.util.AppResourceLoader;
import com.velrerel.wanba.ott.util.DataReport;
import com.velrerel.wanba.ott.util.DownloadTask;
import com.velrerel.wanba.ott.util.DownloadTaskReceiver;
import com.velrerel.wanba.ott.util.Product;
import com.velrerel.wanba.ott.util.Util;
import com.velrerel.wanba.ott.view.BbNavBar;
import com.velrerel.wanba.ott.view.BbPoster;
import com.velrerel.wanba.ott.view.BbProgramPager;
import com.velrerel.wanba.ott.view.BbQuitPopupWindow;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Registers itself as the nav bar's click listener in onCreate. It also becomes the quit popup's
 * dismiss listener each time onKeyDown creates a popup.
 */
public class MainActivity2 extends BaseActivityCompat
        implements BbNavBar.OnClickNavButtonListener,
        BbQuitPopupWindow.OnBbQuitPopupWindowDismissListener {

    /**
     * Handler codes that chain the startup requests. A successful login posts MSG_AFTER_LOGIN,
     * which runs getUserData. Its response posts MSG_AFTER_GET_USER_DATA, which runs loadPrograms.
     */
    private static final int MSG_AFTER_LOGIN = 1;
    private static final int MSG_AFTER_GET_USER_DATA = 2;

    /**
     * Passed by PlayUtils.toPlay when starting the player. onActivityResult only acts on results
     * carrying this code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_PLAYER = 1001;

    /**
     * Shared client for login, the activity check, user data, program lists, unlocks and the
     * random pick. It is assigned near the end of onCreate, so nothing that runs before that point
     * may use it.
     */
    private OttHttpClient mHttpClient = null;

    private MessengerClient mMessengerClient = null;
    /**
     * Subscribed in onStart and unsubscribed in onStop, so pushed messages only reach it while the
     * activity is started.
     */
    private MessageSubscriberImpl mMessageSubscriber = new MessageSubscriberImpl();

    private BbProgramPager mLockBbProgramsPager = null;
    private LockProgramsAdapter mLockProgramsAdapter = null;

    private BbProgramPager mPayBbProgramsPager = null;
    private PayProgramsAdapter mPayProgramsAdapter = null;

    /**
     * Single model shared by both adapters. It is created in onCreate before the adapters that
     * receive it.
     */
    private DataModel mDataModel = null;
    /**
     * Created before doLogin, because the login response posts MSG_AFTER_LOGIN to it.
     */
    private WeakHandler mHandler = null;

    /* view */
    private ImageView mImgBackground = null;
    private BbNavBar mNavBar = null;
    private TextView mTxvTotalStar = null;
    private BbQuitPopupWindow mQuitPopupWindow = null;
    private ProgressBar mProgressBar = null;

    /**
     * Filled by checkAcitvityEvent only when the server reports an activity, and null otherwise.
     * These values are handed as extras to the nav bar targets in onClickNavButton.
     */
    private String mActivityUrl = null;
    private String mActivityImageUrl = null;
    private String mPhotoFrameUrl = null;

    /**
     * Stars obtainable from each list, at three per program. Their sum is the denominator of the
     * star label in updateStarCount.
     */
    private int mTotalLockStar = 0;
    private int mTotalPayStar = 0;

    // 退出弹窗中随机推荐节目的 token
    private String mRandomProgramToken = null;

    /**
     * Loader singleton used for cover image paths and for per-program background music.
     */
    private ResourceLoader mLoader = null;
    /**
     * Set by the first getUserData call so the progress bar is shown only for the initial load. A
     * failed fetch clears it again, so the next call shows the bar once more.
     */
    private boolean mInited = false;
    /**
     * Set by download after registering mReceiver, so onDestroy only unregisters a receiver that
     * was actually registered. Unregistering one that never was makes unregisterReceiver throw
     * IllegalArgumentException.
     */
    private boolean mRegisteredDownloadReceiver = false;

    /**
     * Created in updataAPK before any download starts, so download can register it for completion
     * broadcasts.
     */
    private DownloadTaskReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataReport.AppRetreat(MainActivity2.this, "1000");
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId("YOUR_MI_APP_ID");
        appInfo.setAppKey("YOUR_MI_APP_KEY");
        MiCommplatform.Init(this, appInfo);
        MiStatInterface.initialize(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY", "xiaomi");
        setContentView(R.layout.activity_main_2);
        // Runs before mHttpClient is assigned further down, which is why updataAPK builds its own
        // client.
        updataAPK();

        // The options give the app id, key, flavor group and device. The client obtained here is
        // subscribed in onStart and unbound and released in onDestroy.
        Option option = new Option();
        option.appId = Product.appId;
        option.appKey = Product.appKey;
        option.group = Product.flavor;
        option.device = Product.stb;
        mMessengerClient = MessengerClient.getInstance(this, option);

        mLoader = ResourceLoader.getInstance(getApplicationContext());

        mHandler = new WeakHandler(this);
        mDataModel = new DataModel();

        mImgBackground = (ImageView) findViewById(R.id.main_background);
        AppResourceLoader
                .getInstance(getApplicationContext())
                .loadAppBackground(mImgBackground);

        mProgressBar = (ProgressBar) findViewById(R.id.bb_progressbar);

        mLockBbProgramsPager = (BbProgramPager) findViewById(R.id.latest_programs_pager);
        // The adapter receives the same DataModel the load callbacks fill. Replacing the model's
        // array and calling notifyDataSetChanged is all the pager needs to redraw.
        mLockProgramsAdapter = new LockProgramsAdapter(this, mDataModel);
        mLockProgramsAdapter.setDelegate(new LockProgramsAdapterDelegate() {
            @Override
            public void selectProgram(final BbPoster poster, final Program program) {
                // Checks the token first, so refocusing the program whose music is already playing
                // does not restart it.
                if (!mLoader.isBackgroundMusicPlaying(program.token)) {
                    mLoader.playBackgroundMusic(program.token);
                }
            }

            @Override
            public void unlockProgram(final LockPoster poster, final Program program) {
                // The unlock is confirmed by the server. Only a newUnlockCount of exactly 1 marks
                // the program unlocked and opens the poster. Any other count shows the failure
                // toast and leaves the poster as it was.
                OttUserUnlockProgramBuilder ottUserUnlockBuilder = new OttUserUnlockProgramBuilder(
                        Product.stb, program.token);

                mHttpClient.enqueue(ottUserUnlockBuilder.create(), new DefaultResponse.OnResponseListener() {
                    @Override
                    public void onResponse(DefaultResponse response) {
                        OttResponse ottResponse = (OttResponse) response;
                        OttUserUnlockProgramResult ottUserUnlockProgramResult = (OttUserUnlockProgramResult) ottResponse.result();
                        if (ottUserUnlockProgramResult.newUnlockCount() == 1) {
                            // Flags the shared Program object itself, so later getItemView calls
                            // for this position draw it unlocked until the lock list is reloaded.
                            program.isUnlock = true;
                            poster.unlock(true);
                        } else {
                            Toast.makeText(MainActivity2.this, "解锁失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(DefaultRequest request, NetworkException e) {
                        // A failed unlock request is only logged; the poster stays unchanged and
                        // no message is shown.
                        e.printStackTrace();
                    }
                });
            }
        });
        mLockBbProgramsPager.setAdapter(mLockProgramsAdapter);

        mPayBbProgramsPager = (BbProgramPager) findViewById(R.id.pay_programs_pager);
        mPayProgramsAdapter = new PayProgramsAdapter(this, mDataModel);
        mPayProgramsAdapter.setDelegate(new ProgramsAdapterDelegate() {
            @Override
            public void selectProgram(final BbPoster poster, final Program program) {
                if (!mLoader.isBackgroundMusicPlaying(program.token)) {
                    mLoader.playBackgroundMusic(program.token);
                }
            }
        });
        mPayBbProgramsPager.setAdapter(mPayProgramsAdapter);

        mTxvTotalStar = (TextView) findViewById(R.id.main_total_star);
        mNavBar = (BbNavBar) findViewById(R.id.main_nav_bar);
        mNavBar.setOnClickNavButtonListener(this);

        // Assigned after both adapters are wired, just before doLogin and checkAcitvityEvent,
        // which are its first users.
        mHttpClient = new OttHttpClient(getApplicationContext());

        // Both requests are sent together. Only the login chain leads on to user data and the
        // program lists, and the activity check only touches the nav bar.
        doLogin();
        checkAcitvityEvent();
    }

    /**
     * Asks the server whether a newer build exists for this app id, flavor and version code. When
     * the result is OK and an update is needed, it shows a dialog whose confirm button hands the
     * package URL to download. A failed check is silently ignored. It uses its own OttHttpClient
     * because onCreate calls it before mHttpClient is set.
     */
    private void updataAPK(){
        // Created before any download can be confirmed, so download always has a receiver to
        // register.
        mReceiver = new DownloadTaskReceiver();
        OttRequest request = new OttCommonVersionCheckBuilder(Product.appId)
                .flavor(Product.flavor)
                .versionCode(Product.versionCode)
                .create();
        OttHttpClient httpClient = new OttHttpClient(this.getApplicationContext());
        httpClient.enqueue(request, new DefaultResponse.OnResponseListener() {

            @Override
            public void onResponse(DefaultResponse response) {
                OttCommonVersionCheckResult result = (OttCommonVersionCheckResult) response.result();
                // Nothing is shown unless the result is OK and also reports that an update is
                // needed.
                if (result.isOk()) {
                    if (result.needUpdate()){
                        final String path = result.url();
                        // The download URL is built from a fixed host, followed by the returned
                        // path, followed by Util.encryptUrl applied to that same path.
                        final String url = "http://cdn.vendor.example"+path+Util.encryptUrl(path);
                        Log.e("urlurl",url);
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.this).setTitle("提示").setMessage("升级到最新版本")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Toast.makeText(MainActivity2.this,
                                                "开始下载！", Toast.LENGTH_LONG).show();
                                        // Saves the file as bengbengtiao.apk, with an empty
                                        // description and a size of 0 stored in the task.
                                        download(Product.packageName, url, "bengbengtiao","",0);

                                    }

                                });
                    // A forced update gets no cancel button and cannot be dismissed with back or
                    // an outside touch, so confirming is the only way out. An optional update adds
                    // a cancel button and stays cancelable.
                    if (result.isForce()){
                        builder.setCancelable(false);
                    }else{
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setCancelable(true);
                    }
                    builder.create();
                    builder.show();
                    }
                }
            }
            @Override
            public void onFailure(DefaultRequest request, NetworkException e) {

            }
        });
    }

    /**
     * Queues the file with the system DownloadManager into the app-specific external Downloads
     * directory, named appName plus .apk. It then registers mReceiver for ACTION_DOWNLOAD_COMPLETE
     * so the finished download can be handled. The DownloadTask records the arguments and the
     * returned id.
     */
    public void download (String appId, String downloadUrl, String appName, String appDesc, long appSize) {
        DownloadTask aDownloadTask = new DownloadTask(appId,Uri.parse(downloadUrl),appName,appDesc,appSize);
        DownloadManager.Request aRequest = new DownloadManager.Request(aDownloadTask.getDownloadURI());
        aRequest.setDestinationInExternalFilesDir (this, Environment.DIRECTORY_DOWNLOADS, appName + ".apk");
        DownloadManager aManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        long referenceId = aManager.enqueue(aRequest);
        // The id returned by enqueue is what identifies this download in the completion broadcast
        // the receiver gets.
        aDownloadTask.setDownloadId (referenceId);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(mReceiver, filter);
        mRegisteredDownloadReceiver = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The delegate is bound only while the activity is started. A star-count change then
        // refreshes the header label and the hint on every lock poster. While stopped, the model
        // still stores new counts but the views are not told.
        mDataModel.bind(new DataModelDelegate() {
            @Override
            public void updateUserStarCount() {
                updateStarCount();
                if (mLockProgramsAdapter != null) {
                    mLockProgramsAdapter.updateUserStarCount();
                }
            }
        });
        mMessengerClient.subscribeMessage(this, mMessageSubscriber);
        DataReport.PageRetreat(MainActivity2.this, "1100", "100019");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Background music started by poster focus or by the quit popup stops once the activity is
        // no longer visible.
        if (mLoader.isBackgroundMusicPlaying()) {
            mLoader.stopBackgroundMusic();
        }
        mMessengerClient.unsubscribeMessage(mMessageSubscriber);
        mDataModel.unbind();
        DataReport.PageRetreat(MainActivity2.this, "2100", "100019");
    }

    /**
     * Shows owned stars over obtainable stars. With 10 lock programs, 4 pay programs and 17 stars
     * it reads "17 / 42" (30 + 12). Each total stays 0 until its own list has loaded.
     */
    private void updateStarCount() {
        mTxvTotalStar.setText(mDataModel.getUserStarCount() + " / " + (mTotalLockStar + mTotalPayStar));
    }

    /**
     * Logs in with the device id and version name. On an OK result it shows the avatar when one is
     * returned, then posts MSG_AFTER_LOGIN to continue the load chain on the main looper. A failed
     * or non-OK login ends the chain, so no user data or programs are requested.
     */
    private void doLogin() {
        OttUserLoginBuilder builder = new OttUserLoginBuilder();
        builder.stb(Product.stb, Product.versionName);

        mHttpClient.enqueue(builder.create(), new DefaultResponse.OnResponseListener() {
            @Override
            public void onResponse(DefaultResponse response) {
                OttUserLoginResult result = (OttUserLoginResult) response.result();
                if (result.isOk()) {
                    String wxAvatar = result.wxAvatar();
                    if (!TextUtils.isEmpty(wxAvatar)) {
                        mNavBar.loadUserPhoto(wxAvatar);
                    }
                    mHandler.sendEmptyMessage(MSG_AFTER_LOGIN);
                }
            }

            @Override
            public void onFailure(DefaultRequest request, NetworkException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Asks whether an activity is running for this flavor. If so, it shows the nav bar's activity
     * entry, titled with the activity name at button 0, and keeps the URLs for onClickNavButton;
     * otherwise it hides the entry. On failure the nav bar is left untouched.
     */
    private void checkAcitvityEvent() {
        OttActivityGetBuilder builder = new OttActivityGetBuilder(Product.flavor);
        mHttpClient.enqueue(builder.create(), new DefaultResponse.OnResponseListener() {
            @Override
            public void onResponse(DefaultResponse response) {
                OttActivityGetResult result = (OttActivityGetResult) response.result();
                if (result.hasActivity()) {
                    mNavBar.showActivityEntry();
                    mNavBar.setActivityIcon(R.drawable.bengbeng)
                            .setButtonTitleAt(result.getActivityName(), 0);
                    mActivityUrl = result.getActivityUrl();
                    mActivityImageUrl = result.getActivityImageUrl();
                    mPhotoFrameUrl = result.getPhotoFrame();

                } else {
                    mNavBar.hideActivityEntry();
                }
            }

            @Override
            public void onFailure(DefaultRequest request, NetworkException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Fetches the user's star total and stores it in the model, which may refresh the label
     * through the bound delegate. It then posts MSG_AFTER_GET_USER_DATA so both program lists
     * reload. It runs after login and again whenever the player reports star or pay changes.
     */
    private void getUserData() {
        // Only the first call shows the progress bar. Later refreshes after playback load in the
        // background.
        if (!mInited) {
            mInited = true;
            if (mProgressBar.getVisibility() != View.VISIBLE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        OttUserDataBuilder builder = new OttUserDataBuilder(Product.stb);
        mHttpClient.enqueue(builder.create(), new DefaultResponse.OnResponseListener() {
            @Override
            public void onResponse(DefaultResponse response) {
                OttUserDataResult result = (OttUserDataResult) response.result();
                // Goes through setUserStarCount, which clamps negatives to 0 and only notifies the
                // delegate when the value changes.
                mDataModel.setUserStarCount(result.ratingTotal());

                // Both lists reload after every successful fetch, even when the star count did not
                // change.
                mHandler.sendEmptyMessage(MSG_AFTER_GET_USER_DATA);
            }

            @Override
            public void onFailure(DefaultRequest request, NetworkException e) {
                e.printStackTrace();

                // Clearing the flag lets the next call show the bar again. The bar itself stays
                // visible, since only loadLockPrograms hides it.
                mInited = false;
            }
        });
    }

    /**
     * The two requests run independently, each filling its own array and star total, so either
     * list may appear first.
     */
    private void loadPrograms() {
        loadLockPrograms();
        loadPayPrograms();
    }

    private void loadLockPrograms() {
        // Passes the display height in pixels as the dpi value of the request.
        OttUserProgramsBuilder builder = new OttUserProgramsBuilder(Product.stb)
                .dpi(getResources().getDisplayMetrics().heightPixels);
        mHttpClient.enqueue(builder.create(), new DefaultResponse.OnResponseListener() {
            @Override
            public void onResponse(DefaultResponse response) {
                OttUserProgramsResult programs = (OttUserProgramsResult) response.result();
                final int programCount = programs.programCount();
                // Each program is worth three stars, so 8 lock programs give 24 obtainable stars.
                mTotalLockStar = programCount * 3;
                updateStarCount();

                // A new array replaces the old one, so local unlock flags set by the unlock
                // callback are rebuilt from the response.
                mDataModel.mLockPrograms = new Program[programCount];
                for (int i = 0; i < programCount; i++) {
                    mDataModel.mLockPrograms[i] = Program.buildFromProgram(programs.programAt(i));
                }
                if (mLockProgramsAdapter != null) {
                    mLockProgramsAdapter.notifyDataSetChanged();
                }

                // Only the lock list hides the bar shown by the first getUserData, on both success
                // and failure, so the bar ignores whether the pay list has arrived.
                if (mProgressBar.getVisibility() == View.VISIBLE) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(DefaultRequest request, NetworkException e) {
                e.printStackTrace();
                if (mProgressBar.getVisibility() == View.VISIBLE) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadPayPrograms() {
        OttUserProgramsPayBuilder builder = new OttUserProgramsPayBuilder(Product.stb)
                .dpi(getResources().getDisplayMetrics().heightPixels);
        mHttpClient.enqueue(builder.create(), new DefaultResponse.OnResponseListener() {
            @Override
            public void onResponse(DefaultResponse response) {
                OttUserProgramsPayResult programs = (OttUserProgramsPayResult) response.result();
                final int programCount = programs.programCount();
                // Same three-stars-per-program rule as the lock list: 4 pay programs add 12
                // obtainable stars.
                mTotalPayStar = programCount * 3;
                updateStarCount();

                mDataModel.mPayPrograms = new Program[programCount];
                for (int i = 0; i < programCount; i++) {
                    // Pay entries are built with buildFromProgramPay rather than buildFromProgram.
                    mDataModel.mPayPrograms[i] = Program.buildFromProgramPay(programs.programAt(i));
                }
                if (mPayProgramsAdapter != null) {
                    mPayProgramsAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(DefaultRequest request, NetworkException e) {
                // A failed pay-list load is only logged, and the previous pay array, if any, stays
                // in place.
                e.printStackTrace();
            }
        });
    }

    /**
     * Releases the messenger client, both pagers and both adapters. It then unregisters the
     * download receiver, but only if download registered it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessengerClient.unbind(this);
        mMessengerClient.release(MainActivity2.this);
        if (mLockBbProgramsPager != null) {
            mLockBbProgramsPager.release();
        }
        if (mPayBbProgramsPager != null) {
            mPayBbProgramsPager.release();
        }

        if (mLockProgramsAdapter != null) {
            mLockProgramsAdapter.release();
        }

        if (mPayProgramsAdapter != null) {
            mPayProgramsAdapter.release();
        }

        if (mRegisteredDownloadReceiver)
            unregisterReceiver(mReceiver);
    }

    /**
     * Position 0 opens the activity page by an implicit intent, carrying the device id and the
     * activity URL, which is null when no activity was reported. Position 1 opens the gallery,
     * adding each activity extra only when it is non-empty. Position 2 opens the personal page,
     * and any other position does nothing.
     */
    @Override
    public void onClickNavButton(ViewGroup parent, int position, View view) {
        Intent it = null;
        switch (position) {
            case 0:
                startActivity(new Intent("com.velrerel.activity.intent.action.ACT_MAIN")
                        .putExtra("stbid", Product.stb)
                        .putExtra("act-url", mActivityUrl));

                break;

            case 1:
                it = new Intent().setClass(MainActivity2.this, BabyGalleryActivty.class);
                if (!TextUtils.isEmpty(mActivityUrl)) {
                    it.putExtra("act-url", mActivityUrl);
                }
                if (!TextUtils.isEmpty(mActivityImageUrl)) {
                    it.putExtra("act-image", mActivityImageUrl);
                }
                if (!TextUtils.isEmpty(mPhotoFrameUrl)) {
                    it.putExtra("frame-image",mPhotoFrameUrl);
                }
                startActivity(it);
                break;

            case 2:
                startActivity(new Intent().setClass(MainActivity2.this, GerenzhongxinActivity.class));
                break;
        }
    }

    // 处理返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never leaves the screen directly. It opens the quit popup and returns true, and
        // leaving happens only through the popup's dismiss event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Cleared on every back press, so a token from an earlier popup cannot be played
            // before this popup's random pick arrives.
            mRandomProgramToken = null;
            // While a popup is open the field is non-null, so further back presses are consumed
            // without creating another popup or request.
            if (mQuitPopupWindow == null) {
                mQuitPopupWindow = new BbQuitPopupWindow(this);
                mQuitPopupWindow.show(getRootView());
                mQuitPopupWindow.setOnBbQuitPopupWindowDismissListener(this);

                OttUserRandomBuilder builder = new OttUserRandomBuilder(Product.stb);
                mHttpClient.enqueue(builder.create(), new DefaultResponse.OnResponseListener() {
                    @Override
                    public void onResponse(DefaultResponse response) {
                        OttUserRandomResult result = (OttUserRandomResult) response.result();
                        String token = result.getToken();

                        // Stored even when empty; onBbQuitPopupWindowDismiss checks for emptiness
                        // before playing.
                        mRandomProgramToken = token;

                        if (mLoader != null) {
                            // Music is started with the returned token before that token is
                            // checked for emptiness or looked up in the lists.
                            mLoader.playBackgroundMusic(token);
                        }

                        if (!TextUtils.isEmpty(token)) {
                            // A cover is only shown when the token matches a program in either
                            // loaded list, with the lock list searched first.
                            Program program = mDataModel.getProgramByToken(token);
                            if (program != null) {
                                String coverPath = ResourceLoader
                                        .getInstance(getApplicationContext())
                                        .getCoverNormalForegroundPath(program.token);

                                // The popup may have been dismissed before this response arrived,
                                // and dismissing nulls the field.
                                if (mQuitPopupWindow != null) {
                                    mQuitPopupWindow.loadRandomProgramCover(coverPath);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(DefaultRequest request, NetworkException e) {
                        e.printStackTrace();
                    }
                });
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBbQuitPopupWindowDismiss(BbQuitPopupWindow window, int eventType) {
        mQuitPopupWindow.setOnBbQuitPopupWindowDismissListener(null);
        mQuitPopupWindow = null;

        if (eventType == BbQuitPopupWindow.EVENT_QUIT) {
            finish();
        } else if (eventType == BbQuitPopupWindow.EVENT_PLAY) {
            String token = mRandomProgramToken;
            // If the random pick has not arrived yet, or came back empty, choosing play does
            // nothing.
            if (!TextUtils.isEmpty(token)) {
                boolean isPayProgram = mDataModel.isPayProgram(token);
                if (!isPayProgram) {
                    PlayUtils.toPlay(this, mDataModel.findIndexOfLockPrograms(token),
                            mDataModel.getLockPrograms(), false);
                } else {
                    PlayUtils.toPlay(this, mDataModel.findIndexOfPayPrograms(token),
                            mDataModel.getPayPrograms(), true);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PLAYER && resultCode == RESULT_OK) {
            boolean needUpdate = data.getBooleanExtra("star-update", false)
                    || data.getBooleanExtra("pay-update", false);
            if (needUpdate) {
                getUserData();
            }
        }
    }

    /**
     * Sends the whole list plus the start index so the player can move between programs of the
     * same kind. The is-pay flag tells it which kind.
     */
    private static class PlayUtils {
        static void toPlay(Activity context, int currentIndex,
                           ArrayList<Program> programs, boolean isPay) {
            Intent it = new Intent(context, ShowBofangActivity.class)
                    .putExtra("programs", programs)
                    .putExtra("current", currentIndex)
                    .putExtra("is-pay", isPay);
            // Started for a result so onActivityResult can pick up star and pay updates.
            context.startActivityForResult(it, REQUEST_CODE_PLAYER);
        }
    }

    /**
     * Runs messages on the main looper, so the chained loads run on the UI thread. It holds the
     * activity only weakly, so pending messages don't keep it alive, and messages arriving after
     * the activity is collected are dropped.
     */
    private static class WeakHandler extends Handler {

        private WeakReference<MainActivity2> mContext = null;

        WeakHandler(MainActivity2 context) {
            super(Looper.getMainLooper());
            mContext = new WeakReference<MainActivity2>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity2 context = mContext.get();
            if (context != null) {
                switch (msg.what) {
                    case MSG_AFTER_LOGIN:
                        context.getUserData();
                        break;

                    case MSG_AFTER_GET_USER_DATA:
                        context.loadPrograms();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Holds the two program arrays, which the load callbacks fill and the adapters read directly,
     * plus the user's star count. Each array is null before its first load, and every lookup here
     * treats null as empty.
     */
    private static class DataModel {
        Program[] mLockPrograms = null;
        Program[] mPayPrograms = null;
        int mUserStarCount = 0;

        private DataModelDelegate mDelegate = null;

        int getUserStarCount() {
            return mUserStarCount;
        }

        /**
         * Only a different value is stored and reported. Negative input is stored as 0 yet still
         * notifies: starting from 0, setting -2 passes the inequality, becomes 0 and calls the
         * delegate.
         */
        void setUserStarCount(int count) {
            if (mUserStarCount != count) {
                mUserStarCount = count;
                if (mUserStarCount < 0) {
                    mUserStarCount = 0;
                }
                if (mDelegate != null) {
                    mDelegate.updateUserStarCount();
                }
            }
        }

        /**
         * Linear scan comparing tokens with equals, so every loaded entry needs a non-null token.
         * It returns false when the pay list has not loaded.
         */
        boolean isPayProgram(String token) {
            boolean res = false;
            int len = (mPayPrograms != null) ? mPayPrograms.length : 0;
            for (int i = 0; i < len; i++) {
                if (mPayPrograms[i].token.equals(token)) {
                    res = true;
                    break;
                }
            }

            return res;
        }

        /**
         * Returns the first matching position, or -1 when the token is absent or the lock list has
         * not loaded.
         */
        int findIndexOfLockPrograms(String token) {
            int index = -1;
            int len = (mLockPrograms != null) ? mLockPrograms.length : 0;
            for (int i = 0; i < len; i++) {
                if (mLockPrograms[i].token.equals(token)) {
                    index = i;
                    break;
                }
            }

            return index;
        }

        /**
         * Returns the first matching position in the pay list, or -1 when the token is absent or
         * the list is unloaded.
         */
        int findIndexOfPayPrograms(String token) {
            int index = -1;
            int len = (mPayPrograms != null) ? mPayPrograms.length : 0;
            for (int i = 0; i < len; i++) {
                if (mPayPrograms[i].token.equals(token)) {
                    index = i;
                    break;
                }
            }

            return index;
        }

        /**
         * Searches the lock list first, then the pay list, and returns null when neither holds the
         * token. The loop index i is reused by the second loop.
         */
        Program getProgramByToken(String token) {
            Program target = null;
            int len = (mLockPrograms != null) ? mLockPrograms.length : 0;
            int i = 0;
            for (; i < len; i++) {
                if (mLockPrograms[i].token.equals(token)) {
                    target = mLockPrograms[i];
                    break;
                }
            }

            if (target == null) {
                len = (mPayPrograms != null) ? mPayPrograms.length : 0;
                for (i = 0; i < len; i++) {
                    if (mPayPrograms[i].token.equals(token)) {
                        target = mPayPrograms[i];
                        break;
                    }
                }
            }

            return target;
        }

        /**
         * Holds one delegate at a time, so binding replaces any earlier one.
         */
        void bind(DataModelDelegate delegate) {
            mDelegate = delegate;
        }

        void unbind() {
            mDelegate = null;
        }

        /**
         * Returns a new list filled from the array, or an empty list before the first load.
         * Callers can therefore pass it in an Intent without exposing the array.
         */
        ArrayList<Program> getLockPrograms() {
            final int length = (mLockPrograms != null) ? mLockPrograms.length : 0;
            ArrayList<Program> list = new ArrayList<Program>(length);
            if (length > 0) {
                Collections.addAll(list, mLockPrograms);
            }

            return list;
        }

        /**
         * Same as getLockPrograms, but for the pay array; used when a pay poster or the random
         * pick starts the player.
         */
        ArrayList<Program> getPayPrograms() {
            final int length = (mPayPrograms != null) ? mPayPrograms.length : 0;
            ArrayList<Program> list = new ArrayList<Program>(length);
            if (length > 0) {
                Collections.addAll(list, mPayPrograms);
            }

            return list;
        }
    }

    private interface DataModelDelegate {
        void updateUserStarCount();
    }

    /**
     * Binds LockPoster items for the lock list. A poster that is not unlocked shows a star hint
     * and becomes unlockable once the user has enough stars; clicking an unlockable poster goes
     * through the delegate, and clicking an unlocked one opens the player. Every poster it creates
     * is kept so updateUserStarCount can refresh all hints at once.
     */
    private static class LockProgramsAdapter extends BbProgramPager.Adapter {

        private Activity mContext;

        /**
         * Holds every poster this adapter ever created, not only the visible ones, and is cleared
         * in release.
         */
        private ArrayList<LockPoster> mPosterList = new ArrayList<LockPoster>();
        private LockProgramsAdapterDelegate mDelegate = null;
        private Rect mPosterOutPadding = null;

        private DataModel mModel;

        private int mPosterWidth;
        private int mPosterHeight;

        private ResourceLoader mLoader;

        LockProgramsAdapter(Activity context, DataModel model) {
            final Resources res = context.getResources();
            mContext = context;
            mModel = model;
            mLoader = ResourceLoader.getInstance(context.getApplicationContext());
            mPosterWidth = res.getDimensionPixelSize(R.dimen.bb_poster_width);
            mPosterHeight = res.getDimensionPixelSize(R.dimen.bb_poster_height);
            mPosterOutPadding = new Rect(res.getDimensionPixelSize(R.dimen.bb_poster_out_padding_left),
                    res.getDimensionPixelSize(R.dimen.bb_poster_out_padding_top),
                    res.getDimensionPixelSize(R.dimen.bb_poster_out_padding_right),
                    res.getDimensionPixelSize(R.dimen.bb_poster_out_padding_bottom)
            );
        }

        void setDelegate(LockProgramsAdapterDelegate d) {
            mDelegate = d;
        }

        @Override
        public View getItemView(ViewGroup parent, int position, View convertView) {
            // New posters are sized from resources, centered and recorded in mPosterList. Reused
            // posters keep their layout and are simply rebound below.
            if (convertView == null) {
                convertView = new LockPoster(mContext);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mPosterWidth, mPosterHeight);
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                convertView.setLayoutParams(lp);
                mPosterList.add((LockPoster) convertView);
            }

            final int userStarCount = mModel.getUserStarCount();
            final LockPoster poster = (LockPoster) convertView;
            // The position is stored on the poster so updateUserStarCount can recompute its
            // threshold later without asking the pager.
            poster.setPosition(position);
            final Program program = mModel.mLockPrograms[position];
            final String token = program.token;

            poster.focusPoster(mLoader.getCoverFocusedForegroundPath(token))
                    .normalPoster(mLoader.getCoverNormalForegroundPath(token))
                    .background(R.drawable.guangyun, mPosterOutPadding)
                    .lightenStars(program.rating)
                    .title(program.title);

            if (program.isUnlock) {
                poster.unlock();
            } else {
                // The threshold rises by three stars per position past the fifth: position 8 needs
                // (8 - 5) * 3 = 9 stars and shows "7/9" with 7 stars. Positions 5 and below give 0
                // or less, so any star count enables them.
                final int unlockStarNum = (position - 5) * 3;
                poster.starHint(userStarCount + "/" + unlockStarNum + " 颗星解锁").lock();

                if (userStarCount >= unlockStarNum) {
                    poster.enableLock();
                }
            }

            // Listeners are replaced on every bind, so a reused poster's handlers capture this
            // position's program.
            poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BbPoster p = (BbPoster) view;
                    // An unlockable poster asks the delegate to unlock, and an unlocked one opens
                    // the player at its position. A locked poster without enough stars ignores the
                    // click.
                    if (p.canUnlock()) {
                        if (mDelegate != null) {
                            mDelegate.unlockProgram(poster, program);
                        }
                    } else if (p.isUnlock()) {
                        PlayUtils.toPlay(mContext, position,
                                mModel.getLockPrograms(), false);
                    }
                }
            });

            poster.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus && mDelegate != null) {
                        mDelegate.selectProgram(poster, program);
                    }
                }
            });

            return convertView;
        }

        @Override
        public int getCount() {
            // Reports 0 until the lock list has loaded, so the pager draws nothing before then.
            return (mModel.mLockPrograms != null) ? mModel.mLockPrograms.length : 0;
        }

        @Override
        public String getToken(int position) {
            return (mModel.mLockPrograms != null) ? mModel.mLockPrograms[position].token : null;
        }

        /**
         * Recomputes the hint on every created poster using the current count, skipping posters
         * already open or already unlockable. For example, reaching 9 stars makes the poster at
         * position 8 unlockable.
         */
        public void updateUserStarCount() {
            if (!mPosterList.isEmpty()) {
                final int n = mPosterList.size();
                final int userStarCount = mModel.getUserStarCount();
                for (int i = 0; i < n; i++) {
                    LockPoster poster = mPosterList.get(i);

                    // 跳过已经解锁的单集
                    final int position = poster.getPosition();
                    if (poster.isUnlock() || poster.canUnlock()) {
                        continue;
                    }

                    int unlockStarNumber = (position - 5) * 3;
                    poster.starHint(userStarCount + "/" + unlockStarNumber + " 颗星解锁");

                    if (userStarCount >= unlockStarNumber) {
                        poster.enableLock();
                    }
                }
            }
        }

        /**
         * Called from onDestroy; it drops the poster references and the activity reference.
         */
        public void release() {
            mPosterList.clear();
            mContext = null;
        }
    }

    /**
     * Binds plain posters for the pay list, all drawn unlocked, and a click always opens the
     * player in pay mode. Unlike the lock adapter it keeps no poster list, since there are no star
     * hints to refresh.
     */
    private static class PayProgramsAdapter extends BbProgramPager.Adapter {

        private Activity mContext;

        /**
         * These 190 defaults are overwritten by the dimension resources in the constructor.
         */
        private int mPosterWidth = 190;
        private int mPosterHeight = 190;
        private ProgramsAdapterDelegate mDelegate = null;
        private Rect mPosterOutPadding = null;

        private DataModel mModel;

        private ResourceLoader mLoader;

        PayProgramsAdapter(Activity context, DataModel model) {
            final Resources res = context.getResources();
            mContext = context;
            mModel = model;
            mLoader = ResourceLoader.getInstance(context.getApplicationContext());
            mPosterWidth = res.getDimensionPixelSize(R.dimen.bb_poster_width);
            mPosterHeight = res.getDimensionPixelSize(R.dimen.bb_poster_height);
            mPosterOutPadding = new Rect(res.getDimensionPixelSize(R.dimen.bb_poster_out_padding_left),
                    res.getDimensionPixelSize(R.dimen.bb_poster_out_padding_top),
                    res.getDimensionPixelSize(R.dimen.bb_poster_out_padding_right),
                    res.getDimensionPixelSize(R.dimen.bb_poster_out_padding_bottom)
            );
        }

        void setDelegate(ProgramsAdapterDelegate d) {
            mDelegate = d;
        }

        @Override
        public View getItemView(ViewGroup parent, final int position, View convertView) {
            if (convertView == null) {
                convertView = new BbPoster(mContext);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mPosterWidth, mPosterHeight);
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                convertView.setLayoutParams(lp);
            }

            final BbPoster poster = (BbPoster) convertView;

            final Program program = mModel.mPayPrograms[position];
            final String token = program.token;

            poster.focusPoster(mLoader.getCoverFocusedForegroundPath(token))
                    .normalPoster(mLoader.getCoverNormalForegroundPath(token))
                    .background(R.drawable.guangyun, mPosterOutPadding)
                    .lightenStars(program.rating)
                    .title(program.title);

            // Pay programs carry no star threshold, so every poster is opened regardless of the
            // user's stars.
            poster.unlock();

            poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the player at this position with a fresh copy of the pay list.
                    PlayUtils.toPlay(mContext, position,
                            mModel.getPayPrograms(), true);
                }
            });

            poster.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus && mDelegate != null) {
                        mDelegate.selectProgram(poster, program);
                    }
                }
            });

            return convertView;
        }

        @Override
        public int getCount() {
            return (mModel.mPayPrograms != null) ? mModel.mPayPrograms.length : 0;
        }

        @Override
        public String getToken(int position) {
            // Returns null before the pay list loads; otherwise the position must lie within the
            // array.
            return (mModel.mPayPrograms != null) ? mModel.mPayPrograms[position].token : null;
        }

        public void release() {
            mContext = null;
        }
    }

    /**
     * Focus callback shared by both adapters; the activity uses it to start the focused program's
     * background music.
     */
    private interface ProgramsAdapterDelegate {
        void selectProgram(BbPoster poster, Program program);
    }

    /**
     * Extends the lock adapter's delegate with unlock, which the activity implements with the
     * server unlock request.
     */
    private interface LockProgramsAdapterDelegate extends ProgramsAdapterDelegate {
        void unlockProgram(LockPoster poster, Program program);
    }

    /**
     * A BbPoster that remembers the adapter position it was last bound to, so updateUserStarCount
     * can derive that poster's star threshold.
     */
    private static class LockPoster extends BbPoster {
        private int mPosition;

        public LockPoster(Context context) {
            super(context);
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        public int getPosition() {
            return mPosition;
        }
    }

    /**
     * Only logs the tag of each pushed message; the letter itself is ignored.
     */
    private class MessageSubscriberImpl extends MessageSubscriber {
        @Override
        public void onReceiveMessage(Context context, String tag, Letter message) {
            Log.d("PUSH", "@@@ tag " + tag);
        }
    }
}
