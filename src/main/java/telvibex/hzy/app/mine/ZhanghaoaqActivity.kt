/*
 * Shows account details: the value from getAppNo, the phone number from getPhone, and the
 * yincang_phone_tb toggle. Flipping the toggle sends 1 or 0 to updateUserInfo for the current user
 * id. On success it posts an UpdateUserInfoEvent. On failure it puts the toggle back and shows the
 * error. Tapping the phone row opens BindPhoneTipActivity.
 */
package telvibex.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.toggle.ToggleButton
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getAppNo
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getYincangPhone
import hzy.app.networklibrary.util.showToast

import kotlinx.android.synthetic.main.mine_activity_zhanghaoanquan.*

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity

class ZhanghaoaqActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, ZhanghaoaqActivity::class.java))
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
        layout_header.setTitle("账号安全")
        layout_header.viewLine.visibility = View.VISIBLE
        id_text.setContentStr(getAppNo(mContext))
        shoujihao.setContentStr(getPhone(mContext))
        // The listener is attached after this call, so setting the starting state cannot send a
        // request.
        yincang_phone_tb.setChecked(getYincangPhone(mContext))
        yincang_phone_tb.setOnToggleChanged(object : ToggleButton.OnToggleChanged {
            override fun onToggle(checked: Boolean) {
                // Maps the toggle to the request value: checked sends 1, unchecked sends 0.
                requestUpdateIsHidePhone(if (checked) 1 else 0)
            }
        })
        shoujihao.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Ignores rapid repeat taps so the bind screen is not opened twice.
                if (AppUtil.isFastClick()) {
                    return
                }
                BindPhoneTipActivity.newInstance(mContext)
            }
        })
    }

    /**
     * The shown state is never re-read from storage here. Only the event posted on success tells
     * other screens about the change.
     */
    private fun requestUpdateIsHidePhone(ishidephone: Int) {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi()
                .updateUserInfo(getUserId(mContext), ishidephone),
            mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun error(errorInfo: String) {
                    // Reverts the toggle to the state before the tap. A failed request for 1
                    // unchecks it, and a failed request for 0 checks it again.
                    yincang_phone_tb.setChecked(ishidephone == 0)
                    showToast(mContext, errorInfo)
                }

                override fun next(t: BaseResponse<String>) {
                    val event = UpdateUserInfoEvent()
                    // Subscribers can identify this event by its eventType, which is set to
                    // UpdateUserInfoActivity's class name rather than this activity's.
                    event.eventType = UpdateUserInfoActivity::class.java.name
                    EventBusUtil.post(event)
                }
            })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_zhanghaoanquan
    }
}
