/*
 * Shows contacts sorted and grouped by the first letter of each nickname, with a tappable letter
 * index and a floating section header; in select mode, taps add or remove people in the host
 * activity's selection list. When groupId is empty, requestData pages through the careList API.
 * initViewData then merges each page into mListTemp, assigns letters and sorts on an executor
 * before swapping the result into mList on the UI thread. With a groupId, the owner and members
 * are fetched from EMClient. initRequestData and requestUserList then turn those names into user
 * records, drop anyone in listMember and rebuild mList the same way. After each rebuild,
 * initLetterByContactList refreshes the index and updateTitleTip the header, while the scroll
 * listener keeps mCurrentPosition and the header offset in step.
 */
package telvibex.hzy.app.sort

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.github.florent37.viewanimator.ViewAnimator
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCursorResult
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import java.util.Collections

import kotlinx.android.synthetic.main.sort_fragment_contact_list.view.recycler_view
import kotlinx.android.synthetic.main.sort_fragment_contact_list.view.select_letter_tip
import kotlinx.android.synthetic.main.sort_fragment_contact_list.view.srl
import kotlinx.android.synthetic.main.sort_item_letter.view.letter_search_img
import kotlinx.android.synthetic.main.sort_item_letter.view.letter_text_item
import kotlinx.android.synthetic.main.sort_item_sort_list.view.contact_num_layout
import kotlinx.android.synthetic.main.sort_item_sort_list.view.contact_num_text
import kotlinx.android.synthetic.main.sort_item_sort_list.view.content_layout
import kotlinx.android.synthetic.main.sort_item_sort_list.view.head_img
import kotlinx.android.synthetic.main.sort_item_sort_list.view.name_text
import kotlinx.android.synthetic.main.sort_item_sort_list.view.select_tip_img
import kotlinx.android.synthetic.main.sort_item_sort_list.view.title_tip_text
import kotlinx.android.synthetic.main.sort_item_sort_list.view.title_tip_text_layout
import kotlinx.android.synthetic.main.sort_item_sort_list.view.view_temp_sort

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

import telvibex.hzy.app.R
import telvibex.hzy.app.mine.UserInfoActivity

/**
 * The root layout is built lazily, from onCreateView or setUserVisibleHint, only once the page is
 * visible to the user.
 */
class ContactListFragment : BaseFragment() {

    /**
     * Sticky event carrying the user ids, as strings, of people already in the group; they are
     * compared with PersonInfoBean.userId.toString().
     */
    class GroupMemberListEvent {
        var listMember: ArrayList<String>? = null
    }

    class SelectListEvent {
        var list: ArrayList<PersonInfoBean>? = null
        var selectType: Int = 0
    }

    /**
     * Read from the entryType argument in onCreate; picks the plain list, search or select
     * behaviour through isTongxunlu, isSearch and isSelectList.
     */
    private var entryType = ENTRY_TYPE_NORMAL

    /**
     * True only for ENTRY_TYPE_SEARCH, in which case initData loads nothing and the first request
     * waits for requestSearchData.
     */
    private var isSearch: Boolean = false

    /**
     * Total reported by the last careList page; shown in the footer under the last row in
     * ENTRY_TYPE_NORMAL.
     */
    var contactTotalNum = 0

    /**
     * Ids of existing group members, or null when no GroupMemberListEvent arrived; null skips both
     * the marking in initViewData and the filtering in requestUserList.
     */
    var listMember: ArrayList<String>? = null

