/*
 * Stand-in for the IM SDK's attachment body (com.hyphenate.chat.EMFileMessageBody): see EMClient.
 * Attachments stay local files: once sent, the remote URL is a file: URL of the same file, and a
 * download puts that file's path into the local path.
 */
package com.hyphenate.chat;

import android.net.Uri;

import java.io.File;

public abstract class EMFileMessageBody extends EMMessageBody {
    volatile String localUrl;
    private volatile String remoteUrl = "";

    EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    /** The upload done when the message is sent. */
    void upload() {
        remoteUrl = Uri.fromFile(new File(localUrl)).toString();
    }
}
