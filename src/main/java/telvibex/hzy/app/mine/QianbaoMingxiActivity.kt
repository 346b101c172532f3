/*
 * Hosts the bill list as a ViewPager holding a single QianbaoMingxiListFragment built from
 * entryType. newInstance starts the screen only when isNoLoginToLogin returns true, passing title
 * (default "账单") and entryType (default 0) as extras. onCreate copies both extras into fields
 * before calling super.onCreate. initView then uses the title for the header and entryType to
 * build the fragment.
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

/**账单列表*/
class QianbaoMingxiActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View? {
        return root_layout
    }

    private lateinit var mFragment: QianbaoMingxiListFragment
    private var title: String = ""
    /**
     * Default 0 also serves as the fallback when the intent has no "entryType" extra.
     */
    private var entryType: Int = 0
    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<QianbaoMingxiListFragment>()
    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    companion object {
        fun newInstance(mContext: BaseActivity, title: String = "账单", entryType: Int = 0) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(
                        mContext,
                        QianbaoMingxiActivity::class.java
                    ).putExtra("title", title)
                        .putExtra("entryType", entryType)
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("title")
        // The field's current value, 0, is the fallback for a missing extra.
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getStyleThemeId(): Int {
        return getPifuStyle(this)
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
        // The header's divider line is hidden.
        layout_header.viewLine.visibility = View.GONE
        initViewpager()
        initData()
    }

    private fun initViewpager() {
        // Clearing first keeps the list at one fragment if this setup runs again.
        mList.clear()
        mFragment =
            QianbaoMingxiListFragment.newInstance(
                entryType
            )
        mList.add(mFragment)
        // The limit equals the page count, here 1, so every page stays loaded.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.setAdapter(mAdapter)
    }

    /**
     * Nothing to load here; the fragment handles its own data.
     */
    private fun initData() {}
}
