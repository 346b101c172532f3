/*
 * Shows a settings screen titled "新消息通知" with three ToggleButtons: xinxiaoxitongzhi_tb,
 * shengyin_tb and zhendong_tb. In initView each toggle is first set from its getter
 * (getXiaoxitongzhiNoOpen, getXiaoxitongzhiShengyin or getXiaoxitongzhiZhendong). Its listener
 * then passes every later change straight to the matching setter. The activity holds no state of
 * its own and has no save step, so each flip is handed on the moment it happens. newInstance
 * starts the screen from any Context.
 */
package telvibex.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.toggle.ToggleButton
import hzy.app.networklibrary.util.getXiaoxitongzhiNoOpen
import hzy.app.networklibrary.util.getXiaoxitongzhiShengyin
import hzy.app.networklibrary.util.getXiaoxitongzhiZhendong
import hzy.app.networklibrary.util.setXiaoxitongzhiNoOpen
import hzy.app.networklibrary.util.setXiaoxitongzhiShengyin
import hzy.app.networklibrary.util.setXiaoxitongzhiZhendong

import kotlinx.android.synthetic.main.mine_activity_xinxiaoxi_notify.*

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity

class XinxiaoxiNotifyActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, XinxiaoxiNotifyActivity::class.java))
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        layout_header.setTitle("新消息通知")
        // The saved states are applied before any listener is attached, so restoring them here
        // cannot call the setters back.
        xinxiaoxitongzhi_tb.setChecked(getXiaoxitongzhiNoOpen(mContext))
        shengyin_tb.setChecked(getXiaoxitongzhiShengyin(mContext))
        zhendong_tb.setChecked(getXiaoxitongzhiZhendong(mContext))
        // Each listener forwards only the new checked value. The three toggles are independent, so
        // flipping one never changes the others.
        xinxiaoxitongzhi_tb.setOnToggleChanged(object : ToggleButton.OnToggleChanged {
            override fun onToggle(checked: Boolean) {
                setXiaoxitongzhiNoOpen(mContext, checked)
            }
        })
        shengyin_tb.setOnToggleChanged(object : ToggleButton.OnToggleChanged {
            override fun onToggle(checked: Boolean) {
                setXiaoxitongzhiShengyin(mContext, checked)
            }
        })
        zhendong_tb.setOnToggleChanged(object : ToggleButton.OnToggleChanged {
            override fun onToggle(checked: Boolean) {
                setXiaoxitongzhiZhendong(mContext, checked)
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The base activity inflates this layout, which supplies the root_layout, layout_header and
     * toggle views used above.
     */
    override fun getLayoutId(): Int {
        return R.layout.mine_activity_xinxiaoxi_notify
    }
}
