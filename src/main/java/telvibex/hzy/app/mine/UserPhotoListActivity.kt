/*
 * Shows one user's photo list inside a single-page ViewPager under a collapsing app bar, for the
 * id passed in the "objectId" extra. newInstance puts the id on the intent, and onCreate reads it
 * back before the base class runs. initView sets up the header and the scroll listener, then calls
 * initData, which runs requestData and builds the pager. A pull to refresh reruns requestData,
 * then reloads the first fragment. The header row opens the info screen for the current user.
 */
package telvibex.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.finishSrl
import hzy.app.networklibrary.util.getUserId
import kotlinx.android.synthetic.main.mine_activity_user_photo_list.*
import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.util.getPifuStyle

/**
 * 动态列表
 */
class UserPhotoListActivity : AppBaseActivity() {

    companion object {
        /**
         * The id goes in under the "objectId" key, the same key onCreate reads, so the two must
         * change together.
         */
        fun newInstance(mContext: Context, objectId: Int){
            mContext.startActivity(Intent(mContext, UserPhotoListActivity::class.java)
                .putExtra("objectId",objectId))
        }
    }

    override fun getEmptyLayout(): View {
        return srl
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_user_photo_list
    }
    private var objectId = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate, so objectId already holds the passed id before the base
        // class's creation logic runs. It is 0 when the extra is missing.
        objectId = intent.getIntExtra("objectId",objectId)
        super.onCreate(savedInstanceState)
    }
    override fun onPause() {
        super.onPause()
    }

    override fun getStyleThemeId(): Int {
        return getPifuStyle(this)
    }
    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), getMContext(), layout_header,true,
            getMContext().isDefaultSelector())
        layout_header.setTitle("动态")

        toolbar.setTouchEnable(false)
        // isExpand only drives logging here. It turns false once the remaining range reaches zero
        // (range 300, offset -300 gives 0) and back to true for any smaller offset. The guards
        // make each change log once.
        appBarLayout.addOnOffsetChangedListener(({ it, verticalOffset ->
            LogUtil.show("=======verticalOffset=====${verticalOffset}=======appBarLayout.totalScrollRange:" +
                "${it.totalScrollRange}","offset")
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

        // The third argument, 1.0f > 1, evaluates to false.
        ViewUtil.initCoordinatorRecycler(srl,appBarLayout,1.0f > 1,false)
        // mList[0] exists because initData built the pager earlier in initView, before this
        // listener can fire.
        srl.setOnRefreshListener({ refreshLayout -> requestData();mList[0].requestData(true)})

        pyq_info_layout.setOnClickListener({
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            // The target is the current user's id from getUserId, not objectId.
            UserPyqInfoActivity.newInstance(getMContext(),getUserId(getMContext()))
        })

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
    /**
     * In practice this only ends the refresh, because initViewData has an empty body.
     */
    private fun requestData(){

        initViewData()
        finishSrl(getMContext(),srl)
    }



    //viewpager----------------------------------------------
    private lateinit var mAdapter: FragmentAdapter
    private val  mList = ArrayList<UserPhotoListFragment>()
    private fun initViewpager() {
        mList.clear()

        // There is one page, built from 1 and objectId, so mList[0] is the only fragment.
        mList.add(UserPhotoListFragment.newInstance(1,objectId))

        // The limit equals the page count, so every page stays alive off screen.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager,mList)
        viewpager.adapter = mAdapter

    }

    private fun initViewData(){

    }
}
