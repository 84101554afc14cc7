package com.velrerel.wanba.ott.util;

import android.widget.ImageView;

/**
 * Plays frames on an ImageView once, from the moment it is made: frame i shows for durations[i]
 * ms.
 */
public class SceneAnimation {
    private final ImageView mView;
    private final int[] mFrames;
    private final int[] mDurations;

    public SceneAnimation(ImageView view, int[] frames, int[] durations) {
        mView = view;
        mFrames = frames;
        mDurations = durations;
        show(0);
    }

    private void show(final int index) {
        mView.setImageResource(mFrames[index]);
        if (index + 1 < mFrames.length) {
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    show(index + 1);
                }
            }, mDurations[index]);
        }
    }
}
