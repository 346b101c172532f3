/*
 * A dialog that collects two required text values and hands them to a listener. newInstance packs
 * its settings into the fragment arguments, and onCreate reads them back. onCreateView builds the
 * root layout, and initView wires the buttons and the cancel rules. Confirm checks both fields
 * before calling mOnDismissListener.onConfirmClick and dismissing. onStart then sizes the dialog
 * to the measured height of the root layout and centers it.
 */
package telvibex.hzy.app.order

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

import telvibex.hzy.app.R

/**
 * 填写物流单号dialog
 */
class InputWuliuDialogFragment : BaseDialogFragment() {
  
  private var isCancel: Boolean = true
  private var contentName: String = ""
  private var contentDanhao: String = ""
  private var contentCode: String = ""
  
  /**
   * All four keys are always written, so onCreate always finds them; the defaults give empty
   * strings and a cancelable dialog.
   */
  companion object {
    fun newInstance(contentCode: String = "", contentName: String = "", contentDanhao: String = "", isCancel: Boolean = true): InputWuliuDialogFragment {
      val fragment = InputWuliuDialogFragment()
      val bundle = Bundle()
      bundle.putString("contentCode", contentCode)
      bundle.putString("contentName", contentName)
      bundle.putString("contentDanhao", contentDanhao)
      bundle.putBoolean("isCancel", isCancel)
      fragment.arguments = bundle
      return fragment
    }
  }
  
  override fun getLayoutId() = R.layout.order_fragment_dialog_input_wuliu
  
  override fun getEmptyLayout(): View {
    return mView.findViewById<FrameLayout>(R.id.root_layout)
  }
  
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      // The isCancel value drives both the outside-touch setting and the back-key listener in
      // initView.
      isCancel = it.getBoolean("isCancel")
      contentName = it.getString("contentName")
      contentCode = it.getString("contentCode")
      contentDanhao = it.getString("contentDanhao")
    }
  }
  
  /**
   * This only runs after the view exists, and only while the root is not yet initialized, so
   * becoming visible again does not rebuild it.
   */
  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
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
    dialog.setCanceledOnTouchOutside(isCancel)
    // Returning true consumes the event, so back is swallowed only when isCancel is false; other
    // keys return false and pass through.
    dialog.setOnKeyListener { _, i, _ -> i == KeyEvent.KEYCODE_BACK && !isCancel }
    
    AppUtil.setLengthInputFilter(mView.findViewById<EditTextApp>(R.id.comment_edit), 100)
    AppUtil.setLengthInputFilter(mView.findViewById<EditTextApp>(R.id.number_edit), 100)
    
    mView.findViewById<ImageButton>(R.id.back_img).setOnClickListener {
      dismiss()
    }
    
    mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener {
      dismiss()
    }
    
    mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
      // When isFastClick reports a rapid repeat, the tap is dropped, so one burst of taps cannot
      // call onConfirmClick twice.
      if (AppUtil.isFastClick()) {
        return@setOnClickListener
      }
      // The text is taken as typed, so a value such as "  " is not empty and passes this check.
      val wuliuGong = mView.findViewById<EditTextApp>(R.id.comment_edit).text.toString()
      if (wuliuGong.isEmpty()) {
        showToast(mContext, "请输入物流公司")
        return@setOnClickListener
      }
      val wuliuDanhao = mView.findViewById<EditTextApp>(R.id.number_edit).text.toString()
      if (wuliuDanhao.isEmpty()) {
        showToast(mContext, "请输入物流单号")
        return@setOnClickListener
      }
      // With no listener set, confirm still validates and dismisses but delivers nothing.
      mOnDismissListener?.onConfirmClick(wuliuGong,wuliuDanhao)
      dismiss()
    }
  }
  
  override fun onStart() {
    super.onStart()
    // measure(0, 0) passes an UNSPECIFIED spec, so measuredHeight is the content's natural height,
    // which is then used as the dialog height.
    mView.findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)
    setDialogHeight(mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
  }
  
  private fun initData() {
  
  }
  
  override fun onPause() {
    super.onPause()
    if (!isInitRoot()) return
  }
  
  override fun onResume() {
    super.onResume()
    if (!isInitRoot()) return
  }
  
  override fun retry() {
    super.retry()
  }
  
}
