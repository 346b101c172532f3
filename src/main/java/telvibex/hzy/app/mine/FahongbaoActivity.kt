/*
 * Screen for sending a red packet in a one-to-one or group conversation. newInstance packs the
 * conversation id, event type, group flag and member count into the intent, and onCreate reads
 * them back into fields before calling super.onCreate. Both input fields route their changes to
 * dealTextWatch, which keeps the confirm button state and the amount preview in step. The confirm
 * click checks the amount and calls requestFahongbao, which posts a SendHongbaoEvent with the
 * server's RedPacketInfo and closes the screen once data comes back.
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

import java.text.DecimalFormat

import kotlin.math.min

import kotlinx.android.synthetic.main.mine_activity_fahongbao.*

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.chat.ChatActivity

/**
 * 发红包界面
 */
class FahongbaoActivity : AppBaseActivity() {

    /**
     * 群成员数量
     */
    private var groupMemberSize: Int = 0

    /**
     * 是否是群聊
     */
    private var isGroup: Boolean = false

    /**
     * 会话ID
     */
    private var conversationId:String = ""

    /**
     * 事件类型
     */
    private var eventType:String = ""

    override fun getLayoutId(): Int = R.layout.mine_activity_fahongbao

    override fun getEmptyLayout(): View? = root_layout

    override fun initView() {
        immersionBar()?.statusBarColor(R.color.gray_ed)?.init()
        layout_header.setTitle("发红包")

        AppUtil.setFloatEdittext(content_edit, 11)

        if(isGroup){
            number_tip_layout.visibility = View.VISIBLE
            group_num_text.text = "本群共"+groupMemberSize+"人"

            // The member-count label is hidden when the count is 0 or less, which is what
            // newInstance receives when the caller has no count.
            group_num_text.visibility = if (groupMemberSize > 0) View.VISIBLE else View.GONE
        }else{
            number_tip_layout.visibility = View.GONE
            group_num_text.visibility = View.GONE
        }

        val df = DecimalFormat("0.00")
        //格式化小数
        money_tip_text.text = AppUtil.getRMBTip()+df.format(0.0)

        // The packet count is capped at the smaller of the member count and 100: 30 members gives
        // 30, 250 gives 100, and 0 members falls back to 100.
        AppUtil.setFloatPriceEdit(mContext, number_edit, 1,
            if(groupMemberSize > 0) min(groupMemberSize, 100).toDouble() else 100.toDouble(),3,4,true)

        // Count and amount share one recompute, so changing either one re-checks the per-packet
        // minimum.
        number_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                dealTextWatch()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        content_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                dealTextWatch()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        //确定
        confirm_text.setOnClickListener{
            // Rapid repeat taps are dropped so one press sends at most one request.
            if(AppUtil.isFastClick()){
                return@setOnClickListener
            }

            AppUtil.hideInput(this)

            // Only the amount is checked here; an empty count is handled later as 1.
            if(!initContentIsRight(content_edit,"请输入正确的红包金额")){
                return@setOnClickListener
            }

            requestFahongbao()
        }
    }

    /**
     * 处理输入框变化事件
     */
    private fun dealTextWatch(){
        // The preview always shows two decimals, so "3.5" reads as 3.50 after the currency tip.
        val df = DecimalFormat("0.00")
        //格式化小数
        if(content_edit.text == null || content_edit.text!!.isEmpty()){
            confirm_text.isEnabled = false
            money_tip_text.text = AppUtil.getRMBTip()+df.format(0.0)
        }else{
            //获得红包金额
            val content = content_edit.text.toString()
            // The button stays off while the amount ends in "." (as in "5."), equals "0", or
            // formats to "0" (as in "0.00").
            confirm_text.isEnabled = !content.endsWith(".") && content != "0" && AppUtil.formatPrice(content.toDouble()) != "0"
            money_tip_text.text = AppUtil.getRMBTip()+df.format(content_edit.text.toString().toDouble())

            if(isGroup){
                if(!(number_edit.text == null || number_edit.text!!.isEmpty())){
                    if(!content.endsWith(".") && content != "0" && AppUtil.formatPrice(content.toDouble()) != "0") {
                        // Per-packet minimum: 0.05 over 10 packets gives 0.005, which is below
                        // 0.01, so the button turns off and a toast appears on each edit; 0.10
                        // over 10 gives exactly 0.01 and passes.
                        if (content.toDouble() / number_edit.text.toString().toInt() < 0.01) {
                            showToast(mContext,"单个红包金额不可低于0.01元")
                            confirm_text.isEnabled = false
                        } else {
                            confirm_text.isEnabled = true
                        }
                    }
                }
            }
        }
    }

