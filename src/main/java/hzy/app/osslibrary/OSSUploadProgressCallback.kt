package hzy.app.osslibrary

/**
 * Hears one upload of OSSUploadUtil, on the main thread: its progress (percent and the sizes as the
 * user reads them), then either the stored object (its URL, and the local file that was sent) or a
 * failure.
 */
interface OSSUploadProgressCallback {
    fun onUploading(current: Int, currentSize: String, totalSize: String)

    fun onSuccess(fileName: String, filePath: String)

    fun onFail()
}
