/*
 * Screen that pages through pay programs, three per page, and shows the user's star count.
 * onCreate wires up a TVViewPager, a CursorIndicator and left/right arrows. initPrograms then
 * reads the starnum extra and asks InitData to load DataModelNew.mPayPrograms, passing this
 * activity as the InitDataModel callback. When the load reports back through
 * setloadPayProgramsListener, xingxingshuaxin fetches the user's rating total. It then builds the
 * pages on the first load or refills the existing ones on later loads. A player result for
 * REQUEST_CODE_PLAYER that carries a star or pay update repeats the whole load.
 */
package com.velrerel.wanba.ott.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.kit.net.DefaultRequest;
import com.velrerel.kit.net.DefaultResponse;
import com.velrerel.kit.net.NetworkException;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.api.OttHttpClient;
import com.velrerel.wanba.ott.api.OttResponse;
import com.velrerel.wanba.ott.api.ResourceLoader;
import com.velrerel.wanba.ott.api.impl.OttUserDataBuilder;
import com.velrerel.wanba.ott.api.impl.OttUserDataResult;
import com.velrerel.wanba.ott.util.DataModelNew;
import com.velrerel.wanba.ott.util.EncapsulationAnimator;
import com.velrerel.wanba.ott.util.InitData;
import com.velrerel.wanba.ott.util.InitDataModel;
import com.velrerel.wanba.ott.util.Product;
import com.velrerel.wanba.ott.util.SoundEffect;
import com.velrerel.wanba.ott.util.TVViewPager;
import com.velrerel.wanba.ott.view.CursorIndicator;
import com.velrerel.wanba.ott.view.NewsongView;

import java.util.ArrayList;

public class NewsongActivity extends FullScreenActivity implements InitDataModel {
    /**
     * Checked in onActivityResult; results that arrive under any other request code are ignored.
     */
    private static final int REQUEST_CODE_PLAYER = 1001;
    private ImageView newsongleft;
    private ImageView newsongright;
    private ImageView newsong_ani1;
    private ImageView newsong_ani2;
    private TextView newsongtext;
    private CursorIndicator mCursorIndicator;

    /**
     * These public static flags gate the arrow-key slide animations in dispatchKeyEvent and are
     * shared by every instance. Both default to true, and nothing in this class changes them.
     */
    public static boolean is_move_left = true;
    public static boolean is_move_right = true;


