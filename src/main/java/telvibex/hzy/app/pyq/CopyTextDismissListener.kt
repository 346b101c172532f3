/*
 * Handles the confirm callback of a dialog on the post detail page. Only type 1 acts: it copies
 * the text currently shown in content_text and shows the 已复制 notice.
 */
package telvibex.hzy.app.pyq

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.expandtextview.ExpandTextView
import telvibex.hzy.app.R

class CopyTextDismissListener(private val activity: PyqInfoActivity) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick(type: Int) {
        // Type 1 copies the post text to the clipboard
        if (type == 1) {
            AppUtil.copy(activity.mContext, activity.findViewById<ExpandTextView>(R.id.content_text).text.toString(), "已复制")
        }
    }
}
