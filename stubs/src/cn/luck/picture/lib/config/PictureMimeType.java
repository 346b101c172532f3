/*
 * Stand-in for the PictureSelector gallery / camera picker (cn.luck.picture.lib), which no registry serves.
 * The picker takes, newest first, the media files in the device's pictures and camera folders (and the app's own
 * pictures folder) that fit the chosen type and count, and returns them to onActivityResult as the real
 * picker's result would arrive. Its activity, PictureSelectorActivity, must be declared in the app manifest.
 */
package cn.luck.picture.lib.config;

import java.util.Locale;

/** The media types the picker offers, and the MIME type of a file by its extension. */
public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    /** The MIME type of a picture or video file, or null for other files. */
    public static String fileType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "webp":
            case "bmp":
                return "image/" + ext;
            case "mp4":
            case "webm":
                return "video/" + ext;
            case "3gp":
                return "video/3gpp";
            case "mkv":
                return "video/x-matroska";
            default:
                return null;
        }
    }
}
