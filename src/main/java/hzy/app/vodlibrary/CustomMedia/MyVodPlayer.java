package hzy.app.vodlibrary.CustomMedia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The player of the video pages. It tells its VodStateListener each state (older numbers: 3 playing, 5 paused),
 * whether its bottom bar is shown (bottomLayoutState: the bar's visibility, 0 shown), the progress and the progress
 * bar's changes. In a video page (setIsVideoPlay) a video starts over when it ends; in a list adapter
 * (setIsAdapter) a player whose view leaves the window while it plays is released. thumbImageView is the cover,
 * total the duration text, urlReal the video's own address.
 */
public class MyVodPlayer extends Jzvd {

    /** Hears a player; every method is optional. */
    public interface VodStateListener {
        default void onVodState(int state) {
        }

        default void bottomLayoutState(int state) {
        }

        default void onProgress(int progress, long position, long duration) {
        }

        default void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    }

    private VodStateListener vodStateListener;
    private String urlReal;
    private boolean isVideoPlay;
    private boolean isAdapter;

    public MyVodPlayer(Context context) {
        super(context);
    }

    public MyVodPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView getThumbImageView() {
        return posterImageView;
    }

    public TextView getTotal() {
        return totalTimeTextView;
    }

    public void setVodStateListener(VodStateListener vodStateListener) {
        this.vodStateListener = vodStateListener;
    }

    public String getUrlReal() {
        return urlReal;
    }

    public void setUrlReal(String urlReal) {
        this.urlReal = urlReal;
    }

    public void setIsVideoPlay(boolean isVideoPlay) {
        this.isVideoPlay = isVideoPlay;
    }

    public void setIsAdapter(boolean isAdapter) {
        this.isAdapter = isAdapter;
    }

    @Override
    public void setUp(String url, String title, int screen) {
        super.setUp(url, title, screen);
        jzDataSource.looping = isVideoPlay;
    }

    /** Shows the loading indicator at the bottom of the player, clear of the cover. */
    public void setLoadingGravity() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingProgressBar.getLayoutParams();
        params.removeRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        loadingProgressBar.setLayoutParams(params);
    }

    /** Hides the loading indicator, which stops its animation. */
    public void stopLoadingAnim() {
        loadingProgressBar.setVisibility(View.INVISIBLE);
    }

    private void stateChanged() {
        if (vodStateListener != null) vodStateListener.onVodState(getCurrentState());
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        stateChanged();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        stateChanged();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        stateChanged();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        stateChanged();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        stateChanged();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        stateChanged();
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int posterImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, posterImg, bottomPro, retryLayout);
        if (vodStateListener != null) vodStateListener.bottomLayoutState(bottomCon);
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (vodStateListener != null) vodStateListener.onProgress(progress, position, duration);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        if (vodStateListener != null) vodStateListener.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isAdapter && cn.jzvd.Jzvd.CURRENT_JZVD == this) releaseAllVideos();
    }
}
