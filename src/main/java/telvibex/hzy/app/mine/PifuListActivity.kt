/*
 * Lets the user pick an app skin in a single-page ViewPager holding one PifuListFragment, then
 * confirm it with a button placed in the header. The activity's theme comes from getPifuStyle.
 * Confirming a selection that differs from the stored one stores it, finishes the other
 * activities, starts MainActivity with true and closes this screen. Confirming the same selection
 * only starts MainActivity.
 */
package telvibex.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getPifuSelect
import hzy.app.networklibrary.util.setPifuSelect
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginRelative
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.LayoutHeader
import telvibex.hzy.app.MainActivity
import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.util.getPifuStyle
import telvibex.hzy.app.util.isNoLoginToLogin

class PifuListActivity : AppBaseActivity() {
    companion object{
        /**
         * The activity opens only when isNoLoginToLogin returns true. The title extra is always
         * supplied, defaulting to "皮肤".
         */
        fun newInstance(mContext: BaseActivity,title: String = "皮肤"){
            if(mContext.isNoLoginToLogin())
                mContext.startActivity(Intent(mContext, PifuListActivity::class.java).putExtra("title", title))
        }
    }
    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<PifuListFragment>()
    private lateinit var mFragment :PifuListFragment
    private var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // The title is read before super.onCreate, so it is already set if the base class builds
        // the view during its own onCreate.
        title = intent.getStringExtra("title")
        super.onCreate(savedInstanceState)
    }

    /**
     * The theme follows the stored skin choice, so a screen created after a new selection is saved
     * picks up the new style.
     */
    override fun getStyleThemeId(): Int {
        return getPifuStyle()
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            mContext,
            findViewById<LayoutHeader>(R.id.layout_header),
            true,
            mContext.isDefaultSelector()
        )
        initData()
        initViewpager()
    }

    private fun initViewpager(){
        // Clearing first keeps the list at exactly one fragment, even if this method runs more
        // than once.
        mList.clear()
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().visibility = View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().text = "确定"
        // -2 is the framework's WRAP_CONTENT value, so the confirm button sizes itself to its text
        // plus padding.
        viewSetLayoutParamsWh(findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText(),-2,-2)
        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().setTextColor(resources.getColor(R.color.white))
        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().setBackgroundResource(R.drawable.maincolor_bg_selector)
        // Padding is 12dp horizontally and 4dp vertically. The 12dp value is reused as the
        // button's side margins.
        val padding = StringUtil.dp2px(12f)
        val padding2 = StringUtil.dp2px(4f)
        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().setPadding(padding,padding2,padding,padding2)
        viewSetLayoutParamsMarginRelative(findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText(),padding,0,padding,0)
        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // mFragment is lateinit but is assigned below, before any click can reach this line.
            val selectInfo = mFragment.getSelectInfo()
            if(selectInfo != mContext.getPifuSelect()) {
                //如果选中的不等于当前的，就重新保存，然后执行跳转
                mContext.setPifuSelect(selectInfo)
                // Other activities are finished before MainActivity starts, so no earlier screen
                // stays alive under the previous skin. This screen then finishes itself.
                AppManager.finishAllActivityExcludeCurrent()
                MainActivity.newInstance(mContext,true)
                finish()
            }else{
                //如果相同，就不用重启了
                MainActivity.newInstance(mContext)
            }
        }

        mFragment = PifuListFragment.newInstance()
        mList.add(mFragment)

        // With one page, the limit is 1, so the fragment's page is never dropped while the
        // activity lives.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initData() {
    }


    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }
}
