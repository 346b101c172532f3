/*
 * Shows another user's profile page, identified by the objectId extra that newInstance puts on the
 * launch intent. initView wires the header and click targets, builds a horizontal thumbnail strip
 * over mList, and triggers the first load. requestData sends two independent requests: a photo
 * list that refills mList, and the user's info, which initViewData renders and also caches
 * locally. Later resumes repeat both requests, so edits made on screens opened from here show up
 * on return.
 */
package telvibex.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.db.PersonInfoLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.clickSinglePhoto
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.requestCare
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginRecycler
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.MainViewHolder

import kotlinx.android.synthetic.main.common_item_photo_list.view.*
import kotlinx.android.synthetic.main.mine_activity_user_info.*

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.chat.ChatActivity
import telvibex.hzy.app.main.PyqListFragment
import telvibex.hzy.app.util.getPifuStyle

class UserInfoActivity : AppBaseActivity(){


    companion object {
        fun newInstance(mContext: Context, objectId:Int ) {
            mContext.startActivity(Intent(mContext, UserInfoActivity::class.java)
                .putExtra("objectId", objectId)
            )
        }
    }
    /**
     * Adapter that initMainPhotoRecyclerAdapter builds over mList; initPyqData refreshes it after
     * replacing the list's contents.
     */
    private var mAdapter:BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * Id of the profile being shown; stays 0 if the launch intent has no objectId extra.
     */
    private var objectId = 0
    /**
     * Lets onResume skip its reload on the first resume, when initData has already requested the
     * data.
     */
    private var isFirstResume = true
    private val mList = ArrayList<DataInfoBean>()
    override fun getEmptyLayout(): View {
        return root_layout
    }

    /**
     * objectId is read before super.onCreate, so any setup the base class runs from onCreate sees
     * the real id instead of 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }
    override fun onPause() {
        super.onPause()
    }
    override fun getStyleThemeId(): Int {
        return getPifuStyle(this)
    }
    override fun initView() {
        val immersionBar = immersionBar()
        AppUtil.setFullScreenAndMarginImmersion(immersionBar, mContext, layout_header, true, mContext.isDefaultSelector())

        layout_header.setTitle("")

        layout_header.moreImg.setImageResource(R.drawable.ic_more_title)
        layout_header.moreImg.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
        }
        mAdapter = initMainPhotoRecyclerAdapter(recycler_view_photo, mList)
        // Touches on the strip are passed to pyq_info_layout and its result is returned, so
        // tapping the thumbnails can trigger the row's own click handler.
        recycler_view_photo.setOnTouchListener { v, event -> pyq_info_layout.onTouchEvent(event) }

        pyq_info_layout.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            UserPyqInfoActivity.newInstance(mContext, objectId)
        }
        beizhu_text.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            UserBeizhuActivity.newInstance(mContext, objectId)
        }
        initData()
    }
    /**
     * After the first resume, every return to this screen reloads both the profile and the photo
     * strip.
     */
    override fun onResume() {
        super.onResume()
        if (!isFirstResume){
            requestData()
        }
        isFirstResume = false
    }
    override fun getLayoutId(): Int {
        return R.layout.mine_activity_user_info
    }


    /**
     * Shows the loading state before the first request; retry does the same so a failed load can
     * be repeated.
     */
    private fun initData() {
        showEmptyLoading()
        requestData()
    }
    override fun retry() {
        showEmptyLoading()
        requestData()
    }
    /**
     * The photo list is requested first, but the two calls run independently, and either may
     * finish first.
     */
    private fun requestData(){
        requestPyqlist()
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(objectId), mContext,  this, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@UserInfoActivity, null)

