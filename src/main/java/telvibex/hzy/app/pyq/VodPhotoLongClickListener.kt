/*
 * Long-click listener that returns true, marking every long press as consumed.
 */
package telvibex.hzy.app.pyq

import android.view.View

object VodPhotoLongClickListener : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        return true
    }
}
