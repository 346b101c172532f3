/*
 * Plays a shared music list through the MusicPlayManager singleton: initView wires the previous,
 * next and play/pause buttons and the seek bar to the manager. It then loads the track list from
 * the kindListMusic API, but only when the manager's musicList is still empty. A TimerUtil built
 * in initTimerMusicProgress polls the manager's position to move the bar and the elapsed-time
 * label. The timer starts either at once, when a track is already loaded, or from
 * MyMediaListener.onPrepared; it is cancelled on every track change and in onDestroy. Manager
 * callbacks reach the activity only through a WeakReference and skip all UI work once it is gone.
 */
package telvibex.hzy.app.music

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import java.lang.ref.WeakReference

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.util.isNoLoginToLogin

/**
 * 音乐信息
 */
class MusicInfoActivity : AppBaseActivity() {
    /**
     * Set from MusicPlayManager.getInstance() in initView; requestData treats a non-empty
     * musicList on it as already loaded and skips the network.
     */
    private var musicPlayManager: MusicPlayManager? = null
    /**
     * Created once in initTimerMusicProgress and then only started or cancelled through the two
     * helper methods below.
     */
    private var timerUtilMusicProgress: TimerUtil? = null
    /**
     * These two values are the first and second TimerUtil arguments in initTimerMusicProgress.
     */
    private val requestMusicProgressDelayDuration: Long = 300
    private val requestMusicProgressDuration: Long = 300
    /**
     * Handed to the base class as the container that showEmptyLoading and showEmptyNoDataView act
     * on.
     */
    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.music_activity_music_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("音乐")
        musicPlayManager = MusicPlayManager.getInstance()
        // The timer is cancelled before playSoundLoop so it stops drawing the old track's
        // position; onPrepared restarts it for the new track. yy_zt is the same drawable shown
        // while playing.
        findViewById<ImageView>(R.id.shangyishou_img).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            val musicInfo = musicPlayManager?.lastMusicInfo
            if (null != musicInfo) {
                cancelTimerMusicProgress()
                val textName = findViewById<TextViewApp>(R.id.music_name_text)
                textName.text = musicInfo.musicName
                musicPlayManager?.playSoundLoop(musicInfo.url)
                findViewById<ImageView>(R.id.bofang_zanting_img).setImageResource(R.drawable.yy_zt)
            } else {
                mContext.showToast("暂无音乐")
            }

        }
        // Same steps as the previous button, but the track comes from nextMusicInfo.
        findViewById<ImageView>(R.id.xiayishou_img).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            val musicInfo = musicPlayManager?.nextMusicInfo
            if (null != musicInfo) {
                cancelTimerMusicProgress()
                val textName = findViewById<TextViewApp>(R.id.music_name_text)
                textName.text = musicInfo.musicName
                musicPlayManager?.playSoundLoop(musicInfo.url)
                findViewById<ImageView>(R.id.bofang_zanting_img).setImageResource(R.drawable.yy_zt)
            } else {
                mContext.showToast("暂无音乐")
            }

        }
        // Playback may already be running when this screen opens, so the icon starts from the
        // manager's state: yy_zt while playing, yy_bf otherwise.
        findViewById<ImageView>(R.id.bofang_zanting_img)
            .setImageResource(
                if (musicPlayManager?.isPlaying == true) {
                    R.drawable.yy_zt
                } else {
                    R.drawable.yy_bf
                }
            )
        // Three cases: playing leads to pause; not playing but isPlayed leads to resume of the
        // same track; otherwise currentMusicInfo is started with playSoundLoop, or a toast is
        // shown when there is none.
        findViewById<ImageView>(R.id.bofang_zanting_img).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (musicPlayManager?.isPlaying == true) {
                musicPlayManager?.pause()
                findViewById<ImageView>(R.id.bofang_zanting_img).setImageResource(R.drawable.yy_bf)
            } else {
                if (musicPlayManager?.isPlayed == true) {
                    musicPlayManager?.resume()
                    findViewById<ImageView>(R.id.bofang_zanting_img).setImageResource(R.drawable.yy_zt)
                } else {
                    val musicInfo = musicPlayManager?.currentMusicInfo
                    if (null != musicInfo) {
                        val textName = findViewById<TextViewApp>(R.id.music_name_text)
                        textName.text = musicInfo.musicName
                        musicPlayManager?.playSoundLoop(musicInfo.url)
                        findViewById<ImageView>(R.id.bofang_zanting_img).setImageResource(R.drawable.yy_zt)
                    } else {
                        mContext.showToast("暂无音乐")
                    }
                }
            }
        }
        // The timer must exist before either startTimerMusicProgress call below or in onPrepared,
        // because start goes through a safe call and would silently do nothing.
        initTimerMusicProgress()
        // A positive duration means a track is already loaded, so the bar is filled now; otherwise
        // it stays INVISIBLE, keeping its space, until onPrepared. Example: position 65000 and
        // duration 180000 put the thumb at 65000 of 180000.
        if (musicPlayManager != null && musicPlayManager!!.duration > 0) {
            findViewById<LinearLayout>(R.id.seekbar_info_layout).visibility = View.VISIBLE
            LogUtil.show("musicPlayManager!!.currentPosition：${musicPlayManager!!.currentPosition}", "音乐播放")
            LogUtil.show("musicPlayManager!!.duration：${musicPlayManager!!.duration}", "音乐播放")
            findViewById<SeekBar>(R.id.music_seek_progress).progress =
                musicPlayManager!!.currentPosition
            findViewById<SeekBar>(R.id.music_seek_progress).max = musicPlayManager!!.duration
            // Integer division by 1000 gives whole seconds for the formatter, so 65999 becomes 65
            // and 180000 becomes 180.
            findViewById<TextViewApp>(R.id.current_time_text).text = FormatTimeUtil.formatTimeMinuteAndSecond(musicPlayManager!!.currentPosition / 1000)
            findViewById<TextViewApp>(R.id.total_time_text).text = FormatTimeUtil.formatTimeMinuteAndSecond(musicPlayManager!!.duration / 1000)
            startTimerMusicProgress()
        } else {
            findViewById<LinearLayout>(R.id.seekbar_info_layout).visibility = View.INVISIBLE
        }
        // Only releasing the thumb seeks; intermediate progress changes are ignored.
        findViewById<SeekBar>(R.id.music_seek_progress).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            //进度条改变中
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            //手指点击拖动进度条
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                LogUtil.show("onStartTrackingTouch", "音乐播放")
            }

            //手指离开拖动进度条
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                LogUtil.show("onStopTrackingTouch", "音乐播放")
                // The bar's max was set to the manager's duration, so its progress is already in
                // the same units seekTo receives.
                musicPlayManager?.seekTo(seekBar.progress)
            }
        })
        // The wrapper holds the activity weakly, so the manager keeping this listener does not
        // keep the screen alive.
        musicPlayManager?.setOnPlayListener(MyMediaListener(this))
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the periodic ticks, which would otherwise keep calling findViewById on this
        // finished activity.
        cancelTimerMusicProgress()
    }

    /**
     * Each UI-touching callback first reads the WeakReference and does nothing when the activity
     * has been collected.
     */
    private class MyMediaListener(infoActivity: MusicInfoActivity) :
        MusicPlayManager.MediaListener {
        private val weakReference: WeakReference<MusicInfoActivity>

        init {
            weakReference = WeakReference(infoActivity)
        }

        override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
            LogUtil.show("onBufferingUpdate percent：$percent", "音乐播放")
        }

        /**
         * Repeats initView's seek bar setup for the newly prepared track and restarts the timer
         * that the previous, next or play action had cancelled.
         */
        override fun onPrepared(mp: MediaPlayer?) {
            val activty = weakReference.get()
            if (activty != null && activty.musicPlayManager != null) {
                LogUtil.show("onPrepared musicPlayManager!!.currentPosition：${activty!!.musicPlayManager!!.currentPosition}", "音乐播放")
                LogUtil.show("onPrepared musicPlayManager!!.duration：${activty!!.musicPlayManager!!.duration}", "音乐播放")
                activty!!.findViewById<LinearLayout>(R.id.seekbar_info_layout).visibility = View.VISIBLE
                activty!!.findViewById<SeekBar>(R.id.music_seek_progress).progress =
                    (activty!!.musicPlayManager!!.currentPosition!!)
                activty!!.findViewById<SeekBar>(R.id.music_seek_progress).max = (activty!!.musicPlayManager!!.duration!!)
                activty!!.findViewById<TextViewApp>(R.id.current_time_text).text = FormatTimeUtil.formatTimeMinuteAndSecond(activty!!.musicPlayManager!!.currentPosition!! / 1000)
                activty!!.findViewById<TextViewApp>(R.id.total_time_text).text = FormatTimeUtil.formatTimeMinuteAndSecond(activty!!.musicPlayManager!!.duration!! / 1000)
                activty!!.startTimerMusicProgress()
            }

        }

        /**
         * Stops the ticks and shows the name of whatever currentMusicInfo the manager reports at
         * completion, with the yy_zt icon; it starts no playback itself.
         */
        override fun onCompletion(mp: MediaPlayer?) {
            LogUtil.show("onCompletion", "音乐播放")
            val activty = weakReference.get()
            if (activty != null) {
                val musicInfo = activty.musicPlayManager?.currentMusicInfo
                if (null != musicInfo) {
                    activty.cancelTimerMusicProgress()
                    val textName = activty.findViewById<TextViewApp>(R.id.music_name_text)
                    textName.text = musicInfo.musicName
                    activty.findViewById<ImageView>(R.id.bofang_zanting_img).setImageResource(R.drawable.yy_zt)
                } else {
                    activty.mContext.showToast("暂无音乐")
                }
            }
        }

        override fun onError(mp: MediaPlayer?, what: Int, extra: Int) {
            LogUtil.show("onError what $what extra $extra", "音乐播放")
        }

    }

    /**
     * First load shows the loading state before requesting; retry repeats the same two steps after
     * an error.
     */
    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * The network is used only when the manager has no tracks; otherwise nextInfoCommon ends the
     * loading state and the current track's name is shown from memory.
     */
    private fun requestData() {
        if (musicPlayManager?.musicList == null || musicPlayManager!!.musicList.isEmpty()) {
            BaseRequestUtil.requestApiList(
                BaseRequestUtil.httpApi.kindListMusic(
                    1,
                    0,
                ),
                mContext,
                this,
                object : HttpObserver<List<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<List<DataInfoBean>>) {
                        // Called before the list is checked, so the loading state ends whether or
                        // not data arrived.
                        BaseRequestUtil.nextInfoCommon(mContext, this@MusicInfoActivity, null)
                        var list = t.data as List<DataInfoBean>?
                        if (null != list && list.isNotEmpty()) {
                            initViewData(list)
                        } else {
                            showEmptyNoDataView("暂无音乐")
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@MusicInfoActivity, errorInfo, null)
                    }
                }
            )
        } else {
            BaseRequestUtil.nextInfoCommon(mContext, this, null)
            val musicInfo = musicPlayManager?.currentMusicInfo
            if (null != musicInfo) {
                val textName = findViewById<TextViewApp>(R.id.music_name_text)
                textName.text = musicInfo.musicName
            }
        }
    }

    /**
     * Clears and refills the manager's existing musicList instead of replacing it, so anything
     * holding that list sees the new tracks.
     */
    private fun initViewData(list: List<DataInfoBean>) {
        musicPlayManager?.apply {
            musicList.clear()
            musicList.addAll(list)
            val musicInfo = musicPlayManager?.currentMusicInfo
            if (null != musicInfo) {
                val textName = findViewById<TextViewApp>(R.id.music_name_text)
                textName.text = musicInfo.musicName
            }
            if (musicList.isEmpty()) {
                showEmptyNoDataView("暂无音乐")
            }
        }

    }

    private fun cancelTimerMusicProgress() {
        timerUtilMusicProgress?.cancel()
    }

    /** While a track plays, the bar and the elapsed time follow the player. */
    private fun initTimerMusicProgress() {
        // Each tick reads currentPosition afresh for both the bar and the label; the bar's max is
        // not touched here and keeps its last set value.
        timerUtilMusicProgress = TimerUtil(requestMusicProgressDelayDuration, requestMusicProgressDuration) {
            musicPlayManager?.let {
                findViewById<SeekBar>(R.id.music_seek_progress).progress = it.currentPosition
                findViewById<TextViewApp>(R.id.current_time_text).text = FormatTimeUtil.formatTimeMinuteAndSecond(it.currentPosition / 1000)
            }
        }
    }

    private fun startTimerMusicProgress() {
        timerUtilMusicProgress?.start()
    }

    companion object {
        /**
         * 跳转
         */
        fun newInstance(mContext: BaseActivity) {
            // Starts the screen only when isNoLoginToLogin returns true; otherwise it returns
            // without opening anything.
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            mContext.startActivity(
                Intent(
                    mContext,
                    MusicInfoActivity::class.java
                )
            )
        }
    }
}
