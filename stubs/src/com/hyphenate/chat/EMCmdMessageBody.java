/*
 * Stand-in for the IM SDK's command body (com.hyphenate.chat.EMCmdMessageBody): see EMClient.
 * A command message carries an action instead of content; listeners hear it in onCmdMessageReceived.
 */
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
