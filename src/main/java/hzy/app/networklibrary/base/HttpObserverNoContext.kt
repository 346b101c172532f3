/*
 * Same result sorting as HttpObserver, but with no activity: strings come from App.instance() and
 * nothing checks for a finishing screen. There is no 401 case, so every status other than 0 or 200
 * goes to error along with that status. Request failures report code -1 through the private
 * one-argument overload.
 */
package hzy.app.networklibrary.base

import android.util.Log
import com.google.gson.JsonParseException
import hzy.app.networklibrary.R
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.NetworkUtil
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import retrofit2.HttpException
import rx.Subscriber

abstract class HttpObserverNoContext<T> :
    Subscriber<BaseResponse<T>>() {

    override fun onCompleted() {
    }

    override fun onNext(r: BaseResponse<T>) {
        LogUtil.show("====onNext.status:${r.status}=======","BaseResponse")
        when (r.status) {
            0, 200 -> {
                    next(r.status, r)
            }

            else -> {
                val status = r.status
                val msg = r.msg
                // For example, status 500 with a null msg calls error(500, fallback text), while
                // status 500 with msg "x" calls error(500, "x").
                error(status, if (msg.isNullOrEmpty()) App.instance().getString(R.string.weizhi_cuowu_text) else msg)
            }
        }
    }

    override fun onError(e: Throwable) {
        try{
            // Logged before the message mapping, so it is recorded even if mapping throws.
            Log.wtf("HttpObserver", e)
            val mContext = App.instance()
            // single-argument error() is the private helper below, which passes the message to error(code, info)
            when {
                !NetworkUtil.isNetworkAvailable(mContext) -> {
                    error(mContext.getString(R.string.wangluo_buhao_text))
                }
                e is HttpException -> when {
                    e.code() == 404 ->  error(mContext.getString(R.string.shengji_weihu_text))
                    else -> error(mContext.getString(R.string.fuwuqi_yichang_text))
                }
                e is JsonParseException -> error(mContext.getString(R.string.json_geshi_cuowu_text))
                e is SocketException -> error(mContext.getString(R.string.shengji_weihu_text))
                e is SocketTimeoutException -> error(mContext.getString(R.string.wangluo_buhao_text))
                e is IOException -> error(mContext.getString(R.string.shengji_weihu_text))
                else -> error(mContext.getString(R.string.weizhi_cuowu_text))
            }
        }catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    abstract fun next(code: Int,t: BaseResponse<T>)
    abstract fun error(code: Int,errorInfo: String)

    /**
     * The fixed -1 marks transport and parsing failures, keeping them apart from the statuses
     * onNext passes, unless the server itself sends -1.
     */
    private fun error(errorInfo: String) = error(-1, errorInfo)
}
