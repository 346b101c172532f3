/*
 * Opens a screen titled from the intent that holds a single UploadInfoFragment, built for the
 * given entryType, inside a ViewPager. newInstance packs the title and entryType as extras, and
 * onCreate reads them before super.onCreate. initView then sets the header and builds the pager.
 */
package telvibex.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.view.LayoutHeader

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity

class UploadInfoActivity : AppBaseActivity() {
    private lateinit var mFragment:UploadInfoFragment
    private var title :String=""
    private val mList = ArrayList<UploadInfoFragment>()
    /**
     * Stays 0 when the entryType extra is missing.
     */
    private var entryType =0
    private lateinit var mAdapter: FragmentAdapter

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }


    companion object{
        fun newInstance( mContext: Context,entryType:Int,title:String){
            mContext.startActivity(Intent(mContext,
                UploadInfoActivity::class.java).putExtra("title",title).putExtra("entryType",entryType))
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        title =intent.getStringExtra("title")
        this.entryType = intent.getIntExtra("entryType",this.entryType)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        initData()
        initViewpager()
    }

    private fun initViewpager(){
        // Clearing first keeps the list at exactly one fragment even if this runs again. The
        // offscreen limit equals the list size, here 1.
        mList.clear()
        mFragment = UploadInfoFragment.newInstance(entryType)
        mList.add(mFragment)
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit =mList.size
        mAdapter = FragmentAdapter(supportFragmentManager,mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }

    private fun initData(){

    }

    override fun getLayoutId(): Int = R.layout.common_activity_viewpager
}
