/*
 * Stand-in for the IM SDK's video body (com.hyphenate.chat.EMVideoMessageBody): see EMClient.
 * The thumbnail is uploaded with the video: its remote URL is a file: URL of the thumbnail file.
 */
package com.hyphenate.chat;

import android.net.Uri;

import java.io.File;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final String localThumb;
    private final int duration;
    private volatile String thumbnailUrl = "";

    EMVideoMessageBody(String videoFilePath, String thumbPath, int duration) {
        super(videoFilePath);
        localThumb = thumbPath;
        this.duration = duration;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /** The video's length in seconds. */
    public int getDuration() {
        return duration;
    }

    @Override
    void upload() {
        super.upload();
        if (localThumb != null && new File(localThumb).isFile()) thumbnailUrl = Uri.fromFile(new File(localThumb)).toString();
    }
}
