/*
 * Shows a paged list of posts for the user given by objectId inside a SmartRefreshLayout, with
 * pull-to-refresh and load-more both going through requestData. The root layout is built lazily,
 * either in onCreateView or in setUserVisibleHint once the fragment is visible, and initData then
 * loads page 1 unless the fragment is in search mode, where requestSearchData starts loading
 * instead. Each successful response goes through initViewData, which advances the page counter,
 * sets the last-page flag and either replaces or appends to mList, the list the adapter reads. Two
 * EventBus subscribers react to link-click toasts tagged with this fragment's hashCode and to post
 * deletions made elsewhere. The adapter groups rows under date headers and switches between a
 * repost layout and an own-post layout with one to four images.
 */
package telvibex.hzy.app.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.toYearMonthDayVip
import hzy.app.networklibrary.util.toYearWx
import hzy.app.networklibrary.util.toMonthPyq
import hzy.app.networklibrary.util.toDayPyq
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import java.util.ArrayList
import java.util.Calendar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import telvibex.hzy.app.R
import telvibex.hzy.app.main.PyqListFragment
import telvibex.hzy.app.pyq.PyqInfoActivity
import telvibex.hzy.app.pyq.VodPhotoFragmentActivity

/**
 * 个人历史动态
 */
class UserPyqListFragment : BaseFragment() {

    /**
     * Same list instance the adapter binds from as dataList, so every change here must be followed
     * by a notify call on mAdapter.
     */
    private val mList = ArrayList<DataInfoBean>()
    /**
     * Stays null until initView runs, which is why every use goes through the safe-call operator.
     */
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    //0普通模式  1用户详情模式 2发现页搜索模式
    private var entryType = 0
    /**
     * Sent as the last argument of photoList on every page request.
     */
    private var objectId = 0
    /**
     * True only when entryType is 2; it stops initData from loading by itself, so search mode
     * waits for requestSearchData.
     */
    private var isSearch = false  // 发现页搜索模式


