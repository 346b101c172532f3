/*
 * Settings screen whose rows each open a confirmation dialog, start another activity or run a
 * local action. initView fills the rows from stored state: the sound toggle preference, the image
 * cache size and the app version. onPause writes the toggle back to storage. initLoginLayout shows
 * or hides the logout and switch-account rows by login state, and runs from both initView and
 * onResume. Logout, cache clearing and account deletion do their work only in the dialog's
 * onConfirmClick; account deletion first waits for a server response, then clears login info and
 * opens the login screen.
 */
package telvibex.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.toggle.ToggleButton
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.GlideCacheUtil
import hzy.app.networklibrary.util.getAnniuJingyin
import hzy.app.networklibrary.util.setAnniuJingyin
import hzy.app.networklibrary.util.setHttpUrlLocal
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.common.AppTipDialogFragment
import telvibex.hzy.app.common.XieyiActivity
import telvibex.hzy.app.login.LoginLayoutActivity
import telvibex.hzy.app.login.LoginUtil
import telvibex.hzy.app.util.getPifuStyle

/**
 * 功能：设置
 */
class SettingActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts the activity from any Context with a bare Intent, so the screen needs no extras
         * to build itself.
         */
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, SettingActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    /**
     * Gives the base activity the root LinearLayout to use as the screen's empty-layout view.
     */
    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onPause() {
        super.onPause()
        // The toggle state is saved here rather than in a change listener, so every flip made
        // while the screen is shown is written once when it leaves the foreground; initView reads
        // the same value back.
        setAnniuJingyin(mContext, findViewById<ToggleButton>(R.id.anniu_voice_tb).isChecked)
    }

    override fun getLayoutId(): Int = R.layout.mine_activity_setting

    /**
     * The theme follows the stored skin style returned by getPifuStyle instead of a fixed theme.
     */
    override fun getStyleThemeId(): Int {
        return getPifuStyle(this)
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            mContext,
            findViewById<LayoutHeader>(R.id.layout_header),
            true,
            mContext.isDefaultSelector,
        )
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("设置")
        // The header's divider line is hidden on this screen.
        findViewById<LayoutHeader>(R.id.layout_header).getViewLine().visibility = View.GONE

        initLoginLayout()
        // Seeds the toggle from the stored preference, so onPause writes back the old value if the
        // user never touches it.
        findViewById<ToggleButton>(R.id.anniu_voice_tb).isChecked = getAnniuJingyin(mContext)

        findViewById<TextViewApp>(R.id.logout_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Every handler here returns early when isFastClick reports a rapid repeat, so a
                // double tap cannot stack two dialogs or start the same activity twice.
                if (AppUtil.isFastClick()) return

                val appTipDialogFragment = AppTipDialogFragment.newInstance("确定退出登录吗？")
                appTipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    // Login info is cleared before the login screen is opened, so that screen
                    // starts with no stored session.
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        LoginUtil.clearLoginInfo(mContext)
                        LoginLayoutActivity.newInstance(mContext, 0, 0)
                    }
                })
                appTipDialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        })
        findViewById<TextViewApp>(R.id.qiehuanzhanghao).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return

                // Switching accounts opens the login screen with a first argument of 9 instead of
                // 0 and, unlike logout, does not clear login info first.
                LoginLayoutActivity.newInstance(mContext, 9, 0)
            }
        })

        // The cache size is read only once, here, so it is not recomputed when the screen resumes.
        findViewById<LayoutTextWithContent>(R.id.qingchuhuancun).setContentStr(GlideCacheUtil.getInstance().getCacheSize(mContext))
        findViewById<LayoutTextWithContent>(R.id.qingchuhuancun).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return

                val appTipDialogFragment = AppTipDialogFragment.newInstance("确定清除数据缓存？")
                appTipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        GlideCacheUtil.getInstance().clearImageAllCache(mContext)
                        // After clearing, the label is set straight to "0KB" instead of measuring
                        // the cache again.
                        findViewById<LayoutTextWithContent>(R.id.qingchuhuancun).setContentStr("0KB")
                    }
                })
                appTipDialogFragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        })

        findViewById<LayoutTextWithContent>(R.id.zhanghaoanquan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return

                ZhanghaoaqActivity.newInstance(mContext)
            }
        })
        findViewById<LayoutTextWithContent>(R.id.heimingdan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return

                BlackNameListActivity.newInstance(mContext)
            }
        })

        findViewById<LayoutTextWithContent>(R.id.xinxiaoxitongzhi).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return

                XinxiaoxiNotifyActivity.newInstance(mContext)
            }
        })
        findViewById<LayoutTextWithContent>(R.id.bangzhufankui).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return

                YijianfankuiActivity.newInstance(mContext)
            }
        })
        findViewById<LayoutTextWithContent>(R.id.lianxikefu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return

                // This dialog form takes the message text, two flags, confirm and cancel labels,
                // two colour resources and a final flag; the same number shown in the message is
                // dialed on confirm.
                val appTipDialogFragment = AppTipDialogFragment.newInstance(
                    "客服热线\n13000000000",
                    true,
                    true,
                    "联系客服",
                    "取消",
                    R.color.main_color,
                    R.color.black,
                    true,
                )
                appTipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        // On confirm, callPhoneToActivity is handed the same number as the message
                        // text, so the two strings must be kept in sync.
                        AppUtil.callPhoneToActivity(mContext, "13000000000")
                    }
                })
                appTipDialogFragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        })

        findViewById<LayoutTextWithContent>(R.id.yonghuxieyi).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return

                XieyiActivity.newInstance(mContext, 0, "用户协议")
            }
        })
        findViewById<LayoutTextWithContent>(R.id.yingsixieyi).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return

                XieyiActivity.newInstance(mContext, 1, "隐私协议")
            }
        })

        // The version comes from the installed package's versionName, so the row always matches
        // the build that is running.
        findViewById<LayoutTextWithContent>(R.id.about_us).setContentStr("版本 ${packageManager.getPackageInfo(packageName, 0).versionName}")
        findViewById<LayoutTextWithContent>(R.id.about_us).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return

                AboutUsActivity.newInstance(mContext)
            }
        })

        // Both URL-switch rows start hidden, so their listeners below can only fire if some code
        // makes the rows visible again.
        findViewById<LayoutTextWithContent>(R.id.bendiUrl_text).visibility = View.GONE
        findViewById<LayoutTextWithContent>(R.id.xianshangUrl_text).visibility = View.GONE
        findViewById<LayoutTextWithContent>(R.id.bendiUrl_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return

                // setHttpUrlLocal stores the choice of base URL; true selects the local URL and
                // false selects the online one, as the toasts state.
                setHttpUrlLocal(this@SettingActivity, true)
                mContext.showToast("使用本地Url")
            }
        })
        findViewById<LayoutTextWithContent>(R.id.xianshangUrl_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return

                setHttpUrlLocal(this@SettingActivity, false)
                mContext.showToast("使用线上Url")
            }
        })
        findViewById<LayoutTextWithContent>(R.id.zhuxiao_zh_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return

                // Account deletion uses its own dialog type; the request is sent only from
                // onConfirmClick.
                val zhuxiaoAccountFragment = ZhuxiaoTipDialogFragment.newInstance()
                zhuxiaoAccountFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        requestZhuxiaoAccount()
                    }
                })
                zhuxiaoAccountFragment.show(supportFragmentManager, ZhuxiaoTipDialogFragment::class.java.name)
            }
        })
    }

    /**
     * Both parameters default to null, and the only call in this class passes neither, so
     * zhuxiaoAccount receives null for phone and code.
     */
    private fun requestZhuxiaoAccount(
        phone: String? = null,
        code: String? = null,
    ) {
        // The loading dialog is shown before the request; the shared nextInfoCommon and
        // errorInfoCommon helpers are called in both result paths.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.zhuxiaoAccount(phone, code), mContext, this, object : HttpObserver<String>(mContext) {
            // On success the server's message is shown as a toast, then login info is cleared and
            // the login screen is opened, the same steps as logout.
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@SettingActivity, null, 1)
                mContext.showToastCenterText(t.msg)

                LoginUtil.clearLoginInfo(mContext)
                LoginLayoutActivity.newInstance(mContext, 0, 0)
            }

            override fun error(errorInfo: String) {
                // On failure the local login info is kept and the user stays on this screen.
                BaseRequestUtil.errorInfoCommon(mContext, this@SettingActivity, errorInfo, null, 1)
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // Applying login visibility again on each resume lets the logout and switch rows reflect a
        // login or logout made in another screen.
        initLoginLayout()
    }

    private fun initLoginLayout() {
        // When isLoginOnly is true, both the logout row and the switch-account row are shown;
        // otherwise both are removed from the layout with GONE.
        if (mContext.isLoginOnly()) {
            findViewById<TextViewApp>(R.id.logout_text).visibility = View.VISIBLE
            findViewById<TextViewApp>(R.id.qiehuanzhanghao).visibility = View.VISIBLE
        } else {
            findViewById<TextViewApp>(R.id.logout_text).visibility = View.GONE
            findViewById<TextViewApp>(R.id.qiehuanzhanghao).visibility = View.GONE
        }
    }
}
