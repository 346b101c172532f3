package hzy.app.networklibrary.util

import android.os.Handler
import android.os.Looper

/**
 * Runs a task on the main thread every period ms after a first delay, until cancelled.
 */
class TimerUtil(private val delay: Long, private val period: Long, private val task: () -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            task()
            handler.postDelayed(this, period)
        }
    }

    fun start() {
        cancel()
        handler.postDelayed(tick, delay)
    }

    fun cancel() {
        handler.removeCallbacks(tick)
    }
}
