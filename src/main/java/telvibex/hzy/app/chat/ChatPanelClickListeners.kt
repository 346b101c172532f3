package telvibex.hzy.app.chat

import android.view.View

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil

import kotlinx.android.synthetic.main.chat_activity_chat.*

/**
 * The chat input's panel buttons. The panel (flAction, the EmojiFragment) stands in for the keyboard:
 * opening it shows it at the keyboard's height and hides the keyboard; tapping the button of the page
 * already open goes back to the keyboard (the panel keeps its place, invisible, until the keyboard is
 * up). The text input replaces the voice button whenever the panel opens.
 */
open class ChatPanelClickListener(internal val activity: ChatActivity, private val isMore: Boolean) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) return
        val button = if (isMore) activity.add_img else activity.jianpan_emoji_img
        if (button.isSelected && activity.flAction.visibility == View.VISIBLE) {
            button.isSelected = false
            activity.flAction.visibility = View.INVISIBLE
            EditTextUtil.showSoft(activity, activity.chat_edit)
            return
        }
        activity.yuyin_img.isSelected = false
        activity.isShowFasongText()
        activity.add_img.isSelected = isMore
        activity.jianpan_emoji_img.isSelected = !isMore
        activity.mFragment.showMore(isMore)
        activity.setHeightEmoji()
        activity.flAction.visibility = View.VISIBLE
        AppUtil.hideInput(activity)
    }
}

/** "+": the more page (pictures, camera, place, red packet, transfer). */
class AddImgClickListener(activity: ChatActivity) : ChatPanelClickListener(activity, true)

/** The emoji button: the emoji pages. */
class EmojiSwitchClickListener(activity: ChatActivity) : ChatPanelClickListener(activity, false)

/**
 * The voice button: switches the input to the hold-to-talk button (closing the keyboard and the
 * panel), and back to the text input with the keyboard.
 */
class VoiceSwitchClickListener(private val activity: ChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) return
        if (activity.yuyin_img.isSelected) {
            activity.yuyin_img.isSelected = false
            activity.isShowFasongText()
            EditTextUtil.showSoft(activity, activity.chat_edit)
            return
        }
        activity.yuyin_img.isSelected = true
        AppUtil.hideInput(activity)
        activity.flAction.visibility = View.GONE
        activity.jianpan_emoji_img.isSelected = false
        activity.add_img.isSelected = false
        activity.chat_edit.visibility = View.GONE
        activity.fasong_sixin.visibility = View.GONE
        activity.add_img.alpha = 1f
        activity.voice_text.visibility = View.VISIBLE
    }
}
