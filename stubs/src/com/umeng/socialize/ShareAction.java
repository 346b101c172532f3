/*
 * Stand-in for the share and third-party sign-in SDK (com.umeng.socialize), which no registry serves.
 * It answers as the SDK does on a device without the WeChat, QQ or Weibo apps: every share and sign-in
 * fails with a message saying so.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
    private SHARE_MEDIA platform;
    private Object media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(Object media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shares through the platform's app: not installed here, so the callback hears the error. */
    public void share() {
        if (listener != null) listener.onError(platform, UMShareAPI.notInstalled(platform));
    }
}
