/*
 * Opens a full-screen screen that holds one VodPhotoFragment in a ViewPager. Callers go through
 * one of the two companion newInstance overloads: list or item data is posted as a sticky EventBus
 * VodEvent, and the scalar settings travel as Intent extras. onCreate copies those extras into
 * fields before calling super.onCreate, and initView later builds the fragment from those fields.
 * When the activity is destroyed, all Jzvd videos are released.
 */
package telvibex.hzy.app.pyq

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.vodlibrary.CustomMedia.Jzvd

import kotlinx.android.synthetic.main.pyq_activity_vod_photo.*

import org.greenrobot.eventbus.EventBus

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity

class VodPhotoFragmentActivity : AppBaseActivity() {
    companion object {
        /**
         * @param entryType         入口类型
         * @param positionInfo      列表位置
         * @param pageNum           当前获取页数
         * @param isLastPage        是否最后一页
         * @param eventType         事件参数，用于区分
         * @param categoryId        分类id
         * @param userId            用户id
         */
        fun newInstance(mContext: Context,entryType: Int, listInfo: ArrayList<DataInfoBean>, positionInfo: Int, pageNum:Int,
                        isLastPage: Boolean, eventType: String, categoryId:Int, userId: Int, isLocalVod: Boolean = false,
                        isFromActivity: Boolean = true,isSelectVod: Boolean = false) {
            // The list is sent as a sticky event rather than as an extra. EventBus keeps the
            // latest sticky event of this type, so a subscriber that registers after the activity
            // starts can still receive it.
            val bean = VodEvent()
            bean.listInfo.addAll(listInfo)
            EventBus.getDefault().postSticky(bean)
            mContext.startActivity(Intent(mContext, VodPhotoFragmentActivity::class.java)
                    .putExtra("positionInfo",positionInfo)
                    .putExtra("pageNum",pageNum)
                    .putExtra("isLastPage",isLastPage)
                    .putExtra("eventType",eventType)
                    .putExtra("categoryId",categoryId)
                    .putExtra("entryType",entryType)
                    .putExtra("userId",userId)
                    .putExtra("isLocalVod",isLocalVod)
                    .putExtra("isFromActivity",isFromActivity)
                    .putExtra("isSelectVod",isSelectVod)
            )
        }

        /**
         * This single-item overload posts an event only when info is non-null, and it never sets
         * positionInfo. onCreate therefore reads only its vodId branch.
         */
        fun newInstance(mContext: Context, info: DataInfoBean?, vodId:Int, isLocalVod: Boolean = false, isFromActivity: Boolean = true,
                        isSelectVod: Boolean = false) {
            if (info!=null){
                val bean = VodEvent()
                bean.info = info
                EventBus.getDefault().postSticky(bean)
            }
            mContext.startActivity(Intent(mContext, VodPhotoFragmentActivity::class.java).
                    putExtra("vodId",vodId).putExtra("isLocalVod",isLocalVod).putExtra("isFromActivity",isFromActivity)
                    .putExtra("isSelectVod",isSelectVod))
        }
    }

    /**
     * The list overload fills only listInfo, and the single-item overload sets only info, so a
     * reader should check both.
     */
    class VodEvent {
        var info: DataInfoBean? =null
        val listInfo = ArrayList<DataInfoBean>()
    }
    private var vodId:Int = 0
    private var isFromActivity:Boolean = true
    private var isLocalVod:Boolean =false
    private var isSelectVod:Boolean =false
    private var entryType = 0
    private var eventType:String = ""
    override fun getStyleThemeId() = 0
    private var positionInfo = 0
    private var categoryId = 0
    private var userId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each branch matches the extras written by one overload. If neither key is present, every
        // field keeps its declared default.
        if(intent.hasExtra("vodId")){
            vodId = intent.getIntExtra("vodId",0)
            isLocalVod = intent.getBooleanExtra("isLocalVod",isLocalVod)
            isFromActivity = intent.getBooleanExtra("isFromActivity",isFromActivity)
            isSelectVod = intent.getBooleanExtra("isSelectVod",isSelectVod)
        }
        if(intent.hasExtra("positionInfo")){
            isSelectVod = intent.getBooleanExtra("isSelectVod",isSelectVod)
            isLocalVod = intent.getBooleanExtra("isLocalVod",isLocalVod)
            isFromActivity = intent.getBooleanExtra("isFromActivity",isFromActivity)
            positionInfo = intent.getIntExtra("positionInfo",0)
            categoryId = intent.getIntExtra("categoryId",0)
            userId = intent.getIntExtra("userId",0)
            // pageNum and isLastPage are not declared in this class, so these lines write to
            // inherited fields. Missing extras fall back to page 1 and last page true.
            pageNum = intent.getIntExtra("pageNum",1)
            eventType = intent.getStringExtra("eventType")
            isLastPage = intent.getBooleanExtra("isLastPage",true)
            entryType = intent.getIntExtra("entryType",entryType)
        }
        // super is called last so that every field above is already set before the base activity
        // runs its own setup.
        super.onCreate(savedInstanceState)
    }
    /**
     * The ViewPager is handed to the base class as the view used for the empty state.
     */
    override fun getEmptyLayout(): View?=viewpager

    override fun getLayoutId() = R.layout.pyq_activity_vod_photo

    override fun initView() {
        AppUtil.setFullScreenImmersion(immersionBar(), mContext, true, false, R.color.black, false)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // The full-screen immersion lets content draw under the status bar. Top padding equal to
        // the status bar height keeps the back area below it.
        back_img_layout.setPadding(0, AppUtil.getStatusHeight(mContext), 0, 0)
        paishe_text.visibility = View.GONE
        paishe_text.setOnClickListener {
            if (AppUtil.isFastClick()) {

            }
        }
        initData()
    }

    private fun initData() {
        initViewpager()
    }

    private lateinit var mAdapter:FragmentAdapter
    private lateinit var mFragment: VodPhotoFragment
    private val mList = ArrayList<VodPhotoFragment>()
    private fun initViewpager() {

        // Clearing the list first means a repeated call replaces the fragment instead of adding a
        // second page.
        mList.clear()
        mFragment = VodPhotoFragment.newInstance(entryType,isFromActivity, positionInfo, pageNum, isLastPage, eventType, categoryId, userId, vodId, isLocalVod)
        mList.add(mFragment)

        // The limit equals the page count, which is 1 here, so every page stays attached.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter =mAdapter
    }
    private fun releaseVideo(){
        Jzvd.releaseAllVideos()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Video release runs after super.onDestroy, so playback is shut down when this screen goes
        // away.
        releaseVideo()
    }

}
