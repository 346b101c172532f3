/*
 * Base fragment that builds an empty FrameLayout root in onCreateView and waits until a subclass
 * calls initRootLayout to inflate getLayoutId() into it. That call then wraps getEmptyLayout() in
 * an EmptyLayout whose retry goes to retry(), runs initView, and finally runs initData. The
 * fragment also holds page number, last-page flag and search keyword for subclasses. It registers
 * with EventBusUtil in onCreate and unregisters in onDestroy. The empty-state helpers do nothing
 * until initRootLayout has created mEmptyLayout, and until then the visibility queries return
 * false.
 */
package hzy.app.networklibrary.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import hzy.app.networklibrary.R
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.EmptyLayout
import hzy.app.networklibrary.view.FootNoDataLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment : Fragment(), BaseView {
    /**
     * Resolved on first access and then cached: it throws if read before the fragment is attached,
     * and the cast fails if the host is not a BaseActivity.
     */
    val mContext by lazy { activity!! as BaseActivity }

    //根布局是否已初始化
    var isInitRoot = false
        /**
         * The getter is renamed so its JVM signature does not clash with the explicit isInitRoot()
         * below, which Java callers use; the same pattern covers mView, isInitView, pageNum and
         * isLastPage.
         */
        @JvmName("initRootValue") get
    lateinit var mView: FrameLayout
        @JvmName("mView") get
    fun getMView(): FrameLayout = mView
    fun isInitRoot(): Boolean = isInitRoot
    /**
     * Null until initRootLayout runs, so every use goes through a safe call.
     */
    private var mEmptyLayout: EmptyLayout? = null
    //交给EmptyLayout的视图
    abstract fun getEmptyLayout(): View?
    abstract fun getLayoutId(): Int
    abstract fun initView(mView: View)
    abstract fun initData()
    /**
     * Passed as the third constructor argument of EmptyLayout; subclasses override it to change
     * that argument.
     */
    open fun getRelativeWho() = 1
    override fun emptyLoadingIsVisible(): Boolean = mEmptyLayout?.isShowLoading() ?: false
    fun emptyContentVisible(): Boolean = mEmptyLayout?.isShowContent() ?: false
    fun emptyNoDataVisible(): Boolean = mEmptyLayout?.isShowEmpty() ?: false
    fun emptyLayout() = mEmptyLayout

    //onCreateView是否已执行
    var isInitView = false
        @JvmName("initViewValue") get
    fun isInitView(): Boolean = isInitView
    //页码
    var pageNum = 1
        @JvmName("pageNum") get
        @JvmName("pageNum") set
    fun getPageNum(): Int = pageNum
    fun setPageNum(page: Int) {
        pageNum = page
    }
    //是否最后一页
    var isLastPage = true
        @JvmName("lastPage") get
        @JvmName("lastPage") set
    fun isLastPage(): Boolean = isLastPage
    fun setLastPage(isLast: Boolean) {
        isLastPage = isLast
    }

    //搜索关键字
    private var keywordSearch = ""
    //列表底部的无更多数据布局
    private var mViewBottom: View? = null
    //底部布局
    fun getViewBottom(): View {
        // Created once and reused, so the same footer view is returned each time; needs mContext,
        // so only call it after attach.
        if (mViewBottom == null) {
            mViewBottom = FootNoDataLayout(mContext)
        }
        return mViewBottom!!
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtil.show("生命周期-onHiddenChanged:hidden:$hidden", this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.show("生命周期-setUserVisibleHint:isVisibleToUser:$isVisibleToUser", this)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        LogUtil.show("生命周期-onAttach", this)
    }

    override fun onAttachFragment(childFragment: Fragment?) {
        super.onAttachFragment(childFragment)
        LogUtil.show("生命周期-onAttachFragment", this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.show("生命周期-onCreate", this)
        EventBusUtil.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        LogUtil.show("生命周期-onCreateView", this)
        // A new root is made each time the view is created, and isInitRoot is reset so the next
        // initRootLayout inflates into this new root. isInitView stays true after the first call
        // because onDestroyView never clears it.
        mView = FrameLayout(mContext)
        isInitRoot = false
        isInitView = true
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.show("生命周期-onViewCreated", this)
    }

    /**
     * 判断当时Fragment是否是可见的
     */
    val isUserVisible: Boolean
        @JvmName("userVisible") get() = isUserVisible()

    open fun isUserVisible(): Boolean {
        // Visible only when both this fragment and its parent have a true hint. For example, a
        // child with hint true inside a parent with hint false returns false.
        val isVisible = if (parentFragment != null) {
            parentFragment?.userVisibleHint!! && userVisibleHint
        } else {
            userVisibleHint
        }
        LogUtil.show("生命周期-isUserVisible:$isVisible", this)
        return isVisible
    }

    /**
     * 保存外界传入的搜索关键字，为null时保存空串
     * @param keyword String
     */
    open fun setKeyWord(keyword: String?) {
        keywordSearch = keyword ?: ""
    }

    open fun getKeyWord(): String {
        return keywordSearch
    }

    val keyWord: String
        @JvmName("keyWordValue") get() = getKeyWord()

    open fun hideBar() {}

    /**
     * Must run after onCreateView, because mView is lateinit. The guard makes repeat calls no-ops
     * until a new root is created. The layout is inflated before getEmptyLayout() is called, so an
     * implementation can return a view from it. isInitRoot is set before initData, so initData
     * already sees it as true.
     */
    fun initRootLayout() {
        LogUtil.show("生命周期-initRootLayout执行===isInitRoot:$isInitRoot", this)
        if (isInitRoot) return
        // Inflated with a null parent and added without params, so the child takes FrameLayout's
        // default match-parent size.
        mView.addView(LayoutInflater.from(mContext).inflate(getLayoutId(), null))

        mEmptyLayout = EmptyLayout(mContext, getEmptyLayout(), getRelativeWho())
        mEmptyLayout?.setmRetryListener(object : EmptyLayout.onRetryListener {
            override fun retry() {
                this@BaseFragment.retry()
            }
        })
        initView(mView)
        isInitRoot = true

        initData()
    }

    open fun retry() {}

    open fun clickBottomRefresh() {}

    open fun showEmptyLoading() {
        mEmptyLayout?.showLoading()
    }

    override fun showEmptyContentView() {
        // Only replaces the loading state; if the no-data or error view is showing, it stays.
        if (emptyLoadingIsVisible()) {
            mEmptyLayout?.showContent()
        }
    }

    /**
     * The defaults call getString, so this needs the fragment attached.
     */
    open fun showEmptyNoDataView(noDataText: String = getString(R.string.no_data_text),
                                 noDataResource: Int = R.drawable.ic_no_data) {
        mEmptyLayout?.showEmpty(noDataResource, noDataText)
    }

    override fun showEmptyFailView(error: String?,
                                   failResource: Int) {
        // An error only replaces the loading state, and a null error falls back to the
        // weizhi_cuowu_text string.
        if (emptyLoadingIsVisible()) {
            mEmptyLayout?.showError(
                failResource, error ?: getString(R.string.weizhi_cuowu_text))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtil.show("生命周期-onActivityCreated", this)
    }

    override fun onStart() {
        super.onStart()
        LogUtil.show("生命周期-onStart", this)
    }

    override fun onResume() {
        super.onResume()
        LogUtil.show("生命周期-onResume", this)
    }

    override fun onPause() {
        super.onPause()
        LogUtil.show("生命周期-onPause", this)
    }

    override fun onStop() {
        super.onStop()
        LogUtil.show("生命周期-onStop", this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.show("生命周期-onDestroyView", this)
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.show("生命周期-onDestroy", this)
        EventBusUtil.unRegister(this)
    }

    override fun onDetach() {
        super.onDetach()
        LogUtil.show("生命周期-onDetach", this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BaseEvent) {}

    //请求搜索数据，由子类实现
    open fun requestSearchData(isFirst: Boolean) {}
}
