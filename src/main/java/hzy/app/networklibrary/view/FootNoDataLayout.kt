/*
 * Builds a full-width footer that holds one grey, centred text, padded by 12 dp above and below.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import hzy.app.networklibrary.util.StringUtil

/**
 * The footer a list shows under its last page: "没有更多了".
 */
class FootNoDataLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        val text = TextViewApp(context)
        // The text is fixed here; nothing else in the class changes it.
        text.text = "没有更多了"
        text.setTextColor(Color.GRAY)
        text.gravity = Gravity.CENTER
        val padding = StringUtil.dp2px(12f)
        text.setPadding(0, padding, 0, padding)
        addView(text, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
