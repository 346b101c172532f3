/*
 * Makes the given action layout visible as soon as the listened animation starts.
 */
package telvibex.hzy.app.main

import android.view.View

import com.github.florent37.viewanimator.AnimationListener

class PyqShowActionStartListener(private val actionLayout: View) : AnimationListener.Start {
    override fun onStart() {
        actionLayout.visibility = View.VISIBLE
    }
}
