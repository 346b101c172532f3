/*
 * Shows a static about screen. initView sets a fixed header title with a visible divider. It shows
 * "V" plus the installed versionName and draws the launcher icon with rounded corners. It then
 * calls initData, which has an empty body. newInstance starts the screen with a plain intent and
 * no extras.
 */
package telvibex.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity

class AboutUsActivity : AppBaseActivity() {

    /**
     * The layout must hold a FrameLayout with id root_layout, because the typed findViewById
     * expects that type.
     */
    override fun getEmptyLayout(): View {
        val rootLayout: FrameLayout = findViewById(R.id.root_layout)
        return rootLayout
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_about_us
    }

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, AboutUsActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("关于八年")
        findViewById<LayoutHeader>(R.id.layout_header).viewLine.visibility = View.VISIBLE
        var versionText: TextViewApp = findViewById(R.id.banbenhao)
        // Reads this app's own package info, so a versionName of 1.2.0 shows as "V1.2.0".
        versionText.text = "V" + (packageManager.getPackageInfo(packageName, 0)).versionName
        var logoImg: ImageView = findViewById(R.id.logo_img)
        // The corner radius comes from StringUtil.dp2px(6f) and not from a raw pixel count.
        logoImg.setImageURLRound(R.drawable.ic_launcher, StringUtil.dp2px(6f))
        initData()
    }

    private fun initData() {

    }

}
