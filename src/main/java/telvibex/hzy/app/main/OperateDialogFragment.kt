/*
 * A small centred dialog with two options that reports COPY or JUBAO to mOnDismissListener and
 * then dismisses. The only argument is isCancel: newInstance stores it, onCreate reads it back,
 * and initView applies it to touch-outside cancelling and the back key. onStart measures the
 * content's natural height and hands it to setDialogHeight with centre gravity. It takes no
 * position offsets and does not dismiss itself on pause.
 */
package telvibex.hzy.app.main

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil

import kotlinx.android.synthetic.main.main_fragment_dialog_operate.view.*

import telvibex.hzy.app.R

class OperateDialogFragment : BaseDialogFragment() {

    private var isCancel = true

    companion object {

        /**
         * The codes sent to onConfirmClick when the matching text is tapped.
         */
        const val COPY = 1
        const val JUBAO = 2



        fun newInstance(
            isCancel: Boolean = true,
        ): OperateDialogFragment {
            val fragment = OperateDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments the dialog stays cancelable.
        if (arguments != null) {
            isCancel = requireArguments().getBoolean("isCancel")
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Calls that arrive before the view exists do nothing.
        if (!isInitView()) {
            return
        }
        //相当于Fragment的onResume
        if (isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
                initData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        initRootLayout()
        initData()
        return mView
    }


    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")

        // dialog!! throws if this runs before the dialog exists.
        dialog!!.setCanceledOnTouchOutside(isCancel)
        // Swallow the back key when the dialog is not cancelable
        dialog!!.setOnKeyListener { _: DialogInterface?, keyCode: Int, _: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // true consumes back so a non-cancelable dialog stays open; false lets back close
                // it.
                return@setOnKeyListener !isCancel
            }
            false
        }

        mView.copy_text.setOnClickListener {

            // Rapid repeat taps are dropped so the listener is not called twice for one choice.
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }

            mOnDismissListener?.onConfirmClick(COPY)
            dismiss()
        }

        mView.jubao_text.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            mOnDismissListener?.onConfirmClick(JUBAO)
            dismiss()
        }


    }


    override fun onStart() {
        super.onStart()
        // measure(0,0) uses UNSPECIFIED specs, giving the content's natural height.
        mView.root_layout.measure(0,0)
        // Unlike the positioned menu, this passes -1 as the third argument and no x or y.
        setDialogHeight(mView.root_layout.measuredHeight, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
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

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_dialog_operate
    }
}
