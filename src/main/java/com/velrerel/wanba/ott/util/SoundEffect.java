/*
 * Plays short sound resources through one shared SoundPool on the music stream, and keeps a table
 * from each resource id to the sample id the pool returned for it. A first play of a resource
 * starts an asynchronous load, and the load-complete listener set up in the constructor plays the
 * sample once it is ready, or drops its entry if loading failed. A Preparer loads a list of
 * resources one after another ahead of time. While it runs, the shared preparing flag turns each
 * load completion into a silent play, and the next load is started from the completion callback.
 * release tears down the pool and clears the singleton.
 */
package com.velrerel.wanba.ott.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import java.util.LinkedList;

public class SoundEffect {
    private static SoundEffect sInstance = null;
    private SoundPool mSoundPool = null;
    private Context mContext = null;
    private boolean mPreparing = false;
    private AudioManager mAudioManager = null;
    /**
     * Maps a raw resource id to its SoundPool sample id; a value of 0 counts as absent because
     * play reads it with a default of 0.
     */
    private SparseIntArray mSoundResTable = null;
    private InnerOnPrepareListener mPreparedListener = null;

    private SoundEffect(Context context) {
        // At most two samples can sound at the same time, all on the music stream.
        mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Only samples still recorded in the table are played or removed here, but the
                // listener below is told about every completion.
                if (mSoundResTable.indexOfValue(sampleId) > -1) {
                    if (status == 0) {
                        if (!mPreparing) {
                            // Outside preparation a completed load came from play, so the sample
                            // sounds now; during preparation it is played at zero volume instead.
                            playInner(sampleId);
                        } else {
                            playMute(sampleId);
                        }
                    } else {
                        mSoundResTable.removeAt(mSoundResTable.indexOfValue(sampleId));
                    }
                }
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared(sampleId, status == 0);
                }
            }
        });
        mContext = context;
        mSoundResTable = new SparseIntArray();
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The first context passed is kept and used by every later call until release, and later
     * contexts are ignored.
     */
    public static SoundEffect getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SoundEffect(context);
        }
        return sInstance;
    }

    public void play(int effectResId) {
        // A resource already in the table is played at once; otherwise its load starts here, and
        // the load-complete listener also plays it when the load finishes.
        int soundId = mSoundResTable.get(effectResId, 0);
        if (soundId == 0) {
            soundId = mSoundPool.load(mContext, effectResId, 1);
            if (soundId != 0) {
                mSoundResTable.put(effectResId, soundId);
            }
        }

        if (soundId != 0) {
            playInner(soundId);
        }
    }

    private void playInner(int soundId) {
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curr = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Effects follow the music stream level, for example 6 of 15 gives 0.4 on both channels.
        float vol = (float) curr / max;
        mSoundPool.play(soundId, vol, vol, 1, 0, 1);
    }

    private void playMute(int soundId) {
        mSoundPool.play(soundId, 0, 0, 1, 0, 1);
    }

    public void release() {
        if (mSoundPool != null) {
            int n = mSoundResTable.size();
            if (n > 0) {
                for (int i = 0; i < n; i++) {
                    mSoundPool.unload(mSoundResTable.valueAt(i));
                }
                mSoundResTable.clear();
            }
            mSoundPool.release();
            mSoundPool = null;
        }
        mContext = null;
        // Clearing the singleton makes the next getInstance build a new pool.
        sInstance = null;
    }

    void setOnPreparedListener(InnerOnPrepareListener l) {
        mPreparedListener = l;
    }

    public Preparer preparer() {
        return new Preparer(this);
    }

    interface InnerOnPrepareListener {
        void onPrepared(int soundId, boolean success);
    }

    public interface OnPrepareListener {
        void onStart();

        void onFinish();
    }

    public static class Preparer implements InnerOnPrepareListener {
        private SoundEffect mSoundEffect = null;
        private LinkedList<Integer> mPreparingIds = new LinkedList<>();
        private OnPrepareListener mListener = null;

        Preparer(SoundEffect se) {
            mSoundEffect = se;
            // Creating a Preparer marks the effect as preparing and replaces any earlier listener.
            // The flag is cleared, and the listener removed, only when its queue drains.
            mSoundEffect.mPreparing = true;
            mSoundEffect.setOnPreparedListener(this);
        }

        /**
         * Each call replaces the queue. Only the first id is loaded here and the rest follow one
         * by one from onPrepared; with no ids nothing loads and onStart is not called.
         */
        public void prepare(int... resIds) {
            if (resIds != null && resIds.length > 0) {
                if (mListener != null) {
                    mListener.onStart();
                }
                mPreparingIds = new LinkedList<>();
                for (int id : resIds) {
                    mPreparingIds.add(id);
                }
                prepareInner(mPreparingIds.poll());
            }
        }

        private void prepareInner(int resId) {
            int id = mSoundEffect.mSoundPool.load(mSoundEffect.mContext, resId, 1);
            mSoundEffect.mSoundResTable.put(resId, id);
        }

        @Override
        public void onPrepared(int soundId, boolean success) {
            if (!success) {
                SparseIntArray table = mSoundEffect.mSoundResTable;
                int index = table.indexOfValue(soundId);
                if (index > -1) {
                    table.removeAt(index);
                }
            }
            // The next id is taken only after the previous load has completed, so the loads run in
            // the order the ids were given.
            if (!mPreparingIds.isEmpty()) {
                prepareInner(mPreparingIds.poll());
            } else {
                mSoundEffect.mPreparing = false;
                mSoundEffect.setOnPreparedListener(null);
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        }

        public void setOnPrepareListener(OnPrepareListener listener) {
            mListener = listener;
        }
    }
}
