/*
 * Shows the settings screen for another user, whose integer id arrives in the launching intent. It
 * loads that user's profile and fills a remark row, a block toggle and a follow button from it.
 * Loading starts in initView through initData, and retry repeats it. The remark, block and follow
 * handlers are bound only in initViewData, after a profile response arrives. Remark edits go
 * through an input dialog and then updateBeizhu. Block and follow change the view state first and
 * then send their request.
 */
package telvibex.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.requestCare
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.common.AppTipDialogFragment
import telvibex.hzy.app.common.InputContentDialogFragment
import telvibex.hzy.app.main.PyqListFragment

/**
 * 用户备注
 * */
class UserBeizhuActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts this screen; objectId is the only extra, stored under the key "objectId", which
         * onCreate reads back.
         */
        fun newInstance(mContext: Context, objectId: Int) {
            mContext.startActivity(
                Intent(mContext, UserBeizhuActivity::class.java).putExtra(
                    "objectId", objectId
                )
            )
        }
    }

    //用户id
    private var objectId = 0

    /**
     * Hands the root LinearLayout to the base class as the view it asks for through
     * getEmptyLayout.
     */
    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so objectId is set before anything the base onCreate
        // triggers; a missing extra leaves it at 0.
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }


    override fun initView() {
        immersionBar()?.statusBarColor(R.color.gray_ed)?.init()

        findViewById<LayoutHeader>(R.id.layout_header).setTitle("资料设置")

        findViewById<LayoutTextWithContent>(R.id.jubao).setOnClickListener(object :
            OnClickListener {
            override fun onClick(view: View) {
                // isFastClick drops rapid repeat taps, so a double tap does not open two screens.
                if (AppUtil.isFastClick()) return
                // The report row passes true and the viewed user's objectId to
                // YijianfankuiActivity.
                YijianfankuiActivity.newInstance(mContext, true, objectId)
            }
        })

        findViewById<LinearLayout>(R.id.user_info_layout).setOnClickListener(object :
            OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) return
                UserInfoActivity.newInstance(mContext, objectId)
            }
        })

        // Shows the loading state and requests the profile.
        initData()
    }

    //拉黑
    fun requestLahei() {
        // The same laheiPerson call is sent both when the image has just been selected and when it
        // has been deselected. The click handler flips the image before this runs, so the
        // request's result decides whether that flip stands.
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().laheiPerson(
                objectId
            ), mContext, this, object : HttpObserver<String>(mContext) {

                // Nothing to do on success, because the image already shows the new state.
                override fun next(t: BaseResponse<String>) {

                }

                override fun error(errorInfo: String) {
                    val img = findViewById<ImageView>(R.id.lahei_tip_img)
                    // Undoes the flip made before the request, so the image matches the server
                    // again.
                    img.isSelected = !img.isSelected
                    showToast(mContext, errorInfo)
                }
            })
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Retry follows the same path as initData: show loading, then request the profile again.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    //打开输入内容弹窗
    private fun openInputContentDialog(
        textView: TextView,
        maxLength: Int = 60,
        hint: String = "请输入备注",
        isInputNumber: Boolean = false,
        isInputFloat: Boolean = false
    ) {
        if (AppUtil.isFastClick()) return
        // The dialog opens prefilled with the row's current text and allows up to 60 characters
        // with the default arguments.
        val fragment = InputContentDialogFragment.newInstance(
            hint,
            textView.text.toString(),
            maxLength,
            isInputNumber,
            isInputFloat
        )
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(content: String) {
                // An empty confirmation only shows a toast; otherwise the row text is replaced
                // before updateBeizhu is sent.
                if (content.isNotEmpty()) {
                    textView.text = content
                    updateBeizhu(content)
                } else {
                    showToast(mContext, "备注不能为空")
                }
            }
        })
        fragment.show(supportFragmentManager, InputContentDialogFragment::class.java.name)
    }

    //更新备注
    private fun updateBeizhu(content: String) {
        // Both callbacks below pass a trailing 1 to the shared BaseRequestUtil handlers, which
        // requestData does not do.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().updateBeizhu(
                objectId,
                content
            ), mContext, this, object : HttpObserver<String>(mContext) {

                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@UserBeizhuActivity, null, 1)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@UserBeizhuActivity, errorInfo, null, 1)
                }
            })
    }

    private fun initViewData(info: PersonInfoBean) {

        // The remark row is filled from the profile's nickname field.
        findViewById<LayoutTextWithContent>(R.id.beizhu).setContentStr(info.nickname)

        // setOnClickListener replaces any earlier listener, so calling initViewData again after a
        // retry does not stack handlers.
        findViewById<LayoutTextWithContent>(R.id.beizhu).setOnClickListener(object :
            OnClickListener {
            override fun onClick(view: View) {
                // Passes the row's content text view, so a confirmed dialog writes its result
                // straight into that row; the other arguments keep their defaults.
                openInputContentDialog(findViewById<LayoutTextWithContent>(R.id.beizhu).getContentText())
            }
        })

        //初始化拉黑
        (findViewById<ImageView>(R.id.lahei_tip_img)).isSelected = info.isShield != 0

        findViewById<LinearLayout>(R.id.lahei_tip_layout).setOnClickListener(object :
            OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) return
                // A selected image is cleared and sent at once without asking. An unselected image
                // is set only after the confirm dialog is accepted, so cancelling sends nothing.
                if ((findViewById<ImageView>(R.id.lahei_tip_img)).isSelected) {
                    (findViewById<ImageView>(R.id.lahei_tip_img)).isSelected = false
                    requestLahei()
                } else {
                    val intent = AppTipDialogFragment.newInstance(
                        "确定加入黑名单吗？"
                    )
                    intent.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick( ) {
                            (findViewById<ImageView>(R.id.lahei_tip_img)).isSelected = true
                            requestLahei()
                        }
                    })
                    intent.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            }
        })

        // 初始化关注
        (findViewById<TextViewApp>(R.id.care_text)).text =
            if (info.isCare != 0) "取消关注" else "加关注"
        // Hides the follow button when the profile's userId equals the logged-in user's id.
        findViewById<LinearLayout>(R.id.care_layout).visibility =
            if (info.userId == getUserId(mContext)) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.care_layout).setOnClickListener(object :
            OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) return
                // Toggles the flag on the captured info object, so later taps read the updated
                // value. For example, isCare 1 becomes 0 and the label changes from "取消关注" to
                // "加关注".
                if (info.isCare != 0) {
                    info.isCare = 0
                } else {
                    info.isCare = 1
                }
                val event = PyqListFragment.RefreshCareEvent()
                event.userId = info.userId
                event.isCare = info.isCare
                // The event is posted before the request, so listeners get the new isCare whatever
                // the request returns.
                EventBusUtil.post(event)
                (findViewById<TextViewApp>(R.id.care_text)).text =
                    if (info.isCare != 0) "取消关注" else "加关注"
                // requestCare gets the user id, the label view and an empty string.
                requestCare(
                    mContext,
                    info.userId,
                    findViewById<TextViewApp>(R.id.care_text),
                    ""
                )
            }
        })
    }


    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfo(
                objectId
            ), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {

                override fun next(t: BaseResponse<PersonInfoBean>) {
                    // The shared success handling runs first; a null data field leaves the rows
                    // unfilled and without click handlers.
                    BaseRequestUtil.nextInfoCommon(mContext, this@UserBeizhuActivity, null)
                    val data = t.data
                    if (data != null) {
                        initViewData(data)
                    }

                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@UserBeizhuActivity, errorInfo, null)
                }
            })
    }


    override fun getLayoutId(): Int {
        return R.layout.mine_activity_user_beizhu
    }

}
