/*
 * Shows a single chat conversation, one-to-one or group, backed by the EMClient chat SDK. Stored
 * SDK messages are paged into MessageBean rows in mList, which the adapter from ChatRecyclerData
 * renders. Outgoing text, voice, image, video, location, name-card, red packet and transfer
 * messages each carry the sender's and recipient's name and picture as JSON under the "isMsgExt"
 * attribute, and dealMessage reads that JSON back. Incoming messages, read receipts, picker
 * results and requests from other screens arrive through EventBus; they are matched by
 * conversationId, or by this activity's hashCode string used as an event tag. A bottom panel,
 * flAction, holds EmojiFragment and is sized to the measured keyboard height, so it can stand in
 * for the soft keyboard.
 */
package telvibex.hzy.app.chat

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureConfig
import cn.luck.picture.lib.config.PictureMimeType
import cn.luck.picture.lib.entity.LocalMedia

import com.github.florent37.viewanimator.ViewAnimator
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMFileMessageBody
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMLocationMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVideoMessageBody
import com.hyphenate.chat.EMVoiceMessageBody
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.baidumaplibrary.SearchAddressActivity
import hzy.app.chatlibrary.chat.ChatComparator
import hzy.app.chatlibrary.chat.ChatRecyclerAdapter
import hzy.app.chatlibrary.chat.ChatRecyclerData
import hzy.app.chatlibrary.chat.ConversationExtBean
import hzy.app.chatlibrary.chat.EmojiFragment
import hzy.app.chatlibrary.chat.IsReadedEvent
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.chatlibrary.chat.PublishEvent
import hzy.app.chatlibrary.emoji.EmojiIconInfo
import hzy.app.chatlibrary.emoji.EmojiUtils
import hzy.app.chatlibrary.record.AudioModeManager
import hzy.app.chatlibrary.record.AudioRecorderButton
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.basbean.TakePhotoEvent
import hzy.app.networklibrary.basbean.VideoEventBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpClient
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.bean.RedPacketInfo
import hzy.app.networklibrary.db.PersonInfoLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.getCity
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections

import kotlinx.android.synthetic.main.chat_activity_chat.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

import rx.android.schedulers.AndroidSchedulers

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.common.WebViewActivity
import telvibex.hzy.app.mine.FahongbaoActivity
import telvibex.hzy.app.mine.LingquhbActivity
import telvibex.hzy.app.mine.UserInfoActivity
import telvibex.hzy.app.mine.ZhuanzActivity
import telvibex.hzy.app.pyq.PyqInfoActivity
import telvibex.hzy.app.sort.ContactListFragment
import telvibex.hzy.app.util.getPifuStyle
import telvibex.hzy.app.util.isNoLoginToLogin
import telvibex.hzy.app.video.VideoPlayFragmentActivity
import telvibex.hzy.app.video.VodCameraActivity

/**
 * Receives keyboard show and hide reports from KeyboardHeightProvider, which initView starts and
 * onDestroy closes.
 */
class ChatActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {
    /**
     * Created in initView. Besides building the adapter, it remembers the last voice-bubble views
     * that played, which the speaker-change listener and stopPlay use.
     */
    private var chatRecyclerData: ChatRecyclerData? = null
    /**
     * Latest keyboard visibility, as reported by onKeyboardHeightChanged.
     */
    private var isShowKeyBoard: Boolean = false
    /**
     * Assigned in initView, either to the instance the fragment manager restored under its
     * class-name tag or to a new one. Reading it before initView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mFragment: EmojiFragment
    /**
     * Keeps the first onResume from repeating the requests that initData already sends.
     */
    private var isFirstResume = true
    var mAdapter: ChatRecyclerAdapter? = null
    /**
     * Started in initView after the panel height is applied, and closed in onDestroy.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    /**
     * Registered in initView and unregistered in onDestroy. The speakerphone is switched on in
     * onResume and off in onPause and onDestroy.
     */
    private var audioModeManager: AudioModeManager? = null
    /**
     * Plays voice messages. Its completion callback clears the playing animation through stopPlay.
     */
    private var manager: MediaManager? = null
    /**
     * Set in onCreate. An empty customer-service chat gets a welcome row in requestMessageUserinfo
     * instead of the friend or group tip.
     */
    var isKefu = false
    /**
     * End width of the send button's grow animation in isShowFasongText; it starts at 0.
     */
    var widthText = 0

