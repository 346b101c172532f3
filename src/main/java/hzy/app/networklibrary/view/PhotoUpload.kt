package hzy.app.networklibrary.view

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil

/**
 * The upload step shared by LayoutPhotoSelect and LayoutPhotoUpload: the paths that are local
 * files are uploaded one after another (paths already on the server, "http...", and empty ones
 * are kept as they are); then onDone gets the uploaded names in the same order. If one fails, the
 * loading dialog closes with a toast and onDone isn't called.
 */
internal fun uploadPhotoPaths(context: BaseActivity, paths: List<String>, onDone: (List<String>) -> Unit) {
    val result = ArrayList<String>()
    fun next() {
        if (result.size == paths.size) {
            context.showDialogLoading(false)
            onDone(result)
            return
        }
        val path = paths[result.size]
        if (path.isEmpty() || path.startsWith("http", true)) {
            result.add(path)
            next()
            return
        }
        uploadFile(context, path) { name ->
            if (name == null) {
                context.showDialogLoading(false)
                context.showToast("上传图片失败")
            } else {
                result.add(name)
                next()
            }
        }
    }
    context.showDialogLoading(true)
    next()
}

/** Uploads one local file and answers its name on the server, or null when it failed. */
private fun uploadFile(context: BaseActivity, path: String, onDone: (String?) -> Unit) {
    OSSUploadUtil.uploadOss(context, path, Constant.DIR_IMG, object : OSSUploadProgressCallback {
        override fun onUploading(current: Int, currentSize: String, totalSize: String) {}

        override fun onSuccess(fileName: String, filePath: String) {
            onDone(fileName)
        }

        override fun onFail() {
            onDone(null)
        }
    })
}

/** Tells the screen (eventType) that the upload it asked for with requestCode is done. */
internal fun postPhotoSelectEvent(eventType: String, requestCode: Int, photo: String, isVod: Boolean) {
    val event = PhotoSelectEvent()
    event.eventType = eventType
    event.requestCode = requestCode
    event.photo = photo
    event.isVod = isVod
    EventBusUtil.post(event)
}
