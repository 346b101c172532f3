/*
 * Keeps one post's video row in step with its player. It resizes a spacer view when the player's
 * bottom bar state changes. It pauses playback if the progress bar moves while the fragment is
 * hidden or the app is in the background. It runs the musical-note animation only in player state
 * 3.
 */
package telvibex.hzy.app.pyq

import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.vodlibrary.CustomMedia.MyVodPlayer
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout
import telvibex.hzy.app.R

class VodPhotoMainVodStateListener(
    var thisWith:View,
    var adapter: VodPhotoMainAdapter,
    var info: DataInfoBean?
) : MyVodPlayer.VodStateListener{
    override fun bottomLayoutState(state: Int) {
        // State 0 gives the spacer a height of 50dp and any other state gives it 8dp, both at full
        // width.
        if(state==0){
            viewSetLayoutParamsWh(thisWith.findViewById<View>(R.id.view_temp_vod), FrameLayout.LayoutParams.MATCH_PARENT, StringUtil.dp2px(50f))
        }else{
            viewSetLayoutParamsWh(thisWith.findViewById<View>(R.id.view_temp_vod), FrameLayout.LayoutParams.MATCH_PARENT, StringUtil.dp2px(8f))
        }
    }


    /**
     *
     * 拖动进度监听
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        super.onProgressChanged(seekBar, progress, fromUser)
        // Progress is left alone only while the fragment is visible and its activity is in the
        // foreground. In any other case the video is paused, so playback that moves on while the
        // screen is out of view is stopped.
        if(adapter.fragment.isUserVisible &&
            AppManager.isForeground(adapter.fragment.mContext,adapter.fragment.mContext.javaClass.name)){

        }else{
            adapter.fragment.pauseVideo()
        }
    }


    override fun onVodState(state: Int) {
        super.onVodState(state)
        // Only state 3 starts the note animation; every other state cancels it.
        if (state == 3) {
            thisWith.findViewById<MusicalNoteLayout>(R.id.music_note_layout).start()
        } else {
            thisWith.findViewById<MusicalNoteLayout>(R.id.music_note_layout).cancel()
        }
    }
}
