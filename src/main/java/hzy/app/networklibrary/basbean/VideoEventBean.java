package hzy.app.networklibrary.basbean;

/**
 * EventBus event posted when a video was recorded: the local path, the cover image path and the
 * duration in milliseconds; eventType names the screen that opened the camera.
 */
public class VideoEventBean {

    private String eventType;
    private String path;
    private String thumbPath;
    private int duration;//毫秒

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
