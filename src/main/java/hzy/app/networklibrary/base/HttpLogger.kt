package hzy.app.networklibrary.base

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil

/**
 * The request log of HttpClient: each line, form-decoded, goes to LogUtil.
 */
object HttpLogger : BaseHttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        LogUtil.show(AppUtil.decode(message), "请求日志")
    }
}
