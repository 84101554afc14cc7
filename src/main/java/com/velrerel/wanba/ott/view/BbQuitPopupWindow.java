/*
 * Shows a full-screen popup asking whether to quit, with an optional cover image. Each way of
 * closing leads through PopupWindow's dismiss to a single OnDismissListener. That listener reports
 * mEvent to the caller's listener. The two buttons set mEvent before dismissing, and any other
 * dismiss reports the value mEvent already holds.
 */
package com.velrerel.wanba.ott.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.squareup.picasso.Picasso;
import com.velrerel.wanba.ott.R;

/**
 * The quit question of the main screen, over a recommended program's cover. Quit dismisses it
 * with EVENT_QUIT, play with EVENT_PLAY, BACK with EVENT_CANCEL.
 */
public class BbQuitPopupWindow extends PopupWindow {
    public static final int EVENT_CANCEL = 1;
    public static final int EVENT_QUIT = 2;
    public static final int EVENT_PLAY = 3;

    private final Activity mActivity;
    private final ImageView mImgCover;
    private OnBbQuitPopupWindowDismissListener mListener;
    /**
     * Starts as EVENT_CANCEL, so a dismiss not made through dismissWith reports cancel unless a
     * button has already set another event.
     */
    private int mEvent = EVENT_CANCEL;

    public BbQuitPopupWindow(Activity activity) {
        super(activity);
        mActivity = activity;
        setAnimationStyle(R.style.bb_popup_window_anim);
        // Focusable, so the popup takes the remote's keys, including BACK, away from the activity
        // beneath.
        setFocusable(true);
        // A background drawable is what lets a PopupWindow close on BACK and outside touches on
        // older platform versions. A transparent one keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Makes the popup fill the screen instead of wrapping its content.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View root = LayoutInflater.from(activity).inflate(R.layout.bb_quit_popup_window, null);
        mImgCover = (ImageView) root.findViewById(R.id.bb_quit_cover);
        root.findViewById(R.id.bb_quit_btn_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWith(EVENT_QUIT);
            }
        });
        root.findViewById(R.id.bb_quit_btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWith(EVENT_PLAY);
            }
        });
        setContentView(root);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mListener != null) {
                    mListener.onBbQuitPopupWindowDismiss(BbQuitPopupWindow.this, mEvent);
                }
            }
        });
    }

    /**
     * The event must be stored before dismiss(), because dismiss() runs the dismiss listener that
     * reads it.
     */
    private void dismissWith(int event) {
        mEvent = event;
        dismiss();
    }

    /**
     * Centred over the given view's window. The view only supplies the window token.
     */
    public void show(View root) {
        showAtLocation(root, Gravity.CENTER, 0, 0);
    }

    public void setOnBbQuitPopupWindowDismissListener(OnBbQuitPopupWindowDismissListener l) {
        mListener = l;
    }

    /** fileUri: a file:// address of the cover, or null when there is none. */
    public void loadRandomProgramCover(String fileUri) {
        if (fileUri != null) {
            // Picasso loads the file asynchronously into the cover view. A null address leaves
            // whatever image the layout gave it.
            Picasso.with(mActivity).load(Uri.parse(fileUri)).into(mImgCover);
        }
    }

    public interface OnBbQuitPopupWindowDismissListener {
        void onBbQuitPopupWindowDismiss(BbQuitPopupWindow window, int eventType);
    }
}