    /**
     * With SOFT_INPUT_ADJUST_NOTHING the window does not shrink for the keyboard. Instead, the
     * measured height is stored through StringUtil, and flAction takes that height as an invisible
     * placeholder that lifts the input bar above the keyboard. All toggle icons are cleared
     * because the keyboard replaces any open panel.
     */
    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        LogUtil.show("=====onKeyboardHeightChanged===height=======" + height + "=isShow==" + isShow, "height")
        isShowKeyBoard = isShow
        if (isShow) {
            // Stored globally so that setHeightEmojiInit can size the panel on the next chat
            // screen before any keyboard has been measured there.
            StringUtil.setKeyboardHeight(height)
            setHeightEmoji()
            jianpan_emoji_img.isSelected = false
            add_img.isSelected = false
            yuyin_img.isSelected = false
            isShowFasongText()
        } else {
            // A placeholder (INVISIBLE) panel collapses when the keyboard hides. A VISIBLE panel
            // means the keyboard was closed to open the emoji or add panel, so it stays open.
            if (flAction.visibility != View.VISIBLE) {
                flAction.visibility = View.GONE
                jianpan_emoji_img.isSelected = false
                add_img.isSelected = false
            }
        }
    }

    /**
     * Brings back the text field in place of the voice button. When the field already holds text
     * and the send button is hidden, add_img fades out while fasong_sixin widens from 0 to
     * widthText over 200 ms.
     */
    fun isShowFasongText() {
        voice_text.visibility = View.GONE
        chat_edit.visibility = View.VISIBLE
        if (chat_edit.text.isNotEmpty()) {
            // The visibility check makes the animation run once per show, not again on every
            // keyboard report.
            if (fasong_sixin.visibility != View.VISIBLE) {
                fasong_sixin.visibility = View.VISIBLE
                ViewAnimator.animate(add_img)
                        .alpha(1f, 0f)
                        .andAnimate(fasong_sixin)
                        .width(0f, widthText.toFloat())
                        .interpolator(LinearInterpolator())
                        .duration(200)
                        .start()
            }
        }
    }

    /**
     * Turns flAction into an invisible block exactly as tall as the keyboard. A stored height of 0
     * (never measured) leaves the panel's size and visibility unchanged.
     */
    fun setHeightEmoji() {

        val keyBoardHeight = StringUtil.getKeyBoardHeight()
        if (keyBoardHeight != 0) {
            flAction.visibility = View.INVISIBLE
            val params = flAction.layoutParams
            params.height = keyBoardHeight
            flAction.layoutParams = params
        }
    }

    /**
     * Same sizing as setHeightEmoji, but the panel stays GONE. A height measured earlier is ready
     * before the keyboard or panel first opens.
     */
    private fun setHeightEmojiInit() {

        val keyBoardHeight = StringUtil.getKeyBoardHeight()
        if (keyBoardHeight != 0) {
            flAction.visibility = View.GONE
            val params = flAction.layoutParams
            params.height = keyBoardHeight
            flAction.layoutParams = params
        }
    }

    /**
     * On leaving the screen, the keyboard is hidden, a placeholder panel collapses, voice playback
     * pauses, the speakerphone turns off and this chat's notification and unread state are
     * cleared.
     */
    override fun onPause() {
        super.onPause()
        AppUtil.hideInput(this)
        if (flAction.visibility != View.VISIBLE) {
            flAction.visibility = View.GONE
            jianpan_emoji_img.isSelected = false
            add_img.isSelected = false
        }
        // Only pauses, so the player still exists for onResume and is released in onDestroy.
        manager?.pause()
        if (flAction.visibility == View.INVISIBLE) {
            flAction.visibility = View.GONE
        }
        // Also clearing here covers messages that arrived while the screen was in front.
        cancelNotify()
        audioModeManager?.setSpeakerPhoneOn(false)
    }

    /**
     * Picture of the peer or group. It is filled from the local database, a profile response, or
     * KEFU_PHOTO, and every outgoing message's extension carries it as the recipient or group
     * picture.
     */
    var toUserHeadIcon = ""
    /**
     * Starts as the "nameTitle" extra. Later it is replaced by the group info name, a MessageEvent
     * alias, or the customer-service name.
     */
    var toUserName = ""
    /**
     * SDK conversation id: the peer's user id or the group id. In one-to-one chats it goes through
     * toInt(), so it must be numeric there.
     */
    var conversationId = ""
    /**
     * "gc_" selects a group chat. Any other value means one-to-one.
     */
    private var conversationType = "c_"
    /**
     * Applied to every outgoing message, so the SDK routes it to a group or a single user.
     */
    private var messageChatType = EMMessage.ChatType.Chat
    /**
     * Rows shown by the adapter. History pages and sends both write here. Each send records
     * mList.size before its add, so its status callback gets the index of the new row.
     */
    val mList = arrayListOf<MessageBean>()
    /**
     * Total message count from the SDK conversation, refreshed on every getData. It decides
     * whether older history remains.
     */
    var allMsgCount = 0
    /**
     * History page size. A first load tops the in-memory messages up to this many; later pages
     * load this many older ones.
     */
    private val pageSize = 10
    /**
     * One converted, sorted page built by getData and handed to requestMessageUserinfo by
     * dealData.
     */
    var messageListTemp = arrayListOf<MessageBean>()
    /**
     * Raw SDK messages of the page being loaded. getData clears it before each load.
     */
    private var messageList: ArrayList<EMMessage> = arrayListOf()
    var isGroup = false
    var groupMemberSize = 0
    /**
     * Makes the customer-service welcome row appear at most once per screen.
     */
    var isAddKefuTipMsg = false
    /**
     * Any value other than 0 turns on the limit on messages to someone who has not replied,
     * checked in isAllowSendMessage.
     */
    private var isLimitChat = 0
    /**
     * City passed to the address search. It is filled lazily from getCity and replaced by the city
     * of each chosen address.
     */
    private var city = ""

    /**
     * Turns the speakerphone on and publishes this chat's id through the companion's read-only
     * getter. After the first resume, the conversation info is fetched again in case a setting
     * screen changed it.
     */
    override fun onResume() {
        super.onResume()
        audioModeManager?.setSpeakerPhoneOn(true)
        // Written on every resume, so the getter names the most recently resumed chat screen.
        Companion.conversationId = conversationId
        cancelNotify()
        if (!isFirstResume) {
            requestIsMoshengren()
            requestConversationInfo()
        }
        isFirstResume = false
    }

    /**
     * Keeps the first nine pictures of a group's picture list. With 12 entries the result is
     * entries 0 to 8 joined by commas. With 9 or fewer the result is "", and the caller then keeps
     * the original string.
     */
    private fun refreshGroupHeadIcon(groupHeadIcon: String): String {
        val list = AppUtil.getPhotoRealList(groupHeadIcon)
        var str = ""
        // Indices 0 to 8 exist only because the list has more than nine entries.
        if (list.size > 9) {
            (0..8).forEach {
                if (str.isEmpty()) {
                    str = list[it]
                } else {
                    str += "," + list[it]
                }
            }
        }
        return str
    }

    /**
     * Bumped by each group info response. requestConversationInfo's background read captures it,
     * so values read before a response are dropped after it.
     */
    var conversationInfoSeq = 0

    /**
     * The local database read runs on a background thread. Its toUserHeadIcon and toUserName are
     * applied on the UI thread only if no profile or group info response has arrived since the read began.
     */
    private fun requestConversationInfo() {
        val seq = conversationInfoSeq
        ExecutorObj.newExecutorService().execute {
            // The cache row is looked up with userId equal to conversationId, so group chats look
            // up their group id in the same column.
            val personInfoLitePal =
                    LitePal.where("userId=?", conversationId).findFirst(PersonInfoLitePal::class.java)
            if (personInfoLitePal != null) {
                var headIcon = personInfoLitePal.headIcon ?: ""
                // Group pictures are trimmed to nine entries when there are more. An empty result
                // keeps the stored string.
                if (isGroup) {
                    val refreshGroupHeadIcon = refreshGroupHeadIcon(headIcon)
                    if (refreshGroupHeadIcon.isNotEmpty()) {
                        headIcon = refreshGroupHeadIcon
                    }
                }
                val nickname = personInfoLitePal.nickname ?: ""
                // Results of the database read are applied on the UI thread, where the group info
                // response also writes, so both sides compare the counter on the same thread.
                mContext.runOnUiThread {
                    // The group info brings no picture, so a group keeps the cached one.
                    if (seq == conversationInfoSeq || isGroup) toUserHeadIcon = headIcon
                    if (seq == conversationInfoSeq) toUserName = nickname
                }
            }
        }
        // A one-to-one chat asks the server for the peer's profile by numeric id. The response
        // goes to ConversationInfoSubscriber.
        if (!isGroup) {
            mContext.subscription.add(
                    HttpClient.create()
                            .userInfo(conversationId.toInt())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ConversationInfoSubscriber(this, mContext))
            )
        } else {
            // The member count is requested right away and again when group info arrives, so
            // groupMemberSize is current before a red packet can be sent.
            requestGroupMemberSize()
            mContext.subscription.add(
                    HttpClient.create()
                            .groupInfo(conversationId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<PersonInfoBean>(mContext) {
                                override fun next(t: BaseResponse<PersonInfoBean>) {
                                    val data = t.data
                                    if (data != null) {

                                        // Incremented before the name is set, so a database read
                                        // still in progress will not overwrite this newer name.
                                        conversationInfoSeq++
                                        toUserName = data.name
                                        layout_header.setTitle(toUserName)
                                        requestGroupMemberSize()
                                    }
                                }

                                // A failed group info request leaves the current title and name in
                                // place.
                                override fun error(errorInfo: String) {

                                }
                            })
            )
        }

    }

    /**
     * Counts group members off the UI thread. groupMemberSize is passed on to FahongbaoActivity.
     */
    private fun requestGroupMemberSize() {
        ExecutorObj.newExecutorService().execute(GroupMemberSizeRunnable(this))
    }

    /**
     * Removes the system notification whose id is conversationId.hashCode(), so notifications for
     * this chat must be posted with that id. It then marks every SDK message read and posts
     * MessageEvent so unread badges can refresh.
     */
    private fun cancelNotify() {
        (mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .cancel(conversationId.hashCode())
        // A null conversation, such as a chat with no messages yet, skips read marking, but the
        // MessageEvent is still posted.
        val conversation: EMConversation? = EMClient.getInstance()
                .chatManager().getConversation(conversationId.toString())
        if (conversation != null) {
            conversation.markAllMessagesAsRead()
            // In a group the conversation's extField records that it was seen, with the time, and
            // clears the isAte flag.
            if (isGroup) {
                // With no extension yet, a fresh bean is written instead of parsing an empty
                // string.
                if (TextUtils.isEmpty(conversation.extField)) {
                    val bean = ConversationExtBean()
                    bean.isLooked = true
                    bean.isAte = false
                    bean.lookedTime = System.currentTimeMillis()
                    conversation.extField = Gson().toJson(bean)
                } else {
                    val extBean = getConversationExt(conversation.extField)
                    if (extBean != null) {
                        extBean.isLooked = true
                        extBean.isAte = false
                        extBean.lookedTime = System.currentTimeMillis()
                    }
                    conversation.extField = Gson().toJson(extBean)
                }
            }
        }
        // This activity receives its own MessageEvent too. Its handler returns early if the event
        // has no alias, no delete flag and no messages.
        EventBus.getDefault().post(MessageEvent())
    }

    /**
     * Releases the player, keyboard observer and audio routing that initView created.
     */
    override fun onDestroy() {
        super.onDestroy()
        manager?.release()
        keyboardHeightProvider?.close()
        audioModeManager?.setSpeakerPhoneOn(false)
        audioModeManager?.unregister()
        // Shuts down ExecutorObj, which requestConversationInfo, requestGroupMemberSize,
        // requestMessageUserinfo and initRequestData use for background work.
        ExecutorObj.destroy()
    }

    override fun getEmptyLayout(): View {
        return srl
    }

    override fun getStyleThemeId(): Int {
        return getPifuStyle()
    }

    /**
     * Wires audio, the status bar and keyboard handling, the input bar and emoji panel, the list
     * adapter and the refresh layout, then starts loading through initData. The order matters: the
     * emoji fragment is committed synchronously before initData runs.
     */
    override fun initView() {
        // The city is read once. Later it changes only through SearchAddressEvent.
        if (city.isEmpty()) {
            city = getCity(mContext)
        }
        // The listener holds the activity only weakly, so a playing MediaPlayer does not keep a
        // finished screen alive.
        manager = MediaManager(CompletionListener(this))
        audioModeManager = AudioModeManager(mContext)
        audioModeManager?.register()
        audioModeManager?.setOnSpeakerListener(
                object : AudioModeManager.onSpeakerListener {
                    // When the speaker turns off during playback, the clip from the last playing
                    // bubble starts again so it plays on the new audio route. The bubble's tag
                    // holds the path that playSound takes.
                    override fun onSpeakerChanged(isSpeakerOn: Boolean) {
                        // Turning the speaker on needs no replay, so only the off case is handled.
                        if (!isSpeakerOn) {
                            val manager = manager
                            val chatRecyclerData = chatRecyclerData
                            if (chatRecyclerData != null && manager != null) {
                                val isPlaying = manager.isPlaying()
                                // If nothing is playing, the route change does not start any
                                // sound.
                                if (isPlaying) {
                                    if (chatRecyclerData.mLastAnimViewLeft != null) {
                                        if (chatRecyclerData.mLastAnimViewLeft?.tag != null) {
                                            manager.playSound(chatRecyclerData.mLastAnimViewLeft?.tag.toString())
                                        }
                                    }
                                    if (chatRecyclerData.mLastAnimViewRight != null) {
                                        if (chatRecyclerData.mLastAnimViewRight?.tag != null) {
                                            manager.playSound(chatRecyclerData.mLastAnimViewRight?.tag.toString())
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
        // Before KitKat the status bar is not made transparent, so no top margin is added. From
        // KitKat on, view_temp is pushed down by the real status bar height.
        var statusHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight = AppUtil.getStatusBarReal(mContext)
        }
        // view_temp sits under the transparent status bar, so the header below it is not covered.
        view_temp.viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)
        immersionBar()?.statusBarDarkFont(mContext.isDefaultSelector(), 0.2f)
                ?.keyboardEnable(false, 50)
                ?.fitsSystemWindows(false)
                ?.transparentStatusBar()
                ?.init()
        // Stops the window from resizing for the keyboard. The flAction placeholder does that job
        // using the measured height.
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        // Applies the stored height while the panel is still GONE, before the provider starts
        // reporting.
        setHeightEmojiInit()
        // The activity observes the provider, which calls onKeyboardHeightChanged.
        keyboardHeightProvider = KeyboardHeightProvider(mContext, this)
        keyboardHeightProvider?.start()

        add_img.setOnClickListener(AddImgClickListener(this))
        jianpan_emoji_img.setOnClickListener(EmojiSwitchClickListener(this))
        yuyin_img.setOnClickListener(VoiceSwitchClickListener(this))
        // Recordings finish here and are sent as voice messages.
        voice_text.setAudioRecorderFinishListener(object :
                AudioRecorderButton.AudioRecorderFinishListener {
            // Seconds are truncated toward zero, so a 2.9-second recording is sent as 2 seconds. A
            // null file path sends nothing.
            override fun onFinishRecorder(audioSeconds: Float, audioFilePath: String?) {
                LogUtil.show("===============录音完成====" + audioSeconds + "========" + audioSeconds.toInt() + "=======" + audioFilePath, "record")
                if (audioFilePath != null) {
                    requestSendVoice(audioFilePath, audioSeconds.toInt())
                }
            }

        })
        if (isGroup) {
            layout_header.setTitle(toUserName)
        } else {
            layout_header.setTitle(toUserName)
        }
        layout_header.moreImg.visibility = View.VISIBLE
        layout_header.moreImg.setImageResource(if (mContext.isDefaultSelector())
            R.drawable.ic_more_title else R.drawable.ic_more_title_white)
        layout_header.moreImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // isFastClick drops taps that follow too closely, so one tap cannot open two
                // setting screens.
                if (AppUtil.isFastClick()) return
                AppUtil.hideInput(this@ChatActivity)
                // Hides the keyboard and collapses a placeholder panel before leaving, so the
                // layout is settled when the user comes back.
                if (flAction.visibility != View.VISIBLE) {
                    flAction.visibility = View.GONE
                    jianpan_emoji_img.isSelected = false
                    add_img.isSelected = false
                }
                if (isGroup) {
                    ChatGroupSettingActivity.newInstance(mContext, conversationId)
                } else {
                    ChatSettingActivity.newInstance(mContext, conversationId)
                }

            }

        })
        // Must exist before the speaker listener or stopPlay reads it. Both handle null.
        chatRecyclerData = ChatRecyclerData()
        // Handles taps on rows. Request type 1 opens a profile (the sender's, or a name card's), 2 a
        // map, 3 a post, 4 video playback, 5 and 6 red packets, 7 and 8 transfers. Each case reads
        // only the first item of valueDataList.
        mAdapter = chatRecyclerData?.initData(
                mContext, recycler_view, mList, conversationId,
                object : ChatRecyclerData.ChatDataListener {
                    override fun clickItem(params: BaseParams) {
                        when (params.requestType) {
                            1 -> {
                                if (params.valueDataList.isNotEmpty()) {
                                    val any = params.valueDataList[0]
                                    if (any is MessageBean) {
                                        // The sender id is parsed with toInt(), so a non-numeric
                                        // fromId throws here.
                                        UserInfoActivity.newInstance(mContext, any.fromId.toInt())
                                    } else if (any is PersonInfoBean) {
                                        UserInfoActivity.newInstance(mContext, any.userId)
                                    }
                                }
                            }
                            2 -> {
                                if (params.valueDataList.isNotEmpty()) {
                                    val any = params.valueDataList[0]
                                    if (any is MessageBean) {
                                        ShowMapAddressActivity.newInstance(
                                                mContext, any.latitude,
                                                any.longitude, any.addressEvent)
                                    }
                                }
                            }
                            3 -> {
                                val any = params.valueDataList.firstOrNull()
                                if (any is MessageBean) {
                                    // This activity's hashCode string is passed as the event tag,
                                    // so events posted back from the post screen reach only this
                                    // chat instance.
                                    PyqInfoActivity.newInstance(mContext, any.dataInfoBean.id, mContext.hashCode().toString(), null)
                                }
                            }
                            // 7 the other's transfer (accepted when waiting), 8 the user's own: both
                            // bring its status up to date and say it.
                            7, 8 -> {
                                // The transfer info gets the row's message id, so the status
                                // update can find the SDK message it belongs to.
                                val any = params.valueDataList.firstOrNull() as? MessageBean
                                val info = any?.transferInfo
                                if (any != null && info != null) {
                                    info.msgId = any.msgId
                                    // Status 0 means the transfer is waiting. Tapping the other
                                    // party's waiting transfer accepts it, while the user's own
                                    // transfer or any settled one is only refreshed.
                                    if (params.requestType == 7 && info.status == 0) {
                                        requestGetZhuanzhang(info)
                                    } else {
                                        requestUpdateZhuanzhangStatus(info)
                                        // Statuses 1 and 2 have their own toasts. Any other value,
                                        // including 0 on the user's own transfer, shows the
                                        // waiting text.
                                        showToast(when (info.status) {
                                            1 -> "已收款"
                                            2 -> "已退还"
                                            else -> "等待对方收款"
                                        })
                                    }
                                }
                            }
                            4 -> {
                                if (params.valueDataList.isNotEmpty()) {
                                    val any = params.valueDataList[0]
                                    if (any is DataInfoBean) {
                                        VideoPlayFragmentActivity.newInstance(
                                                mContext, any, 0, true
                                        )
                                    }
                                }
                            }
                            5 -> {
                                // A red packet that is unclaimed (status 0 with no receive record)
                                // is claimed. Otherwise its status is refreshed and the detail
                                // screen opens.
                                if (params.valueDataList.isNotEmpty()) {
                                    val any = params.valueDataList[0]
                                    if (any is MessageBean) {
                                        if (any.redPacketInfo != null) {
                                            // The packet gets the row's message id, so status
                                            // updates can locate and rewrite that SDK message.
                                            any.redPacketInfo!!.msgId = any.msgId
                                            // Both conditions must hold to claim. A status-0
                                            // packet that already has a receive record opens the
                                            // details instead.
                                            if (any.redPacketInfo!!.status == 0
                                                    && any.redPacketInfo!!.receiveRecordInfo == null
                                            ) {
                                                requestGetHongbao(any.redPacketInfo!!)
                                            } else {
                                                requestUpdateHongbaoStatus(any.redPacketInfo)
                                                LingquhbActivity.newInstance(
                                                        mContext, any.redPacketInfo!!.id, isGroup
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                            // In a group chat this type acts like type 5.
                            6 -> {
                                if (params.valueDataList.isNotEmpty()) {
                                    val any = params.valueDataList[0]
                                    if (any is MessageBean) {
                                        if (any.redPacketInfo != null) {
                                            any.redPacketInfo!!.msgId = any.msgId
                                            if (isGroup) {
                                                if (any.redPacketInfo!!.status == 0
                                                        && any.redPacketInfo!!.receiveRecordInfo == null
                                                ) {
                                                    requestGetHongbao(any.redPacketInfo!!)
                                                } else {
                                                    requestUpdateHongbaoStatus(any.redPacketInfo)
                                                    LingquhbActivity.newInstance(
                                                            mContext, any.redPacketInfo!!.id, isGroup
                                                    )
                                                }
                                            } else {
                                                // In a one-to-one chat this type never claims. It
                                                // always refreshes the status and opens the detail
                                                // screen.
                                                requestUpdateHongbaoStatus(any.redPacketInfo)
                                                LingquhbActivity.newInstance(
                                                        mContext, any.redPacketInfo!!.id, isGroup
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }, manager, isGroup
        )
        // Both pull-down and load-more fetch older history. requestChatList(false) keeps the page
        // number and loads before the oldest message in memory.
        ViewUtil.initSrlRecycler(srl, recycler_view, true, false)
        // Pull-down is disabled in getData once the last page is reached.
        srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestChatList(false)
            }

        })
        srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestChatList(false)
            }

        })

        // The send button sends the whole field as one text message. Blank input shows a toast
        // instead.
        fasong_sixin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) return
                // Only truly empty text is refused. Whitespace-only text is still sent.
                if (TextUtils.isEmpty(chat_edit.text.toString())) {
                    showToast("发送内容不能为空")
                    return
                }
                requestSendText(chat_edit.text.toString())
            }

        })
        // A touch on the field clears focus from the window and opens the keyboard. Returning
        // false lets the EditText still handle the touch, such as placing the cursor.
        chat_edit.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    val decorView = mContext.window.decorView
                    // Clearing focus first makes the field take focus again from this touch.
                    decorView.clearFocus()
                    EditTextUtil.showSoft(mContext, chat_edit)
                }
                // The touch is not consumed, so the default EditText handling still runs.
                return false
            }
        })
        // ChatEditTextWatcher receives the activity to react to text changes.
        chat_edit.addTextChangedListener(ChatEditTextWatcher(this))
        // After recreation the restored fragment is found by its tag and reused, so a second
        // EmojiFragment is not stacked in flAction.
        mFragment = supportFragmentManager.findFragmentByTag(EmojiFragment::class.java.name) as? EmojiFragment
                ?: EmojiFragment.newInstance(isGroup)
        // The panel's callbacks insert emoji, delete, send, and open the photo, camera, red
        // packet, transfer and location screens.
        mFragment.setOnEmojiClick(object : EmojiFragment.OnEmojiClick {
            override fun emojiClick(emoji: String) {
                val editable = chat_edit.editableText
                editable.insert(chat_edit.selectionStart, emoji)
                chat_edit.setSelection(chat_edit.selectionStart)
            }

            // Icon emoji are turned into spanned text first. The 500 limit counts the current text
            // plus the spanned text, so with 495 characters a 6-character emoji (501) is refused
            // with a toast.
            override fun emojiClick(emoji: EmojiIconInfo) {
                val smiledText = EmojiUtils.getSmiledText(mContext, emoji.emojiText)
                if (chat_edit.text.length + smiledText.length <= 500) {
                    val editable = chat_edit.editableText
                    editable.insert(chat_edit.selectionStart, smiledText)
                    chat_edit.setSelection(chat_edit.selectionStart)
                } else {
                    showToast("最多输入500字")
                }
            }

            // Sends DEL key events to the field, so deleting from the panel goes through the same
            // handling as a hardware backspace.
            override fun emojiDelete() {
                val keyEventUp: KeyEvent = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
                val keyEventDown: KeyEvent = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                chat_edit.onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp)
                chat_edit.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown)
            }

            // Same checks and send path as the send button.
            override fun emojiSendText() {
                if (AppUtil.isFastClick()) return
                if (TextUtils.isEmpty(chat_edit.text.toString())) {
                    showToast("发送内容不能为空")
                    return
                }
                requestSendText(chat_edit.text.toString())
            }

            // TYPE_TUPIAN opens the mixed image and video picker. Results come back through
            // onActivityResult.
            override fun clickItem(type: Int) {
                if (type == EmojiFragment.TYPE_TUPIAN) {
                    initBothSelector()
                } else if (type == EmojiFragment.TYPE_PAIZHAO) {
                    // Camera results come back as TakePhotoEvent or VideoEventBean, tagged with
                    // this activity's hashCode.
                    VodCameraActivity.newInstance(mContext, eventType = mContext.hashCode().toString())
                } else if (type == EmojiFragment.TYPE_HONGBAO) {
                    // The group member count is passed so the red packet screen can use it. The
                    // result returns as SendHongbaoEvent.
                    FahongbaoActivity.newInstance(
                            mContext, conversationId,
                            mContext.hashCode().toString(), isGroup, groupMemberSize
                    )
                } else if (type == EmojiFragment.TYPE_ZHUANZ) {
                    ZhuanzActivity.newInstance(
                            mContext, conversationId, toUserName,
                            toUserHeadIcon, mContext.hashCode().toString()
                    )
                } else if (type == EmojiFragment.TYPE_WEIZHI) {
                    // With no cached city, the search starts at getCity's value, or at a fixed
                    // default city when getCity reports its no-limit value.
                    SearchAddressActivity.newInstance(
                            mContext, if (city.isEmpty()) {
                        if (getCity(mContext) == "不限") "北京"
                        else getCity(mContext)
                    } else city, mContext.hashCode().toString(), "请输入地址",
                            getStyleThemeId()
                    )
                }
            }

        })

        // Committed synchronously, so the emoji fragment is attached before initData. Committing
        // is allowed even after state has been saved. A recreated chat keeps the restored one.
        if (!mFragment.isAdded) supportFragmentManager.beginTransaction()
                .add(R.id.flAction, mFragment, EmojiFragment::class.java.name)
                .commitNowAllowingStateLoss()
        // Dragging the list stops both refresh animations, hides the keyboard and closes the
        // panel, so the full list is visible while scrolling.
        recycler_view.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Only moves react. Taps reach the row handlers unchanged.
                if (event.action == MotionEvent.ACTION_MOVE) {
                    srl.finishRefresh()
                    srl.finishLoadmore()
                    AppUtil.hideInput(this@ChatActivity)
                    flAction.visibility = View.GONE
                    jianpan_emoji_img.isSelected = false
                    add_img.isSelected = false
                }
                // Not consumed, so the list still scrolls.
                return false
            }

        })
        // Called last, so the adapter, refresh layout and emoji fragment are in place before the
        // first page arrives.
        initData()
    }

    /**
     * Link taps in message text come back tagged with this activity's hashCode. objectId 0 opens
     * WebViewActivity with event.name, and any other id opens that user's profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: ClickLinkTextViewEvent) {
        if (event.eventType == mContext.hashCode().toString()) {
            // 0 marks a plain link rather than a user mention.
            if (event.objectId == 0) {
                WebViewActivity.newInstance(mContext, event.name ?: "", "")
            } else {
                UserInfoActivity.newInstance(mContext, event.objectId)
            }

        }
    }

    /**
     * Saves a long-pressed message to favourites. The first match decides the kind: voice (a
     * remote voice path or seconds above 0) is type 1, video is type 3, an image is type 2, and
     * anything else is text, type 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatRecyclerData.CollectMessageEvent) {
        if (event.info != null) {
            // Checked first, so a row with voice data is saved as voice even if other fields are
            // set too.
            if (!event.info!!.remoteVoicePath.isNullOrEmpty() || event.info!!.voiceSeconds > 0) {
                val url = event.info!!.remoteVoicePath
                val duration = event.info!!.voiceSeconds
                val targetUserName = event.info!!.fromName
                val targetUserId = event.info!!.fromId.toInt()
                val type = 1
                requestCollect(null, url, duration, targetUserName, targetUserId, type)
            } else if (!event.info!!.remoteVodPath.isNullOrEmpty() || event.info!!.vodSeconds > 0) {
                val url = event.info!!.remoteVodPath
                val duration = event.info!!.vodSeconds
                val targetUserName = event.info!!.fromName
                val targetUserId = event.info!!.fromId.toInt()
                val type = 3
                requestCollect(null, url, duration, targetUserName, targetUserId, type)

            } else if (!event.info!!.imagePath.isNullOrEmpty()) {
                val url = event.info!!.imagePath
                val targetUserName = event.info!!.fromName
                val targetUserId = event.info!!.fromId.toInt()
                val type = 2
                requestCollect(null, url, null, targetUserName, targetUserId, type)
            } else {
                // Text is stored encoded on the row, so it is decoded before saving.
                val content = StringUtil.decode(event.info!!.lastMessage)
                val targetUserName = event.info!!.fromName
                val targetUserId = event.info!!.fromId.toInt()
                val type = 0
                requestCollect(content, null, null, targetUserName, targetUserId, type)
            }
        }
    }

    /**
     * Null content or url is sent as "". Duration stays null for images and text.
     */
    private fun requestCollect(
            content: String?, url: String?,
            duration: Int?, targetUserName: String,
            targetUserId: Int, type: Int
    ) {
        // The loading dialog is shown before the request; the common next and error helpers handle
        // it afterwards.
        mContext.showDialogLoading(true)
        // The current user's id goes with each saved message, alongside the original sender's name
        // and id.
        BaseRequestUtil.requestApiString(
                BaseRequestUtil.getHttpApi().collectMsg(
                        content ?: "", url ?: "", duration,
                        targetUserName, targetUserId, type, getUserId(mContext)
                ), mContext, this,
                object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@ChatActivity, null, 1)
                        mContext.showToast("收藏成功")
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@ChatActivity, errorInfo, null, 1)
                    }

                })
    }

    /**
     * After contacts are chosen for an @ mention (selectType 2), each one is posted as a
     * PublishEvent, which updateInfo(PublishEvent) turns into a mention span.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ContactListFragment.SelectListEvent) {
        // Other selection types come from other screens and are ignored here.
        if (event.selectType == 2) {
            if (event.list != null && event.list!!.isNotEmpty()) {
                // The first contact is inserted with an empty prefix and every later one with "@".
                // For three contacts the prefixes are "", "@", "@".
                event.list!!.forEachIndexed { index, personInfoBean ->
                    if (index == 0) {
                        ateData(personInfoBean, "")
                    } else {
                        ateData(personInfoBean, "@")
                    }
                }
            }
        }
    }

    /**
     * Posts a type 6 PublishEvent. This activity handles it itself and adds the mention span to
     * chat_edit.
     */
    private fun ateData(info: PersonInfoBean, ate: String) {
        val publishEvent = PublishEvent()
        publishEvent.type = 6
        publishEvent.ateName = info.nickname
        publishEvent.ateId = info.userId
        publishEvent.ateValue = ate
        EventBus.getDefault().post(publishEvent)
    }


    /**
     * Type 6 adds an @ mention span to the input. Type 7 sends the attached person as a name card.
     * Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: PublishEvent) {
        // addAtSpan records the user id string in the field, and requestSendText later reads it
        // through getUserIdString.
        if (event.type == 6) {
            chat_edit.addAtSpan(event.ateValue, event.ateName, event.ateId.toString())
        } else if (event.type == 7) {
            if (event.personInfoBean != null) {
                requestSendMingpian(event.personInfoBean!!)
            }
        }
    }

    /**
     * Appends a message that another screen has already sent into this conversation as the user's
     * own row, then scrolls to it. No status callback is attached here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: RefreshChatEvent) {
        // Events for other conversations are ignored.
        if (event.toId == conversationId) {
            val data = MessageBean()
            if (event.emMessage != null) {
                data.emMessage = event.emMessage
                data.fromId = getUserId(mContext).toString()
                data.fromHeadIcon = getUrl(this)
                data.fromName = getName(this)
                data.lastMessage = event.lastMessage
                data.lastTime = event.emMessage?.msgTime ?: 0L
                data.dataInfoBean = event.dataInfoBean
                // The row goes at the end, matching the other send paths.
                mList.add(data)
                notifyDataSetChanged()
                if (mAdapter != null) {
                    recycler_view.smoothScrollToPosition(
                            mAdapter!!.itemCount - 1
                    )
                }
            }
        }
    }

    /**
     * Stops the voice bubble animation when playback completes.
     */
    private fun stopPlay() {
        chatRecyclerData?.stopPlay()
    }

    /**
     * The first back press closes the emoji or add panel, including an invisible placeholder. A
     * back press with the panel already GONE leaves the screen.
     */
    override fun onBackPressed() {
        if (flAction.visibility != View.GONE) {
            flAction.visibility = View.GONE
            jianpan_emoji_img.isSelected = false
            add_img.isSelected = false
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Keeps only a weak reference, so a stopped or finished screen is not held by the player's
     * callback.
     */
    private class CompletionListener constructor(activity: ChatActivity) :
            MediaPlayer.OnCompletionListener {
        /**
         * get() returns null once the activity is collected, and the completion is then ignored.
         */
        private val weakReference = WeakReference(activity)
        override fun onCompletion(mp: MediaPlayer?) {
            weakReference.get()?.stopPlay()
        }

    }

    /**
     * The extras are read into non-null String fields before super.onCreate, so the conversation
     * id and type are set before any base-class setup. The three extras are required.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        toUserName = intent.getStringExtra("nameTitle")
        conversationId = intent.getStringExtra("conversationId")
        conversationType = intent.getStringExtra("conversationType")
        // "-666" 为客服会话
        isKefu = conversationId == "-666"
        // A group uses the group chat type for sending. Everything else sends as a one-to-one
        // chat.
        messageChatType =
                if (conversationType == "gc_") EMMessage.ChatType.GroupChat
                else EMMessage.ChatType.Chat
        isGroup = conversationType == "gc_"
        // super.onCreate is called only after the fields are set.
        super.onCreate(savedInstanceState)
    }

    /**
     * Posts the refresh to the UI thread, so background runnables and SDK callbacks can call it
     * safely.
     */
    fun notifyDataSetChanged() {
        mContext.runOnUiThread {
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Shows the loading view, then fetches conversation info and the first history page.
     */
    private fun initData() {
        showEmptyLoading()
        requestIsMoshengren()
        requestConversationInfo()
        requestChatList(true)
    }


    /**
     * Runs the same requests as initData, without showing the loading view again.
     */
    override fun retry() {
        requestIsMoshengren()
        requestConversationInfo()
        requestChatList(true)
    }

    /**
     * Claims a red packet. GetHongbaoObserver handles the server's reply, and the loading dialog
     * is shown until it does.
     */
    private fun requestGetHongbao(info: RedPacketInfo) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi()
                .lingquhongbao(info.id), mContext, this,
                GetHongbaoObserver(this, info, mContext)
        )
    }

    /**
     * Accepts a transfer. GetZhuanzhangObserver handles the reply.
     */
    private fun requestGetZhuanzhang(info: RedPacketInfo) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().lingZhuanzhang(info.id), mContext, this,
                GetZhuanzhangObserver(this, info, mContext)
        )
    }

    /**
     * A first load resets pageNum to 1. Paging requests keep it.
     */
    private fun requestChatList(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        queryDB(isFirst)
    }

    /**
     * Loads one page of SDK history into messageListTemp and decides whether it is the last page.
     * All messages are marked read as they load.
     */
    override fun getData(isFirst: Boolean) {
        super.getData(isFirst)
        val conversation: EMConversation? = EMClient.getInstance()
                .chatManager().getConversation(conversationId.toString())
        // A missing conversation loads nothing, and pull-down then follows whatever isLastPage
        // already reports.
        if (conversation != null) {
            // Refreshed on every page, so messages that arrived in the meantime count toward the
            // total.
            allMsgCount = conversation.allMsgCount
            conversation.markAllMessagesAsRead()
            messageList.clear()
            var msgId = ""
            // The first page starts from the messages the SDK already holds in memory.
            if (isFirst) {
                val allMessages = conversation.allMessages
                messageList.addAll(allMessages ?: arrayListOf())
                // The first page is topped up from the database. With 3 messages in memory and 50
                // in total, 7 older ones are loaded before the oldest in-memory id, making a page
                // of 10.
                if (messageList.size < conversation.allMsgCount && messageList.size < pageSize) {
                    if (messageList.isNotEmpty()) {
                        // Older messages are loaded before the oldest in-memory message, which is
                        // at index 0.
                        msgId =
                                messageList[0].msgId
                    }
                    // A null result from the database counts as no messages.
                    messageList.addAll(
                            conversation.loadMoreMsgFromDB(
                                    msgId,
                                    pageSize - messageList.size
                            ) ?: arrayListOf()
                    )
                }
            } else {
                // Later pages load pageSize messages older than the first message in allMessages.
                val conversationTemp = (conversation.allMessages ?: arrayListOf())
                if (conversationTemp.isNotEmpty()) {
                    msgId = conversationTemp[0].msgId
                }
                messageList.addAll(
                        conversation.loadMoreMsgFromDB(
                                msgId,
                                pageSize
                        ) ?: arrayListOf()
                )
            }
            // dealMessage adds displayable rows and returns 1 for each message it hides. Those
            // hidden ones are summed in addAll.
            messageListTemp.clear()
            var addAll = 0
            messageList.forEach {
                addAll += dealMessage(it, messageListTemp)
            }
            // Rows are sorted with ChatComparator after conversion.
            Collections.sort(messageListTemp, ChatComparator())
            // Last page when hidden, shown and new rows reach the total. With allMsgCount 25, 10
            // rows shown, 8 new and 2 hidden, the sum is 20, so more history remains.
            setLastPage(addAll + mList.size + messageListTemp.size >= allMsgCount)
        }
        // Pull-down to load older messages is disabled once the last page is reached.
        srl.setEnableRefresh(!isLastPage())
    }


    /**
     * Parses a conversation's extField. Null, empty and text without "{" give null, and a parse
     * failure is logged and also gives null.
     */
    fun getConversationExt(json: String?): ConversationExtBean? {
        if (json == null || json.isEmpty()) return null
        // The "{" check quickly rejects text that cannot be a JSON object before Gson runs.
        return if (json.contains("{")) {
            try {
                Gson().fromJson<ConversationExtBean>(json, ConversationExtTypeToken().type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else null
    }

    /**
     * Parses the @-mention list. It needs both "[" and "{", so an empty array "[]" gives null
     * rather than an empty list.
     */
    private fun getMessageAteInfoExt(json: String?): ArrayList<MessageExtBean.AteInfoBean>? {
        if (json == null || json.isEmpty()) return null
        // MessageAteInfoTypeToken supplies the generic list type that Gson needs for element
        // classes.
        return if (json.contains("[") && json.contains("{")) {
            try {
                Gson().fromJson<ArrayList<MessageExtBean.AteInfoBean>>(json, MessageAteInfoTypeToken().type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else null
    }

    /**
     * Parses a message's "isMsgExt" JSON. It returns null on empty input, on input without "{", or
     * when parsing fails.
     */
    fun getMessageExt(json: String?): MessageExtBean? {
        if (json == null || json.isEmpty()) return null
        return if (json.contains("{")) {
            try {
                // The fresh MessageExtBean is created only to get its class for Gson.
                Gson().fromJson(json, MessageExtBean().javaClass)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else null
    }

    /**
     * Reads the extension JSON written by messageSetAttr. A message without it gives "".
     */
    fun getMessageExtJson(message: EMMessage?): String {
        if (message == null) return ""
        // The "isMsgExt" key must match the one in messageSetAttr.
        return message.getStringAttribute("isMsgExt", "")
    }

    private fun getMessagePersonExt(json: String?): PersonInfoBean? {
        if (json == null || json.isEmpty()) return null
        return if (json.contains("{")) {
            try {
                Gson().fromJson(json, PersonInfoBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else null
    }

    private fun getMessageDataInfoExt(json: String?): DataInfoBean? {
        if (json == null || json.isEmpty()) return null
        return if (json.contains("{")) {
            try {
                Gson().fromJson(json, DataInfoBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else null
    }

    private fun getMessageGiftInfoExt(json: String?): GiftListInfoBean.GiftListBean? {
        if (json == null || json.isEmpty()) return null
        return if (json.contains("{")) {
            try {
                Gson().fromJson(json, GiftListInfoBean.GiftListBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else null
    }

    private fun getMessageRedPacketInfoExt(json: String?): RedPacketInfo? {
        if (json == null || json.isEmpty()) return null
        return if (json.contains("{")) {
            try {
                Gson().fromJson(json, RedPacketInfo().javaClass)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else null
    }

    /**
     * Gives the JSON stored under "isMsgExt" on outgoing messages.
     */
    fun toJsonMessageExt(info: MessageExtBean): String {
        val json = Gson().toJson(info)
        return json
    }

    fun toJsonRedPacketExt(info: RedPacketInfo): String {
        val json = Gson().toJson(info)
        return json
    }

    /**
     * A null or empty id returns null without asking the SDK.
     */
    fun getChatMessage(msgId: String?): EMMessage? {
        if (msgId.isNullOrEmpty()) return null
        return EMClient.getInstance().chatManager().getMessage(msgId)
    }

    /**
     * Writes a changed message, such as a rewritten extension, back to the SDK store.
     */
    fun updateChatMessage(message: EMMessage) {
        EMClient.getInstance().chatManager().updateMessage(message)
    }

    /**
     * Removes the message from the SDK conversation only. Any row for it stays in mList until the
     * caller removes it.
     */
    fun deleteMessage(msgId: String) {
        EMClient.getInstance().chatManager().getConversation(conversationId)?.removeMessage(msgId)
    }

    /**
     * Stores the extension JSON under "isMsgExt", the key that getMessageExtJson reads.
     */
    fun messageSetAttr(message: EMMessage, json: String) {
        message.setAttribute("isMsgExt", json)
    }

    // 返回1表示该消息不在列表中显示，用于判断是否已到最后一页
    private fun dealMessage(
            emMessage: EMMessage, listMessage: ArrayList<MessageBean>,
            isReceiver: Boolean = false
    ): Int {
        // Builds a row from one SDK message, filling in the type-specific fields and the sender
        // info from "isMsgExt". Incoming receivers go through it too.
        val data = MessageBean()
        data.acked = emMessage.isAcked
        data.msgId = emMessage.msgId
        data.emMessage = emMessage
        data.lastTime = emMessage.msgTime
        data.fromId = emMessage.from
        // A read receipt goes out for each incoming message not yet acked, as soon as it is loaded
        // or received while the chat is open.
        if (data.fromId != getUserId(mContext).toString() && !data.acked) {
            EMClient.getInstance().chatManager()
                    .ackMessageRead(conversationId, data.msgId)
        }
        // readedVoice is 1 for a voice message already listened to and 0 otherwise.
        data.readedVoice = if (emMessage.isListened) 1 else 0
        // TXT, IMAGE, VIDEO, LOCATION and VOICE fill their fields. FILE and CMD messages are
        // hidden, and any other type is shown without type-specific fields.
        when (emMessage.type) {
            EMMessage.Type.TXT -> {
                if (emMessage.body is EMTextMessageBody) {
                    val body = emMessage.body as EMTextMessageBody
                    data.lastMessage = body.message
                }
            }
            EMMessage.Type.IMAGE -> {
                if (emMessage.body is EMImageMessageBody) {
                    val body = emMessage.body as EMImageMessageBody
                    data.imagePath = body.remoteUrl
                    // The remote image URL is preferred. An image not yet uploaded falls back to
                    // its local path.
                    if (data.imagePath.isNullOrEmpty()) {
                        data.imagePath = body.localUrl
                    }
                }
            }
            EMMessage.Type.VIDEO -> {
                if (emMessage.body is EMVideoMessageBody) {
                    val body = emMessage.body as EMVideoMessageBody
                    // Both the local and remote video paths are kept.
                    data.vodPath = body.localUrl
                    data.remoteVodPath = body.remoteUrl
                    data.vodThumbPath = body.thumbnailUrl
                    data.vodSeconds = body.duration
                }
            }
            EMMessage.Type.LOCATION -> {
                if (emMessage.body is EMLocationMessageBody) {
                    val body = emMessage.body as EMLocationMessageBody
                    data.latitude = body.latitude
                    data.longitude = body.longitude
                    data.address = body.address
                }
            }
            EMMessage.Type.VOICE -> {
                if (emMessage.body is EMVoiceMessageBody) {
                    val body = emMessage.body as EMVoiceMessageBody
                    data.voicePath = body.localUrl
                    data.remoteVoicePath = body.remoteUrl
                    data.voiceSeconds = body.length
                }
            }
            // File messages are never shown.
            EMMessage.Type.FILE -> {
                if (emMessage.body is EMFileMessageBody) {
                    val body = emMessage.body as EMFileMessageBody
                }
                // Counted as hidden, so the last-page sum still reaches allMsgCount.
                return 1
            }
            // Command messages are only logged.
            EMMessage.Type.CMD -> {
                if (emMessage.body is EMCmdMessageBody) {
                    val body = emMessage.body as EMCmdMessageBody
                    val action = body.action()
                    LogUtil.show("=======action:" + action + "=====", "CMD")
                }
                return 1
            }
            else -> {
            }
        }
        LogUtil.show(
                "==isAcked==" + emMessage.isAcked +
                        "========isUnread====" + emMessage.isUnread +
                        "====msgId====" + emMessage.msgId +
                        "====content=====" + StringUtil.decode(data.lastMessage),
                "环信"
        )
        // A message without extension JSON is shown with no sender name or picture. One with JSON
        // that fails to parse is hidden.
        val messageExtJson = getMessageExtJson(emMessage)
        if (messageExtJson.isEmpty()) {
            listMessage.add(data)
        } else {
            // The extension supplies the sender's name and picture, the msgType, and optional
            // @-mention, person, post, gift, red packet and transfer data.
            val messageExt = getMessageExt(messageExtJson)
            if (messageExt != null) {
                data.fromHeadIcon = messageExt.userHeadIcon
                data.fromName = messageExt.userName
                data.msgType = messageExt.msgType
                // Each optional part is set only when its JSON parses, so an unparsable part
                // leaves that field at its default.
                getMessageAteInfoExt(messageExt.ateInfo)?.run {
                    data.listAte = this
                }
                getMessagePersonExt(messageExt.personInfo)?.run {
                    data.personInfoBean = this
                }
                getMessageDataInfoExt(messageExt.dataInfo)?.run {
                    data.dataInfoBean = this
                }
                getMessageGiftInfoExt(messageExt.giftInfo)?.run {
                    data.giftInfoBean = this
                }
                // Red packet data is attached only to msgType 2 rows. Each loaded packet triggers
                // a status request, so a page with four packets sends four requests.
                val packetExt = getMessageRedPacketInfoExt(messageExt.redPacketInfo)
                // The message id is copied in first; requestUpdateHongbaoStatus skips packets
                // without one.
                if (packetExt != null && data.msgType == 2) {
                    packetExt.msgId = data.msgId
                    data.redPacketInfo = packetExt
                    requestUpdateHongbaoStatus(data.redPacketInfo)
                }
                // Transfers use the same bean type as red packets and are attached only to msgType
                // 5 rows.
                val tranferExt = getMessageRedPacketInfoExt(messageExt.transferInfo)
                if (tranferExt != null && data.msgType == 5) {
                    tranferExt.msgId = data.msgId
                    data.transferInfo = tranferExt
                    requestUpdateZhuanzhangStatus(data.transferInfo)
                }
                // Types 4 and 7 are never shown. They only refresh the packet or transfer status
                // with isDelete set to true, and they count as hidden.
                if (data.msgType == 4 || data.msgType == 7) {
                    if (data.msgType == 4) {
                        requestUpdateHongbaoStatus(
                                getMessageRedPacketInfoExt(messageExt.redPacketInfo), true
                        )
                    } else {
                        requestUpdateZhuanzhangStatus(
                                getMessageRedPacketInfoExt(messageExt.transferInfo), true
                        )
                    }
                    return 1
                } else if (data.msgType == 3 || data.msgType == 6) {
                    // Types 3 and 6 are hidden when the current user sent them.
                    if (data.fromId == getUserId(mContext).toString()) return 1
                    // They are shown only when the packet's or the transfer's userId equals the
                    // current user id. Otherwise they are hidden.
                    if (packetExt?.userId != getUserId(mContext)
                            && tranferExt?.userId != getUserId(mContext)
                    ) return 1
                    listMessage.add(data)
                } else {
                    listMessage.add(data)
                }
            } else {
                // Extension JSON that fails to parse hides the message.
                return 1
            }
        }
        return 0
    }

    /**
     * Asks the server for the packet's current state. UpdateHongbaoStatusObserver then updates the
     * message, passing isDelete along. Packets without a msgId are skipped.
     */
    internal fun requestUpdateHongbaoStatus(info: RedPacketInfo?, isDelete: Boolean = false) {
        // The msgId ties the result to an SDK message, so null or empty ids send no request.
        if (info != null && !info.msgId.isNullOrEmpty()) {
            BaseRequestUtil.requestApiEntity(
                    BaseRequestUtil.getHttpApi().getHongbaoInfo(info.id), mContext, this,
                    UpdateHongbaoStatusObserver(this, info, isDelete, mContext)
            )
        }
    }

    /**
     * Same as requestUpdateHongbaoStatus, for transfers.
     */
    private fun requestUpdateZhuanzhangStatus(info: RedPacketInfo?, isDelete: Boolean = false) {
        if (info != null && !info.msgId.isNullOrEmpty()) {
            BaseRequestUtil.requestApiEntity(
                    BaseRequestUtil.getHttpApi().getZhuanzhangInfo(info.id), mContext, this,
                    UpdateZhuanzhangStatusObserver(this, info, isDelete, mContext)
            )
        }
    }


    /**
     * The page built in getData is passed to requestMessageUserinfo, with the same first-load
     * flag.
     */
    override fun dealData(isFirst: Boolean) {
        super.dealData(isFirst)
        requestMessageUserinfo(messageListTemp, isFirst)
    }

    /**
     * Video results from the camera screen are sent when their tag is this activity's hashCode.
     * The duration is taken as milliseconds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoEventBean) {
        if (event.eventType != mContext.hashCode().toString()) return
        LogUtil.show(
                "===event.path, event.thumbPath, event.duration====" +
                        event.path +
                        "=====" + event.thumbPath +
                        "=========" + event.duration + "=",
                "chat"
        )
        // No thumbnail path is given. requestSendVideo divides the duration by 1000.
        requestSendVideo(event.path, null, event.duration)
    }

    /**
     * Photos from the camera screen are sent as original images when the tag matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TakePhotoEvent) {
        if (event.eventType != mContext.hashCode().toString()) return
        requestSendImg(event.path)
    }

    /**
     * Handles SDK-wide message events. A name alias renames the header, a delete flag closes the
     * chat, and messages for this conversation are converted and passed on as received messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {
        // The alias is applied before the delete check, even when the chat is about to close.
        if (!TextUtils.isEmpty(event.nameAlias)) {
            toUserName = event.nameAlias
            layout_header.setTitle(toUserName)
        }
        // Finishing here skips processing any messages that came with the event.
        if (event.isDelete) {
            finish()
            return
        }
        // An event without messages only updates the title.
        if (event.messageList.isNullOrEmpty()) return
        val mTemp = arrayListOf<MessageBean>()
        event.messageList.forEach {
            // Messages belonging to other conversations are skipped.
            if (it.conversationId() == conversationId.toString()) {
                dealMessage(it, mTemp, true)
            }
        }
        Collections.sort(mTemp, ChatComparator())
        // Received messages go through requestMessageUserinfo as a later page with isReceiver set
        // to true, instead of through getData.
        requestMessageUserinfo(mTemp, false, true)
    }


    /**
     * Read receipts for this conversation mark every row acked, not only the message that was
     * receipted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: IsReadedEvent) {
        if (event.messageList.isNullOrEmpty()) return
        event.messageList.forEach {
            if (it.conversationId() == conversationId.toString()) {
                // The list is refreshed once for each matching receipt in the event.
                mList.forEach {
                    it.acked = true
                }
                notifyDataSetChanged()
            }
        }
    }

    private fun error(): List<MessageBean> {
        throw Exception()
    }

    /**
     * An empty page stops the refresh animations and, if the list is still empty, adds a tip row.
     * A non-empty page is handed to MessageUserinfoRunnable on a background thread, and the first
     * one also starts the sender info request.
     */
    private fun requestMessageUserinfo(
            info: List<MessageBean>, isFirst: Boolean,
            isReceiver: Boolean = false
    ) {
        // The loading view is replaced by the content view even when nothing loaded.
        if (info.isEmpty()) {
            srl.finishRefresh()
            srl.finishLoadmore()
            // Tip rows are added only while the list has no rows at all, so later empty pages do
            // not add more.
            if (mList.isEmpty()) {
                if (!isKefu) {
                    if (isGroup) {
                        val data = MessageBean()
                        data.lastTime = System.currentTimeMillis()
                        data.lastMessage = "可以发消息了！"
                        data.fromId = "-999"
                        mList.add(data)
                        notifyDataSetChanged()
                    } else {
                        val data = MessageBean()
                        data.lastTime = System.currentTimeMillis()
                        data.lastMessage = "你们已经是好友了！"
                        data.fromId = "-999"
                        mList.add(data)
                        notifyDataSetChanged()
                    }
                } else if (isKefu && !isAddKefuTipMsg) {
                    // The customer-service chat sets its own header name and picture, and adds a
                    // welcome row from conversationId at the top, only once.
                    toUserName = "客服中心"
                    toUserHeadIcon = KEFU_PHOTO
                    isAddKefuTipMsg = true
                    val data = MessageBean()
                    data.fromId = conversationId
                    data.fromHeadIcon = KEFU_PHOTO
                    data.fromName = "客服中心"
                    data.lastMessage = StringUtil.encode("hi~你遇到什么问题了呢？很高兴为您服务。")
                    data.lastTime = System.currentTimeMillis()
                    // Inserted at index 0, so any rows added later come after the welcome row.
                    mList.add(0, data)
                    notifyDataSetChanged()
                }
            }
            // A system tip row uses fromId "-999", the marker that isAllowSendMessage skips.
            showEmptyContentView()
            return
        }
        // The runnable gets the activity, the page and both flags, so it can finish the page off
        // the UI thread.
        ExecutorObj.newExecutorService().execute(
                MessageUserinfoRunnable(
                        this, info,
                        isReceiver, isFirst
                )
        )
        // Guarded inside so the sender info request runs only for the first non-empty page.
        initRequestData(info)
    }

    /**
     * Sends one text message: it checks the stranger limit and blocked words, builds the
     * extension, adds the row, clears the field and sends.
     */
    private fun requestSendText(str: String) {
        // A refused send adds a system row and a toast, and the typed text is kept.
        if (!isAllowSendMessage()) return
        // Text with blocked words shows a toast, and the input is kept for editing.
        if (MinganciUtil.isContainMinganci(mContext, str)) {
            mContext.showToast("含有违禁词，请重新输入")
            return
        }
        showEmptyContentView()
        // Text is stored encoded, both in the SDK message and on the row, and StringUtil.decode
        // reads it back.
        val message = EMMessage.createTxtSendMessage(
                StringUtil.encode(str),
                conversationId.toString()
        )
        val extBean = MessageExtBean()
        extBean.userName = getName(this)
        extBean.userHeadIcon = getUrl(this)
        // Returns the mentioned users' ids and names as matching comma-separated strings.
        val userIdString = chat_edit.getUserIdString()
        val userNameString = chat_edit.getUserNameString()
        val ateList = arrayListOf<MessageExtBean.AteInfoBean>()
        // Mentions are attached only in groups. A one-to-one text carries the peer's name and
        // picture instead.
        if (isGroup) {
            if (!userIdString.isNullOrEmpty() && !userNameString.isNullOrEmpty()) {
                // Ids and names are paired by position: "12,34" with "A,B" gives (12, A) and (34,
                // B). Both strings must list the same count in the same order, and every id must
                // be numeric.
                val msgUserIds = userIdString.split(",")
                val msgUserNames = userNameString.split(",")
                var index = 0
                msgUserIds.forEach {
                    val bean = MessageExtBean.AteInfoBean()
                    bean.userId = it.toInt()
                    bean.userName = msgUserNames[index]
                    index++
                    ateList.add(
                            bean
                    )
                }
                // Stored as a JSON array, which getMessageAteInfoExt reads back when the message
                // loads.
                extBean.ateInfo = Gson().toJson(ateList)
            }
            // Group messages carry the group's name and picture as known on this screen.
            extBean.groupHeadIcon = toUserHeadIcon
            extBean.groupName = toUserName
        } else {
            extBean.toUserHeadIcon = toUserHeadIcon
            extBean.toUserName = toUserName
        }
        // The same extension JSON goes out with the message and is read back by dealMessage.
        val json = toJsonMessageExt(extBean)
        LogUtil.show("================" + json, "环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        // mList.size before the add is the index the new row will take, which the callback uses.
        message.setMessageStatusCallback(SendTextCallback(this, mList.size))
        val data = MessageBean()
        data.emMessage = message
        data.fromId = getUserId(mContext).toString()
        data.fromHeadIcon = getUrl(this)
        data.fromName = getName(this)
        data.lastMessage = StringUtil.encode(str)
        data.lastTime = message.msgTime
        data.listAte = ateList
        // The row is shown before sending, and the callback later updates it with the send status.
        mList.add(data)
        notifyDataSetChanged()
        if (mAdapter != null) {
            recycler_view.smoothScrollToPosition(
                    mAdapter!!.itemCount - 1
            )
        }
        // The field is cleared before sending.
        chat_edit.setText("")
        // sendMessage starts the send. Its outcome reaches SendTextCallback.
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * Red packet and transfer screens post this when they finish. Only events tagged with this
     * activity's hashCode are sent from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SendHongbaoEvent) {
        // evenType carries the hashCode tag that this chat passed to FahongbaoActivity or
        // ZhuanzActivity.
        if (event.evenType == mContext.hashCode().toString()) {
            if (event.info != null) {
                // Type 0 sends a red packet as msgType 2, and type 1 sends a transfer as msgType
                // 5.
                if (event.type == 0) {
                    requestSendHongbao(event.info!!, 2, "[红包信息]")
                } else if (event.type == 1) {
                    requestSendZhuanzhang(event.info!!, 5, "[转账信息]")
                }
            }
        }
    }

    /**
     * Sends a red packet message. msgType 2 adds a visible row. Other types go out without a row,
     * and the packet status is refreshed instead, with isDelete set for type 4.
     */
    fun requestSendHongbao(
            info: RedPacketInfo, msgType: Int,
            text: String
    ) {
        // The same stranger limit as text messages applies.
        if (!isAllowSendMessage()) return
        showEmptyContentView()
        val message = EMMessage.createTxtSendMessage(
                StringUtil.encode(text),
                conversationId.toString()
        )
        val extBean = MessageExtBean()
        extBean.userName = getName(this)
        extBean.userHeadIcon = getUrl(this)
        if (isGroup) {
            extBean.groupHeadIcon = toUserHeadIcon
            extBean.groupName = toUserName
        } else {
            extBean.toUserHeadIcon = toUserHeadIcon
            extBean.toUserName = toUserName
        }
        extBean.msgType = msgType
        // The packet is stored as JSON in the extension, where getMessageRedPacketInfoExt reads it
        // on load.
        extBean.redPacketInfo = Gson().toJson(info)
        val json = toJsonMessageExt(extBean)
        LogUtil.show("================" + json, "环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        // SendHongbaoCallback gets the message, type and packet along with the row index.
        message.setMessageStatusCallback(
                SendHongbaoCallback(
                        this, mList.size,
                        message, msgType, info
                )
        )
        // Only type 2 is a visible packet. Types 3 and 4 are hidden by dealMessage on the sender's
        // side too.
        if (msgType == 2) {
            val data = MessageBean()
            data.emMessage = message
            data.fromId = getUserId(mContext).toString()
            data.fromHeadIcon = getUrl(this)
            data.fromName = getName(this)
            data.lastMessage = StringUtil.encode(text)
            data.lastTime = message.msgTime
            data.msgType = msgType
            data.redPacketInfo = info
            mList.add(data)
            notifyDataSetChanged()
            if (mAdapter != null) {
                recycler_view.smoothScrollToPosition(
                        mAdapter!!.itemCount - 1
                )
            }
        } else {
            // Status notices refresh the packet right away. Type 4 sets isDelete.
            requestUpdateHongbaoStatus(info, msgType == 4)
        }
        // The message is sent whether or not a row was added.
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * Sends a transfer message the same way as red packets. msgType 5 adds a visible row, and
     * other types refresh the transfer status, with isDelete set for type 7.
     */
    fun requestSendZhuanzhang(
            info: RedPacketInfo, msgType: Int,
            text: String
    ) {
        if (!isAllowSendMessage()) return
        showEmptyContentView()
        val message = EMMessage.createTxtSendMessage(
                StringUtil.encode(text),
                conversationId.toString()
        )
        val extBean = MessageExtBean()
        extBean.userName = getName(this)
        extBean.userHeadIcon = getUrl(this)
        if (isGroup) {
            extBean.groupHeadIcon = toUserHeadIcon
            extBean.groupName = toUserName
        } else {
            extBean.toUserHeadIcon = toUserHeadIcon
            extBean.toUserName = toUserName
        }
        extBean.msgType = msgType
        // Stored under transferInfo, which dealMessage reads for msgType 5 rows.
        extBean.transferInfo = Gson().toJson(info)
        val json = toJsonMessageExt(extBean)
        LogUtil.show("================" + json, "环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        // SendZhuanzhangCallback gets the row index and the message.
        message.setMessageStatusCallback(
                SendZhuanzhangCallback(
                        this, mList.size,
                        message
                )
        )
        // Only type 5 shows a row. Types 6 and 7 are status notices.
        if (msgType == 5) {
            val data = MessageBean()
            data.emMessage = message
            data.fromId = getUserId(mContext).toString()
            data.fromHeadIcon = getUrl(this)
            data.fromName = getName(this)
            data.lastMessage = StringUtil.encode(text)
            data.lastTime = message.msgTime
            data.msgType = msgType
            data.transferInfo = info
            mList.add(data)
            notifyDataSetChanged()
            if (mAdapter != null) {
                recycler_view.smoothScrollToPosition(
                        mAdapter!!.itemCount - 1
                )
            }
        } else {
            // Type 7 refreshes with isDelete, matching how dealMessage handles loaded type 7
            // messages.
            requestUpdateZhuanzhangStatus(info, msgType == 7)
        }
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * Sends a person as a name card: a text message whose extension carries the person JSON.
     */
    private fun requestSendMingpian(info: PersonInfoBean) {
        if (!isAllowSendMessage()) return
        showEmptyContentView()
        val message = EMMessage.createTxtSendMessage(
                StringUtil.encode("[名片信息]"),
                conversationId.toString()
        )
        val extBean = MessageExtBean()
        extBean.userName = getName(this)
        extBean.userHeadIcon = getUrl(this)
        if (isGroup) {
            extBean.groupHeadIcon = toUserHeadIcon
            extBean.groupName = toUserName
        } else {
            extBean.toUserHeadIcon = toUserHeadIcon
            extBean.toUserName = toUserName
        }
        // The person is read back into personInfoBean when the message loads.
        extBean.personInfo = Gson().toJson(info)
        val json = toJsonMessageExt(extBean)
        LogUtil.show("================" + json, "环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        message.setMessageStatusCallback(
                SendMingpianCallback(
                        this, mList.size
                )
        )
        val data = MessageBean()
        data.emMessage = message
        data.fromId = getUserId(mContext).toString()
        data.fromHeadIcon = getUrl(this)
        data.fromName = getName(this)
        data.lastMessage = StringUtil.encode("[名片信息]")
        data.lastTime = message.msgTime
        data.personInfoBean = info
        mList.add(data)
        notifyDataSetChanged()
        if (mAdapter != null) {
            recycler_view.smoothScrollToPosition(
                    mAdapter!!.itemCount - 1
            )
        }
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * Sends a location. The address argument is the whole SearchAddressEvent serialized as JSON,
     * not plain address text.
     */
    private fun requestSendLocation(
            latitude: Double, longitude: Double,
            address: String
    ) {
        if (!isAllowSendMessage()) return
        showEmptyContentView()
        // The JSON goes into the SDK body's address field, which dealMessage later copies to
        // data.address.
        val message = EMMessage.createLocationSendMessage(
                latitude, longitude, address,
                conversationId.toString()
        )
        val extBean = MessageExtBean()
        extBean.userName = getName(this)
        extBean.userHeadIcon = getUrl(this)
        if (isGroup) {
            extBean.groupHeadIcon = toUserHeadIcon
            extBean.groupName = toUserName
        } else {
            extBean.toUserHeadIcon = toUserHeadIcon
            extBean.toUserName = toUserName
        }
        val json = toJsonMessageExt(extBean)
        LogUtil.show("================" + json, "环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        message.setMessageStatusCallback(
                SendLocationCallback(
                        this,
                        mList.size
                )
        )
        val data = MessageBean()
        data.emMessage = message
        data.fromId = getUserId(mContext).toString()
        data.fromHeadIcon = getUrl(this)
        data.fromName = getName(this)
        data.latitude = latitude
        data.longitude = longitude
        // The row keeps the same JSON address string that the body carries.
        data.address = address
        data.lastTime = message.msgTime
        mList.add(data)
        notifyDataSetChanged()
        if (mAdapter != null) {
            recycler_view.smoothScrollToPosition(
                    mAdapter!!.itemCount - 1
            )
        }

        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * Sends a recorded voice file with its length in whole seconds.
     */
    private fun requestSendVoice(voicePath: String, voiceSeconds: Int) {
        if (!isAllowSendMessage()) return
        showEmptyContentView()
        val message = EMMessage.createVoiceSendMessage(
                voicePath,
                voiceSeconds,
                conversationId.toString()
        )
        // If no message is created, a toast appears and no row is added.
        if (message == null) {
            mContext.showToast("发送失败")
            return
        }
        val extBean = MessageExtBean()
        extBean.userName = getName(this)
        extBean.userHeadIcon = getUrl(this)
        if (isGroup) {
            extBean.groupHeadIcon = toUserHeadIcon
            extBean.groupName = toUserName
        } else {
            extBean.toUserHeadIcon = toUserHeadIcon
            extBean.toUserName = toUserName
        }
        val json = toJsonMessageExt(extBean)
        LogUtil.show("================" + json, "环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        // SendVoiceCallback gets the index of the row added below.
        message.setMessageStatusCallback(SendVoiceCallback(this, mList.size))
        val data = MessageBean()
        data.emMessage = message
        data.fromId = getUserId(mContext).toString()
        data.fromHeadIcon = getUrl(this)
        data.fromName = getName(this)
        data.voicePath = voicePath
        data.voiceSeconds = voiceSeconds
        data.lastTime = message.msgTime
        mList.add(data)
        notifyDataSetChanged()
        if (mAdapter != null) {
            recycler_view.smoothScrollToPosition(
                    mAdapter!!.itemCount - 1
            )
        }
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * Sends an image. isYuantu is passed as the SDK's send-original-image flag and defaults to
     * true.
     */
    private fun requestSendImg(imgPath: String, isYuantu: Boolean = true) {
        if (!isAllowSendMessage()) return
        showEmptyContentView()
        // If no message is created, a toast appears and nothing is added.
        val message = EMMessage.createImageSendMessage(
                imgPath,
                isYuantu,
                conversationId.toString()
        )
        if (message == null) {
            mContext.showToast("发送失败")
            return
        }
        val extBean = MessageExtBean()
        extBean.userName = getName(this)
        extBean.userHeadIcon = getUrl(this)
        if (isGroup) {
            extBean.groupHeadIcon = toUserHeadIcon
            extBean.groupName = toUserName
        } else {
            extBean.toUserHeadIcon = toUserHeadIcon
            extBean.toUserName = toUserName
        }
        val json = toJsonMessageExt(extBean)
        LogUtil.show("================" + json, "环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        message.setMessageStatusCallback(
                SendImgCallback(
                        this, mList.size
                )
        )
        val data = MessageBean()
        data.emMessage = message
        data.fromId = getUserId(mContext).toString()
        data.fromHeadIcon = getUrl(this)
        data.fromName = getName(this)
        data.imagePath = imgPath
        data.lastTime = message.msgTime
        mList.add(data)
        notifyDataSetChanged()
        if (mAdapter != null) {
            recycler_view.smoothScrollToPosition(
                    mAdapter!!.itemCount - 1
            )
        }
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * Sends a video, taking its length in milliseconds. imgPath is the thumbnail and may be null.
     */
    private fun requestSendVideo(
            videoPath: String, imgPath: String?,
            videoLength: Int
    ) {
        if (!isAllowSendMessage()) return
        showEmptyContentView()
        // Integer division truncates: 15400 ms becomes 15 s, and anything under 1000 ms becomes 0.
        val length = videoLength / 1000
        // The length in seconds goes to the SDK and is also used for the row.
        val message = EMMessage.createVideoSendMessage(
                videoPath,
                imgPath,
                length,
                conversationId.toString()
        )
        // If no message is created, a toast appears and no row is added.
        if (message == null) {
            mContext.showToast("发送失败")
            return
        }
        val extBean = MessageExtBean()
        extBean.userName = getName(this)
        extBean.userHeadIcon = getUrl(this)
        if (isGroup) {
            extBean.groupHeadIcon = toUserHeadIcon
            extBean.groupName = toUserName
        } else {
            extBean.toUserHeadIcon = toUserHeadIcon
            extBean.toUserName = toUserName
        }
        val json = toJsonMessageExt(extBean)
        LogUtil.show("================" + json, "环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        message.setMessageStatusCallback(SendVideoCallback(this, mList.size))
        val data = MessageBean()
        data.emMessage = message
        data.fromId = getUserId(mContext).toString()
        data.fromHeadIcon = getUrl(this)
        data.fromName = getName(this)
        data.vodPath = videoPath
        data.vodThumbPath = imgPath
        // The row shows the same whole-second length that was sent.
        data.vodSeconds = length
        data.lastTime = message.msgTime
        mList.add(data)
        LogUtil.show("====mList.indexOf(data)======setMessageStatusCallback==" + mList.indexOf(data), "环信")
        notifyDataSetChanged()
        if (mAdapter != null) {
            recycler_view.smoothScrollToPosition(
                    mAdapter!!.itemCount - 1
            )
        }
        EMClient.getInstance().chatManager().sendMessage(message)
    }


    /**
     * Limits messages to a peer who has not replied when isLimitChat is not 0. Once three rows
     * besides system tips exist and none came from the other side, a tip row and a toast are added
     * and the send is refused.
     */
    private fun isAllowSendMessage(): Boolean {
        // With the limit off, or no rows yet, sending is always allowed.
        if (isLimitChat == 0 || mList.isEmpty()) {
            return true
        }
        // fromId 为 "-999" 的是系统提示消息
        var altersCount = 0
        // System tips use fromId "-999" and are left out of the three-message count.
        mList.forEach {
            if (it.fromId == "-999") {
                altersCount++
            }
        }
        // Any row from someone other than the user or the system counts as a reply.
        var isToUserAte = false
        mList.forEach {
            if (it.fromId != getUserId(mContext).toString() && it.fromId != "-999") {
                isToUserAte = true
                return@forEach
            }
        }
        // With 1 tip and 3 own rows, 4 ≥ 3 + 1, so the send is refused. The new tip also raises
        // the tip count, so later attempts are refused as well.
        if (!isToUserAte && mList.size >= 3 + altersCount) {
            val data = MessageBean()
            data.lastTime = System.currentTimeMillis()
            data.lastMessage = "不能和陌生人继续发消息了"
            data.fromId = "-999"
            mList.add(data)
            notifyDataSetChanged()
            mContext.showToast("不能和陌生人继续发消息了")
            return false
        } else {
            return true
        }
    }


    /**
     * Address search results are sent as a location message. The chosen city is kept for the next
     * search.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        val addressName = event.addressName
        val latitude = event.latitude
        val longitude = event.longitude
        val address = event.address
        val addressProvince = event.addressProvince
        val addressCity = event.addressCity
        // A null city becomes "", and the next search then falls back to getCity.
        city = addressCity ?: ""
        val addressArea = event.addressArea
        // The whole event, including the province and area fields, is serialized and sent as the
        // address string.
        val json = Gson().toJson(event)
        requestSendLocation(latitude, longitude, json)
    }

    private fun error(message: String): Throwable {
        throw Exception(message)
    }

    /**
     * Handles picker results. Each selected item is sent as its own message, in selection order.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null Intent, as when the picker is cancelled, is ignored.
        if (data == null) return
        // Only successful picker results are handled. Other request codes are left to the base
        // class.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            val localMedias: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            // A mixed selection of images and videos becomes a series of image and video messages.
            localMedias.forEach {
                // The type is matched case-insensitively. Items that are neither image nor video
                // are skipped.
                if (it.pictureType.contains("image", true)) {
                    requestSendImg(
                            if (it.isCompressed) it.compressPath else it.path
                    )
                } else if (it.pictureType.contains(
                                "video",
                                true
                        )
                ) {
                    // The compressed file is used when the picker produced one.
                    val ePath: String = if (it.isCompressed) it.compressPath else it.path
                    requestSendVideo(ePath, null, AppUtil.getLocalVideoDuration(ePath))
                }
            }
        }
    }

    /**
     * Opens a single-choice video picker after the storage permissions are granted. The result
     * arrives in onActivityResult.
     */
    private fun initVodSelector() {
        // Both storage permissions are requested. A denial, with or without "don't ask again",
        // shows the same explanation dialog.
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                // 进入相册
                PictureSelector.create(mContext)
                        .openGallery(PictureMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_QQ_style)// 主题样式设置
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .videoMaxSize(10)// 显示多少M以内的视频
                        .minimumCompressSize(100)// 小于多少kb的图片不压缩
                        .synOrAsy(true)//同步true或异步false 压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
            }

            // A denial where the system may ask again shows the explanation dialog.
            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(
                        mContext,
                        mContext.getString(R.string.duxie_quxian_jujue_tip_text)
                )
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(
                        mContext,
                        mContext.getString(R.string.duxie_quxian_jujue_tip_text)
                )
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Opens a picker for up to nine images. The result arrives in onActivityResult under the same
     * request code.
     */
    private fun initPictureSelector() {
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                // 进入相册
                PictureSelector.create(mContext)
                        .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_QQ_style)// 主题样式设置
                        .maxSelectNum(9)// 最大图片选择数量
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .videoMaxSize(10)// 显示多少M以内的视频
                        .minimumCompressSize(100)// 小于多少kb的图片不压缩
                        .synOrAsy(true)//同步true或异步false 压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(
                        mContext,
                        mContext.getString(R.string.duxie_quxian_jujue_tip_text)
                )
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(
                        mContext,
                        mContext.getString(R.string.duxie_quxian_jujue_tip_text)
                )
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Opens a picker for up to nine images or videos; the emoji panel's picture item uses it. The
     * results are sorted by type in onActivityResult.
     */
    private fun initBothSelector() {
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                // 进入相册
                PictureSelector.create(mContext)
                        .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_QQ_style)// 主题样式设置
                        .maxSelectNum(9)// 最大图片选择数量
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .videoMaxSize(10)// 显示多少M以内的视频
                        .minimumCompressSize(100)// 小于多少kb的图片不压缩
                        .synOrAsy(true)//同步true或异步false 压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(
                        mContext,
                        mContext.getString(R.string.duxie_quxian_jujue_tip_text)
                )
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(
                        mContext,
                        mContext.getString(R.string.duxie_quxian_jujue_tip_text)
                )
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Asks the server, once per screen, for the profiles of the first non-empty page's senders.
     * MessageInfoRunnable processes the reply off the UI thread.
     */
    private fun initRequestData(info: List<MessageBean>) {
        if (info.isEmpty()) return
        // Later pages and received messages do not trigger this request again.
        if (!isFirstRequestData) return
        isFirstRequestData = false
        // Ids are collected per row, so ten rows from two senders send ten ids, duplicates
        // included.
        val list = arrayListOf<String>()
        info.forEach {
            list.add(it.fromId)
        }
        mContext.subscription.add(
                BaseRequestUtil.getHttpApi().getMessageUserInfoOnly(Gson().toJson(list))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<ArrayList<PersonInfoBean>>(mContext) {
                            override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                                val data = t.data
                                if (data != null) {
                                    // Only a reply that carries data is processed.
                                    ExecutorObj.newExecutorService().execute(MessageInfoRunnable(data))
                                }
                            }

                            // A failed request leaves the sender info as it came from the message
                            // extensions.
                            override fun error(errorInfo: String) {

                            }
                        })
        )
    }

    /**
     * Cleared by the first initRequestData call that has data.
     */
    private var isFirstRequestData = true


    private fun requestIsMoshengren() {
    }

    override fun getLayoutId(): Int {
        return R.layout.chat_activity_chat
    }

    /**
     * Holds the id of the chat screen that last resumed, the customer-service picture, and the
     * launcher.
     */
    companion object {
        /**
         * Only this class can write it; onResume sets it.
         */
        var conversationId = ""
            @JvmName("conversationIdValue") get
            private set

        /**
         * The property's getter is renamed with JvmName because getConversationId() is declared
         * explicitly here. Otherwise both would compile to the same JVM method.
         */
        fun getConversationId(): String = conversationId
        const val KEFU_PHOTO =
                "https://static.example/android/image/service_avatar.png"

        /**
         * Starts a chat. The user must be logged in, and the ids go to NewInstancePermission as
         * the callback of a storage-permission request. conversationType defaults to a one-to-one
         * chat.
         */
        fun newInstance(
                mContext: BaseActivity, toUserName: String?,
                conversationId: String?, conversationType: String = "c_"
        ) {
            // isNoLoginToLogin returns false for a user who is not logged in, and nothing more
            // happens.
            if (!mContext.isNoLoginToLogin()) return
            // NewInstancePermission receives the conversation id, context, name and type together.
            StringUtil.requestPermissions(
                    mContext, NewInstancePermission(
                    conversationId, mContext,
                    toUserName, conversationType
            ),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }


    /**
     * Posted by another screen after it sends into a chat. updateInfo(RefreshChatEvent) adds it
     * only when toId equals this conversationId and emMessage is not null.
     */
    class RefreshChatEvent {
        var toId: String? = null
        var emMessage: EMMessage? = null
        var lastMessage: String? = null
        var dataInfoBean: DataInfoBean? = null
    }

    /**
     * Result of the red packet or transfer screens. evenType must equal the hashCode tag of the
     * chat that opened them, and type 0 means red packet and 1 means transfer.
     */
    class SendHongbaoEvent {
        var evenType = ""
        var info: RedPacketInfo? = null
        var type = 0
    }

}
