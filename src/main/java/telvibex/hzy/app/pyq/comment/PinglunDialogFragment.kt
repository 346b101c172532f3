/*
 * A dialog fragment for typing a comment or reply to an object. newInstance packs the target ids,
 * hint, draft text and dialog flags into arguments, and onCreate reads them back. initView wires
 * the keyboard watcher, the back key, outside touches and the send button. Sending checks login,
 * collects mentioned user ids and passes them to mOnDismissListener before dismissing. onDestroy
 * always hands the remaining text back as a draft. A hidden keyboard closes the dialog unless
 * onPause has just set isPause.
 */
package telvibex.hzy.app.pyq.comment

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.os.Bundle
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.LinearLayout

import hzy.app.chatlibrary.chat.PublishEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.keyboard.KeyBoardUtil
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.util.showToast

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import telvibex.hzy.app.R
import telvibex.hzy.app.util.isNoLoginToLogin

class PinglunDialogFragment : BaseDialogFragment() {

    /**
     * Set in onPause so that the next keyboard-hidden callback, caused by leaving the screen, is
     * swallowed once instead of dismissing the dialog.
     */
    private var isPause = false

    /**
     * Created lazily in addOnSoftKeyBoardVisibleListener; its listener is removed in onDestroy.
     */
    private var keyBoardUtil: KeyBoardUtil? = null

    private var objectId: Int = 0
    private var objectType: Int = 0
    private var replyId: Int = 0
    /**
     * When false, outside touches, taps on view_temp_comment and the back key all leave the dialog
     * open.
     */
    private var isCancel: Boolean = true
    private var isShowAlpha: Boolean = true
    private var contentHint: String = ""
    /**
     * Draft text, seeded from the "content" argument and overwritten with the edit box's text in
     * onDestroy.
     */
    private var contentComment: String = ""
    /**
     * Mention ids taken from the edit box's userIdString at send time; empty when none were
     * inserted.
     */
    private var ateId:String = ""
    companion object {
        /**
         * The bundle keys here must match those read in onCreate; isClearAlpha ends up in the base
         * class's clearAlpha.
         */
        fun newInstance(objectType: Int, objectId: Int, replyId: Int,
                        content: String, contentHint: String,
                        isClearAlpha: Boolean = false,
                        isShowAlpha: Boolean = true,
                        isCancel: Boolean = true): PinglunDialogFragment {
            val fragment = PinglunDialogFragment()
            val bundle = Bundle()
            bundle.putInt("objectType", objectType)
            bundle.putInt("objectId", objectId)
            bundle.putInt("replyId", replyId)
            bundle.putString("contentHint", contentHint)
            bundle.putString("content", content)
            bundle.putBoolean("isShowAlpha", isShowAlpha)
            bundle.putBoolean("isClearAlpha", isClearAlpha)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            isCancel = bundle.getBoolean("isCancel")
            isShowAlpha = bundle.getBoolean("isShowAlpha")
            this.clearAlpha = bundle.getBoolean("isClearAlpha")
            contentComment = bundle.getString("content")
            contentHint = bundle.getString("contentHint")
            objectType = bundle.getInt("objectType")
            objectId = bundle.getInt("objectId")
            replyId = bundle.getInt("replyId")
        }
    }

    /**
     * If the view exists but the root layout was not built yet, becoming visible builds it and
     * loads data.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }

        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    /**
     * Trace: onPause sets isPause, the keyboard hides, and this call only clears the flag. A later
     * hide with isPause false dismisses the dialog.
     */
    override fun showKeyBoard(isShow: Boolean, height: Int) {
        LogUtil.show("showKeyBoard====isShow:$isShow=====height:$height", "location")
        if (isPause) {
            isPause = false
            return
        }
        if (!isShow) {
            dismiss()
        }
    }

