/*
 * Consumes every long press by returning true, marking it handled.
 */
package telvibex.hzy.app.video

import android.view.View

object LongClickConsumer:View.OnLongClickListener{
    override fun onLongClick(view: View?): Boolean {
        return true
    }
}
