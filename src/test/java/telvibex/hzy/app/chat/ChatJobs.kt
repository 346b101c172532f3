package telvibex.hzy.app.chat

import android.app.Activity
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.EditText
import backend.BackendServer
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMGroupOptions
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.getUserId
import org.robolectric.Shadows.shadowOf
import telvibex.hzy.app.field
import telvibex.hzy.app.serverUser
import telvibex.hzy.app.JobTests
import telvibex.hzy.app.MainActivity
import telvibex.hzy.app.R
import telvibex.hzy.app.login.LoginUtil

/**
 * What the chat job tests share: the IM stand-in emptied for the test (user ids repeat, as the backend
 * starts over per test), users logged in on the login screen with their main screen (which logs them into
 * the IM), the chat opened as the app opens it, dialogs answered, and the backend's data read or set up.
 */
object ChatJobs {
    /** The phones of the users A, B and C. */
    const val A = "13800000001"
    const val B = "13800000002"
    const val C = "13800000003"

    /** The backend's data of that name (users, notices, groups, saved, posts). */
    fun store(name: String): Any = BackendServer.store().field(name)!!

    fun set(owner: Any, name: String, value: Any) = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)

    /** The user follows the other (who is then among their contacts). */
    @Suppress("UNCHECKED_CAST")
    fun follow(id: Int, other: Int) = (serverUser(id).field("cares") as MutableSet<Int>).add(other)

    /** Logs the phone's user in (logging out whoever is in) and answers their id. */
    fun login(phone: String): Int {
        if (getUserId(JobTests.app) != 0) LoginUtil.clearLoginInfo(JobTests.app)
        return JobTests.login(phone)
    }

    /** Logs the phone's user in and opens their main screen at the tab; the screen logs them into the IM. */
    fun main(phone: String, tab: Int = 0): MainActivity {
        val id = login(phone)
        val main = JobTests.launch(MainActivity::class.java).get()
        JobTests.idleUntil("the IM login") { EMClient.getInstance().currentUser == id.toString() }
        while (shadowOf(main).nextStartedActivity != null) continue
        main.findViewById<ViewPager>(R.id.viewpager).currentItem = tab
        JobTests.idleFor(1000)
        return main
    }

    /** Opens the chat with the user or group as its callers do (ChatActivity.newInstance). */
    fun chat(from: BaseActivity, id: String, type: String = "c_", name: String = ""): ChatActivity {
        JobTests.idleFor(600)
        ChatActivity.newInstance(from, name, id, type)
        val chat = JobTests.next(from)!!.get() as ChatActivity
        JobTests.idleUntil("the chat's history") { !chat.emptyLoadingIsVisible() }
        JobTests.idleFor(100)
        return chat
    }

    /** The conversation list of the main screen's chat tab. */
    fun conversations(main: MainActivity): ChatFragment {
        val tab = main.supportFragmentManager.fragments.first { it is ChatTabFragment }
        return tab.childFragmentManager.fragments.first { it is ChatFragment } as ChatFragment
    }

    /** Builds the activity `from` started last and hands its result back to `from`, as the system does. */
    fun answer(from: Activity) {
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val opened = JobTests.launch(Class.forName(intent.component!!.className) as Class<Activity>, intent).get()
        shadowOf(from).receiveResult(intent, shadowOf(opened).resultCode, shadowOf(opened).resultIntent)
    }

    /** Answers the confirm or input dialog shown (by its class), typing the text if given. */
    fun confirm(fragments: FragmentManager, dialog: Class<*>, text: String? = null) {
        JobTests.idleFor(600)
        val view = fragments.findFragmentByTag(dialog.name)!!.view!!
        if (text != null) view.findViewById<EditText>(R.id.content_edit).setText(text)
        view.findViewById<View>(R.id.confirm_text).performClick()
        JobTests.idleFor(600)
    }

    /** Adds a notice for the user (type 0 system, 1 orders, 2 same-city likes and comments) as the backend makes them. */
    fun notice(to: Int, type: Int, content: String, actor: Int = 0, post: Int = 0, entityType: Int = 2, comment: String = "") {
        val store = BackendServer.store()
        val int = Int::class.java
        Class.forName("backend.Posts").getDeclaredMethod("notice", store.javaClass, int, int, int, int, int, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(null, store, to, type, entityType, actor, post, content, comment)
    }

    /** A group the logged-in user makes with the members, in the IM and the backend, as starting a group chat does. */
    fun group(name: String, vararg members: Int): String {
        val group = EMClient.getInstance().groupManager().createGroup(name, "", members.map { it.toString() }.toTypedArray(), "",
            EMGroupOptions().apply { maxUsers = 2000; inviteNeedConfirm = false })
        BaseRequestUtil.getHttpApi().createGroup(group.groupId, name, "").toBlocking().first()
        return group.groupId
    }
}
