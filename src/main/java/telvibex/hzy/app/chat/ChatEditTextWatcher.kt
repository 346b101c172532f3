package telvibex.hzy.app.chat

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import kotlinx.android.synthetic.main.chat_activity_chat.*

import telvibex.hzy.app.sort.SelectPersonListActivity

/**
 * Watches the chat's text input. With text the send button comes in (ChatActivity.isShowFasongText,
 * widening to the width its layout gives it); emptied, it goes and "+" is back. In a group chat a typed
 * "@" opens the group's members to pick whom to mention (SelectPersonListActivity, answered with
 * SelectListEvent type 2).
 */
class ChatEditTextWatcher(private val activity: ChatActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (activity.isGroup && s != null && count == 1 && s[start] == '@') {
            SelectPersonListActivity.newInstance(activity, SelectPersonListActivity.SELECT_TYPE_ATE, activity.conversationId)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        if (s.isNullOrEmpty()) {
            activity.fasong_sixin.visibility = View.GONE
            activity.add_img.alpha = 1f
            return
        }
        if (activity.widthText == 0) activity.widthText = activity.fasong_sixin.layoutParams.width
        activity.isShowFasongText()
    }
}
