/*
 * Presents a dialog with two choice rows, xiangce_text and paizhao_text, which report 1 or 2
 * through mOnDismissListener.onConfirmClick and then dismiss. A cancel row only dismisses.
 * newInstance stores isCancel in arguments, onCreate restores it, and initView uses it to decide
 * whether outside touches and the back key can close the dialog. onStart sizes the dialog to the
 * measured height of root_layout.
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

class SelectPhotoTipDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * Only isCancel is passed. It defaults to true, which leaves the dialog closable by the
         * back key and by an outside touch.
         */
        fun newInstance(isCancel:Boolean = true): SelectPhotoTipDialogFragment {
            val fragment = SelectPhotoTipDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)// 点击返回键、外层是否能取消
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Equal to the codes sent by xiangce_text (1) and paizhao_text (2) clicks, for listeners
         * comparing the value passed to onConfirmClick.
         */
        const val TYPE_XIANGCE = 1
        const val TYPE_PAIZHAO = 2
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_dialog_select_photo
    }

    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.root_layout)
    }


    private var isCancel = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // If arguments exist without this key, getBoolean yields false, so the dialog becomes
            // non-cancellable rather than keeping the true default.
            isCancel = arguments!!.getBoolean("isCancel")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView())
            return
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Root setup and initData run on every view creation, independent of any visibility hint.
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        dialog.setCanceledOnTouchOutside(isCancel)//点击对话框外层是否消失
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
                // Both the down and the up of a back press are consumed while isCancel is false,
                // because the event action is not checked. Other keys always fall through.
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
        mView.findViewById<TextViewApp>(R.id.xiangce_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick())
                    return
                // Sends 1 before dismissing, and the dialog closes even with no listener set. A
                // click flagged by isFastClick neither notifies nor dismisses.
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onConfirmClick(1)
                }
                dismiss()
            }
        })

        mView.findViewById<TextViewApp>(R.id.paizhao_text).setOnClickListener(object : View.OnClickListener {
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
        // Removes all sticky events from the default bus app-wide whenever this dialog starts.
        EventBus.getDefault().removeAllStickyEvents()
        super.onStart()
        // UNSPECIFIED zero-size specs let root_layout report its natural content height, which
        // becomes the dialog height after super.onStart.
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
