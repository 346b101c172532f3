/*
 * Covers the delivery address list and its editor. The first test adds an address from an empty
 * list, passing the editor's checks in order: contact, then region. The second edits a non-default
 * address into the default and deletes it. The list must keep the default first, with only its row
 * showing the default tip.
 */
package telvibex.hzy.app.mine.address

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import hzy.app.networklibrary.base.TipDialogFragment
import hzy.app.networklibrary.view.LayoutHeader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.Feeds
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.ShopSetup
import telvibex.hzy.app.rowWith
import telvibex.hzy.app.texts
import telvibex.hzy.app.withText

/** The delivery addresses: listed default first, added, edited, made the default and deleted. */
class AddressListActivityTest : AppTest() {

    /**
     * Opens a fresh list with entry type 0, an empty event type and a title.
     */
    private fun open() = JobTests.launch(AddressListActivity::class.java, Intent(JobTests.app, AddressListActivity::class.java)
        .putExtra("entryType", 0).putExtra("eventType", "").putExtra("title", "我的地址")).get()

    /**
     * The rows are the recycler's direct children, one per address.
     */
    private fun AddressListActivity.rows(): ViewGroup = findViewById(R.id.recycler_view)

    /** Taps past the fast-click guard. */
    private fun tap(view: View) {
        JobTests.idleFor(600)
        view.performClick()
    }

    /**
     * The header holds both the title and the right-hand action button.
     */
    private fun header(screen: android.app.Activity) = screen.findViewById<LayoutHeader>(R.id.layout_header)

    @Test
    fun addsAnAddressWithItsRegion() {
        JobTests.login("13800000071")
        val list = open()
        // The empty text sits inside the pager, not the recycler.
        JobTests.idleUntil("the empty list") { "暂无收货地址" in list.findViewById<View>(R.id.viewpager).texts() }
        header(list).fabiaoText.performClick()
        // The header's right button opens the editor in add mode, titled for a new address.
        val editor = JobTests.next(list)!!.get() as AddressUpdateActivity
        assertEquals("新增地址", header(editor).titleText.text)
        tap(editor.findViewById(R.id.confirm_text))
        assertEquals("请输入联系人", JobTests.toast())
        editor.findViewById<EditText>(R.id.contact_edit).setText("李四")
        editor.findViewById<EditText>(R.id.phone_edit).setText("13900000000")
        // With the contact and phone filled, the next check is the region.
        tap(editor.findViewById(R.id.confirm_text))
        assertEquals("请选择所在地区", JobTests.toast())

        tap(editor.findViewById(R.id.diqu))
        // Confirming the region dialog takes its preselected region, which the row later shows as
        // 北京市北京市东城区 before the street.
        ShadowDialog.getLatestDialog().window!!.decorView.withText("确定")!!.performClick()
        editor.findViewById<EditText>(R.id.address_edit).setText("东四大街1号")
        tap(editor.findViewById(R.id.confirm_text))
        JobTests.idleUntil("the save") { editor.isFinishing }

        JobTests.idleUntil("the new row") { list.rows().rowWith("李四") != null }
        val row = list.rows().rowWith("李四")!!
        assertEquals("北京市北京市东城区东四大街1号", row.findViewById<TextView>(R.id.address_text).text)
        // The only address shows the default tip.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.default_tip_text).visibility)
    }

    @Test
    fun editsAnAddressIntoTheDefaultAndDeletesIt() {
        val me = JobTests.login("13800000072")
        ShopSetup.address(me, "李四")
        // 李四 keeps the default value of isDefault; 王五 is added with 0, so 李四 lists first.
        ShopSetup.address(me, "王五", isDefault = 0)
        val list = open()
        fun names() = (0 until list.rows().childCount).map { list.rows().getChildAt(it).findViewById<TextView>(R.id.name_text).text.toString() }
        JobTests.idleUntil("the list") { names() == listOf("李四", "王五") }

        list.rows().rowWith("王五")!!.findViewById<View>(R.id.edit_text).performClick()
        var editor = JobTests.next(list)!!.get() as AddressUpdateActivity
        assertEquals("王五", editor.findViewById<EditText>(R.id.contact_edit).text.toString())
        editor.findViewById<EditText>(R.id.contact_edit).setText("王六")
        // Switching on the default toggle makes 王六 the default, which moves its row to the top.
        editor.findViewById<View>(R.id.default_tb).performClick()
        tap(editor.findViewById(R.id.confirm_text))
        JobTests.idleUntil("the save") { editor.isFinishing }
        JobTests.idleUntil("the new default first") { names() == listOf("王六", "李四") }
        assertEquals(View.VISIBLE, list.rows().getChildAt(0).findViewById<View>(R.id.default_tip_text).visibility)
        assertEquals(View.GONE, list.rows().getChildAt(1).findViewById<View>(R.id.default_tip_text).visibility)

        // Tapping the row itself also opens the editor, this time with a delete action in the
        // header.
        tap(list.rows().rowWith("王六")!!)
        editor = JobTests.next(list)!!.get() as AddressUpdateActivity
        tap(header(editor).fabiaoText)
        // The pause lets the confirm dialog fragment attach before it is looked up by tag.
        JobTests.idleFor(600)
        val confirm = editor.supportFragmentManager.findFragmentByTag(TipDialogFragment::class.java.name)!!.view!!
        confirm.findViewById<View>(R.id.confirm_text).performClick()
        JobTests.idleUntil("the delete") { editor.isFinishing }
        JobTests.idleUntil("the row gone") { names() == listOf("李四") }
        // The backend's count for the user confirms that one address is left.
        assertEquals(1, Feeds.call("user/queryAll", me, "page" to 1).asJsonObject["total"].asInt)
    }
}
