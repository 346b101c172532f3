/*
 * Shows a user's profile header above a single-page ViewPager of that user's list, for the id in
 * the "objectId" extra. The header holds the nickname, background, avatar, counts and signature.
 * requestData fetches userInfo(objectId) through BaseRequestUtil; on success it fills the header
 * through initViewData, and on error it hands off to errorInfoCommon with srl. While the app bar
 * collapses, the offset listener fades the top bar and cross-fades the white and black icon pairs.
 * It also switches the status-bar style at the halfway point. A pull to refresh repeats the
 * request and reloads the first fragment.
 */
package telvibex.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setImageURLRound
import kotlinx.android.synthetic.main.mine_activity_user_pyq_info.*
import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity

/**
 * 用户动态资料页
 */
class UserPyqInfoActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context, objectId: Int){
            mContext.startActivity(Intent(mContext, UserPyqInfoActivity::class.java)
                .putExtra("objectId",objectId))
        }
    }

    override fun getEmptyLayout(): View {
        return srl
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_user_pyq_info
    }

    private var objectId = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        // The id is read before super.onCreate, so it is set before the base class's creation
        // logic runs. It defaults to 0 when the extra is missing.
        objectId = intent.getIntExtra("objectId",objectId)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), getMContext(), view_temp,true,false)
        //更多按钮暂无操作
        more_img_black.setOnClickListener({
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
        })
        toolbar.setTouchEnable(false)
        appBarLayout.addOnOffsetChangedListener(({ it, verticalOffset ->
            LogUtil.show("=======verticalOffset=====${verticalOffset}=======appBarLayout.totalScrollRange:" +
                "${it.totalScrollRange}","offset")

            // The style switches at half the range. With a range of 400, an offset of -150 keeps
            // the first call, while -250 takes the second, which differs in its fourth argument.
            if (Math.abs(verticalOffset) < it.totalScrollRange / 2){
                AppUtil.setFullScreenImmersion(immersionBar(),getMContext(),true,false,R.color.white,false)

            }else{
                AppUtil.setFullScreenImmersion(getMContext().immersionBar(),getMContext(),true,true,R.color.white,false)
            }

            // Every fade uses f = |offset| / range, which is 0 when expanded and 1 when collapsed.
            // For example, range 400 and offset -100 give 0.25: the top bar gets gray_ed at 0.25
            // alpha, the white icons 0.75 and the black icons 0.25. Each white and black pair
            // therefore always sums to 1.
            top_layout.setBackgroundColor(StringUtil.changeColorAlpha(resources.getColor(R.color.gray_ed), Math.abs(verticalOffset * 1f) / it.totalScrollRange))
            back_img_white.alpha = (1f - Math.abs(verticalOffset * 1f) / it.totalScrollRange)
            back_img_black.alpha = (Math.abs(verticalOffset * 1f) / it.totalScrollRange)
            more_img_white.alpha = (1f - Math.abs(verticalOffset * 1f) / it.totalScrollRange)
            more_img_black.alpha = (Math.abs(verticalOffset * 1f) / it.totalScrollRange)


            // This collapse tracking only logs state changes, once per change.
            when {
                it.totalScrollRange - Math.abs(verticalOffset) <=0 -> {
                    //完全折叠
                    if (isExpand){
                        isExpand = false
                        LogUtil.show("完全折叠","expand")
                    }

                }
                else ->{
                    //展开
                    if (!isExpand){
                        isExpand = true
                        LogUtil.show("展开","expand")
                    }

                }
            }
        }))

        ViewUtil.initCoordinatorRecycler(srl,appBarLayout,true,false)
        srl.setOnRefreshListener({ refreshLayout -> requestData();mList[0].requestData(true)})
        initData()
    }
    private fun initData(){

        requestData()
        initViewpager()
    }
    private var isExpand = true
    override fun onResume() {
        super.onResume()
    }
    private fun requestData(){
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(objectId),getMContext(),this,object : HttpObserver<PersonInfoBean>(getMContext()){
            override fun next(t: BaseResponse<PersonInfoBean>) {
                // This call runs before the null check on data, so it runs on every successful
                // response.
                BaseRequestUtil.nextInfoCommon(getMContext(),this@UserPyqInfoActivity,srl,1)

                // When data is null, the header keeps its previous values.
                t.data?.let {
                    initViewData(it)

                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(getMContext(),this@UserPyqInfoActivity,errorInfo,srl,1)
            }

        })
    }
    private fun initViewData(info: PersonInfoBean){
        //名字
        name_text.text =  info.nickname
        //背景图
        AppUtil.getPhotoRealList(info.backPhoto).let {
            // Only the first entry from getPhotoRealList is shown, and setting the background to 0
            // removes the placeholder color. An empty list clears the image and falls back to
            // gray_64.
            if (!it.isEmpty()){
                bg_img.setBackgroundColor(0)
                bg_img.setImageURLRound(it[0])
            }else{
                bg_img.setImageBitmap(null)
                bg_img.setBackgroundColor(resources.getColor(R.color.gray_64))
            }

        }
        //头像
        head_img.setImageURLRound(info.headIcon,StringUtil.dp2px(6f))
        //关注
        care_num_text.text = info.fansNum

        //关注跳转
        care_num_text.setOnClickListener({
            // Navigation happens only when the shown profile is the current user's, so the click
            // does nothing for others. Each refresh sets a new listener, replacing the old one.
            if (objectId == getUserId(getMContext())){
                if (AppUtil.isFastClick()){
                    return@setOnClickListener
                }
                BlackNameListActivity.newInstance(getMContext(),"关注",2,objectId)
            }

        })
        collect_num_text.text = info.level.toString()
        like_num_text.text = info.totalPraiseNum.toString()
        //签名
        qianming_text.text = info.sign
        // A null or empty signature hides the view entirely.
        qianming_text.visibility = if (info.sign.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
    //viewpager----------------------------------------------
    private lateinit var mAdapter: FragmentAdapter
    private val  mList = ArrayList<UserPyqListFragment>()
    private fun initViewpager() {
        mList.clear()

        // There is one page, built from 1 and objectId, which the refresh listener reaches through
        // mList[0].
        mList.add(UserPyqListFragment.newInstance(1,objectId))

        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager,mList)
        viewpager.adapter = mAdapter

    }
}
