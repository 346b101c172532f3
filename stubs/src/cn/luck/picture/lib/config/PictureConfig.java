/*
 * Stand-in for the PictureSelector gallery / camera picker (cn.luck.picture.lib), which no registry serves.
 * The picker takes, newest first, the media files in the device's pictures and camera folders (and the app's own
 * pictures folder) that fit the chosen type and count, and returns them to onActivityResult as the real
 * picker's result would arrive. Its activity, PictureSelectorActivity, must be declared in the app manifest.
 */
package cn.luck.picture.lib.config;

/** Request code, selection modes and the keys of the picker's intents. */
public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    public static final String EXTRA_MIME_TYPE = "mimeType";
    public static final String EXTRA_SELECTION_MODE = "selectionMode";
    public static final String EXTRA_MAX_SELECT_NUM = "maxSelectNum";
    public static final String EXTRA_MIN_SELECT_NUM = "minSelectNum";
    public static final String EXTRA_GIF = "isGif";
    public static final String EXTRA_VIDEO_MAX_SIZE = "videoMaxSize";

    private PictureConfig() {
    }
}
