/*
 * Shows the download's progress in the loading dialog of the fragment's host activity, driven by
 * FileDownloader's large-file callbacks. Pending and started open the dialog at 0 percent, and
 * progress updates its percentage. Completion closes the dialog, passes the saved file to
 * SingleMediaScanner and shows a success toast, while error closes it and shows a failure toast.
 * Every UI change is posted with runOnUiThread.
 */
package telvibex.hzy.app.video

import android.content.Context
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadLargeFileListener
import hzy.app.networklibrary.util.SingleMediaScanner
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import java.io.File

class VideoPlayDownloadListener(
    private val fragment: VideoPlayFragment,
    private val apkLocalPath: String,
    private val context: Context
) :
    FileDownloadLargeFileListener() {

    override fun pending(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {

        fragment.mContext.runOnUiThread {
            fragment.mContext.showDialogLoading(true, true, true, 0, "下载中...")
        }
    }

    override fun started(task: BaseDownloadTask) {
        super.started(task)
        fragment.mContext.runOnUiThread {
            fragment.mContext.showDialogLoading(true, true, true, 0, "下载中...")
        }
    }

    override fun progress(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {

        fragment.mContext.runOnUiThread {
            // Progress ticks call showDialogLoading only while that popup exists and is showing.
            if (fragment.mContext.popWindow() != null) {
                if (fragment.mContext.popWindow()!!.isShowing) {
                    // The percentage truncates to an integer, so 30 of 120 bytes gives 25. A
                    // totalBytes of zero or less gives 0, which avoids dividing by zero.
                    val result = if (totalBytes > 0) (soFarBytes.toFloat() * 100 / totalBytes.toFloat()).toInt() else 0
                    fragment.mContext.showDialogLoading(true, true, true, result, "下载中...")
                }
            }
        }
    }

    override fun completed(task: BaseDownloadTask) {
        fragment.mContext.runOnUiThread {
            fragment.mContext.showDialogLoading(false)
            val filleT: File = File(apkLocalPath)
            // The scan runs only when a file exists at apkLocalPath, but the success toast shows
            // either way.
            if (filleT.exists()) {
                SingleMediaScanner(context, filleT, null)
            }
            fragment.mContext.showToastCenterText("下载成功")
        }
    }

    override fun paused(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
    }

    override fun error(task: BaseDownloadTask, e: Throwable) {
        fragment.mContext.runOnUiThread {
            fragment.mContext.showDialogLoading(false)
            fragment.mContext.showToast("下载出错")
        }
    }

    override fun warn(task: BaseDownloadTask) {
    }
}
