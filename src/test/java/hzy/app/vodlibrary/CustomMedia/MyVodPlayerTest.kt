/*
 * Checks that MyVodPlayer keeps its state in Jzvd's numbers and tells its VodStateListener every
 * change. The state handlers are called directly, with no media played.
 */
package hzy.app.vodlibrary.CustomMedia

import android.app.Activity
import hzy.app.networklibrary.base.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The player's state, read by the pages and told to its listener, is in the older numbers: 0 set up, 3 playing, 5 paused. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class MyVodPlayerTest {

    @Test
    fun statesInTheOlderNumbers() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val player = MyVodPlayer(activity)
        val told = ArrayList<Int>()
        player.setVodStateListener(object : MyVodPlayer.VodStateListener {
            override fun onVodState(state: Int) {
                told.add(state)
            }
        })
        // After setUp alone the state is CURRENT_STATE_NORMAL, and the listener has heard 0.
        player.setUp("http://127.0.0.1:9099/banian/v.mp4", "", 2)
        assertEquals(Jzvd.CURRENT_STATE_NORMAL, player.currentState)
        player.onStatePlaying()
        assertEquals(Jzvd.CURRENT_STATE_PLAYING, player.currentState)
        player.onStatePause()
        assertEquals(Jzvd.CURRENT_STATE_PAUSE, player.currentState)
        // The listener must have heard exactly 0, 3 and 5, in that order, and cancelProgressTimer
        // adds nothing.
        player.cancelProgressTimer()
        assertEquals(listOf(0, 3, 5), told)
    }
}
