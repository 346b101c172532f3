package hzy.app.chatlibrary.emoji

/**
 * A picture emoji: the text code it is written as in a message (emojiText, e.g. "[微笑]") and its
 * picture.
 */
class EmojiIconInfo(val emojiText: String, val iconRes: Int)
