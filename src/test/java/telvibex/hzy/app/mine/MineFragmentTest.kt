/*
 * Logs in, opens the main screen and finds the mine tab among its fragments, then checks the
 * card's name and id text. Each row in the list is paired with the screen it should start. The
 * rows are tapped in order, and each must start its screen from the main activity.
 */
package telvibex.hzy.app.mine

import org.junit.Assert.*
import org.junit.Test
import telvibex.hzy.app.*
import telvibex.hzy.app.qrcode.QRCodeActivity

/** My tab: my card and the rows to my screens. */
class MineFragmentTest : AppTest() {
    @Test
    fun myCardAndItsRowsOpenMyScreens() {
        JobTests.login("13800000001")
        val main = open(MainActivity::class)
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment }.view!!
        JobTests.idleUntil { mine.text(R.id.name_text) == "用户0001" }
        // The id line shows the login phone number after its label.
        assertEquals("年号：13800000001", mine.text(R.id.id_text))
        val rows = listOf(R.id.user_info_layout to UpdateUserInfoActivity::class, R.id.qianbao to QianbaoActivity::class,
            R.id.dingdan to OrderTipInfoActivity::class, R.id.shoucang_text to CollectListActivity::class,
            R.id.xiangce_text to UserPhotoListActivity::class, R.id.renzheng to RenzhengInfoActivity::class,
            R.id.gexingzb_text to PifuListActivity::class, R.id.biaoqing_text to EmojiListActivity::class,
            R.id.shezhi_text to SettingActivity::class, R.id.erweima_img to QRCodeActivity::class)
        for ((row, screen) in rows) {
            mine.tap(row)
            assertOpened(screen, main)
        }
    }
}
