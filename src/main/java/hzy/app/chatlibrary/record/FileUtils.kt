package hzy.app.chatlibrary.record

import java.io.File

/**
 * File checks for the chat's voice and video attachments.
 */
object FileUtils {

    /** Whether path names an existing file (false for null or empty). */
    fun isFileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).isFile
}
