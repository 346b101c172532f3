package hzy.app.networklibrary.base

/**
 * Constants shared by the maker's libraries.
 */
object Constant {
    /** The folder of the object store that uploaded pictures go to. */
    const val DIR_IMG = "image/"
}
