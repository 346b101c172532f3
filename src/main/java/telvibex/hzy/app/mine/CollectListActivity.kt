/*
 * Shows the user's collection list as a single CollectListFragment inside the shared view-pager
 * layout, with a header title taken from the launching intent. newInstance starts the screen only
 * when isNoLoginToLogin returns true. onCreate stores the title before the base class runs, and
 * initView then sets up the header, builds the one-page pager and calls the empty initData.
 */
package telvibex.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.common_activity_viewpager.*

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.util.getPifuStyle
import telvibex.hzy.app.util.isNoLoginToLogin

/**
 *  收藏列表
 */
class CollectListActivity : AppBaseActivity() {
    /**
     * Defaults to an empty string and is replaced by the "title" extra in onCreate.
     */
    private var title: String = ""
    private lateinit var mFragment: CollectListFragment
    private val mList: ArrayList<CollectListFragment> = ArrayList()
    private lateinit var mAdapter: FragmentAdapter

    companion object {
        fun newInstance(
            mContext: BaseActivity,
            title: String = "收藏"
        ) {
            // When the check returns false, nothing is started.
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(mContext, CollectListActivity::class.java)
                        .putExtra("title", title)
                )
            }
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    /**
     * The theme comes from getPifuStyle rather than a fixed style.
     */
    override fun getStyleThemeId(): Int {
        return getPifuStyle(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so the value is already set when the base class's setup
        // runs.
        title = intent.getStringExtra("title")
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            mContext,
            layout_header,
            true,
            mContext.isDefaultSelector()
        )
        layout_header.setTitle(title)
        initViewpager()
        initData()
    }

    private fun initViewpager() {
        // Clearing first means a repeated call cannot add a second fragment to the adapter's list.
        mList.clear()
        mFragment = CollectListFragment.newInstance()
        mList.add(mFragment)

        // Set to the list size, which is 1 here, so every page in the list stays alive offscreen.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(
            supportFragmentManager,
            mList
        )
        viewpager.adapter = mAdapter
    }


    private fun initData() {
    }

}
