package hzy.app.networklibrary.basbean;

/**
 * EventBus event posted when a photo was taken: path is the local file, eventType names the
 * screen that opened the camera.
 */
public class TakePhotoEvent {

    private String eventType;
    private String path;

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
}
