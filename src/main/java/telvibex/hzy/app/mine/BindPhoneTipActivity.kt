/*
 * Shows the user's current phone number and a confirm button. The header gets a fixed title and a
 * visible divider. The tip text is a fixed prefix followed by mContext.getPhone(). Tapping confirm
 * opens LoginDealActivity with a fixed title string and the arguments 8 and 1. newInstance starts
 * the screen without extras.
 */
package telvibex.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.login.LoginDealActivity

class BindPhoneTipActivity : AppBaseActivity() {

    /**
     * The root view used for the empty state is the LinearLayout root_layout, so the layout file
     * must declare it as that type.
     */
    override fun getEmptyLayout(): View {
        val rootLayout: LinearLayout = findViewById(R.id.root_layout)
        return rootLayout
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_bind_phone_tip
    }

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, BindPhoneTipActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()

    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("绑定手机号")
        findViewById<LayoutHeader>(R.id.layout_header).viewLine.visibility = View.VISIBLE
        var phoneTipText: TextViewApp = findViewById(R.id.phone_tip_text)
        phoneTipText.text = "你的手机号：" + mContext.getPhone()
        var confirmText: TextViewApp = findViewById(R.id.confirm_text)
        confirmText.setOnClickListener {
            // While AppUtil.isFastClick() reports a rapid repeat tap, the click does nothing, so a
            // double tap cannot open LoginDealActivity twice.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            } else {
                // The title string and both numbers are passed unchanged; this screen gives them
                // no other meaning.
                LoginDealActivity.newInstance(mContext, "更换手机号", 8, 1)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

}
