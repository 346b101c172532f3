/*
 * Shows a vertical list of notification items inside a pull-to-refresh layout, and builds that
 * layout only once the fragment first becomes visible. newInstance stores an entry type in the
 * arguments, and onCreate reads it back. Refresh, load-more, initData and retry all go through
 * requestData, which for now only waits 200 ms and then shows the empty view. initViewData merges
 * a page of results into the list that the adapter reads. A long-press opens a confirm dialog, and
 * its confirm button removes the row locally through requestDeleteData.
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
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.toSumTime2
import hzy.app.networklibrary.view.TextViewApp

import telvibex.hzy.app.R
import telvibex.hzy.app.common.AppTipDialogFragment

class TiebaListFragment : BaseFragment() {

    companion object {
        const val ENTRY_TYPE_TIEBA = 0
        const val ENTRY_TYPE_XINWEN = 1

        /**
         * Keeps entryType in the arguments Bundle, so the value is still there when the system
         * recreates the fragment.
         */
        fun newInstance(entryType: Int): TiebaListFragment {
            val args = Bundle()
            args.putInt("entryType", entryType)
            val fragment = TiebaListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The adapter holds this same list by reference, so each change to it must be followed by a
     * matching notify call on mAdapterKind.
     */
    private val mListKind = ArrayList<NotifyListInfoBean>()
    private var mAdapterKind: BaseRecyclerAdapter<NotifyListInfoBean>? = null

    private var entryType: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun getEmptyLayout(): View {
        return  mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // When the key is missing, getInt returns 0, which equals ENTRY_TYPE_TIEBA.
            entryType = arguments!!.getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the content only if the fragment is already visible; otherwise setUserVisibleHint
        // or onHiddenChanged builds it later.
        if (isUserVisible) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility can change before the view exists, so nothing is built until isInitView is
        // set, and isInitRoot keeps the build to a single time.
        if (!isInitView)
            return
        if (isUserVisible && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isInitView)
            return
        if (isUserVisible && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        (mView.findViewById<LinearLayout>(R.id.root_layout)).setBackgroundColor(mView.resources.getColor(R.color.gray_f5))

        mAdapterKind = initMainKindRecyclerAdapter(mView.findViewById(R.id.recycler_view), mListKind)
        //刷新
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        // Load-more passes false, so pageNum keeps counting from the last page instead of going
        // back to 1.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { requestData(false) }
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
        if (isFirst) {

            // Only a refresh resets paging; initViewData moves pageNum forward after each page it
            // receives.
            pageNum = 1
        }
        //暂无数据来源,延时后显示空布局
        ExecutorObj.delayInvoke(mContext, 200,object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                showEmptyNoDataView()
            }
        })
    }

    /**
     * init view
     */
    private fun initViewData(data: BasePageInfoBean<NotifyListInfoBean>) {
        // A reply with pageNum 1 or less counts as a first page. For example, pageNum 1 replaces
        // the list and pageNum 2 appends to it.
        val noData = data.pageNum <= 1
        pageNum++
        isLastPage = data.isIsLastPage

        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        // Turns off load-more once the reply marks the last page, so no further page is requested.
        srl.setEnableLoadmore(!isLastPage)

        //第一页时清空旧数据
        if (noData) {
            mListKind.clear()
        }
        val startNum = mListKind.size
        mListKind.addAll(data.list)
        if (noData) {
            mAdapterKind?.notifyDataSetChanged()
        } else {
            // Example: with 10 rows already shown and a page of 10 arriving, startNum is 10, so
            // rows 10 to 19 are inserted and the first ten are not rebound.
            mAdapterKind?.notifyItemRangeInserted(startNum, data.list.size)
        }
        //显示空布局
        if (mListKind.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * init main kind recyclerView
     */
    private fun initMainKindRecyclerAdapter(
            recyclerView: RecyclerView,
            list: ArrayList<NotifyListInfoBean>)
            : BaseRecyclerAdapter<NotifyListInfoBean> {
        recyclerView.setPadding(0, AppUtil.dp2px(8f), 0, AppUtil.dp2px(8f))

        val adapter =
                object : BaseRecyclerAdapter<NotifyListInfoBean>(R.layout.chat_item_notify_list, list) {

                    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                        return MainViewHolder(view)
                    }

                    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                        if (holder is MainViewHolder) {
                            val itemView = holder.itemView
                            val bean = list[position]
                            itemView.findViewById<TextViewApp>(R.id.time_text).text = toSumTime2(bean.createTime)
                            // A null or empty title falls back to a fixed default label.
                            itemView.findViewById<TextViewApp>(R.id.title_text).text =
                                    if (bean.title == null || bean.title?.isEmpty() == true)
                                        "系统通知"
                                    else
                                        bean.title
                            itemView.findViewById<TextViewApp>(R.id.content_text).text = bean.content
                        }
                    }
                }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                }
            }

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // The bean is captured at long-press time, so the delete acts on this item even if
                // positions move while the dialog is open.
                val bean = list[position]
                val dialog = AppTipDialogFragment.newInstance("确定删除数据吗?")
                dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        requestDeleteData(bean, position)
                    }
                })
                dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        })
        //列表样式
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        //解决闪烁问题
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        // Turns on long-press handling in the adapter, which the delete dialog above depends on.
        adapter.setIsLongClick(true)//设置开启长按
        //设置适配器
        recyclerView.adapter = adapter
        return adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // requestData and requestDeleteData schedule their delayed callbacks through ExecutorObj,
        // which is shut down together with the fragment.
        ExecutorObj.destroy()
    }

    /**
     * Changes only the in-memory list; this method sends no request, and the position argument is
     * not used to find the row.
     */
    fun requestDeleteData(bean: NotifyListInfoBean,position: Int) {

        // Looks the row up again by id, as the list may have changed since the long-press.
        val index = mListKind.indexOfFirst { it.id == bean.id }
        if (index >= 0) {
            mListKind.removeAt(index)
            mAdapterKind?.notifyItemRemoved(index)
        }
        //显示空布局
        if (mListKind.isEmpty()) {
            showEmptyNoDataView()
        }
        // After 500 ms, once the remove animation has had time to run, every bound row is rebound
        // against the shortened list.
        ExecutorObj.delayInvoke(mContext, 500,object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                mAdapterKind?.notifyDataSetChanged()
            }
        })
    }
}
