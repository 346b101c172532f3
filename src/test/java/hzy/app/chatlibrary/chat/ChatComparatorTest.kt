package hzy.app.chatlibrary.chat

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Collections

/** Chat rows are ordered by their time, oldest first. */
class ChatComparatorTest {

    private fun row(id: String, time: Long) = MessageBean().apply {
        msgId = id
        lastTime = time
    }

    @Test
    fun oldestFirst() {
        val list = arrayListOf(row("c", 3000L), row("a", 1000L), row("d", 4000L), row("b", 2000L))
        Collections.sort(list, ChatComparator())
        assertEquals(listOf("a", "b", "c", "d"), list.map { it.msgId })
    }
}
