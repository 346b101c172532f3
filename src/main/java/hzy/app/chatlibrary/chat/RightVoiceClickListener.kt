/*
 * Plays or pauses a sent voice message when its bubble is tapped, sharing the adapter's
 * mediaManager and the mLastAnimViewRight marker in chatRecyclerData. Tapping the message that is
 * playing pauses it and clears the marker. Any other tap starts this message with the bubble's
 * frame animation and records that bubble, tagged with the file path, as the marker. Unlike the
 * left-side listener, marking the message listened here changes no unread tip.
 */
package hzy.app.chatlibrary.chat

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import com.hyphenate.chat.EMClient
import hzy.app.chatlibrary.R
import hzy.app.chatlibrary.record.FileUtils
import hzy.app.networklibrary.util.AppUtil

/*
* 右边的语音点击监听*/
class RightVoiceClickListener(
    private val container: View,
    private val parent: ChatRecyclerInitDataAdapter,
    private val info: MessageBean,
    private val position: Int,
    private val holder: RecyclerView.ViewHolder
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        parent.chatRecyclerData.stopPlay()
        //点语音消息播放

        val mediaManager = parent.mediaManager
        // Without a mediaManager, nothing past the stopPlay() call above happens.
        if (mediaManager != null) {
            if (mediaManager.isPlaying) {
                //正在播放
                mediaManager.pause()
                // When the animating view is this bubble and its tag is this message's file, the tap was on the playing message.
                // Clearing the marker and returning leaves it paused.
                if (container.findViewById<View>(R.id.voice_view_chat_right)
                    == parent.chatRecyclerData.mLastAnimViewRight
                    && parent.chatRecyclerData.mLastAnimViewRight?.tag == info.voicePath
                ) {
                    parent.chatRecyclerData.mLastAnimViewRight?.tag = null
                    parent.chatRecyclerData.mLastAnimViewRight = null
                    return
                }
            }

            // The remote path replaces voicePath in info itself, so the tag set below and the
            // toggle check on the next tap both see the remote path.
            if (!FileUtils.isFileExists(info.voicePath)) {
                info.voicePath = info.remoteVoicePath
            }

            // The cast on the next statement relies on anim_chat_voice_right being an animation
            // drawable.
            container.findViewById<View>(R.id.voice_view_chat_right)
                .setBackgroundResource(R.drawable.anim_chat_voice_right)
            (container.findViewById<View>(R.id.voice_view_chat_right).background as AnimationDrawable)
                .start()
            mediaManager.playSound(info.voicePath)
            //将动画所在的view赋值给mLastAnimViewRight，便于暂停播放声音时同时停止该view的播放动画
            parent.chatRecyclerData.mLastAnimViewRight =
                container.findViewById<View>(R.id.voice_view_chat_right)
            // The view alone can't identify the message, because rows are recycled, so the tag
            // records the file path it is playing.
            parent.chatRecyclerData.mLastAnimViewRight?.tag = info.voicePath

            //进行播放之后表示已听
            if (info.isReadedVoice() == 0) {
                info.setReadedVoice(1)
                //环信插件的语音读取,参数只能是消息主体

                val emMessage = info.emMessage
                if (emMessage != null) {
                    EMClient.getInstance().chatManager().setVoiceMessageListened(emMessage)
                }
            }
        }
    }
}
