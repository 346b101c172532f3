/*
 * Stand-in for the IM SDK's text body (com.hyphenate.chat.EMTextMessageBody): see EMClient.
 */
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
