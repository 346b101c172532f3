/*
 * Stand-in for the IM SDK (com.hyphenate, hyphenate-chat), which can't run off a device: see EMClient.
 * Hears that the client is connected (after a login, or on being added while logged in).
 */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();
}
