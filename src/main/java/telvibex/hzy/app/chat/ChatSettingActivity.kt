/*
 * Builds a chat settings screen for one conversation, keyed by the id passed in the
 * "conversationId" extra. Local options are written straight to storage. Mute membership goes into
 * a comma-separated id list kept by getGroupMiandarao/setGroupIdMiandarao. Pin state and alias go
 * into the chat SDK conversation's extField as JSON. Each change posts a MessageEvent on EventBus
 * so other screens can refresh. The profile header and blacklist state go through server requests,
 * whose failures are rolled back or handed to the shared error handling.
 */
package telvibex.hzy.app.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation

import hzy.app.chatlibrary.chat.ConversationExtBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getGroupMiandarao
import hzy.app.networklibrary.util.setGroupIdMiandarao
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.common.AppTipDialogFragment
import telvibex.hzy.app.common.InputContentDialogFragment
import telvibex.hzy.app.mine.UserInfoActivity
import telvibex.hzy.app.mine.YijianfankuiActivity

/**
 * The fields conversationId and conversation are filled during creation and setup, and every click
 * handler and request below reads them.
 */
class ChatSettingActivity : AppBaseActivity() {
    /**
     * Opens a text input dialog prefilled with the label's current text; maxLength caps the input
     * (the alias row passes 12).
     */
    private fun openInputContentDialog(
        textView: TextView,
        maxLength: Int = 60,
        hint: String = "请输入备注",
        isInputNumber: Boolean = false,
        isInputFloat: Boolean = false
    ) {
        // Drops a tap that arrives too soon after the previous one, so only one dialog opens.
        if (AppUtil.isFastClick()) return
        val fragment = InputContentDialogFragment.newInstance(
            hint,
            textView.text.toString(),
            maxLength,
            isInputNumber,
            isInputFloat
        )
        // On confirm, an empty string only shows a toast and leaves the label and stored alias
        // unchanged.
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(inputContentStr: String) {
                if (inputContentStr.isEmpty()) {
                    mContext.showToast("备注不能为空")
                    return
                }
                //扩展字段 备注
                conversation?.let {
                    // A fresh bean is built rather than edited, so the current pin state is read
                    // back from the pin image to avoid losing it when extField is overwritten.
                    val bean = ConversationExtBean()
                    bean.isTop = findViewById<ImageView>(R.id.zhiding_tip_img).isSelected
                    bean.nameAlias = inputContentStr
                    it.extField = Gson().toJson(bean)
                    // The event carries the new alias so listeners can update the displayed name
                    // without reloading.
                    EventBus.getDefault().post(MessageEvent().apply { nameAlias = inputContentStr })
                }
                // The label is updated even when conversation is null, in which case the alias is
                // shown but not stored.
                textView.text = inputContentStr
            }
        })
        fragment.show(
            supportFragmentManager,
            InputContentDialogFragment::class.java.name
        )
    }

    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)

    /**
     * The id is read before super.onCreate so any setup the base class runs during creation
     * already sees it. A missing extra leaves it as an empty string.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        conversationId = intent.getStringExtra("conversationId") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Must hold a numeric string wherever toInt() is applied below (reports, profile, blacklist
     * and user info requests), or those calls throw NumberFormatException.
     */
    private var conversationId = ""

    /**
     * Stays null when the chat SDK has no conversation for this id; then pin and alias edits are
     * not saved.
     */
    private var conversation: EMConversation? = null
    override fun initView() {
        immersionBar()?.statusBarColor(R.color.gray_ed).let {
            it?.init()
        }
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("聊天详情")

        findViewById<LayoutTextWithContent>(R.id.beizhu).setOnClickListener {
            openInputContentDialog(findViewById<LayoutTextWithContent>(R.id.beizhu).contentText, 12)
        }
        // Membership is an exact match on split items. For example, the list "12,345" with id "34"
        // gives false, because "34" is not one of the split items.
        getGroupMiandarao(mContext).let {
            LogUtil.show("==conversationIdBlock:$it", "message")
            if (it.isNotEmpty()) {
                findViewById<ImageView>(R.id.miandarao_tip_img).isSelected =
                    it.split(",").contains(conversationId)
            } else {
                findViewById<ImageView>(R.id.miandarao_tip_img).isSelected = false
            }
        }
        // Muting only changes local storage and posts an empty MessageEvent, with no server
        // request.
        findViewById<ImageView>(R.id.miandarao_tip_img).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The image is flipped first, so the branch below acts on the new state: selected
            // means add, not selected means remove.
            findViewById<ImageView>(R.id.miandarao_tip_img).setSelected(findViewById<ImageView>(R.id.miandarao_tip_img).isSelected.not())
            if (findViewById<ImageView>(R.id.miandarao_tip_img).isSelected) {//已选中 添加
                getGroupMiandarao(this@ChatSettingActivity).let {
                    LogUtil.show("==开启免打扰=====groupIdBlock:$it", "message")
                    // Appends with a comma only when the list already has entries. For example, ""
                    // gives "7", and "3,5" gives "3,5,7".
                    if (it.isEmpty()) {
                        it
                    } else {
                        "$it,"
                    }.let {
                        "$it${conversationId}"
                    }.let {
                        LogUtil.show("==开启免打扰====groupIdBlock:$it", "message")
                        setGroupIdMiandarao(this@ChatSettingActivity, it)
                    }
                }
            } else {
                getGroupMiandarao(this@ChatSettingActivity).let {
                    LogUtil.show("=关闭免打扰之前====groupIdBlock:$it", "message")
                    if (it.isEmpty()) {
                        return@let
                    }
                    // ArrayList.remove drops only the first matching entry, then the loop joins
                    // the rest back with commas. For example, "3,7,5" minus "7" gives "3,5", and a
                    // list holding just "7" becomes "".
                    val newList = ArrayList<String>().apply { addAll(it.split(",")) }
                    newList.remove(conversationId)
                    var retStr = ""
                    for (i in newList.indices) {
                        if (retStr.isEmpty()) {
                            retStr += newList[i]
                        } else {
                            retStr += ",${newList[i]}"
                        }
                    }
                    LogUtil.show("==关闭免打扰之后===${Thread.currentThread().name}===groupIds:$retStr", "message")
                    setGroupIdMiandarao(this@ChatSettingActivity, retStr)
                }
            }
            //通知会话切换通知状态
            EventBus.getDefault().post(MessageEvent())

        }

        //置顶
        EMClient.getInstance().chatManager().getConversation(conversationId.toString())
            .let {
                // Stored even when null, so the alias dialog and pin handler can check it later.
                conversation = it
                if (it == null) {
                    return@let
                }
                // With no extension data, pin is off and the alias row keeps whatever text the
                // layout started with.
                if (TextUtils.isEmpty(it.extField)) {
                    findViewById<ImageView>(R.id.zhiding_tip_img).isSelected = false
                } else {
                    Gson().fromJson<ConversationExtBean>(
                        it.extField,
                        object : TypeToken<ConversationExtBean>() {}.type
                    ).let { bean ->
                        findViewById<ImageView>(R.id.zhiding_tip_img).isSelected = bean.isTop
                        if (TextUtils.isEmpty(bean.nameAlias)) {
                            findViewById<LayoutTextWithContent>(R.id.beizhu).setContentStr("")
                        } else {
                            findViewById<LayoutTextWithContent>(R.id.beizhu).setContentStr(bean.nameAlias)
                        }
                    }
                }
            }
        // Both branches write the full bean again, taking the alias from the row's current text so
        // a toggle does not erase it. They differ only in the isTop value.
        findViewById<LinearLayout>(R.id.zhiding_tip_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            if (findViewById<ImageView>(R.id.zhiding_tip_img).isSelected) {//已选中
                findViewById<ImageView>(R.id.zhiding_tip_img).isSelected = false
                ConversationExtBean().apply {
                    isTop = false
                    nameAlias = findViewById<LayoutTextWithContent>(R.id.beizhu).getContentTextStr()
                }.let {
                    Gson().toJson(it)
                }?.let {
                    conversation?.extField = it
                }
                EventBus.getDefault().post(MessageEvent())
            } else {
                findViewById<ImageView>(R.id.zhiding_tip_img).isSelected = true
                ConversationExtBean().apply {
                    isTop = true
                    nameAlias = findViewById<LayoutTextWithContent>(R.id.beizhu).getContentTextStr()
                }.let {
                    Gson().toJson(it)
                }?.let {
                    conversation?.extField = it
                }
                EventBus.getDefault().post(MessageEvent())
            }
        }

        // Opens the feedback screen with a true flag and the numeric id of this conversation.
        findViewById<LayoutTextWithContent>(R.id.jubao).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            YijianfankuiActivity.newInstance(mContext, true, conversationId.toInt())
        }

        findViewById<LinearLayout>(R.id.lahei_tip_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Removing someone from the blacklist happens at once. Adding someone needs
            // confirmation first. In both cases the image is flipped before the request, and
            // requestLahei flips it back when the request fails.
            if (findViewById<ImageView>(R.id.lahei_tip_img).isSelected) {//已拉黑
                findViewById<ImageView>(R.id.lahei_tip_img).isSelected = false
                requestLahei()
            } else {
                val appTipDialogFragment = AppTipDialogFragment.newInstance("确定加入黑名单吗？")
                appTipDialogFragment.setMOnDismissListener(object :
                    BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        findViewById<ImageView>(R.id.lahei_tip_img).isSelected = true
                        requestLahei()
                    }
                })
                appTipDialogFragment.show(
                    supportFragmentManager,
                    AppTipDialogFragment::class.java.name
                )


            }
        }
        // The header block and the profile row both open the same user info screen.
        findViewById<LinearLayout>(R.id.user_info_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            UserInfoActivity.newInstance(mContext, conversationId.toInt())
        }
        findViewById<LayoutTextWithContent>(R.id.chakanziliao).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            UserInfoActivity.newInstance(mContext, conversationId.toInt())
        }
        // Deletion happens only after confirmation. The true argument asks the SDK to remove
        // stored messages along with the conversation. The isDelete event lets listeners drop it
        // from their lists before this screen closes.
        findViewById<TextViewApp>(R.id.delete_conversation).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val appTipDialogFragment = AppTipDialogFragment.newInstance("确定删除对话和聊天记录吗？")
            appTipDialogFragment.setMOnDismissListener(object :
                BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    super.onConfirmClick()
                    EMClient.getInstance().chatManager().deleteConversation(conversationId, true)
                    EventBus.getDefault().post(MessageEvent().apply {
                        isDelete = true
                    })
                    finish()
                }
            })
            appTipDialogFragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
        initData()
    }


    /**
     * 拉黑
     */
    fun requestLahei() {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.laheiPerson(conversationId.toInt()),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                // Success needs no action because the image already shows the new state.
                override fun next(t: BaseResponse<String>) {
                }

                // On failure the flip is undone, so the image again matches the state before the
                // tap.
                override fun error(errorInfo: String) {
                    findViewById<ImageView>(R.id.lahei_tip_img).isSelected =
                        !findViewById<ImageView>(R.id.lahei_tip_img).isSelected
                    mContext.showToast(errorInfo)
                }


            })
    }

    /**
     * First load, so the empty layout shows its loading state until requestData finishes.
     */
    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Keeps onResume from repeating the request initData just made. Only later resumes, such as
     * returning from the user info screen, refresh the profile.
     */
    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        if (!isFirstResume) {//首次不需要请求 页面显示之前已经请求过了
            requestData()
        }
        isFirstResume = false
    }

    /**
     * Called from the empty layout after a failed load; shows loading again and repeats the same
     * request.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }


    /**
     * Loads this user's profile by numeric id. Success runs the shared success handling, then
     * fills the header only when data is non-null. Failure goes to the shared error handling.
     */
    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.userInfo(conversationId.toInt()),
            mContext,
            this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChatSettingActivity, null)
                    //赋值
                    t.data?.let { initViewData(it) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChatSettingActivity, errorInfo, null)
                }

            })
    }

    /**
     * Fills the header from the profile. The real name, area, occupation and company rows get
     * their text but are then hidden. A nonzero sex marks the name as selected.
     */
    private fun initViewData(data: PersonInfoBean) {
        //初始化
        findViewById<ImageView>(R.id.header_icon_layout).setImageURLRound(
            data.headIcon,
            StringUtil.dp2px(6f)
        )
        findViewById<TextViewApp>(R.id.name_text).text = data.nickname
        findViewById<TextViewApp>(R.id.name_text).isSelected = data.sex != 0
        findViewById<TextViewApp>(R.id.real_name_text).text = "姓名：${data.name}"
        findViewById<TextViewApp>(R.id.real_name_text).visibility = View.GONE
        //年号 根据 是否需要隐藏号码
        if (data.isHidePhone != 0) {//当前他人隐藏号码
            findViewById<TextViewApp>(R.id.id_text).visibility = View.GONE
            findViewById<LinearLayout>(R.id.id_layout).visibility = View.VISIBLE
            findViewById<TextViewApp>(R.id.id_text1).text =
                AppUtil.getPhoneFirst(data.account)

            findViewById<TextViewApp>(R.id.id_text2).text =
                "****"

            findViewById<TextViewApp>(R.id.id_text3).text =
                AppUtil.getPhoneLast(data.account)
        } else {
            findViewById<TextViewApp>(R.id.id_text).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.id_layout).visibility = View.GONE
            findViewById<TextViewApp>(R.id.id_text).text = "年号：${data.account}"
        }

        findViewById<TextViewApp>(R.id.diqu_text).text =
            "地区：${data.address}"
        //不显示地区
        findViewById<TextViewApp>(R.id.diqu_text).visibility = View.GONE

        findViewById<TextViewApp>(R.id.zhiye_text).text =
            "职业：${data.occupation}"
        //不显示职业
        findViewById<TextViewApp>(R.id.zhiye_text).visibility = View.GONE

        findViewById<TextViewApp>(R.id.danwei_text).text =
            "单位：${data.company}"
        //不显示单位
        findViewById<TextViewApp>(R.id.danwei_text).visibility = View.GONE
    }


    override fun getLayoutId(): Int {
        return R.layout.chat_activity_chat_setting
    }

    companion object {
        /**
         * The only entry point shown here. It passes the id under the same "conversationId" key
         * that onCreate reads.
         */
        fun newInstance(mContext: Context, conversationId: String) {
            mContext.startActivity(
                Intent(
                    mContext,
                    ChatSettingActivity::class.java
                ).putExtra(
                    "conversationId", conversationId
                )
            )
        }
    }
}
