/*
 * Draws the view's picture clipped to a circle: onDraw turns the drawable into a bitmap, scales it
 * to cover the circle, centres it inside the padding and paints the circle with it as a shader.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * An image view that draws its picture as a circle (cropped to fill it), as avatars are shown.
 */
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        // With no drawable, the plain image view draws instead.
        val bitmap = toBitmap(drawable) ?: return super.onDraw(canvas)
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        // A view with no room inside its padding draws nothing.
        if (w <= 0 || h <= 0) return
        val radius = Math.min(w, h) / 2f
        // The larger ratio makes the bitmap cover the whole circle: a 100 px circle over a 200x100
        // bitmap gives max(0.5, 1) = 1, and the extra width is cut off.
        val scale = Math.max(radius * 2 / bitmap.width, radius * 2 / bitmap.height)
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        // Centres the scaled bitmap; here x moves by (100 - 200) / 2 = -50.
        matrix.postTranslate(paddingLeft + (w - bitmap.width * scale) / 2, paddingTop + (h - bitmap.height * scale) / 2)
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shader.setLocalMatrix(matrix)
        paint.shader = shader
        canvas.drawCircle(paddingLeft + w / 2f, paddingTop + h / 2f, radius, paint)
    }

    private fun toBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) return null
        if (drawable is BitmapDrawable) return drawable.bitmap
        // A drawable with no intrinsic size falls back to the view's size, at least 1 px, since
        // createBitmap rejects zero.
        val w = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else Math.max(width, 1)
        val h = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else Math.max(height, 1)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(canvas)
        return bitmap
    }
}
