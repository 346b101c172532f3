/*
 * Subscriber that sorts BaseResponse results and request failures into the subclass callbacks next
 * and error, for an owning BaseActivity. onNext sends status 0 or 200 to next. A 401 is treated as
 * a lost login, and any other status reports the server msg or a fallback string. onError maps the
 * exception type to a localized message. Callbacks are skipped once the activity is finishing or
 * destroyed, and onCompleted does nothing.
 */
package hzy.app.networklibrary.base

import android.util.Log
import com.google.gson.JsonParseException
import hzy.app.networklibrary.R
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.NetworkUtil
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import retrofit2.HttpException
import rx.Subscriber

abstract class HttpObserver<T>(val mContext: BaseActivity) :
    Subscriber<BaseResponse<T>>() {

    override fun onCompleted() {
    }

    override fun onNext(r: BaseResponse<T>) {
        LogUtil.show("====onNext.status:${r.status}=======", "BaseResponse")
        when (r.status) {
            0, 200 -> {
                if (!mContext.isFinishing && !mContext.isDestroyed)
                    next(r)
            }
            401 -> {
                if (mContext.isFinishing || mContext.isDestroyed) return
                // When the activity is in the background, a 401 calls neither tokenInvalid nor
                // error, so the subscriber gets no callback at all.
                if (AppManager.isForeground(mContext, mContext.javaClass.name)) {
                    mContext.tokenInvalid()//非用户手动操作导致，被动退出登录的情况
                    val msg = r.msg
                    // A null or empty msg falls back to the token-invalid string, so error always
                    // receives text.
                    error(if (msg.isNullOrEmpty()) mContext.getString(R.string.token_invalid_text) else msg)

                }
            }

            else -> {
                if (mContext.isFinishing || mContext.isDestroyed) return
                val msg = r.msg
                error(if (msg.isNullOrEmpty()) mContext.getString(R.string.weizhi_cuowu_text) else msg)
            }
        }
    }

    override fun onError(e: Throwable) {
        try {
            if (!mContext.isFinishing && !mContext.isDestroyed) {
                when {
                    // Connectivity is checked first, so a timeout while offline reports the
                    // network message, not the timeout branch.
                    !NetworkUtil.isNetworkAvailable(mContext) -> {
                        error(mContext.getString(R.string.wangluo_buhao_text))
                    }
                    // Any HTTP status error other than 404 gets the generic server-error string.
                    e is HttpException -> when {
                        e.code() == 404 -> error(mContext.getString(R.string.shengji_weihu_text))
                        else -> error(mContext.getString(R.string.fuwuqi_yichang_text))
                    }

                    e is JsonParseException -> error(mContext.getString(R.string.json_geshi_cuowu_text))
                    // SocketException and SocketTimeoutException both extend IOException, so they
                    // must come before the IOException branch to be reached.
                    e is SocketException -> error(mContext.getString(R.string.shengji_weihu_text))
                    e is SocketTimeoutException -> error(mContext.getString(R.string.wangluo_buhao_text))
                    e is IOException -> error(mContext.getString(R.string.shengji_weihu_text))
                    else -> error(mContext.getString(R.string.weizhi_cuowu_text))
                }
            }
            // Logged even when the activity is gone and no callback ran.
            Log.wtf("HttpObserver", e)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    abstract fun next(t: BaseResponse<T>)
    abstract fun error(errorInfo: String)
}
