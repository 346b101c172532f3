/*
 * Shows a screen that hosts one EmojiListFragment inside a ViewPager under a titled header.
 * Callers use newInstance, which passes the title as an intent extra; onCreate stores it, and
 * initView then styles the header, sets its text and attaches the pager adapter.
 */
package telvibex.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutHeader
import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.util.getPifuStyle
import telvibex.hzy.app.util.isNoLoginToLogin

class EmojiListActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts the activity only when isNoLoginToLogin() on the given activity returns true; the
         * title extra is always set here, and onCreate depends on it.
         */
        fun newInstance(mContext: BaseActivity, title: String = "表情") {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(mContext, EmojiListActivity::class.java)
                        .putExtra("title", title)
                )
            }
        }
    }

    private var title = ""
    private val mList = ArrayList<EmojiListFragment>()
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: EmojiListFragment

    override fun getEmptyLayout(): View? = findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so title is already set if the base class runs initView from
        // there; the !! throws when the extra is missing.
        title = intent.getStringExtra("title")!!
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getStyleThemeId(): Int = getPifuStyle()

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(), mContext, findViewById<LayoutHeader>(R.id.layout_header), true, mContext.isDefaultSelector()
        )
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        initViewpager()
        initData()
    }

    private fun initViewpager() {
        mList.clear()
        mList.add(EmojiListFragment.newInstance().apply { mFragment = this })
        // With one page in mList this limit is 1, so the single page is kept alive.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }

    private fun initData() {}

    override fun getLayoutId(): Int = R.layout.common_activity_viewpager
}
