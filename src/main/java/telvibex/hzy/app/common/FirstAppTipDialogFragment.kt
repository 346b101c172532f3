package telvibex.hzy.app.common

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

import telvibex.hzy.app.R

/**
 * The consent asked on the app's first launch (SplashActivity): the user service agreement and
 * the privacy agreement, each opening in XieyiActivity. "同意" answers onConfirmClick(), "不同意"
 * onDismissClick(); the dialog can't be closed any other way.
 */
class FirstAppTipDialogFragment : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.common_fragment_dialog_first_tip

    override fun getEmptyLayout(): View = mView.findViewById<FrameLayout>(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        isCancelable = false
        mView.findViewById<TextViewApp>(R.id.yonghuxieyi).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            XieyiActivity.newInstance(mContext, 0, "用户服务协议")
        }
        mView.findViewById<TextViewApp>(R.id.yinsizhengce).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            XieyiActivity.newInstance(mContext, 1, "隐私协议")
        }
        // the answer closes the dialog at once, so a second tap has nothing to reach
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            dismiss()
            mOnDismissListener?.onConfirmClick()
        }
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener {
            dismiss()
            mOnDismissListener?.onDismissClick()
        }
    }

    override fun onStart() {
        super.onStart()
        setDialogHeight(0, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }

    companion object {
        fun newInstance(): FirstAppTipDialogFragment = FirstAppTipDialogFragment()
    }
}
