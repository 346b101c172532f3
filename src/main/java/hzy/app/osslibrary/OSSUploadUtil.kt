package hzy.app.osslibrary

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import hzy.app.networklibrary.util.LogUtil
import java.io.File
import java.util.UUID

/**
 * Uploads a local file to the object store with the Aliyun OSS SDK, under a folder (Constant.DIR_IMG) and a
 * fresh name, and reports to the callback on the main thread. The store is a setting: the system properties
 * `oss.endpoint` (default http://127.0.0.1:9099, the backend stand-in on this machine) and `oss.bucket` (default banian).
 * The object's URL, endpoint/bucket/key, is what onSuccess hands back as fileName: the app saves it and
 * shows it as a picture.
 */
object OSSUploadUtil {
    private const val ACCESS_KEY_ID = "telvibex-app"
    private const val ACCESS_KEY_SECRET = "telvibex-app"

    private val mainHandler = Handler(Looper.getMainLooper())

    fun uploadOss(context: Context, filePath: String, dir: String, callback: OSSUploadProgressCallback) {
        val appContext = context.applicationContext
        val endpoint = System.getProperty("oss.endpoint", "http://127.0.0.1:9099").trimEnd('/')
        val bucket = System.getProperty("oss.bucket", "banian")
        val key = objectKey(dir, filePath)
        // the bucket goes in the path: the endpoint is a plain host, not the store's own domain
        val conf = ClientConfiguration().apply { isPathStyleAccessEnable = true }
        val client = OSSClient(appContext, endpoint, OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET), conf)
        val request = PutObjectRequest(bucket, key, filePath)
        request.setProgressCallback { _, currentSize, totalSize ->
            val percent = if (totalSize > 0) (currentSize * 100 / totalSize).toInt() else 0
            mainHandler.post {
                callback.onUploading(percent, Formatter.formatFileSize(appContext, currentSize),
                    Formatter.formatFileSize(appContext, totalSize))
            }
        }
        client.asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                mainHandler.post { callback.onSuccess("$endpoint/$bucket/$key", filePath) }
            }

            override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                LogUtil.show("upload $filePath failed: ${clientException?.message ?: serviceException?.rawMessage}", "OSSUploadUtil")
                mainHandler.post { callback.onFail() }
            }
        })
    }

    /** The object's name: the folder, then a fresh unique name with the file's extension (image/3f0c…9a.jpg). */
    internal fun objectKey(dir: String, filePath: String): String {
        val extension = File(filePath).extension
        val name = UUID.randomUUID().toString().replace("-", "")
        return dir + name + if (extension.isEmpty()) "" else ".$extension"
    }
}
