package hzy.app.networklibrary.util.image

/**
 * Told whether a picture is a GIF and its size in pixels (0 x 0 if it could not be loaded).
 */
interface GifCallBack {
    fun gifCallback(isGif: Boolean, width: Int, height: Int)
}
