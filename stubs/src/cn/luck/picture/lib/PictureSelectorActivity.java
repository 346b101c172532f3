/*
 * Stand-in for the PictureSelector gallery / camera picker (cn.luck.picture.lib), which no registry serves.
 * The picker takes, newest first, the media files in the device's pictures and camera folders (and the app's own
 * pictures folder) that fit the chosen type and count, and returns them to onActivityResult as the real
 * picker's result would arrive. Its activity, PictureSelectorActivity, must be declared in the app manifest.
 */
package cn.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import cn.luck.picture.lib.config.PictureConfig;
import cn.luck.picture.lib.config.PictureMimeType;
import cn.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The picker: it takes the newest media files that fit the request and finishes with them (RESULT_OK), or
 * cancels when fewer than the minimum are found. It shows nothing.
 */
public class PictureSelectorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        int mimeType = request.getIntExtra(PictureConfig.EXTRA_MIME_TYPE, PictureMimeType.ofAll());
        boolean gif = request.getBooleanExtra(PictureConfig.EXTRA_GIF, false);
        long videoMaxBytes = request.getIntExtra(PictureConfig.EXTRA_VIDEO_MAX_SIZE, 0) * 1024L * 1024L;
        int max = request.getIntExtra(PictureConfig.EXTRA_SELECTION_MODE, PictureConfig.MULTIPLE) == PictureConfig.SINGLE
                ? 1 : request.getIntExtra(PictureConfig.EXTRA_MAX_SELECT_NUM, 9);
        int min = Math.max(1, request.getIntExtra(PictureConfig.EXTRA_MIN_SELECT_NUM, 0));

        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        collect(getExternalFilesDir(Environment.DIRECTORY_PICTURES), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (File file : files) {
            if (picked.size() == max) break;
            String type = PictureMimeType.fileType(file.getName());
            if (type == null) continue;
            boolean video = type.startsWith("video/");
            if (mimeType == PictureMimeType.ofImage() && video || mimeType == PictureMimeType.ofVideo() && !video) continue;
            if (!gif && type.equals("image/gif")) continue;
            if (video && videoMaxBytes > 0 && file.length() > videoMaxBytes) continue;
            picked.add(new LocalMedia(file.getAbsolutePath(), type));
        }
        if (picked.size() < min) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        finish();
    }

    private static void collect(File dir, List<File> into) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.getName().startsWith(".")) continue; // hidden, such as the camera's thumbnails
            if (child.isDirectory()) collect(child, into);
            else into.add(child);
        }
    }
}
