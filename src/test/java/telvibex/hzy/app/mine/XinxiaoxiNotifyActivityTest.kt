/*
 * Turns off one new-message switch and checks the stored settings on the device. A second screen
 * must then read those settings back into its toggles.
 */
package telvibex.hzy.app.mine

import hzy.app.networklibrary.toggle.ToggleButton
import hzy.app.networklibrary.util.getXiaoxitongzhiNoOpen
import hzy.app.networklibrary.util.getXiaoxitongzhiShengyin
import org.junit.Assert.*
import org.junit.Test
import telvibex.hzy.app.*

/** The new-message switches are kept on the device. */
class XinxiaoxiNotifyActivityTest : AppTest() {
    @Test
    fun aSwitchIsKept() {
        open(XinxiaoxiNotifyActivity::class).findViewById<ToggleButton>(R.id.shengyin_tb).performClick()
        // Both values are read straight from device storage, not from the screen.
        assertEquals(listOf(false, true), listOf(getXiaoxitongzhiShengyin(JobTests.app), getXiaoxitongzhiNoOpen(JobTests.app)))
        val again = open(XinxiaoxiNotifyActivity::class)
        // A fresh screen shows the stored values in its toggles.
        assertEquals(listOf(false, true), listOf(R.id.shengyin_tb, R.id.zhendong_tb).map { again.findViewById<ToggleButton>(it).isChecked })
    }
}
