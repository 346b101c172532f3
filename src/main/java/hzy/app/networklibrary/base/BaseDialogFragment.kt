package hzy.app.networklibrary.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import hzy.app.networklibrary.util.keyboard.KeyBoardUtil
import hzy.app.networklibrary.view.EmptyLayout

/**
 * The base of the app's dialogs: a support DialogFragment whose root frame (mView) gets the layout of
 * getLayoutId() on initRootLayout(), with the empty states over getEmptyLayout(), a window sized and
 * placed by setDialogHeight, and mOnDismissListener for the answer the dialog gives.
 */
abstract class BaseDialogFragment : DialogFragment(), KeyBoardUtil.OnSoftKeyBoardVisibleListener {

    /** What a dialog reports back; each dialog calls the forms it needs, the rest do nothing. */
    interface OnDismissListener {
        fun onConfirmClick() {}
        fun onConfirmClick(type: Int) {}
        fun onConfirmClick(content: String) {}
        fun onConfirmClick(content: String, contentNumber: String) {}
        fun onConfirmClick(type: Int, objectData: Any) {}
        fun onConfirmClick(type: Int, id: Int, userId: Int) {}
        fun onConfirmClick(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {}
        fun onDismissClick() {}
        /** The dialog is gone. */
        fun onDestroy() {}
    }

    val mContext: BaseActivity by lazy { activity as BaseActivity }
    lateinit var mView: FrameLayout
    var mOnDismissListener: OnDismissListener? = null
        @JvmName("mOnDismissListener") set
    private var mEmptyLayout: EmptyLayout? = null
    private var initRoot = false
    private var initView = false

    /** Whether the screen behind the dialog is shaded (the dialogs' isShowAlpha option); it is by default. */
    var clearAlpha = true
        @JvmName("clearAlpha") set

    abstract fun getLayoutId(): Int
    abstract fun getEmptyLayout(): View?
    abstract fun initView(mView: View)

    fun setMOnDismissListener(listener: OnDismissListener?) {
        mOnDismissListener = listener
    }

    fun setClearAlpha(isClear: Boolean) {
        clearAlpha = isClear
    }

    fun isInitRoot(): Boolean = initRoot

    val isInitRoot: Boolean
        @JvmName("initRootValue") get() = initRoot

    fun isInitView(): Boolean = initView

    /** The arguments the dialog was made with; it must have some. */
    fun requireArguments(): Bundle = arguments ?: throw IllegalStateException("$this has no arguments")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = FrameLayout(mContext)
        initView = true
        return mView
    }

    /** Builds the dialog's content once: the layout, the empty states over it, then initView. */
    fun initRootLayout() {
        if (initRoot) return
        mView.addView(LayoutInflater.from(mContext).inflate(getLayoutId(), mView, false))
        mEmptyLayout = EmptyLayout(mContext, getEmptyLayout(), 1)
        mEmptyLayout?.setmRetryListener(object : EmptyLayout.onRetryListener {
            override fun retry() {
                this@BaseDialogFragment.retry()
            }
        })
        initRoot = true
        initView(mView)
    }

    open fun retry() {}

    /** The keyboard was shown (with its height) or hidden while the dialog was up. */
    override fun showKeyBoard(isShow: Boolean, height: Int) {}

    fun setDialogHeight(height: Int) {
        setDialogHeight(height, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, 0)
    }

    fun setDialogHeight(height: Int, gravity: Int, width: Int, animStyle: Int) {
        setDialogHeight(height, gravity, width, animStyle, 0, 0, clearAlpha)
    }

    fun setDialogHeight(height: Int, gravity: Int, width: Int, animStyle: Int, x: Int, y: Int) {
        setDialogHeight(height, gravity, width, animStyle, x, y, clearAlpha)
    }

    /**
     * Sizes the dialog's window to width x height (-1 is the full width) at gravity, offset by x and
     * y, with the window animation animStyle (0 keeps the default); the screen behind is dimmed when
     * isShowAlpha.
     */
    fun setDialogHeight(height: Int, gravity: Int, width: Int, animStyle: Int, x: Int, y: Int, isShowAlpha: Boolean) {
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.decorView.setPadding(0, 0, 0, 0)
        val params = window.attributes
        params.width = width
        params.height = if (height > 0) height else ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = gravity
        params.x = x
        params.y = y
        params.dimAmount = if (isShowAlpha) 0.5f else 0f
        if (animStyle != 0) params.windowAnimations = animStyle
        window.attributes = params
    }

    fun emptyLayout() = mEmptyLayout

    override fun onDestroy() {
        super.onDestroy()
        mOnDismissListener?.onDestroy()
    }
}
