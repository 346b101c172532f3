/*
 * Stand-in for the share and third-party sign-in SDK (com.umeng.socialize), which no registry serves.
 * It answers as the SDK does on a device without the WeChat, QQ or Weibo apps: every share and sign-in
 * fails with a message saying so.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onComplete(SHARE_MEDIA platform, Map<String, String> data);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
