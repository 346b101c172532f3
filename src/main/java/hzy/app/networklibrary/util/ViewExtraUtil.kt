@file:JvmName("ViewExtraUtil")

package hzy.app.networklibrary.util

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import java.io.File

/*
 * Small helpers on views: sizes and margins, the picture preview, the tab animation.
 */

/** Sets the view's width and height (px, or a LayoutParams constant), keeping its other layout settings. */
fun View.viewSetLayoutParamsWh(width: Int, height: Int) {
    val params = layoutParams ?: ViewGroup.LayoutParams(width, height)
    params.width = width
    params.height = height
    layoutParams = params
}

@JvmName("viewSetLayoutParamsWhOn")
fun viewSetLayoutParamsWh(view: View, width: Int, height: Int) = view.viewSetLayoutParamsWh(width, height)

private fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int, create: () -> ViewGroup.MarginLayoutParams) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: create()
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}

/** Sets the view's margins (px) inside a LinearLayout. */
fun View.viewSetLayoutParamsMarginLinear(left: Int, top: Int, right: Int, bottom: Int) =
    setMargins(left, top, right, bottom) { LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) }

@JvmName("viewSetLayoutParamsMarginLinearOn")
fun viewSetLayoutParamsMarginLinear(view: View, left: Int, top: Int, right: Int, bottom: Int) =
    view.viewSetLayoutParamsMarginLinear(left, top, right, bottom)

/** Sets the view's margins (px) inside a RelativeLayout. */
fun View.viewSetLayoutParamsMarginRelative(left: Int, top: Int, right: Int, bottom: Int) =
    setMargins(left, top, right, bottom) { RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) }

@JvmName("viewSetLayoutParamsMarginRelativeOn")
fun viewSetLayoutParamsMarginRelative(view: View, left: Int, top: Int, right: Int, bottom: Int) =
    view.viewSetLayoutParamsMarginRelative(left, top, right, bottom)

/** Sets the margins (px) of a list row. */
fun View.viewSetLayoutParamsMarginRecycler(left: Int, top: Int, right: Int, bottom: Int) =
    setMargins(left, top, right, bottom) { RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }

/** The query that has the object store hand out a video's first frame as a picture (appended to the video's address). */
fun getOssVodThumb(): String = "?x-oss-process=video/snapshot,t_0,f_jpg,w_0,h_0,m_fast"

/** A picture to preview: its address and where its view is on the screen. */
class PreviewImageInfo(val url: String, val bounds: Rect)

fun getImageInfo(context: Context, url: String, view: View): PreviewImageInfo {
    val bounds = Rect()
    view.getGlobalVisibleRect(bounds)
    return PreviewImageInfo(url, bounds)
}

/** Opens the picture at position (a PreviewImageInfo or an address) in the device's picture viewer. */
fun startPreviewImageActivity(context: Context, list: List<Any>, position: Int) {
    val item = list.getOrNull(position) ?: return
    val url = if (item is PreviewImageInfo) item.url else item.toString()
    if (url.isEmpty()) return
    val uri = if (url.startsWith("http", true) || url.contains("://")) Uri.parse(url) else Uri.fromFile(File(url))
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(context, "没有可以查看图片的应用", Toast.LENGTH_SHORT).show()
    }
}

/** Opens the one picture of view (an avatar, say) in the preview. */
fun clickSinglePhoto(context: Context, view: View, url: String?) {
    if (url.isNullOrEmpty()) return
    startPreviewImageActivity(context, listOf(getImageInfo(context, url, view)), 0)
}

/** The bounce a tab's view makes when it is selected. */
fun initAnimator(view: View?) {
    view ?: return
    val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f, 1f)
    val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f, 1f)
    AnimatorSet().apply {
        duration = 300
        playTogether(scaleX, scaleY)
        start()
    }
}
