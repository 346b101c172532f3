/*
 * Timer task that sets isInvokeSingleClick on the fragment, then posts a runnable to TimerHandler
 * that turns horizontal scrolling back on.
 */
package telvibex.hzy.app.pyq

import java.util.TimerTask

class VodPhotoMultiClickTask(private val fragment: VodPhotoFragment) : TimerTask() {

    override fun run() {
        fragment.isInvokeSingleClick = true
        VodPhotoFragment.TimerHandler.post(object : Runnable {
            override fun run() {
                fragment.viewPagerLayoutManager.setIsCanScrollHor(true)
            }
        })
    }
}
