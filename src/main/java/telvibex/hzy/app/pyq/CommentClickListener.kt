package telvibex.hzy.app.pyq

import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import telvibex.hzy.app.R
import telvibex.hzy.app.pyq.comment.PinglunDialogFragment

class CommentClickListener(private val activity: PyqInfoActivity, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        // The action layout is hidden before the dialog opens.
        activity.hideActionLayout(activity.findViewById<LinearLayout>(R.id.action_layout), info)

        // The saved draft in activity.content is passed in, and the one-argument callback writes
        // it back, so unsent text survives reopening.
        val fragment = PinglunDialogFragment.newInstance(0, info.id, 0, activity.content, "这一刻的想法...", true)
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(content: String) {
                activity.content = content
            }

            // Only this callback sends the comment; ateId and objectType are ignored.
            override fun onConfirmClick(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {
                activity.requestAddComment(objectId, replyId, content)
            }
        }
        fragment.show(activity.supportFragmentManager, PinglunDialogFragment::class.java.name)
    }
}