    /**
     * Runs on every destroy, including after a send, so the listener's one-argument onConfirmClick
     * gets whatever text is still in the box. The text must be read before super tears the
     * fragment down.
     */
    override fun onDestroy() {
        contentComment = mView.findViewById<MsgEditText>(R.id.comment_edit).text.toString()
        if (keyBoardUtil != null) {
            keyBoardUtil!!.removeListener()
        }
        mOnDismissListener?.onConfirmClick(contentComment)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Only event type 6 is handled, inserting a mention span built from the event's value, name
     * and id; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: PublishEvent) {
        when (event.type) {
            6 -> {
                mView.findViewById<MsgEditText>(R.id.comment_edit).addAtSpan(event.ateValue, event.ateName, event.ateId.toString())
                // Reopen the keyboard once the inserted mention has been laid out
                mView.findViewById<MsgEditText>(R.id.comment_edit).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removed first so the keyboard is requested only once per insertion
                        // rather than on every later layout pass.
                        mView.findViewById<MsgEditText>(R.id.comment_edit).viewTreeObserver.removeOnGlobalLayoutListener(this)
                        mView.findViewById<MsgEditText>(R.id.comment_edit).postDelayed({ EditTextUtil.showSoft(mContext, mView.findViewById<MsgEditText>(R.id.comment_edit)) }, 100)
                    }
                })
            }
        }
    }

    override fun initView(mView: View) {
        addOnSoftKeyBoardVisibleListener(mView.findViewById<LinearLayout>(R.id.root_layout))
        dialog!!.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key, so a non-cancellable dialog stays open on back
        // presses; other keys pass through.
        val keylistener = DialogInterface.OnKeyListener { dialog, keyCode, event ->
            var hide = false
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                hide = true
            }
            hide
        }
        dialog!!.setOnKeyListener(keylistener)
        // Returning false lets the touch keep propagating after the optional dismiss.
        mView.findViewById<View>(R.id.view_temp_comment).setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (isCancel) {
                    dismiss()
                }
            }
            false
        }

        // Restores a saved draft and puts the cursor at its end.
        if (contentComment.isNotEmpty()) {
            mView.findViewById<MsgEditText>(R.id.comment_edit).setText(contentComment)
            mView.findViewById<MsgEditText>(R.id.comment_edit).setSelection(contentComment.length)
        }
        mView.findViewById<MsgEditText>(R.id.comment_edit).hint = contentHint
        mView.findViewById<ImageButton>(R.id.ate_comment).setOnClickListener(AteCommentClickListener)
        mView.findViewById<ImageButton>(R.id.send_comment).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Checks run in this order: the fast-click filter, then the sensitive-word check,
                // then the empty check. So sensitive text is rejected even before its emptiness is
                // looked at.
                var contentComment = mView.findViewById<MsgEditText>(R.id.comment_edit).text.toString()
                if (MinganciUtil.isContainMinganci(mContext, contentComment)) {
                    mContext.showToast("含有违禁词，请重新输入")
                    return
                }
                if (TextUtils.isEmpty(contentComment)) {
                    mContext.showToast("发送内容不能为空")
                } else {
                    requestSendCommentReply(contentComment)
                }
            }
        })

        mView.findViewById<MsgEditText>(R.id.comment_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // This only warns once the text reaches 500 characters; it does not cut the text.
                if (s != null && s.length >= 500) {
                    mContext.showToast("最多输入500字")
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // The height is a third of the display, so a 2400-pixel screen gives 800. isShowAlpha is
        // passed through as the last argument.
        setDialogHeight((AppUtil.getDisplayH()/3).toInt(), 80, ViewGroup.LayoutParams.MATCH_PARENT,
                R.style.AnimToUp, 0, 0, isShowAlpha)
    }

    override fun onPause() {
        super.onPause()
        // Skips the isPause flag if the root layout was never built.
        if (!isInitRoot) {
            return
        }
        LogUtil.show("onPause====", "location")
        isPause = true
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
            return
        }
        LogUtil.show("onResume====", "location")
        // Reopens the keyboard 100 ms after resuming. The hide caused by the earlier pause was
        // already absorbed through isPause.
        mView.findViewById<LinearLayout>(R.id.comment_layout_real).postDelayed({ EditTextUtil.showSoft(mContext, mView.findViewById<MsgEditText>(R.id.comment_edit)) }, 100)
    }

    override fun getLayoutId(): Int {
        return R.layout.comment_item_comment_bot
    }


    override fun retry() {
        super.retry()
    }

    /**
     * 发送评论
     */
    internal fun requestSendCommentReply(content: String) {
        // Stops here when isNoLoginToLogin returns false, so an unlogged user sends nothing.
        if (!mContext.isNoLoginToLogin()){
            return
        }
        ateId = mView.findViewById<MsgEditText>(R.id.comment_edit).userIdString
        // Normalizes a null or empty id string to "" so the listener never receives null.
        if (TextUtils.isEmpty(ateId)){
            ateId = ""
            LogUtil.show("============没有ate")
        }else{
            LogUtil.show("============$ateId")
        }

        // The five-argument callback carries the target, reply id, text, mention ids and type. The
        // dismiss that follows then triggers onDestroy's one-argument draft callback.
        if (mOnDismissListener != null) {
            mOnDismissListener!!.onConfirmClick(objectId, replyId, content, ateId, objectType)
        }
        dismiss()
    }

    /**
     * Keeps a single KeyBoardUtil and registers this fragment with it to watch root_layout for
     * keyboard visibility changes.
     */
    private fun addOnSoftKeyBoardVisibleListener(linearLayout: LinearLayout) {
        if (keyBoardUtil == null) {
            keyBoardUtil = KeyBoardUtil()
        }
        keyBoardUtil!!.addOnSoftKeyBoardVisibleListener(mContext, linearLayout, this)
    }

    private fun initData() {
    }
}
