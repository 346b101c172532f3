package hzy.app.networklibrary.base

import hzy.app.networklibrary.R

/**
 * A screen (activity or fragment) that shows loading, content, no-data and failed states over its
 * content.
 */
interface BaseView {
    fun emptyLoadingIsVisible(): Boolean
    fun showEmptyContentView()
    fun showEmptyFailView(error: String?, failResource: Int = R.drawable.ic_load_fail)
}
