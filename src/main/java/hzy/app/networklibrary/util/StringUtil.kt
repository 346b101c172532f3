package hzy.app.networklibrary.util

import android.content.res.Resources

object StringUtil {

    /** dp to pixels on this device's screen. */
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
