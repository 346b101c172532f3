/*
 * Shows one agreement text fetched by type, with a loading view until the response arrives and a
 * retry path that repeats the same request. newInstance passes type and title as extras; initView
 * reads them, shows loading and starts requestData.
 */
package telvibex.hzy.app.common

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ScrollView

import hzy.app.networklibrary.basbean.XieyiBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.util.getPifuStyle

/**
 * An agreement's text under its title, as the backend gives it (getXieyi): type 0 the user
 * service agreement, 1 the privacy agreement, 2 the terms of the one-key login.
 */
class XieyiActivity : AppBaseActivity() {

    /**
     * Kept as a field so that retry asks for the same agreement as the first request.
     */
    private var type = 0

    override fun getLayoutId(): Int = R.layout.common_activity_xieyi

    override fun getEmptyLayout(): View = findViewById<ScrollView>(R.id.root_layout)

    override fun getStyleThemeId(): Int = getPifuStyle()

    override fun initView() {
        // Without a type extra the field's 0 is kept, which is the user service agreement.
        type = intent.getIntExtra("type", type)
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(intent.getStringExtra("title") ?: "")
        showEmptyLoading()
        requestData()
    }

    /**
     * Runs the same steps as initView's request, with the type already read.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().getXieyi(type), mContext, this,
            object : HttpObserver<XieyiBean>(mContext) {
                override fun next(t: BaseResponse<XieyiBean>) {
                    // The shared success step runs before the text is set, with null for the
                    // refresh layout, as the error path also passes.
                    BaseRequestUtil.nextInfoCommon(mContext, this@XieyiActivity, null)
                    // A response without data leaves the text empty instead of failing.
                    findViewById<TextViewApp>(R.id.content_text).text = t.data?.content ?: ""
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@XieyiActivity, errorInfo, null)
                }
            })
    }

    companion object {
        fun newInstance(mContext: Context, type: Int, title: String) {
            mContext.startActivity(Intent(mContext, XieyiActivity::class.java)
                .putExtra("type", type)
                .putExtra("title", title))
        }
    }
}
