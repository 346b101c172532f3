/*
 * Shows one object's red-packet records as a paged list with pull-to-refresh and load-more.
 * newInstance puts the object id in the arguments, onCreate reads it back, and every request sends
 * it. Each request goes through requestData. A successful response goes to initViewData, which
 * clears or extends mList and tells the adapter. The adapter was built on that same list, so rows
 * change only after that notification. The page counter and last-page flag come from the base
 * class; the code here resets, advances and reads them.
 */
package telvibex.hzy.app.mine

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.RedPacketInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.toSumTime3
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import java.text.DecimalFormat

import telvibex.hzy.app.R

class HbPersonListFragment : BaseFragment() {
    companion object {
        /**
         * The id goes into the arguments under the key "objectId", which is the key onCreate reads
         * back.
         */
        fun newInstance(objectId: Int): HbPersonListFragment {
            val fragment = HbPersonListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mAdapter: BaseRecyclerAdapter<RedPacketInfo>? = null
    private var objectId: Int = 0

    override fun initView(mView: View) {
        // The adapter gets the mList instance itself, not a copy, so initViewData only has to
        // change mList and then notify the adapter.
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl),
                mView.findViewById(R.id.recycler_view), false)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        // Load-more does not advance pageNum here; initViewData already moved it past the last
        // page it received.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl
    override fun getEmptyLayout(): View = mView.findViewById<SmartRefreshLayout>(R.id.srl)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there are no arguments, objectId becomes 0 and requests still go out with that value.
        objectId = arguments?.getInt("objectId")?: 0
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1F)
        // autoRefresh fires the refresh listener, which reloads page 1 while the drag rate is held
        // at 1; the next line sets it back to 2.5.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5F)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        // Lazy setup: the root layout is built the first time the fragment becomes visible, and
        // only if its view already exists.
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A fragment that is not visible yet waits for setUserVisibleHint to build its root.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initData() {
        // On first load the loading placeholder stays up until a response or error comes back.
        showEmptyLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot()) {
            initRootLayout()
        }
        // The root is built first so that the views this request's callbacks use exist.
        requestData(isFirst)
    }

    private fun initViewData(data: BasePageInfoBean<RedPacketInfo>) {
        // Whether to replace or append is decided by the page number in the response, not by the
        // request flag. A response with page 1 replaces the list; page 3 appends to it.
        val isRefresh = data.pageNum <= 1
        // After any successful page the counter moves on. A refresh sets it to 1, the response
        // raises it to 2, and the next load-more asks for page 2.
        pageNum++
        isLastPage = data.isIsLastPage
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isRefresh) {
            mList.clear()
        }
        // start is read before addAll, so the inserted range covers only the new rows. With 20
        // rows and 10 new ones, the notification is (20, 10).
        val start = mList.size
        mList.addAll(data.list)
        if (isRefresh) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(start, data.list.size)
        }
        // The empty view shows only when the whole list is empty, which can happen only after a
        // refresh that returned no items.
        if (mList.isEmpty()) {
            showEmptyNoDataView("暂未领取")
        }
    }

    private val mList: ArrayList<RedPacketInfo> = ArrayList()
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi()
                .hongbaoLingquList(objectId, pageNum), mContext, this, object : HttpObserver<BasePageInfoBean<RedPacketInfo>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<RedPacketInfo>>) {
                // The shared completion handler runs even when data is null. In that case the list
                // and pageNum stay as they were.
                BaseRequestUtil.nextInfoCommon(mContext, this@HbPersonListFragment, mView.findViewById(R.id.srl))
                t.data?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                // After an error pageNum is unchanged, so the next load-more or retry asks for the
                // same page again.
                BaseRequestUtil.errorInfoCommon(mContext, this@HbPersonListFragment, errorInfo, mView.findViewById(R.id.srl))
            }
        })
    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<RedPacketInfo>): BaseRecyclerAdapter<RedPacketInfo> {
        // The corner radius and number format are made once and shared by every row binding.
        val radius = AppUtil.dp2px(6F)
        // Amounts always show two decimals: 1.5 becomes "1.50" and 12 becomes "12.00".
        val format = DecimalFormat("0.00")
        val adapter = object : BaseRecyclerAdapter<RedPacketInfo>(R.layout.mine_item_person_hb_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    // Rows are read from the list given to this method, which is the fragment's
                    // mList.
                    val info = list[position]
                    itemView.findViewById<ImageView>(R.id.head_img).setImageURLRound(info.userInfo.headIcon, radius)
                    itemView.findViewById<TextViewApp>(R.id.name_text).text = info.userInfo.nickname
                    itemView.findViewById<TextViewApp>(R.id.money_text).text = format.format(info.money)
                    itemView.findViewById<TextViewApp>(R.id.time_text).text = info.createTime.toSumTime3()
                }
            }
        }
        val layoutManager = ScrollLinearLayoutManager(baseActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(true)
                .setColorResource(R.color.gray_e1).build())
        // With a change duration of 0, item change updates are drawn at once without animation.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }
}
