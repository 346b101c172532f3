package hzy.app.networklibrary.view.layoutmanage

/**
 * What a ViewPagerLayoutManager reports: the first page laid out, a page settled on (and whether
 * it is the last), a page that left the screen (and whether the list moved on to a next one).
 */
interface OnViewPagerListener {
    fun onInitComplete()

    fun onPageRelease(isNext: Boolean, position: Int)

    fun onPageSelected(position: Int, isBottom: Boolean)
}
