/*
 * Shows four full-screen images in a TV view pager, one page per image, with a cursor indicator
 * and left and right arrow images that follow the selected page. The page-change listener moves
 * the indicator and hides whichever arrow points past either end. On the last page, the center,
 * Enter or right key opens HomepageActivity and closes this screen.
 */
package com.velrerel.wanba.ott.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.util.TVViewPager;
import com.velrerel.wanba.ott.view.CursorIndicator;

import java.util.ArrayList;

/**
 * 引导页
 */
public class YindaoyeActivity extends Activity {
    TVViewPager viewpager;
    private CursorIndicator mCursorIndicator;
    ImageView yindaoye_left;
    ImageView yindaoye_right;
    /**
     * The order of these views sets the page positions. Both the adapter and the arrow logic read
     * this list, so its size is the page count.
     */
    ArrayList<View> viewContainter = new ArrayList<View>();
    private ViewPagerAdapter mAdpater = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yindaoye);
        viewpager = (TVViewPager) findViewById(R.id.yindaoye_viewpager);

        mCursorIndicator = (CursorIndicator) findViewById(R.id.yindaoye_cursorindicator);
        yindaoye_left= (ImageView) findViewById(R.id.yindaoye_left);
        yindaoye_right= (ImageView) findViewById(R.id.yindaoye_right);
        // Each page is a plain ImageView that stretches its drawable (FIT_XY) to fill the pager.
        // The four blocks differ only in the drawable.
        ImageView iv1 = new ImageView(this);
        iv1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        iv1.setScaleType(ImageView.ScaleType.FIT_XY);
        iv1.setImageResource(R.drawable.yindao1);
        viewContainter.add(iv1);

        ImageView iv2 = new ImageView(this);
        iv2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        iv2.setScaleType(ImageView.ScaleType.FIT_XY);
        iv2.setImageResource(R.drawable.yindao2);
        viewContainter.add(iv2);

        ImageView iv3 = new ImageView(this);
        iv3.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        iv3.setScaleType(ImageView.ScaleType.FIT_XY);
        iv3.setImageResource(R.drawable.yindao3);
        viewContainter.add(iv3);

        ImageView iv4 = new ImageView(this);
        iv4.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        iv4.setScaleType(ImageView.ScaleType.FIT_XY);
        iv4.setImageResource(R.drawable.yindao4);
        viewContainter.add(iv4);

        // The adapter must be set after all four views are in the list, because getCount reads the
        // list size.
        mAdpater = new ViewPagerAdapter();
        viewpager.setAdapter(mAdpater);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCursorIndicator.setCurrent(position);
                // With four pages, position 3 hides the right arrow and position 0 hides the left
                // arrow, while positions 1 and 2 show both.
                if(position==viewContainter.size()-1) {
                    yindaoye_right.setVisibility(View.GONE);
                }else{
                    yindaoye_right.setVisibility(View.VISIBLE);
                }
                if(position==0){
                    yindaoye_left.setVisibility(View.GONE);
                }else{
                    yindaoye_left.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    /**
     * Either branch only acts when the current item is 3, which is the last page only while the
     * list holds four views. Every key, handled or not, still goes to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER||keyCode==KeyEvent.KEYCODE_ENTER){
            if(viewpager.getCurrentItem()==3) {
                Intent it = new Intent();
                it.setClass(YindaoyeActivity.this, HomepageActivity.class);
                startActivity(it);
                Toast.makeText(YindaoyeActivity.this, "正在进入···", Toast.LENGTH_SHORT).show();
                // Finishing after startActivity takes this screen off the back stack, so Back from
                // the homepage does not return here.
                finish();
            }
        }
        if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
            if(viewpager.getCurrentItem()==3) {
                Intent it = new Intent();
                it.setClass(YindaoyeActivity.this, HomepageActivity.class);
                startActivity(it);
                Toast.makeText(YindaoyeActivity.this, "正在进入···", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pages are never inflated or recycled here. The same View objects from viewContainter are
     * attached and detached as the pager needs them.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        //界面总数
        @Override
        public int getCount() {
            // Setting the indicator's count is a side effect of getCount, so the indicator gets
            // its size whenever the pager asks for the count.
            mCursorIndicator.setCount(viewContainter.size());
            return viewContainter.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //container其实就是viewpager，移除view
            container.removeView(viewContainter.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            //在container中添加view，实例化position位置的view
            container.addView(viewContainter.get(position));
            // The view itself is the page key, which is why isViewFromObject can compare by
            // identity.
            return viewContainter.get(position);
        }


        //判断对象是否是一个
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The PagerAdapter default reports POSITION_UNCHANGED, so notifyDataSetChanged keeps
            // existing pages where they are.
            return super.getItemPosition(object);
        }


    }
}
