package hzy.app.networklibrary.util

import android.content.Context
import android.os.Looper
import com.bumptech.glide.Glide
import java.io.File
import java.text.DecimalFormat

/**
 * The size of the picture cache and its clearing (Settings → 清除缓存).
 */
class GlideCacheUtil private constructor() {

    companion object {
        private val instance = GlideCacheUtil()

        fun getInstance(): GlideCacheUtil = instance
    }

    /** The size of the pictures kept on disk, as "12.3MB". */
    fun getCacheSize(context: Context): String {
        val dir = Glide.getPhotoCacheDir(context) ?: return formatSize(0)
        return formatSize(folderSize(dir))
    }

    /** Drops the pictures in memory (now) and on disk (on a background thread). */
    fun clearImageAllCache(context: Context) {
        val app = context.applicationContext
        if (Looper.myLooper() == Looper.getMainLooper()) Glide.get(app).clearMemory()
        ExecutorObj.newExecutorService().execute { Glide.get(app).clearDiskCache() }
    }

    private fun folderSize(file: File): Long =
        if (file.isDirectory) (file.listFiles() ?: arrayOf()).sumByLong { folderSize(it) } else file.length()

    private inline fun Array<File>.sumByLong(size: (File) -> Long): Long {
        var sum = 0L
        for (f in this) sum += size(f)
        return sum
    }

    private fun formatSize(bytes: Long): String {
        val format = DecimalFormat("0.#")
        return when {
            bytes < 1024 -> "${bytes}B"
            bytes < 1024 * 1024 -> format.format(bytes / 1024.0) + "KB"
            bytes < 1024 * 1024 * 1024 -> format.format(bytes / 1024.0 / 1024.0) + "MB"
            else -> format.format(bytes / 1024.0 / 1024.0 / 1024.0) + "GB"
        }
    }
}
