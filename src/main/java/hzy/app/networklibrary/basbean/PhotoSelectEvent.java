package hzy.app.networklibrary.basbean;

/**
 * EventBus event posted when the selected photos or video have been uploaded. photo is the
 * uploaded photo string, requestCode the code the picker was opened with, isVod whether it is a
 * video; eventType names the screen that opened the picker.
 */
public class PhotoSelectEvent {

    private String eventType;
    private int requestCode;
    private String photo;
    private boolean isVod;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isVod() {
        return isVod;
    }

    public void setVod(boolean isVod) {
        this.isVod = isVod;
    }
}
