/*
 * When the animation stops, shows actionLayout, or hides it while keeping its space, based on
 * info.isShowAction.
 */
package telvibex.hzy.app.pyq

import android.view.View
import com.github.florent37.viewanimator.AnimationListener
import hzy.app.networklibrary.basbean.DataInfoBean

internal class HideActionLayoutStop(private val actionLayout: View, private val info: DataInfoBean) : AnimationListener.Stop {
    override fun onStop() {
        actionLayout.visibility = if (info.isShowAction) View.VISIBLE else View.INVISIBLE
    }
}