                val data = t.data
                if (data != null) {
                    initViewData(data)
                }
            }
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UserInfoActivity, errorInfo, null)
            }
        })
    }
    private fun requestPyqlist(){
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.photoList(
                2,1, null, objectId, null, 12, 5), mContext, this, object: HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun next(basePageInfoBean: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                // The extra trailing 1 passed here and to errorInfoCommon is the only difference
                // from the profile request's common handling.
                BaseRequestUtil.nextInfoCommon(mContext, this@UserInfoActivity, null, 1)


                val data = basePageInfoBean.data
                if (data != null) {
                    initPyqData(data)
                }
            }
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UserInfoActivity, errorInfo, null, 1)
            }
        })
    }
    /**
     * mList is the same instance the adapter reads, so it is cleared and refilled in place rather
     * than replaced; an empty page empties the strip.
     */
    private fun initPyqData(data: BasePageInfoBean<DataInfoBean>) {
        mList.clear()
        mList.addAll(data.list)
        mAdapter?.notifyDataSetChanged()
    }

    private fun initViewData(info: PersonInfoBean) {
        // A summary of the user is written to the local database on a background thread;
        // saveOrUpdate keyed on userId updates the existing row, so repeated loads leave one row
        // per user.
        ExecutorObj.newExecutorService().execute {
            val p = PersonInfoLitePal()
            p.userId = info.userId.toString()
            p.headIcon = info.headIcon
            p.nickname = info.nickname
            p.vipStatus = info.vipStatus
            p.saveOrUpdate("userId=?", p.userId)
        }
        val onlineRetailersInfo = info.onlineRetailersInfo
        // The badge with status 1 on onlineRetailersInfo takes precedence; occupationInfo is
        // checked only when that one is missing or has another status, and the image is hidden if
        // neither applies.
        if (onlineRetailersInfo != null && onlineRetailersInfo.status == 1){
            renzheng_tip_img.visibility = View.VISIBLE
            renzheng_tip_img.setImageResource(R.drawable.rz_biaoshi_2)
        }else {
            val occupationInfo = info.occupationInfo
            if (occupationInfo != null) {
                if (occupationInfo.status == 1) {
                    renzheng_tip_img.visibility = View.VISIBLE
                    renzheng_tip_img.setImageResource(R.drawable.rz_biaoshi_1)
                } else {
                    renzheng_tip_img.visibility = View.GONE
                }
            } else {
                renzheng_tip_img.visibility = View.GONE
            }
        }
        header_icon_layout.setImageURLRound(info.headIcon, StringUtil.dp2px(6f))
        header_icon_layout.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }


            clickSinglePhoto(mContext, header_icon_layout, info.headIcon)
        }
        // Alpha is reset because each load replaces the state and listener on this button.
        care_img.alpha = 1f
        // Hidden only when the profile is the viewer's own and isCare is 0; for example, isCare 1
        // on one's own profile still shows the button.
        care_img.visibility = if (info.isCare == 0 && getUserId(mContext) == info.userId){
            View.GONE
        }else{
            View.VISIBLE
        }
        care_img.setImageResource(if(info.isCare != 0){
            R.drawable.guanzhu_qx
        } else{
            R.drawable.guanzhu
        })
        // The click handler captures this load's info object, which holds the isCare state it
        // toggles, until the next load installs a new handler.
        care_img.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            if (info.isCare != 0){
                // The animation keeps alpha at 1 for 260 ms; the flag flip, icon swap and event
                // post happen in its onStop.
                ViewAnimator.animate(care_img).alpha(1f, 1f).accelerate().duration(260)
                    .onStop(object : AnimationListener.Stop {
                        override fun onStop() {
                            info.isCare = 0
                            care_img.setImageResource(R.drawable.guanzhu)

                            // Posting RefreshCareEvent with the new state lets list screens update
                            // the same user without reloading.
                            EventBusUtil.post(PyqListFragment.RefreshCareEvent().also {
                                it.userId = info.userId
                                it.isCare = info.isCare
                            })
                        }
                    }).start()
            }else {
                ViewAnimator.animate(care_img)
                    .alpha(1f, 1f)
                    .accelerate()
                    .duration(260)
                    .onStop(object : AnimationListener.Stop {
                        override fun onStop() {
                            info.isCare = 1
                            care_img.setImageResource(R.drawable.guanzhu_qx)

                            EventBusUtil.post(PyqListFragment.RefreshCareEvent().also {
                                it.userId = info.userId
                                it.isCare = info.isCare
                            })
                        }
                    }).start()
            }
            // The request starts right after the animation starts, so it is sent before onStop
            // changes info.isCare.
            requestCare(this@UserInfoActivity, info.userId,care_img, "")
        }
        name_text.text = info.nickname
        // The selected state is set for any sex value other than 0.
        name_text.isSelected = info.sex != 0
        real_name_text.text = "姓名：${info.name}"
        real_name_text.visibility = if (info.name.isNullOrEmpty()){
            View.GONE
        }else{
            View.VISIBLE
        }
        // When the phone is hidden, the account is split into a leading part, a fixed mask and a
        // trailing part across three views; otherwise it is shown whole in id_text.
        if (info.isHidePhone != 0) {
            id_text.visibility = View.GONE
            id_layout.visibility = View.VISIBLE
            id_text1.text = AppUtil.getPhoneFirst(info.account)
            id_text2.text = "****"
            id_text3.text = AppUtil.getPhoneLast(info.account)
        } else {
            id_text.visibility = View.VISIBLE
            id_layout.visibility = View.GONE
            id_text.text = "年号：${info.account}"
        }
        diqu_text.text = "地区：${info.address}"
        // Each labelled field below is hidden when its value is null or empty, so the label never
        // appears without a value.
        diqu_text.visibility = if (info.address.isNullOrEmpty()){
            View.GONE
        }else{
            View.VISIBLE
        }
        zhiye_text.text = "职业：${info.occupation}"
        zhiye_text.visibility = if (info.occupation.isNullOrEmpty()){
            View.GONE
        }else{
            View.VISIBLE
        }
        danwei_text.text = "单位：${info.company}"
        danwei_text.visibility = if (info.company.isNullOrEmpty()){
            View.GONE
        }else{
            View.VISIBLE
        }
        xuexiao_text.text = "学校：${info.school}"
        xuexiao_text.visibility = if (info.school.isNullOrEmpty()){
            View.GONE
        }else{
            View.VISIBLE
        }
        hunlian_text.text = "婚恋：${info.affectiveState}"
        hunlian_text.visibility = if (info.affectiveState.isNullOrEmpty()){
            View.GONE
        }else{
            View.VISIBLE
        }

        shengri_text.text = "年龄：${info.age}岁"
        // Ages of zero or less are treated as unknown and hidden.
        shengri_text.visibility = if (info.age <= 0 ){
            View.GONE
        }else{
            View.VISIBLE
        }

        qianming_text.text = info.sign ?: ""
        // The sign text is still filled in, but its layout is always hidden here.
        qianming_layout.visibility = View.GONE
        jianjie_text.text = info.introduction ?: ""
        jianjie_layout.visibility = if (info.introduction.isNullOrEmpty()) View.GONE else View.VISIBLE

        // On the viewer's own profile the beizhu entry and both tips are hidden; for other users
        // only the introduction tip can show, and only when the introduction is non-empty.
        if (getUserId(mContext) == info.userId){
            beizhu_text.visibility = View.GONE
            jianjie_tip_view.visibility = View.GONE
            qianming_tip_view.visibility = View.GONE
        }else{
            beizhu_text.visibility = View.VISIBLE
            qianming_tip_view.visibility = View.GONE
            jianjie_tip_view.visibility = if (info.introduction.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        care_num_text.text = info.fansNum
        // Tapping the count opens BlackNameListActivity only on the viewer's own profile; on other
        // profiles the click does nothing.
        care_num_text.setOnClickListener {
            if (objectId == getUserId(mContext)) {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                BlackNameListActivity.newInstance(mContext, "关注", 2, objectId)
            }
        }
        // This view shows the user's level, not a collection count.
        collect_num_text.text = "${info.level}"
        like_num_text.text = "${info.totalPraiseNum}"
        faxiaoxi_layout.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            ChatActivity.newInstance(mContext, info.nickname?:"", "${info.userId}")
        }
    }

    /**
     * 用户主页 动态 列表
     */
    private fun initMainPhotoRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // Nested scrolling is turned off on the strip, and the pixel sizes are converted once here
        // rather than on every bind.
        recyclerView.isNestedScrollingEnabled = false
        val dp48 = StringUtil.dp2px(48f)
        val dp20 = StringUtil.dp2px(20f)
        val dp10 = StringUtil.dp2px(10f)
        val mAdapter = object :BaseRecyclerAdapter<DataInfoBean>(R.layout.common_item_photo_list, list){
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if(holder is MainViewHolder){
                    val view = holder.itemView
                    // list is the same mList the activity refills, so positions always index its
                    // current contents.
                    val bean = list[position]
                    view.image_root_layout.viewSetLayoutParamsMarginRecycler(0, dp10, 0, dp10)
                    view.image_root_layout.viewSetLayoutParamsWh(dp48, dp48)
                    view.vod_tip_img.viewSetLayoutParamsWh(dp20, dp20)

                    // Video items without a photo use the video's thumbnail
                    val path = if (bean.photo.isNullOrEmpty()) {
                        // For example, a bean with no photo and a non-empty url gets url +
                        // getOssVodThumb() as its path; with neither value the path is empty and
                        // the cell is hidden.
                        if (bean.url.isNullOrEmpty()) "" else bean.url + getOssVodThumb()
                    } else bean.photo

                    if (path.isNullOrEmpty()){
                        view.image_root_layout.visibility = View.GONE
                    }else{
                        // The parsed photo list is cached on the bean, so the path is parsed only
                        // on the first bind; only its first entry is shown.
                        if (bean.photoList == null) {
                            bean.photoList = AppUtil.getPhotoRealList(path)
                        }
                        if (bean.photoList.isNullOrEmpty()) {
                            view.image_root_layout.visibility = View.GONE
                        } else {
                            view.image_root_layout.visibility = View.VISIBLE
                            view.image.setImageURLRound(bean.photoList!![0])
                        }
                    }

                    // INVISIBLE keeps the icon's space in the layout, so cells with and without it
                    // stay aligned.
                    view.vod_tip_img.visibility = if (bean.url.isNullOrEmpty()){
                        View.INVISIBLE
                    }else {
                        View.VISIBLE
                    }
                }
            }
        }
        // Every item opens the same UserPyqInfoActivity for this user, whatever position was
        // tapped.
        mAdapter.setOnItemClickListener(object :BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()){
                    return
                }

                UserPyqInfoActivity.newInstance(mContext, objectId)
            }
        })
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // A change duration of 0 turns off the change cross-fade on refreshed items.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

}
