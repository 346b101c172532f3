package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import hzy.app.networklibrary.util.image.setCircleImageUrl

/**
 * An avatar box: the head picture in a circle filling it, from a url or a drawable; views the
 * layout puts inside lie over it.
 */
class HeaderWithViewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val headImg = CircleImageView(context)

    init {
        addView(headImg, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setHeadIcon(url: String?) {
        headImg.setCircleImageUrl(url)
    }

    fun setHeadIcon(resId: Int) {
        headImg.setCircleImageUrl(resId)
    }
}
