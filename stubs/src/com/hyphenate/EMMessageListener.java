/*
 * Stand-in for the IM SDK (com.hyphenate, hyphenate-chat), which can't run off a device: see EMClient.
 * Hears the messages that reach the logged-in user, on the IM client's background thread.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    /** Command (CMD) messages, which have no place in a conversation's display. */
    default void onCmdMessageReceived(List<EMMessage> messages) {
    }
}
