/*
 * Loads the wallet's bill pages into a pull-to-refresh list, and builds the list lazily when the
 * page first becomes visible. Refresh asks for page 1 and load-more for the next page.
 * initViewData then replaces or appends rows, advances pageNum and turns load-more off on the last
 * page. pageNum and isLastPage are inherited state that requestData and initViewData share.
 */
package telvibex.hzy.app.mine

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.QianbaoListInfoBean
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.toSumTime3
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import java.text.DecimalFormat

import telvibex.hzy.app.R

/**
 * 账单列表: the wallet's bills, newest first, a page at a time (qianbaoMingxiList): what moved the
 * balance, when, the amount (+ in, - out) and the balance after it. Shown by QianbaoMingxiActivity.
 */
class QianbaoMingxiListFragment : BaseFragment() {
    companion object {
        /** entryType: the list QianbaoMingxiActivity was opened for; the wallet has one (0). */
        fun newInstance(entryType: Int): QianbaoMingxiListFragment {
            val fragment = QianbaoMingxiListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Nullable until initView builds it; the ?. calls in initViewData skip notifying before that.
     */
    private var mAdapter: BaseRecyclerAdapter<QianbaoListInfoBean>? = null
    /**
     * The adapter's backing list. It is only cleared and added to in place, never replaced.
     */
    private val mList: ArrayList<QianbaoListInfoBean> = ArrayList()

    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl

    override fun getEmptyLayout(): View = mView.findViewById<SmartRefreshLayout>(R.id.srl)

    override fun initView(mView: View) {
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)
        // Wires the refresh layout to the recycler; the listeners below decide which page each
        // gesture asks for.
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), true)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility can change before the view exists. Nothing is built then, and onCreateView
        // covers that case.
        if (!isInitView()) {
            return
        }
        // The list is built once, the first time the page is shown.
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds at once only if the page is already visible when created; otherwise
        // setUserVisibleHint does it later.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        // Only a refresh resets the page; load-more reuses the pageNum left by the previous
        // response.
        if (isFirst) {
            pageNum = 1
        }
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().qianbaoMingxiList(pageNum), mContext, this,
                object : HttpObserver<BasePageInfoBean<QianbaoListInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<QianbaoListInfoBean>>) {
                        // The shared success step runs with the refresh layout before the rows
                        // change. A response with null data changes no rows.
                        BaseRequestUtil.nextInfoCommon(mContext, this@QianbaoMingxiListFragment, mView.findViewById(R.id.srl))
                        t.data?.let {
                            initViewData(it)
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@QianbaoMingxiListFragment, errorInfo, mView.findViewById(R.id.srl))
                    }
                })
    }

    private fun initViewData(data: BasePageInfoBean<QianbaoListInfoBean>) {
        // Page 1 replaces the rows, a later page is added under them.
        val isRefresh = data.pageNum <= 1
        // Advanced after every response. For example, a refresh sets 1, the page-1 response raises
        // it to 2, and the next load-more asks for page 2.
        pageNum++
        isLastPage = data.isIsLastPage
        // When there are no more pages, load-more is switched off; a later response that is not
        // the last page turns it on again.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isRefresh) {
            mList.clear()
        }
        // Remembers where the new rows start. With 20 rows shown and a page of 10 added, rows 20
        // to 29 are announced as inserted and the old rows are left untouched.
        val start = mList.size
        mList.addAll(data.list)
        if (isRefresh) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(start, data.list.size)
        }
        // Checked after the rows are added, so the no-bills view shows only when no rows are held
        // after the response.
        if (mList.isEmpty()) {
            showEmptyNoDataView("暂无账单")
        }
    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<QianbaoListInfoBean>): BaseRecyclerAdapter<QianbaoListInfoBean> {
        // One formatter serves all rows: 12.5 shows as 12.50 and 3 as 3.00.
        val format = DecimalFormat("0.00")
        val adapter = object : BaseRecyclerAdapter<QianbaoListInfoBean>(R.layout.mine_item_qianbao_mingxi_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val info = list[position]
                    itemView.findViewById<TextViewApp>(R.id.title_text).text = info.title
                    itemView.findViewById<TextViewApp>(R.id.time_text).text = info.createTime.toSumTime3()
                    // Money in shows with a plus, money out with its minus.
                    itemView.findViewById<TextViewApp>(R.id.money_text).text = (if (info.money > 0) "+" else "") + format.format(info.money)
                    // The balance uses the same two decimals, so 100 gives "余额 100.00". An amount
                    // of 0 in the line above shows as 0.00 with no sign.
                    itemView.findViewById<TextViewApp>(R.id.balance_text).text = "余额 " + format.format(info.balance)
                }
            }
        }
        val layoutManager = ScrollLinearLayoutManager(baseActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        // Draws a thin divider under every row, inset on both sides, including after the last row.
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(true)
                .setColorResource(R.color.gray_e1).build())
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }
}
