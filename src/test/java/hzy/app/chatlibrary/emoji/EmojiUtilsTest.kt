package hzy.app.chatlibrary.emoji

import android.text.style.ImageSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Known emoji codes are shown as pictures, and the text under them stays the message text. */
@RunWith(RobolectricTestRunner::class)
@Config(application = hzy.app.networklibrary.base.App::class)
class EmojiUtilsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun codesBecomePicturesAndTheTextComesBack() {
        val text = "你好[微笑]ok[点赞][不存在]"
        val smiled = EmojiUtils.getSmiledText(context, text)
        assertEquals(text, smiled.toString())
        val spans = smiled.getSpans(0, smiled.length, ImageSpan::class.java).sortedBy { smiled.getSpanStart(it) }
        assertEquals(listOf(2 to 6, 8 to 12), spans.map { smiled.getSpanStart(it) to smiled.getSpanEnd(it) })
    }
}
