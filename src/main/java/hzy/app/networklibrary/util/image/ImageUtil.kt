@file:JvmName("ImageLoadUtil")

package hzy.app.networklibrary.util.image

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import android.graphics.Bitmap
import hzy.app.networklibrary.R
import hzy.app.networklibrary.view.CircleImageView
import java.io.File

/*
 * Pictures into image views with Glide. A picture is an address, a file path or a drawable resource
 * id; a view whose activity is gone is left alone.
 */

/** Helpers for media addresses. */
object ImageUtil {
    /** The address a player should open for the media: a local copy if there is one, else the address itself. */
    fun getProxyUrlObject(context: Context, url: String?): String {
        if (url.isNullOrEmpty()) return ""
        val local = File(url)
        return if (local.exists()) local.absolutePath else url
    }
}

private fun ImageView.canLoad(): Boolean {
    val activity = context as? Activity ?: return true
    return !activity.isFinishing && !activity.isDestroyed
}

/** The picture at its size, with placeholder (0: none) while it loads or if it fails. */
fun ImageView.setImageURL(url: Any?, placeholder: Int = R.drawable.default_placeholder) {
    if (!canLoad()) return
    val options = RequestOptions()
    if (placeholder != 0) options.placeholder(placeholder).error(placeholder)
    Glide.with(this).load(url).apply(options).into(this)
}

/**
 * The picture with corners rounded by radius px (0: square), cropped to fill the view when
 * isCenterCrop (else shown whole), loaded at width x height when both are set.
 */
fun ImageView.setImageURLRound(url: Any?, radius: Int = 0, isCenterCrop: Boolean = false, width: Int = 0, height: Int = 0,
                               placeholder: Int = R.drawable.default_placeholder) {
    if (!canLoad()) return
    val transforms = ArrayList<Transformation<Bitmap>>()
    transforms.add(if (isCenterCrop) CenterCrop() else FitCenter())
    if (radius > 0) transforms.add(RoundedCorners(radius))
    val options = RequestOptions().transforms(*transforms.toTypedArray())
    if (width > 0 && height > 0) options.override(width, height)
    if (placeholder != 0) options.placeholder(placeholder).error(placeholder)
    Glide.with(this).load(url).apply(options).into(this)
}

@JvmName("setImageURLRoundOn")
fun setImageURLRound(imageView: ImageView, url: Any?, radius: Int = 0) {
    imageView.setImageURLRound(url, radius)
}

/** An avatar: the picture cropped to a circle. */
fun CircleImageView.setCircleImageUrl(url: Any?) {
    if (!canLoad()) return
    Glide.with(this).load(url).apply(RequestOptions().transform(CircleCrop())
        .placeholder(R.drawable.default_placeholder).error(R.drawable.default_placeholder)).into(this)
}

/** A picture that may be a GIF: animated, or as a still first frame when isStill. */
fun ImageView.setImageURLGif(url: Any?, isStill: Boolean, placeholder: Int = R.drawable.default_placeholder) {
    if (!canLoad()) return
    val options = RequestOptions()
    if (placeholder != 0) options.placeholder(placeholder).error(placeholder)
    if (isStill) Glide.with(this).asBitmap().load(url).apply(options).into(this)
    else Glide.with(this).load(url).apply(options).into(this)
}

/** Loads the picture to tell callBack (on the main thread) whether it is a GIF and its size. */
fun getIsGifWH(context: Context, url: Any?, callBack: GifCallBack) {
    if (context is Activity && (context.isFinishing || context.isDestroyed)) return
    Glide.with(context).load(url).listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            callBack.gifCallback(false, 0, 0)
            return true
        }

        override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource?,
                                     isFirstResource: Boolean): Boolean {
            callBack.gifCallback(resource is GifDrawable, resource.intrinsicWidth, resource.intrinsicHeight)
            return true
        }
    }).into(object : SimpleTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {}
    })
}
