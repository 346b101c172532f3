/*
 * Displays a screen with a titled header; the header's extra icon and the confirm image both
 * respond to a tap only with the same no-permission toast. initView sets the title and icon, wires
 * both listeners and then calls initData, which is empty. newInstance in the companion is the
 * launching entry point.
 */
package telvibex.hzy.app.publish

import android.content.Intent
import android.os.Bundle
import android.view.View
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import kotlinx.android.synthetic.main.publish_activity_fabu_tieba.*
import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.util.isNoLoginToLogin

class FabuTiebaActivity :AppBaseActivity(){
    /**
     * Supplies root_layout as the view the base class receives for its empty layout.
     */
    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        layout_header.setTitle("贴吧")
        layout_header.getMoreImg().setImageResource(R.drawable.dhl_tb_1)
        layout_header.getMoreImg().visibility = View.VISIBLE
        layout_header.getMoreImg().setOnClickListener{
            // Taps that arrive too soon after the last one are dropped, so a burst of taps shows
            // one toast.
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            showToast(mContext,"账号无权限，请联系客服")
        }
        confirm_image.setOnClickListener{
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            showToast(mContext,"账号无权限，请联系客服")
        }
        initData()
    }

    private fun initData() {

    }

    override fun getLayoutId() = R.layout.publish_activity_fabu_tieba
    companion object{
        fun newInstance(mContext : BaseActivity){
            // Nothing is started when isNoLoginToLogin returns false.
            if (!mContext.isNoLoginToLogin())return
            val intent = Intent(mContext ,FabuTiebaActivity::class.java)
            mContext.startActivity(intent)
        }
    }
}
