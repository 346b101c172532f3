package telvibex.hzy.app.sort

/**
 * The letter a contact sorts under (ContactListFragment): a Latin letter is itself in upper case; a
 * Chinese character gives the initial of its pinyin, read from its GB2312 code (the first level of
 * GB2312 orders the common characters by pinyin, so each initial starts at a known code); anything else
 * (digits, symbols, rarer characters, nothing) gives "#".
 */
object PinyinUtil {
    private const val LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ"
    private val STARTS = intArrayOf(0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4,
            0xD1B9, 0xD4D1)
    private const val END = 0xD7FA

    fun getFirstLetter(text: String?): String {
        val first = text?.trim()?.firstOrNull() ?: return "#"
        if (first in 'a'..'z' || first in 'A'..'Z') return first.uppercaseChar().toString()
        val bytes = try {
            first.toString().toByteArray(charset("GB2312"))
        } catch (e: Exception) {
            return "#"
        }
        if (bytes.size < 2) return "#"
        val code = (bytes[0].toInt() and 0xff) * 256 + (bytes[1].toInt() and 0xff)
        if (code < STARTS[0] || code >= END) return "#"
        for (i in STARTS.indices.reversed()) {
            if (code >= STARTS[i]) return LETTERS[i].toString()
        }
        return "#"
    }
}
