package hzy.app.networklibrary.base

import android.app.Dialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import hzy.app.networklibrary.R
import hzy.app.networklibrary.view.EmptyLayout
import hzy.app.networklibrary.view.TextViewApp
import rx.subscriptions.CompositeSubscription

/**
 * The base of the app's activities: lays out getLayoutId(), covers getEmptyLayout() with the loading /
 * no-data / failed states, holds the requests it started (dropped when it is destroyed), and shows the
 * loading dialog and toasts.
 */
abstract class BaseActivity : AppCompatActivity(), BaseView {

    val mContext: BaseActivity
        @JvmName("mContext") get() = this

    fun getMContext(): BaseActivity = this

    val subscription = CompositeSubscription()
    private var mEmptyLayout: EmptyLayout? = null
    private var mToast: Toast? = null
    private var loadingDialog: Dialog? = null

    abstract fun getLayoutId(): Int
    abstract fun getEmptyLayout(): View?
    abstract fun initView()

    /** The theme the activity is drawn in; 0 keeps the manifest's. */
    open fun getStyleThemeId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        val themeId = getStyleThemeId()
        if (themeId != 0) setTheme(themeId)
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        mEmptyLayout = EmptyLayout(this, getEmptyLayout(), 0)
        mEmptyLayout?.setmRetryListener(object : EmptyLayout.onRetryListener {
            override fun retry() {
                this@BaseActivity.retry()
            }
        })
        initView()
    }

    override fun onDestroy() {
        subscription.unsubscribe()
        loadingDialog?.dismiss()
        super.onDestroy()
    }

    open fun retry() {}

    /** The user's login is no longer valid: the app signs them out. */
    open fun tokenInvalid() {}

    /** Logs in with the account a third-party sign-in gave. */
    open fun requestWxLogin(platformAccount: String, name: String, url: String) {}

    /** A fresh toast of this activity; the one shown before is cancelled. */
    fun toast(): Toast {
        mToast?.cancel()
        return Toast(this).also { mToast = it }
    }

    /**
     * Shows (isShow) or hides the loading dialog: a spinner when isShowLoading, a progress bar at
     * progressInt percent when isShowProgress, with the info text.
     */
    fun showDialogLoading(isShow: Boolean, isShowLoading: Boolean = true, isShowProgress: Boolean = false,
                          progressInt: Int = 0, info: String = "") {
        if (!isShow) {
            loadingDialog?.dismiss()
            return
        }
        if (isFinishing) return
        val box = LinearLayout(this)
        box.orientation = LinearLayout.VERTICAL
        box.gravity = Gravity.CENTER
        box.setPadding(48, 48, 48, 48)
        if (isShowProgress) {
            val bar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal)
            bar.max = 100
            bar.progress = progressInt
            box.addView(bar, LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.WRAP_CONTENT))
        } else if (isShowLoading) {
            box.addView(ProgressBar(this))
        }
        if (info.isNotEmpty()) {
            val text = TextViewApp(this)
            text.text = info
            box.addView(text)
        }
        val dialog = loadingDialog ?: Dialog(this).also { loadingDialog = it }
        dialog.setCancelable(false)
        dialog.setContentView(box)
        if (!dialog.isShowing) dialog.show()
    }

    fun emptyContentVisible(): Boolean = mEmptyLayout?.isShowContent() ?: false

    override fun emptyLoadingIsVisible(): Boolean = mEmptyLayout?.isShowLoading() ?: false

    fun showEmptyLoading() {
        mEmptyLayout?.showLoading()
    }

    override fun showEmptyContentView() {
        if (emptyLoadingIsVisible()) {
            mEmptyLayout?.showContent()
        }
    }

    fun showEmptyNoDataView(noDataText: String = getString(R.string.no_data_text),
                            noDataResource: Int = R.drawable.ic_no_data) {
        mEmptyLayout?.showEmpty(noDataResource, noDataText)
    }

    override fun showEmptyFailView(error: String?, failResource: Int) {
        if (emptyLoadingIsVisible()) {
            mEmptyLayout?.showError(failResource, error ?: getString(R.string.weizhi_cuowu_text))
        }
    }
}
