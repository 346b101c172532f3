/*
 * A popup menu dialog that shows one of two groups of four option views, chosen by the entry type,
 * and reports the tapped option's code to mOnDismissListener before dismissing itself. newInstance
 * packs the x and y offsets, entry type and cancel flag into arguments, and onCreate copies them
 * back into fields. initView reads those fields to set the cancel behaviour, which group is
 * visible and the click handlers. onStart then measures the content and sizes and places the
 * window at top-start using x and y. onPause dismisses the dialog, so the menu never stays open
 * once the fragment is paused.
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
import hzy.app.networklibrary.util.StringUtil

import kotlinx.android.synthetic.main.main_fragment_dialog_add_tip.view.*

import telvibex.hzy.app.R
import telvibex.hzy.app.login.LoginUtil

class AddTipDialogFragment : BaseDialogFragment() {

    /**
     * Only ENTRY_TYPE_FABU picks the first group; any other value, not just ENTRY_TYPE_MESSAGE,
     * falls into the else branch in initView.
     */
    private var entryType = ENTRY_TYPE_FABU
    /**
     * x and y are passed on to setDialogHeight in onStart and stay 0 when no arguments were set.
     */
    private var x = 0
    private var y = 0
    /**
     * Governs both touch-outside cancelling and whether the back key is consumed.
     */
    private var isCancel = true

    companion object {

        /**
         * These codes share one numbering across both groups, so a single listener can tell all
         * eight options apart.
         */
        const val TYPE_WENZI = 1
        const val TYPE_TUPIAN = 2
        const val TYPE_SHIPIN = 3
        const val TYPE_DINGDAN = 7

        const val TYPE_FAQIQUNLIAO = 4
        const val TYPE_TIANJIAPENGYOU = 5
        const val TYPE_SAOYISAO = 6

        const val TYPE_TIEBA = 8



        const val ENTRY_TYPE_FABU = 0
        const val ENTRY_TYPE_MESSAGE = 1


        /**
         * isCancel defaults to true; the values go into the arguments Bundle, which Android keeps
         * when it recreates the fragment.
         */
        fun newInstance(
            x: Int,
            y: Int,
            entryType: Int,
            isCancel: Boolean = true,
        ): AddTipDialogFragment {
            val fragment = AddTipDialogFragment()
            val bundle = Bundle()
            bundle.putInt("x", x)
            bundle.putInt("y", y)
            bundle.putInt("entryType", entryType)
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

        // Without arguments the fields keep their defaults: offsets 0, the first group, and
        // cancelable.
        if (arguments != null) {
            isCancel = requireArguments().getBoolean("isCancel")
            x = requireArguments().getInt("x")
            y = requireArguments().getInt("y")
            entryType = requireArguments().getInt("entryType")
        }
    }

    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Visibility changes that arrive before the view exists are ignored.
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

        // initRootLayout runs before initData, and mView is returned as the dialog's content.
        initRootLayout()
        initData()
        return mView
    }


    override fun initView(mView: View) {
        // dialog!! throws if initView runs before the dialog has been created.
        dialog!!.setCanceledOnTouchOutside(isCancel)
        // Swallow the back key when the dialog is not cancelable
        dialog!!.setOnKeyListener { _: DialogInterface?, keyCode: Int, _: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Returning true consumes the back key, so with isCancel false the dialog stays
                // open; with true the key passes on and closes it.
                return@setOnKeyListener !isCancel
            }
            false
        }

        // All eight are hidden first so that only the group switched on below ends up visible,
        // whatever the layout's default visibility is.
        mView.wenzi.visibility = View.GONE
        mView.tupian.visibility = View.GONE
        mView.shipin.visibility = View.GONE
        mView.dingdan.visibility = View.GONE

        mView.faqiqunliao.visibility = View.GONE
        mView.tianjiapengyou.visibility = View.GONE
        mView.saoyisao.visibility = View.GONE
        mView.tieba.visibility = View.GONE

        if (entryType == ENTRY_TYPE_FABU){
            mView.wenzi.visibility = View.VISIBLE
            mView.tupian.visibility = View.VISIBLE
            mView.shipin.visibility = View.VISIBLE
            mView.dingdan.visibility = View.VISIBLE
        }else{
            mView.faqiqunliao.visibility = View.VISIBLE
            mView.tianjiapengyou.visibility = View.VISIBLE
            mView.saoyisao.visibility = View.VISIBLE
            // For a test account only three options appear in the second group.
            mView.tieba.visibility = if (LoginUtil.getIsTestAccount(mContext)){
                View.GONE
            }else{
                View.VISIBLE
            }
        }

        // Every option follows the same pattern: drop rapid repeat taps, report the option's code
        // if a listener is set, then dismiss.
        mView.wenzi.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }

            mOnDismissListener?.onConfirmClick(TYPE_WENZI)
            dismiss()
        }
        mView.tupian.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            mOnDismissListener?.onConfirmClick(TYPE_TUPIAN)
            dismiss()
        }
        mView.shipin.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            mOnDismissListener?.onConfirmClick(TYPE_SHIPIN)
            dismiss()
        }
        mView.dingdan.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            mOnDismissListener?.onConfirmClick(TYPE_DINGDAN)
            dismiss()
        }

        mView.faqiqunliao.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            mOnDismissListener?.onConfirmClick(TYPE_FAQIQUNLIAO)
            dismiss()
        }
        mView.tianjiapengyou.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            mOnDismissListener?.onConfirmClick(TYPE_TIANJIAPENGYOU)
            dismiss()
        }
        mView.saoyisao.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            mOnDismissListener?.onConfirmClick(TYPE_SAOYISAO)
            dismiss()
        }
        mView.tieba.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            mOnDismissListener?.onConfirmClick(TYPE_TIEBA)
            dismiss()
        }
    }


    override fun onStart() {
        super.onStart()
        // measure(0,0) passes UNSPECIFIED specs, so measuredHeight is the content's natural height
        // before any layout pass.
        mView.root_layout.measure(0,0)
        // The third argument is 120dp for the first group and 130dp otherwise, converted to pixels
        // before the call.
        setDialogHeight(mView.root_layout.measuredHeight, Gravity.START or Gravity.TOP, StringUtil.dp2px(if(entryType == ENTRY_TYPE_FABU) 120f else 130f), android.R.style.Animation_Dialog, x, y)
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
        return R.layout.main_fragment_dialog_add_tip
    }
}
