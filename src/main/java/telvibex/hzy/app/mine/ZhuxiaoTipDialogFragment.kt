/*
 * A confirm/cancel dialog whose ability to be dismissed is set by the isCancel argument.
 * newInstance stores the flag in the arguments, onCreate reads it back, and initView applies it to
 * outside touches and the back key. Each button tells mOnDismissListener which one was pressed,
 * then closes the dialog. onStart measures the content and centres the dialog at its natural
 * height, capped at four fifths of the screen.
 */
package telvibex.hzy.app.mine

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil

import kotlinx.android.synthetic.main.mine_fragment_dialog_zhuxiao_tip.view.*

import kotlin.math.min

import telvibex.hzy.app.R

/**
 * 注销提示弹窗
 */
class ZhuxiaoTipDialogFragment : BaseDialogFragment() {


    companion object {

        /**
         * The argument defaults to false, so a dialog built without it cannot be closed by
         * touching outside or pressing back.
         */
        fun newInstance(isCancel: Boolean = false) = ZhuxiaoTipDialogFragment().apply {
            arguments = Bundle().apply {
                putBoolean("isCancel", isCancel)
            }
        }

    }

    /**
     * Stays true only when the fragment has no arguments bundle; otherwise onCreate replaces it.
     */
    private var isCancel: Boolean = true

    override fun getLayoutId(): Int =
        R.layout.mine_fragment_dialog_zhuxiao_tip

    /**
     * Builds the root layout when the fragment becomes visible, but only after the view exists and
     * only if the root is not built yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }

        if (isVisibleToUser)
            if (!isInitRoot()) {
                initRootLayout()
                initData()
            }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getEmptyLayout(): View =
        mView!!.root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.apply {
            isCancel = this.getBoolean("isCancel")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        initRootLayout()
        initData()

        return mView
    }


    override fun initView(mView: View) {

        LogUtil.show("========initview", "height")

        dialog!!.setCanceledOnTouchOutside(isCancel)

        // Returning true consumes the back key, so when isCancel is false back does nothing; when
        // it is true the key passes through and closes the dialog.
        dialog!!.setOnKeyListener { dy, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }

        // The limit is the screen width minus 24dp on each side and 12dp on each side. For
        // example, 1080px at density 3 gives 1080 - 144 - 72 = 864px.
        mView.content_text.maxWidth =
            AppUtil.getDisplayW() - AppUtil.dp2px(24f) * 2 - AppUtil.dp2px(12f) * 2

        mView.confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

            if (mOnDismissListener != null) {
                mOnDismissListener?.onConfirmClick()
            }
            dismiss()
        }

        mView.cancel_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

            if (mOnDismissListener != null) {
                mOnDismissListener?.onDismissClick()
            }
            dismiss()
        }

    }

    override fun onStart() {
        super.onStart()
        // 设置弹框样式
        mView!!.root_layout.measure(0, 0)
        setDialogHeight(
            min(
                AppUtil.getDisplayH() * 4 / 5,
                mView!!.root_layout.measuredHeight
            ), Gravity.CENTER, -1, android.R.style.Animation_Dialog
        )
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


}
