/*
 * Screen for sending a money transfer into a chat conversation. The companion newInstance puts the
 * conversation id, name, avatar URL and event type into the Intent, and onCreate copies them into
 * fields before the base class starts. The amount field turns the confirm button on only for a
 * usable amount; a click checks the amount again and sends the request. On success the returned
 * RedPacketInfo is posted on the event bus as a ChatActivity.SendHongbaoEvent carrying the
 * caller's eventType, and the screen closes.
 */
package telvibex.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.RedPacketInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setImageURLRound

import kotlinx.android.synthetic.main.mine_activity_zhuanz.*

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.chat.ChatActivity

/**
 * 转账
 */
class ZhuanzActivity : AppBaseActivity() {

    companion object {
        /**
         * 页面跳转
         */
        fun newInstance(
            mContext: Context,
            conversationId: String?, name: String?, headIcon: String?, eventType: String
        ) {
            // Null conversationId, name or headIcon become empty strings, so those three extras
            // are always present as non-null values; eventType is passed as given.
            mContext.startActivity(
                Intent(mContext, ZhuanzActivity::class.java).putExtra(
                    "conversationId", conversationId ?: ""
                ).putExtra(
                    "name", name ?: ""
                ).putExtra(
                    "eventType", eventType
                ).putExtra(
                    "headIcon", headIcon ?: ""
                )
            )
        }
    }


    /**
     * These four fields hold the Intent extras for the whole life of the screen; requestZhuanzhang
     * and the success event read conversationId and eventType from them.
     */
    private var conversationId: String = ""
    private var name: String = ""
    private var headIcon: String = ""
    private var eventType: String = ""

    /**
     * 初始化页面参数，在调用super.onCreate()之前
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        conversationId = intent.getStringExtra("conversationId")
        headIcon = intent.getStringExtra("headIcon")
        name = intent.getStringExtra("name")
        eventType = intent.getStringExtra("eventType")
        super.onCreate(savedInstanceState)
    }


    override fun onPause() {
        super.onPause()
    }


    override fun getLayoutId(): Int {
        return R.layout.mine_activity_zhuanz
    }

    override fun initView() {
        /**
         * 初始化状态栏
         */
        immersionBar()?.statusBarColor(R.color.gray_ed)?.init()


        money_tip_text.text = AppUtil.getRMBTip()

        /**
         * 初始化头部
         */
        layout_header.setTitle("转账")

        AppUtil.setFloatEdittext(
            content_edit,
            11
        )

        // The avatar loads from the headIcon extra with corners rounded by 6dp converted to
        // pixels.
        header_img.setImageURLRound(
            headIcon,
            AppUtil.dp2px(6f)
        )

        name_text.text = name

        content_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The button is enabled again on every edit, so its state always matches the
                // current text.
                if (content_edit.text.isNullOrEmpty()) {
                    confirm_text.isEnabled = false
                } else {
                    // The button is disabled for a trailing dot, for exactly "0", or when
                    // AppUtil.formatPrice renders the parsed amount as "0". For example "12." is
                    // disabled while "12.5" is enabled.
                    confirm_text.isEnabled =
                        !(content_edit.text.toString().endsWith(".") || content_edit.text.toString() == "0" || AppUtil.formatPrice(
                            content_edit.text.toString().toDouble()
                        ) == "0")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })


        /**
         * 初始化事件
         */
        confirm_text.setOnClickListener {
            // A quick repeat click is dropped, so one tap cannot send two transfers.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }


            AppUtil.hideInput(this)
            // The same checks run again on click, and a bad amount shows the hint as a toast
            // instead of sending.
            if (!initContentIsRight(
                    content_edit,
                    "请输入正确的转账金额"
                )
            ) {
                return@setOnClickListener
            }

            requestZhuanzhang()

        }

    }


    //发转账
    private fun requestZhuanzhang() {

        mContext.showDialogLoading(true)
        // The request sends the current user id, the conversation id, the amount parsed as a
        // Double, and the note, or an empty string when no note was typed.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.fazhuanzhang(
                getUserId(mContext),
                conversationId, content_edit.text.toString().toDouble(),
                if (content_tip_edit.text.isNullOrEmpty()) "" else {  content_tip_edit.text.toString() }

                ),
            mContext, this, object : HttpObserver<RedPacketInfo>(mContext) {
                override fun next(t: BaseResponse<RedPacketInfo>) {
                    // The shared success handling runs before the chat event is built.
                    BaseRequestUtil.nextInfoCommon(mContext, this@ZhuanzActivity, null, 1)

                    // The event is posted and the screen finished only when the response carries
                    // data; a null data leaves the screen open.
                    t.data?.apply {
                        val event = ChatActivity.SendHongbaoEvent()
                        event.evenType = this@ZhuanzActivity.eventType
                        event.type = 1
                        // The event carries the whole RedPacketInfo returned by the server, and
                        // its type is fixed at 1.
                        event.info = this
                        EventBusUtil.post(event)
                        finish()
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ZhuanzActivity, errorInfo, null, 1)
                }
            })

    }


    /**
     * Returns false and shows hintText when the text is empty, ends with ".", equals "0", or
     * cannot be parsed as a Double, for example "abc". A value such as "8.5" passes every check
     * and returns true.
     */
    private fun initContentIsRight(contentEdit: EditText, hintText: String): Boolean {
        if (contentEdit.text.isNullOrEmpty()) {
            mContext.showToast(hintText)
            return false
        }

        //避免输入格式错误
        if ((contentEdit.text.toString().endsWith(".") || (contentEdit.text.toString() == "0"))) {
            mContext.showToast(hintText)
            return false
        }

        try {
            val number = contentEdit.text.toString().toDouble()
            LogUtil.show("number：$number", "数据")
        } catch (e: Exception) {
            e.printStackTrace()
            mContext.showToast(hintText)
            return false
        }

        return true
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * root_layout is the view handed to the base class as the empty layout.
     */
    override fun getEmptyLayout(): View =
        root_layout


}
