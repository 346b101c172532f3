package telvibex.hzy.app.chat

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCursorResult

/**
 * Runs on a worker thread: counts the group chat's people (the owner and every page of members) into
 * ChatActivity.groupMemberSize, which caps the parts of a red packet. A failed fetch leaves it.
 */
class GroupMemberSizeRunnable(private val activity: ChatActivity) : Runnable {
    override fun run() {
        try {
            var size = 1
            var result: EMCursorResult<String>? = null
            do {
                result = EMClient.getInstance().groupManager()
                        .fetchGroupMembers(activity.conversationId, result?.cursor ?: "", 2000)
                size += result.data.size
            } while (!result?.cursor.isNullOrEmpty())
            activity.groupMemberSize = size
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
