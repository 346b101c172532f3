/*
 * Stand-in for the one-key number login SDK (com.mobile.auth.gatewayauth), which no registry serves. It
 * answers as on a device without a carrier data connection: every request fails with code 600008, so the app
 * takes its own login instead.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the environment and fetches login tokens. Without a carrier data connection both fail: the listener
 * set at the moment of the answer hears onTokenFailed on the main thread.
 */
public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;
    static final String CODE_NO_MOBILE_NETWORK = "600008";

    private static PhoneNumberAuthHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;
    private String authSdkInfo;

    private PhoneNumberAuthHelper() {
    }

    /** The one helper, now answering to the given listener. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        instance.listener = listener;
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthSDKInfo(String info) {
        authSdkInfo = info;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void checkEnvAvailable(int serviceType) {
        fail();
    }

    public void getLoginToken(Context context, int timeout) {
        fail();
    }

    private void fail() {
        final String ret;
        try {
            ret = new JSONObject().put("code", CODE_NO_MOBILE_NETWORK).put("msg", "移动网络未开启").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onTokenFailed(ret);
            }
        });
    }
}
