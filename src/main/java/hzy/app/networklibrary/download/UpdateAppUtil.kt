/*
 * checkAndroidO is the entry point. It compares the server's versionCode with the installed one
 * and offers the upgrade in a dialog. Its positive button runs startUpgrade, which either opens
 * the install-permission setting or runs download. The download listener's completed callback then
 * calls install. The activity must be a BaseActivity for its loading dialog and toast, and the
 * listener holds it until the task ends. install can also be called on its own with an APK file.
 */
package hzy.app.networklibrary.download

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.showToast
import java.io.File

/**
 * The app upgrade: when the server names a newer version, asks the user, downloads its APK with
 * FileDownloader (progress in the loading dialog) and hands it to the system installer. From Android
 * 8 the app must first be allowed to install apps: the user is sent to that setting with request
 * code REQUEST_INSTALL (the activity checks again when it comes back).
 */
object UpdateAppUtil {
    const val REQUEST_INSTALL = 10012
    private const val APK_TYPE = "application/vnd.android.package-archive"

    fun checkAndroidO(activity: BaseActivity, info: UpgradeInfoBean) {
        // Nothing is shown when there is no address or the installed version is the same or newer;
        // for example, server 12 against installed 12 returns here.
        if (info.url.isEmpty() || info.versionCode <= currentVersionCode(activity)) return
        // A dialog can't be attached to the window of an activity that is finishing.
        if (activity.isFinishing) return
        // isForce 1 makes the dialog impossible to cancel and drops the "later" button, so the
        // update is the only way out.
        val isForce = info.isForce == 1
        val builder = AlertDialog.Builder(activity)
            .setTitle("发现新版本 ${info.versionName}")
            .setMessage(info.content)
            .setCancelable(!isForce)
            .setPositiveButton("立即更新") { _, _ -> startUpgrade(activity, info) }
        if (!isForce) builder.setNegativeButton("以后再说", null)
        builder.show()
    }

    /**
     * If the package info can't be read, the version counts as 0, so any positive server
     * versionCode offers the upgrade.
     */
    private fun currentVersionCode(activity: BaseActivity): Int = try {
        @Suppress("DEPRECATION")
        activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
    } catch (e: Exception) {
        0
    }

    private fun startUpgrade(activity: BaseActivity, info: UpgradeInfoBean) {
        // Before Android 8 this check is skipped. From 8 on, without the permission the download
        // doesn't start here; what follows is left to the activity's result for REQUEST_INSTALL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.packageManager.canRequestPackageInstalls()) {
            activity.startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.packageName)), REQUEST_INSTALL)
            return
        }
        download(activity, info)
    }

    private fun download(activity: BaseActivity, info: UpgradeInfoBean) {
        // Uses the external cache, or the internal one when there is none; mkdirs does nothing if
        // the folder already exists.
        val dir = File(activity.externalCacheDir ?: activity.cacheDir, "apk")
        dir.mkdirs()
        // The file is named by package and versionCode, so each version gets its own path, for
        // example <package>_12.apk.
        val apk = File(dir, "${activity.packageName}_${info.versionCode}.apk")
        activity.showDialogLoading(true, true, true, 0, "下载中...")
        FileDownloader.getImpl().create(info.url).setPath(apk.absolutePath).setListener(object : FileDownloadSampleListener() {
            override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                if (totalBytes > 0 && !activity.isFinishing) {
                    // Multiplying as a Long keeps soFarBytes*100 from overflowing Int; for
                    // example, 50,000,000 of 80,000,000 bytes gives 62. The check on totalBytes
                    // above avoids dividing by zero when the size is unknown.
                    activity.showDialogLoading(true, true, true, (soFarBytes * 100L / totalBytes).toInt(), "下载中...")
                }
            }

            override fun completed(task: BaseDownloadTask) {
                activity.showDialogLoading(false)
                install(activity, apk)
            }

            override fun error(task: BaseDownloadTask, e: Throwable?) {
                activity.showDialogLoading(false)
                activity.showToast("下载失败，请稍后再试")
            }
        }).start()
    }

    /** Hands the APK to the system installer. */
    fun install(activity: BaseActivity, apk: File) {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", apk)
        } else {
            Uri.fromFile(apk)
        }
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, APK_TYPE)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(intent)
    }
}
