/*
 * Stand-in for the IM SDK's message (com.hyphenate.chat.EMMessage): see EMClient.
 * A message is made by the logged-in user (its sender) for a user id or a group id, carries one body
 * and string ext attributes, and is sent with EMChatManager.sendMessage.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    public enum Type {TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD}

    public enum Status {SUCCESS, FAIL, INPROGRESS, CREATE}

    public enum ChatType {Chat, GroupChat}

    enum Direct {SEND, RECEIVE}

    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis() * 1000);

    private final String msgId;
    private final long msgTime;
    private final String from;
    final String to;
    private final EMMessageBody body;
    private final Map<String, String> attributes = new HashMap<>();
    private ChatType chatType = ChatType.Chat;
    private volatile Status status = Status.CREATE;
    final Direct direct;
    volatile boolean acked;
    volatile boolean unread;
    volatile boolean listened;
    volatile EMCallBack callback;

    private EMMessage(String msgId, long msgTime, String from, String to, EMMessageBody body, Direct direct) {
        this.msgId = msgId;
        this.msgTime = msgTime;
        this.from = from;
        this.to = to;
        this.body = body;
        this.direct = direct;
    }

    private static EMMessage send(EMMessageBody body, String to) {
        return new EMMessage(String.valueOf(ids.incrementAndGet()), System.currentTimeMillis(),
                EMClient.getInstance().getCurrentUser(), to, body, Direct.SEND);
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return send(new EMTextMessageBody(content), to);
    }

    /** Null when the recording is not a file. */
    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        return new File(filePath).isFile() ? send(new EMVoiceMessageBody(new File(filePath), timeLength), to) : null;
    }

    /** Null when the picture is not a file. The file itself is sent, original or not. */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        return new File(filePath).isFile() ? send(new EMImageMessageBody(new File(filePath)), to) : null;
    }

    /** Null when the video is not a file. */
    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String to) {
        return new File(videoPath).isFile() ? send(new EMVideoMessageBody(videoPath, thumbPath, timeLength), to) : null;
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String locationAddress, String to) {
        return send(new EMLocationMessageBody(locationAddress, latitude, longitude), to);
    }

    /** The copy that lands in a receiver's store: same id, time, sender, body and attributes; unread. */
    EMMessage receivedCopy() {
        EMMessage m = new EMMessage(msgId, msgTime, from, to, body, Direct.RECEIVE);
        m.attributes.putAll(attributes);
        m.chatType = chatType;
        m.status = Status.SUCCESS;
        m.unread = true;
        return m;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Type getType() {
        if (body instanceof EMImageMessageBody) return Type.IMAGE;
        if (body instanceof EMVideoMessageBody) return Type.VIDEO;
        if (body instanceof EMVoiceMessageBody) return Type.VOICE;
        if (body instanceof EMLocationMessageBody) return Type.LOCATION;
        if (body instanceof EMCmdMessageBody) return Type.CMD;
        return Type.TXT;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    /** The other user of a single chat, or the group id of a group chat. */
    public String conversationId() {
        return chatType == ChatType.Chat && direct == Direct.RECEIVE ? from : to;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /** Hears how sending (or downloading the attachment of) this message ends. */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    /** Sent: the receiver has read it. Received: a read receipt was sent. */
    public boolean isAcked() {
        return acked;
    }

    public boolean isUnread() {
        return unread;
    }

    public boolean isListened() {
        return listened;
    }

    public void setAttribute(String key, String value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    public String getStringAttribute(String key, String defaultValue) {
        synchronized (attributes) {
            String value = attributes.get(key);
            return value == null ? defaultValue : value;
        }
    }
}
