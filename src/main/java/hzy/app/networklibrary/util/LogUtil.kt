package hzy.app.networklibrary.util

import android.util.Log

/**
 * Debug log: prints only while DEBUG is on. The tag is a String or any object, which is named by its
 * class.
 */
object LogUtil {
    const val DEBUG = false

    fun show(msg: String?, tag: Any = "LogUtil") {
        if (!DEBUG) return
        Log.i(if (tag is String) tag else tag.javaClass.simpleName, msg ?: "null")
    }
}
