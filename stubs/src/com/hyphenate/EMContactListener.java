/*
 * Stand-in for the IM SDK (com.hyphenate, hyphenate-chat), which can't run off a device: see EMClient.
 * The app's friends live on its own backend and it makes no contact requests to the IM client, so no
 * contact events arise here and this listener has no callbacks.
 */
package com.hyphenate;

public interface EMContactListener {
}
