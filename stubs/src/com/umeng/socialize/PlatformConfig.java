/*
 * Stand-in for the share and third-party sign-in SDK (com.umeng.socialize), which no registry serves.
 * It answers as the SDK does on a device without the WeChat, QQ or Weibo apps: every share and sign-in
 * fails with a message saying so.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/** Keeps the app keys of each platform. */
public class PlatformConfig {
    static final Map<String, String[]> KEYS = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        KEYS.put("WEIXIN", new String[]{appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        KEYS.put("QQ", new String[]{appId, appKey});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        KEYS.put("SINA", new String[]{appKey, appSecret, redirectUrl});
    }
}
