/*
 * Builds a bottom sheet whose confirm tap checks the typed amount and, when it passes, closes the
 * sheet and hands the text to the listener held by the base dialog. The layout and the listener
 * come from BaseDialogFragment, and initView wires the views once the root is built.
 */
package telvibex.hzy.app.common

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

import telvibex.hzy.app.R

/**
 * The reward (打赏) dialog of a post: the user enters an amount, which "确认打赏" answers as
 * onConfirmClick(amount) once it is a money amount above 0.
 */
class AppShangDialogFragment : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.common_fragment_dialog_shang

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val moneyEdit = mView.findViewById<EditTextApp>(R.id.money_edit)
        AppUtil.setFloatEdittext(moneyEdit, 11)
        mView.findViewById<ImageView>(R.id.back_img).setOnClickListener { dismiss() }
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val money = moneyEdit.text.toString()
            // An empty field shows the field's own hint as the toast.
            if (money.isEmpty()) {
                mContext.showToast(moneyEdit.hint.toString())
                return@setOnClickListener
            }
            // Rejects a trailing dot and any text that is zero or less: "12." and "0.00" fail,
            // "abc" parses to null and counts as 0.0, and "0.5" passes.
            if (money.endsWith(".") || (money.toDoubleOrNull() ?: 0.0) <= 0.0) {
                mContext.showToast("请输入正确的打赏金额")
                return@setOnClickListener
            }
            // The sheet closes before the listener runs, and the amount goes out as the typed
            // string, not as the parsed number.
            dismiss()
            mOnDismissListener?.onConfirmClick(money)
        }
    }

    override fun onStart() {
        super.onStart()
        setDialogHeight(0, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, R.style.AnimToUp)
    }

    companion object {
        fun newInstance(): AppShangDialogFragment = AppShangDialogFragment()
    }
}