    /**
     * 发红包
     */
    private fun requestFahongbao(){
        mContext.showDialogLoading(true)
        val money = content_edit.text.toString().toDouble()
        // An empty count field means one packet.
        val number = if(number_edit.text == null || number_edit.text!!.isEmpty()){
            1
        }else{
            number_edit.text.toString().toInt()
        }
        val isTipError = content_tip_edit.text == null || content_tip_edit.text!!.isEmpty()
        // When no blessing is typed, the field's hint text is sent in its place.
        val tip = if(isTipError) content_tip_edit.hint.toString() else content_tip_edit.text.toString()
        // For a private chat the conversation id fills the first id slot, the group flag is 0 and
        // the count is forced to 1. For a group it fills the second slot with flag 1 and the typed
        // count.
        val userId = BaseRequestUtil.getHttpApi().fahongbao(getUserId(mContext),
            if(isGroup) null else conversationId,
            if(isGroup) conversationId else null,
            money,
            tip,
            if(isGroup) 1 else 0,
            if(isGroup) number else 1)
        BaseRequestUtil.requestApiEntity(userId,mContext,this,object : HttpObserver<RedPacketInfo>(mContext){
            override fun next(t: BaseResponse<RedPacketInfo>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@FahongbaoActivity,null,1)

                // The event is posted and the screen finished only when the response carries data;
                // otherwise the screen stays open.
                if(t.data != null){
                    val event = ChatActivity.SendHongbaoEvent()
                    event.evenType = eventType
                    event.type = 0
                    event.info = t.data

                    EventBusUtil.post(event)

                    finish()
                }
            }

            override fun error(errorInfo: String) {
                // Failures go to the shared error handler and the screen stays open for another
                // try.
                BaseRequestUtil.errorInfoCommon(mContext,this@FahongbaoActivity,errorInfo,null,1)
            }
        })
    }

    /**
     * 校验输入的金额是否合法，不合法时提示
     */
    private fun initContentIsRight(editText: EditText, hintText: String): Boolean {
        // Returns false with a toast for empty text, a trailing ".", exactly "0", or text that
        // does not parse. "0.0" passes here and is held back only by the disabled button.
        if(editText.text == null || editText.text.isEmpty()){
            showToast(mContext, hintText)
            return false
        }
        val content = editText.text.toString()
        if(!content.endsWith(".") && content != "0"){
            try {
                val number = content.toDouble()
                LogUtil.show("number：$number", "数据")
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                showToast(mContext, hintText)
                return false
            }
        }
        showToast(mContext, hintText)
        return false
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // newInstance always puts both strings, using "" for a null conversation id. A launch
        // without these extras throws here.
        conversationId = intent.getStringExtra("conversationId")!!
        eventType = intent.getStringExtra("eventType")!!

        // Absent extras keep the field defaults, false and 0.
        isGroup = intent.getBooleanExtra("isGroup",isGroup)

        groupMemberSize = intent.getIntExtra("groupMemberSize",groupMemberSize)

        super.onCreate(savedInstanceState)
    }

    companion object {
        fun newInstance(mContext: Context,conversationId: String?,eventType:String,isGroup: Boolean,groupMemberSize:Int) {
            mContext.startActivity(Intent(mContext, FahongbaoActivity::class.java)
                .putExtra("conversationId",conversationId?:"")
                .putExtra("eventType",eventType)
                .putExtra("groupMemberSize",groupMemberSize)
                .putExtra("isGroup",isGroup))
        }
    }
}
