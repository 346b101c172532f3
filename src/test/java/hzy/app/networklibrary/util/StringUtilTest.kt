package hzy.app.networklibrary.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** The message-text encoding: what the chat sends and stores comes back as typed. */
class StringUtilTest {

    @Test
    fun roundTrip() {
        for (text in listOf("你好😀", "100% 好 + 50%25", "a+b=c&d", "👍🏻[微笑]\n第二行", "", "%E4%BD%A0")) {
            assertEquals(text, StringUtil.decode(StringUtil.encode(text)))
        }
    }

    @Test
    fun encodedTextHasNoEmojiAndKeepsPlainText() {
        val encoded = StringUtil.encode("哈哈😀a+b")
        assertEquals("哈哈%F0%9F%98%80a+b", encoded)
        assertFalse(encoded.any { Character.isSurrogate(it) })
        assertEquals("50%25", StringUtil.encode("50%"))
    }

    @Test
    fun decodeLeavesTextThatWasNeverEncoded() {
        assertEquals("打折50%起 a+b", StringUtil.decode("打折50%起 a+b"))
        assertEquals("%zz %4", StringUtil.decode("%zz %4"))
        assertEquals("bad %FF byte", StringUtil.decode("bad %FF byte"))
        assertEquals("", StringUtil.decode(null))
    }
}
