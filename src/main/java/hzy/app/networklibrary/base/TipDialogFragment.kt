/*
 * Tip dialog with a content message and a confirm button, an optional cancel button and an
 * optional extra paishe item. newInstance writes every setting into the arguments Bundle, and
 * onCreate reads it back under the same keys. The views are filled from those fields in initView,
 * and the root is initialized in onCreateView, or in setUserVisibleHint if that has not happened
 * yet. onStart measures the root layout and sizes the dialog to it, centered. A button click
 * dismisses first and then notifies mOnDismissListener.
 */
package hzy.app.networklibrary.base

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import hzy.app.networklibrary.R
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.TextViewApp

/**
 * 提示弹窗：显示内容，带确定和取消按钮
 */
class TipDialogFragment : BaseDialogFragment() {
    /**
     * When true, both the cancel button and its divider line are hidden, which leaves confirm as
     * the only action.
     */
    private var isHideCancel = false
    /**
     * When true, the paishe text and its line are made visible; by default they stay as the layout
     * defines them.
     */
    private var isPaishe = false

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    //内容
    private var content: String = ""
    /**
     * When false, neither an outside tap nor the back key closes the dialog; only the buttons or
     * dismiss() do.
     */
    private var isCancel: Boolean = true
    private var confirmStr = ""
    private var cancelString = ""
    /**
     * These hold color resource ids, not color values; they are resolved with getColor when
     * initView styles the buttons.
     */
    private var confirmColor = R.color.main_color
    private var cancelColor = R.color.black

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Keys must match the ones newInstance writes; if there are no arguments at all, the
            // field defaults stay in place.
            confirmStr = it.getString("confirmStr")
            cancelString = it.getString("cancelString")
            confirmColor = it.getInt("confirmColor")
            cancelColor = it.getInt("cancelColor")
            content = it.getString("content")
            isCancel = it.getBoolean("isCancel")
            isPaishe = it.getBoolean("isPaishe")
            isHideCancel = it.getBoolean("isHideCancel")
            // isShowAlpha is not stored; it is handed straight to the base class through
            // setClearAlpha.
            setClearAlpha(it.getBoolean("isShowAlpha"))
        }
    }

    override fun getLayoutId(): Int = R.layout.base_fragment_dialog_tip_app

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Does nothing until the base reports the view initialized, then builds the root only if
        // isInitRoot() is still false.
        if (!isInitView()) return
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key only when isCancel is false, so back is blocked.
        // Every other key, and back with isCancel true, falls through to default handling.
        dialog.setOnKeyListener { di: DialogInterface?, i: Int, event: KeyEvent? -> i == KeyEvent.KEYCODE_BACK && !isCancel }
        if (isHideCancel) {
            mView.findViewById<TextViewApp>(R.id.cancel_text).visibility = View.GONE
            mView.findViewById<View>(R.id.cancel_text_line).visibility = View.GONE
        }

        if (isPaishe) {
            mView.findViewById<View>(R.id.paishe_text_line).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.paishe_text).visibility = View.VISIBLE
        }
        mView.findViewById<TextViewApp>(R.id.content_text).text = content
        mView.findViewById<TextViewApp>(R.id.confirm_text).apply {
            text = confirmStr
            setTextColor(mView.resources.getColor(confirmColor))
            setOnClickListener {
                // Repeated taps within AppUtil's fast-click window are dropped, so the listener
                // fires once.
                if (AppUtil.isFastClick()) return@setOnClickListener
                // Dismissing before the callback means the listener runs after the dialog is
                // already closing.
                dismiss()
                if (mOnDismissListener != null) mOnDismissListener?.onConfirmClick()

            }
        }
        mView.findViewById<TextViewApp>(R.id.cancel_text).apply {
            text = cancelString
            setTextColor(mView.resources.getColor(cancelColor))
            setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener
                dismiss()
                if (mOnDismissListener != null) mOnDismissListener?.onDismissClick()
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // measure(0, 0) passes UNSPECIFIED specs for both width and height, so measuredHeight is
        // the content's natural height; that value then sizes the centered dialog with the
        // platform dialog animation.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)
        val height = mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight
        setDialogHeight(height, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }


    override fun retry() {
        super.retry()

    }

    private fun initData() {

    }

    companion object {

        /**
         * @param isCancel     false-> back 和 点击空白  will not disappear.
         *                     true-> Not set()  or actively call dismiss(),will disappear
         */
        fun newInstance(content: String,
                        isShowAlpha: Boolean = true,
                        isCancel: Boolean = true,
                        confirmStr: String = "确定",
                        cancelString: String = "取消",
                        confirmColor: Int = R.color.main_color,
                        cancelColor: Int = R.color.black,
                        isHideCancel: Boolean = false,
                        isPaishe: Boolean = false
        ): TipDialogFragment {
            // For example, newInstance("msg", isCancel = false, isHideCancel = true) gives a
            // single-button dialog that back and outside taps cannot close.
            val args = Bundle()
            args.putString("content", content)
            args.putString("confirmStr", confirmStr)
            args.putString("cancelString", cancelString)
            args.putInt("confirmColor", confirmColor)
            args.putInt("cancelColor", cancelColor)
            args.putBoolean("isCancel", isCancel)
            args.putBoolean("isShowAlpha", isShowAlpha)
            args.putBoolean("isHideCancel", isHideCancel)
            args.putBoolean("isPaishe", isPaishe)
            val fragment = TipDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
