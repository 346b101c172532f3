/*
 * Shows an address list as a single fragment inside a view pager, under a header whose title and
 * add-address button are set up here. The companion launcher packs entry type, event type and
 * title into the intent. onCreate reads them back into fields before the base class runs, and
 * initView then builds the header and pager from those values.
 */
package telvibex.hzy.app.mine.address

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutHeader
import kotlinx.android.synthetic.main.mine_activity_address_list.*
import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.util.isNoLoginToLogin

class AddressListActivity : AppBaseActivity() {

    /**
     * Pages handed to FragmentAdapter; initViewpager fills it with exactly one fragment.
     */
    private val mList = java.util.ArrayList<AddressListFragment>()
    private lateinit var mFragment : AddressListFragment
    private lateinit var mAdapter : FragmentAdapter
    private var title = ""
    private var eventType = ""
    private var entryType = 0

    override fun getEmptyLayout(): View {
        return root_layout as LinearLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate so the fields already hold the launcher's
        // values during any base-class set-up started from it.
        title = intent.getStringExtra("title")
        eventType = intent.getStringExtra("eventType")
        // Falls back to the field's initial 0 when no entryType extra was passed.
        entryType = intent.getIntExtra("entryType",entryType)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId() = R.layout.mine_activity_address_list

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(),mContext,layout_header as LayoutHeader,true,true)
        initData()
        initViewpager()
    }

    private fun initViewpager() {
        // Clearing first keeps the list at one page if this set-up runs again.
        mList.clear()
        layout_header.setTitle(title)
        layout_header.fabiaoText.visibility = View.VISIBLE
        layout_header.fabiaoText.text = "新增地址"
        layout_header.fabiaoText.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if(AppUtil.isFastClick())
                    return
                AddressUpdateActivity.newInstance(mContext ,0,null)
            }
        })

        mFragment = AddressListFragment.newInstance(entryType,eventType)
        mList.add(mFragment)
        // The limit equals the page count, here one, so the pager keeps every page attached
        // instead of destroying off-screen ones.
        viewpager.setOffscreenPageLimit(mList.size)
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.setAdapter(mAdapter)
    }

    private fun initData() {

    }
    override fun onDestroy() {
        super.onDestroy()

    }

    companion object{
        /**
         * The title defaults to a fixed header string when omitted, and the activity starts only
         * when isNoLoginToLogin returns true.
         */
        fun newInstance( mContext: BaseActivity,entryType:Int,eventType:String,title:String ="我的地址") {
            if(mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(mContext, AddressListActivity::class.java)
                        .putExtra("entryType", entryType)
                        .putExtra("eventType", eventType)
                        .putExtra("title", title)
                )
            }
        }
    }

}
