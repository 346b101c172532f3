package telvibex.hzy.app.mine

import android.support.v7.widget.RecyclerView
import hzy.app.chatlibrary.ChatConstant
import org.junit.Assert.*
import org.junit.Test
import telvibex.hzy.app.*

/** The emoji page: every emoji of the chat's three pages, without their delete keys. */
class EmojiListActivityTest : AppTest() {
    @Test
    fun showsTheChatEmoji() {
        JobTests.login("13800000001")
        val list = open(EmojiListActivity::class, "title" to "表情").findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals("😀", row(list, 0).text(R.id.emoji_text))
        val all = ChatConstant.mListEmoji1 + ChatConstant.mListEmoji2 + ChatConstant.mListEmoji3
        assertEquals(all.filterIsInstance<String>().size, list.adapter!!.itemCount)
    }
}
