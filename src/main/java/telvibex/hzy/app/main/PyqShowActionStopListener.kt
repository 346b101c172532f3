/*
 * When the animation stops, the layout stays visible only if info.isShowAction is set; otherwise
 * it turns invisible but keeps its space.
 */
package telvibex.hzy.app.main

import android.view.View

import com.github.florent37.viewanimator.AnimationListener

import hzy.app.networklibrary.basbean.DataInfoBean

class PyqShowActionStopListener(private val actionLayout: View, private val info: DataInfoBean) : AnimationListener.Stop {
    override fun onStop() {
        actionLayout.visibility = if (info.isShowAction) View.VISIBLE else View.INVISIBLE
    }
}
