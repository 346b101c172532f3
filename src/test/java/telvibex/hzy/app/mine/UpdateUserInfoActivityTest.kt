/*
 * Drives the profile editor from loading to saving: it logs in, waits for the server's profile to
 * fill the rows, and checks that saving without an avatar is refused. It then picks a gallery
 * picture, types two fields, works four pickers and saves. The saved server record is compared
 * field by field.
 */
package telvibex.hzy.app.mine

import hzy.app.networklibrary.view.LayoutTextWithContent
import org.junit.Assert.*
import org.junit.Test
import telvibex.hzy.app.*

/** Editing my profile: an avatar from the gallery, typed fields and pickers, saved to the server. */
class UpdateUserInfoActivityTest : AppTest() {
    @Test
    fun theEditedProfileIsSaved() {
        val id = JobTests.login("13800000001")
        val edit = open(UpdateUserInfoActivity::class)
        fun row(id: Int) = edit.findViewById<LayoutTextWithContent>(id).getContentTextStr()
        // Waiting for the default nickname means the profile has loaded before any row is edited.
        JobTests.idleUntil { row(R.id.nicheng) == "用户0001" }
        edit.tap(R.id.confirm_text)
        assertEquals("请上传头像", JobTests.toast())
        Feeds.picture("head.png")
        edit.tap(R.id.header_icon_layout)
        Feeds.pick(edit)
        edit.tap(R.id.nicheng)
        input(edit, "小明")
        edit.tap(R.id.xuexiao)
        input(edit, "一中")
        // A negative choice takes the picker's preselected value through choose() with no
        // argument.
        for ((picker, choice) in listOf(R.id.xuanzexingbie to 1, R.id.hunlian to 3, R.id.birthday_text to -1, R.id.xuanzediqu to -1)) {
            edit.tap(picker)
            if (choice < 0) choose() else choose(choice)
        }
        edit.tap(R.id.confirm_text)
        JobTests.idleUntil { edit.isFinishing }
        val me = serverUser(id)
        // The address is checked against what the region row shows, since the test takes the
        // picker's default instead of choosing a region.
        assertEquals(listOf("小明", "一中", 1, "恋爱", row(R.id.xuanzediqu)),
            listOf("nickname", "school", "sex", "affectiveState", "address").map { me.field(it) })
        assertTrue((me.field("headIcon") as String).isNotEmpty() && me.field("birthday") != 0L)
    }
}
