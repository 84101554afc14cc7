/*
 * Builds one baby-album tile from the gallery_item_photo_view layout: a photo, an optional video
 * marker, a frame image, a round avatar and a username. Callers fill it by chaining the setters,
 * each of which returns this. WFrameLayout's onResume and onPause drive a scale-up with a frame
 * fade-out, and its reverse.
 */
package com.velrerel.wanba.ott.babyspace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velrerel.kit.widget.WFrameLayout;
import com.velrerel.kit.widget.WImageView;
import com.velrerel.wanba.ott.R;

import de.hdodenhof.circleimageview.CircleImageView;

// 控件说明:宝宝相册项
public class GalleryItemPhotoView extends WFrameLayout {
    private ViewGroup mFrameView = null;
    private WImageView mImgPhoto = null;
    private CircleImageView mImgAvatar = null;
    private TextView mTxvUsername = null;
    private ImageView mImgFrame = null;
    private ImageView mImgVideoFlag = null;

    public GalleryItemPhotoView(Context context) {
        super(context);
        init(context);
    }

    public GalleryItemPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GalleryItemPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here. Inflating with attachToRoot true makes this view the
     * layout's parent, so the findViewById lookups below search the inflated children. Each cast
     * assumes the id in the layout holds that widget type.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.gallery_item_photo_view, this, true);

        mFrameView = (ViewGroup) findViewById(R.id.baby_gallery_item_frame);
        mImgPhoto = (WImageView) findViewById(R.id.baby_gallery_item_photo);
        mImgVideoFlag = (ImageView) findViewById(R.id.baby_gallery_item_video_flag);
        mImgFrame = (ImageView) findViewById(R.id.baby_gallery_item_frame_img);
        mImgAvatar = (CircleImageView) findViewById(R.id.baby_gallery_item_avatar);
        mTxvUsername = (TextView) findViewById(R.id.baby_gallery_item_username);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The ViewPropertyAnimator scales the whole tile by 1.2 around its pivot, which is the
        // centre by default, while the frame layer fades to fully transparent. onPause animates
        // both back to 1.0.
        animate().scaleX(1.2f).scaleY(1.2f).start();
        mFrameView.animate().alpha(0.0f).start();
    }

    @Override
    public void onPause() {
        super.onPause();

        animate().scaleX(1.0f).scaleY(1.0f).start();
        mFrameView.animate().alpha(1.0f).start();
    }

    // 加载图片
    public GalleryItemPhotoView loadPhoto(String path) {
        // Picasso loads asynchronously, so the photo appears after this returns. There is no
        // placeholder, so the view keeps its previous content until then.
        Picasso.with(getContext()).load(path).into(mImgPhoto);
        return this;
    }

    // 加载宝宝头像
    public GalleryItemPhotoView loadAvatar(String path) {
        // fit() waits until the avatar has a measured size and then scales the image down to it.
        // loadPhoto and setFrameImage load without resizing.
        Picasso.with(getContext()).load(path).fit().into(mImgAvatar);
        return this;
    }

    // 是否是视频
    public GalleryItemPhotoView isVideo(boolean video) {
        // GONE rather than INVISIBLE, so for photos the marker takes no layout space.
        if (video) {
            mImgVideoFlag.setVisibility(VISIBLE);
        } else {
            mImgVideoFlag.setVisibility(GONE);
        }

        return this;
    }

    // 设置边框图片
    public GalleryItemPhotoView setFrameImage(String path) {
        Picasso.with(getContext()).load(path).into(mImgFrame);
        return this;
    }

    // 设置宝宝用户名
    public GalleryItemPhotoView setUsername(String username) {
        mTxvUsername.setText(username);
        return this;
    }
}
