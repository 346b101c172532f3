/*
 * A second listener object whose onClick likewise ignores every click.
 */
package telvibex.hzy.app.order

import android.view.View

object NoOpClickListenerTwo : View.OnClickListener {
    override fun onClick(view: View?) {}
}
