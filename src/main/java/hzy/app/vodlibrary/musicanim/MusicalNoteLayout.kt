package hzy.app.vodlibrary.musicanim

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView

/**
 * The record of a playing video: the author's picture on a disc that turns while the video plays, with music
 * notes rising from it now and then. start() sets it going, cancel() stops it.
 */
class MusicalNoteLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val disc = CircleImageView(context)
    private val turning = ObjectAnimator.ofFloat(disc, "rotation", 0f, 360f).apply {
        duration = 4000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
    }
    private var noteCount = 0
    private val riseNote = object : Runnable {
        override fun run() {
            addNote()
            postDelayed(this, 1000)
        }
    }

    init {
        clipChildren = false
        addView(disc, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    fun setImageUrl(url: String?) {
        disc.setCircleImageUrl(url)
    }

    fun start() {
        cancel()
        turning.start()
        post(riseNote)
    }

    fun cancel() {
        turning.cancel()
        disc.rotation = 0f
        removeCallbacks(riseNote)
        for (i in childCount - 1 downTo 0) {
            if (getChildAt(i) !== disc) removeViewAt(i)
        }
    }

    /** A note that floats up and to the left from the disc and fades away. */
    private fun addNote() {
        val note = TextView(context).apply {
            text = if (noteCount++ % 2 == 0) "♪" else "♫"
            setTextColor(Color.WHITE)
        }
        addView(note, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        note.animate().translationX(-width * 0.8f).translationY(-height * 1.2f).alpha(0f).setDuration(2500)
            .withEndAction { removeView(note) }.start()
    }

    override fun onDetachedFromWindow() {
        cancel()
        super.onDetachedFromWindow()
    }
}
