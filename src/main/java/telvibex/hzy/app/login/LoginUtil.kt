/*
 * Keeps the stored login session in step with the push and chat services. setLoginInfo saves the
 * token, user id and phone, registers the push alias and registration id only when
 * HttpClient.isAllowLoadSdk() allows it, logs into the chat server and posts a LoginDealEvent.
 * clearLoginInfo reverses this: it unregisters push, resets every stored profile value, logs out
 * of chat and removes the IMListener listeners. The stored user id is shared state, so it must be
 * written before the push and chat calls that read it back and read before it is reset.
 */
package telvibex.hzy.app.login

import android.content.Context

import cn.jpush.android.api.JPushInterface

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient

import hzy.app.networklibrary.basbean.LoginDealEvent
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.HttpClient
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.requestUpdateRegisterId
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.setPhone
import hzy.app.networklibrary.util.setToken
import hzy.app.networklibrary.util.setUserId
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setVipStatus
import hzy.app.networklibrary.util.setUrl
import hzy.app.networklibrary.util.setName
import hzy.app.networklibrary.util.setBanlance
import hzy.app.networklibrary.util.setAppNo

import hzy.app.chatlibrary.chat.MessageEvent

import org.greenrobot.eventbus.EventBus

import telvibex.hzy.app.chat.IMListener

object LoginUtil {
    /**
     * 当前登录账户是否是测试账户
     */
     fun getIsTestAccount(mContext: Context): Boolean {
        // Starts false and becomes true in two cases: no phone is stored (not logged in, so every
        // screen may be shown), or the stored phone equals the fixed test number. Any other phone
        // returns false.
        var isTestPhone = false
        //输入的是测试的账户
        if (getPhone(mContext).isEmpty())//未登录是测试账户 可以查看所有界面
            isTestPhone = true
        else if (getPhone(mContext) == "13000000000")
            isTestPhone = true
        return isTestPhone
    }

    /**
     * 登陆 设置并处理数据  极光推送
     *
     */
     fun setLoginInfo(mContext: BaseActivity, info: LoginInfoBean) {

        setToken(mContext, info.token ?: "")
        // The user id must be stored before loginIM runs, because loginIM reads it back through
        // getUserId to build the chat account name.
        setUserId(mContext, info.userId)
        setPhone(mContext, info.account ?: "")

        //允许加载SDK时才处理与极光相关信息
        if (HttpClient.isAllowLoadSdk()) {
            //此设置的别名是作为单发推送的唯一标识的
            JPushInterface.setAlias(App.instance(), info.userId, info.userId.toString())
            // If the push SDK returns a null or empty registration id, the server update is
            // skipped.
            val mRegisterId = JPushInterface.getRegistrationID(mContext)
            if (!mRegisterId.isNullOrEmpty()) {
                requestUpdateRegisterId(mContext, mRegisterId)
            }
        }

        //登录环信聊天
        loginIM(mContext)

        EventBusUtil.post(LoginDealEvent(isLogin = false))
    }


    fun clearLoginInfo(mContext: Context) {

        //允许加载SDK时才处理与极光相关信息
        if (HttpClient.isAllowLoadSdk()) {
            requestUpdateRegisterId(mContext, "")//服务器数据注销
            // The alias is deleted using getUserId before setUserId resets the id to 0 below, so
            // this call must stay ahead of the setters.
            JPushInterface.deleteAlias(App.instance(), getUserId(mContext))
        }


        // Each stored profile value is reset to its empty form: an empty string for text values
        // and 0 for numeric ones.
        setToken(mContext, "")
        setPhone(mContext, "")
        setUserId(mContext, 0)
        setVipStatus(mContext, 0)
        setUrl(mContext, "")
        setName(mContext, "")
        setBanlance(mContext, 0)
        setAppNo(mContext, "")

        //清除环信登录,并移除监听
        clearIMLogin(mContext)
        EventBusUtil.post(LoginDealEvent(isLogin = true))
    }

    private fun clearIMLogin(mContext: Context) {
        EMClient.getInstance().logout(true)//退出环信登录
        LogUtil.show("退出聊天服务器成功===" + Thread.currentThread().name, "环信")
        // Each listener is fetched from IMListener with the application context and removed from
        // its manager. Removal only takes effect if these lookups return the same instances that
        // were registered.
        EMClient.getInstance().removeConnectionListener(IMListener.getConnectionListener(mContext.applicationContext))
        EMClient.getInstance().chatManager().removeMessageListener(IMListener.getMsgListener(mContext.applicationContext))
        EMClient.getInstance().contactManager().removeContactListener(IMListener.getFriendListener(mContext.applicationContext))
        EMClient.getInstance().groupManager().removeGroupChangeListener(IMListener.getGroupChangeListener(mContext.applicationContext))


    }

    private fun loginIM(mContext: BaseActivity) {
        // When isLoginOnly() returns false, chat login is skipped completely and the user stays
        // logged out of the chat server.
        if (!mContext.isLoginOnly()) {   //登录总开关
            return
        }
        // The chat account name is the stored user id as text. The callbacks run on a thread
        // chosen by the SDK, so the thread name is logged.
        EMClient.getInstance().login(getUserId(mContext).toString(), "123456", object : EMCallBack {
            override fun onSuccess() {
                LogUtil.show("登录聊天服务器成功===" + Thread.currentThread().name, "环信")
                // Groups and conversations are loaded before MessageEvent is posted, so
                // subscribers that refresh the unread count see loaded data.
                EMClient.getInstance().groupManager().loadAllGroups()
                EMClient.getInstance().chatManager().loadAllConversations()
                EventBus.getDefault().post(MessageEvent())     //环信登录成功之后用于刷新消息消息数量
            }

            override fun onProgress(p0: Int, p1: String?) {
                LogUtil.show("登录聊天服务器执行中。。。===" + Thread.currentThread().name, "环信")
            }

            // A failed login is only logged. The error code and message are ignored and no retry
            // is made.
            override fun onError(p0: Int, p1: String?) {
                LogUtil.show("登录聊天服务器失败====" + Thread.currentThread().name, "环信")

            }
        })
    }
}
