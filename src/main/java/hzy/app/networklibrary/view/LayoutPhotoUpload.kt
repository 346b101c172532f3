package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureConfig
import cn.luck.picture.lib.config.PictureMimeType
import hzy.app.networklibrary.R
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.image.setImageURLRound

/**
 * The two photos of a certificate (front and back, as an ID card's portrait and emblem sides),
 * each a picture with its tip text under it. Tapping one opens the picker for one picture with
 * its request code (front 1 and back 2 unless initData says otherwise); the fragment's result goes
 * to setData. requestUploadPhoto uploads them, keeps the uploaded names in headIconJust /
 * headIconBack and posts a PhotoSelectEvent (eventType: the fragment's hash, the front's request
 * code).
 */
class LayoutPhotoUpload @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val justImg: ImageView
    private val backImg: ImageView
    private val backLayout: View
    val renxiangmianTipText: TextView
    val guohuimianTipText: TextView

    var headIconJust = ""
        private set
    var headIconBack = ""
        private set

    private var justPlaceholder = R.drawable.default_placeholder
    private var backPlaceholder = R.drawable.default_placeholder
    private var requestCodeJust = 1
    /** Picture height / width: an ID card's, or a certificate's after setImgWidthByZhiye. */
    private var heightRatio = 0.63f

    init {
        LayoutInflater.from(context).inflate(R.layout.base_layout_photo_upload, this, true)
        justImg = findViewById(R.id.just_img_upload)
        backImg = findViewById(R.id.back_img_upload)
        backLayout = findViewById(R.id.back_layout_upload)
        renxiangmianTipText = findViewById(R.id.renxiangmian_tip_text)
        guohuimianTipText = findViewById(R.id.guohuimian_tip_text)
    }

    fun initData(mContext: BaseActivity, justRes: Int, backRes: Int, fragment: BaseFragment,
                 requestCodeJust: Int = 1, requestCodeBack: Int = 2) {
        justPlaceholder = justRes
        backPlaceholder = backRes
        this.requestCodeJust = requestCodeJust
        justImg.setOnClickListener { pick(fragment, requestCodeJust) }
        backImg.setOnClickListener { pick(fragment, requestCodeBack) }
        setData(headIconJust, headIconBack)
    }

    private fun pick(fragment: BaseFragment, requestCode: Int) {
        PictureSelector.create(fragment).openGallery(PictureMimeType.ofImage())
            .selectionMode(PictureConfig.SINGLE)
            .maxSelectNum(1)
            .isCamera(true)
            .isGif(false)
            .forResult(requestCode)
    }

    /** The two pictures, local paths or uploaded names ("" shows the placeholder). */
    fun setData(just: String, back: String) {
        headIconJust = just
        headIconBack = back
        justImg.setImageURLRound(if (just.isEmpty()) justPlaceholder else just, 0, true, placeholder = justPlaceholder)
        backImg.setImageURLRound(if (back.isEmpty()) backPlaceholder else back, 0, true, placeholder = backPlaceholder)
    }

    fun hideGuohuiLayout() {
        backLayout.visibility = View.GONE
    }

    /** Pictures shaped as an upright certificate instead of an ID card. */
    fun setImgWidthByZhiye() {
        heightRatio = 1.33f
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val slotWidth = (MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight) / 2
        for (img in arrayOf(justImg, backImg)) {
            val height = (slotWidth * heightRatio).toInt()
            if (slotWidth > 0 && img.layoutParams.height != height) img.layoutParams.height = height
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun requestUploadPhoto(mContext: BaseActivity, fragment: BaseFragment) {
        uploadPhotoPaths(mContext, listOf(headIconJust, headIconBack)) { names ->
            headIconJust = names[0]
            headIconBack = names[1]
            postPhotoSelectEvent(fragment.hashCode().toString(), requestCodeJust, names.filter { it.isNotEmpty() }.joinToString(","), false)
        }
    }
}
