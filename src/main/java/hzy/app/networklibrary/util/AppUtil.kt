package hzy.app.networklibrary.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import java.net.URLDecoder

object AppUtil {

    /** Form-decodes a text (a logged request body, say); a text that isn't form-encoded comes back as it was. */
    fun decode(str: String): String {
        return try {
            URLDecoder.decode(str, "UTF-8")
        } catch (e: Exception) {
            str
        }
    }

    /** The bitmap drawn over white, so its transparent parts don't turn black where it is shared. */
    fun changeColor(bitmap: Bitmap): Bitmap {
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        return result
    }
}
