/*
 * Presents a two-choice dialog whose first row is labelled 相册图片 and second 系统图片, reporting the
 * pick as 1 or 2 through mOnDismissListener.onConfirmClick and then dismissing. newInstance packs
 * entryType and isCancel into the fragment arguments, and onCreate copies them into fields.
 * initView then reads isCancel to decide whether touching outside or pressing back may close the
 * dialog. onStart measures root_layout and sizes the dialog to that height.
 */
package telvibex.hzy.app.mine

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.EventBus

import telvibex.hzy.app.R

class SelectOptionFragment : BaseDialogFragment() {

    companion object {
        /**
         * Defaults give entryType 0 and a cancellable dialog. The values travel in arguments, so
         * onCreate restores them after the fragment is recreated.
         */
        fun newInstance(entryType: Int = 0, isCancel: Boolean = true): SelectOptionFragment {
            val fragment = SelectOptionFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isCancel", isCancel)// 点击返回键、外层是否能取消
            fragment.arguments = bundle
            return fragment

        }

        /**
         * These equal the codes sent by the second and first option rows, so a listener can
         * compare onConfirmClick's argument against them.
         */
        const val TYPE_SELECT_SYSTEM = 2//系统图片
        const val TYPE_SELECT_CUSTOM = 1//相册图片
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_select_option
    }

    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.root_layout)
    }


    /**
     * These defaults hold only when arguments is null. If arguments exist without a key, getInt
     * gives 0 and getBoolean gives false, so isCancel turns false.
     */
    private var entryType = 0
    private var isCancel = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            entryType = arguments!!.getInt("entryType")
            isCancel = arguments!!.getBoolean("isCancel")
        }
    }

    /**
     * Runs initRootLayout and initData only when the view already exists, the page becomes visible
     * and isInitRoot() reports false. Hints arriving before the view exists are ignored.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView())
            return
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        dialog.setCanceledOnTouchOutside(isCancel)//点击对话框外层是否消失
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
                // The event action is not checked, so both the down and the up of a back press are
                // consumed when isCancel is false. Any other key, or any key while cancellable,
                // falls through to default handling.
                return if (i == KeyEvent.KEYCODE_BACK && !isCancel) {
                    true;//拦截事件
                } else {
                    false;
                }
            }
        })
        mView!!.findViewById<TextViewApp>(R.id.cancel_text_share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick())
                    return
                dismiss()
            }
        })

        val option1_text = mView.findViewById<TextViewApp>(R.id.option1_text)
        option1_text.text = "相册图片"
        val option2_text = mView.findViewById<TextViewApp>(R.id.option2_text)
        option2_text.text = "系统图片"
        // Sends 1 (TYPE_SELECT_CUSTOM) and then dismisses, and the dialog still closes when no
        // listener is set. A click that isFastClick flags does neither.
        mView.findViewById<TextViewApp>(R.id.option1_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick())
                    return
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onConfirmClick(1)
                }
                dismiss()
            }
        })

        mView.findViewById<TextViewApp>(R.id.option2_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick())
                    return
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onConfirmClick(2)
                }
                dismiss()
            }
        })
    }

    override fun onStart() {
        // Clears every sticky event on the default bus, not only ones tied to this dialog, each
        // time the dialog starts.
        EventBus.getDefault().removeAllStickyEvents()
        super.onStart()
        // measure(0, 0) passes UNSPECIFIED specs of size 0, so root_layout reports the height its
        // content wants. That height is applied after super.onStart.
        mView!!.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(mView!!.findViewById<LinearLayout>(R.id.root_layout).measuredHeight)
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
