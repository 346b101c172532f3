package hzy.app.chatlibrary.chat

/**
 * Orders chat rows by their time, oldest first, as the chat shows them from top to bottom.
 */
class ChatComparator : Comparator<MessageBean> {
    override fun compare(o1: MessageBean, o2: MessageBean): Int = o1.lastTime.compareTo(o2.lastTime)
}
