package hzy.app.networklibrary.basbean;

/**
 * EventBus event for a tap on a highlighted name or link in a text. objectId is the user id of
 * the name (0 for a plain link, whose text is in name); eventType names the screen the text
 * belongs to.
 */
public class ClickLinkTextViewEvent {

    private String eventType;
    private int objectId;
    private String name;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