    /**
     * Being sticky, the event is delivered even when it was posted before this fragment
     * subscribed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: GroupMemberListEvent) {
        listMember = event.listMember
    }

    override fun onStart() {
        super.onStart()
        // Removes all sticky events from the bus at start, so a GroupMemberListEvent is not handed
        // again to later subscribers.
        EventBusUtil.removeAllSticky()
    }


    fun isSelectList(): Boolean {
        return entryType == ENTRY_TYPE_SELECT
    }

    fun isTongxunlu(): Boolean {
        return entryType == ENTRY_TYPE_NORMAL
    }

    override fun getEmptyLayout(): View? {
        // The base class shows its loading, empty and error states inside root_layout; getMView()
        // must already be non-null here.
        return getMView()!!.findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.sort_fragment_contact_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fragment keeps ENTRY_TYPE_NORMAL and an empty groupId, which
        // selects the careList request path.
        arguments?.also {
            entryType = it.getInt("entryType")
            groupId = it.getString("groupId")
            isSearch = entryType == ENTRY_TYPE_SEARCH
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) return
        //滚动到首位置
        getMView()!!.recycler_view.smoothScrollToPosition(0)
        //设置最大滑动距离
        getMView()!!.srl.setHeaderMaxDragRate(1f)
        // autoRefresh(0) starts the refresh without delay; the drag rate is lowered to 1 for this
        // programmatic pull and set back to 2.5 right after, so manual pulls keep the larger
        // limit.
        getMView()!!.srl.autoRefresh(0)
        getMView()!!.srl.setHeaderMaxDragRate(2.5f)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        //必须这个控件初始化完毕了 在用户可见的时候初始化数据
        if (!isInitView()) return
        // The root layout is built the first time the page turns visible, and only once the base
        // view exists.
        if (isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        //当打开时界面可见时 直接加载根布局 如果在滑动的过程中 会延迟加载
        if (isUserVisible()) {
            initRootLayout()
        }
        return getMView()
    }

    private var titleLayout: LinearLayout? = null
    private var titleText: TextView? = null
    var titleLayoutHeight = 0

    override fun initView(mView: View) {

        // This is the fragment's floating section header, which onScrolled shifts and
        // updateTitleTip relabels.
        titleLayout = mView.findViewById(R.id.title_tip_text_layout)
        titleText = mView.findViewById(R.id.title_tip_text)

        // Height is read in post, after layout, because the view has no measured height before
        // then; until that runs titleLayoutHeight stays 0.
        mView.findViewById<LinearLayout>(R.id.title_tip_text_layout).post {
            titleLayoutHeight = mView.findViewById<LinearLayout>(R.id.title_tip_text_layout).height
        }

        // Both adapters keep references to mList and mListLetter, so later code edits those lists
        // in place and calls notifyDataSetChanged instead of replacing them.
        mAdapter =
            initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view) as RecyclerView, mList)
        mAdapterLetter = initLetterRecyclerAdapter(mView.findViewById(R.id.recycler_view_letter),
            mListLetter)
        initLetter()
        // Pull-to-refresh restarts at page 1; load-more asks for the page number that initViewData
        // advanced.
        mView.findViewById<SmartRefreshLayout>(R.id.srl)!!.setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl)!!.setOnLoadmoreListener {
            requestData(false)
        }
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl),
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view) as RecyclerView, false)
        mView.findViewById<LinearLayout>(R.id.letter_parent_layout).setOnClickListener() {

        }
    }

    override fun initData() {
        if (!isSearch) {
            // Search mode waits for requestSearchData instead of loading here.
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
    }


    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * A search can arrive before the page was ever shown, so the root layout is built first.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot()) {
            initRootLayout()
        }
        requestData(isFirst)
    }

    /**
     * Runs on the main thread from the HTTP observer: page bookkeeping happens here, while
     * merging, lettering and sorting run on an executor.
     */
    private fun initViewData(data: BasePageInfoBean<PersonInfoBean>) {
        contactTotalNum = data.total
        //如果是第一页就清空列表
        val first = data.pageNum <= 1
        //当前页码
        setPageNum(getPageNum() + 1)
        isLastPage = data.isIsLastPage
        getMView()!!.srl.setEnableLoadmore(!isLastPage)

        ExecutorObj.newExecutorService().execute {
            val sortedList = ArrayList<PersonInfoBean>()
            // Guards mListTemp because a refresh task and a load-more task can both be running on
            // executors at the same time.
            synchronized(mListTemp) {
            if (first) {
                mListTemp.clear()
            }

            // On this path existing group members are marked, not removed; the adapter shows them
            // dimmed with the red tick and ignores taps on them.
            listMember?.also { list ->
                for (m in data.list.size - 1 downTo 0) {
                    val bean = data.list[m]
                    var isMember = false
                    list.forEach {
                        if (it == bean.userId.toString()) {
                            isMember = true
                        }
                    }
                    data.list[m].isGroupMember = isMember
                }
            }

            mListTemp.addAll(data.list)

            // Every accumulated row is lettered again, not only the new page, and copied into
            // sortedList so the UI list can be swapped in one step.
            for (mm in 0 until mListTemp.size) {
                val bean = mListTemp[mm]
                // matches needs the whole string to be one uppercase A-Z letter; any other result
                // from getFirstLetter puts the row in the # section.
                val pinyin = PinyinUtil.getFirstLetter(bean.nickname)
                val letterRegex = "[A-Z]".toRegex()
                if (pinyin.matches(letterRegex)) {
                    bean.letter = pinyin
                } else {
                    bean.letter = "#"
                }
                sortedList.add(bean)
            }
            }
            // The adapter's header and divider logic compares neighbouring rows, so each letter
            // gets a single header only if this ordering keeps equal letters together.
            Collections.sort(sortedList, PinyinComparator())


            //传过来的list已经被选中了
            getListPerson()?.apply {

                sortedList.forEach { mBean ->
                    mBean.isSelectBase = any { it.userId == mBean.userId }
                }
            }


            // mList is written only here and in requestUserList's UI callback, both on the UI
            // thread, because the adapter reads it while binding.
            mContext.runOnUiThread {
                mList.clear()
                mList.addAll(sortedList)
                BaseRequestUtil.nextInfoCommon(mContext, this,
                    getMView()!!.findViewById(R.id.srl))
                initLetterByContactList()
                mAdapter?.notifyDataSetChanged()
                updateTitleTip()
                if(mList.isEmpty()){
                    showEmptyNoDataView()
                }
                if (isTongxunlu())
                    requestGroupList()
            }
        }
    }

