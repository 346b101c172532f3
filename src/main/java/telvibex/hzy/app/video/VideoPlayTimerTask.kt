/*
 * When it fires, sets the fragment's isInvokeSingleClick flag, then posts ScrollEnableRunnable to
 * TimerHandler.
 */
package telvibex.hzy.app.video

import java.util.TimerTask

class VideoPlayTimerTask(val fragment: VideoPlayFragment) : TimerTask() {
    override fun run() {
        //控制单击事件执行
        fragment.isInvokeSingleClick = true
        // run() executes on the Timer's thread, so the scroll change is posted to the handler
        // instead of being made here.
        VideoPlayFragment.TimerHandler.post(ScrollEnableRunnable(this))
    }

}
