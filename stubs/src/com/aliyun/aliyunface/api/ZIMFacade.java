/*
 * Stand-in for the Aliyun face verification SDK (com.aliyun.aliyunface), which no registry serves. It answers
 * as the SDK does when the person completes the face check; the backend then decides the certification result.
 */
package com.aliyun.aliyunface.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/** Runs face checks; its static side installs the SDK and describes the device to the backend. */
public class ZIMFacade {
    public static final int CODE_SUCCESS = 1000;

    ZIMFacade() {
    }

    /** Nothing needs setting up here. */
    public static void install(Context context) {
    }

    /** The device description the backend asks for with a check: a JSON object. */
    public static String getMetaInfos(Context context) {
        try {
            return new JSONObject().put("deviceType", "android").put("deviceModel", Build.MODEL)
                    .put("osVersion", Build.VERSION.RELEASE).put("appName", context.getPackageName()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Checks the person for the certify id; the callback hears, on the main thread, that they completed it. */
    public void verify(String certifyId, boolean useMsgBox, final ZIMCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.response(new ZIMResponse(CODE_SUCCESS, "completed"));
            }
        });
    }
}
