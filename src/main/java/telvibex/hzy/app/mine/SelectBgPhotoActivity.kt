/*
 * Shows a screen that picks a background photo. The header takes its title from the launching
 * intent. The body is a ViewPager holding a single SelectBgPhotoFragment, which loads and shows
 * the photos. The activity finishes once a photo is tapped.
 */
package telvibex.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.view.LayoutHeader

import kotlinx.android.synthetic.main.common_activity_viewpager.*

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity

class SelectBgPhotoActivity : AppBaseActivity() {
    companion object {
        /**
         * Starts the activity with the header title and an entryType passed as intent extras. It
         * returns nothing, so the caller cannot get a result back from it.
         */
        fun newInstance(mContext: Context,entryType: Int,title:String) {
            mContext.startActivity(
                Intent(
                    mContext,
                    SelectBgPhotoActivity::class.java
                ).putExtra("title",title).putExtra("entryType",entryType)
            )
        }
    }

    override fun getEmptyLayout(): View? {
        return root_layout
    }

    override fun getLayoutId(): Int = R.layout.common_activity_viewpager

    private val mList = ArrayList<BaseFragment>()
    private lateinit var mFragment: BaseFragment
    private var entryType = 0
    private lateinit var mAdapter: FragmentAdapter
    private var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so title already holds the passed text when
        // the base class runs its creation work.
        title = intent.getStringExtra("title")
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        (layout_header as LayoutHeader).setTitle(title)
        initData()
        initViewpager()
    }

    private fun initViewpager() {
        // Clearing first keeps the list at exactly one page even if this runs again.
        mList.clear()
        mFragment = SelectBgPhotoFragment.newInstance()
        mList.add(mFragment)
        // The limit equals the page count, here 1, so the single page is kept alive alongside the
        // current one.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager,
            mList)
        viewpager.adapter = mAdapter
    }

    private fun initData() {

    }

}
