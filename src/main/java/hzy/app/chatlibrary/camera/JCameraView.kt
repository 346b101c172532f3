package hzy.app.chatlibrary.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import hzy.app.chatlibrary.camera.listener.ClickListener
import hzy.app.chatlibrary.camera.listener.JCameraListener
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import java.io.File

/**
 * The camera view of the photo / short-video screen: the preview with a tip, the capture button
 * (tap: a photo; hold: a video until released or the duration runs out) and the cancel button on
 * its left. Features: 257 photos only, 258 videos only, 259 both. A camera is a device this build
 * doesn't drive: the preview is a plain dark area, a photo is a placeholder picture and a video is
 * a placeholder file in the save folder with a placeholder first frame; the listener hears them as
 * it would hear a camera's.
 */
class JCameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val tipText = TextView(context)
    private val captureButton = View(context)
    private val leftButton = TextView(context)
    private val recordTimer = Handler(Looper.getMainLooper())
    private val stopRecording = Runnable { finishRecording() }

    private var saveVideoPath = ""
    private var duration = 10000
    private var features = 259
    private var cameraListener: JCameraListener? = null
    private var leftClickListener: ClickListener? = null
    private var isRecording = false

    init {
        setBackgroundColor(Color.BLACK)
        tipText.setTextColor(Color.WHITE)
        tipText.textSize = 14f
        addView(tipText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply { bottomMargin = StringUtil.dp2px(140f) })
        captureButton.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.WHITE)
        }
        val size = StringUtil.dp2px(72f)
        addView(captureButton, LayoutParams(size, size, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply { bottomMargin = StringUtil.dp2px(48f) })
        leftButton.text = "取消"
        leftButton.setTextColor(Color.WHITE)
        leftButton.textSize = 16f
        leftButton.gravity = Gravity.CENTER
        addView(leftButton, LayoutParams(size, size, Gravity.BOTTOM or Gravity.START).apply {
            bottomMargin = StringUtil.dp2px(48f)
            leftMargin = StringUtil.dp2px(48f)
        })
        leftButton.setOnClickListener { leftClickListener?.onClick() }
        captureButton.setOnClickListener { if (features != 258) capture() }
        captureButton.setOnLongClickListener {
            if (features != 257) startRecording()
            features != 257
        }
        captureButton.setOnTouchListener { _, event ->
            if (isRecording && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
                finishRecording()
            }
            false
        }
    }

    /** The folder recorded videos are saved in. */
    fun setSaveVideoPath(path: String) {
        saveVideoPath = path
    }

    /** The encoder's bit rate: there is no encoder here, so nothing keeps it. */
    fun setMediaQuality(quality: Int) {
    }

    /** The longest recording, in ms. */
    fun setDuration(duration: Int) {
        this.duration = duration
    }

    fun setFeatures(features: Int) {
        this.features = features
    }

    fun setTip(tip: String) {
        tipText.text = tip
    }

    fun setJCameraLisenter(listener: JCameraListener) {
        cameraListener = listener
    }

    fun setLeftClickListener(listener: ClickListener) {
        leftClickListener = listener
    }

    /** The screen is back: the preview shows again. */
    fun onResume() {
        tipText.visibility = View.VISIBLE
    }

    /** The screen went away: a recording in progress is dropped. */
    fun onPause() {
        recordTimer.removeCallbacks(stopRecording)
        isRecording = false
    }

    private fun capture() {
        cameraListener?.captureSuccess(placeholderPicture())
    }

    private fun startRecording() {
        isRecording = true
        tipText.visibility = View.INVISIBLE
        recordTimer.postDelayed(stopRecording, duration.toLong())
    }

    private fun finishRecording() {
        if (!isRecording) return
        recordTimer.removeCallbacks(stopRecording)
        isRecording = false
        tipText.visibility = View.VISIBLE
        val file = File(saveVideoPath, "video_" + System.currentTimeMillis() + ".mp4")
        try {
            file.parentFile?.mkdirs()
            // an MP4 file-type box and nothing else: a video file with no frames
            file.writeBytes(byteArrayOf(0, 0, 0, 24) + "ftypisom".toByteArray() + byteArrayOf(0, 0, 2, 0) + "isommp41".toByteArray())
        } catch (e: Exception) {
            LogUtil.show("record failed: $e", "camera")
            return
        }
        cameraListener?.recordSuccess(file.absolutePath, placeholderPicture())
    }

    /** A dark grey picture the size of the preview. */
    private fun placeholderPicture(): Bitmap {
        val bitmap = Bitmap.createBitmap(if (width > 0) width else 720, if (height > 0) height else 1280, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.DKGRAY)
        return bitmap
    }
}