    /**
     * Returns the host's shared selection list, which this fragment edits in place; null for any
     * other host.
     */
    fun getListPerson(): ArrayList<PersonInfoBean>? {
        return when (mContext) {
            is SelectPersonListActivity -> {
                (mContext as SelectPersonListActivity).listPerson
            }
            else -> {
                null
            }
        }
    }

    /**
     * Lets SelectPersonListActivity refresh its view of the selection after a toggle; other hosts
     * are ignored.
     */
    fun notifyPersonDataSetChanged() {
        when (mContext) {
            is SelectPersonListActivity -> {
                (mContext as SelectPersonListActivity).notifyPersonDataSetChanged()
            }
            else -> {
                null
            }
        }
    }

    /**
     * isFirst resets paging to page 1; both branches end in a list rebuild, through initViewData
     * or initRequestData.
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 100) {
        if (isFirst) {
            setPageNum(1)
        }
        //拉取通讯录
        if (groupId.isEmpty()) {
            // A blank keyWord is sent as null; errors go through the shared handler with the
            // refresh layout.
            BaseRequestUtil.requestApiPageList(
                BaseRequestUtil.getHttpApi()
                    .careList(getUserId(mContext), getPageNum(), 0,
                        keyWord.ifEmpty { null }, pageSize),
                mContext, this,
                object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                        t.data?.also {
                            initViewData(it)
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@ContactListFragment,
                            errorInfo, getMView()!!.findViewById(R.id.srl))
                    }
                })
        }
        //拉取群组成员
        else {
            // The group branch ignores paging and keyWord: every call reloads the full member list
            // off the main thread.
            ExecutorObj.newExecutorService().execute {
                val toAddUsernames = ArrayList<String>()
                val group = EMClient.getInstance().groupManager().getGroup(groupId)
                // The owner goes in first; a null owner becomes an empty-string entry that is sent
                // along with the members.
                toAddUsernames.add(group.owner ?: "")
                var cursor: EMCursorResult<String>? = null
                // Fetches up to 2000 members per call, starting from an empty cursor and following
                // the returned one. The loop ends when the cursor is empty or a batch is not
                // exactly 1000 or 2000 long; for example, a batch of 350 ends it.
                do {
                    cursor = EMClient.getInstance().groupManager()
                        .fetchGroupMembers(groupId, cursor?.cursor ?: "", 2000)
                    if (cursor != null)
                        toAddUsernames.addAll(cursor.data)
                } while (cursor != null && !TextUtils.isEmpty(cursor.cursor) && (cursor.data.size == 1000 || cursor.data.size == 2000))
                // The collected names are handed back to the UI thread, where initRequestData
                // starts the user-info request.
                mContext.runOnUiThread {
                    initRequestData(toAddUsernames)
                }
            }

        }
    }

    /**
     * Rebuilds the index from mList; groupBy keeps first-appearance order, so the letters follow
     * the sorted list. Example: rows A, A, C, # give the entries blank, A, C, #. The blank bean at
     * position 0 is drawn as the search icon, and an empty mList leaves the old index as it was.
     */
    fun initLetterByContactList() {
        if (mList.isEmpty()) return
        val temp = mList.groupBy {
            it.letter
        }
        mListLetter.clear()
        mListLetter.add(PersonInfoBean())
        temp.forEach { (t, _) ->
            val mBean = PersonInfoBean()
            mBean.letter = t
            mListLetter.add(mBean)
        }
        mAdapterLetter?.notifyDataSetChanged()
    }


