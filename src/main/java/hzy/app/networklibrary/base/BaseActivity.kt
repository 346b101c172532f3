package hzy.app.networklibrary.base

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import hzy.app.networklibrary.R
import hzy.app.networklibrary.statusbar.ImmersionBar
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.getPifuSelect
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.keyboard.KeyBoardUtil
import hzy.app.networklibrary.view.EmptyLayout
import hzy.app.networklibrary.view.TextViewApp
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.subscriptions.CompositeSubscription

/**
 * The base of the app's activities: lays out getLayoutId(), covers getEmptyLayout() with the loading /
 * no-data / failed states, holds the requests it started (dropped when it is destroyed), and shows the
 * loading dialog and toasts. It is on the event bus from onCreate to onDestroy. An activity brought
 * back after the process died restarts the app when restartAllAct() says so.
 */
abstract class BaseActivity : AppCompatActivity(), BaseView, KeyBoardUtil.OnSoftKeyBoardVisibleListener {

    val mContext: BaseActivity
        @JvmName("mContext") get() = this

    fun getMContext(): BaseActivity = this

    companion object {
        /** Whether an activity has been created in this process yet. */
        private var processStarted = false
    }

    val subscription = CompositeSubscription()
    private var mEmptyLayout: EmptyLayout? = null
    private var mToast: Toast? = null
    private var loadingDialog: Dialog? = null

    abstract fun getLayoutId(): Int
    abstract fun getEmptyLayout(): View?
    abstract fun initView()

    /** The theme the activity is drawn in; 0 keeps the manifest's. */
    open fun getStyleThemeId(): Int = 0

    val styleThemeId: Int
        @JvmName("styleThemeId") get() = getStyleThemeId()

    /** The page a list screen asks for next, and whether the last one came. */
    var pageNum = 1
    var isLastPage = true
        @JvmName("lastPage") get
        @JvmName("lastPage") set

    fun isLastPage(): Boolean = isLastPage

    fun setLastPage(isLast: Boolean) {
        isLastPage = isLast
    }

    private val keyBoardUtil = KeyBoardUtil()

    override fun onCreate(savedInstanceState: Bundle?) {
        val themeId = getStyleThemeId()
        if (themeId != 0) setTheme(themeId)
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this) // before initView: sticky events fill what initView reads
        setContentView(getLayoutId())
        // restored as the first activity of a new process (the old one was killed): the app's state
        // is gone, so it starts over; a rotation keeps the process and goes on
        val isRestoredProcess = savedInstanceState != null && !processStarted
        processStarted = true
        if (isRestoredProcess && restartAllAct()) return
        mEmptyLayout = EmptyLayout(this, getEmptyLayout(), 0)
        mEmptyLayout?.setmRetryListener(object : EmptyLayout.onRetryListener {
            override fun retry() {
                this@BaseActivity.retry()
            }
        })
        initView()
    }

    override fun onDestroy() {
        EventBusUtil.unRegister(this)
        subscription.unsubscribe()
        loadingDialog?.dismiss()
        keyBoardUtil.removeListener()
        super.onDestroy()
    }

    open fun retry() {}

    /** Gives every activity a subscriber method, so the bus takes it; each screen subscribes to its own events. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBaseEvent(event: BaseEvent) {}

    /** Restarts the app when this activity was restored in a new process (the old one died); true if it did. */
    open fun restartAllAct(): Boolean = false

    /** The status bar (and navigation bar) settings of this activity's window. */
    fun immersionBar(): ImmersionBar? = if (isFinishing) null else ImmersionBar.with(this)

    /** Whether the default skin is on (dark icons and text on light bars), not one of the others. */
    fun isDefaultSelector(): Boolean = getPifuSelect(this) == 0

    val isDefaultSelector: Boolean
        @JvmName("defaultSelector") get() = isDefaultSelector()

    /** Whether a user is logged in. */
    fun isLoginOnly(): Boolean = getUserId(this) != 0 && hzy.app.networklibrary.util.getToken(this).isNotEmpty()

    val isLoginOnly: Boolean
        @JvmName("loginOnly") get() = isLoginOnly()

    /** The loading dialog, while there is one. */
    fun popWindow(): Dialog? = loadingDialog

    /** Sets up the video SDK for the activity; the app's screens that play video override it. */
    open fun initAlivcVod(activity: Activity) {}

    /** Runs getData on a background thread, then dealData (or dealError if it threw) on this one. */
    fun queryDB(isFirst: Boolean = true) {
        ExecutorObj.newExecutorService().execute {
            try {
                getData(isFirst)
                runOnUiThread { if (!isFinishing) dealData(isFirst) }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnUiThread { if (!isFinishing) dealError(isFirst) }
            }
        }
    }

    /** Loads the data of a queryDB call (on a background thread). */
    open fun getData(isFirst: Boolean) {}

    /** Shows what getData loaded. */
    open fun dealData(isFirst: Boolean) {}

    /** getData failed. */
    open fun dealError(isFirst: Boolean) {}

    /** Watches the soft keyboard through view (any view of this activity): showKeyBoard is called on each change. */
    fun addOnSoftKeyBoardVisibleListener(view: View) {
        keyBoardUtil.addOnSoftKeyBoardVisibleListener(this, view, this)
    }

    /** The soft keyboard was shown (with its height) or hidden, once addOnSoftKeyBoardVisibleListener watches it. */
    override fun showKeyBoard(isShow: Boolean, height: Int) {}

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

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
