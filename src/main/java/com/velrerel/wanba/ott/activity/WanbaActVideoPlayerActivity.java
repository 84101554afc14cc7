/*
 * Plays the video named by the video-src extra with standard playback controls and closes itself
 * when the video ends. onCreate builds the address and sets it on the VideoView. onResume starts
 * playback, so it is called again each time the activity resumes.
 */
package com.velrerel.wanba.ott.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.util.Util;

public class WanbaActVideoPlayerActivity extends FragmentActivity {

    private VideoView mVdvActVideo = null;

    private String mVideoSrc = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wanba_act_video_player);

        mVdvActVideo = (VideoView) findViewById(R.id.act_video);

        mVdvActVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });

        // MediaController supplies the on-screen play, pause and seek controls.
        mVdvActVideo.setMediaController(new MediaController(this));

        mVideoSrc = getIntent().getStringExtra("video-src");
        // Same address scheme as VideoPlayerActivity: fixed host, then the path, then
        // Util.encryptUrl's result for that path.
        String url = "http://cdn.media.example" + mVideoSrc + Util.encryptUrl(mVideoSrc);
        mVdvActVideo.setVideoPath(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVdvActVideo.start();
    }

}
