/*
 * Shows a paged feed of posts in a RecyclerView wrapped in a SmartRefreshLayout, and one class
 * serves the normal list, the two main-page tabs and search, chosen by entryType from the fragment
 * arguments. requestData resets or advances the page and sends the photoList request, and
 * initViewData replaces or appends the returned rows in mList. pageNum and firstPageSize carry the
 * paging position between those two calls. EventBus handlers edit rows of mList in place and
 * refresh mAdapter. requestSimpleNotify passes the notify item whose type matches the current tab
 * to the parent TongchengFragment or FaxianFragment.
 */
package telvibex.hzy.app.main

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle

import com.github.florent37.viewanimator.ViewAnimator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.jpushlibrary.jpush.PushEvent
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.LoginDealEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.SimpleNotifyInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import java.util.ArrayList

import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import telvibex.hzy.app.MainActivity
import telvibex.hzy.app.R
import telvibex.hzy.app.common.AppTipDialogFragment
import telvibex.hzy.app.mine.UserInfoActivity
import telvibex.hzy.app.publish.FabuPhotoVodActivity
import telvibex.hzy.app.pyq.PyqInfoActivity

/**
 * One instance can be created for each entry type, and the EventBus handlers below run on the main
 * thread only after the root layout is initialised.
 */
class PyqListFragment : BaseFragment() {

    /**
     * The entry type constants are stored in the arguments by newInstance and read back in
     * onCreate.
     */
    companion object{
        const val ENTRY_TYPE_NORMAL = 0//正常的动态列表
        const val ENTRY_TYPE_MAIN_TONGCHENG = 1//主页通城
        const val ENTRY_TYPE_MAIN_FAXIAN = 2//主页发现
        const val ENTRY_TYPE_SEARCH = 3//搜索

        /**
         * Builds the fragment with its entryType and objectId in the arguments bundle, so both
         * values come back after the fragment is recreated.
         */
        fun newInstance(entryType: Int,objectId: Int): PyqListFragment {
            val pyqListFragment = PyqListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType",entryType)
            bundle.putInt("objectId",objectId)
            pyqListFragment.arguments = bundle
            return pyqListFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_pyq_list
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    /**
     * Created by initView and used by every handler that refreshes rows, so it stays null until
     * the view exists and each use is null-safe.
     */
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>?=null
    private var objectId = 0
    var entryType = 0//类型，动态，通城还是发现，目前默认为动态
    /**
     * The backing list that the adapter shows, edited in place, so every change has to be followed
     * by a notify call on mAdapter.
     */
    private val mList = ArrayList<DataInfoBean>()
    /**
     * True only for ENTRY_TYPE_SEARCH. It stops initData from loading, so search results load only
     * through requestSearchData.
     */
    private var isSearch = false
    /**
     * Lets onResume skip the notify request on the first resume.
     */
    private var isFirstResume = true
    var content = ""
    /**
     * The pageSize of the last first-page request. initViewData divides it by 10 to decide where
     * pageNum goes after a first-page response.
     */
    private var firstPageSize = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the defaults remain: entryType 0 (the normal list), objectId 0 and
        // isSearch false.
        arguments?.apply {
            entryType = getInt("entryType")
            objectId = getInt("objectId")
            isSearch = (entryType == ENTRY_TYPE_SEARCH)
        }
    }

    /**
     * A login reloads the first page, and a logout changes nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun eventInfo(event: LoginDealEvent){
        if(!isInitRoot()){
            return
        }
        event.apply {
            if(!isLogout){
                requestData(true)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    /**
     * Loads lazily: once the view exists and the fragment becomes visible, it builds the root
     * layout the first time and afterwards only refreshes the notify banner.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(!isInitView()){
            return
        }
        if(isUserVisible()){
            if(!isInitRoot()){
                initRootLayout()
            }else{
                requestSimpleNotify()
            }
        }
    }

    /**
     * Before the root layout is built the list counts as at the top. After that it delegates to
     * isContainTen.
     */
    fun isTop():Boolean{
        if(!isInitRoot()){
            return true
        }
        return isContainTen()
    }

    override fun initView(view: View) {
        // The last flag is false only for the Tongcheng and Faxian entry types, and true for the
        // normal and search lists.
        ViewUtil.initSrlRecycler(view.findViewById(R.id.srl),
                view.findViewById(R.id.recycler_view),entryType != ENTRY_TYPE_MAIN_FAXIAN && entryType != ENTRY_TYPE_MAIN_TONGCHENG)
        // A pull-down reloads from page 1, and a pull-up asks for the next page held in pageNum.
        view.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object :OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
        view.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object:OnLoadmoreListener{
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })
        mAdapter = initMainRecyclerAdapter(view.findViewById(R.id.recycler_view),mList)
    }

