package hzy.app.networklibrary.util

import android.support.design.widget.AppBarLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.view.View
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider

/**
 * Sets up a pull-to-refresh layout over the list or scroll view it holds: whether it refreshes on a
 * pull down and loads more on a pull up, and that it does so only when its content is at that edge.
 */
object ViewUtil {

    fun initSrlRecycler(srl: SmartRefreshLayout, recyclerView: RecyclerView, isRefresh: Boolean, isLoadMore: Boolean = true) {
        srl.setEnableRefresh(isRefresh)
        srl.setEnableLoadmore(isLoadMore)
        srl.setScrollBoundaryDecider(edges(recyclerView))
    }

    fun initSrlNestScroll(srl: SmartRefreshLayout, scrollView: NestedScrollView, isRefresh: Boolean, isLoadMore: Boolean) {
        srl.setEnableRefresh(isRefresh)
        srl.setEnableLoadmore(isLoadMore)
        srl.setScrollBoundaryDecider(edges(scrollView))
    }

    /** Over a collapsing app bar: refreshing only while the bar is fully open. */
    fun initCoordinatorRecycler(srl: SmartRefreshLayout, appBarLayout: AppBarLayout, isRefresh: Boolean, isLoadMore: Boolean) {
        srl.setEnableRefresh(isRefresh)
        srl.setEnableLoadmore(isLoadMore)
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            srl.setEnableRefresh(isRefresh && verticalOffset >= 0)
        })
    }

    private fun edges(content: View) = object : ScrollBoundaryDecider {
        override fun canRefresh(view: View): Boolean = !content.canScrollVertically(-1)
        override fun canLoadmore(view: View): Boolean = !content.canScrollVertically(1)
    }
}
