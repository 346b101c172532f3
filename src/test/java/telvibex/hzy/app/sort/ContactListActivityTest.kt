/*
 * Gives three accounts the nicknames 张三, Bob and amy, has A follow each of them, and opens the
 * contact list. It checks that rows go by first letter with the letter shown on each row, that the
 * last row carries the contact count, and that the side letter bar lists the same letters. A
 * search by name then narrows the list to one row, and tapping that row opens the contact's user
 * page.
 */
package telvibex.hzy.app.sort

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import telvibex.hzy.app.AppTest
import telvibex.hzy.app.serverUser
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.R
import telvibex.hzy.app.chat.ChatJobs
import telvibex.hzy.app.chat.ChatJobs.A
import telvibex.hzy.app.chat.ChatJobs.B
import telvibex.hzy.app.chat.ChatJobs.C
import telvibex.hzy.app.mine.UserInfoActivity

/** The contacts (whom the user follows) by letter, searched by name; a tap opens the contact. */
class ContactListActivityTest : AppTest() {
    @Test
    fun contactsGoByLetterAreSearchedAndOpen() {
        // The three contacts log in before A, and every follow at 176 is made by A.
        val ids = listOf(B, C, "13800000004").map { ChatJobs.login(it) }
        val a = ChatJobs.login(A)
        ids.zip(listOf("张三", "Bob", "amy")).forEach { (id, name) -> ChatJobs.set(serverUser(id), "nickname", name); ChatJobs.follow(a, id) }
        val contacts = JobTests.launch(ContactListActivity::class.java).get()
        val list = contacts.findViewById<RecyclerView>(R.id.recycler_view)
        // The wait counts laid-out rows; rows() then reads them by adapter position, which needs
        // each position to have a view holder.
        JobTests.idleUntil("the contacts") { list.childCount == 3 }
        fun rows() = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        // The expected letters put 张三 under Z, the initial of its pinyin, after the Latin names,
        // which go by their first letter in upper case (amy under A).
        assertEquals(listOf("A amy", "B Bob", "Z 张三"), rows().map {
            it.findViewById<TextView>(R.id.title_tip_text).text.toString() + " " + it.findViewById<TextView>(R.id.name_text).text })
        // The last row shows the number of contacts, 3 here.
        assertEquals("3", rows().last().findViewById<TextView>(R.id.contact_num_text).text.toString())
        val letters = contacts.findViewById<RecyclerView>(R.id.recycler_view_letter)
        // Position 0 of the letter bar is skipped; from 1 on it must hold exactly the letters of
        // the contacts, in the same order as the list.
        assertEquals(listOf("A", "B", "Z"), (1 until letters.adapter!!.itemCount).map {
            letters.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.letter_text_item).text.toString() })

        val search = contacts.findViewById<EditText>(R.id.search_edit)
        search.setText("张")
        // The search runs on the keyboard's search action; setting the text alone is not relied
        // on.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        JobTests.idleUntil("the search") { list.adapter!!.itemCount == 1 }
        JobTests.idleFor(600)
        rows().single().findViewById<View>(R.id.content_layout).performClick()
        val user = shadowOf(contacts).nextStartedActivity
        // ids[0] is B, the account named 张三, so its id must be the one passed to the user page.
        assertEquals(UserInfoActivity::class.java.name to ids[0], user.component!!.className to user.getIntExtra("objectId", 0))
    }
}
