/*
 * Loads one user's photo posts page by page and shows them as a vertical list of time sections,
 * each holding a three-column grid of images. requestData fetches a page, and initViewData adds it
 * to the raw post list mListTemp, then rebuilds the section list mList from all pages loaded so
 * far. The outer adapter renders one row per section and gives each row its own grid adapter. The
 * root layout is built lazily, only once the fragment is visible. Event-bus handlers remove
 * deleted posts from both lists and open a user page when a link tagged with this fragment's hash
 * code is clicked.
 */
package telvibex.hzy.app.mine

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.DateUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.toMonthPyq
import hzy.app.networklibrary.util.toYearMonthDayVip
import hzy.app.networklibrary.util.toYearMonthPyq
import hzy.app.networklibrary.util.toYearWx
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import java.util.Calendar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import telvibex.hzy.app.R
import telvibex.hzy.app.main.PyqListFragment
import telvibex.hzy.app.pyq.PyqInfoActivity

class UserPhotoListFragment:BaseFragment() {

    /**
     * Entry types drive two things: ENTRY_TYPE_ACT_BOT passes false as the last argument to
     * ViewUtil.initSrlRecycler, and ENTRY_TYPE_SEARCH sets isSearch, which suppresses the
     * automatic first load.
     */
    companion object {
        const val ENTRY_TYPE_NORMAL = 0
        const val ENTRY_TYPE_ACT_BOT = 1
        const val ENTRY_TYPE_SEARCH = 2
        /**
         * The bundle keys "objectId" and "entryType" must match the ones read back in onCreate.
         */
        fun newInstance( entryType: Int, objectId: Int): UserPhotoListFragment {
            val mainFragment = UserPhotoListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType",entryType)
            mainFragment.arguments = bundle
            return mainFragment
        }
    }
    /**入口类型 0 普通添加 1 活动页面底部 2搜索*/
    private var entryType = ENTRY_TYPE_NORMAL
    /**
     * Derived in onCreate. When true, initData skips loading, and data only arrives through
     * requestSearchData.
     */
    private var isSearch = false
    /**
     * Sent as the fourth argument of the photoList request. It stays 0 when the fragment has no
     * arguments.
     */
    private var objectId = 0
    /**
     * Section rows bound to the outer adapter. Each entry's commentList holds one item per image,
     * and the whole list is rebuilt from mListTemp after every page.
     */
    private val mList = ArrayList<DataInfoBean>()
    /**
     * Raw posts from every page loaded so far. It is cleared only when a response reports the
     * first page.
     */
    private val mListTemp = ArrayList<DataInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    /**
     * Without arguments, entryType, objectId and isSearch keep their defaults of normal, 0 and
     * false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            entryType = arguments!!.getInt("entryType")
            objectId = arguments!!.getInt("objectId")
            isSearch = entryType == ENTRY_TYPE_SEARCH
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // An invisible fragment (for example a pager page not yet shown) returns its view unbuilt.
        // setUserVisibleHint builds it later.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before onCreateView, so nothing is touched until the view exists.
        if (!isInitView) return
        // The isInitRoot check keeps the root from being built twice when visibility toggles.
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    /**
     * Reports true before the root exists, so callers treat an unbuilt list as scrolled to the
     * top. canScrollVertically(-1) is false when the list cannot scroll further up.
     */
    fun isTop(): Boolean {
        return if (!isInitRoot()) {
            true
        } else !mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).canScrollVertically(-1)
    }

    override fun initView(mView: View) {
        // Pull-down reloads from page 1. Load-more continues from the current pageNum.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData(true) }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { requestData(false) }
        ViewUtil.initSrlRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), entryType != ENTRY_TYPE_ACT_BOT)
        mAdapter = initMainRecyclerAdapter(mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)
    }
    override fun clickBottomRefresh() {
        if (!isInitRoot()) return
        // Runs only while refresh is enabled. The header drag rate is lowered to 1 for the
        // programmatic autoRefresh, then set back to 2.5 for manual pulls.
        if (mView!!.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }
    fun smoothScrollTop(){
        if (!isInitRoot()) return
        mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
    }

    /**
     * Search mode builds the root if needed and always reloads from page 1, whatever isFirst says.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitView) return
        if (!isInitRoot()) initRootLayout()
        requestData(true)
    }

    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * pageNum is reset here but only advanced in initViewData after a successful response. A
     * failed load-more therefore requests the same page again.
     */
    fun requestData(isFirst: Boolean) {
        if (isFirst) pageNum = 1
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().photoList(2,pageNum,null,objectId,   null, 12,  30), mContext!!, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext!!) {
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                // The shared success handling runs even when t.data is null, in which case the
                // lists stay unchanged.
                BaseRequestUtil.nextInfoCommon(mContext, this@UserPhotoListFragment, mView!!.findViewById(R.id.srl))
                if (t.data != null) {
                    initViewData(t.data!!)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UserPhotoListFragment, errorInfo, mView!!.findViewById(R.id.srl))
            }
        })
    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // The first-page decision comes from the response's pageNum, not the request flag. For
        // example, a response with pageNum 1 clears mListTemp, and one with pageNum 3 appends to
        // it.
        val isFirst = data.pageNum <= 1
        pageNum += 1
        //页数修改
        isLastPage = data.isIsLastPage
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirst) {
            mListTemp.clear()
        }
        mListTemp.addAll(data.list)
        // Sections are rebuilt from scratch so that a month split across two pages merges into one
        // section.
        mList.clear()
        for (info in mListTemp) {
            // createTimeStr is recomputed with toYearMonthPyq and serves as the grouping key.
            info.createTimeStr = info.createTime.toYearMonthPyq()
        }
        // 使用可链式调用的 groupBy 方法分组
        val grouped = mListTemp.groupBy { it.createTimeStr }
        //遍历map
        for ((_, value) in grouped) {
            // mainInfo.createTime ends up as the time of the last post in the group, and the row
            // labels are derived from it.
            val mainInfo = DataInfoBean()
            for (info in value) {
                mainInfo.createTime = (info.createTime)
                // The image source is photo when non-empty, otherwise url plus the
                // getOssVodThumb() suffix. Posts with neither are skipped.
                val photoStr = if (info.photo.isNullOrEmpty()) {
                    if (info.url.isNullOrEmpty()) {
                        ""
                    } else {
                        info.url + getOssVodThumb()
                    }
                } else {
                    info.photo
                }
                if (photoStr.isNullOrEmpty()) {
                    continue
                }
                // Each resulting image becomes its own item. informationInfo keeps a reference to
                // the source post, used for the video marker and for the click target.
                val photoList = AppUtil.getPhotoRealList(photoStr)
                for (photoInfo in photoList) {
                    val infoImage = DataInfoBean()
                    infoImage.photo = (photoInfo)
                    infoImage.informationInfo = (info)
                    mainInfo.commentList.add(infoImage)
                }
            }
            // The section is added even if none of its posts produced an image, leaving its
            // commentList empty.
            mList.add(mainInfo)
        }
        // Posts whose toYearMonthDayVip string appears in DateUtil.findDatesStr() are copied into
        // an extra section. They also remain in their month section, so such images appear twice.
        val beforeList = DateUtil.findDatesStr()
        val monthInfo= DataInfoBean()
        for (info in mListTemp) {
            if (beforeList.contains(info.createTime.toYearMonthDayVip())){
                val photoStr = if (info.photo.isNullOrEmpty()) {
                    if (info.url.isNullOrEmpty()) {
                        ""
                    } else {
                        info.url + getOssVodThumb()
                    }
                } else {
                    info.photo
                }
                if (photoStr.isNullOrEmpty()) {
                    continue
                }
                val photoList = AppUtil.getPhotoRealList(photoStr)
                for (photoInfo in photoList) {
                    val infoImage = DataInfoBean()
                    infoImage.photo = (photoInfo)
                    infoImage.informationInfo = (info)
                    monthInfo.commentList.add(infoImage)
                }
            }
        }
        // The extra section is inserted at index 0 only when it holds images. Its createTimeStr
        // value "本周" is what the row binder checks to pick its label.
        if (monthInfo.commentList.isNotEmpty()){
            monthInfo.createTime = System.currentTimeMillis()
            monthInfo.createTimeStr = "本周"
            mList.add(0,monthInfo)
        }
        if (mAdapter!=null){
            mAdapter!!.notifyDataSetChanged()
        }
        // The empty view is shown only when no sections exist at all.
        if (mList.isEmpty()){
            showEmptyNoDataView()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (!isInitRoot()) return
        // Only refresh events from PyqListFragment or PyqInfoActivity are handled. operateType 4
        // removes the post whose id equals operateId.
        if (event.eventType == PyqListFragment::class.java.name || event.eventType == PyqInfoActivity::class.java.name) {
            when (event.operateType) {
                4 -> {
                    // Only the first matching raw post is removed, because of the break.
                    for (i in mListTemp.size-1 downTo 0) {
                        if (mListTemp[i].id == event.operateId) {
                            mListTemp.removeAt(i)
                            break
                        }
                    }
                    // Both loops run backwards so that removeAt does not shift indices still to be
                    // visited. Every image of the post is removed from every section, including
                    // the extra one. Any section left with an empty commentList is then dropped.
                    for (i in mList.size - 1 downTo 0) {
                        val info: DataInfoBean =mList[i]
                        for (j in info.commentList.size - 1 downTo 0) {
                            val itemInfo = info.commentList[j]
                            val itemToDoInfo = itemInfo.informationInfo
                            if (itemToDoInfo.id == event.operateId) {
                                info.commentList.removeAt(j)
                            }
                        }
                        if (info.commentList.isEmpty()) {
                            mList.removeAt(i)
                        }
                    }
                    if (mAdapter!=null){
                        mAdapter!!.notifyDataSetChanged()
                    }
                    if (mList.isEmpty()){
                        showEmptyNoDataView()
                    }
                }
             else -> {
            }
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        if (!isInitRoot()) return
        if (!isUserVisible()) return
        // Links are tagged with this fragment's hashCode string. Other instances ignore the event,
        // and a hidden fragment does too.
        if (event.eventType == this.hashCode().toString()) {
            UserInfoActivity.newInstance(mContext!!, event.objectId)
        }
    }


    /**是否是今天*/
    private fun isToday(createTime: Long): Boolean {
        return createTime.toYearMonthDayVip() == System.currentTimeMillis().toYearMonthDayVip()
    }

    /**是否本年*/
    internal fun isSameYear(createTime: Long): Boolean {
        // Compares year strings from toYearWx. The row binder uses this to hide the year label for
        // the current year.
        return createTime.toYearWx() == System.currentTimeMillis().toYearWx()
    }

    /**是否本月*/
    internal fun isSameMonth(createTime: Long): Boolean {
        // Compares toYearMonthPyq strings, the same key used for grouping, so a current-month
        // section is labelled "本月".
        return (createTime.toYearMonthPyq()
                == System.currentTimeMillis().toYearMonthPyq())
    }

    /**是否是昨天*/
    private fun isYesterday(createTime: Long): Boolean {
        val calendar = Calendar.getInstance()
        // Moves a calendar set to now back one day, then compares day strings.
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        return ((createTime.toYearMonthDayVip()
                == calendar.time.time.toYearMonthDayVip()))
    }

    /**是否是同一天*/
    private fun isSameDate(createTime: Long, lastCreateTime: Long): Boolean {
        return createTime.toYearMonthDayVip() == lastCreateTime.toYearMonthDayVip()
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val homeKey = this.hashCode().toString()
        // Every row's grid gets the display width minus 60dp on each side. For example, a 1080px
        // screen at density 3 gives 1080 - 2×180 = 720.
        val dp60 = StringUtil.dp2px(60f)
        val width = AppUtil.getDisplayW() - dp60 * 2
        val  adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.mine_item_photo_list, list) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val info = list[position]
                    itemView.findViewById<LinearLayout>(R.id.time_layout).visibility = View.VISIBLE
                    itemView.findViewById<TextViewApp>(R.id.month_text).visibility = View.GONE

                    itemView.findViewById<TextViewApp>(R.id.day_text).visibility = View.VISIBLE
                    // The "本周" marker takes precedence. Otherwise a current-month section reads
                    // "本月", and older sections show toMonthPyq.
                    itemView.findViewById<TextViewApp>(R.id.day_text).text = if (info.createTimeStr=="本周"){ "本周"}else{
                        if (isSameMonth(info.createTime)) {
                            "本月"
                        } else {
                            info.createTime.toMonthPyq()
                        }
                    }
                    if (isSameYear(info.createTime)) {
                        itemView.findViewById<TextViewApp>(R.id.year_text).visibility =
                            View.GONE
                    } else {
                        itemView.findViewById<TextViewApp>(R.id.year_text).visibility =
                            View.VISIBLE
                        itemView.findViewById<TextViewApp>(R.id.year_text).text =
                            info.createTime.toYearWx()
                    }
                    // A new grid adapter is created on every bind, with padding 0 and radius 0 in
                    // place of the defaults.
                    initMainPhotoRecyclerAdapter(
                        mContext!!, itemView.findViewById<RecyclerView>(R.id.recycler_view_photo), info.commentList, width, 0,0
                    )
                }
            }

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
        }

        val layoutManager = ScrollLinearLayoutManager(mContext!!)
        layoutManager.orientation = RecyclerView.VERTICAL
        // With change animations at zero duration, notifyDataSetChanged rebinds rows without a
        // cross-fade.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }


    /**
     * Configures a non-scrolling grid inside a row and binds the images to it. Cells are square,
     * at (width - 2×padding) / 3. For example, width 720 with padding 0 gives 240×240 cells.
     */
    private fun initMainPhotoRecyclerAdapter(mContext: BaseActivity, recyclerView: RecyclerView, list: ArrayList<DataInfoBean>,
                                             width: Int = AppUtil.getDisplayW(), padding: Int = AppUtil.dp2px(10F),radius:Int= StringUtil.dp2px(6F), span: Int = 3): BaseRecyclerAdapter<DataInfoBean> {
        val homeKey = this.hashCode().toString()

        // Nested scrolling is off so that the outer list handles all scrolling.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        recyclerView.setPadding(padding, 0, padding, 0)
        var itemWidth = 0
        itemWidth = (width-padding*2) / 3
        var itemHeight = itemWidth
        val dp6 = StringUtil.dp2px(6f)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.common_item_photo_list, list) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val info = list[position]
                    itemView.findViewById<FrameLayout>(R.id.image_root_layout).viewSetLayoutParamsWh(itemWidth, itemHeight)
                    // Each image sits inside a 6dp inset within its square cell.
                    itemView.findViewById<FrameLayout>(R.id.image_root_layout).setPadding(dp6, dp6, dp6, dp6)
                        itemView.findViewById<ImageView>(R.id.image).setImageURLRound(info.photo,  radius, true)
                    val informationInfo = info.informationInfo
                    // The video marker shows when the source post has a url, meaning the image
                    // came from the video-thumbnail branch or the post carries a url.
                    if (informationInfo.url.isNullOrEmpty()){
                        itemView.findViewById<ImageView>(R.id.vod_tip_img).visibility =  View.INVISIBLE

                    }else{
                        itemView.findViewById<ImageView>(R.id.vod_tip_img).visibility =  View.VISIBLE
                    }
                    itemView.findViewById<ImageView>(R.id.image).setOnClickListener {
                        // isFastClick debounces repeated taps. The detail screen receives the post
                        // id, this fragment's hash key and the post itself.
                        if (AppUtil.isFastClick())return@setOnClickListener
                        PyqInfoActivity.newInstance( mContext,info.informationInfo.id, homeKey, info.informationInfo)
                    }
                }
            }

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
        }

        // Three columns match the divide-by-3 used for itemWidth.
        val layoutManager = GridLayoutManager(mContext!!, 3)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }
}
