/*
 * Builds a grid adapter for a list of photo URLs and sizes each cell by how many photos there are:
 * one photo gets a single wide cell, two or four get a two-column grid, and every other count gets
 * three columns. When there is one photo and its width is unknown, the image is measured
 * asynchronously. The computed width is written back to outInfo.imgWidth and the adapter is
 * refreshed. Tapping a cell opens the video player when outInfo.url is non-empty, and otherwise
 * opens an image preview at that position.
 */
package telvibex.hzy.app.common

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.startPreviewImageActivity
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.GifCallBack
import hzy.app.networklibrary.util.image.getIsGifWH
import hzy.app.networklibrary.util.image.setImageURLRound
import telvibex.hzy.app.R
import telvibex.hzy.app.video.VideoPlayFragmentActivity

class PhotoListRecyclerData {

    /**
     * Horizontal padding is applied to the RecyclerView itself, and the cells share the rest,
     * contentWidth = width - 2 * padding.
     */
    fun initMainPhotoRecyclerAdapter(
        mContext: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<String>,
        outInfo: DataInfoBean,
        width: Int = AppUtil.getDisplayW(),
        padding: Int = AppUtil.dp2px(10f),
        radius: Int = StringUtil.dp2px(6f),
        span: Int = 3
    ): BaseRecyclerAdapter<String> {

        // Nullable var so the measuring callback can capture it; if the callback fires before the
        // assignment below, it only updates the sizes, which the adapter then reads when it is
        // built.
        var adapter: BaseRecyclerAdapter<String>? = null
        // tempW and tempH are captured by initView, so changes made later by the callback take
        // effect on the next bind.
        var tempW = 0
        var tempH = 0
        var spanCount: Int
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        recyclerView.setPadding(padding, 0, padding, 0)
        // For example, width 1080 and padding 30 give contentWidth 1020.
        val contentWidth = width - padding * 2

        when (list.size) {
            1 -> {
                val videoURl = outInfo.url
                val isVideo: Boolean = videoURl?.isNotEmpty() ?: false
                // The single-cell height does not depend on the image: 1020 gives 816, plus 10%
                // gives 897.
                tempW = Math.min(outInfo.imgWidth, contentWidth)
                tempH = (contentWidth * 0.8f).toInt()
                tempH += (tempH / 10f).toInt()
                // A zero width means the size is unknown; tempW stays 0 until the callback fills
                // it in.
                if (outInfo.imgWidth == 0) {
                    // Measure the image and resize the single item once the real size is known
                    getIsGifWH(mContext, list[0], object : GifCallBack {
                        override fun gifCallback(isGif: Boolean, width: Int, height: Int) {
                            LogUtil.show(
                                "isGif:$isGif===width:$width====height:$height",
                                "gifCallback"
                            )
                            val temp = outInfo.imgWidth
                            // With no usable size, fall back to 60% of contentWidth plus 10%,
                            // clamped to [50%, 100%]: 1020 gives 612, then 673.
                            if (width == 0 || height == 0) {
                                tempW = (contentWidth * 0.6f).toInt()
                                tempW += (tempW / 10f).toInt()
                                tempW = Math.max(
                                    Math.min(
                                        tempW,
                                        contentWidth
                                    ), (contentWidth * 0.5f).toInt()
                                )
                            } else {
                                // Keep the image's aspect ratio at the fixed tempH, for example a
                                // 600x1200 image at height 897 gives 448, which is raised to the
                                // 510 minimum, then 561 after the extra 10%.
                                tempW = Math.max(
                                    Math.min(
                                        (width * tempH / height.toFloat()).toInt(),
                                        contentWidth
                                    ), (contentWidth * 0.5f).toInt()
                                )
                                tempW += (tempW / 10f).toInt()
                                tempW = Math.max(
                                    Math.min(
                                        tempW,
                                        contentWidth
                                    ), (contentWidth * 0.5f).toInt()
                                )
                            }
                            // Cached on outInfo, so a later call with the same bean skips
                            // measuring and uses this width directly.
                            outInfo.imgWidth = tempW
                            // Refresh only when the width actually changed, so a repeat
                            // measurement does not trigger a redundant rebind.
                            if (outInfo.imgWidth != temp) {
                                LogUtil.show(
                                    "outInfo.imgWidth:${outInfo.imgWidth}===temp:$temp==itemHeight:${tempH}=mAdapter:" + adapter + "=notifyDataSetChanged",
                                    "gifCallback"
                                )
                                adapter?.run {
                                    notifyDataSetChanged()
                                }
                            }

                        }
                    })
                }
                spanCount = 1
            }
            // Two or four photos use square cells of half the content width, 510 for 1020.
            2, 4 -> {
                tempW = contentWidth / 2
                tempH = tempW
                spanCount = 2
            }
            else -> {
                // Covers zero, three and five or more photos: square cells of a third, 340 for
                // 1020.
                tempW = contentWidth / 3
                tempH = tempW
                spanCount = 3
            }
        }


        adapter =
            object : BaseRecyclerAdapter<String>(R.layout.common_item_photo_list, list) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                // The size is reapplied on every bind, so a notifyDataSetChanged after measuring
                // resizes the single cell.
                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        val itemView = holder.itemView
                        val info = list[position]
                        val imageRootLayout = itemView.findViewById<FrameLayout>(R.id.image_root_layout)
                        viewSetLayoutParamsWh(imageRootLayout, tempW, tempH)
                        val image = itemView.findViewById<ImageView>(R.id.image)
                        image.setImageURLRound(info, radius)
                        val videoURl = outInfo.url
                        val isVideo: Boolean = videoURl?.isNotEmpty() ?: false
                        // INVISIBLE rather than GONE keeps the tip's space in the layout.
                        if (isVideo) itemView.findViewById<ImageView>(R.id.vod_tip_img)
                            .visibility = View.VISIBLE else itemView.findViewById<ImageView>(R.id.vod_tip_img)
                            .visibility = View.INVISIBLE
                        itemView.findViewById<ImageView>(R.id.image).setOnClickListener {
                            // Rapid repeat taps are ignored.
                            if (AppUtil.isFastClick()) return@setOnClickListener
                            val videoURl = outInfo.url
                            val isVideo: Boolean = videoURl?.isNotEmpty() ?: false
                            // The player gets a one-item list holding outInfo, so every cell of a
                            // video post opens the same video.
                            if (isVideo) VideoPlayFragmentActivity
                                .newInstance(
                                    mContext,
                                    0,
                                    ArrayList<DataInfoBean>().apply { add(outInfo) },
                                    0,
                                    1,
                                    true,
                                    "",
                                    0,
                                    0,
                                    true
                                )
                            else {
                                // Preview entries are built for all URLs so the preview can page
                                // through them, opening at the tapped position.
                                val dataList = ArrayList(list.map {
                                    getImageInfo(
                                        mContext,
                                        it,
                                        itemView.findViewById<ImageView>(R.id.image)
                                    )
                                })

                                startPreviewImageActivity(
                                    mContext,
                                    dataList,
                                    position
                                )
                            }
                        }
                    }
                }
            }
        recyclerView.layoutManager = GridLayoutManager(mContext, spanCount).apply {
            orientation = RecyclerView.VERTICAL
        }

        // Zero change duration makes rebinds after measuring redraw without a change animation.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.adapter = adapter
        // Safe to force-unwrap because it was assigned above.
        return adapter!!
    }
}
