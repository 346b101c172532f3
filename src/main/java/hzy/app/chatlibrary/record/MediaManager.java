package hzy.app.chatlibrary.record;

import android.media.MediaPlayer;

import hzy.app.networklibrary.util.LogUtil;

/**
 * Plays the chat's voice clips, one at a time, with a MediaPlayer: a local file or a URL. A new clip
 * replaces the one playing; the completion listener hears when a clip has played to its end.
 */
public class MediaManager {

    private final MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer mPlayer;

    public MediaManager(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /** Plays the clip at filePath from its start. */
    public void playSound(String filePath) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.reset();
                    return false;
                }
            });
        } else {
            mPlayer.reset();
        }
        try {
            mPlayer.setOnCompletionListener(completionListener);
            mPlayer.setDataSource(filePath);
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            LogUtil.INSTANCE.show("=====playSound failed: " + filePath + "===" + e, "record");
            mPlayer.reset();
        }
    }

    public boolean isPlaying() {
        try {
            return mPlayer != null && mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void pause() {
        if (isPlaying()) mPlayer.pause();
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
