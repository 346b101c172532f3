/*
 * Keeps one app-wide music player together with a playlist that is fetched from the server when
 * the instance is first built. mCurrentPos is a cursor into that list. getCurrentMusicInfo only
 * clamps it, while getNextMusicInfo and getLastMusicInfo move it and wrap around at both ends.
 * Playback resets the player, opens the track's proxied URL, prepares synchronously on a new
 * thread and then starts. Player callbacks are forwarded to a single MediaListener, and a finished
 * track moves the cursor on and plays the next one. After release() the public methods do nothing
 * or return 0/false until getInstance() builds a new player.
 */
package telvibex.hzy.app.music;

import android.media.AudioManager;
import android.media.MediaPlayer;

import hzy.app.networklibrary.basbean.DataInfoBean;
import hzy.app.networklibrary.base.App;
import hzy.app.networklibrary.base.BaseRequestUtil;
import hzy.app.networklibrary.base.BaseResponse;
import hzy.app.networklibrary.base.HttpObserverNoContext;
import hzy.app.networklibrary.util.LogUtil;
import hzy.app.networklibrary.util.image.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayManager {

    /**
     * Filled by requestMusicList only while empty; getMusicList hands out this same object, so
     * callers that change the returned list change the playlist.
     */
    private ArrayList<DataInfoBean> mListMusic = new ArrayList<>();
    /**
     * Index into mListMusic, kept within 0..size-1 by the helpers below whenever the list is
     * non-empty.
     */
    private int mCurrentPos = 0;//当前的播放音乐Id
    public ArrayList<DataInfoBean> getMusicList(){
        return mListMusic;
    }

    /**
     * Reads the index without moving it and resets it to 0 if the list has shrunk below it.
     * Returns -1 for an empty list.
     */
    private int getCurrentMusicPos() {
        if (mListMusic.size() > 0) {
            if (mCurrentPos < 0 || mCurrentPos > mListMusic.size() - 1) {
                mCurrentPos = 0;// 当歌曲ID往上越界的时候，重新回到第一首歌曲
            }
            return mCurrentPos;
        } else {
            return -1;
        }
    }
    /**
     * Steps forward with wrap-around: with 3 tracks, 2 becomes 3, which is past the end and resets
     * to 0.
     */
    private int nextMusicPos() {

        if (mListMusic.size() > 0) {
            mCurrentPos += 1;
            if (mCurrentPos < 0 || mCurrentPos > mListMusic.size() - 1) {
                mCurrentPos = 0;// 当歌曲ID往下越界时，重新跳到第0首
            }
            return mCurrentPos;
        } else {
            return -1;
        }
    }
    /**
     * Steps back with wrap-around: with 3 tracks, 0 becomes -1 and wraps to 2. If the list shrank
     * to 3 while the index was 5, the step gives 4, which resets to 0 instead.
     */
    private int lastMusicPos() {

        if (mListMusic.size() > 0) {

            mCurrentPos -= 1;
            if (mCurrentPos < 0 || mCurrentPos > mListMusic.size() - 1) {
                // Only -1 means a step back past the first track; any other out-of-range value
                // comes from a shrunken list.
                if (mCurrentPos == -1) {
                    mCurrentPos = mListMusic.size() - 1;// 当歌曲ID往上越界的时候，重新回到最末尾歌曲
                } else {
                    mCurrentPos = 0;
                }
            }
            return mCurrentPos;
        } else {
            return -1;
        }
    }
    public DataInfoBean getCurrentMusicInfo() {
        if (mListMusic.size() <= 0) {
            return null;
        } else {
            int currentPos = getCurrentMusicPos();
            if (currentPos < 0 || currentPos > mListMusic.size() - 1) {
                return null;
            } else {
                return mListMusic.get(currentPos);// 当前播放的ID
            }
        }
    }
    /**
     * Moves the cursor before reading, so each call advances one track; the completion callback
     * relies on this to choose what plays next.
     */
    public DataInfoBean getNextMusicInfo() {
        if (mListMusic.size() <= 0) {
            return null;
        } else {
            int currentPos = nextMusicPos();
            if (currentPos < 0 || currentPos > mListMusic.size() - 1) {
                return null;
            } else {
                return mListMusic.get(currentPos);// 当前播放的ID
            }
        }
    }
    public DataInfoBean getLastMusicInfo() {
        if (mListMusic.size() <= 0) {
            return null;
        } else {
            int currentPos = lastMusicPos();

            if (currentPos < 0 || currentPos > mListMusic.size() - 1) {
                return null;
            } else {
                return mListMusic.get(currentPos);// 当前播放的ID
            }
        }
    }

    /**
     * Receives the player's callbacks after each one has been logged; the manager holds one
     * listener at a time.
     */
    public interface MediaListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);

        void onCompletion(MediaPlayer mp);

        void onPrepared(MediaPlayer mp);

        void onError(MediaPlayer mp, int what, int extra);
    }

    /**
     * Becomes null after release(), and is replaced by getInstance() or after a failed prepare()
     * in playSound/playSoundLoop.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Set only after a successful start() and cleared only by release(), so pausing or an error
     * leaves it true.
     */
    private boolean isPlayed = false;


    /**
     * Callbacks belong to a MediaPlayer object, so this has to run again whenever mMediaPlayer is
     * replaced. With a null listener the callbacks still log, and completion still advances to the
     * next track.
     */
    public void setOnPlayListener(final MediaListener listener) {
        mMediaListener = listener;
        if (null == mMediaPlayer) {
            return;
        }

        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                LogUtil.INSTANCE.show("======percent=====" + percent, "mediaplayer");
                if (mMediaListener != null) {
                    mMediaListener.onBufferingUpdate(mp, percent);
                }
            }
        });
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtil.INSTANCE.show("onPrepared", "音乐播放");
                if (mMediaListener != null) {
                    mMediaListener.onPrepared(mp);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.INSTANCE.show("onError  what:" + what +
                        "  extra:" + extra, "音乐播放");

                //播放错误后的操作
                mMediaPlayer.reset();

                // Returning true below marks the error as handled, so MediaPlayer does not also
                // call onCompletion; the reset() above returns the player to idle for the next
                // setDataSource.
                if (mMediaListener != null) {
                    mMediaListener.onError(mp, what, extra);
                }
                return true;
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtil.INSTANCE.show("onCompletion", "音乐播放");
                // The cursor advances before the listener runs, so a listener reading
                // getCurrentMusicInfo already sees the track about to start.
                DataInfoBean nextMusic = getNextMusicInfo();

                if (mMediaListener != null) {
                    mMediaListener.onCompletion(mp);
                }
                //播放下一首
                if (nextMusic != null) {

                    playSoundLoop(nextMusic.getUrl());
                }
            }
        });

    }

    private MusicPlayManager() {
        // The player's callbacks are attached from the start, so a track ends into the next one
        // whichever screen started it.
        setOnPlayListener(null);
        // The playlist stays empty until the response arrives. If the request fails it stays
        // empty, and the get*MusicInfo methods return null.
        requestMusicList();
    }

    /**
     * Holder idiom: the JVM builds the instance once, on first access from getInstance, and class
     * initialization makes that thread-safe.
     */
    private static class MusicPlayManagerInnerInstance {
        private static final MusicPlayManager instance = new MusicPlayManager();
    }

    public static MusicPlayManager getInstance() {

        MusicPlayManager manager = MusicPlayManagerInnerInstance.instance;
        // Replaces a player cleared by release(), with the callbacks attached to it again.
        if (null == manager.mMediaPlayer) {
            manager.mMediaPlayer = new MediaPlayer();
            manager.setOnPlayListener(manager.mMediaListener);
        }

        return manager;
    }

    /**
     * Kept across player replacements so that setOnPlayListener can attach it again to a new
     * player.
     */
    private MediaListener mMediaListener;


    /**
     * The work runs on a new thread because prepare() blocks until the source is ready, which for
     * a network URL can take long.
     */
    public void playSound(final String filePath) {
        if (null == mMediaPlayer) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    mMediaPlayer.reset();
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    // The player opens the address returned by the app's proxy helper rather than
                    // filePath itself.
                    String path = ImageUtil.INSTANCE.getProxyUrlObject(App.Companion.instance(), filePath);
                    LogUtil.INSTANCE.show("path: " + path, "音乐播放");
                    mMediaPlayer.setDataSource(path);

                    try {

                        mMediaPlayer.prepare();
                    } catch (Exception e) {

                        e.printStackTrace();
                        LogUtil.INSTANCE.show("prepare 异常: " + e, "音乐播放");

                        // On a failed prepare the player is rebuilt and tried once more. A second
                        // failure goes to the outer catch, where the listener is told and isPlayed
                        // is unchanged.
                        MediaPlayer failedPlayer = mMediaPlayer;
                        // Callbacks stay with the released object, so the fresh player gets them
                        // again through setOnPlayListener below.
                        mMediaPlayer = new MediaPlayer();
                        failedPlayer.release();

                        setOnPlayListener(mMediaListener);

                        mMediaPlayer.reset();
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                        mMediaPlayer.setDataSource(path);

                        mMediaPlayer.prepare();
                    }

                    mMediaPlayer.start();
                    isPlayed = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A track that can't be set or prepared reaches the listener as the player's own errors do.
                    if (mMediaListener != null) {
                        mMediaListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                }

            }
        }).start();

    }

    /**
     * Performs the same steps as playSound; the completion callback uses this method to start the
     * next track.
     */
    public void playSoundLoop(final String filePath) {
        if (null == mMediaPlayer) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    mMediaPlayer.reset();
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    String path = ImageUtil.INSTANCE.getProxyUrlObject(App.Companion.instance(), filePath);
                    LogUtil.INSTANCE.show("path: " + path, "音乐播放");
                    mMediaPlayer.setDataSource(path);

                    try {

                        mMediaPlayer.prepare();
                    } catch (Exception e) {

                        e.printStackTrace();
                        LogUtil.INSTANCE.show("prepare 异常: " + e, "音乐播放");

                        MediaPlayer failedPlayer = mMediaPlayer;
                        mMediaPlayer = new MediaPlayer();
                        failedPlayer.release();

                        setOnPlayListener(mMediaListener);

                        mMediaPlayer.reset();
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                        mMediaPlayer.setDataSource(path);

                        mMediaPlayer.prepare();
                    }

                    mMediaPlayer.start();
                    isPlayed = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A track that can't be set or prepared reaches the listener as the player's own errors do.
                    if (mMediaListener != null) {
                        mMediaListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                }

            }
        }).start();

    }

    /**
     * This method and the player-facing ones after it return early, or give 0/false, while
     * mMediaPlayer is null after release().
     */
    public void seekTo(int msec) {
        if (null == mMediaPlayer) {
            return;
        }
        mMediaPlayer.seekTo(msec);
    }

    public boolean isPlaying() {
        if (null == mMediaPlayer) {
            return false;
        }
        return mMediaPlayer.isPlaying();
    }

    public void pause() {
        if (null == mMediaPlayer) {
            return;
        }
        // Pausing only while playing, and resuming below only while not playing, makes repeated
        // calls do nothing.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }


    public boolean isPlayed() {
        return isPlayed;
    }

    public void resume() {
        if (null == mMediaPlayer) {
            return;
        }
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    public int getDuration() {
        if (null == mMediaPlayer) {
            return 0;
        }
        return mMediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        if (null == mMediaPlayer) {
            return 0;
        }
        return mMediaPlayer.getCurrentPosition();
    }

    /**
     * Leaves the manager without a player until the next getInstance call builds one; isPlayed
     * returns to false.
     */
    public void release() {
        if (null == mMediaPlayer) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        mMediaPlayer.release();
        mMediaPlayer = null;
        isPlayed = false;
    }


    /**
     * 请求音乐数据
     */
    private void requestMusicList() {
        // Called only from the constructor, so the list is requested once per instance and a
        // failed request is not retried here.
        BaseRequestUtil.INSTANCE.requestApiList(BaseRequestUtil.INSTANCE.getHttpApi().kindListMusic(1, 0, null),
                new HttpObserverNoContext<List<DataInfoBean>>() {
                    @Override
                    public void next(int code, BaseResponse<List<DataInfoBean>> t) {
                        // A list a screen filled in the meantime is kept.
                        if (t.getData() != null && mListMusic.isEmpty()) {
                            mListMusic.addAll(t.getData());
                        }
                    }

                    @Override
                    public void error(int code, String errorInfo) {
                        LogUtil.INSTANCE.show("requestMusicList: " + errorInfo, "音乐播放");
                    }
                });
    }
}
