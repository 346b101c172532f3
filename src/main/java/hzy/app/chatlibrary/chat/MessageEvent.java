package hzy.app.chatlibrary.chat;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Posted when messages arrive (messageList) or the conversations changed, so the chat screens and the
 * unread counts refresh; nameAlias carries a new remark name, isDelete that the conversation was
 * deleted.
 */
public class MessageEvent {

    private List<EMMessage> messageList;
    private String nameAlias;
    private boolean isDelete;

    public List<EMMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<EMMessage> messageList) {
        this.messageList = messageList;
    }

    public String getNameAlias() {
        return nameAlias;
    }

    public void setNameAlias(String nameAlias) {
        this.nameAlias = nameAlias;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }
}
