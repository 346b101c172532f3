package hzy.app.networklibrary.statusbar

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * The status bar settings of an activity's window, set step by step and applied by init(): the bar's
 * colour (or a transparent bar the content is drawn under), dark or light icons, whether the content
 * keeps clear of the bar, which bars are hidden, and the keyboard mode. An activity keeps its settings
 * from one with(activity) to the next, so a later call changes only what it names.
 */
class ImmersionBar private constructor(activity: Activity) {
    private val activityRef = WeakReference(activity)
    private val activity: Activity get() = activityRef.get()!!
    private var statusBarColor = Color.TRANSPARENT
    private var transparent = false
    private var darkFont = false
    private var darkAlpha = 0f
    private var fitsWindows: Boolean? = null
    private var barHide = BarHide.FLAG_SHOW_BAR
    private var keyboardMode: Int? = null

    companion object {
        private val bars = WeakHashMap<Activity, ImmersionBar>()

        fun with(activity: Activity): ImmersionBar = bars.getOrPut(activity) { ImmersionBar(activity) }
    }

    /** An opaque status bar of the colour resource. */
    fun statusBarColor(colorRes: Int): ImmersionBar {
        statusBarColor = ContextCompat.getColor(activity, colorRes)
        transparent = false
        return this
    }

    /** A transparent status bar with the content drawn under it. */
    fun transparentStatusBar(): ImmersionBar {
        statusBarColor = Color.TRANSPARENT
        transparent = true
        return this
    }

    /** Whether the content keeps clear of the system bars (padded below the status bar). */
    fun fitsSystemWindows(fits: Boolean): ImmersionBar {
        fitsWindows = fits
        return this
    }

    fun hideBar(barHide: BarHide): ImmersionBar {
        this.barHide = barHide
        return this
    }

    /**
     * Dark status bar icons when isDark; where the system can't draw dark icons the bar is darkened
     * by alpha instead, so light icons stay readable.
     */
    fun statusBarDarkFont(isDark: Boolean, alpha: Float): ImmersionBar {
        darkFont = isDark
        darkAlpha = alpha
        return this
    }

    /** When enable, the window takes the keyboard mode (a WindowManager.LayoutParams.SOFT_INPUT_ value). */
    fun keyboardEnable(enable: Boolean, keyboardMode: Int): ImmersionBar {
        this.keyboardMode = if (enable) keyboardMode else null
        return this
    }

    /** Applies the settings to the window. */
    fun init() {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (transparent) flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        var color = statusBarColor
        if (darkFont) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                color = blendBlack(color, darkAlpha)
            }
        }
        when (barHide) {
            BarHide.FLAG_HIDE_STATUS_BAR -> flags = flags or View.SYSTEM_UI_FLAG_FULLSCREEN
            BarHide.FLAG_HIDE_BAR -> flags = flags or View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            BarHide.FLAG_SHOW_BAR -> {}
        }
        window.statusBarColor = color
        window.decorView.systemUiVisibility = flags
        fitsWindows?.let { fits ->
            val content = activity.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
            content?.fitsSystemWindows = fits
            content?.requestApplyInsets()
        }
        keyboardMode?.let { window.setSoftInputMode(it) }
    }

    private fun blendBlack(color: Int, alpha: Float): Int {
        val keep = 1f - alpha
        return Color.argb(Math.max(Color.alpha(color), (alpha * 255).toInt()), (Color.red(color) * keep).toInt(),
                (Color.green(color) * keep).toInt(), (Color.blue(color) * keep).toInt())
    }
}
