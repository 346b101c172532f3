/*
 * Shows a copy menu when the post text is long-pressed. It places MessageMoreDialogFragment near
 * the top-left of content_text. When the user picks action type 1, it copies that text through
 * AppUtil.copy.
 */
package telvibex.hzy.app.main

import android.view.View

import hzy.app.chatlibrary.chat.MessageMoreDialogFragment
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.expandtextview.ExpandTextView

import telvibex.hzy.app.R

/**
 * describe：显示拷贝和解析框
 *
 */
internal class MoreLongClickListener(
    private val view: View,
    private val owner: PyqListMainAdapter,
    private val info: DataInfoBean
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        val location = IntArray(2)
        view.findViewById<ExpandTextView>(R.id.content_text).getLocationOnScreen(location)
        // Screen coordinates include the status bar, so its height is subtracted from y, and both
        // axes are shifted by dp16. For example, a view at (40, 300) with a 60 px bar and a dp16
        // of 48 gives (88, 288).
        val x = location[0] + owner.dp16
        val y = location[1] - AppUtil.getStatusBarReal(owner.fragment.mContext) + owner.dp16
        //显示拷贝和解析框
        val dialogFragment = MessageMoreDialogFragment.newInstance(x, y, null, true)
        dialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int) {
                // Only type 1 does anything; every other choice is ignored.
                when (type) {
                    1 -> {//复制
                        AppUtil.copy(
                            owner.fragment.mContext,
                            view.findViewById<ExpandTextView>(R.id.content_text).text.toString(),
                            "已复制"
                        )
                    }
                    else -> {
                    }
                }
            }
        }
        // This dialog goes to the activity's supportFragmentManager, unlike the tip dialog, which
        // uses the fragment's child manager.
        dialogFragment.show(
            owner.fragment.mContext.supportFragmentManager,
            MessageMoreDialogFragment::class.java.name
        )
        // Returning true consumes the long press, so no ordinary click follows it.
        return true
    }
}
