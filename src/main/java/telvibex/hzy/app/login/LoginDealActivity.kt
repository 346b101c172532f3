package telvibex.hzy.app.login

import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.view.LayoutHeader

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.util.getPifuStyle

/**
 * The account screens reached from login and settings: find the password (entryType 3), bind a
 * phone (7) or change the bound phone (8). The form is AppLoginFragment of that entryType under a
 * header titled title. isToMain: whether a success goes on to the main screen (from login) or
 * only closes this one (from settings).
 */
class LoginDealActivity : AppBaseActivity() {

    internal var isToMain = false

    override fun getLayoutId(): Int = R.layout.common_activity_viewpager

    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)

    override fun getStyleThemeId(): Int = getPifuStyle()

    override fun initView() {
        isToMain = intent.getBooleanExtra("isToMain", isToMain)
        val title = intent.getStringExtra("title") ?: ""
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        val fragment = AppLoginFragment.newInstance(intent.getIntExtra("entryType", 0), intent.getIntExtra("dealType", 0), title)
        findViewById<ViewPager>(R.id.viewpager).adapter = FragmentAdapter(supportFragmentManager, listOf(fragment))
    }

    companion object {
        fun newInstance(mContext: Context, title: String, entryType: Int, dealType: Int, isToMain: Boolean = false) {
            mContext.startActivity(Intent(mContext, LoginDealActivity::class.java)
                .putExtra("title", title)
                .putExtra("entryType", entryType)
                .putExtra("dealType", dealType)
                .putExtra("isToMain", isToMain))
        }
    }
}
