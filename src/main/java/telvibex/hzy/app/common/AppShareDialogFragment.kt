/*
 * Shows a bottom sheet whose share buttons send the stored page fields to shareContent and whose
 * action buttons report an action code with the post's ids. newInstance packs the ids, type and
 * flags into arguments, setShareHtml fills the page fields before the sheet is shown, and initView
 * reads the arguments and decides which actions are visible. Each button closes the sheet before
 * its share or callback runs.
 */
package telvibex.hzy.app.common

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.umeng.socialize.bean.SHARE_MEDIA

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.shareContent
import hzy.app.networklibrary.view.TextViewApp

import telvibex.hzy.app.R

/**
 * The share sheet of a post: shares the page set by setShareHtml to WeChat or QQ. For a post
 * (type TYPE_POST) it also offers the post's actions, answered as onConfirmClick(action, objectId,
 * userId): ACTION_COLLECT (收藏 / 取消收藏), ACTION_CARE (关注 the author, not on one's own post),
 * ACTION_DOWNLOAD (save the media) and ACTION_DELETE (only on one's own post).
 */
class AppShareDialogFragment : BaseDialogFragment() {

    /**
     * These stay empty until setShareHtml is called, so a share made without it sends empty
     * strings.
     */
    private var shareUrl = ""
    private var shareTitle = ""
    private var shareContent = ""
    private var shareImageUrl = ""

    /** The page the share buttons send: its address, title, description and thumbnail. */
    fun setShareHtml(url: String?, title: String?, content: String?, imageUrl: String?) {
        shareUrl = url ?: ""
        shareTitle = title ?: ""
        shareContent = content ?: ""
        shareImageUrl = imageUrl ?: ""
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_dialog_share

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val args = requireArguments()
        val objectId = args.getInt("objectId")
        val userId = args.getInt("userId")
        // The post is the user's own when the author id from the arguments equals the logged-in
        // user's id. That hides 关注 and shows delete.
        val isMine = userId == getUserId(mContext)
        mView.findViewById<TextViewApp>(R.id.share_weixin).setOnClickListener { share(SHARE_MEDIA.WEIXIN) }
        mView.findViewById<TextViewApp>(R.id.share_qq).setOnClickListener { share(SHARE_MEDIA.QQ) }
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener { dismiss() }

        // Only TYPE_POST shows the action row. The listeners below are still set on the hidden
        // buttons.
        mView.findViewById<LinearLayout>(R.id.action_layout).visibility =
            if (args.getInt("type") == TYPE_POST) View.VISIBLE else View.GONE
        val collectText = mView.findViewById<TextViewApp>(R.id.collect_text)
        // Only the value 1 counts as already collected or followed; any other number shows the
        // plain action.
        collectText.text = if (args.getInt("isCollect") == 1) "取消收藏" else "收藏"
        val careText = mView.findViewById<TextViewApp>(R.id.care_text)
        careText.text = if (args.getInt("isCare") == 1) "取消关注" else "关注"
        careText.visibility = if (isMine) View.GONE else View.VISIBLE
        val deleteText = mView.findViewById<TextViewApp>(R.id.delete_text)
        deleteText.visibility = if (isMine) View.VISIBLE else View.GONE
        // Each button maps to its action code, so one loop installs all four listeners. The codes
        // are 6, 60, 7 and 14; for example, a tap on delete reports onConfirmClick(14, objectId,
        // userId).
        val actions = mapOf(collectText to ACTION_COLLECT, careText to ACTION_CARE,
            mView.findViewById<TextViewApp>(R.id.download_text) to ACTION_DOWNLOAD, deleteText to ACTION_DELETE)
        for ((view, action) in actions) {
            view.setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener
                dismiss()
                mOnDismissListener?.onConfirmClick(action, objectId, userId)
            }
        }
    }

    private fun share(media: SHARE_MEDIA) {
        // A tap during the fast-click window is dropped without closing the sheet.
        if (AppUtil.isFastClick()) return
        dismiss()
        mContext.shareContent(media, shareUrl, shareTitle, shareContent, shareImageUrl)
    }

    override fun onStart() {
        super.onStart()
        setDialogHeight(0, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, R.style.AnimToUp)
    }

    companion object {
        /**
         * These are the action codes passed to the listener; the caller matches on these values.
         */
        const val TYPE_POST = 1
        const val ACTION_COLLECT = 6
        const val ACTION_DOWNLOAD = 7
        const val ACTION_DELETE = 14
        const val ACTION_CARE = 60

        /**
         * isCollect and isCare are 1 for true; any other value reads as false.
         */
        fun newInstance(type: Int, objectId: Int, userId: Int, isCollect: Int, isCare: Int): AppShareDialogFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putInt("objectId", objectId)
            bundle.putInt("userId", userId)
            bundle.putInt("isCollect", isCollect)
            bundle.putInt("isCare", isCare)
            // The values travel as arguments so that initView can read them through
            // requireArguments.
            return AppShareDialogFragment().apply { arguments = bundle }
        }
    }
}
