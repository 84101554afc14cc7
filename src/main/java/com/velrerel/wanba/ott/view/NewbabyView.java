/*
 * A focusable tile for one entry in a list of photo items. Both constructors inflate newbaby_view
 * into this layout and install a focus listener on the cover image that swaps the overlay views.
 * setdata then fills in the avatar, cover, username and like count, and replaces that listener
 * with one that also scales the container by 1.1 and writes NewBabyspace2Activity's static move
 * flags. It also adds a click handler that opens BabyPreviewActivity for result with the whole
 * item list and the tapped position.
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
import com.squareup.picasso.Picasso;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.activity.BabyPreviewActivity;
import com.velrerel.wanba.ott.activity.NewBabyspace2Activity;
import com.velrerel.wanba.ott.babyspace.item.PhotoItem;
import com.velrerel.wanba.ott.util.EncapsulationAnimator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class NewbabyView extends FrameLayout{
    private RoundedImageView newbabyview2;
    private ImageView newbabyview3;
    private TextView newbabyview4;
    private CircleImageView newbabyviewtouxiang;
    private TextView newbabyshuliang;
    private ImageView newbabyviewdianzan;
    private ImageView newbabyview5;
    /**
     * Set only by the two-argument constructor; it stays null when the one-argument constructor is
     * used.
     */
    AttributeSet attrs;
    /**
     * The newbabylayout container that the focus listener in setdata enlarges and shrinks.
     */
    FrameLayout view;
    private ImageView newbaby_bofang;

    /**
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
     * which is why findViewById on this view finds them.
     */
    public NewbabyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        this.attrs=attrs;
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.newbaby_view, this, true);
        newbabyview2=(RoundedImageView)findViewById(R.id.newbabyview2);
        newbabyview3=(ImageView)findViewById(R.id.newbabyview3);
        newbabyview4=(TextView)findViewById(R.id.newbabyview4);
        view = (FrameLayout) findViewById(R.id.newbabylayout);
        newbabyviewtouxiang=(CircleImageView)findViewById(R.id.newbabyviewtouxiang);
        newbabyshuliang=(TextView)findViewById(R.id.newbabyshuliang);
        newbabyviewdianzan=(ImageView)findViewById(R.id.newbabyviewdianzan);
        newbabyview5 = (ImageView) findViewById(R.id.newbabyview5);
        newbaby_bofang = (ImageView)findViewById(R.id.newbaby_bofang);


        // A view holds one focus-change listener at a time, so this one runs only until setdata
        // installs its replacement.
        newbabyview2.setOnFocusChangeListener(
                new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        if(hasFocus)
                        {
                            all_gone();
                        }
                        else
                        {
                            all_visible();
                        }

                    }
                });

    }

    /**
     * Set by both constructors; setdata's click handler uses it to build the preview Intent.
     */
    Context context;

    /**
     * Same setup as the two-argument constructor, but attrs stays null.
     */
    public NewbabyView(final Context context) {
        super(context);
        this.context = context;
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.newbaby_view, this, true);
        newbabyview2 = (RoundedImageView) findViewById(R.id.newbabyview2);
        newbabyview3 = (ImageView) findViewById(R.id.newbabyview3);
        newbabyview4 = (TextView) findViewById(R.id.newbabyview4);
        view = (FrameLayout) findViewById(R.id.newbabylayout);
        newbabyviewtouxiang = (CircleImageView) findViewById(R.id.newbabyviewtouxiang);
        newbabyshuliang = (TextView) findViewById(R.id.newbabyshuliang);
        newbabyviewdianzan = (ImageView) findViewById(R.id.newbabyviewdianzan);
        newbabyview5 = (ImageView) findViewById(R.id.newbabyview5);
        newbaby_bofang = (ImageView)findViewById(R.id.newbaby_bofang);

        newbabyview2.setOnFocusChangeListener(
                new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        if (hasFocus) {
                            all_gone();
                        } else {
                            all_visible();
                        }

                    }
                });
    }

        //隐藏的动画效果
    private void all_gone() {
        // The five overlay views are animated out through EncapsulationAnimator's disappear
        // animations.
        EncapsulationAnimator.disappearAnimation(newbabyview3);
        EncapsulationAnimator.disappearAnimation(newbabyview4);
        EncapsulationAnimator.disappearAnimation(newbabyviewtouxiang);
        EncapsulationAnimator.disappearAnimation(newbabyshuliang);
        EncapsulationAnimator.disappearAnimation(newbabyviewdianzan);
        // newbabyview5 is switched by visibility alone, with no animation, and is visible only
        // while the cover has focus.
        newbabyview5.setVisibility(VISIBLE);
    }
        //显示的动画效果
    private  void all_visible(){
        // The same five overlay views are brought back through EncapsulationAnimator's appear
        // animations.
        EncapsulationAnimator.appearAnimation(newbabyview3);
        EncapsulationAnimator.appearAnimation(newbabyview4);
        EncapsulationAnimator.appearAnimation(newbabyviewtouxiang);
        EncapsulationAnimator.appearAnimation(newbabyshuliang);
        EncapsulationAnimator.appearAnimation(newbabyviewdianzan);
        newbabyview5.setVisibility(GONE);
    }

    /**
     * Request code passed to act.startActivityForResult, so the result comes back to that
     * Activity's onActivityResult under 1001.
     */
    private static final int REQUEST_CODE_PLAYER = 1001;
    /**
     * num must be a valid index into items, and that item's mediaType must not be null,
     * or equals throws.
     */
    public void setdata(final int num, final ArrayList<PhotoItem> items, final Activity act, final boolean isBaobeiquan){
        // Picasso loads both images asynchronously; noFade skips the fade-in, and ceshi_tm is
        // shown if a load fails.
        Picasso.with(getContext()).load(items.get(num).avatarUrl).noFade().error(R.drawable.ceshi_tm).into(newbabyviewtouxiang);
        Picasso.with(getContext()).load(items.get(num).iconUrl).noFade().error(R.drawable.ceshi_tm).into(newbabyview2);

        newbabyview4.setText(items.get(num).username);
        // Concatenating with "" turns the like count into text; passing an int to setText would
        // instead be read as a string resource id.
        newbabyshuliang.setText(items.get(num).likeNumber + "");

        // This only ever makes newbaby_bofang visible; nothing here sets it back to hidden for an
        // "img" item.
        if (!items.get(num).mediaType.equals("img"))
            newbaby_bofang.setVisibility(VISIBLE);

        newbabyview2.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                            // With isBaobeiquan set, the preview opens only when the list holds
                            // more than 10 items, otherwise the click does nothing; both branches
                            // send the same position, preview-list and is-babyquan extras.
                            if(isBaobeiquan) {
                                if (items.size() > 10)
                                    act.startActivityForResult(
                                            new Intent(context, BabyPreviewActivity.class).putExtra("position", num).putParcelableArrayListExtra("preview-list", items).putExtra("is-babyquan", isBaobeiquan
                                            ), REQUEST_CODE_PLAYER
                                    );

                            } else {
                                act.startActivityForResult(
                                        new Intent(context, BabyPreviewActivity.class).putExtra("position", num).putParcelableArrayListExtra("preview-list", items).putExtra("is-babyquan", isBaobeiquan
                                        ), REQUEST_CODE_PLAYER
                                );
                            }
                        }
                });

       // Replaces the constructor's listener, so from here on focus also drives the scaling and
       // the static edge flags.
       newbabyview2.setOnFocusChangeListener(
                new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        if (hasFocus) {
                            all_gone();
                            //缩放功能
                            EncapsulationAnimator.enlargeAnimator(view, 1.1f);
                            // Right is blocked on the last item, and also when size % 10 is over 5
                            // on index size - size % 5 - 1. With 17 items: 17 % 10 = 7 > 5 and 17
                            // - 2 - 1 = 14, so index 14 and index 16 block right. With 13 items:
                            // 13 % 10 = 3, so only index 12 does.
                            int shangdu = items.size()%10;
                            if (num == items.size()-1)
                                NewBabyspace2Activity.is_move_right = false;
                            if (shangdu > 5 && num == items.size() - items.size()%5 - 1)
                                NewBabyspace2Activity.is_move_right = false;
                            // Left is blocked on index 0 and on index 5.
                            if (num == 0)
                                NewBabyspace2Activity.is_move_left = false;
                            if (num == 5)
                                NewBabyspace2Activity.is_move_left = false;
                        } else {
                            all_visible();
                            //缩放功能
                            EncapsulationAnimator.narrowAnimator(view, 1.1f);
                            // Losing focus resets both flags to true. The flags are static and
                            // shared by every tile, so a block lasts only while that item holds
                            // focus.
                            NewBabyspace2Activity.is_move_left = true;
                            NewBabyspace2Activity.is_move_right = true;


                        }

                    }
                });

    }
}
