/*
 * Shows the progress of one file download through a dialog and toasts on the fragment's host
 * activity. Each callback posts its work with runOnUiThread before touching the dialog. started
 * and pending open a loading dialog at 0 percent. progress updates the percentage only while that
 * dialog's pop window is showing. completed or error close the dialog and show a toast. On success
 * the file at apkLocalPath is passed to a media scanner, so the path must be the one the download
 * task writes to. warn and paused do nothing.
 */
package telvibex.hzy.app.pyq

import android.content.Context
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadLargeFileListener
import hzy.app.networklibrary.util.SingleMediaScanner
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import java.io.File

class VodPhotoDownloadListener : FileDownloadLargeFileListener {

    var apkLocalPath:String
    var context: Context
    var fragment: VodPhotoFragment
    constructor(
        fragment: VodPhotoFragment,
        apkLocalPath:String,
        context: Context
    )  {
        this.fragment = fragment
        this.apkLocalPath = apkLocalPath
        this.context = context
    }
    override fun started(task: BaseDownloadTask) {
        super.started(task)
        fragment.mContext.runOnUiThread(Runnable {
            fragment.mContext.showDialogLoading(
                true,
                isShowLoading = true,
                isShowProgress = true,
                progressInt = 0,
                info = "下载中..."
            )
        })
    }

    override fun warn(task: BaseDownloadTask) {

    }

    override fun completed(task: BaseDownloadTask) {
        fragment.mContext.runOnUiThread(Runnable {
            fragment.mContext.showDialogLoading(false)
            // Only a file that exists is scanned; if the file is missing the success toast still
            // shows, just without a scan.
            val file = File(apkLocalPath)
            if (file.exists()) {
                SingleMediaScanner(context, file, null)
            }
            fragment.mContext.showToastCenterText("下载成功")
        })
    }

    override fun pending(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
        fragment.mContext.runOnUiThread(Runnable {
            fragment.mContext.showDialogLoading(
                true,
                isShowLoading = true,
                isShowProgress = true,
                progressInt = 0,
                info = "下载中..."
            )
        })
    }

    override fun error(task: BaseDownloadTask, e: Throwable) {
        fragment.mContext.runOnUiThread(Runnable {
            fragment.mContext.showDialogLoading(false)
            fragment.mContext.showToast("下载出错")
        })
    }

    override fun paused(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {

    }

    override fun progress(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {

        fragment.mContext.runOnUiThread(Runnable {
            // A progress call only refreshes a dialog that is already showing, so a progress call
            // that arrives after completed or error has closed it does not reopen it.
            if (null != fragment.mContext.popWindow() && fragment.mContext.popWindow()!!
                    .isShowing
            ) {
                // The percent is soFarBytes * 100 / totalBytes, truncated: 250 of 1000 bytes gives
                // 25. A total of 0 or less shows 0 instead of dividing by zero.
                fragment.mContext.showDialogLoading(
                    true, isShowLoading = true, isShowProgress = true,
                    progressInt = if (totalBytes > 0) (soFarBytes * 100.0f / totalBytes).toInt() else 0, info = "下载中..."
                )
            }
        })
    }
}
