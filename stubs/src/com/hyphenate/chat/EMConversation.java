/*
 * Stand-in for the IM SDK's conversation (com.hyphenate.chat.EMConversation): see EMClient.
 * One user's messages with another user or in a group, oldest first. Like the real client it holds only
 * the newest of them in memory (getAllMessages) and loads older pages on request (loadMoreMsgFromDB).
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String id;
    private final boolean group;
    private final List<EMMessage> messages = new ArrayList<>();
    /** how many of the newest messages are held in memory */
    private int inMemory;
    private String extField = "";

    EMConversation(String id, boolean group) {
        this.id = id;
        this.group = group;
    }

    /** The other user of a single chat, or the group id. */
    public String conversationId() {
        return id;
    }

    public boolean isGroup() {
        return group;
    }

    synchronized void add(EMMessage message) {
        if (find(message.getMsgId()) != null) return;
        messages.add(message);
        inMemory++;
    }

    synchronized void keepLatestInMemory() {
        inMemory = Math.min(1, messages.size());
    }

    synchronized EMMessage find(String msgId) {
        for (EMMessage m : messages) if (m.getMsgId().equals(msgId)) return m;
        return null;
    }

    synchronized boolean replace(EMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(message.getMsgId())) {
                messages.set(i, message);
                return true;
            }
        }
        return false;
    }

    /** The newest message, or null when there is none. */
    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** How many received messages are not read yet. */
    public synchronized int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) if (m.unread) n++;
        return n;
    }

    /** The messages held in memory, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages.subList(messages.size() - inMemory, messages.size()));
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    /**
     * Up to pageSize messages older than startMsgId (the newest ones when it is empty), oldest first;
     * they join the messages held in memory.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = messages.size();
        if (startMsgId != null && !startMsgId.isEmpty()) {
            end = messages.indexOf(find(startMsgId));
            if (end < 0) return new ArrayList<>();
        }
        int start = Math.max(0, end - pageSize);
        inMemory = Math.max(inMemory, messages.size() - start);
        return new ArrayList<>(messages.subList(start, end));
    }

    /** Deletes the message from this conversation. */
    public synchronized void removeMessage(String msgId) {
        int i = messages.indexOf(find(msgId));
        if (i < 0) return;
        if (i >= messages.size() - inMemory) inMemory--;
        messages.remove(i);
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage m : messages) m.unread = false;
    }

    /** The app's own data for this conversation. */
    public synchronized String getExtField() {
        return extField;
    }

    public synchronized void setExtField(String extField) {
        this.extField = extField;
    }
}
