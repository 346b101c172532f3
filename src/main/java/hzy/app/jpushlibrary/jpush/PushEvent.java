package hzy.app.jpushlibrary.jpush;

/**
 * EventBus event posted when a push message arrives, so the feed reloads its notice count.
 */
public class PushEvent {
}
