package hzy.app.networklibrary.util

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The app's background threads, and callbacks run on the main thread after a delay.
 */
object ExecutorObj {
    private var executorService: ExecutorService? = null
    private val handler = Handler(Looper.getMainLooper())

    interface DelayCallBack {
        fun callBack()
    }

    @Synchronized
    fun newExecutorService(): ExecutorService {
        val service = executorService
        if (service != null && !service.isShutdown) return service
        return Executors.newCachedThreadPool().also { executorService = it }
    }

    /** Calls back on the main thread after delay ms, unless the activity is finishing by then. */
    fun delayInvoke(activity: Activity, delay: Long, callBack: DelayCallBack) {
        handler.postDelayed({
            if (!activity.isFinishing) callBack.callBack()
        }, delay)
    }

    /** Drops the delayed callbacks not yet run. */
    fun destroy() {
        handler.removeCallbacksAndMessages(null)
    }
}
