/*
 * Plays one video over an optional background image and tells the caller how playback ended.
 * onCreate turns the url extra into a full address, playback starts in onStart and stops in
 * onStop. Completion, or a back, left or right key, sets RESULT_OK with a key_code extra and
 * finishes.
 */
package com.velrerel.wanba.ott.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.velrerel.kit.widget.WFogView;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.util.Util;

public class VideoPlayerActivity extends FragmentActivity {

    private WFogView mFvBackground = null;

    private VideoView mVideoView = null;

    //视频播放地址
    private String mUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        mFvBackground = (WFogView) findViewById(R.id.player_background);
        mVideoView = (VideoView) findViewById(R.id.video_view);

        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");

        // The address is a fixed host, then the path, then whatever Util.encryptUrl returns for
        // that same path.
        mVideoView.setVideoPath("http://cdn.media.example" + mUrl + Util.encryptUrl(mUrl));
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Intent data = new Intent();
                // Completion reports KEYCODE_BACK, so the caller treats it exactly like the user
                // pressing back.
                data.putExtra("key_code", KeyEvent.KEYCODE_BACK);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        String bgUrl = intent.getStringExtra("background");
        // The background loads only when the extra is present and non-empty.
        if (!TextUtils.isEmpty(bgUrl)) {
            mFvBackground.load(bgUrl);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        mVideoView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Releases the player whenever the activity is no longer visible.
        mVideoView.stopPlayback();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                Intent data = new Intent();
                // The caller learns which of the three keys ended playback; any other key falls
                // through to default handling.
                data.putExtra("key_code", keyCode);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
