/*
 * Builds a focusable tile from the babydemo layout, which has two uses. setdata shows one
 * baby-space media item with its icon, the uploader's avatar, nickname, date and a marker for
 * non-image media, and on click hands the album's parallel lists to ChengzhangrijiNeirongActivity.
 * setdata2 instead shows only a background image, and its click launches an activity by action
 * string with an activity URL. Both constructors attach the same focus listener, which scales the
 * tile up and shows a focus image on gaining focus, and reverses both on losing it. Images load
 * asynchronously through Picasso, with the same drawable as placeholder and error image.
 */
package com.velrerel.wanba.ott.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.squareup.picasso.Picasso;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.activity.ChengzhangrijiNeirongActivity;
import com.velrerel.wanba.ott.api.ResourceLoader;
import com.velrerel.wanba.ott.api.impl.OttBabyUserListResult;
import com.velrerel.wanba.ott.util.Product;

import java.util.ArrayList;

public class BabyDemo extends RelativeLayout {
    /**
     * The focus listener uses only baby_demo_iv4, which is looked up just before it, so the
     * remaining lookups can come after it.
     */
    public BabyDemo(Context context) {
        super(context);
        this.context = context;
        loader = ResourceLoader.getInstance(context);
        LayoutInflater.from(context).inflate(R.layout.babydemo, this, true);
        baby_demo_iv4 = (ImageView) findViewById(R.id.baby_demo_iv4);
        baby_relayout = (RelativeLayout) findViewById(R.id.baby_relayout);
        baby_relayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean net) {
                if (net) {
                    image_fangda(view, true);
                    baby_demo_iv4.setVisibility(VISIBLE);
                } else {
                    image_fangda(view, false);
                    // INVISIBLE keeps the focus image's layout space, so the tile's layout stays
                    // the same between focused and unfocused.
                    baby_demo_iv4.setVisibility(INVISIBLE);
                }
            }
        });
        baby_bg = (ImageView) findViewById(R.id.baby_bg);
        baby_demo_iv1 = (ImageView) findViewById(R.id.baby_demo_iv1);
        baby_demo_iv2 = (ImageView) findViewById(R.id.baby_demo_iv2);
        baby_demo_iv3 = (ImageView) findViewById(R.id.baby_demo_iv3);
        baby_demo_tv1 = (TextView) findViewById(R.id.baby_demo_tv1);
        baby_demo_tv2 = (TextView) findViewById(R.id.baby_demo_tv2);
    }

    /**
     * Constructor used for XML inflation. It repeats the one-argument setup and also keeps attrs.
     */
    public BabyDemo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        loader = ResourceLoader.getInstance(context);
        LayoutInflater.from(context).inflate(R.layout.babydemo, this, true);
        baby_demo_iv4 = (ImageView) findViewById(R.id.baby_demo_iv4);
        baby_relayout = (RelativeLayout) findViewById(R.id.baby_relayout);
        baby_relayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean net) {
                if (net) {
                    image_fangda(view, true);
                    baby_demo_iv4.setVisibility(VISIBLE);
                } else {
                    image_fangda(view, false);
                    baby_demo_iv4.setVisibility(INVISIBLE);
                }
            }
        });
        baby_bg = (ImageView) findViewById(R.id.baby_bg);
        baby_demo_iv1 = (ImageView) findViewById(R.id.baby_demo_iv1);
        baby_demo_iv2 = (ImageView) findViewById(R.id.baby_demo_iv2);
        baby_demo_iv3 = (ImageView) findViewById(R.id.baby_demo_iv3);
        baby_demo_tv1 = (TextView) findViewById(R.id.baby_demo_tv1);
        baby_demo_tv2 = (TextView) findViewById(R.id.baby_demo_tv2);
    }

    private Context context;
    /**
     * The inner layout that takes focus and clicks. Unlike the other children, it is public.
     */
    public RelativeLayout baby_relayout;
    private ImageView baby_demo_iv1;
    private ImageView baby_demo_iv2;
    private ImageView baby_demo_iv3;
    private ImageView baby_demo_iv4;
    private ImageView baby_bg;
    private TextView baby_demo_tv1;
    private TextView baby_demo_tv2;
    private ResourceLoader loader = null;
    private ImageLoader mImageLoader;
    private AttributeSet attrs;

    /**
     * Works like the other tiles' front-then-scale helper, but with bar_scale_babydemo and
     * bar_scale_in_babydmo. setFillAfter(true) holds the last frame, so the tile stays enlarged
     * while focused.
     */
    public void image_fangda(View view, boolean net) {
        if (net) {
            view.getParent().bringChildToFront(view);
            Animation ani = AnimationUtils.loadAnimation(view.getContext(), R.anim.bar_scale_babydemo);
            ani.setFillAfter(true);
            view.startAnimation(ani);
        } else {
            Animation ani = AnimationUtils.loadAnimation(view.getContext(), R.anim.bar_scale_in_babydmo);
            ani.setFillAfter(true);
            view.startAnimation(ani);
        }
    }


    /**
     * This fills the tile from one media item. num and the parallel lists are not read here; they
     * are handed unchanged to ChengzhangrijiNeirongActivity on click.
     */
    public void setdata(final OttBabyUserListResult.BabySpaceMedia babySpaceMedia, final int num, final ArrayList<String> mediaSrcList, final ArrayList<String> mediaTypeList,
                        final ArrayList<String> iconSrcList, final ArrayList<String> userphoto, final ArrayList<String> username, final ArrayList<String> itemId,
                        final boolean is_like[], final int likeNum[], final int mediaId[], final ArrayList<String> datatime,final boolean[] is_share, final RequestQueue mQueue) {
        // iconSrc is loaded twice, into baby_demo_iv1 and into the focus image baby_demo_iv4, so
        // the focused state shows the same picture. noFade() skips Picasso's fade-in, so each
        // image appears at once when it arrives.
        Picasso.with(getContext())
                .load(babySpaceMedia.iconSrc)
                .noFade()
                .error(R.drawable.ceshi_tm)
                .placeholder(R.drawable.ceshi_tm)
                .into(baby_demo_iv1);
        Picasso.with(getContext())
                .load(babySpaceMedia.avatar)
                .noFade()
                .error(R.drawable.ceshi_tm)
                .placeholder(R.drawable.ceshi_tm)
                .into(baby_demo_iv3);
        Picasso.with(getContext())
                .load(babySpaceMedia.iconSrc)
                .noFade()
                .error(R.drawable.ceshi_tm)
                .placeholder(R.drawable.ceshi_tm)
                .into(baby_demo_iv4);
        baby_demo_tv1.setText(babySpaceMedia.nickname);
        baby_demo_tv2.setText(babySpaceMedia.date);
        // Any mediaType other than "img" shows the marker baby_demo_iv2. equals is called on
        // mediaType, so a null mediaType throws NullPointerException.
        if (!babySpaceMedia.mediaType.equals("img")) {
            baby_demo_iv2.setVisibility(VISIBLE);
        }
        // The listener captures the arguments, so the lists and arrays are read when the tile is
        // clicked. Changes made to the same objects after setdata therefore show up in the intent.
        baby_relayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ChengzhangrijiNeirongActivity.class);
                // The keys position and urls to urls11 are what ChengzhangrijiNeirongActivity reads.
                // The String lists go as Serializable extras, and the arrays go through their own
                // putExtra overloads.
                intent.putExtra("position", num);
                intent.putExtra("urls", mediaSrcList);
                intent.putExtra("urls2", mediaTypeList);
                intent.putExtra("urls3", iconSrcList);
                intent.putExtra("urls4", userphoto);
                intent.putExtra("urls5", username);
                intent.putExtra("urls6", itemId);
                intent.putExtra("urls7", is_like);
                intent.putExtra("urls8", likeNum);
                intent.putExtra("urls9", mediaId);
                intent.putExtra("urls10", datatime);
                intent.putExtra("urls11",is_share);
                context.startActivity(intent);
            }
        });
    }

    /**
     * baby_demo_iv3 and the focus image baby_demo_iv4 are left as they are here, and only baby_bg
     * gets an image.
     */
    public void setdata2(final String actUrl, final String imageUrl, final RequestQueue queue) {
        // This is the other use of the tile. The icon, marker and both texts are hidden, and only
        // imageUrl shows, as the background.
        baby_demo_iv1.setVisibility(GONE);
        baby_demo_iv2.setVisibility(GONE);
        baby_demo_tv1.setVisibility(GONE);
        baby_demo_tv2.setVisibility(GONE);
        // Uses the same placeholder and error drawable as setdata, so a failed load shows that
        // drawable instead of an empty background.
        Picasso.with(getContext())
                .load(imageUrl)
                .noFade()
                .error(R.drawable.ceshi_tm)
                .placeholder(R.drawable.ceshi_tm)
                .into(baby_bg);
        // If no installed activity handles the action, the click's startActivity throws
        // ActivityNotFoundException.
        baby_relayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is an implicit intent by action string. It carries Product.stb as stbid and
                // actUrl as act-url.
                context.startActivity(new Intent("com.velrerel.activity.intent.action.ACT_MAIN")
                        .putExtra("stbid", Product.stb)
                        .putExtra("act-url", actUrl));
            }
        });
    }
}
