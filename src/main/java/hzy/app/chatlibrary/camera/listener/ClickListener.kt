package hzy.app.chatlibrary.camera.listener

/**
 * Hears a tap on one of the camera view's buttons.
 */
interface ClickListener {
    fun onClick()
}
