/*
 * Click listener whose onClick ignores every click.
 */
package telvibex.hzy.app.order

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) {}
}
