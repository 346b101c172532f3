package hzy.app.chatlibrary.camera.listener

import android.graphics.Bitmap

/**
 * Hears what the camera view took: a photo, or a recorded video's file and its first frame.
 */
interface JCameraListener {
    fun captureSuccess(bitmap: Bitmap?)

    fun recordSuccess(url: String?, firstFrame: Bitmap?)
}
