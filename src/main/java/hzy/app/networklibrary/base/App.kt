package hzy.app.networklibrary.base

import android.app.Application
import com.liulishuo.filedownloader.FileDownloader
import hzy.app.networklibrary.util.AppManager
import org.litepal.LitePal

/**
 * The Application base of the maker's apps: keeps the instance for code that has no context, tracks
 * the activities for AppManager and opens the local database and the downloader. init() is where a subclass sets up its
 * SDKs once the user has agreed to the first-launch terms.
 */
open class App : Application() {

    companion object {
        private lateinit var app: App
        fun instance(): App = app
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        registerActivityLifecycleCallbacks(AppManager)
        LitePal.initialize(this)
        FileDownloader.setup(this)
    }

    open fun init() {}
}
