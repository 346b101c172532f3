/*
 * Runs a full-screen camera screen that takes a photo or records a video, then sends the result as
 * a plain EventBus post and closes. The companion launcher requests camera, storage-write and
 * audio permissions and starts the activity only from the granted callback. onCreate configures
 * cameraView from the type, duration and eventType extras and installs the capture and back
 * listeners. onResume and onPause are forwarded to cameraView. The activity is added to AppManager
 * on create and cleared on destroy.
 */
package telvibex.hzy.app.video

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity

import hzy.app.chatlibrary.camera.listener.ClickListener
import hzy.app.chatlibrary.camera.listener.JCameraListener
import hzy.app.networklibrary.basbean.TakePhotoEvent
import hzy.app.networklibrary.basbean.VideoEventBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil

import java.io.File

import kotlinx.android.synthetic.main.video_activity_vod_camera.*

import org.greenrobot.eventbus.EventBus

import telvibex.hzy.app.R

class VodCameraActivity : AppCompatActivity() {
    private var type = 259
    private var duration = 15000
    private var eventType = ""
    private val mContext: Context by lazy { this }


    override fun onDestroy() {
        AppManager.clearCurrentActivity(this)
        super.onDestroy()
    }

    /**
     * Reads the length in milliseconds from the file's metadata. Any failure, including a missing
     * or non-numeric value, is caught and yields 0, and the retriever is released in finally on
     * both paths.
     */
    fun getLocalVideoDuration(videoPath: String): Int {
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(videoPath)
            return mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toInt() //时长(毫秒)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mmr.release()
        }
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventType = intent.getStringExtra("eventType")
        type = (intent.getIntExtra("type", 259))
        // One second is added to the requested limit, so the default 15000 becomes 16000 ms given
        // to cameraView.
        duration = (intent.getIntExtra("duration", duration)+1000)
        AppManager.addActivity(this)
        setContentView(R.layout.video_activity_vod_camera)

        //设置视频保存路径
        cameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().absolutePath + File.separator + Environment.DIRECTORY_DCIM + "/CAMERA")
        cameraView.setMediaQuality(2000000)
        cameraView.setDuration(duration)
        // Each known type goes unchanged to setFeatures with its matching tip: 257 for tap to
        // photograph, 258 for hold to record, 259 for both. For any other value, neither call is
        // made.
        when (type) {
            257 -> {
                cameraView.setFeatures(257)
                cameraView.setTip("轻触拍照")
            }
            258 -> {
                cameraView.setFeatures(258)
                cameraView.setTip("长按摄像")
            }
            259 -> {
                cameraView.setFeatures(259)
                cameraView.setTip("轻触拍照，长按摄像")
            }
        }

        cameraView.setJCameraLisenter(object : JCameraListener {
            // The bitmap is inserted into the system image store, and the returned content URI is
            // resolved to a file path for TakePhotoEvent. If the bitmap is null or the insert
            // returns null, nothing is posted and the screen stays open.
            override fun captureSuccess(bitmap: Bitmap?) {
                LogUtil.show("============拍照", "camera")
                bitmap?.let {
                    val url = MediaStore.Images.Media.insertImage(mContext.contentResolver, bitmap, "image", "image_file")
                    if (url != null) {
                        val uri = Uri.parse(url)
                        val realFilePath = AppUtilJava.getRealFilePath(mContext, uri)
                        LogUtil.show("============thumb:$realFilePath", "camera")
                        val event = TakePhotoEvent()
                        event.path = realFilePath
                        event.eventType = eventType
                        // A plain post reaches only subscribers registered at this moment, so the
                        // receiving screen must already be listening.
                        EventBus.getDefault().post(event)
                        finish()
                    }
                }
            }

            // Both the path and the first frame must be non-null to post, though the frame is not
            // forwarded. The length is read back from the saved file, so it is 0 when the metadata
            // cannot be read.
            override fun recordSuccess(url: String?, firstFrame: Bitmap?) {
                LogUtil.show("===视频=====url:$url===firstFrame:$firstFrame", "camera")
                if (url != null && firstFrame != null) {
                    val duration = getLocalVideoDuration(url)   //视频时长
                    val bean = VideoEventBean()
                    bean.eventType = eventType
                    bean.duration = duration
                    bean.path = url
                    LogUtil.show("getLocalVideoDuration======duration:$duration===url:$url", "camera")
                    EventBus.getDefault().post(bean)
                    finish()
                }

            }
        })
        // The left button closes the screen without posting any event.
        cameraView.setLeftClickListener(object : ClickListener {
            override fun onClick() {
                LogUtil.show("============左边按钮", "camera")
                finish()
            }
        })
    }
    override fun onStart() {
        super.onStart()
        AppUtilJava.setFullScreen(this)

    }

    override fun onResume() {
        super.onResume()
        cameraView.onResume()

    }


    override fun onPause() {
        super.onPause()
        cameraView.onPause()

    }
    companion object {

        /**
         * The activity starts only from the grantPermission callback of
         * StringUtil.requestPermissions. Both denial callbacks show the same permission dialog
         * text and start nothing.
         */
        fun newInstance(
                mContext: BaseActivity,
                type: Int = 259,
                duration: Int = 15000,
                eventType: String = "") {
            StringUtil.requestPermissions(mContext as Activity,
                    object : BasePermission {
                        override fun grantPermission(name: String) {
                            mContext.startActivity(Intent(mContext, VodCameraActivity::class.java)
                                    .putExtra("type", type)
                                    .putExtra("duration", duration)
                                    .putExtra("eventType", eventType)
                            )
                        }

                        override fun deniedAskPermission(name: String) {
                            PermissionUtil.showPermissionDialog(mContext, mContext.getString(R.string.duxie_camera_luyin_quxian_jujue_tip_text))
                        }

                        override fun deniedNoAskPermission(name: String) {
                            PermissionUtil.showPermissionDialog(mContext, mContext.getString(R.string.duxie_camera_luyin_quxian_jujue_tip_text))
                        }
                    },
                    Manifest.permission.CAMERA,   //相机
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO)  // 麦克风权限
        }
    }

}
