/*
 * Stand-in for the share and third-party sign-in SDK (com.umeng.socialize), which no registry serves.
 * It answers as the SDK does on a device without the WeChat, QQ or Weibo apps: every share and sign-in
 * fails with a message saying so.
 */
package com.umeng.socialize.media;

import android.content.Context;

/** An image to share: a URL, a path or a Bitmap, with an optional thumbnail. */
public class UMImage {
    private final Object image;
    private UMImage thumb;

    public UMImage(Context context, Object image) {
        this.image = image;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
