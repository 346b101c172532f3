/*
 * Handles MyVodPlayer state callbacks for one feed item, looking up the views it needs from
 * rootView. It resizes a spacer view according to the bottom layout's state. It pauses the video
 * when the seek bar moves while the fragment is not visible to the user or the activity is not in
 * the foreground. It starts or cancels the musical-note animation as the playback state changes.
 */
package telvibex.hzy.app.video

import android.view.View
import android.widget.SeekBar
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.vodlibrary.CustomMedia.MyVodPlayer
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout
import telvibex.hzy.app.R

class VideoPlayVodStateListener(
    private val rootView: View,
    private val adapter: MainVideoAdapter,
    private val info: DataInfoBean
) :
    MyVodPlayer.VodStateListener {
    override fun onProgress(progress: Int, position: Long, duration: Long) {
        super.onProgress(progress, position, duration)

    }

    override fun bottomLayoutState(state: Int) {
        // State 0 makes the spacer 50dp tall and any other state makes it 16dp. A width of -1
        // equals ViewGroup.LayoutParams.MATCH_PARENT.
        if (state == 0) {
            val view = rootView.findViewById<View>(R.id.view_temp_vod)
            viewSetLayoutParamsWh(view, -1, StringUtil.dp2px(50f))
        } else {
            val view = rootView.findViewById<View>(R.id.view_temp_vod)
            viewSetLayoutParamsWh(view, -1, StringUtil.dp2px(16f))
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        super.onProgressChanged(seekBar, progress, fromUser)
        // The check runs on every seek bar change, so playback that goes on after the screen is
        // hidden is paused at the next change.
        if (adapter.fragment.isUserVisible && AppManager.isForeground(
                adapter.fragment.mContext,
                adapter.fragment.mContext.javaClass.name
            )
        ) {
        } else {
            adapter.fragment.pauseVideo()
        }
    }

    override fun onVodState(i: Int) {
        super.onVodState(i)
        // Only state 3 starts the animation, and every other value cancels it.
        if (i == 3) {
            rootView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).start()
        } else {
            rootView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).cancel()
        }
    }
}
