package hzy.app.chatlibrary.chat

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hzy.app.chatlibrary.R
import hzy.app.networklibrary.base.BaseDialogFragment

/**
 * The long-press menu over a chat message or a text, at window position (x, y): "复制" (copy, when
 * isCopy), and for a chat message "收藏" (favourite) and "删除" (delete). The choice goes to
 * mOnDismissListener.onConfirmClick as TYPE_COPY, TYPE_COLLECT or TYPE_DELETE.
 */
class MessageMoreDialogFragment : BaseDialogFragment() {

    private var x = 0
    private var y = 0
    private var isCopy = true
    private var isMessage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            x = it.getInt("x")
            y = it.getInt("y")
            isCopy = it.getBoolean("isCopy")
            isMessage = it.getBoolean("isMessage")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun getLayoutId(): Int = R.layout.chat_fragment_dialog_message_more

    override fun getEmptyLayout(): View? = null

    override fun initView(mView: View) {
        dialog?.setCanceledOnTouchOutside(true)
        initItem(R.id.copy_text, isCopy, TYPE_COPY)
        initItem(R.id.collect_text, isMessage, TYPE_COLLECT)
        initItem(R.id.delete_text, isMessage, TYPE_DELETE)
    }

    private fun initItem(id: Int, isShow: Boolean, type: Int) {
        val view = mView.findViewById<View>(id)
        view.visibility = if (isShow) View.VISIBLE else View.GONE
        view.setOnClickListener {
            dismiss()
            mOnDismissListener?.onConfirmClick(type)
        }
    }

    override fun onStart() {
        super.onStart()
        setDialogHeight(0, Gravity.TOP or Gravity.START, ViewGroup.LayoutParams.WRAP_CONTENT, 0, x, y, false)
    }

    companion object {
        const val TYPE_COPY = 1//复制
        const val TYPE_COLLECT = 2//收藏
        const val TYPE_DELETE = 3//删除

        /** info: the chat message pressed, or null over another text (which offers only copy). */
        fun newInstance(x: Int, y: Int, info: MessageBean?, isCopy: Boolean): MessageMoreDialogFragment {
            return MessageMoreDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt("x", x)
                    putInt("y", y)
                    putBoolean("isCopy", isCopy)
                    putBoolean("isMessage", info != null)
                }
            }
        }
    }
}
