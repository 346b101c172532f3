/*
 * Stand-in for the IM SDK's contact manager (com.hyphenate.chat.EMContactManager): see EMClient.
 * The app keeps its friends on its own backend and makes no contact requests here, so no contact event
 * ever arises for a listener to hear.
 */
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;

public class EMContactManager {
    EMContactManager() {
    }

    public void setContactListener(EMContactListener listener) {
    }

    public void removeContactListener(EMContactListener listener) {
    }
}
