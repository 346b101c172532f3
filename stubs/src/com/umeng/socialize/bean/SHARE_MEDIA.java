/*
 * Stand-in for the share and third-party sign-in SDK (com.umeng.socialize), which no registry serves.
 * It answers as the SDK does on a device without the WeChat, QQ or Weibo apps: every share and sign-in
 * fails with a message saying so.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("QQ"), WEIXIN("微信");

    private final String appName;

    SHARE_MEDIA(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
}
