/*
 * Startup screen that prepares app resources, shows download progress, and then moves on to the
 * next screen. onCreate configures AppResourceLoader with default backgrounds, prepares it and
 * checks for a resource update. Two seconds after AppResourceLoader reports it is prepared,
 * ResourceLoader.prepare runs with the screen height. PrepareListener is attached in onStart and
 * removed in onStop. It shows ResourceLoader's progress as a percentage label. When preparation
 * finishes without being cancelled, it loads two sound effects and then opens YindaoyeActivity on
 * the first launch or HomepageActivity on later launches.
 */
package com.velrerel.wanba.ott.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.api.ResourceLoader;
import com.velrerel.wanba.ott.util.AppResourceLoader;
import com.velrerel.wanba.ott.util.DataReport;
import com.velrerel.wanba.ott.util.EncapsulationAnimator;
import com.velrerel.wanba.ott.util.Product;
import com.velrerel.wanba.ott.util.SoundEffect;

public class DownLoadActivity extends FullScreenActivity {

    private ProgressBar mProgressBar = null;
    /**
     * The "phone" preferences file holds the "firststart" flag, which decides the screen shown
     * after loading.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private ResourceLoader mLoader = null;
    /**
     * One listener instance is kept so that onStop removes exactly the object that onStart added.
     */
    private PrepareListener mListener = new PrepareListener();
    private AppResourceLoader mResLoader = null;
    private ImageView mImgBackground;
    private ImageView xiaomi_iv;
    private ImageView download_iv1;
    private TextView text;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_load2);

        preferences=getSharedPreferences("phone",MODE_PRIVATE);
        xiaomi_iv = (ImageView) findViewById(R.id.xiaomi_iv);  //由来版权信息
        download_iv1 = (ImageView) findViewById(R.id.download_iv1);
        text = (TextView) findViewById(R.id.text);
        // Product.flavor selects channel-specific artwork: one flavor only makes the layout's
        // image visible, and another swaps in a different drawable before showing it.
        if (Product.flavor.equals("xiaomi")) {
            xiaomi_iv.setVisibility(View.VISIBLE);//根据渠道显示数据
        }
        if (Product.flavor.equals("yunostv")) {
            xiaomi_iv.setImageResource(R.drawable.alishoufa);  //根据渠道包添加图片
            xiaomi_iv.setVisibility(View.VISIBLE);  //根据渠道显示数据
        }
        EncapsulationAnimator.shakeAnimationDown(download_iv1);//下载图标上下晃动
        mLoader = ResourceLoader.getInstance(getApplicationContext());//用来获得ResourceLoader对象

        mImgBackground = (ImageView) findViewById(R.id.download_bg);//加载背景图片

        AppResourceLoader.Options options = new AppResourceLoader.OptionsBuilder()
                .defAppBackgroundResId(R.drawable.aabackground)
                .defWelcomeBackgroundResId(R.drawable.aadownloading)
                .build();
        mResLoader = AppResourceLoader.getInstance(getApplicationContext());
        mResLoader.init(options);
        // The welcome background is shown at once. It is loaded again after prepare and after an
        // update finishes, so it shows whatever the loader holds at that moment.
        mResLoader.loadWelcomeBackground(mImgBackground);
        mResLoader.setOnPrepareListener(new AppResourceLoader.OnPrepareListener() {

            @Override
            public void onPrepared() {
                mResLoader.loadWelcomeBackground(mImgBackground);
                // new Handler() binds to the Looper of the thread running this callback and throws
                // if that thread has none. The resource download begins two seconds after
                // preparation.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        /* 添加目的片源分辨率参数 */
                        int screenHeight = getResources().getDisplayMetrics().heightPixels;
                        mLoader.prepare(screenHeight);
                    }
                }, 2000);
            }
        });
        // An update is applied only when checkUpdate reports one is available.
        mResLoader.setCheckResultCallback(new AppResourceLoader.CheckResultCallback() {
            @Override
            public void onCheckResult(boolean updatable) {
                Log.e("checkUpdate",updatable+"");
                if (updatable) {
                    mResLoader.update();
                }
            }
        });
        mResLoader.setOnUpdateResourceListener(new AppResourceLoader.OnUpdateResourceListener() {

            @Override
            public void onUpdateStart() {

            }

            @Override
            public void onUpdatingCompletion(String msg) {

            }

            @Override
            public void onUpdateFinish() {
                mResLoader.loadWelcomeBackground(mImgBackground);
            }
        });

        // All callbacks are registered before prepare and checkUpdate run, so any result these
        // calls produce finds its handler already in place.
        mResLoader.prepare();
        mResLoader.checkUpdate();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Progress callbacks reach this activity only between onStart and onStop. The same page id
        // is reported with a different code on start and on stop.
        mLoader.addOnPrepareListener(mListener);
        DataReport.PageRetreat(this, "1100", "000005");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        mLoader.removeOnPrepareListener(mListener);
        DataReport.PageRetreat(this, "2100", "000005");
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return super.dispatchKeyEvent(event);
    }


    private class PrepareListener implements ResourceLoader.OnPrepareListener {

        @Override
        public void onPrepareStart() {
            Log.d("Prepare", "@@@ onPrepareStart");
        }

        @Override
        public void onPreparing(final float percent) {
            // The label update is posted to the main looper so the TextView is changed only on the
            // UI thread, whatever thread reports progress. The cast truncates the value, so 42.7
            // shows as 42%.
            Handler mhandler = new Handler(Looper.getMainLooper());
            mhandler.post(new Runnable() {
                @Override
                public void run() {  //更新下载进度
                    text.setText((int) percent + "%");
                }
            });
        }

        @Override
        public void onPrepareCompletion() {

        }

        @Override
        public void onError(int errorCode, Throwable t) {
            Log.d("Prepare", "@@@ download onError");
            // An error is only logged and shown as a long network-failure toast; nothing navigates
            // away, so the screen stays here.
            t.printStackTrace();

            Handler mhandler = new Handler(Looper.getMainLooper());
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DownLoadActivity.this, "由于网络原因无法完成下载，请退出应用重试", Toast.LENGTH_LONG).show();
                }
            });


        }

        @Override
        public void onPrepareFinish(boolean cancel) {
            Log.d("Prepare", "@@@ onPrepareFinish " + cancel);
            // A cancelled prepare ends here. Otherwise the click and star sounds are loaded, and
            // navigation waits for their onFinish.
            if (!cancel) {
                SoundEffect se = SoundEffect.getInstance(getApplicationContext());
                SoundEffect.Preparer preparer = se.preparer();
                preparer.setOnPrepareListener(new SoundEffect.OnPrepareListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {
                        DataReport.EventInformation(DownLoadActivity.this, "3300", "100025", "{}");
                        // firststart defaults to true. On the first run it is cleared with commit,
                        // which writes synchronously, and YindaoyeActivity opens; later runs go
                        // straight to HomepageActivity. Both branches call finish so this screen
                        // is not left on the back stack.
                        if(preferences.getBoolean("firststart",true)){
                            //使用Editor对象添加数据
                            editor = preferences.edit();
                            editor.putBoolean("firststart",false);
                            editor.commit();//提交
                            Intent intent = new Intent(DownLoadActivity.this, YindaoyeActivity.class);
                            startActivity(intent);
                            finish();
                        }else{
                            Intent it=new Intent();
                            it.setClass(DownLoadActivity.this,HomepageActivity.class);
                            startActivity(it);
                            finish();
                        }
                    }
                });
                preparer.prepare(R.raw.se_click, R.raw.se_star);
            }
        }

    }


}
