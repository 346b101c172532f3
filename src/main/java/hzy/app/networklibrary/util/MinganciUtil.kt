package hzy.app.networklibrary.util

import android.content.Context
import hzy.app.networklibrary.R

/**
 * The banned-word check of chat messages, posts and comments. The words are the lines of
 * res/raw/minganci.txt; a text is refused when it holds one of them, whatever the case or the spaces
 * put between its characters.
 */
object MinganciUtil {
    @Volatile
    private var words: List<String>? = null

    fun isContainMinganci(context: Context, text: String?): Boolean {
        if (text.isNullOrEmpty()) return false
        val plain = normalize(text)
        return getWords(context).any { plain.contains(it) }
    }

    private fun normalize(text: String): String = text.filterNot { it.isWhitespace() }.toLowerCase()

    private fun getWords(context: Context): List<String> {
        words?.let { return it }
        val list = context.resources.openRawResource(R.raw.minganci).bufferedReader(Charsets.UTF_8).useLines { lines ->
            lines.map { normalize(it) }.filter { it.isNotEmpty() }.toList()
        }
        words = list
        return list
    }
}
