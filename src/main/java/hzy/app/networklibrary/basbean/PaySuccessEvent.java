package hzy.app.networklibrary.basbean;

/**
 * EventBus event posted when a payment succeeded, so wallet and order screens reload.
 */
public class PaySuccessEvent {
}
