/*
 * Stand-in for the IM SDK's chat manager (com.hyphenate.chat.EMChatManager): see EMClient.
 * Keeps every user's conversations. A sent message is stored in the sender's conversation and, on the
 * client's background thread, lands in each receiver's conversation with the sender (a single chat) or
 * in the group's conversation (a group chat), unread; then the sender's status callback hears the result.
 * Each receiver's message listeners hear the message, at once if they are logged in, else after their
 * next login, once the app listens (as the server hands over the messages that came while a user was offline).
 */
package com.hyphenate.chat;

import android.net.Uri;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    /** user -> (conversation id -> conversation) */
    private final Map<String, Map<String, EMConversation>> store = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** The first listener of a logged-in user hears, after the app's current work, what waited for them. */
    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
        client.post(client::handOver);
    }

    boolean isListened() {
        return !listeners.isEmpty();
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The current user's conversations are all held in memory already. */
    public void loadAllConversations() {
    }

    /** A user's session starts with only each conversation's latest message in memory. */
    synchronized void startSession(String user) {
        for (EMConversation c : conversations(user).values()) c.keepLatestInMemory();
    }

    /** The current user's conversations by id (a copy; empty when no one is logged in). */
    public synchronized Map<String, EMConversation> getAllConversations() {
        String me = client.getCurrentUser();
        return me == null ? new HashMap<>() : new LinkedHashMap<>(conversations(me));
    }

    /** The current user's conversation with that id, or null if there is none. */
    public synchronized EMConversation getConversation(String id) {
        String me = client.getCurrentUser();
        return me == null ? null : conversations(me).get(id);
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        String me = client.getCurrentUser();
        return me != null && conversations(me).remove(id) != null;
    }

    public synchronized EMMessage getMessage(String msgId) {
        String me = client.getCurrentUser();
        if (me == null) return null;
        for (EMConversation c : conversations(me).values()) {
            EMMessage m = c.find(msgId);
            if (m != null) return m;
        }
        return null;
    }

    /** Stores the message in place of the current user's message with the same id. */
    public synchronized boolean updateMessage(EMMessage message) {
        EMConversation c = getConversation(message.conversationId());
        return c != null && c.replace(message);
    }

    public void setVoiceMessageListened(EMMessage message) {
        message.listened = true;
        updateMessage(message);
    }

    /** Marks the current user's received message as read and tells its sender (single chats). */
    public synchronized void ackMessageRead(String conversationId, String msgId) {
        EMConversation c = getConversation(conversationId);
        EMMessage m = c == null ? null : c.find(msgId);
        if (m == null || m.direct != EMMessage.Direct.RECEIVE || !client.options.getRequireAck()) return;
        m.acked = true;
        if (m.getChatType() != EMMessage.ChatType.Chat) return;
        EMConversation theirs = conversations(m.getFrom()).get(m.to);
        EMMessage sent = theirs == null ? null : theirs.find(msgId);
        if (sent != null) sent.acked = true;
    }

    /**
     * Sends as the message's sender: status INPROGRESS at once, then SUCCESS or FAIL with its status
     * callback on the background thread.
     */
    public void sendMessage(EMMessage message) {
        message.setStatus(EMMessage.Status.INPROGRESS);
        synchronized (this) {
            if (message.getFrom() != null) conversation(message.getFrom(), message).add(message);
        }
        client.post(() -> deliver(message));
    }

    private void deliver(EMMessage message) {
        String from = message.getFrom();
        EMMessageBody body = message.getBody();
        List<String> receivers = new ArrayList<>();
        int error = 0;
        if (from == null) error = 201; // not logged in
        else if (body instanceof EMFileMessageBody && !new File(((EMFileMessageBody) body).getLocalUrl()).isFile()) error = 400;
        else if (message.getChatType() == EMMessage.ChatType.Chat) receivers.add(message.to);
        else {
            EMGroup group = client.groupManager().find(message.to);
            if (group == null) error = 600;
            else if (!group.has(from)) error = 602;
            else receivers.addAll(group.everyone());
        }
        EMCallBack callback = message.callback;
        if (error != 0) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) callback.onError(error, "message not sent");
            return;
        }
        if (body instanceof EMFileMessageBody && client.options.isAutoTransferMessageAttachments()) {
            ((EMFileMessageBody) body).upload();
            if (callback != null) callback.onProgress(100, "");
        }
        receivers.remove(from);
        List<EMMessage> copies = new ArrayList<>();
        synchronized (this) {
            for (String user : receivers) {
                EMMessage copy = message.receivedCopy();
                conversation(user, copy).add(copy);
                copies.add(copy);
            }
        }
        for (int i = 0; i < copies.size(); i++) {
            EMMessage copy = copies.get(i);
            client.tell(receivers.get(i), () -> report(copy));
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        if (callback != null) callback.onSuccess();
    }

    private void report(EMMessage message) {
        List<EMMessage> list = Collections.singletonList(message);
        for (EMMessageListener l : listeners) {
            if (message.getType() == EMMessage.Type.CMD) l.onCmdMessageReceived(list);
            else l.onMessageReceived(list);
        }
    }

    /**
     * Fetches the attachment from its remote URL (a file: URL of the sent file) into the body's local
     * path; the message's status callback hears the result.
     */
    public void downloadAttachment(EMMessage message) {
        client.post(() -> {
            EMCallBack callback = message.callback;
            EMMessageBody body = message.getBody();
            String remote = body instanceof EMFileMessageBody ? ((EMFileMessageBody) body).getRemoteUrl() : null;
            String path = remote == null || remote.isEmpty() ? null : Uri.parse(remote).getPath();
            if (path == null || !new File(path).isFile()) {
                if (callback != null) callback.onError(400, "attachment not found");
                return;
            }
            ((EMFileMessageBody) body).localUrl = path;
            if (callback != null) {
                callback.onProgress(100, "");
                callback.onSuccess();
            }
        });
    }

    private Map<String, EMConversation> conversations(String user) {
        Map<String, EMConversation> map = store.get(user);
        if (map == null) store.put(user, map = new LinkedHashMap<>());
        return map;
    }

    /** The user's conversation the message belongs to; made when it is the first. */
    private EMConversation conversation(String user, EMMessage message) {
        Map<String, EMConversation> map = conversations(user);
        String id = message.conversationId();
        EMConversation c = map.get(id);
        if (c == null) map.put(id, c = new EMConversation(id, message.getChatType() == EMMessage.ChatType.GroupChat));
        return c;
    }
}