    /**
     * Does nothing before the root layout exists or when pull-to-refresh is disabled. Otherwise it
     * scrolls to the top and starts a refresh.
     */
    override fun clickBottomRefresh() {
        if(!isInitRoot()){
            return
        }
        if (!mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            return
        }
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        // The maximum drag rate is lowered to 1 only around autoRefresh(0) and set back to 2.5, so
        // drags made by the user keep the larger rate.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    fun smoothScrollTop(){
        if(!isInitRoot()){
            return
        }
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
    }

    /**
     * isFirst is ignored, and a search always reloads from page 1. If the root layout is missing
     * it is built first, so the request has a list to fill.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if(!isInitView()){
            return
        }
        if(!isInitRoot()){
            initRootLayout()
        }
        requestData(true)
    }

    /**
     * Search lists start empty and wait for requestSearchData. Every other entry type shows the
     * loading view and asks for page 1 at once.
     */
    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    /**
     * The Tongcheng parent gets the bean only for type 2 and the Faxian parent only for type 3,
     * and any other type clears that parent. A null bean clears both parents. For the normal and
     * search entry types a non-null bean changes nothing.
     */
    private fun initCommentData(info: SimpleNotifyInfoBean?){
        if(!isInitRoot()){
            return
        }
        if(info != null){
            when(entryType){
                ENTRY_TYPE_MAIN_TONGCHENG -> {
                    if(info.type == 2){
                        (parentFragment as? TongchengFragment)?.initCommentData(info)
                    }else{
                        (parentFragment as? TongchengFragment)?.initCommentData(null)
                    }
                }
                ENTRY_TYPE_MAIN_FAXIAN -> {
                    if(info.type == 3){
                        (parentFragment as? FaxianFragment)?.initCommentData(info)
                    }else{
                        (parentFragment as? FaxianFragment)?.initCommentData(null)
                    }
                }
            }
        }else{
            (parentFragment as? FaxianFragment)?.initCommentData(null)
            (parentFragment as? TongchengFragment)?.initCommentData(null)
        }
    }

    /**
     * Same start as initData, but without the search check.
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * Maps entryType to the type sent to photoList: Faxian sends 1, and Tongcheng, normal and
     * search all send 0.
     */
    private fun requestEntryType():Int{
        return when(entryType){
            ENTRY_TYPE_MAIN_TONGCHENG -> 0
            ENTRY_TYPE_MAIN_FAXIAN -> 1
            else -> 0
        }
    }

    private fun isTongcheng():Boolean{
        return entryType == ENTRY_TYPE_MAIN_TONGCHENG
    }

    private fun isFaxian():Boolean{
        return entryType == ENTRY_TYPE_MAIN_FAXIAN
    }

