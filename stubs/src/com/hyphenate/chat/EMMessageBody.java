/*
 * Stand-in for the IM SDK's message body (com.hyphenate.chat.EMMessageBody): see EMClient.
 * A message's content; the subclass tells its type.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
