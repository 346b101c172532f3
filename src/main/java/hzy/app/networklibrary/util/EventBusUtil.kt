package hzy.app.networklibrary.util

import org.greenrobot.eventbus.EventBus

/**
 * The app's use of the default EventBus.
 */
object EventBusUtil {

    /** Registers the subscriber once; registering it again does nothing. */
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
    }

    fun unRegister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().unregister(subscriber)
    }

    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

    /** Posts an event that a subscriber registering later still gets. */
    fun postSticky(event: Any) {
        EventBus.getDefault().postSticky(event)
    }

    fun removeAllSticky() {
        EventBus.getDefault().removeAllStickyEvents()
    }
}
