/*
 * Pager callbacks for the vod photo list: page release and init complete do nothing, and selecting
 * a page only logs its position and the isBottom flag.
 */
package telvibex.hzy.app.pyq

import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.layoutmanage.OnViewPagerListener

class VodPhotoPagerListener : OnViewPagerListener {

    override fun onPageRelease(isNext: Boolean, position: Int) {
    }

    override fun onInitComplete() {
    }

    override fun onPageSelected(position: Int, isBottom: Boolean) {
        LogUtil.show("onPageSelected===position:" + position + "====isBottom:" + isBottom + "===", "recyclerView.addOnItemTouchListener")
    }
}
