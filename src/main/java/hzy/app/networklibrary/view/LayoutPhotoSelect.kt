package hzy.app.networklibrary.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureConfig
import cn.luck.picture.lib.config.PictureMimeType
import hzy.app.networklibrary.R
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.image.setImageURLRound

/**
 * The picked photos (or one video) of a publish / feedback screen, in a grid of spanCount square
 * cells, each with a delete button, and an add cell while fewer than the limit are picked; a tip
 * text shows "picked/limit". The add cell opens the picker (or asks the ClickListener first) with
 * requestCode; the screen hands the picker's result to setData, which replaces the picks.
 * requestUploadPhoto uploads them and then posts a PhotoSelectEvent (eventType: the hash of the
 * fragment, else of the activity; the requestCode; photo: the uploaded names, comma-separated).
 */
class LayoutPhotoSelect @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface ClickListener {
        /** A picked video was tapped. */
        fun clickOpenVideoAct(photo: String, url: String)

        /** The add cell was tapped: the screen offers its choices (photos, camera...). */
        fun selectPhotoTip(mContext: BaseActivity, fragment: BaseFragment?)
    }

    private val mList = ArrayList<PhotoListBean>()
    private val recyclerView = RecyclerView(context)
    private var mActivity: BaseActivity? = null
    private var mFragment: BaseFragment? = null
    private var numTipText: TextView? = null
    private var selectLimitNum = 9
    private var requestCode = PictureConfig.CHOOSE_REQUEST
    private var itemWidth = 0
    private var addImgRes = R.drawable.default_add_img
    private var isOnlyImage = true
    private var isVod = false
    private var mClickListener: ClickListener? = null
    private var photo = ""

    /** Set by the publish screen: true for posts, false for orders. */
    var fromFabu = true

    val currentRealImgListSize: Int
        get() = mList.size

    val isSelectVideo: Boolean
        get() = mList.any { it.isVideo }

    val isSelectPhoto: Boolean
        get() = mList.any { !it.isVideo }

    init {
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.adapter = PhotoAdapter()
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * width: the width the grid may take (its spanCount cells share it); isOnlyImage: the picker
     * offers photos only, else videos too while no photo is picked.
     */
    fun initData(mContext: BaseActivity, selectLimitNum: Int, requestCode: Int, numTipText: TextView?, width: Int,
                 spanCount: Int, addImgRes: Int = R.drawable.default_add_img, fragment: BaseFragment? = null,
                 isOnlyImage: Boolean = true) {
        mActivity = mContext
        this.selectLimitNum = selectLimitNum
        this.requestCode = requestCode
        this.numTipText = numTipText
        this.addImgRes = addImgRes
        this.mFragment = fragment
        this.isOnlyImage = isOnlyImage
        itemWidth = (width - paddingLeft - paddingRight) / spanCount
        recyclerView.layoutManager = GridLayoutManager(context, spanCount)
        refresh()
    }

    fun setClickListener(listener: ClickListener?) {
        mClickListener = listener
    }

    fun setVod(isVod: Boolean) {
        this.isVod = isVod
    }

    fun setSELECT_LIMIT_NUM(num: Int) {
        selectLimitNum = num
        refresh()
    }

    /** Replaces the picks. */
    fun setData(mContext: BaseActivity, list: List<PhotoListBean>, numTipText: TextView?) {
        mActivity = mContext
        if (numTipText != null) this.numTipText = numTipText
        mList.clear()
        mList.addAll(list)
        refresh()
    }

    /** The uploaded names of the last requestUploadPhoto, comma-separated. */
    fun getPhoto(): String = photo

    /** Opens the picker for up to the limit (photos only once a photo is picked). */
    fun photoClick(mContext: BaseActivity, fragment: BaseFragment?) {
        val selector = if (fragment != null) PictureSelector.create(fragment) else PictureSelector.create(mContext)
        selector.openGallery(if (isOnlyImage || isSelectPhoto) PictureMimeType.ofImage() else PictureMimeType.ofAll())
            .selectionMode(if (selectLimitNum > 1) PictureConfig.MULTIPLE else PictureConfig.SINGLE)
            .maxSelectNum(selectLimitNum)
            .isCamera(true)
            .isGif(false)
            .forResult(requestCode)
    }

    @JvmOverloads
    fun requestUploadPhoto(mContext: BaseActivity, fragment: BaseFragment? = null) {
        val eventType = (fragment ?: mContext).hashCode().toString()
        val paths = mList.map { (if (it.isVideo) it.videoPath else it.photoPath) ?: "" }
        uploadPhotoPaths(mContext, paths) { names ->
            photo = names.filter { it.isNotEmpty() }.joinToString(",")
            postPhotoSelectEvent(eventType, requestCode, photo, isVod)
        }
    }

    private fun refresh() {
        numTipText?.text = "${mList.size}/$selectLimitNum"
        recyclerView.adapter?.notifyDataSetChanged()
    }

    private fun clickAdd() {
        val activity = mActivity ?: return
        val listener = mClickListener
        if (listener != null) listener.selectPhotoTip(activity, mFragment) else photoClick(activity, mFragment)
    }

    private inner class PhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = if (mList.size < selectLimitNum) mList.size + 1 else mList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.base_item_photo_select, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemView = holder.itemView
            if (itemWidth > 0) itemView.layoutParams = itemView.layoutParams.apply { width = itemWidth; height = itemWidth }
            val image = itemView.findViewById<ImageView>(R.id.photo_img_select)
            val delete = itemView.findViewById<ImageView>(R.id.delete_img_select)
            val vodTip = itemView.findViewById<ImageView>(R.id.vod_tip_img_select)
            if (position >= mList.size) {
                image.setImageURLRound(addImgRes, 0, false, placeholder = 0)
                delete.visibility = View.GONE
                vodTip.visibility = View.GONE
                image.setOnClickListener { clickAdd() }
                return
            }
            val bean = mList[position]
            image.setImageURLRound(bean.photoPath, StringUtil.dp2px(4f), true)
            vodTip.visibility = if (bean.isVideo) View.VISIBLE else View.GONE
            delete.visibility = View.VISIBLE
            delete.setOnClickListener {
                val pos = holder.adapterPosition
                if (pos in 0 until mList.size) {
                    mList.removeAt(pos)
                    refresh()
                }
            }
            image.setOnClickListener {
                if (bean.isVideo) mClickListener?.clickOpenVideoAct(bean.photoPath ?: "", bean.videoPath ?: "")
            }
        }
    }
}
