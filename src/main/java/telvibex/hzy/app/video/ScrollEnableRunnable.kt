/*
 * Turns vertical scrolling back on in the fragment's pager layout manager.
 */
package telvibex.hzy.app.video

class ScrollEnableRunnable(val task: VideoPlayTimerTask): Runnable{
    override fun run() {
        task.fragment.viewPagerLayoutManager.setIsCanScrollVertical(true)
    }
}