    TVViewPager viewpager;
    int screenWidth = 0;
    /**
     * Holds one inflated page per group of three programs. The adapter serves these views
     * directly, so the list size is the page count.
     */
    ArrayList<View> viewContainter = new ArrayList<View>();
    private ViewPagerAdapter mAdpater = null;
    private OttHttpClient mHttpClient = null;
    /**
     * Parsed from the starnum extra. The label shows the rating total out of starnum * 3; for
     * example, starnum 5 gives "n/15".
     */
    private int starnum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsong);
        mHttpClient = new OttHttpClient(getApplicationContext());
        //获取屏幕宽度用于左右滑动动画
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        newsong_ani1 = (ImageView) findViewById(R.id.newsong_ani1);
        newsong_ani2 = (ImageView) findViewById(R.id.newsong_ani2);
        viewpager = (TVViewPager) findViewById(R.id.newsongviewpager);//有3个歌曲试唱的试图
        mCursorIndicator = (CursorIndicator) findViewById(R.id.newsongmCursorIndicator);//控制歌曲个数的试图控件  展示当前第几页的图标
        newsongtext = (TextView) findViewById(R.id.newsongtext);//展示当前用户的几颗星
        newsongleft = (ImageView) findViewById(R.id.newsongleft);//向左箭头
        newsongright = (ImageView) findViewById(R.id.newsongright);//向右箭头
        newsongleft.setVisibility(View.GONE);

        mAdpater = new ViewPagerAdapter();
        viewpager.setAdapter(mAdpater);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge of the current scroll, so the indicator
                // follows the pager continuously during a swipe.
                mCursorIndicator.setCurrent(position);
            }

            @Override
            public void onPageSelected(int position) {
                // Both arrows show on middle pages, only the right arrow on the first page and
                // only the left arrow on the last. With a single page, position 0 is both first
                // and last, and the last check wins: the right arrow hides and the left arrow
                // shows.
                if (position > 0 && position + 1 < viewContainter.size()) {
                    newsongleft.setVisibility(View.VISIBLE);
                    newsongright.setVisibility(View.VISIBLE);
                }
                if (position == 0) {
                    newsongleft.setVisibility(View.GONE);
                    newsongright.setVisibility(View.VISIBLE);
                }
                if (position + 1 == viewContainter.size()) {
                    newsongleft.setVisibility(View.VISIBLE);
                    newsongright.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initPrograms();// 获取程序

    }


    private void initData() {  //加载 每个歌曲试唱试图里的歌曲
        if (DataModelNew.mPayPrograms != null) {  //程序不为空 则
            // The page count is the ceiling of programs / 3. For 7 programs, 7 / 3 = 2 and the
            // remainder of 1 adds a page, giving 3 pages that hold 3, 3 and 1 programs.
            int viewpagersize = DataModelNew.mPayPrograms.length / 3;  //每页最多显示3个歌曲试唱试图  根据程序个数计算页数
            if (DataModelNew.mPayPrograms.length % 3 != 0) {
                viewpagersize = viewpagersize + 1; //如果有余数 页数+1
            }
            int programnum = 0; //每个试图展示的歌曲序号
            for (int i = 0; i < viewpagersize; i++) {//创建显示歌曲试唱的试图
                View view = LayoutInflater.from(this).inflate(R.layout.newsonglayout, null);//加载每一个歌曲试图
                NewsongView view1 = (NewsongView) view.findViewById(R.id.newsong1);//第一个歌曲试唱区域的试图
                NewsongView view2 = (NewsongView) view.findViewById(R.id.newsong2);//第二个歌曲试唱区域的试图
                NewsongView view3 = (NewsongView) view.findViewById(R.id.newsong3);//第三个歌曲试唱区域的试图
                // Each page's three slots bind the programs at programnum, programnum + 1 and
                // programnum + 2, and any slot past the end is hidden. On the last page of 7
                // programs, programnum is 6, so only the first slot is shown.
                if (programnum < DataModelNew.mPayPrograms.length) {  //循环加载 program中所有的值
                    view1.setdata(DataModelNew.mPayPrograms, programnum, this);//为每个歌曲控件添加值  program控件参数 当前序号 this
                } else {
                    view1.setVisibility(View.GONE); //视图越界时 设置control为 不显现
                }
                if (programnum + 1 < DataModelNew.mPayPrograms.length) {
                    view2.setdata(DataModelNew.mPayPrograms, programnum + 1, this);
                } else {
                    view2.setVisibility(View.GONE);//视图越界时 设置control为 不显现
                }
                if (programnum + 2 < DataModelNew.mPayPrograms.length) {
                    view3.setdata(DataModelNew.mPayPrograms, programnum + 2, this);
                } else {
                    view3.setVisibility(View.GONE);
                }
                viewContainter.add(view);
                programnum = programnum + 3;
            }
            mAdpater.notifyDataSetChanged(); //viewpager适配器数据更新
            // The first page is shown without a page-selected event: one page has no next.
            if (viewpagersize < 2) {
                // With zero programs the loop makes no pages, and this check hides the right arrow
                // too; the left arrow is already hidden from onCreate.
                newsongright.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebinds the slots of the existing pages in order, using the same index arithmetic as
     * initData, but never adds or removes pages.
     */
    private void initDataRefresh() {//更新已有页面中的歌曲信息
        if (DataModelNew.mPayPrograms != null) {
            int pagesnum = viewContainter.size();
            int programnum = 0;
            for (int i = 0; i < pagesnum; i++) {
                View view = viewContainter.get(i);
                NewsongView view1 = (NewsongView) view.findViewById(R.id.newsong1);
                NewsongView view2 = (NewsongView) view.findViewById(R.id.newsong2);
                NewsongView view3 = (NewsongView) view.findViewById(R.id.newsong3);
                if (programnum < DataModelNew.mPayPrograms.length) {  //循环加载 program中所有的值
                    view1.setdata(DataModelNew.mPayPrograms, programnum, this);//为每个歌曲控件添加值  program控件参数 当前序号 this
                } else {
                    view1.setVisibility(View.GONE); //视图越界时 设置control为 不显现
                }
                if (programnum + 1 < DataModelNew.mPayPrograms.length) {
                    view2.setdata(DataModelNew.mPayPrograms, programnum + 1, this);
                } else {
                    view2.setVisibility(View.GONE);//视图越界时 设置control为 不显现
                }
                if (programnum + 2 < DataModelNew.mPayPrograms.length) {
                    view3.setdata(DataModelNew.mPayPrograms, programnum + 2, this);
                } else {
                    view3.setVisibility(View.GONE);
                }
                programnum = programnum + 3;
            }
            mAdpater.notifyDataSetChanged(); //viewpager适配器数据更新
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The slide animation starts only on the first ACTION_DOWN of a press (repeat count 0), so
        // holding the key does not restart it. The click sound plays on every ACTION_DOWN,
        // including repeats, and the event still goes to super for normal key handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && is_move_left) {
            EncapsulationAnimator.setAnimatorRight(newsong_ani1, newsong_ani2, screenWidth);//添加左动点击动画
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && is_move_right) {
            EncapsulationAnimator.setAnimatorLeft(newsong_ani1, newsong_ani2);//添加右动点击动画
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            SoundEffect.getInstance(getApplicationContext()).play(R.raw.se_click);//点击音效
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Loads of locked programs need no handling on this screen.
     */
    @Override
    public void setloadLockProgramsListener() {

    }

    @Override
    public void setloadPayProgramsListener() {
        xingxingshuaxin(); //加载 程序回调后刷新星星数目
    }

    private void initPrograms() { //加载程序 回调
        // starnum arrives as a String extra. Integer.parseInt throws if the extra is missing or is
        // not a number, so the caller must put a numeric string under "starnum". It is reread on
        // every reload, so it stays the value the activity was started with.
        starnum = Integer.parseInt(getIntent().getStringExtra("starnum"));
        InitData.loadPayProgramsNew(mHttpClient, this);
    }

    //刷新星星数目
    private void xingxingshuaxin() {
        OttHttpClient ottHttpClient = new OttHttpClient(this);  //获得用户信息
        OttUserDataBuilder ottUserDataBuilder = new OttUserDataBuilder(Product.stb);
        // Page building waits for this request. On success the label is updated and the pages are
        // built or refilled; on failure pages are built only if none exist yet.
        ottHttpClient.enqueue(ottUserDataBuilder.create(), new DefaultResponse.OnResponseListener() {
            @Override
            public void onResponse(DefaultResponse defaultResponse) {
                OttResponse ottResponse = (OttResponse) defaultResponse;
                OttUserDataResult ottUserDataResult = (OttUserDataResult) ottResponse.result();
                int n = ottUserDataResult.ratingTotal();
                newsongtext.setText(n + "/" + starnum * 3);
                // An empty container means this is the first load, so pages are created; otherwise
                // the existing pages are refilled in place.
                if (viewContainter.size() != 0) {
                    initDataRefresh();//更新歌曲信息
                } else {
                    initData();
                }
            }

            @Override
            public void onFailure(DefaultRequest request, NetworkException e) {
                // The songs are already loaded: without the star count they show with the stars
                // known so far.
                Toast.makeText(NewsongActivity.this, "获取星星失败，请检查网络", Toast.LENGTH_SHORT).show();
                if (viewContainter.size() == 0) {
                    initData();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A reload runs only for a player result with RESULT_OK where star-update or pay-update is
        // true. The extras are read only in that case.
        if (requestCode == REQUEST_CODE_PLAYER && resultCode == RESULT_OK) {
            boolean update = data.getBooleanExtra("star-update", false);
            update = update || data.getBooleanExtra("pay-update", false);
            if (update) {
                initPrograms();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Background music stops whenever this screen is no longer visible, through
        // ResourceLoader.getInstance.
        ResourceLoader.getInstance(this).stopBackgroundMusic();//关闭背景音乐
    }

    private class ViewPagerAdapter extends PagerAdapter {//ViewPager适配器
        @Override
        public int getCount() {
            // Each time the pager asks for the count, for example after notifyDataSetChanged, the
            // indicator's dot count is set to match the number of pages.
            mCursorIndicator.setCount(viewContainter.size());

            return viewContainter.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Pages stay in viewContainter and are only detached here, so a page that comes back
            // into range is re-added with its existing contents.
            container.removeView(viewContainter.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewContainter.get(position));

            return viewContainter.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default POSITION_UNCHANGED makes notifyDataSetChanged keep the existing page
            // views; initDataRefresh changes their contents directly instead.
            return super.getItemPosition(object);
        }
    }

}
