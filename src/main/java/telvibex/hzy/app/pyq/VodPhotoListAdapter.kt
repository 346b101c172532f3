/*
 * Shows each photo URL of a post as a rounded image in a recycler list and opens a full-screen
 * preview when a photo is tapped. Each row reads its URL from photos by position, so photos must
 * hold at least as many entries as the list shows; the base adapter's data list is passed in
 * separately. A tap builds preview info for every photo and starts the preview at the tapped
 * index.
 */
package telvibex.hzy.app.pyq

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.startPreviewImageActivity
import telvibex.hzy.app.R

class VodPhotoListAdapter : BaseRecyclerAdapter<String> {
    var fragment:VodPhotoFragment
    var photos:ArrayList<String>
    constructor(
        fragment:VodPhotoFragment,
        photos:ArrayList<String>,
        mLayoutResId: Int,
        data: MutableList<String>?
    ) : super(mLayoutResId, data){
        this.fragment = fragment
        this.photos = photos
    }

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }


    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is MainViewHolder){
            val itemView = holder.itemView
            val s = photos.get(position)
            // Each bind sets the root padding to zero and hides the vod tip icon, so the row shows
            // only the picture.
            itemView.findViewById<FrameLayout>(R.id.image_root_layout).setPadding(0,0,0,0)
            //普通图片
            itemView.findViewById<ImageView>(R.id.image).setImageURLRound(s, 0, false);
            itemView.findViewById<ImageView>(R.id.vod_tip_img).visibility = View.INVISIBLE
            itemView.findViewById<ImageView>(R.id.image).setOnClickListener {
                // Rapid repeat taps are dropped, so only one preview opens.
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                val imgList = ArrayList<Any>()
                // Every entry is built with the tapped row's ImageView, not the view of the row it
                // belongs to.
                for (imgStr in photos) {
                    imgList.add(
                        getImageInfo(
                            fragment.mContext,
                            imgStr,
                            itemView.findViewById<ImageView>(R.id.image)
                        )
                    )
                }
                // position sets the starting image: tapping the row at index 2 opens the preview
                // on the third photo.
                startPreviewImageActivity(fragment.mContext, imgList, position)
            }
        }
    }

}
