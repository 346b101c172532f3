package hzy.app.networklibrary.basbean;

/**
 * A picked or recorded photo or video waiting to be published or uploaded: the local paths, and
 * for a video its duration in milliseconds.
 */
public class PhotoListBean extends BaseDataBean {

    private String photoPath;//图片路径, 视频时为封面
    private String videoPath;//视频路径
    private int duration;//视频时长, 毫秒
    private boolean isVideo;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }
}
