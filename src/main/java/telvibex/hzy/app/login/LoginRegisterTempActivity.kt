/*
 * Offers a choice between logging in and registering, after finishing every other activity when it
 * is created. onCreate reads the entryType and dealType extras, and each button forwards them
 * unchanged to the screen it starts. The screen finishes itself right after launching either
 * target.
 */
package telvibex.hzy.app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.login_activity_login_register_temp.*

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity

//选择注册或登录
class LoginRegisterTempActivity : AppBaseActivity() {
    override fun getLayoutId(): Int =
        R.layout.login_activity_login_register_temp

    override fun getEmptyLayout(): View {
        return root_layout
    }

    companion object {
        fun newInstance(mContext: Context, entryType: Int, dealType: Int) {
            mContext.startActivity(Intent(mContext, LoginRegisterTempActivity::class.java).putExtra("entryType", entryType).putExtra("dealType", dealType))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Unlike LoginLayoutActivity, this screen clears the stack whatever entryType is.
        AppManager.finishAllActivity()
        entryType = intent.getIntExtra("entryType", entryType)
        dealType = intent.getIntExtra("dealType", dealType)
        super.onCreate(savedInstanceState)
    }
    override fun onResume() {
        super.onResume()
    }
    /**
     * These fields are declared below onCreate but initialized during construction, so their
     * defaults of 0 exist before onCreate overwrites them from the extras.
     */
    private var entryType = 0
    private var dealType = 0

    override fun initView() {
        login_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                // Passing true makes newInstance start OneKeyLoginActivity rather than
                // LoginLayoutActivity, whatever LogUtil.DEBUG is.
                LoginLayoutActivity.newInstance(this@LoginRegisterTempActivity.mContext, entryType, dealType, true)
                this@LoginRegisterTempActivity.finish()
            }
        })
        register_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                // Registration gets the same two extras, then this screen finishes.
                RegisterLayoutActivity.newInstance(this@LoginRegisterTempActivity.mContext, entryType, dealType)
                this@LoginRegisterTempActivity.finish()
            }
        })
        initData()
    }

    private fun initData() {

    }

}
