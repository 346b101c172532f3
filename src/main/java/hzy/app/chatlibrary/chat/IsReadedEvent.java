package hzy.app.chatlibrary.chat;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Posted when the other side has read messages (the read receipts' messages), so the chat marks its
 * rows read.
 */
public class IsReadedEvent {

    private List<EMMessage> messageList;

    public List<EMMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<EMMessage> messageList) {
        this.messageList = messageList;
    }
}
