package hzy.app.networklibrary.base

/**
 * The base of the events the library posts on EventBus; BaseFragment subscribes to it so that every
 * fragment it registers has a subscriber method.
 */
open class BaseEvent
