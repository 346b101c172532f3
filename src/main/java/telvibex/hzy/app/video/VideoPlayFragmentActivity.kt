/*
 * Hosts one full-screen video page inside a ViewPager. A companion launcher first posts a sticky
 * VodEvent holding either a copied list or a single item, then starts this activity with paging
 * and flag extras. onCreate copies those extras into fields before calling super.onCreate.
 * initView then builds a single VideoPlayFragment from the fields and hands it to FragmentAdapter.
 * On destroy, all Jzvd videos are released.
 */
package telvibex.hzy.app.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.WindowManager

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.vodlibrary.CustomMedia.Jzvd

import kotlinx.android.synthetic.main.video_activity_video_play.*

import org.greenrobot.eventbus.EventBus

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity

class VideoPlayFragmentActivity : AppBaseActivity() {
    private var isFromActivity = true
    private lateinit var mFragment: VideoPlayFragment
    private lateinit var mAdapter: FragmentAdapter
    /**
     * Pages for the adapter; initViewpager clears and refills it, so it holds exactly one
     * fragment.
     */
    private val mList = ArrayList<VideoPlayFragment>()
    private var isSelectVod = false //是否选择视频
    private var isLocalVod = false //是否本地视频
    private var vodId = 0

    private var positionInfo = 0
    private var eventType = ""
    private var categoryId = 0

    private var userId = 0
    private var entryType = 0

    override fun getEmptyLayout(): View {
        return findViewById<ViewPager>(R.id.viewpager)
    }

    /**
     * Fields are filled before super.onCreate is called, so nothing the base onCreate reaches can
     * see the defaults instead of the extras.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The vodId extra comes only from the single-item launcher and carries just the id and the
        // flags.
        if (intent.hasExtra("vodId")) {
            vodId = (intent.getIntExtra("vodId", 0))    //视频id
            isLocalVod = intent.getBooleanExtra("isLocalVod", isLocalVod)
            isFromActivity = intent.getBooleanExtra("isFromActivity", isFromActivity)
            isSelectVod = intent.getBooleanExtra("isSelectVod", isSelectVod)
        }
        // The positionInfo extra comes only from the list launcher. If both extras were present,
        // this block runs second, so its flag values win.
        if (intent.hasExtra("positionInfo")) {
            isSelectVod = intent.getBooleanExtra("isSelectVod", isSelectVod)
            isLocalVod = intent.getBooleanExtra("isLocalVod", isLocalVod)
            isFromActivity = intent.getBooleanExtra("isFromActivity", isFromActivity)
            positionInfo = intent.getIntExtra("positionInfo", 0)
            categoryId = intent.getIntExtra("categoryId", 0)
            userId = intent.getIntExtra("userId", 0)
            // pageNum falls back to 1 and isLastPage to true, so a launch without paging data is
            // treated as being on its last page.
            pageNum = intent.getIntExtra("pageNum", 1)
            eventType = intent.getStringExtra("eventType")
            isLastPage = intent.getBooleanExtra("isLastPage", true)
            entryType = intent.getIntExtra("entryType", entryType)
        }

        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        AppUtil.setFullScreenImmersion(immersionBar(), mContext, true, false, R.color.black, false)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        // Top padding equal to the status bar height keeps the back button clear of the status bar
        // in the immersive layout.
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

    private fun initViewpager() {
        mList.clear()

        // Values not set by the chosen launch path keep their defaults; for example, a list launch
        // passes vodId 0 and a single-item launch passes positionInfo 0.
        mFragment = VideoPlayFragment.newInstance(entryType,
                isFromActivity,
                positionInfo,
                pageNum,
                isLastPage,
                eventType,
                categoryId,
                userId,
                vodId,
                isLocalVod)

        mList.add(mFragment)

        // With the single page, this sets the limit to 1.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter

    }

    /**
     * Videos are released after the base teardown through Jzvd's static call, which is not tied to
     * this activity's views.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseVideo()

    }
    private fun releaseVideo() {

        Jzvd.releaseAllVideos()
    }

    override fun getStyleThemeId(): Int {
        return 0
    }

    override fun getLayoutId(): Int {
        return R.layout.video_activity_video_play
    }

    /**
     * Payload for a sticky EventBus post: listInfo for a list launch, info for a single item.
     */
    class VodEvent {
        val listInfo = ArrayList<DataInfoBean>()
        var info: DataInfoBean? = null
    }

    companion object {

        /**
         * Copies listInfo into a new event list and posts it sticky before startActivity, so a
         * subscriber that registers after the activity starts still receives it. Everything else
         * travels as Intent extras, and positionInfo is always put.
         */
        fun newInstance(mContext: Context, entryType: Int,
                        listInfo: ArrayList<DataInfoBean>,
                        positionInfo: Int,
                        pageNum: Int,
                        isLastPage: Boolean,
                        eventType: String,
                        categoryId: Int,
                        userId: Int,
                        isLocalVod: Boolean,  //是否本地视频
                        isFromActivity: Boolean = true,
                        isSelectVod: Boolean = false  //是否选择视频
        ) {
            //创建可以添加传递数据的event
            val event = VodEvent()
            event.listInfo.addAll(listInfo)
            EventBus.getDefault().postSticky(event)
            mContext.startActivity(Intent(mContext, VideoPlayFragmentActivity::class.java)
                    .putExtra("positionInfo", positionInfo)
                    .putExtra("pageNum", pageNum)
                    .putExtra("isLastPage", isLastPage)
                    .putExtra("eventType", eventType)
                    .putExtra("categoryId", categoryId)
                    .putExtra("entryType", entryType)
                    .putExtra("userId", userId)
                    .putExtra("isLocalVod", isLocalVod)//是否本地视频
                    .putExtra("isFromActivity", isFromActivity)
                    .putExtra("isSelectVod", isSelectVod))//是否选择视频

        }

        /**
         * Posts a sticky event only when info is non-null, but starts the activity either way; the
         * vodId extra selects the single-item branch in onCreate.
         */
        fun newInstance(mContext: Context, info: DataInfoBean?,
                        vodId: Int, //视频id
                        isLocalVod: Boolean,  //是否本地视频
                        isFromActivity: Boolean = true,
                        isSelectVod: Boolean = false  //是否选择视频
        ) {
            //创建可以添加传递数据的event
            info?.let {
                val event = VodEvent()
                event.info = it
                EventBus.getDefault().postSticky(event)
            }
            mContext.startActivity(Intent(mContext, VideoPlayFragmentActivity::class.java)
                    .putExtra("vodId", vodId)
                    .putExtra("isLocalVod", isLocalVod)
                    .putExtra("isFromActivity", isFromActivity)
                    .putExtra("isSelectVod", isSelectVod)
            )
        }

    }

}