    /**
     * Hands BaseFragment the root_layout view of the inflated layout to use as its empty-state
     * container.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout) as LinearLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments both fields keep 0, which means normal mode with objectId 0.
        if (arguments != null) {
            entryType = arguments?.getInt("entryType") ?: 0
            objectId = arguments?.getInt("objectId") ?: 0
            isSearch = entryType == 2
        }
    }

    /**
     * The root layout is built here only when already visible; otherwise setUserVisibleHint builds
     * it later, so hidden pager pages do not set up the list or request data.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before onCreateView has produced mView, and nothing can be built
        // yet.
        if (!isInitView()) {
            return
        }
        // isInitRoot keeps the root layout from being built twice when visibility toggles.
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }
    //判断列表是否在顶部
    fun isTop(): Boolean {
        // Before the root is built there is no recycler view to ask, so the list counts as being
        // at the top.
        if (!isInitRoot()) {
            return true
        }
        // canScrollVertically(-1) is false when the list cannot scroll further up, meaning the
        // first row sits at the top.
        return !mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).canScrollVertically(-1)
    }

    //初始化下拉刷新和列表
    override fun initView(mView: View) {
        // Pull-down restarts from page 1.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                requestData(true)
            }

        })
        // Load-more asks for the page number that the previous initViewData left behind.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout?) {
                requestData(false)
            }

        })
        // The last argument is false only in user-detail mode (entryType 1); what it switches is
        // decided inside ViewUtil.
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), entryType != 1)
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
    }

    override fun clickBottomRefresh() {
        if (!isInitRoot()) {
            return
        }
        // Only acts when pull-to-refresh is enabled: scrolls to the top and triggers a refresh at
        // once.
        if (mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            // The drag rate is lowered to 1.0 just around autoRefresh(0) and set back to 2.5
            // afterwards, so later manual pulls keep the larger rate.
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1.0f)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }


    fun smoothScrollTop() {
        if (!isInitRoot()) {
            return
        }
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
    }

    //搜索模式下请求数据
    override fun requestSearchData(isFirst: Boolean) {
        // Search can start before the page was ever shown, so the root is built on demand; isFirst
        // is ignored and loading always restarts at page 1.
        if (!isInitView()) {
            return
        }
        if (!isInitRoot()) {
            initRootLayout()
        }
        requestData(true)
    }

    override fun initData() {
        // In search mode the first load is left to requestSearchData.
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    //重新请求数据
    override fun retry() {
        // Puts the empty layout back into its loading state before reloading page 1.
        showEmptyLoading()
        requestData(true)
    }

    /**
     * isFirst resets the counter to 1; otherwise the current value is used, which initViewData has
     * already advanced. Example: after page 1 loads the counter is 2, so load-more requests page
     * 2.
     */
    fun requestData(isFirst: Boolean) {
        if (isFirst) {
            setPageNum(1)
        }
        // The fragment is passed along with the request, and the observer below handles both
        // outcomes.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.photoList(2, getPageNum(), null, objectId), mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                // The shared success step runs with srl before any data is applied; a response
                // whose data is null goes through it but leaves the list unchanged.
                BaseRequestUtil.nextInfoCommon(mContext, this@UserPyqListFragment, mView.findViewById(R.id.srl))
                t.data?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                // Failures go to the shared error handler with srl, and mList is not touched.
                BaseRequestUtil.errorInfoCommon(mContext, this@UserPyqListFragment, errorInfo, mView.findViewById(R.id.srl))
            }
        })
    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // Whether to replace or append is decided by the pageNum the server reports, not by the
        // isFirst flag. Example: pageNum 1 clears the list and rebinds everything; pageNum 3 with
        // 10 items after 20 rows inserts the range starting at 20 with count 10.
        val refreshStart = data.pageNum <= 1
        // The local counter moves up by one whatever pageNum the server returned.
        setPageNum(getPageNum() + 1)
        setLastPage(data.isIsLastPage)
        // Load-more is turned off once the server reports the last page.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage())
        if (refreshStart) {
            mList.clear()
        }
        // Insert position is taken before addAll, because afterwards size already includes the new
        // rows.
        val mFirstPosition = mList.size
        mList.addAll(data.list)
        if (refreshStart) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(mFirstPosition, data.list.size)
        }
        // An empty list can only come from a first page with no items, since an append never
        // shrinks the list.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    //列表内文本链接点击提示
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(b: ClickLinkTextViewEvent) {
        if (!isInitRoot()) {
            return
        }
        if (!isUserVisible()) {
            return
        }
        if (b.eventType == hashCode().toString()) {
            mContext.showToast(b.name)
        }
    }

    //删除动态成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(b: AdapterRefreshEvent) {
        if (!isInitRoot()) {
            return
        }
        //外部删除了动态
        if (b.eventType == PyqListFragment::class.java.name || b.eventType == PyqInfoActivity::class.java.name) {
            if (b.operateType == 4) {
                // Walking backwards keeps indices that are still to be visited valid after
                // removeAt; the early return means only the last matching row is removed.
                for (i in mList.size - 1 downTo 0) {
                    val infoBean = mList[i]
                    if (infoBean.getId() == b.operateId) {
                        mList.removeAt(i)
                        // notifyItemRemoved animates the removal, and the full refresh 500 ms
                        // later rebinds every row, because each date header depends on the row
                        // before it and the neighbours have changed.
                        mAdapter?.notifyItemRemoved(i)
                        ExecutorObj.delayInvoke(mContext, 500L, object : ExecutorObj.DelayCallBack {
                            override fun callBack() {
                                mAdapter?.notifyDataSetChanged()
                            }
                        })
                        return
                    }
                }
            }
        }
    }






    /**
     * Compares the toYearMonthDayVip strings of createTime and the current time; equal strings
     * count as the same day.
     */
    internal fun isToday(createTime: Long): Boolean {
        return toYearMonthDayVip(createTime) == toYearMonthDayVip(System.currentTimeMillis())
    }

    /**
     * Compares the toYearWx strings of createTime and the current time.
     */
    internal fun isSameYear(createTime: Long): Boolean {
        return toYearWx(createTime) == toYearWx(System.currentTimeMillis())
    }

    /**
     * Calendar.add with -1 day rolls over month and year boundaries, so on the first day of a
     * month the comparison uses the last day of the previous month.
     */
    internal fun isYesterday(createTime: Long): Boolean {
        val yesterday = Calendar.getInstance()
        yesterday.add(Calendar.DAY_OF_MONTH, -1)
        return toYearMonthDayVip(createTime) == toYearMonthDayVip(yesterday.time.time)
    }

    /**
     * Used by the adapter to decide whether a row starts a new date group.
     */
    internal fun isSameDate(createTime: Long, lastCreateTime: Long): Boolean {
        return toYearMonthDayVip(createTime) == toYearMonthDayVip(lastCreateTime)
    }



    /**
     * Builds the row binder, click routing, layout manager and padding for the list; the returned
     * adapter is kept in mAdapter.
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, dataList: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // 6dp of top and bottom padding, with clipToPadding off so rows scroll through the padding
        // instead of being cut off at it.
        val padding = StringUtil.dp2px(6f)
        // Tag tying opened detail screens and link events back to this fragment instance.
        val eventType = (hashCode()).toString()
        recyclerView.clipToPadding = false
        recyclerView.setPadding(0, padding, 0, padding)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.mine_item_pyq_list, dataList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder1: RecyclerView.ViewHolder, position: Int) {
                // Holders of any other type are left unbound.
                if (holder1 !is MainViewHolder) {
                    return
                }
                val holder = holder1
                val itemView = holder.itemView
                val bean = dataList[position]
                val dateLayout = itemView.findViewById<LinearLayout>(R.id.time_address_layout)
                val year = itemView.findViewById<TextViewApp>(R.id.year_text)
                // A date header is shown on the first row and on any row whose day differs from
                // the previous row; rows on the same day collapse it to height 0 and make it
                // INVISIBLE. Size and visibility are reset on every bind because holders are
                // recycled. Example: rows from today, today and a past year's date give a header,
                // a collapsed row, then a header that shows the year.
                if (position == 0) {
                    dateLayout.viewSetLayoutParamsWh(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    dateLayout.visibility = View.VISIBLE
                    if (isSameYear(bean.createTime)) {
                        year.visibility = View.GONE
                    } else {
                        year.visibility = View.VISIBLE
                        year.text = toYearWx(bean.createTime)
                    }
                } else {
                    val lastBean = dataList[position - 1]
                    if (isSameDate(bean.createTime, lastBean.createTime)) {
                        dateLayout.viewSetLayoutParamsWh(LinearLayout.LayoutParams.WRAP_CONTENT, 0)
                        dateLayout.visibility = View.INVISIBLE
                        year.visibility = View.GONE
                    } else {
                        dateLayout.viewSetLayoutParamsWh(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        dateLayout.visibility = View.VISIBLE
                        if (isSameYear(bean.createTime)) {
                            year.visibility = View.GONE
                        } else {
                            year.visibility = View.VISIBLE
                            year.text = toYearWx(bean.createTime)
                        }
                    }
                }
                val month = itemView.findViewById<TextViewApp>(R.id.month_text)
                val day = itemView.findViewById<TextViewApp>(R.id.day_text)
                // For today and yesterday the month view is hidden and the day view shows a fixed
                // label; other dates show month and day from toMonthPyq and toDayPyq.
                if (isToday(bean.createTime)) {
                    month.visibility = View.GONE
                    day.text = "今天"
                } else if (isYesterday(bean.createTime)) {
                    month.visibility = View.GONE
                    day.text = "昨天"
                } else {
                    month.visibility = View.VISIBLE
                    month.text = toMonthPyq(bean.createTime)
                    day.text = toDayPyq(bean.createTime)
                }
                val address = itemView.findViewById<TextViewApp>(R.id.address_text)
                val h = bean.address
                // Null becomes an empty string so a recycled row does not keep an earlier row's
                // address.
                address.visibility = if (h.isNullOrEmpty()) View.GONE else View.VISIBLE
                address.text = h ?: ""
                val forward = itemView.findViewById<LinearLayout>(R.id.zhuanfa_layout)
                val content = itemView.findViewById<LinearLayout>(R.id.content_layout)
                var t = ""
                // A nonzero forwardId selects the repost layout: the reposter's text (title, else
                // content) goes in one view and the forwarded post's title or content in another.
                if (bean.forwardId != 0) {
                    forward.visibility = View.VISIBLE
                    content.visibility = View.GONE
                    t = if (bean.title.isNullOrEmpty()) {
                        (if (bean.content.isNullOrEmpty()) {
                            ""
                        } else {
                            bean.content
                        }).toString()
                    } else {
                        bean.title.toString()
                    }
                    val zhuanfaContent1 = itemView.findViewById<TextViewApp>(R.id.forward_content_text)
                    zhuanfaContent1.text = t
                    val forwardBeanInfo = bean.forwardBaseInfo
                    val content2 = if (forwardBeanInfo.title.isNullOrEmpty()) {
                        (if (forwardBeanInfo.content.isNullOrEmpty()) {
                            ""
                        } else {
                            forwardBeanInfo.content
                        }).toString()
                    } else {
                        forwardBeanInfo.title.toString()
                    }

                    val zhuanfaContent = itemView.findViewById<TextViewApp>(R.id.zhuanfa_content_text)
                    zhuanfaContent.text = content2
                    val zhuanfaImageUrl = forwardBeanInfo.photo
                    val zhuanfaImageLayout = itemView.findViewById<FrameLayout>(R.id.img_tip_layout_zhuanfa)
                    // The forwarded image source is the photo string, else the url with
                    // getOssVodThumb appended; with neither, the image area is hidden.
                    if (zhuanfaImageUrl.isNullOrEmpty() && forwardBeanInfo.url.isNullOrEmpty()) {
                        zhuanfaImageLayout.visibility = View.GONE
                    } else {
                        val photo = if (zhuanfaImageUrl.isNullOrEmpty()) {
                            if (forwardBeanInfo.url.isNullOrEmpty()) {
                                ""
                            } else {
                                forwardBeanInfo.url + getOssVodThumb()
                            }
                        } else {
                            forwardBeanInfo.photo
                        }
                        if (photo.isNullOrEmpty()) {
                            zhuanfaImageLayout.visibility = View.GONE
                        } else {

                            // The parsed photo list is cached on the bean, so later binds skip
                            // getPhotoRealList; only its first entry is shown, with the video tip
                            // visible when url is set.
                            if (forwardBeanInfo.photoList == null) {
                                forwardBeanInfo.photoList = AppUtil.getPhotoRealList(photo)
                            }

                            if (!forwardBeanInfo.photoList.isNullOrEmpty()) {
                                zhuanfaImageLayout.visibility = View.VISIBLE
                                val zhuanfaVodTip = itemView.findViewById<ImageView>(R.id.vod_tip_img_zhuanfa)
                                zhuanfaVodTip.visibility = if (forwardBeanInfo.url.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
                                val zhuanfaImage = itemView.findViewById<ImageView>(R.id.img_tip_zhuanfa)
                                (zhuanfaImage).setImageURLRound(forwardBeanInfo.photoList[0])
                            } else {
                                zhuanfaImageLayout.visibility = View.GONE
                            }
                        }
                    }
                } else {
                    // Own post: the image source is photo, else url plus the getOssVodThumb
                    // suffix, else empty.
                    forward.visibility = View.GONE
                    content.visibility = View.VISIBLE
                    t = if (bean.photo.isNullOrEmpty()) {
                        if (bean.url.isNullOrEmpty()) "" else bean.url + getOssVodThumb()
                    } else {
                        bean.photo
                    }
                    val imageLayout = itemView.findViewById<RelativeLayout>(R.id.head_img_layout)
                    // Without images the content block gets the gray_f5 background; with images it
                    // turns transparent.
                    if (t.isNullOrEmpty()) {
                        imageLayout.visibility = View.GONE
                        content.setBackgroundColor(itemView.resources.getColor(R.color.gray_f5))
                    } else {
                        // Parsed once and cached on the bean, like the forwarded post's list.
                        if (bean.photoList == null) {
                            bean.photoList = AppUtil.getPhotoRealList(t)
                        }
                        if (!bean.photoList.isNullOrEmpty()) {
                            content.setBackgroundColor(itemView.resources.getColor(R.color.transparent))
                            imageLayout.visibility = View.VISIBLE
                            // All four image groups are hidden first so a recycled row starts
                            // clean, then one group is chosen by count. Example: 7 photos use the
                            // four-image group and show entries 0 to 3.
                            itemView.findViewById<RelativeLayout>(R.id.img1_layout).visibility = View.GONE
                            itemView.findViewById<LinearLayout>(R.id.img2_layout).visibility = View.GONE
                            itemView.findViewById<LinearLayout>(R.id.img3_layout).visibility = View.GONE
                            itemView.findViewById<LinearLayout>(R.id.img4_layout).visibility = View.GONE
                            when (bean.photoList.size) {
                                1 -> {
                                    itemView.findViewById<RelativeLayout>(R.id.img1_layout).visibility = View.VISIBLE
                                    itemView.findViewById<ImageView>(R.id.head_img).setImageURLRound(bean.photoList[0])
                                    // The video tip exists only in the single-image group.
                                    itemView.findViewById<ImageView>(R.id.vod_tip_img).visibility = if (bean.url.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE

                                }
                                2 -> {
                                    itemView.findViewById<LinearLayout>(R.id.img2_layout).visibility = View.VISIBLE
                                    itemView.findViewById<ImageView>(R.id.img2_1).setImageURLRound(bean.photoList[0])
                                    itemView.findViewById<ImageView>(R.id.img2_2).setImageURLRound(bean.photoList[1])
                                }
                                3 -> {
                                    itemView.findViewById<LinearLayout>(R.id.img3_layout).visibility = View.VISIBLE
                                    itemView.findViewById<ImageView>(R.id.img3_1).setImageURLRound(bean.photoList[0])
                                    itemView.findViewById<ImageView>(R.id.img3_2).setImageURLRound(bean.photoList[1])
                                    itemView.findViewById<ImageView>(R.id.img3_3).setImageURLRound(bean.photoList[2])
                                }
                                else -> {
                                    itemView.findViewById<LinearLayout>(R.id.img4_layout).visibility = View.VISIBLE
                                    itemView.findViewById<ImageView>(R.id.img4_1).setImageURLRound(bean.photoList[0])
                                    itemView.findViewById<ImageView>(R.id.img4_2).setImageURLRound(bean.photoList[1])
                                    itemView.findViewById<ImageView>(R.id.img4_3).setImageURLRound(bean.photoList[2])
                                    itemView.findViewById<ImageView>(R.id.img4_4).setImageURLRound(bean.photoList[3])
                                }
                            }
                        } else {
                            content.setBackgroundColor(itemView.resources.getColor(R.color.gray_f5))
                            imageLayout.visibility = View.GONE
                        }
                    }
                    // Title wins over content, and both empty gives "".
                    val content1 = if (bean.title.isNullOrEmpty()) if (bean.content.isNullOrEmpty()) "" else bean.content else bean.title
                    val contentText = itemView.findViewById<TextViewApp>(R.id.content_text)
                    contentText.setText(content1!!)
                }
            }
        }
        // Long clicks keep the default behaviour.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps that come too quickly after the previous one are dropped.
                if (AppUtil.isFastClick()) {
                    return
                }
                val infoBean = dataList[position]
                // An own post with a photo or url opens VodPhotoFragmentActivity; reposts and
                // text-only posts open PyqInfoActivity with this fragment's tag. Example:
                // forwardId 5 with a photo still goes to PyqInfoActivity.
                if (!(infoBean.photo.isNullOrEmpty() && infoBean.url.isNullOrEmpty()) && infoBean.forwardId == 0) {
                    VodPhotoFragmentActivity.newInstance(mContext, infoBean, infoBean.id)
                } else {
                    PyqInfoActivity.newInstance(mContext, infoBean.id, eventType, infoBean)
                }
            }
        })
        // Rows stack vertically through ScrollLinearLayoutManager.
        val manager = ScrollLinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        //关闭item变化动画
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator.changeDuration = 0L
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Every findViewById here expects this layout to contain srl, recycler_view and root_layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }


    companion object {
        /**
         * Values for the entryType argument; in this class only 1 and 2 change behaviour.
         */
        const val ENTRY_TYPE_NORMAL = 0 // 普通模式
        const val ENTRY_TYPE_USER_BOT = 1 // 用户详情模式
        const val ENTRY_TYPE_SEARCH = 2 // 发现页搜索模式

        /**
         * The bundle keys must match the ones read back in onCreate.
         */
        fun newInstance(entryType: Int, objectId: Int): UserPyqListFragment {
            val fragment = UserPyqListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("objectId", objectId)
            fragment.arguments = bundle
            return fragment
        }
    }




}
