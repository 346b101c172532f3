/*
 * Shows a paged list of addresses fetched with addressList(pageNum) in a pull-to-refresh
 * RecyclerView and routes each row tap by entryType. Arguments are read once in onCreate, and the
 * list is built later, by onCreateView or setUserVisibleHint, whichever first sees the fragment
 * visible. initData, retry, a pull down and a RefreshAddressList event all call requestData(true),
 * which restarts at page 1; a pull up calls requestData(false) for the next page. initViewData
 * merges each page into mList, the same list instance the adapter reads, and then notifies the
 * adapter.
 */
package telvibex.hzy.app.mine.address

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AddressListBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import telvibex.hzy.app.R

/**
 * 收货地址列表: the user's delivery addresses (addressList), the default one first. Opened to pick
 * one (entryType 1, from the order screen), a tap hands the address back as a SearchAddressEvent
 * tagged with eventType and closes the list; otherwise a tap opens it in AddressUpdateActivity, as
 * the edit mark does in both. Reloads on RefreshAddressList.
 */
class AddressListFragment : BaseFragment() {

    /** Posted when the user's addresses changed (added, edited or deleted). */
    class RefreshAddressList

    companion object {
        /**
         * The entryType that makes a row tap return the address instead of opening the editor; any
         * other value, including the 0 left when no argument was set, means edit mode.
         */
        const val ENTRY_TYPE_SELECT = 1

        fun newInstance(entryType: Int, eventType: String): AddressListFragment {
            val fragment = AddressListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putString("eventType", eventType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * entryType 0 and an empty eventType remain when no arguments were set; a missing eventType
     * string is also read as empty.
     */
    private var entryType = 0
    private var eventType = ""
    private var mAdapter: BaseRecyclerAdapter<AddressListBean>? = null
    /**
     * The adapter indexes this list by position, so each change to it is paired with a notify call
     * in initViewData.
     */
    private val mList: ArrayList<AddressListBean> = ArrayList()

    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl

    override fun getEmptyLayout(): View = mView.findViewById<SmartRefreshLayout>(R.id.srl)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
            eventType = it.getString("eventType") ?: ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root layout here only if the fragment is already visible; otherwise
        // setUserVisibleHint builds it later.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A visibility change that comes before the view is set up is ignored, and onCreateView
        // then checks visibility itself. The isInitRoot test below keeps the root from being built
        // twice.
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), true)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshAddressList) {
        // An event that comes before the root layout is built is dropped; after that, every event
        // reloads from page 1.
        if (!isInitRoot()) {
            return
        }
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        // Only a refresh resets pageNum. A load-more reuses the value initViewData already
        // advanced: after page 1 arrives pageNum is 2, so the next pull up asks for page 2.
        if (isFirst) {
            pageNum = 1
        }
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().addressList(pageNum), mContext, this,
                object : HttpObserver<BasePageInfoBean<AddressListBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<AddressListBean>>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@AddressListFragment, mView.findViewById(R.id.srl))
                        // A response without data leaves the rows and pageNum unchanged.
                        t.data?.let {
                            initViewData(it)
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@AddressListFragment, errorInfo, mView.findViewById(R.id.srl))
                    }
                })
    }

    private fun initViewData(data: BasePageInfoBean<AddressListBean>) {
        // Page 1 replaces the rows, a later page is added under them.
        val isRefresh = data.pageNum <= 1
        // isRefresh above comes from the page number in the response, not from the request's
        // isFirst flag. pageNum then moves one past the page just merged, ready for the next
        // load-more.
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more is switched off once the server reports the last page, and a later page-1
        // response switches it back on if more pages follow.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isRefresh) {
            mList.clear()
        }
        // start is the old row count, so new rows are announced where they were appended: with 10
        // rows shown and a 10-row page 2, this gives notifyItemRangeInserted(10, 10).
        val start = mList.size
        mList.addAll(data.list)
        if (isRefresh) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(start, data.list.size)
        }
        // Reached with an empty page 1, or with any later page while mList is still empty.
        if (mList.isEmpty()) {
            showEmptyNoDataView("暂无收货地址")
        }
    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<AddressListBean>): BaseRecyclerAdapter<AddressListBean> {
        val adapter = object : BaseRecyclerAdapter<AddressListBean>(R.layout.mine_item_address_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val info = list[position]
                    itemView.findViewById<TextViewApp>(R.id.name_text).text = info.linkman
                    itemView.findViewById<TextViewApp>(R.id.phone_text).text = info.mobile
                    // Null parts become empty strings; a Kotlin template would otherwise print the
                    // word null into the address.
                    itemView.findViewById<TextViewApp>(R.id.address_text).text =
                            "${info.province ?: ""}${info.city ?: ""}${info.county ?: ""}${info.address ?: ""}"
                    // Only isDefault == 1 shows the default mark. Any other value hides it, which
                    // also clears the mark on a recycled row.
                    itemView.findViewById<TextViewApp>(R.id.default_tip_text).visibility =
                            if (info.isDefault == 1) View.VISIBLE else View.GONE
                    itemView.findViewById<TextViewApp>(R.id.edit_text).setOnClickListener {
                        if (AppUtil.isFastClick()) return@setOnClickListener
                        // Passing 1 makes AddressUpdateActivity read info from the intent; with
                        // any other value it would open as an empty add form.
                        AddressUpdateActivity.newInstance(mContext, 1, info)
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val info = list[position]
                if (entryType == ENTRY_TYPE_SELECT) {
                    // The screen that asked (eventType) takes the address; the list closes.
                    val event = SearchAddressEvent()
                    event.eventType = eventType
                    event.addressInfo = info
                    EventBusUtil.post(event)
                    mContext.finish()
                } else {
                    AddressUpdateActivity.newInstance(mContext, 1, info)
                }
            }
        })
        val layoutManager = ScrollLinearLayoutManager(baseActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(true)
                .setColorResource(R.color.gray_e1).build())
        // Rows updated in place are redrawn without the change animation.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }
}
