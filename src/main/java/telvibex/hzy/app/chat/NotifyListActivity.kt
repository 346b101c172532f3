/*
 * Opens a screen that shows one NotifyListFragment in a view pager, titled and typed by intent
 * extras. The caller goes through newInstance, which checks login before starting the activity.
 * The extras are copied into fields in onCreate, and initView then builds the fragment list and
 * the adapter from them.
 */
package telvibex.hzy.app.chat

import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity

import kotlinx.android.synthetic.main.common_activity_viewpager.*

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.util.isNoLoginToLogin

/**
 * 通知列表
 */
class NotifyListActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View {
        return root_layout
    }

    private var entryType = 0
    private var title: String = ""

    companion object {
        /**
         * Unlike the like list, title has no default here, and the activity starts only if
         * isNoLoginToLogin returns true.
         */
        fun newInstance(mContext: BaseActivity, entryType: Int, title: String) {
            if (mContext.isNoLoginToLogin())
                mContext.startActivity(
                    Intent(mContext, NotifyListActivity::class.java).putExtra(
                        "entryType", entryType
                    ).putExtra("title", title)
                )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fields are filled before super.onCreate so they are set before base-class setup; a
        // missing entryType falls back to 0.
        title = intent.getStringExtra("title")
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private lateinit var mAdapter: FragmentAdapter

    private val mList = ArrayList<NotifyListFragment>()
    private lateinit var mFragment: NotifyListFragment
    override fun initView() {
        initData()
        //初始化viewapger
        initViewpager()
    }

    private fun initViewpager() {
        // Resetting the list avoids adding a second fragment on a repeated call.
        mList.clear()
        layout_header.setTitle(title)
        mFragment = NotifyListFragment.newInstance(entryType)
        mList.add(mFragment)
        // offscreenPageLimit matches the one-item list, so the fragment is retained.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter

    }


    private fun initData() {

    }
}
