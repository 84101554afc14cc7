/*
 * A focusable tile for one program in an array. The constructors inflate newsong_view; setdata
 * loads the cover through ResourceLoader, shows the title and a 0–3 star rating, and wires focus
 * and click on newsongview3. Focus scales the newsonglayout container by 1.1, shows newsongview5,
 * starts the program's background music through the loader, and clears NewsongActivity's static
 * move flags at the first and last positions; blur reverses the scale and sets both flags back to
 * true. Click opens ShowBofangActivity for result.
 */
package com.velrerel.wanba.ott.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.activity.NewsongActivity;
import com.velrerel.wanba.ott.activity.ShowBofangActivity;
import com.velrerel.wanba.ott.api.ResourceLoader;
import com.velrerel.wanba.ott.data.Program;
import com.velrerel.wanba.ott.util.DataModelNew;
import com.velrerel.wanba.ott.util.EncapsulationAnimator;

public class NewsongView extends FrameLayout {
    private ImageView newsongview1;
    private RoundedImageView newsongview2;
    private ImageView newsongview3;
    private TextView newsongview4;
    private ImageView newsongview5;
    /**
     * Set only by the two-argument constructor; null otherwise.
     */
    AttributeSet attrs;
    FrameLayout view;
    private ImageView newsongxing1;
    private ImageView newsongxing2;
    private ImageView newsongxing3;

    /**
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout, so
     * findViewById on this view finds them.
     */
    public NewsongView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        this.attrs=attrs;
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.newsong_view, this, true);
        newsongview2=(RoundedImageView)findViewById(R.id.newsongview2);
        newsongview3=(ImageView)findViewById(R.id.newsongview3);
        newsongview4=(TextView)findViewById(R.id.newsongview4);
        newsongview5= (ImageView)findViewById(R.id.newsongview5);
        newsongxing1 = (ImageView)findViewById(R.id.newsongxing1);
        newsongxing2 = (ImageView)findViewById(R.id.newsongxing2);
        newsongxing3 = (ImageView)findViewById(R.id.newsongxing3);

        view = (FrameLayout) findViewById(R.id.newsonglayout);




    }
    Context context;

    public NewsongView(Context context) {
        super(context);
        this.context=context;
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.newsong_view, this, true);
        newsongview2=(RoundedImageView)findViewById(R.id.newsongview2);
        newsongview3=(ImageView)findViewById(R.id.newsongview3);
        newsongview4=(TextView)findViewById(R.id.newsongview4);
        newsongview5= (ImageView)findViewById(R.id.newsongview5);
        newsongxing1 = (ImageView)findViewById(R.id.newsongxing1);
        newsongxing2 = (ImageView)findViewById(R.id.newsongxing2);
        newsongxing3 = (ImageView)findViewById(R.id.newsongxing3);

        view = (FrameLayout) findViewById(R.id.newsonglayout);
    }


    /**
     * Request code passed to act.startActivityForResult; the result returns to that Activity under
     * 1001.
     */
    private static final int REQUEST_CODE_PLAYER = 1001;
    /**
     * Copied from the program's isCollect in setdata.
     */
    private boolean SHOUCANG = false;//收藏状态
    /**
     * Copied from the program's rating in setdata.
     */
    private int GESHU = 0;//评几个星。
    /**
     * Assigned in setdata before the listeners that use it are installed, so those listeners never
     * see it null.
     */
    private ResourceLoader loader = null;
    private Program programInfo = null;
    /**
     * position must be a valid index into programs. The listeners below capture programs,
     * position and act for later focus and click events.
     */
    public void setdata(final Program[] programs, final int position, final Activity act){
        programInfo = programs[position];
        loader = ResourceLoader.getInstance(context);
        loader.loadCoverNormalForeground(programInfo.token, newsongview2);
        SHOUCANG = programInfo.isCollect;
        GESHU = programInfo.rating;
        // A rating outside 0..3 matches no branch in xingxinggeshu and leaves the star images as
        // they were.
        xingxinggeshu(programInfo.rating);

        newsongview4.setText(programInfo.title);

        newsongview3.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    //缩放功能
                    EncapsulationAnimator.enlargeAnimator(view,1.1f);

                    newsongview5.setVisibility(VISIBLE);
                    // Background music is started on every focus gain; the blur branch here does
                    // not stop it.
                    loader.playBackgroundMusic(programInfo.token);
                    // A single-program array blocks both directions at once, because position 0 is
                    // also the last index.
                    if (position == 0)
                        NewsongActivity.is_move_left = false;
                    if (position == programs.length-1)
                        NewsongActivity.is_move_right = false;
                }
                else
                {
                    //缩放功能
                    EncapsulationAnimator.narrowAnimator(view,1.1f);
                    newsongview5.setVisibility(GONE);

                    // Both flags are static on NewsongActivity and shared by every tile, so they
                    // are reset as soon as this tile loses focus.
                    NewsongActivity.is_move_left = true;
                    NewsongActivity.is_move_right = true;
                }

            }
        });

        //点击时跳转至播放页面。

        newsongview3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras carry DataModelNew.getPayPrograms() rather than the programs array
                // given to setdata, with this tile's position as "current".
                Intent it = new Intent(context,ShowBofangActivity.class).putExtra("programs",DataModelNew.getPayPrograms()).putExtra("current",position);
                act.startActivityForResult(it, REQUEST_CODE_PLAYER);
            }
        });
    }

    //判断设置星的个数
    public void xingxinggeshu(int geshu)
    {
        // For a rating n from 0 to 3, the first n star images get the filled drawable and the rest
        // the empty one; for example, 2 fills newsongxing1 and newsongxing2 and leaves
        // newsongxing3 empty.
        if (geshu == 0)
        {
            newsongxing1.setImageResource(R.drawable.aanewsongnoxing);
            newsongxing2.setImageResource(R.drawable.aanewsongnoxing);
            newsongxing3.setImageResource(R.drawable.aanewsongnoxing);
        }
        if (geshu == 1)
        {
            newsongxing1.setImageResource(R.drawable.aanewsongxing);
            newsongxing2.setImageResource(R.drawable.aanewsongnoxing);
            newsongxing3.setImageResource(R.drawable.aanewsongnoxing);
        }
        if (geshu == 2)
        {
            newsongxing1.setImageResource(R.drawable.aanewsongxing);
            newsongxing2.setImageResource(R.drawable.aanewsongxing);
            newsongxing3.setImageResource(R.drawable.aanewsongnoxing);
        }
        if (geshu == 3)
        {
            newsongxing1.setImageResource(R.drawable.aanewsongxing);
            newsongxing2.setImageResource(R.drawable.aanewsongxing);
            newsongxing3.setImageResource(R.drawable.aanewsongxing);
        }
    }
}
