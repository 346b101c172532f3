package hzy.app.networklibrary.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.base.BasePermission
import java.io.ByteArrayOutputStream

object StringUtil {

    /** dp to pixels on this device's screen. */
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /**
     * The text of a chat message or post as it is sent and stored: characters outside the Basic
     * Multilingual Plane (emoji), which the message store can't keep, and '%' itself become %XX of
     * their UTF-8 bytes; everything else stays as typed. decode turns it back.
     */
    fun encode(text: String?): String {
        if (text == null) return ""
        val out = StringBuilder()
        var i = 0
        while (i < text.length) {
            val codePoint = text.codePointAt(i)
            val chars = Character.charCount(codePoint)
            if (codePoint == '%'.toInt() || chars > 1) {
                for (b in String(Character.toChars(codePoint)).toByteArray(Charsets.UTF_8)) {
                    out.append('%').append(String.format("%02X", b.toInt() and 0xFF))
                }
            } else {
                out.append(text[i])
            }
            i += chars
        }
        return out.toString()
    }

    /**
     * The text encode made, as typed. Runs of %XX that are not whole UTF-8 characters stay as they
     * are, so a text that was never encoded (a "50%" in a post) comes back unchanged.
     */
    fun decode(text: String?): String {
        if (text == null) return ""
        val out = StringBuilder()
        var i = 0
        while (i < text.length) {
            if (text[i] == '%' && isEscape(text, i)) {
                var end = i
                val bytes = ByteArrayOutputStream()
                while (end < text.length && text[end] == '%' && isEscape(text, end)) {
                    bytes.write(text.substring(end + 1, end + 3).toInt(16))
                    end += 3
                }
                val raw = bytes.toByteArray()
                val decoded = String(raw, Charsets.UTF_8)
                if (decoded.toByteArray(Charsets.UTF_8).contentEquals(raw)) {
                    out.append(decoded)
                } else {
                    out.append(text, i, end)
                }
                i = end
            } else {
                out.append(text[i])
                i++
            }
        }
        return out.toString()
    }

    private fun isEscape(text: String, i: Int): Boolean =
        i + 2 < text.length && Character.digit(text[i + 1], 16) >= 0 && Character.digit(text[i + 2], 16) >= 0

    private const val KEYBOARD_HEIGHT = "keyboardHeight"

    /** The soft keyboard's height last seen on this device, or 260dp before it was ever shown. */
    fun getKeyBoardHeight(): Int = App.instance().getSharedPreferences("app_info", Context.MODE_PRIVATE)
        .getInt(KEYBOARD_HEIGHT, dp2px(260f))

    fun setKeyboardHeight(height: Int) {
        if (height <= 0) return
        App.instance().getSharedPreferences("app_info", Context.MODE_PRIVATE).edit().putInt(KEYBOARD_HEIGHT, height).apply()
    }

    /** The width of a voice message's bubble: 70dp, growing with its length up to 200dp at 60 s. */
    fun getRecorderViewWidth(seconds: Int): Int {
        val min = dp2px(70f)
        val max = dp2px(200f)
        return min + (max - min) * Math.min(Math.max(seconds, 0), 60) / 60
    }

    /** The colour with its alpha set to fraction (0 transparent, 1 opaque). */
    fun changeColorAlpha(color: Int, fraction: Float): Int {
        val alpha = (Math.min(Math.max(fraction, 0f), 1f) * 255).toInt()
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }

    /** Asks for the permissions; the answer comes to permission (see PermissionUtil). */
    fun requestPermissions(activity: Activity, permission: BasePermission, vararg permissions: String) {
        PermissionUtil.request(activity, permission, *permissions)
    }
}
