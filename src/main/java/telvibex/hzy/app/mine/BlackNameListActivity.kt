/*
 * Hosts one PersonListFragment in a ViewPager under a titled header. newInstance starts the
 * activity only when the caller's isNoLoginToLogin() returns true. It passes title, entryType and
 * objectId as extras. onCreate copies the extras into fields before super.onCreate. initView then
 * uses those fields to set the header and to build the fragment.
 */
package telvibex.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.view.LayoutHeader

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.util.isNoLoginToLogin

class BlackNameListActivity : AppBaseActivity() {

    override fun getEmptyLayout(): View {
        val rootLayout: LinearLayout = findViewById(R.id.root_layout)
        return rootLayout
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    private val mList = ArrayList<PersonListFragment>()
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: PersonListFragment
    private var title = ""
    private var entryType = 0
    private var objectId = 0

    companion object {
        /**
         * The defaults are a fixed title, entryType 3 and the current user's id from
         * getUserId(mContext). They are evaluated at each call, so a caller that omits objectId
         * gets whoever is logged in then.
         */
        fun newInstance(mContext: BaseActivity, title: String = "黑名单", entryType: Int = 3, objectId: Int = getUserId(mContext)) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, BlackNameListActivity::class.java)
                        .putExtra("title", title)
                        .putExtra("entryType", entryType)
                        .putExtra("objectId", objectId))
            }
        }
    }

    /**
     * The fields are assigned before super.onCreate, so they already hold the intent's values for
     * any setup the base class runs afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        title = (intent.getStringExtra("title"))
        // The current field values act as fallbacks, so a missing entryType or objectId leaves 0.
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        findViewById<LayoutHeader>(R.id.layout_header).viewLine.visibility = View.VISIBLE
        initViewpager()
        initData()
    }

    private fun initViewpager() {
        // Clearing first keeps a repeated call from adding a second fragment to the adapter's
        // list.
        mList.clear()
        mFragment = PersonListFragment.newInstance(entryType, objectId)
        mList.add(mFragment)
        // With one fragment the limit becomes 1, so that page is kept alive.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }

    private fun initData() {

    }

}
