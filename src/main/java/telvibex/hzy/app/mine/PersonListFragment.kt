/*
 * Shows a paged, pull-to-refresh list of people in one of four modes chosen by an argument: search
 * results, users someone follows, their fans, or the current user's blocked list. newInstance
 * stores the arguments and onCreate reads them back. The root layout is built lazily once the
 * fragment is visible. initView wires refresh and load-more to requestData, which picks an
 * endpoint by entryType and passes each returned page to initViewData to replace or extend mList.
 * Row binding sends follow requests and posts a RefreshCareEvent, which eventInfo applies to
 * matching rows; in blocked mode a row is removed at once while the unblock request runs.
 */
package telvibex.hzy.app.mine

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.requestCare
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import telvibex.hzy.app.R
import telvibex.hzy.app.main.PyqListFragment

/**
 *  关注、粉丝、搜索、黑名单列表
 */
class PersonListFragment : BaseFragment() {

    /**
     * Values for entryType; requestData sends any value not matched by the three list modes,
     * including ENTRY_TYPE_SEARCH, to the user search endpoint.
     */
    companion object {
        const val ENTRY_TYPE_SEARCH = 0
        const val ENTRY_TYPE_CARE = 1
        const val ENTRY_TYPE_FANS = 2
        const val ENTRY_TYPE_BLACK_NAME = 3
        /**
         * objectId is the user whose follow or fan list is loaded; the blocked list and search
         * requests do not use it.
         */
        fun newInstance(entryType: Int, objectId: Int): PersonListFragment {
            val fragment = PersonListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null //mainRecycler
    /**
     * Set only in onCreate; when true, initData loads nothing, so a search list stays empty until
     * requestSearchData is called.
     */
    private var isSearch: Boolean = false
    private var objectId: Int = 0
    /**
     * Read by requestData to pick the endpoint and by row binding to switch the row buttons; stays
     * 0, the search mode, if no arguments were given.
     */
    internal var entryType: Int = 0 // 进入类型
    /**
     * The adapter reads rows straight from this list, so every change to it must be followed by a
     * matching notify call, or positions and views fall out of step.
     */
    private val mList: ArrayList<PersonInfoBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle: Bundle? = arguments
        if (bundle != null) {
            objectId = bundle.getInt("objectId")
            entryType = bundle.getInt("entryType")
            isSearch = entryType == ENTRY_TYPE_SEARCH
        }
    }

    /**
     * Scrolls to the top and starts a refresh in code, with the header's max drag rate set to 1
     * for that call and put back to 2.5 afterwards for manual pulls.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Does nothing until the root layout has been built, since the views looked up below exist
        // only after that.
        if (!isInitRoot()) return
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        // Lazy build: a fragment created while hidden gets its root here, the first time it
        // becomes visible.
        if (isVisibleToUser && !isInitRoot()) initRootLayout()
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root only when already visible; otherwise setUserVisibleHint builds it later.
        if (isUserVisible) {
            //应该是懒加载  isVisibleToUser
            initRootLayout()
        }
        return mView
    }

    /**
     * Loading, error and no-data states are shown over the refresh layout.
     */
    override fun getEmptyLayout(): View? {
        return mView.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun initView(mView: View) {
        val mContext = mContext
        val recyclerView = mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view)
        mAdapter = initMainRecyclerAdapter(mContext, recyclerView, mList)
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl)
                .setOnRefreshListener(object : OnRefreshListener {
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        requestData(true)
                    }

                })
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl)
                .setOnLoadmoreListener(object : OnLoadmoreListener {
                    override fun onLoadmore(rl: RefreshLayout) {
                        requestData(false)
                    }

                })
    }

    /**
     * Search mode waits for a keyword, so only the list modes load their first page here.
     */
    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
    }

    /**
     * Retry always restarts from the first page.
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     *   搜索页需要 调用这个方法  别的地方不需要
     */

    override fun requestSearchData(isFirst: Boolean) {
        // A search can be started before this fragment was ever shown, so the root is built first;
        // the response callbacks look up views in it.
        if (!isInitRoot()) {
            //防止没有初始化 ，搜索列表会有问题
            initRootLayout()
        }
        requestData(isFirst)
    }


    /**
     * A server page number of 1 or less means a refresh: the list is cleared and fully redrawn.
     * Any later page is appended, e.g. with 20 rows held and 10 new ones,
     * notifyItemRangeInserted(20, 10). pageNum is counted up locally on every page, so it always
     * holds the next page to ask for. Load-more is turned off once the server reports the last
     * page.
     */
    private fun initViewData(data: BasePageInfoBean<PersonInfoBean>) {
        val isRefresh = data.pageNum <= 1
        pageNum = pageNum + 1
        isLastPage = data.isIsLastPage
        //SmartRefreshLayout对象
        val srl = mView!!.findViewById<SmartRefreshLayout>(R.id.srl)
//是否启用上拉加载功能
        srl.setEnableLoadmore(!isLastPage)
        if (isRefresh) {
            mList.clear()
        }
        val listSize = mList.size
        mList.addAll(data.list)
        if (isRefresh) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(listSize, data.list.size)
        }
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * isFirst resets paging to page 1. Every branch uses the same observer shape: the common
     * handler ends the refresh or load-more state, then non-null data goes to initViewData; null
     * data leaves the list unchanged.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        when (entryType) {
            ENTRY_TYPE_CARE -> {
                // Inside this branch entryType is always ENTRY_TYPE_CARE, so the third argument is
                // always 0.
                BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.careList(objectId, pageNum, if (entryType == ENTRY_TYPE_CARE) 0 else 1),
                        mContext, this, object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
                            override fun error(errorInfo: String) {
                                BaseRequestUtil.errorInfoCommon(mContext, this@PersonListFragment, errorInfo, mView.findViewById(R.id.srl))
                            }

                            override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                                BaseRequestUtil.nextInfoCommon(mContext, this@PersonListFragment, mView.findViewById(R.id.srl))
                                t.data?.let {
                                    initViewData(it)
                                }
                            }
                        })
            }
            ENTRY_TYPE_FANS -> {
                BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.careAndFansList(objectId, pageNum),
                        mContext, this, object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
                            override fun error(errorInfo: String) {
                                BaseRequestUtil.errorInfoCommon(mContext, this@PersonListFragment, errorInfo, mView.findViewById(R.id.srl))
                            }

                            override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                                BaseRequestUtil.nextInfoCommon(mContext, this@PersonListFragment, mView.findViewById(R.id.srl))
                                t.data?.let {
                                    initViewData(it)
                                }
                            }
                        })
            }
            ENTRY_TYPE_BLACK_NAME -> {
                BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.blackNameList(pageNum),
                        mContext, this, object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
                            override fun error(errorInfo: String) {
                                BaseRequestUtil.errorInfoCommon(mContext, this@PersonListFragment, errorInfo, mView.findViewById(R.id.srl))
                            }

                            override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                                BaseRequestUtil.nextInfoCommon(mContext, this@PersonListFragment, mView.findViewById(R.id.srl))
                                t.data?.let {
                                    initViewData(it)
                                }
                            }
                        })
            }
            else -> {
                // A blank keyword is sent as null rather than an empty string.
                val requestString = if (keyWord.isEmpty()) null else keyWord
                BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.searchUserList(requestString, pageNum),
                        mContext, this, object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
                            override fun error(errorInfo: String) {
                                BaseRequestUtil.errorInfoCommon(mContext, this@PersonListFragment, errorInfo, mView.findViewById(R.id.srl))
                            }

                            override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                                BaseRequestUtil.nextInfoCommon(mContext, this@PersonListFragment, mView.findViewById(R.id.srl))
                                t.data?.let {
                                    initViewData(it)
                                }
                            }
                        })
            }
        }
    }

    /**
     * The success result is ignored; the row was already removed when the button was pressed.
     */
    internal fun requestLahei(userId: Int) {
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.laheiPerson(userId),
                mContext, this, object : HttpObserver<String>(mContext) {
                    override fun error(errorInfo: String) {
                        // The row was already removed, so the list is reloaded to match the server.
                        requestData(true)
                    }
                    override fun next(t: BaseResponse<String>) {}
                })
    }

    /**
     * Runs on the main thread; ignored until the root exists, since mAdapter and the list are set
     * up with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PyqListFragment.RefreshCareEvent) {
        if (!isInitRoot()) return
        refreshCareImg(event.userId, event.isCare)
    }

    /**
     * Updates every row with that userId, then redraws the whole list. If no row matches, the list
     * is still redrawn without change.
     */
    private fun refreshCareImg(userId: Int, isCare: Int) {
        for (bean in mList) {
            if (bean.userId == userId) {
                bean.isCare = isCare
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * 初始化主界面RecyclerViewAdapter
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        // Declared before assignment so the click handlers inside the adapter body can refer to
        // it; they run only after the assignment below has finished.
        lateinit var mAdapter: BaseRecyclerAdapter<PersonInfoBean>
        // Corner radius for the round head images: 6dp converted to pixels once for all rows.
        val radius = AppUtil.dp2px(6f)
        mAdapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.mine_item_person_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder) return
                //具體的布局
                val itemView = holder.itemView
                //每一個實體bean
                val bean = list[position]
                val mAdapterInner = this
                // Same value for every row of this adapter, passed to requestCare with each follow
                // request.
                val handleId = mAdapterInner.hashCode().toString()
                itemView.findViewById<ImageView>(R.id.head_img).setImageURLRound(bean.headIcon, radius)
                itemView.findViewById<TextViewApp>(R.id.name_text).text = bean.nickname
                itemView.findViewById<TextViewApp>(R.id.address_text).text = bean.address
                itemView.findViewById<TextViewApp>(R.id.address_text).visibility = if (bean.address.isNullOrEmpty()) View.GONE else View.VISIBLE
                // The follow fade below leaves alpha at 0; recycled views would keep that, so
                // every bind resets it.
                itemView.findViewById<ImageView>(R.id.care_img).alpha = 1f
                // The follow button shows only for users not yet followed, and never on the
                // current user's own row.
                itemView.findViewById<ImageView>(R.id.care_img).visibility = if (bean.isCare == 0 && getUserId(mContext) != bean.userId) View.VISIBLE else View.GONE
                itemView.findViewById<ImageView>(R.id.care_img).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (AppUtil.isFastClick()) return
                        requestCare(mContext, bean.userId, itemView.findViewById(R.id.care_img), handleId)
                        // The follow request is sent first, then the button fades out over 260ms.
                        // Only when the fade stops is the bean marked followed, the button hidden
                        // and a RefreshCareEvent posted, so other lists showing this user can
                        // update too.
                        ViewAnimator.animate(itemView.findViewById<ImageView>(R.id.care_img))
                                .alpha(1f, 0f).alpha(1f, 0f)
                                .accelerate().duration(260)
                                .onStop(object : AnimationListener.Stop { // call after animation
                                    override fun onStop() {
                                        bean.isCare = 1
                                        itemView.findViewById<ImageView>(R.id.care_img).visibility = View.GONE
                                        val event = PyqListFragment.RefreshCareEvent()
                                        event.userId = bean.userId
                                        event.isCare = bean.isCare
                                        EventBusUtil.post(event)
                                    }
                                })
                                .start()
                    }
                })
                // Blocked mode overrides the follow button set above and shows the unblock text
                // instead.
                if (entryType == ENTRY_TYPE_BLACK_NAME) {
                    itemView.findViewById<ImageView>(R.id.care_img).visibility = View.GONE
                    itemView.findViewById<TextViewApp>(R.id.jiechu_text).visibility = View.VISIBLE
                    itemView.findViewById<TextViewApp>(R.id.jiechu_text).setOnClickListener {
                        if (AppUtil.isFastClick()) return@setOnClickListener
                        requestLahei(bean.userId)
                        // The row is removed at once, without waiting for the request's result.
                        // If the request fails, the list is reloaded from the server.
                        // The row is looked up now, since bound positions go stale once an
                        // earlier row is removed.
                        val index = list.indexOfFirst { it === bean }
                        // Removal by the index found a line above keeps mList and the adapter in
                        // step for later clicks.
                        list.removeAt(index)
                        mAdapter.notifyItemRemoved(index)
                        // Half a second later, after the removal animation, the whole list is
                        // rebound so every row's bound position matches the shortened list.
                        ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
                            override fun callBack() {
                                mAdapter.notifyDataSetChanged()
                            }
                        })
                        // Removing the last blocked row shows the no-data view at once, without a
                        // reload.
                        if (list.isEmpty()) showEmptyNoDataView()
                    }
                } else {
                    itemView.findViewById<TextViewApp>(R.id.jiechu_text).visibility = View.GONE
                }
            }
        }
        // A tap opens the profile of the row's user; fast repeat taps are dropped. Long press only
        // does the default handling.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val bean = list[position]
                UserInfoActivity.newInstance(mContext, bean.userId)
            }
        })
        //列表的布局
        val linearLayoutManager = ScrollLinearLayoutManager(baseActivity)
        // DividerItemDecoration.VERTICAL has the same value as the layout manager's vertical
        // constant, so this sets a vertical list.
        linearLayoutManager.orientation = DividerItemDecoration.VERTICAL
        // Half-dp dividers inset 12dp on each side, none after the last row, with a color picked
        // by the current theme selector.
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(if (mContext.isDefaultSelector()) R.color.gray_e1 else R.color.white_alpha_90)
                .build())

        //取消闪烁 可以修改  getItemAnimator
        val defaultItemAnimator = recyclerView.itemAnimator
        // A zero change duration also applies to the full redraws from refreshCareImg and the
        // delayed rebind after removing a blocked row.
        defaultItemAnimator!!.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


}
