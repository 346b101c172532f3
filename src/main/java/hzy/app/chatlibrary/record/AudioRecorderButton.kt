/*
 * onTouchEvent drives the recording: a press calls startRecord, a release calls finishRecord with
 * the cancel flag, and maxTimeRunnable calls finishRecord when time runs out. The recorder field
 * marks a recording in progress. startRecord sets it only once recording has started, and
 * finishRecord clears it first, so whichever of the release or the timer comes second does
 * nothing.
 */
package hzy.app.chatlibrary.record

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.Toast
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import java.io.File

/**
 * The chat's "hold to talk" button: records from the microphone with MediaRecorder while held, at
 * most MAX_SECONDS. Releasing sends the clip (its seconds and file) to the finish listener; sliding
 * up off the button and releasing there cancels it, and a clip shorter than a second is dropped.
 * The first hold asks for the microphone permission.
 */
class AudioRecorderButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    /** Hears each recording that is kept. */
    interface AudioRecorderFinishListener {
        fun onFinishRecorder(audioSeconds: Float, audioFilePath: String?)
    }

    private var finishListener: AudioRecorderFinishListener? = null
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startTime = 0L
    /**
     * Recomputed on each move while recording and reset by startRecord, so a cancel zone entered
     * in one hold does not carry into the next.
     */
    private var isWantCancel = false
    private val maxTimeRunnable = Runnable { finishRecord(false) }

    init {
        text = TEXT_NORMAL
    }

    fun setAudioRecorderFinishListener(listener: AudioRecorderFinishListener?) {
        finishListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> startRecord()
            MotionEvent.ACTION_MOVE -> if (recorder != null) {
                // The cancel zone is more than StringUtil.dp2px(50f) above the top edge, or left
                // or right of the button: for a 300-wide button, x = 320 cancels, and moving back
                // inside clears it.
                isWantCancel = event.y < -StringUtil.dp2px(50f) || event.x < 0 || event.x > width
                text = if (isWantCancel) TEXT_CANCEL else TEXT_RECORDING
            }
            MotionEvent.ACTION_UP -> finishRecord(isWantCancel)
            MotionEvent.ACTION_CANCEL -> finishRecord(true)
        }
        // Consuming every event, ACTION_DOWN included, is what lets the later move and up events
        // reach this view.
        return true
    }

    private fun startRecord() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            (context as? Activity)?.let { StringUtil.requestPermissions(it, permissionAnswer, Manifest.permission.RECORD_AUDIO) }
            return
        }
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "voice")
        dir.mkdirs()
        val output = File(dir, "${System.currentTimeMillis()}.amr")
        val mediaRecorder = MediaRecorder()
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, then prepare
            // and start. On failure the recorder is released, the file removed and no state field
            // set.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            mediaRecorder.setOutputFile(output.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            LogUtil.show("=====record failed: $e", "record")
            mediaRecorder.release()
            output.delete()
            return
        }
        recorder = mediaRecorder
        file = output
        startTime = System.currentTimeMillis()
        isWantCancel = false
        text = TEXT_RECORDING
        postDelayed(maxTimeRunnable, MAX_SECONDS * 1000L)
    }

    private fun finishRecord(isCancel: Boolean) {
        val mediaRecorder = recorder ?: return
        removeCallbacks(maxTimeRunnable)
        recorder = null
        text = TEXT_NORMAL
        // Elapsed seconds as a float: 1500 ms gives 1.5 and is kept, while 800 ms gives 0.8 and is
        // dropped.
        val seconds = (System.currentTimeMillis() - startTime) / 1000f
        var isKept = !isCancel && seconds >= 1f
        try {
            // stop throws a RuntimeException when no audio data was received, so that clip is
            // dropped like a short one; release runs either way.
            mediaRecorder.stop()
        } catch (e: RuntimeException) {
            isKept = false//没有录到声音
        }
        mediaRecorder.release()
        val output = file ?: return
        if (!isKept) {
            output.delete()
            if (!isCancel) Toast.makeText(context, "录音时间过短", Toast.LENGTH_SHORT).show()
            return
        }
        // The cap trims a timer that fires a little late, so 60.03 s is reported as 60.
        finishListener?.onFinishRecorder(Math.min(seconds, MAX_SECONDS.toFloat()), output.absolutePath)
    }

    private val permissionAnswer = object : BasePermission {
        override fun grantPermission(name: String) {}
        override fun deniedAskPermission(name: String) = deniedNoAskPermission(name)
        override fun deniedNoAskPermission(name: String) {
            Toast.makeText(context, "请允许录音权限后再发送语音", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        const val MAX_SECONDS = 60
        private const val TEXT_NORMAL = "按住 说话"
        private const val TEXT_RECORDING = "松开 结束"
        private const val TEXT_CANCEL = "松开手指，取消发送"
    }
}
