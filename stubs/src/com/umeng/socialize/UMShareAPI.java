/*
 * Stand-in for the share and third-party sign-in SDK (com.umeng.socialize), which no registry serves.
 * It answers as the SDK does on a device without the WeChat, QQ or Weibo apps: every share and sign-in
 * fails with a message saying so.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** Signs in with the platform's app: not installed here, so the listener hears the error. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, notInstalled(platform));
    }

    static Throwable notInstalled(SHARE_MEDIA platform) {
        return new IllegalStateException("没有安装" + platform.getAppName() + "客户端");
    }
}
