/*
 * Base for the app's screens, filling in the hooks the library BaseActivity leaves open. A token
 * that is no longer valid clears the stored login and opens the login screen. A restart request
 * closes the other activities, relaunches the splash screen and finishes this one. It also
 * supplies the theme.
 */
package telvibex.hzy.app.base

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppManager
import telvibex.hzy.app.R
import telvibex.hzy.app.common.SplashActivity
import telvibex.hzy.app.login.LoginLayoutActivity
import telvibex.hzy.app.login.LoginUtil

abstract class AppBaseActivity : BaseActivity() {

    override fun tokenInvalid() {
        LoginUtil.clearLoginInfo(mContext)
        LoginLayoutActivity.newInstance(mContext, 0, 0)
    }

    override fun restartAllAct(): Boolean {
        AppManager.finishAllActivityExcludeCurrent()
        // The other activities are closed first and the splash is started before this one
        // finishes, so the task is not left empty in between.
        SplashActivity.newInstance(this, true)
        finish()
        // Returning true tells the caller the restart was handled here.
        return true
    }

    override fun getStyleThemeId(): Int =
        R.style.pf1_style
}
