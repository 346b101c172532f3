package telvibex.hzy.app

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * Not a test: starts the app the way Robolectric hosts it (README, "Start the app"). The backend stand-in
 * listens on this machine (server.port), the manifest's application class and launcher activity start, the
 * clock moves on through the splash, and the screen it lands on is printed (activity and visible texts) and
 * drawn to target/start.png. With -Dstart.accept=true the first launch's consent is accepted.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val port = BackendServer.start(Integer.getInteger("server.port", 9099))
        System.setProperty("http.url", "http://127.0.0.1:$port/banian/")
        System.setProperty("oss.endpoint", "http://127.0.0.1:$port")
        val app: Application = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        // each activity started is built in turn, until one stays
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            println("start: ${cls.name}")
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            if (java.lang.Boolean.getBoolean("start.accept")) acceptConsent()
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS)
            intent = shadowOf(activity).nextStartedActivity
        }
        println("landed on: ${activity!!.javaClass.name}")
        val windows = listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
        windows.forEach { printTexts(it) }
        draw(windows, File("target/start.png"))
        println("screen: target/start.png")
        BackendServer.stop()
    }

    private fun acceptConsent() {
        ShadowDialog.getShownDialogs().filter { it.isShowing }
            .mapNotNull { it.window?.decorView?.findViewById<View>(R.id.confirm_text) }
            .forEach { it.performClick() }
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  text: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }

    /** The activity's window with its dialogs over it, centred as on the device. */
    private fun draw(windows: List<View>, file: File) {
        val base = windows.first()
        val bitmap = Bitmap.createBitmap(base.width.coerceAtLeast(1), base.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        base.draw(canvas)
        for (dialog in windows.drop(1)) {
            canvas.drawColor(Color.argb(120, 0, 0, 0))
            canvas.save()
            canvas.translate((base.width - dialog.width) / 2f, (base.height - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
        }
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
