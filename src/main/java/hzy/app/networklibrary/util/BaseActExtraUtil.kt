/*
 * Extension helpers on BaseActivity and Context for toasts, clearable edit-text icons, closing a
 * refresh layout, Umeng sharing and QQ or WeChat login, caching the signed-in user's profile, and
 * like, follow and collect requests. The toggle requests change the tapped view before the network
 * call, post an AdapterRefreshEvent on the default EventBus so other lists can mirror the change,
 * and then either let the server's ResultBean set the final state or undo the flip on error. Those
 * calls go through BaseRequestUtil.httpApi, deliver on the Android main thread and are added to
 * mContext.subscription; the register-id update does neither. The top-level functions at the end
 * forward to the extensions under their own JVM names.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.db.LoginInfoLitePal
import hzy.app.networklibrary.db.PersonInfoLitePal
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.EventBus

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

/**
 * 普通Toast
 */

fun BaseActivity.showToast(msg: String?, toastLayoutId: Int = R.layout.toast_widget, duration: Int = Toast.LENGTH_SHORT) {
    // Returns before inflating when msg is null or empty, and skips an activity that is finishing.
    // Any exception, such as the layout lacking a TextViewApp with id toast_widget_message, is
    // caught and printed, so the caller never sees it.
    try {
        if (TextUtils.isEmpty(msg)) {
            return
        }
        if (!isFinishing) {
            val toast = toast()
            val view = LayoutInflater.from(this).inflate(toastLayoutId, null)
            toast.view = view
            toast.duration = duration
            // The vertical offset is an eighth of the screen height, e.g. 240 px above the bottom
            // on a 1920 px tall display.
            toast.setGravity(Gravity.BOTTOM, 0, resources.displayMetrics.heightPixels / 8)
            val textView = view.findViewById(R.id.toast_widget_message) as TextViewApp
            textView.text = msg
            toast.show()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 设置用户信息
 */
fun BaseActivity.setUserInfo(info: PersonInfoBean) {
    // The setters run synchronously, with null strings replaced by "". The database writes below
    // run later on a worker from ExecutorObj, so a read of LoginInfoLitePal right after this
    // returns can still see old values.
    setUrl(this, info.headIcon?:"")
    setLastUrl(this, info.headIcon?:"")
    setName(this, info.nickname?:"")
    setVipStatus(this, info.vipStatus)
    setBanlance(this, info.balance)
    // The phone counts as hidden for any isHidePhone value except 0.
    setYincangPhone(this, !info.isHidePhone.equals(0))
    setAppNo(this, info.account?:"")
    ExecutorObj.newExecutorService().execute {
        // 保存用户头像，昵称
        val loginInfoLitePal = LoginInfoLitePal()
        loginInfoLitePal.userId = info.userId.toString()
        loginInfoLitePal.phone = info.account
        loginInfoLitePal.nickname = info.nickname
        loginInfoLitePal.headIcon = info.headIcon
        // saveOrUpdate with "userId=?" updates the rows whose userId matches and inserts only when
        // none does, so repeated calls for the same user add no rows.
        loginInfoLitePal.saveOrUpdate("userId=?", loginInfoLitePal.userId)
        // 保存用户头像，昵称，会员状态
        val personInfoLitePal = PersonInfoLitePal()
        personInfoLitePal.userId = info.userId.toString()
        personInfoLitePal.headIcon = info.headIcon
        personInfoLitePal.nickname = info.nickname
        personInfoLitePal.vipStatus = info.vipStatus
        personInfoLitePal.saveOrUpdate("userId=?", personInfoLitePal.userId)
    }
}

/**
 * Toast 中间带图标
 */

fun BaseActivity.showToastCenterImg(message: String?, toastLayoutId: Int = R.layout.toast_widget_img, duration: Int = Toast.LENGTH_SHORT) {
    // Same guards and exception handling as showToast, but the message goes into
    // toast_widget_message_tip and the toast is centered with no offset.
    try {
        if (TextUtils.isEmpty(message)) {
            return
        }
        if (!isFinishing) {
            val toast = toast()
            val view = LayoutInflater.from(this).inflate(toastLayoutId, null)
            val textView = view.findViewById(R.id.toast_widget_message_tip) as TextViewApp
            textView.text = message
            toast.view = view
            toast.duration = duration
            toast.setGravity(Gravity.CENTER or Gravity.CENTER, 0, 0)
            toast.show()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Text-only centered variant: same flow as showToastCenterImg, writing into
 * toast_widget_message_center of toast_widget_center.
 */
fun BaseActivity.showToastCenterText(message: String?, toastLayoutId: Int = R.layout.toast_widget_center, duration: Int = Toast.LENGTH_SHORT) {
    try {
        if (TextUtils.isEmpty(message)) {
            return
        }
        if (!isFinishing) {
            val toast = toast()
            val view = LayoutInflater.from(this).inflate(toastLayoutId, null)
            val textViewTip = view.findViewById(R.id.toast_widget_message_center) as TextViewApp
            textViewTip.text = message
            toast.view = view
            toast.duration = duration
            toast.setGravity(Gravity.CENTER or Gravity.CENTER, 0, 0)
            toast.show()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 设置右边的图标的状态
 */
fun BaseActivity.setDrawable(mContext: Context, editText: EditText, rightResource: Int) {
    // An empty field has its compound drawables removed. Any text shows rightResource at the end
    // with a padding of dp2px(6f), so the icon appears only while there is something to clear.
    if (editText.length() < 1) {
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    } else {
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.resources.getDrawable(rightResource), null)
        editText.compoundDrawablePadding = StringUtil.dp2px(6f)
    }
}

/**
 * 设置右边清空输入框动作
 */
fun BaseActivity.setRect(editText: EditText, event: MotionEvent) {
    var x = event.x.toInt()
    var y = event.y.toInt()
    val rect = Rect()
    editText.getLocalVisibleRect(rect)
    // The touch zone becomes the rightmost strip of the visible rect. If the rect spans 0 to 1000
    // and dp2px(48f) returns 144, left becomes 856, and only touches with x from 856 up to (not
    // including) 1000 and y inside the rect clear the text.
    rect.left = rect.right - rect.left - StringUtil.dp2px(48f)
    if (rect.contains(x, y)) {
        editText.setText("")
    }
}

/**
 * 关闭refreshLayout
 */
fun BaseActivity.finishSrl(srl: SmartRefreshLayout) {
    // Both finish calls are made so that whichever animation is running, pull-down refresh or
    // load-more, is stopped.
    srl.finishRefresh()
    srl.finishLoadmore()
}

/**
 * 分享内容
 */
fun BaseActivity.shareContent(share_media: SHARE_MEDIA, url: String, title: String?, content: String, imageUrl: String) {
    //网页
    val web = UMWeb(url)
    //创建listener
    val listener = MyUmShareListener(mContext, web)
    // When imageUrl is empty, the link card's thumbnail falls back to the launcher icon passed
    // through AppUtil.changeColor. The share outcome goes to MyUmShareListener, which also
    // receives the web object.
    web.title = title//标题
    if (TextUtils.isEmpty(imageUrl)) {
        web.thumb = UMImage(this, AppUtil.changeColor(BitmapFactory.decodeResource(resources, R.drawable.ic_launcher)))  //缩略图
    } else {
        web.thumb = UMImage(this, imageUrl)  //缩略图
    }
    web.description = content//描述
    ShareAction(this)
            .setPlatform(share_media)
            .withMedia(web)
            .setCallback(listener)
            .share()
}

/**
 * 分享图片
 */
fun BaseActivity.shareImage(share_media: SHARE_MEDIA, imageUrl: String) {
    //创建listener
    val listener = MyUmShareListener(mContext, null)
    // The shared image comes from imageUrl, while its thumbnail is always the processed launcher
    // icon. The listener gets null instead of a web object.
    val image = UMImage(this, imageUrl)  //分享的图片
    image.setThumb(UMImage(this, AppUtil.changeColor(BitmapFactory.decodeResource(resources, R.drawable.ic_launcher))))
    ShareAction(this).setPlatform(share_media)
            .withMedia(image)
            .setCallback(listener).share()
}

/**
 * QQ登录
 */
fun BaseActivity.qqLogin() {
    // A loading dialog is shown before the platform-info request and nothing here hides it again.
    // The response goes to UMListener.
    showDialogLoading(true)
    UMShareAPI.get(mContext).getPlatformInfo(mContext as Activity, SHARE_MEDIA.QQ, UMListener(mContext))
}

/**
 * 微信登录
 */
fun BaseActivity.weixinLogin() {
    // Same flow as qqLogin, with SHARE_MEDIA.WEIXIN.
    showDialogLoading(true)
    UMShareAPI.get(mContext).getPlatformInfo(mContext as Activity, SHARE_MEDIA.WEIXIN, UMListener(mContext))
}

/**
 * 收藏
 */
fun BaseActivity.requestCollect(objectType: Int, objectId: Int, textView: View?, eventType: String) {
    // The view is flipped and disabled before the request, so the change shows at once and no
    // second tap can fire meanwhile. The event uses operateType 5 and carries 1 when selected, 0
    // otherwise.
    if (textView != null) {
        textView.isEnabled = false
        textView.isSelected = !textView.isSelected
        pushAdapterRefreshEvent(eventType, 5, objectId, "", if (textView.isSelected) 1 else 0)
    }
    mContext.subscription.add(BaseRequestUtil
            .httpApi
            .collectContent(objectId, objectType)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<ResultBean>(mContext) {
                override fun next(t: BaseResponse<ResultBean>) {
                    if (textView != null) {
                        textView.isEnabled = true
                        // On success the server's result sets the final state: any nonzero result
                        // means collected. If t.data is null, the view is re-enabled but keeps the
                        // optimistic state. With a null view, only a non-empty t.msg is toasted.
                        t.data?.let {
                            textView.isSelected = it.result != 0
                            pushAdapterRefreshEvent(eventType, 5, objectId, "", if (textView.isSelected) 1 else 0)
                        }
                    } else {
                        if (!TextUtils.isEmpty(t.msg)) {
                            mContext.showToast(t.msg)
                        }
                    }
                }

                // On failure the optimistic flip is undone and the reverted state is posted again.
                // No toast is shown on this path.
                override fun error(errorInfo: String) {
                    textView?.apply {
                        isEnabled = true
                        isSelected = !isSelected
                        pushAdapterRefreshEvent(eventType, 5, objectId, "", if (textView.isSelected) 1 else 0)
                    }
                }
            }))
}

/*通知适配器数据刷新*/
/**
 * operate_type 1:点赞   2:关注  5：收藏
 */
fun BaseActivity.pushAdapterRefreshEvent(eventType: String, operateType: Int, objectId: Int, no: String, result: Int) {
    // Builds and posts the event on the default EventBus. no carries display text (the follow
    // label or the like count) or "", and result is 1 for selected, 0 otherwise.
    var event = AdapterRefreshEvent()
    event.eventType = (eventType)
    event.operateType = (operateType)
    event.operateId = (objectId)
    event.resultBean.no = (no)
    event.resultBean.result = (result)
    EventBus.getDefault().post(event)
}

/*关注用户*/
fun BaseActivity.requestCare(objectId: Int, textView: TextView, eventType: String, fromType: Int) {
    // Optimistic toggle: the selected label is "已关注" when fromType is 0 and "发消息" for any other
    // value; the unselected label is "关注TA". The label text travels in the event's no field.
    textView.isEnabled = false
    textView.isSelected = !textView.isSelected
    if (textView.isSelected) {
        textView.text = if (fromType == 0) "已关注" else "发消息"
    } else {
        textView.text = "关注TA"
    }
    pushAdapterRefreshEvent(eventType, 2, objectId, textView.text.toString(), if (textView.isSelected) 1 else 0)
    mContext.subscription.add(BaseRequestUtil
            .httpApi
            .careUser(objectId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<ResultBean>(mContext) {
                override fun next(t: BaseResponse<ResultBean>) {
                    textView.isEnabled = true
                    t.data?.let {
                        // The server result, not the optimistic guess, sets the final label:
                        // nonzero means following. A null t.data leaves the optimistic label and
                        // state in place.
                        if (it.result != 0) {
                            textView.isSelected = true
                            textView.text = if (fromType == 0) "已关注" else "发消息"
                        } else {
                            textView.isSelected = false
                            textView.text = "关注TA"
                        }
                        pushAdapterRefreshEvent(eventType, 2, objectId, textView.text.toString(), if (textView.isSelected) 1 else 0)
                    }
                }

                // The error message is toasted, the selection flipped back, and the label rebuilt
                // from it with the same fromType rule before the event is posted again.
                override fun error(errorInfo: String) {
                    mContext.showToast(errorInfo)
                    textView.isEnabled = true
                    textView.isSelected = !textView.isSelected
                    if (textView.isSelected) {
                        textView.text = if (fromType == 0) "已关注" else "发消息"
                    } else {
                        textView.text = "关注TA"
                    }
                    pushAdapterRefreshEvent(eventType, 2, objectId, textView.text.toString(), if (textView.isSelected) 1 else 0)
                }
            }))
}

/*关注用户*/
fun BaseActivity.requestCare(objectId: Int, view: View?, eventType: String) {
    // View-only variant of requestCare: no label changes and the event's no is empty. With a null
    // view the request still runs, and only t.msg is shown on success.
    if (view != null) {
        view.isEnabled = false
        view.isSelected = !view.isSelected
        pushAdapterRefreshEvent(eventType, 2, objectId, "", if (view.isSelected) 1 else 0)
    }
    mContext.subscription.add(BaseRequestUtil
            .httpApi
            .careUser(objectId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<ResultBean>(mContext) {
                override fun next(t: BaseResponse<ResultBean>) {
                    if (view != null) {
                        view.isEnabled = true
                        t.data?.let {
                            view.isSelected = it.result != 0
                            pushAdapterRefreshEvent(eventType, 2, objectId, "", if (view.isSelected) 1 else 0)
                        }
                    } else {
                        if (!TextUtils.isEmpty(t.msg)) {
                            mContext.showToast(t.msg)
                        }
                    }
                }

                // Unlike requestCollect, a failure toasts errorInfo before reverting the view.
                override fun error(errorInfo: String) {
                    mContext.showToast(errorInfo)
                    view?.apply {
                        isEnabled = true
                        isSelected = !view.isSelected
                        pushAdapterRefreshEvent(eventType, 2, objectId, "", if (view.isSelected) 1 else 0)
                    }
                }
            }))
}

/*点赞内容*/
fun BaseActivity.requestLike(objectType: Int, objectId: Int, textView: TextView, eventType: String, textViewTip: TextView?, textViewTipLayout: View?) {
    // The old text is kept in textViewCount so the error path can restore it exactly. For example,
    // "12" becomes "13" when selecting and "11" when unselecting. Non-numeric text throws inside
    // the try, so the count stays unchanged and no event is posted, although the selection has
    // already flipped.
    textView.isEnabled = false
    textView.isSelected = !textView.isSelected
    val textViewCount = textView.text.toString()
    try {
        if (textView.isSelected) {
            val num = textViewCount.toInt()
            textView.text = "${num + 1}"
        } else {
            val num = textViewCount.toInt()
            textView.text = "${num - 1}"
        }
        pushAdapterRefreshEvent(eventType, 1, objectId, textView.text.toString(), if (textView.isSelected) 1 else 0)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    mContext.subscription.add(BaseRequestUtil
            .httpApi
            .likeContent(objectId, objectType)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<ResultBean>(mContext) {
                override fun next(t: BaseResponse<ResultBean>) {
                    textView.isEnabled = true
                    // On success the displayed count is the server's no, replacing whatever the
                    // local arithmetic produced; a nonzero result means liked.
                    t.data?.let {
                        if (it.result != 0) {
                            textView.isSelected = true
                            textView.text = it.no
                        } else {
                            textView.isSelected = false
                            textView.text = it.no
                        }
                        pushAdapterRefreshEvent(eventType, 1, objectId, textView.text.toString(), if (textView.isSelected) 1 else 0)
                    }
                }

                // Restores the saved count text, flips the selection back and posts the reverted
                // state.
                override fun error(errorInfo: String) {
                    mContext.showToast(errorInfo)
                    textView.isEnabled = true
                    textView.isSelected = !textView.isSelected
                    textView.text = textViewCount
                    pushAdapterRefreshEvent(eventType, 1, objectId, textView.text.toString(), if (textView.isSelected) 1 else 0)
                }
            }))
}


/*更新registerId*/
fun Context.requestUpdateRegisterId(registerId: String?) {
    // Unlike the toggle requests, this call has no observeOn and is not added to
    // mContext.subscription. It only calls LogUtil.show on success; errors and completion are
    // ignored.
    BaseRequestUtil
            .httpApi
            .updateUserRegisterId(getUserId(this), registerId?:"")
            .subscribe(object : Subscriber<BaseResponse<String>>() {
                override fun onNext(t: BaseResponse<String>?) {
                    LogUtil.show("requestUpdateRegisterId：registerId:${registerId}", "请求")
                }

                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                }

            })
}

/* The helpers above, called with the activity (or context) as the first argument. */
@JvmName("showToastOn")
fun showToast(activity: BaseActivity, msg: String?) = activity.showToast(msg)

/**
 * Only the message is forwarded, so the default layout and Toast.LENGTH_SHORT apply.
 */
@JvmName("showToastCenterTextOn")
fun showToastCenterText(activity: BaseActivity, message: String?) = activity.showToastCenterText(message)

@JvmName("setUserInfoOn")
fun setUserInfo(activity: BaseActivity, info: PersonInfoBean) = activity.setUserInfo(info)

/**
 * Same signature clash as setUserInfo, resolved by the name finishSrlOn.
 */
@JvmName("finishSrlOn")
fun finishSrl(activity: BaseActivity, srl: SmartRefreshLayout) = activity.finishSrl(srl)

/**
 * Forwards to the view-only requestCare overload; the JVM name again avoids a clash with the
 * extension's identical static signature.
 */
@JvmName("requestCareOn")
fun requestCare(activity: BaseActivity, objectId: Int, view: View?, eventType: String) = activity.requestCare(objectId, view, eventType)

/**
 * Same pattern: the wrapper and the extension would both compile to weixinLogin(BaseActivity).
 */
@JvmName("weixinLoginOn")
fun weixinLogin(activity: BaseActivity) = activity.weixinLogin()

/**
 * Takes a plain Context, since the extension is declared on Context rather than BaseActivity.
 */
@JvmName("requestUpdateRegisterIdOn")
fun requestUpdateRegisterId(context: Context, registerId: String?) = context.requestUpdateRegisterId(registerId)
