/*
 * Opens the comment dialog for one list entry. On a tap it may expand the parent FaxianFragment,
 * logs the item's visible rect, and scrolls the list to line the item up with topHeight. It then
 * hides the entry's action layout and shows PinglunDialogFragment, seeded with the fragment's
 * saved draft. The dialog's listener writes unsent text back to fragment.content and passes
 * submitted text to requestAddComment.
 */
package telvibex.hzy.app.main

import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import org.jetbrains.anko.find
import telvibex.hzy.app.R
import telvibex.hzy.app.pyq.comment.PinglunDialogFragment

class CommentClickListener(
        private val itemView: View,
        private val item: PyqListMainAdapter,
        private val info: DataInfoBean
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) {
            return
        }

        // setExpand is called only when entryType is 2 and the parent fragment is a
        // FaxianFragment; any other parent is left as it is.
        if (item.fragment.entryType == 2) {
            val parentFragment = item.fragment.parentFragment
            if (parentFragment is FaxianFragment) {
                parentFragment.setExpand()
            }
        }

        val rect = Rect()
        // include is the boolean result of getLocalVisibleRect and is used only in the log below.
        val include = itemView.find<FrameLayout>(R.id.item_root_layout).getLocalVisibleRect(rect)
        LogUtil.show(
            "item_root_layout.getLocalVisibleRect(rect):$include" +
                    "\n===item_root_layout.bottom:${itemView.find<FrameLayout>(R.id.item_root_layout).bottom}====" +
                    "\nitem_root_layout.top:${itemView.find<FrameLayout>(R.id.item_root_layout).top}====" +
                    "\nitem_root_layout.bottom - topHeight:${itemView.find<FrameLayout>(R.id.item_root_layout).bottom - item.topHeight}" +
                    "===\n" +
                    "topHeight:${item.topHeight}",
            "getLocalVisibleRect"
        )

        // scroll the list so the item's bottom lines up with topHeight
        if (item.topHeight < itemView.find<FrameLayout>(R.id.item_root_layout).bottom) {
            // Example: if the item's bottom is 900 and topHeight is 600, the list scrolls by 300,
            // putting the bottom at 600. If the bottom is at or above topHeight, nothing scrolls,
            // so the distance is never negative.
            item.recyclerView.scrollBy(
                0,
                itemView.find<FrameLayout>(R.id.item_root_layout).bottom - item.topHeight
            )
        }

        item.fragment.hideActionLayout(itemView.find<LinearLayout>(R.id.action_layout), info)

        PinglunDialogFragment.newInstance(
            0, info.id, 0, item.fragment.content,
            "这一刻的想法...", isClearAlpha = true, isShowAlpha = false
        ).apply {
            mOnDismissListener = object : BaseDialogFragment.OnDismissListener {

                override fun onConfirmClick(content: String) {
                    // Storing the unsent text here means the next dialog opened from this fragment
                    // starts with it, because newInstance is given item.fragment.content.
                    item.fragment.content = content
                }

                override fun onConfirmClick(position: Int, index: Int, content: String, ateId: String, count: Int) {
                    // Only position, index and content reach requestAddComment; ateId and count
                    // are ignored here.
                    item.fragment.requestAddComment(position, index, content)
                }
            }
        }.show(
            item.fragment.childFragmentManager,
            PinglunDialogFragment::class.java.name
        )
    }
}
