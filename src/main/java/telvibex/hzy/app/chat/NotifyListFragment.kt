/*
 * Each fragment's kind arrives in its arguments and onCreate copies it into entryType. That value
 * chooses which notices notifyList returns and which fallback title a row shows. mList is the one
 * list the adapter draws. Only the two request answers change it: a page answer clears or appends,
 * and a delete answer removes one item. The paging state pageNum and isLastPage is inherited: a
 * refresh resets it and each successful page advances it. initData starts the first load, and
 * retry runs that same load again.
 */
package telvibex.hzy.app.chat

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.NotifyListInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toSumTime2
import hzy.app.networklibrary.view.TextViewApp

import telvibex.hzy.app.R
import telvibex.hzy.app.common.AppTipDialogFragment

/**
 * The notices of one kind (entryType: ChatTabFragment.KIND_TYPE_SYS system notices, KIND_TYPE_DDXX
 * order messages), newest first and paged (notifyList of that type, which marks them read); each shows
 * its time, title and content. A long press deletes a notice (deleteNotify) after asking.
 */
class NotifyListFragment : BaseFragment() {

    companion object {
        /**
         * entryType travels in the fragment's arguments, so it is there again when the system
         * recreates the fragment; onCreate falls back to 0 when there are no arguments.
         */
        fun newInstance(entryType: Int): NotifyListFragment {
            val fragment = NotifyListFragment()
            fragment.arguments = Bundle().apply { putInt("entryType", entryType) }
            return fragment
        }
    }

    private var entryType = 0
    private val mList = ArrayList<NotifyListInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<NotifyListInfoBean>? = null

    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        entryType = arguments?.getInt("entryType") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<LinearLayout>(R.id.root_layout).setBackgroundResource(R.color.gray_f5)
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = object : BaseRecyclerAdapter<NotifyListInfoBean>(R.layout.chat_item_notify_list, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val bean = mList[position]
                holder.itemView.findViewById<TextViewApp>(R.id.time_text).text = bean.createTime.toSumTime2()
                // An empty or missing title falls back by kind: order messages get 订单消息, and every
                // other entryType gets 系统通知.
                holder.itemView.findViewById<TextViewApp>(R.id.title_text).text =
                        if (bean.title.isNullOrEmpty()) (if (entryType == ChatTabFragment.KIND_TYPE_DDXX) "订单消息" else "系统通知") else bean.title
                holder.itemView.findViewById<TextViewApp>(R.id.content_text).text = bean.content
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // The bean is captured when the row is pressed, so a confirmed delete acts on that
                // notice even if the list reloaded while the dialog was open.
                val bean = mList[position]
                val dialog = AppTipDialogFragment.newInstance("确定删除消息吗？")
                dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        requestDeleteData(bean)
                    }
                })
                dialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)
            }
        })
        adapter.setIsLongClick(true)
        recyclerView.setPadding(0, AppUtil.dp2px(8f), 0, AppUtil.dp2px(8f))
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        mAdapter = adapter
        mView.findViewById<SmartRefreshLayout>(R.id.srl).apply {
            // Pull-to-refresh asks for page 1 again. Loading more asks for the current pageNum,
            // which the last successful answer already moved on.
            setOnRefreshListener { requestData(true) }
            setOnLoadmoreListener { requestData(false) }
        }
    }

    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        initData()
    }

    private fun requestData(isFirst: Boolean) {
        // Only a first load resets the page; a load-more keeps the page number left by the
        // previous answer.
        if (isFirst) pageNum = 1
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().notifyList(getUserId(mContext), pageNum, entryType),
                mContext, this, object : HttpObserver<BasePageInfoBean<NotifyListInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<NotifyListInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@NotifyListFragment, srl)
                // A missing body returns here, before pageNum moves, so the next load-more asks
                // for the same page again.
                val data = t.data ?: return
                // Clearing follows the page number the server reports, not isFirst: an answer for
                // page 1 replaces the list, and any later page is appended.
                if (data.pageNum <= 1) mList.clear()
                // For example, a refresh sets pageNum to 1, and its answer clears and fills the
                // list and leaves pageNum at 2, so the next load-more asks for page 2.
                pageNum++
                isLastPage = data.isIsLastPage
                // Load-more is switched off once the server marks this page as the last one.
                srl.setEnableLoadmore(!isLastPage)
                mList.addAll(data.list)
                mAdapter?.notifyDataSetChanged()
                if (mList.isEmpty()) showEmptyNoDataView()
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@NotifyListFragment, errorInfo, srl)
            }
        })
    }

    private fun requestDeleteData(bean: NotifyListInfoBean) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().deleteNotify(bean.id.toString()), mContext, this,
                object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@NotifyListFragment, null, 1)
                        // The captured bean is removed by equality. The other rows and pageNum
                        // stay as they are, and no reload follows.
                        mList.remove(bean)
                        mAdapter?.notifyDataSetChanged()
                        if (mList.isEmpty()) showEmptyNoDataView()
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@NotifyListFragment, errorInfo, null, 1)
                    }
                })
    }
}
