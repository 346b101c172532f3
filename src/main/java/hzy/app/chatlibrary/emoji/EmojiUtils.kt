package hzy.app.chatlibrary.emoji

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.style.ImageSpan
import hzy.app.chatlibrary.R
import hzy.app.networklibrary.util.StringUtil

/**
 * The chat's picture emojis. A message carries each as its text code; getSmiledText lays the
 * emoji's picture over every known code, and since the code stays under its picture, the text of the
 * result (toString) is the message text again.
 */
object EmojiUtils {

    /** The picture emojis the emoji panel offers, in its order. */
    val emojiList = listOf(
        EmojiIconInfo("[微笑]", R.drawable.chat_emoji_1),
        EmojiIconInfo("[大笑]", R.drawable.chat_emoji_2),
        EmojiIconInfo("[可爱]", R.drawable.chat_emoji_3),
        EmojiIconInfo("[害羞]", R.drawable.chat_emoji_4),
        EmojiIconInfo("[生气]", R.drawable.chat_emoji_5),
        EmojiIconInfo("[惊讶]", R.drawable.chat_emoji_6),
        EmojiIconInfo("[流泪]", R.drawable.chat_emoji_7),
        EmojiIconInfo("[点赞]", R.drawable.chat_emoji_8)
    )

    private val emojiMap = emojiList.associateBy { it.emojiText }
    private val codePattern = Regex("\\[[^\\[\\]]+]")

    /** The text with each known emoji code shown as its picture (null gives an empty text). */
    fun getSmiledText(context: Context, text: CharSequence?): Spannable {
        val spannable = Spannable.Factory.getInstance().newSpannable(text ?: "")
        val size = StringUtil.dp2px(20f)
        codePattern.findAll(spannable).forEach { match ->
            val info = emojiMap[match.value] ?: return@forEach
            val drawable = ContextCompat.getDrawable(context, info.iconRes) ?: return@forEach
            drawable.setBounds(0, 0, size, size)
            spannable.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), match.range.first, match.range.last + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }
}
