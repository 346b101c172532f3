package hzy.app.networklibrary.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

/**
 * A one-line text that scrolls sideways (marquee) without needing the focus, for names and
 * music titles wider than their place.
 */
class MarqueeText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
    TextViewApp(context, attrs, defStyleAttr) {

    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
    }

    // the marquee runs only on a focused view
    override fun isFocused(): Boolean = true
}
