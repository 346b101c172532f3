package telvibex.hzy.app.login.auth

import android.app.Activity
import android.content.pm.ActivityInfo

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

/**
 * The look of the one-key login page (OneKeyLoginActivity). init picks it by type; type 1, the
 * only one the app uses, is the full-screen page held in portrait like the app's other screens.
 */
class BaseUIConfig private constructor(private val activity: Activity) {

    /** Sets the page up before the login token is asked for. */
    fun configAuthPage() {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /** The page is shown again: it keeps its set-up orientation. */
    fun onResume() {
        configAuthPage()
    }

    companion object {
        const val TYPE_FULL_PORT = 1

        /**
         * The page's look for type, or null for a type the app doesn't have. The SDK (authHelper)
         * draws its page with its own widgets, which the app leaves as they are.
         */
        fun init(type: Int, activity: Activity, authHelper: PhoneNumberAuthHelper?): BaseUIConfig? =
            if (type == TYPE_FULL_PORT) BaseUIConfig(activity) else null
    }
}