    /**
     * Adapter position of the row whose letter the floating header shows; set by updateTitleTip.
     */
    private var mCurrentPosition = 0

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView,
        list: ArrayList<PersonInfoBean>):
        BaseRecyclerAdapter<PersonInfoBean> {
        // imgSize is passed to setImageURLRound for avatars; dp3 and dp4 are the divider's left
        // margin without and with the select tick.
        val imgSize = AppUtil.dp2px(6f)
        val dp3 = StringUtil.dp2px(60f)
        val dp4 = StringUtil.dp2px(88f)
        val adapter =
            object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.sort_item_sort_list, list) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        val itemView = holder.itemView
                        val bean = list[position]
                        when {
                            // In the plain contact list only the last row shows the total-count
                            // footer.
                            isTongxunlu() -> {
                                itemView.contact_num_layout.visibility =
                                    if (position == list.size - 1) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }
                            }
                            else -> {
                                itemView.contact_num_layout.visibility = View.GONE
                            }
                        }
                        itemView.contact_num_text.text = "$contactTotalNum"


                        // Select mode shows the tick and moves the divider margin to dp4 to make
                        // room for it; existing group members get the red tick at half opacity.
                        if (isSelectList()) {
                            itemView.select_tip_img.visibility = View.VISIBLE
                            viewSetLayoutParamsMarginLinear(
                                itemView.findViewById(R.id.view_temp_sort), dp4, 0, 0, 0)
                            if (bean.isGroupMember) {
                                itemView.select_tip_img.setImageResource(R.drawable.yixuanze_red)
                                itemView.head_img.alpha = 0.5f
                                itemView.name_text.alpha = 0.5f
                            } else {
                                itemView.select_tip_img.setImageResource(R.drawable.zhifu_selector)
                                itemView.head_img.alpha = 1f
                                itemView.name_text.alpha = 1f
                            }
                        } else {
                            itemView.select_tip_img.visibility = View.GONE
                            viewSetLayoutParamsMarginLinear(
                                itemView.findViewById(R.id.view_temp_sort), dp3, 0, 0, 0)
                        }
                        // The tick's selected state follows isSelectBase in every mode, though the
                        // tick is visible only in select mode.
                        itemView.select_tip_img.isSelected = bean.isSelectBase
                        itemView.title_tip_text.text = bean.letter
                        // A header appears on the first row and wherever the letter changes, and a
                        // row's divider shows only when the next row has the same letter. Example:
                        // letters A, A, B give header and divider, no header and no divider, then
                        // header and no divider.
                        if (position == 0) {
                            itemView.title_tip_text_layout.visibility = View.VISIBLE
                            itemView.view_temp_sort.visibility =
                                if (list.size > 1 && bean.letter == list[1].letter) View.VISIBLE else View.INVISIBLE
                        } else {
                            val upBean = list[position - 1]
                            if (bean.letter == upBean.letter) {
                                itemView.title_tip_text_layout.visibility = View.GONE
                            } else {
                                itemView.title_tip_text_layout.visibility = View.VISIBLE
                            }
                            if (position + 1 < list.size) {
                                val nextBean = list[position + 1]
                                //下一项首字母不同时隐藏分隔线
                                if (bean.letter == nextBean.letter) {
                                    itemView.view_temp_sort.visibility = View.VISIBLE
                                } else {
                                    itemView.view_temp_sort.visibility = View.INVISIBLE
                                }
                            } else {
                                itemView.view_temp_sort.visibility = View.INVISIBLE
                            }
                        }
                        itemView.head_img.setImageURLRound(bean.headIcon, imgSize)
                        itemView.name_text.text = bean.nickname

                        //item点击事件
                        itemView.content_layout.setOnClickListener {
                            // Ignores rapid repeat taps.
                            if (AppUtil.isFastClick()) return@setOnClickListener
                            if (isSelectList()) {

                                // Existing group members cannot be toggled.
                                if (bean.isGroupMember) {
                                    return@setOnClickListener
                                }


                                // Deselecting removes every entry with this userId, walking
                                // backwards so removeAt skips nothing. Selecting adds the bean
                                // only if no entry has its userId, so toggles here never add a
                                // duplicate id.
                                if (bean.isSelectBase) {
                                    bean.isSelectBase = false

                                    getListPerson()?.apply {
                                        for (i in this.size - 1 downTo 0) {
                                            if (this[i].userId == bean.userId) {
                                                this.removeAt(i)
                                            }
                                        }
                                    }
                                } else {
                                    bean.isSelectBase = true
                                    var inList = false
                                    getListPerson()?.apply {
                                        for (i in this.size - 1 downTo 0) {
                                            if (this[i].userId == bean.userId) {
                                                inList = true
                                            }
                                        }
                                    }
                                    if (!inList) {
                                        getListPerson()?.add(bean)
                                    }
                                }
                                notifyPersonDataSetChanged()

                                // Only this row's tick is updated directly; the list is not
                                // rebound.
                                itemView.select_tip_img.isSelected = bean.isSelectBase
                            }
                            //通讯录
                            else {
                                //通讯录详情
                                UserInfoActivity.newInstance(mContext, bean.userId)
                            }
                        }

                    }
                }
            }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // Pushes the floating header up as the next section's header comes near. Example: with
            // titleLayoutHeight 40 and the next row's top at 25 with its header visible, y becomes
            // -15. Once the first visible position changes, y goes back to 0 and the label
            // updates.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Does nothing before the first data load has filled both lists.
                if (mList.isEmpty() || mListLetter.isEmpty()) return
                when (val layoutManager = (recyclerView.layoutManager)) {
                    is LinearLayoutManager -> {
                        layoutManager.findViewByPosition(mCurrentPosition + 1)
                            .also { nextView ->
                                if (nextView != null &&
                                    nextView.top <= titleLayoutHeight &&
                                    nextView.findViewById<LinearLayout>(R.id.title_tip_text_layout).visibility == View.VISIBLE) {
                                    LogUtil.show("====nextView.top=======" +
                                            "${nextView.top}" + "========titleLayoutHeight======" +
                                            "${titleLayoutHeight}", "manager")
                                    titleLayout?.y = -(titleLayoutHeight - nextView.top).toFloat()
                                } else {
                                    titleLayout?.y = 0f
                                }
                            }
                        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                        if (mCurrentPosition != firstVisibleItem) {
                            titleLayout?.y = 0f
                            updateTitleTip()
                        }
                    }
                }
            }
        })
        val manager = ScrollLinearLayoutManager(mContext)
        manager.orientation = RecyclerView.VERTICAL
        // A zero change duration removes the change animation when rows are rebound.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    private var mAdapterLetter: BaseRecyclerAdapter<PersonInfoBean>? = null

    /**
     * Sidebar adapter over mListLetter: position 0 is the search entry and the rest are section
     * letters.
     */
    private fun initLetterRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<PersonInfoBean>,
    ): BaseRecyclerAdapter<PersonInfoBean> {
        val adapter =
            object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.sort_item_letter, list) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        val bean = list[position]
                        val itemView = holder.itemView
                        if (position == 0) {
                            itemView.letter_search_img.visibility = View.VISIBLE
                            itemView.letter_text_item.visibility = View.GONE
                        } else {
                            itemView.letter_search_img.visibility = View.GONE
                            itemView.letter_text_item.visibility = View.VISIBLE
                        }
                        itemView.letter_text_item.text = bean.letter
                        itemView.letter_text_item.isSelected = bean.isSelectBase
                    }
                }
            }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                //第一个是搜索
                if (AppUtil.isFastClick()) return
                // Position 0 asks the host activity to show the soft keyboard, for the two host
                // types handled.
                if (position == 0) {
                    when (mContext) {
                        is ContactListActivity -> {
                            (mContext as ContactListActivity).showSoft()
                        }
                        is SelectPersonListActivity -> {
                            (mContext as SelectPersonListActivity).showSoft()
                        }
                    }
                    return
                }
                val bean = list[position]
                // A large bubble shows the tapped letter, fades out over 500 ms and is then
                // hidden.
                getMView()!!.select_letter_tip.text = bean.letter
                getMView()!!.select_letter_tip.visibility = View.VISIBLE
                ViewAnimator.animate(getMView()!!.select_letter_tip)
                    .alpha(1f, 0f).accelerate().duration(500)
                    .onStop {
                        getMView()!!.select_letter_tip.visibility = View.INVISIBLE
                    }.start()
                // Finds the first row in mList with the tapped letter; if there is none, nothing
                // scrolls. An offset of 0 puts that row at the top of the list.
                var firstPosition = 0
                var isChange = false
                mList.forEachIndexed { index, mBean ->
                    if (mBean.letter == bean.letter && !isChange) {
                        isChange = true
                        firstPosition = index
                    }
                }
                if (!isChange) return

                getMView()!!.recycler_view.also { it ->
                    when (it.layoutManager) {
                        is LinearLayoutManager -> {
                            (it.layoutManager as LinearLayoutManager)
                                .scrollToPositionWithOffset(firstPosition, 0)
                        }
                    }
                }

            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = RecyclerView.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }


    /**
     * findFirstVisibleItemPosition returns -1 when nothing is laid out; the range check then
     * leaves the header text unchanged.
     */
    fun updateTitleTip() {
        val layoutManager = getMView()!!.recycler_view.layoutManager as LinearLayoutManager
        mCurrentPosition = layoutManager.findFirstVisibleItemPosition()
        if (mCurrentPosition >= 0 && mCurrentPosition <= mList.size - 1) {
            titleText?.text = mList[mCurrentPosition].letter
        }
    }

    /**
     * Number of user-info requests still pending; requestUserList's callbacks count it down and
     * rebuild the list when it reaches 0.
     */
    var totalPageSize = 0

    var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null

    //1.拉取结束
    fun initRequestData(info: MutableList<String>) {
        if (info.isEmpty()) {
            showEmptyNoDataView()
            return
        }
        // The chunk size equals the list length, so a non-empty list always goes out as one chunk.
        // Example: 250 names give onSize 1 and subList(0, 250).
        var onceInt = info.size
        var onSize = 0
        if (info.size % onceInt == 0) {
            onSize = info.size / onceInt
        } else {
            onSize = info.size / onceInt + 1
        }
        totalPageSize = onSize
        // Cleared before the requests start because each response appends to it.
        mListTemp.clear()

        for (s in 0 until onSize) {
            var lastInt = s * onceInt + onceInt
            // Clamps the end index to info.size for the last chunk.
            if (lastInt > info.size - 1) {
                lastInt = info.size

            }

            requestUserList(info.subList(s * onceInt, lastInt))
        }
    }


    //2.请求用户列表
    private fun requestUserList(info: MutableList<String>?) {
        // Sends the ids as a JSON array string; null or empty input sends nothing and leaves
        // totalPageSize unchanged.
        if (!info.isNullOrEmpty()) {
            val data = Gson().toJson(info)
            // The subscription joins the activity's subscription set; results arrive on the main
            // thread, then filtering moves to an executor.
            mContext.subscription.add(BaseRequestUtil.getHttpApi().getMessageUserInfoOnly(data)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<ArrayList<PersonInfoBean>>(mContext) {

                    override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                        t.data?.also {
                            ExecutorObj.newExecutorService().execute {
                                // On this path existing group members are removed so they are not
                                // offered again; the backward loop keeps removeAt from skipping
                                // entries.
                                listMember?.also { l ->
                                    for (m in it.size - 1 downTo 0) {
                                        val bean = it[m]
                                        var isMember = false
                                        l.forEach {
                                            if (it == bean.userId.toString()) {
                                                isMember = true
                                            }
                                        }
                                        if (isMember) {
                                            it.removeAt(m)
                                        }
                                    }
                                }

                                mListTemp.addAll(it)
                                LogUtil.show("mListTemp：" + mListTemp.size, "群组")
                                mContext.runOnUiThread {

                                    // Counted down on the UI thread, so each finished response is
                                    // counted one at a time before the zero check.
                                    totalPageSize -= 1
                                    //需要请求的次数为 0时 结束
                                    if (totalPageSize <= 0) {
                                        BaseRequestUtil.nextInfoCommon(mContext,
                                            this@ContactListFragment,
                                            getMView()!!.findViewById(R.id.srl))

                                        // mList is rebuilt from all collected rows, then lettered,
                                        // sorted and pre-selected the same way initViewData does
                                        // it.
                                        mList.clear()
                                        //list 排序
                                        for (mm in 0 until mListTemp.size) {
                                            val bean = mListTemp[mm]
                                            val pinyin = PinyinUtil.getFirstLetter(bean.nickname)
                                            val letterRegex = "[A-Z]".toRegex()
                                            if (pinyin.matches(letterRegex)) {
                                                bean.letter = pinyin
                                            } else {
                                                bean.letter = "#"
                                            }
                                            mList.add(bean)
                                        }
                                        Collections.sort(mList, PinyinComparator())

                                        //传过来的list已经被选中了
                                        getListPerson()?.apply {

                                            mList.forEach { mBean ->
                                                mBean.isSelectBase = any { it.userId == mBean.userId }
                                            }
                                        }

                                        initLetterByContactList()
                                        mAdapter?.notifyDataSetChanged()
                                        updateTitleTip()
                                        if(mList.isEmpty()){
                                            showEmptyNoDataView()
                                        }
                                        LogUtil.show("mList：" + mList.size, "群组")
                                    }
                                }

                            }
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@ContactListFragment,
                            errorInfo, getMView()!!.findViewById(R.id.srl))
                    }
                }))
        }
    }

    /**
     * Empty selects the careList path; otherwise it names the chat group whose members are listed.
     */
    var groupId: String = ""


    /**
     * mList backs the main adapter and is written on the UI thread; mListTemp collects rows before
     * sorting and is written both from executor tasks and from initRequestData.
     */
    val mList = ArrayList<PersonInfoBean>()
    val mListTemp = ArrayList<PersonInfoBean>()

    /**
     * Backs the letter sidebar; entry 0 is a blank placeholder for the search icon.
     */
    private val mListLetter = ArrayList<PersonInfoBean>()

    private val letters = arrayOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
        "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#")

    private fun initLetter() {
    }


    private fun scrollToPositionLetter(position: Int) {
    }

    fun requestGroupList() {
    }

    companion object {
        /**跳转 通讯录*/
        const val ENTRY_TYPE_NORMAL = 0

        /**跳转 通讯录 搜索*/
        const val ENTRY_TYPE_SEARCH = 1

        /**跳转 选中人员的 列表*/
        const val ENTRY_TYPE_SELECT = 2

        /**
         * Stores entryType and groupId in the arguments that onCreate reads back; the default
         * empty groupId gives the careList path.
         */
        fun newInstance(entryType: Int, groupId: String = "") = ContactListFragment().apply {
            arguments = Bundle().apply {
                putInt("entryType", entryType)
                putString("groupId", groupId)
            }
        }
    }
}
