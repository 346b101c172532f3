/*
 * An activity that shows an order list for a given entryType and title. newInstance starts it with
 * those values plus isFromShop as intent extras. onCreate copies the extras into fields, and
 * initView sets the header title and builds the pager. The pager holds a single OrderListFragment
 * built from entryType and isFromShop, and the tab strip is hidden.
 */
package telvibex.hzy.app.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.order_activity_order_list.*

import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.R

/**
 * 订单列表
 */
class OrderListActivity : AppBaseActivity() {
  
  companion object {
    /**
     * This launches the activity directly and returns nothing, so the caller gets no instance
     * back.
     */
    fun newInstance(mContext: Context, entryType: Int, title: String, isFromShop: Boolean = false) {
      mContext.startActivity(Intent(mContext, OrderListActivity::class.java).run {
        putExtra("isFromShop", isFromShop)
        putExtra("entryType",entryType)
        putExtra("title",title)
      })
    }
  }
  
  private var entryType = 0
  private var isFromShop = false
  private var title = ""
  private val mList = ArrayList<BaseFragment>()
  private lateinit var mAdapter: FragmentAdapter
  
  override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)
  
  override fun onCreate(savedInstanceState: Bundle?) {
    // The extras are read before super.onCreate, so the fields already hold them when the base
    // onCreate runs.
    entryType = intent.getIntExtra("entryType", entryType)
    isFromShop = intent.getBooleanExtra("isFromShop", isFromShop)
    title = intent.getStringExtra("title")
    super.onCreate(savedInstanceState)
  }
  
  override fun initView() {
    AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById(R.id.view_temp_order), true, true)
    
    layout_header.setTitle(title)
    initData()
    initViewpager()
  }
  
  override fun onResume() {
    super.onResume()
    isFirstResume = false
  }
  
  override fun onPause() {
    super.onPause()
  }
  
  override fun onDestroy() {
    super.onDestroy()
  }
  
  private fun initViewpager() {
    // Clearing first keeps a repeated call from adding a second fragment.
    mList.clear()
    
    val orderListFragment = OrderListFragment.newInstance(entryType,isFromShop)
    mList.add(orderListFragment)
  
    // With one page the limit is 1, so the single fragment is always kept alive.
    viewpager.offscreenPageLimit = mList.size
    mAdapter = FragmentAdapter(supportFragmentManager, mList)
    viewpager.adapter = mAdapter
  
    tab_layout.setupWithViewPager(viewpager)
    // The tabs are linked to the pager but their parent is hidden, since one page needs no tab
    // strip.
    tab_layout_parent.visibility = View.GONE
  }
  
  private var isFirstResume = true
  
  private fun initData() {
  
  }
  
  override fun getLayoutId() = R.layout.order_activity_order_list
  
}
