package telvibex.hzy.app

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import backend.BackendServer
import hzy.app.networklibrary.base.API
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setUserId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import rx.Observable
import telvibex.hzy.app.common.AppTipDialogFragment
import telvibex.hzy.app.common.InputContentDialogFragment
import kotlin.reflect.KClass

/*
 * What the job tests of the start, login, shared and mine screens share: the backend per test, other users and
 * their doings made through the app's own API (the server knows the caller by the user id the app sends), the
 * server's records read back, and the steps a user takes on the screens.
 */

/** A job test: the backend runs for each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun startBackend() = JobTests.startBackend()

    @After
    fun stopBackend() = BackendServer.stop()
}

/** Calls the API as the user, then goes back to the app's own user. */
fun <T> asUser(id: Int, call: (API) -> Observable<BaseResponse<T>>): BaseResponse<T> {
    val me = getUserId(JobTests.app)
    setUserId(JobTests.app, id)
    try {
        return call(BaseRequestUtil.getHttpApi()).toBlocking().first()
    } finally {
        setUserId(JobTests.app, me)
    }
}

/** A field of one of the server's records. */
fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

/** The server's record of the user. */
fun serverUser(id: Int): Any = (BackendServer.store().field("users") as Map<*, *>)[id]!!

/** Starts the activity as its caller does, with these extras. */
fun <T : Activity> open(cls: KClass<T>, vararg extras: Pair<String, Any>): T {
    val intent = Intent(JobTests.app, cls.java)
    for ((key, value) in extras) if (value is Int) intent.putExtra(key, value) else if (value is Boolean) intent.putExtra(key, value) else intent.putExtra(key, value.toString())
    return JobTests.launch(cls.java, intent).get()
}

/** Taps the view, once the fast-click guard lets a tap through. */
fun View.tap(id: Int) {
    JobTests.idleFor(600)
    findViewById<View>(id).performClick()
}

fun Activity.tap(id: Int) = window.decorView.tap(id)

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.text(id: Int) = window.decorView.text(id)

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

/** Checks that the activity started the screen last, and answers its intent. */
fun assertOpened(screen: KClass<*>, from: Activity): Intent {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(screen.java.name, intent?.component?.className)
    return intent
}

fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

/** Types the text into the open input dialog and confirms it. */
fun input(activity: FragmentActivity, text: String) {
    JobTests.idleFor(10)
    val dialog = activity.supportFragmentManager.findFragmentByTag(InputContentDialogFragment::class.java.name)!!.view!!
    dialog.findViewById<EditText>(R.id.content_edit).setText(text)
    dialog.findViewById<View>(R.id.confirm_text).performClick()
}

/** Confirms the open dialog fragment with this tag (a confirm dialog by default), shown by the activity or one of its fragments. */
fun confirm(activity: FragmentActivity, tag: String = AppTipDialogFragment::class.java.name) {
    fun find(fm: FragmentManager): Fragment? = fm.findFragmentByTag(tag) ?: fm.fragments.asSequence().mapNotNull { find(it.childFragmentManager) }.firstOrNull()
    JobTests.idleFor(600)
    find(activity.supportFragmentManager)!!.view!!.findViewById<View>(R.id.confirm_text).performClick()
}

/** Sets the open picker's columns to the rows and confirms. */
fun choose(vararg rows: Int) {
    val picker = ShadowDialog.getShownDialogs().map { all(it.window!!.decorView) }.last { v -> v.any { it is NumberPicker } }
    picker.filterIsInstance<NumberPicker>().zip(rows.toList()).forEach { (column, row) -> column.value = row }
    picker.filterIsInstance<TextView>().first { it.text == "确定" }.performClick()
}

/** The row of the list at the position, once it is laid out. */
fun row(list: RecyclerView, i: Int): View {
    JobTests.idleUntil { list.findViewHolderForAdapterPosition(i) != null }
    return list.findViewHolderForAdapterPosition(i)!!.itemView
}
