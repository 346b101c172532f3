/*
 * Keeps a CaptureManager bound to the layout's barcode view and forwards to it the lifecycle,
 * permission and state callbacks it needs. initView creates the manager with the bundle that
 * onCreate stored in savedState, because initView receives no bundle. The gallery path runs
 * through openAlbum and then onActivityResult. There the picked file is decoded off the main
 * thread with decodeFile, and the answer is posted back to the main thread.
 */
package telvibex.hzy.app.qrcode

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureConfig
import cn.luck.picture.lib.config.PictureMimeType

import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.journeyapps.barcodescanner.CaptureManager

import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.showToast

import kotlinx.android.synthetic.main.qrcode_activity_my_code_capture.*

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity

/**
 * The scan screen IntentIntegrator opens (QRCodeActivity, ChatTabFragment): zxing-android-embedded's
 * CaptureManager scans with the camera on the DecoratedBarcodeView and answers as IntentIntegrator
 * reads it. The header's "相册" reads a code from a picture of the gallery instead: its text comes back
 * as RESULT_OK with the extra "content", which the callers read when the scan result has no contents.
 */
class MyCodeCaptureActivity : AppBaseActivity() {
    /**
     * Null until initView runs; the ?. calls in the lifecycle methods allow for that.
     */
    private var capture: CaptureManager? = null
    /**
     * Held only to pass the restored state to initializeFromIntent in initView.
     */
    private var savedState: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        savedState = savedInstanceState
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.qrcode_activity_my_code_capture

    override fun getEmptyLayout(): View? = null

    override fun initView() {
        layout_header.setTitle("扫一扫")
        layout_header.fabiaoText.visibility = View.VISIBLE
        layout_header.fabiaoText.text = "相册"
        layout_header.fabiaoText.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            openAlbum()
        }
        capture = CaptureManager(this, zxing_barcode_scanner).apply {
            initializeFromIntent(intent, savedState)
            // Asks the view for a single decode; the camera follows the onResume and onPause
            // forwarding below.
            decode()
        }
    }

    private fun openAlbum() {
        // Asks for both storage permissions. The gallery opens only when they are granted, and
        // either kind of refusal shows the same dialog.
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                // Picks one image, with no camera shot; the pick comes back to onActivityResult
                // under CHOOSE_REQUEST.
                PictureSelector.create(mContext)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_QQ_style)
                        .maxSelectNum(1)
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(false)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, getString(R.string.duxie_quxian_jujue_tip_text))
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request, a cancelled pick or missing data is ignored, and the scanner keeps
        // running.
        if (requestCode != PictureConfig.CHOOSE_REQUEST || resultCode != Activity.RESULT_OK || data == null) return
        // Only one image can be picked, so the first entry is the pick; with no path there is
        // nothing to decode.
        val path = PictureSelector.obtainMultipleResult(data).firstOrNull()?.path ?: return
        // Decoding a whole image can take long, so it runs on a worker thread. The result is
        // handled back on the UI thread, where the toast, setResult and finish must happen.
        ExecutorObj.newExecutorService().execute {
            val content = decodeFile(path)
            runOnUiThread {
                if (content.isNullOrEmpty()) {
                    // With no code found, the screen stays open for another try.
                    showToast("未识别到二维码")
                } else {
                    setResult(Activity.RESULT_OK, Intent().putExtra("content", content))
                    finish()
                }
            }
        }
    }

    /** The text of the code in the picture at path (scaled down to at most about 1000 px), or null. */
    private fun decodeFile(path: String): String? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // Doubles sample until both sides fit in 1000 px: a 4000 x 3000 photo gives 2000 x 1500 at
        // 2 and 1000 x 750 at 4, so sample is 4. If the bounds pass cannot read the file, the
        // sizes stay non-positive, sample stays 1 and the decode below returns null.
        while (bounds.outWidth / sample > 1000 || bounds.outHeight / sample > 1000) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return null
        // One ARGB int per pixel, the form RGBLuminanceSource takes.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return try {
            // TRY_HARDER spends more time searching the picture, which a single still image can
            // afford.
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))),
                    mapOf(DecodeHintType.TRY_HARDER to true)).text
        } catch (e: Exception) {
            null
        }
    }

    override fun onResume() {
        super.onResume()
        capture?.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets CaptureManager save its own state in the same bundle.
        capture?.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Lets CaptureManager see the answer to the camera permission request it makes itself.
        capture?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The scanner view gets each key first, and keys it does not use fall through to the
        // default handling.
        return zxing_barcode_scanner.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }
}
