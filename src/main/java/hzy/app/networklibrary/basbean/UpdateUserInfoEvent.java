package hzy.app.networklibrary.basbean;

/**
 * EventBus event posted after the user's profile changed; eventType names the screen it came
 * from.
 */
public class UpdateUserInfoEvent {

    private String eventType;

    public UpdateUserInfoEvent() {
    }

    public UpdateUserInfoEvent(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
}
