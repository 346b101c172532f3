package hzy.app.networklibrary.util

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

/**
 * Saving pictures to the device's gallery.
 */
object ImageDownloadUtil {

    /**
     * Writes the bitmap as a JPEG into the pictures folder and has the gallery pick it up; the file's
     * path, or "" if it could not be written. Runs on the calling thread.
     */
    fun saveImageToGallery(context: Context, bitmap: Bitmap?): String {
        if (bitmap == null) return ""
        return try {
            val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.packageName)
            if (!dir.exists() && !dir.mkdirs()) return ""
            val file = File(dir, "${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            SingleMediaScanner(context, file, null)
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
