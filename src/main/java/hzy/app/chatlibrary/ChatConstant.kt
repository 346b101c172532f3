package hzy.app.chatlibrary

/**
 * The chat's shared values: the emoji panel's three pages of emoji characters, 20 each, each page
 * ending with its delete key (the key's picture, not a String).
 */
object ChatConstant {

    val mListEmoji1: List<Any> = listOf("😀", "😁", "😂", "🤣", "😃", "😄", "😅", "😆", "😉", "😊",
        "😋", "😎", "😍", "😘", "🥰", "😗", "😙", "😚", "🙂", "🤗", R.drawable.chat_emoji_delete)

    val mListEmoji2: List<Any> = listOf("🤩", "🤔", "🤨", "😐", "😑", "😶", "🙄", "😏", "😣", "😥",
        "😮", "🤐", "😯", "😪", "😫", "😴", "😌", "😛", "😜", "😝", R.drawable.chat_emoji_delete)

    val mListEmoji3: List<Any> = listOf("🤤", "😒", "😓", "😔", "😕", "🙃", "🤑", "😲", "🙁", "😖",
        "😞", "😟", "😤", "😢", "😭", "😦", "😧", "😨", "😩", "🤯", R.drawable.chat_emoji_delete)
}
