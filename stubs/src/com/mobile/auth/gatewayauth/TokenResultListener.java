/*
 * Stand-in for the one-key number login SDK (com.mobile.auth.gatewayauth), which no registry serves. It
 * answers as on a device without a carrier data connection: every request fails with code 600008, so the app
 * takes its own login instead.
 */
package com.mobile.auth.gatewayauth;

/** Hears the SDK's answers, each a JSON string that TokenRet.fromJson reads. */
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
