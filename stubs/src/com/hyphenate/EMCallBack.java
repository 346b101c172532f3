/*
 * Stand-in for the IM SDK (com.hyphenate, hyphenate-chat), which can't run off a device: see EMClient.
 * The result of a login, a send or a download, reported on the IM client's background thread.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    /** Progress of an attachment transfer, 0..100. */
    default void onProgress(int progress, String status) {
    }
}