    /**
     * Shows the loading dialog before the request. Closing it and any change to the list are left
     * to RequestAddCommentObserver.
     */
    fun requestAddComment(objectId:Int,replyId:Int,content:String){
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().addComment(objectId,replyId,content),
                mContext,this,
                RequestAddCommentObserver(this, objectId, mContext))
    }

    /**
     * The request takes money first and objectId second, the reverse of this method's parameters.
     */
    fun requestDashang(objectId:Int,money:String){
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().dashang(money,objectId),
                mContext,this, object :HttpObserver<String>(mContext){
            // On success the common handler runs with the refresh layout, and then the server
            // message is shown as a toast.
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@PyqListFragment,mView.findViewById(R.id.srl),1)
                mContext.showToastCenterText(t.msg)
            }
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@PyqListFragment,errorInfo,mView.findViewById(R.id.srl),1)
            }
        }
        )
    }

    /**
     * No loading dialog is shown, and a successful response is ignored.
     */
    fun requestLikeContent(objectId:Int){
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().likeContent(objectId,0),
                mContext,this,object :HttpObserver<ResultBean>(mContext){
            override fun next(t: BaseResponse<ResultBean>) {
            }
            // The row was already changed, so a failure reloads what is shown from the server.
            override fun error(errorInfo: String) {
                mContext.showToastCenterText(errorInfo)
                requestData(true,pageNum * 10)
            }
        })
    }

    /**
     * Fetches the profile of the user ID stored in mContext.
     */
    private fun requestUserInfo(){
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext)),
                mContext,this,object :HttpObserver<PersonInfoBean>(mContext){
            override fun next(t: BaseResponse<PersonInfoBean>) {
                t.data?.apply {
                    // The stored URL is checked before setUserInfo replaces the saved info, so a
                    // notify request is sent only while it is still empty. During
                    // requestData(true) that makes a second notify request.
                    if(mContext.getUrl().isEmpty()){
                        requestSimpleNotify()
                    }
                    mContext.setUserInfo(this)
                }
            }
            override fun error(errorInfo: String) {
            }
        })
    }

    /**
     * Does nothing before the root layout exists.
     */
    fun requestSimpleNotify(){
        if(!isInitRoot()){
            return
        }
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().simpleNotifyList(),
                mContext,this, object :HttpObserver<List<SimpleNotifyInfoBean>>(mContext){
            // Each bean whose type matches the current tab is passed on, so if several match, the
            // last one stays in the parent. A non-empty list with no match leaves the parent as it
            // was, while a null list, an empty list or an error clears it.
            override fun next(t: BaseResponse<List<SimpleNotifyInfoBean>>) {
                if(t.data != null){
                    if(t.data!!.isNotEmpty()){
                        for(bean in t.data!!){
                            if(isTongcheng()){
                                if(bean.type == 2){
                                    initCommentData(bean)
                                }
                            }else if(isFaxian()){
                                if(bean.type == 3){
                                    initCommentData(bean)
                                }
                            }
                        }
                    }else{
                        initCommentData(null)
                    }
                }else{
                    initCommentData(null)
                }
            }
            override fun error(errorInfo: String) {
                initCommentData(null)
            }
        })
    }

    /**
     * pageSize defaults to 10. parentSrl is passed to RequestDataObserver with the fragment and
     * context.
     */
    fun requestData(isFirst: Boolean,pageSize:Int = 10,parentSrl:SmartRefreshLayout?=null){
        // A first-page request also refreshes the notify banner and the user profile, resets
        // pageNum to 1 and records pageSize for initViewData.
        if(isFirst){
            requestSimpleNotify()
            requestUserInfo()
            pageNum = 1
            firstPageSize = pageSize
        }
        // keyWord is sent only when it is non-empty and goes as null otherwise. The other filter
        // arguments are always null.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi()
                .photoList(requestEntryType(),pageNum,null,
                        null,if(keyWord.isNotEmpty()) keyWord else null,
                        null,pageSize),
                mContext,this,RequestDataObserver(this, parentSrl, mContext))
    }

    fun initViewData(data:BasePageInfoBean<DataInfoBean>){
        // Whether to replace or append is decided by the page number in the response, not by the
        // request's isFirst flag. A first page response moves pageNum past the rows it covered, so
        // it always holds the next page to ask for. For example, a page 1 response of size 10 leaves it at 2.
        val isFirst = data.pageNum <= 1
        // The division is integer division. For example, a reload of 25 rows gives 25 / 10 + 1 =
        // 3, and a later page just adds 1.
        pageNum = if(isFirst) firstPageSize / 10 + 1 else pageNum + 1
        setLastPage(data.isIsLastPage)
        // Load-more is turned off as soon as the server marks this page as the last one.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage())
        if(isFirst){
            mList.clear()
        }
        // The insert position is taken before addAll, so for appended pages the range notify
        // covers only the new rows.
        val positionStart = mList.size
        mList.addAll(data.list)
        if(isFirst){
            mAdapter?.notifyDataSetChanged()
        }else{
            mAdapter?.notifyItemRangeInserted(positionStart,data.list.size)
        }
        // The no-data view is shown only when the list is still empty after the merge, for example
        // when the first page comes back with no rows.
        if(mList.isEmpty()){
            showEmptyNoDataView()
        }
        // Every page loaded in the Faxian tab resets that tab's unread count in MainActivity to 0.
        if(entryType == ENTRY_TYPE_MAIN_FAXIAN){
            (mContext as? MainActivity)?.setUnreadNumFaxian(0)
        }
    }

    /**
     * Only the visible instance reacts, so a link tap does not open a profile from a hidden tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun eventInfo(event: ClickLinkTextViewEvent){
        if(!isInitRoot()){
            return
        }
        if(!isUserVisible()){
            return
        }
        // The tags compare against this fragment's hashCode, the same string passed as tag to both
        // adapters, so events from another fragment's rows are skipped. Both the plain tag and the
        // tag ending in "comment" open the profile for event.objectId.
        if(event.eventType == hashCode().toString()){
            UserInfoActivity.newInstance(mContext,event.objectId)
        }else if(event.eventType == hashCode().toString() + "comment"){
            UserInfoActivity.newInstance(mContext,event.objectId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun eventInfo(event: FabuPhotoVodActivity.PublishSuccessEvent){
        if(!isInitRoot()){
            return
        }
        // Reloads as many rows as pageNum*10 from page 1. For example, with pageNum 3 it asks for
        // 30 rows, and initViewData then sets pageNum to 4.
        requestData(true,pageNum * 10)
    }

    /**
     * Posted with a user ID and a care flag. Both fields default to 0.
     */
    class RefreshCareEvent{
        var userId = 0
        var isCare = 0
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun eventInfo(event: RefreshCareEvent){
        if(!isInitRoot()){
            return
        }
        event.apply {
            refreshCareImg(userId,isCare)
        }
    }
    /**
     * Every post by that user is updated, since one author can have several rows. A full refresh
     * follows because the changed rows are not tracked.
     */
    private fun refreshCareImg(userId:Int,isCare:Int){
        mList.forEach {
            if(it.userInfo.userId == userId){
                it.userInfo.isCare = isCare
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Each push message triggers a fresh notify request for the banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun eventInfo(event: PushEvent){
        if(!isInitRoot()){
            return
        }
        requestSimpleNotify()
    }

    override fun onResume() {
        super.onResume()
        if(!isInitRoot()){
            return
        }
        // Skipped on the first resume because initData's requestData(true) already asks for it,
        // except in search mode.
        if (!isFirstResume) {
            requestSimpleNotify()
        }
        isFirstResume = false
    }

    /**
     * Posted with a post ID and its new view count.
     */
    class AdapterRefreshViewNumEvent{
        var objectId = 0
        var viewNum = 0
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun eventInfo(event: AdapterRefreshViewNumEvent){
        if(!isInitRoot()){
            return
        }
        // Only the first post with a matching ID is updated, and then the loop stops.
        for(bean in mList){
            if(bean.id == event.objectId){
                bean.viewNum = event.viewNum
                mAdapter?.notifyDataSetChanged()
                break
            }
        }
    }

    /**
     * adapter刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun eventInfo(event: AdapterRefreshEvent){
        if(!isInitRoot()){
            return
        }
        event.apply {
            // Only events tagged with this class name or the PyqInfoActivity class name are
            // handled, so every PyqListFragment instance that has its root layout built applies
            // them to its own list.
            if(eventType == PyqListFragment::class.java.name || eventType == PyqInfoActivity::class.java.name){
                when(operateType){
                    // Operate type 1 toggles the like on the post whose ID is operateId.
                    1 -> {
                        mList.forEachIndexed { index, dataInfoBean ->
                            if(dataInfoBean.id == operateId){
                                dataInfoBean.apply {
                                    // Any non-zero isPraise becomes 0 and 0 becomes 1.
                                    isPraise = if(isPraise != 0){
                                        0
                                    }else{
                                        1
                                    }
                                    // A new like puts the current user's ID, icon and name at the
                                    // front of praiseList. Removing a like deletes the last entry
                                    // with the current user's ID, scanning from the end.
                                    if(isPraise != 0){
                                        val personInfoBean = PersonInfoBean()
                                        personInfoBean.userId = getUserId(mContext)
                                        personInfoBean.headIcon = mContext.getUrl()
                                        personInfoBean.nickname = mContext.getName()
                                        praiseList.add(0,personInfoBean)
                                    }else{
                                        if(praiseList.isNotEmpty()){
                                            for (i in praiseList.size -1 downTo 0){
                                                val userBean = praiseList[i]
                                                if(userBean.userId == getUserId(mContext)){
                                                    praiseList.removeAt(i)
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                                // forEachIndexed is inline, so this return leaves the whole
                                // handler after the first matching post.
                                mAdapter?.notifyItemChanged(index)
                                return
                            }
                        }
                    }
                    // Operate type 4 removes the post whose ID is operateId, scanning from the
                    // end.
                    4 -> {
                        for(i in mList.size -1 downTo 0){
                            if(mList[i].id == operateId){
                                mList.removeAt(i)
                                // The remove animation runs first, then every row is rebound 500
                                // ms later.
                                mAdapter?.notifyItemRemoved(i)
                                ExecutorObj.delayInvoke(mContext,500,object :ExecutorObj.DelayCallBack{
                                    override fun callBack() {
                                        mAdapter?.notifyDataSetChanged()
                                    }
                                })
                                return
                            }
                        }
                    }
                    // Operate type 7 deletes the comment with ID operateId from whichever post
                    // holds it, and stops at the first match.
                    7 -> {
                        for(i in mList.size -1 downTo 0){
                            val dataInfoBean = mList[i]
                            for(j in dataInfoBean.commentList.size -1 downTo 0){
                                val commentInfoBean = dataInfoBean.commentList[j]
                                if(commentInfoBean.id == operateId){
                                    dataInfoBean.commentList.removeAt(j)
                                    mAdapter?.notifyDataSetChanged()
                                    return
                                }
                            }
                        }
                    }
                    // Operate type 8 appends event.dataInfoBean to the comment list of the first
                    // post whose ID is operateId. The return inside the inline forEach ends the
                    // handler.
                    8 -> {
                        mList.forEach {
                            if(it.id == operateId){
                                it.apply {
                                    commentList.add(event.dataInfoBean)
                                }
                                mAdapter?.notifyDataSetChanged()
                                return
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Ignored when the panel is already marked hidden or is INVISIBLE. The flag is cleared before
     * the 200 ms slide to the right and fade-out, so repeated calls do not restart it.
     * HideActionLayoutListener runs when the animation stops.
     */
    fun hideActionLayout(action_layout: View,info: DataInfoBean){
        if(!info.isShowAction
                ||action_layout.visibility == View.INVISIBLE){
            return
        }
        info.isShowAction = false
        ViewAnimator
                .animate(action_layout)
                .translationX(action_layout.translationX,action_layout.width.toFloat())
                .alpha(1f,0f)
                .accelerate()
                .duration(200)
                .onStop(HideActionLayoutListener(action_layout,info))
                .start()
    }

    /**
     * The flag is set before animating, so a second call while the panel slides in from its own
     * width to 0 is ignored.
     */
    fun showActionLayout(action_layout: View,info: DataInfoBean){
        if (info.isShowAction) {
            return
        }
        info.isShowAction = true
        ViewAnimator
                .animate(action_layout)
                .translationX(action_layout.width.toFloat(), 0f)
                .alpha(0f,1f)
                .accelerate()
                .duration(200)
                .onStart(PyqShowActionStartListener(action_layout))
                .onStop(PyqShowActionStopListener(action_layout,info))
                .start()
    }

    /**
     * The message and the action depend on isComment. With true, info is treated as a comment and
     * passed to requestDeleteComment, and otherwise as a post.
     */
    fun deleteTip(info: DataInfoBean,isComment:Boolean = false){
        val dialogFragment = AppTipDialogFragment.newInstance("确定删除${if(isComment) "评论" else "动态"}吗？")
        dialogFragment.setMOnDismissListener(object :BaseDialogFragment.OnDismissListener{
            override fun onConfirmClick() {
                if(isComment){
                    requestDeleteComment(info)
                }else{
                    requestDeleteData(info)
                }
            }

        })
        // Shown through childFragmentManager, so the dialog is tied to this fragment.
        dialogFragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    /**
     * A post ID is sent as a string. Success and failure go to PyqDeleteDataObserver.
     */
    private fun requestDeleteData(info: DataInfoBean){
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().deleteContent(info.id.toString()),mContext,this,
                PyqDeleteDataObserver(this, info, mContext)
        )
    }

    /**
     * The comment ID is sent as an Int, unlike the post delete.
     */
    private fun requestDeleteComment(info: DataInfoBean){
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().deleteComment(info.id),mContext,this, PyqDeleteCommentObserver(this, info, mContext))
    }


    /**
     * True when the first visible position is 0 to 9, or before the root layout exists. The cast
     * works because initMainRecyclerAdapter installs a ScrollLinearLayoutManager, which this cast
     * takes as a LinearLayoutManager.
     */
    fun isContainTen():Boolean{
        if(!isInitRoot()){
            return true
        }
        LogUtil.show("isContainTen:findFirstVisibleItemPosition():${(mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()}","tongcheng")
        return (mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() <= 9
    }

    /**
     * Same check as isContainTen with a limit of 2, so only the first three positions count.
     */
    fun isContainThree():Boolean{
        if(!isInitRoot()){
            return true
        }
        LogUtil.show("isContainThree:findFirstVisibleItemPosition():${(mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()}","tongcheng")
        return (mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() <= 2
    }

    /**
     * Builds the post adapter and sets up the RecyclerView's layout manager, divider, animator and
     * scroll listener.
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list:ArrayList<DataInfoBean>, isDetail:Boolean=false): BaseRecyclerAdapter<DataInfoBean>{
        //the adapter reaches itself through this reference
        val mAdapter = Ref.ObjectRef<BaseRecyclerAdapter<DataInfoBean>>()
        // The adapter tag is this fragment's hashCode, the string that the ClickLinkTextViewEvent
        // handler compares against.
        val tag = hashCode().toString()
        val iconSize = StringUtil.dp2px(6f)
        // The width left after 60 dp on each side. For example, a 1080 px screen at 3x density
        // gives 1080 - 360 = 720 px.
        val imgWidth = (AppUtil.getDisplayW() - StringUtil.dp2px(60f) * 2)
        // The width left after 60 dp plus 12 dp. On the same screen that is 1080 - 180 - 36 = 864
        // px.
        val videoWidth = (AppUtil.getDisplayW() - StringUtil.dp2px(60f) - StringUtil.dp2px(12f))
        // Both drawables get bounds at their intrinsic size once here and are passed to the
        // adapter.
        val drawableZan = resources.getDrawable(R.drawable.zan_1)
        drawableZan.setBounds(0, 0, drawableZan.intrinsicWidth, drawableZan.intrinsicHeight)
        val drawableComment = resources.getDrawable(R.drawable.das_q)
        drawableComment.setBounds(0, 0, drawableComment.intrinsicWidth, drawableComment.intrinsicHeight)
        // The adapter receives the holder mAdapter before element is assigned. It is also given
        // the screen height minus the keyboard height and 56 dp.
        mAdapter.element = PyqListMainAdapter(this, list, tag,
                iconSize,drawableComment,drawableZan, mAdapter,
                AppUtil.getDisplayH() - AppUtil.getKeyBoardHeight() - AppUtil.dp2px(56f),
                recyclerView, imgWidth, videoWidth, isDetail, AppUtil.dp2px(16f),
                R.layout.main_item_pyq_list,list
        )
                // Only the Tongcheng and Faxian tabs update a MainActivity tab icon, and only
                // while visible, with whether the list is within its first ten rows.
                recyclerView.addOnScrollListener(object :RecyclerView.OnScrollListener(){
                    //当前RecyclerView类对象
                    //当前RecyclerView的滚动状态
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        LogUtil.show("onScrollStateChanged:newState:$newState",this@PyqListFragment)
                        val isTop = isContainTen()
                        if(entryType == ENTRY_TYPE_MAIN_TONGCHENG){
                            if(mContext is MainActivity && isUserVisible()){
                                (mContext as MainActivity).setCityTabImg(isTop)
                            }
                        }else if(entryType == ENTRY_TYPE_MAIN_FAXIAN){
                            if(mContext is MainActivity && isUserVisible()){
                                (mContext as MainActivity).setFaxianTabImg(isTop)
                            }
                        }
                    }
                    // Scrolling up (dy < 0) asks the parent to hide its top layout, and any other
                    // dy asks it to show it. Only the parent cast that succeeds acts.
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) { //dx水平滚动距离
                        //dy垂直滚动距离
                        super.onScrolled(recyclerView, dx, dy)
                        LogUtil.show("dx:$dx===dy:$dy","tongcheng")
                        (parentFragment as? TongchengFragment)?.hideTopLayout(if(dy >= 0) false else true)
                        (parentFragment as? FaxianFragment)?.hideTopLayout(if(dy >= 0) false else true)
                    }
                })
        val layoutManager = ScrollLinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL
        // A 0.5 dp divider inset 12 dp on both sides, with no line after the last row. Its colour
        // depends on isDefaultSelector.
        recyclerView.addItemDecoration(
                LinearItemDecoration
                        .Builder(mContext)
                        .setSpan(R.dimen.dp_05)
                        .setLeftPadding(R.dimen.dp_12)
                        .setRightPadding(R.dimen.dp_12)
                        .setShowLastLine(false)
                        .setColorResource(if(mContext.isDefaultSelector()) R.color.gray_e1 else R.color.white_alpha_90)
                        .build()
        )
        // With change animations off, notifyItemChanged, such as the like toggle, rebinds a row
        // without a cross-fade.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter.element
        return mAdapter.element
    }

    /**
     * Sets up the comment list nested inside one post row, outInfo.
     */
    fun initCommentListRecyclerAdapter(recyclerView: RecyclerView, list:ArrayList<DataInfoBean>,outInfo:DataInfoBean): BaseRecyclerAdapter<DataInfoBean>{
        // Nested scrolling is off, so the comment list does not scroll by itself inside the outer
        // list.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        val iconSize = StringUtil.dp2px(4f)
        // 4 dp of padding above and below, drawn outside the padding since clipToPadding is false.
        recyclerView.setPadding(0,iconSize,0,iconSize)
        // Uses the same hashCode tag as the post adapter.
        val tag = hashCode().toString()
        val mAdapter = PyqCommentListAdapter(this, list, tag,
                outInfo,R.layout.main_item_comment_list,list
        )
        val layoutManager = ScrollLinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL
        //解决闪烁问题
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }
}
