/*
 * Tests user search: the hot words, the users a tapped word finds, opening a found user's profile,
 * and the refusal of an empty search.
 */
package telvibex.hzy.app.common

import android.support.v7.widget.RecyclerView
import android.view.View
import org.junit.Assert.*
import org.junit.Test
import telvibex.hzy.app.*
import telvibex.hzy.app.mine.UserInfoActivity

/** User search: the hot words, a tapped word's users, and a found user's profile; an empty word isn't searched. */
class SearchActivityTest : AppTest() {
    @Test
    fun aHotWordFindsItsUsers() {
        JobTests.login("13800000001")
        val other = Feeds.user("13800000002")
        // Another user searches "0002" beforehand, which makes it a hot word when A opens the
        // search screen.
        asUser(other) { it.searchUserList("0002", 1) }
        val search = open(SearchActivity::class)
        val word = row(search.findViewById(R.id.recycler_view_hot), 0)
        assertEquals("0002", word.text(R.id.name_text))
        word.performClick()
        val found = search.findViewById<View>(R.id.fragment_layout).findViewById<RecyclerView>(R.id.recycler_view)
        val user = row(found, 0)
        assertEquals("用户0002", user.text(R.id.name_text))
        // Only the one matching user is found.
        assertEquals(1, found.adapter!!.itemCount)
        JobTests.idleFor(600)
        user.performClick()
        assertEquals(other, assertOpened(UserInfoActivity::class, search).getIntExtra("objectId", 0))
    }

    @Test
    fun anEmptyWordIsNotSearched() {
        JobTests.login("13800000001")
        // Tapping search with the input still empty only shows a toast.
        open(SearchActivity::class).tap(R.id.search_text)
        assertEquals("请输入搜索内容", JobTests.toast())
    }
}
