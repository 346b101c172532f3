/*
 * Shows a QR code for the object whose id, name and icon arrive as extras, and lets the user scan
 * another code or save the shown card as an image. newInstance passes the three values, onCreate
 * copies them into fields, and initView sizes the card and starts loading through queryDB. getData
 * encodes the id and name into a link-shaped string and renders it to bitmapQR, and dealData puts
 * that bitmap on screen. Scans come back through onActivityResult, which sends app links to
 * UserInfoActivity and hands any other content to the system.
 */
package telvibex.hzy.app.qrcode

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.google.zxing.integration.android.IntentIntegrator

import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ImageDownloadUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToast

import kotlinx.android.synthetic.main.qrcode_activity_qr_code.*

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.mine.UserInfoActivity
import telvibex.hzy.app.qrcode.zxing.QRCodeUtil
import telvibex.hzy.app.util.getPifuStyle

class QRCodeActivity : AppBaseActivity() {

    companion object{

        /**
         * The extra keys here must match those read back in onCreate. objectIcon is used both for
         * the logo inside the code and for the header avatar.
         */
        fun newInstance(mContext: Context, objectId: Int, objectName: String, objectIcon: String){
            mContext.startActivity(Intent(mContext, QRCodeActivity::class.java)
                    .putExtra("objectId", objectId)
                .putExtra("objectName", objectName)
                .putExtra("objectIcon", objectIcon))
        }
    }

    /**
     * When the objectId extra is missing, the value stays 0, because getIntExtra falls back to the
     * field's current value.
     */
    private var objectId: Int = 0
    private var objectName: String = ""
    private var objectIcon: String = ""
    /**
     * Side length in pixels shared by the square card layout and the generated QR bitmap, so the
     * bitmap matches the view it fills. It stays 0 until initView runs.
     */
    private var width = 0
    /**
     * Written by getData and read by dealData. Reading it before getData has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bitmapQR: Bitmap

    override fun getLayoutId(): Int {
        return R.layout.qrcode_activity_qr_code
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    /**
     * The extras are copied before super.onCreate, so the fields already hold the intent's values
     * when the base class's creation steps run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        objectId = intent.getIntExtra("objectId", objectId)
        objectName = intent.getStringExtra("objectName")
        objectIcon = intent.getStringExtra("objectIcon")
        super.onCreate(savedInstanceState)
    }
    override fun getStyleThemeId(): Int {
        return getPifuStyle()
    }

    private fun initData() {

    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, mContext.isDefaultSelector())
        layout_header.setTitle("我的二维码")
        layout_header.viewLine.visibility = View.GONE

        // Screen width minus two 20dp margins and two 16dp margins. For example, if dp2px gives 60
        // and 48 on a 1080-px screen, width is 1080 - 120 - 96 = 864.
        width = AppUtil.getDisplayW() - StringUtil.dp2px(20f) * 2 - StringUtil.dp2px(16f) * 2

        // The card is forced square at that width before anything is drawn into it.
        val params = erweima_layout.layoutParams
        params.width = width
        params.height = width
        erweima_layout.layoutParams = params

        logo_img.setImageURLRound(objectIcon, StringUtil.dp2px(5f))
        header_icon.setImageURLRound(objectIcon, StringUtil.dp2px(4f))
        name_text.text = objectName

        initData()

        // The loading view covers the layout until dealData or dealError replaces it with content
        // or a failure message.
        showEmptyLoading()
        queryDB()

        // isFastClick drops repeated taps, so one burst of taps opens at most one permission
        // request and scan.
        saoyisao.setOnClickListener { view ->
            if (AppUtil.isFastClick())return@setOnClickListener
            StringUtil.requestPermissions(mContext, object : BasePermission{
                override fun grantPermission(name: String) {

                    // QR, Data Matrix and every one-dimensional type are accepted, so plain
                    // barcodes also reach onActivityResult and take the non-http branch there.
                    val formats: MutableList<String> = ArrayList()
                    formats.add(IntentIntegrator.QR_CODE)
                    formats.add(IntentIntegrator.DATA_MATRIX)
                    formats.addAll(IntentIntegrator.ONE_D_CODE_TYPES)
                    // Request code 100 here is the value onActivityResult checks before treating a
                    // result as a scan.
                    IntentIntegrator(mContext).setCaptureActivity(MyCodeCaptureActivity::class.java)
                        .setDesiredBarcodeFormats(formats)
                        .setPrompt("请对准二维码")
                        .setBeepEnabled(false)
                        .setRequestCode(100)
                        .setBarcodeImageEnabled(false)
                        .initiateScan()

                }

                // Both denial paths show the same camera-permission dialog, whether or not the
                // system will ask again.
                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext,
                        "需要访问 \"手机照相机权限\", 请到 \"应用信息 -> 权限\" 中设置！")

                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext,
                        "需要访问 \"手机照相机权限\", 请到 \"应用信息 -> 权限\" 中设置！")

                }

            }, Manifest.permission.CAMERA)
        }

        baocun.setOnClickListener { view ->
            if (AppUtil.isFastClick())return@setOnClickListener
            StringUtil.requestPermissions(mContext, object : BasePermission{
                override fun grantPermission(name: String) {

                    // The card is captured on the UI thread because it reads the live view. A null
                    // bitmap ends the save with a failure toast.
                    val bitmap = convertViewToBitmap(erweima_root_layout)
                    if (bitmap == null) {
                        showToast("保存失败")
                        return
                    }
                    // Writing to the gallery runs on a background executor. The result toast is
                    // posted back with runOnUiThread because it touches the UI.
                    ExecutorObj.newExecutorService().execute {
                        val save = ImageDownloadUtil.saveImageToGallery(mContext,bitmap)
                        runOnUiThread {
                            // A non-empty string from saveImageToGallery means success; null or
                            // empty counts as failure.
                            if (!TextUtils.isEmpty(save)) {
                                showToast("保存成功")
                            } else {
                                showToast("保存失败")
                            }
                        }
                    }

                }

                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext,
                        "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")

                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext,
                        "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")

                }

            }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    override fun getData(isFirst: Boolean) {
        super.getData(isFirst)
        // The name is encoded twice. Decoding the outer query leaves the banian value holding a
        // once-encoded name, which the inner parse decodes again. For "a b": the code holds
        // "a%2520b", the banian value holds "name=a%20b", and the inner parse yields "a b". The &
        // before objectId ends the banian value, so objectId becomes a parameter of the outer
        // address, which is where onActivityResult reads it.
        bitmapQR = QRCodeUtil.createQRCodeBitmap("http://www.baidu.com?banian=banian://banian/info?name=${Uri.encode(Uri.encode(objectName))}&objectId=${objectId}", width)
    }

    /**
     * Switches from the loading view to content and shows the bitmap that getData built.
     */
    override fun dealData(isFirst: Boolean) {
        super.dealData(isFirst)

        showEmptyContentView()

        erweima_img.setImageBitmap(bitmapQR)

    }

    /**
     * Shows a failure view; retry below reruns queryDB to regenerate the code.
     */
    override fun dealError(isFirst: Boolean) {
        super.dealError(isFirst)
        showEmptyFailView("生成二维码错误，请重试")
    }

    override fun retry() {
        super.retry()
        queryDB()
    }

    /**
     * Returns whatever AppUtil produces, which may be null; the save handler reports null as a
     * failed save.
     */
    internal fun convertViewToBitmap(view: View): Bitmap? {
        return AppUtil.loadBitmapFromView(view)
    }



    /**
     * Only results that parse as scans and carry request code 100 are handled here. Everything
     * else goes to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var result = IntentIntegrator.parseActivityResult(resultCode, data)
        if (result != null && requestCode == 100) { //处理扫码结果的返回
            try {
                // Empty contents mean either the scan was cancelled or the code came from an
                // image, in which case its text arrives in a "content" extra instead.
                if (result.contents.isNullOrEmpty()) { //扫码内容为空：已取消，或扫描的是相册中的二维码
                    LogUtil.show("=====扫描结果========取消或不是直接扫描二维码,扫描的是相册中的二维码", "zxing")

                    // A result that is not RESULT_OK falls through to the plain return and shows
                    // no message.
                    if (resultCode == Activity.RESULT_OK) {
                        val content = data?.getStringExtra("content")
                        if (!content.isNullOrEmpty()) {
                            LogUtil.show("=====相册 二维码扫描结果=========${content}", "zxing")
                            // Content starting with "http" is checked for an embedded app link.
                            // Anything else is passed straight to ACTION_VIEW.
                            if (content.startsWith("http")) { //这是浏览器地址链接，或用户安装的App地址链接
                                val uri1 = Uri.parse(content)
                                val banian = uri1.getQueryParameter("banian")   //获取连接地址中属性为banian属性值
                                if (!banian.isNullOrEmpty() && banian.startsWith("banian://")) { //这是本应用地址链接
                                    LogUtil.show("=====相册 二维码扫描结果===banian======$banian", "zxing")
                                    val uri = Uri.parse(banian)
                                    val name = uri.getQueryParameter("name")
                                    // objectId is read from the outer address, not from the inner
                                    // banian link, matching how getData builds the string.
                                    val objectId = uri1.getQueryParameter("objectId")
                                    LogUtil.show("=====name==$name====objectId===$objectId===scheme=${uri.scheme}===host=====${uri.host}=port===${uri.port}==path===${uri.path}==query===${uri.query}", "zxing")
                                    if (!name.isNullOrEmpty()) {
                                        // An id of "0", the field default, is rejected. A
                                        // non-numeric id makes toInt throw, and the outer catch
                                        // prints the exception without showing a toast.
                                        if (!objectId.isNullOrEmpty() && objectId != "0") {
                                            // Both branches open UserInfoActivity with the scanned
                                            // id; the comparison with the current user only
                                            // changes the log line.
                                            if (objectId == getUserId(mContext).toString()) {
                                                LogUtil.show("====这是自己的二维码,待处理", "zxing")
                                                UserInfoActivity.newInstance(mContext, objectId.toInt())
                                            } else {
                                                LogUtil.show("====这是其他人的二维码,待处理", "zxing")
                                                UserInfoActivity.newInstance(mContext, objectId.toInt())
                                            }
                                            return
                                        }
                                    }
                                    showToast("无效二维码")
                                    return
                                }
                                // Any other http address goes to whatever app handles ACTION_VIEW.
                                // If none does, startActivity throws and the invalid-code toast is
                                // shown instead.
                                try {
                                    //非本应用链接交给系统打开
                                    startActivity(Intent(Intent.ACTION_VIEW, uri1))
                                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                                }catch (e: Exception){

                                    try {
                                        LogUtil.show("无效或链接地址错误", "zxing")
                                        showToast("无效二维码")
                                    }catch (e: Exception){
                                        e.printStackTrace()
                                    }
                                }
                                return
                            }else{
                                // Non-http text read from an image is also tried as a view intent,
                                // with the same toast when no app accepts it.
                                try {
                                    val uri1 = Uri.parse(content) //非链接内容交给系统打开
                                    startActivity(Intent(Intent.ACTION_VIEW, uri1))
                                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                                }catch (e: Exception){

                                    try {
                                        LogUtil.show("无效或链接地址错误", "zxing")
                                        showToast("无效二维码")
                                    }catch (e: Exception){
                                        e.printStackTrace()
                                    }
                                }
                                return
                            }
                        }
                    }
                    return
                } else {
                    // Camera scans repeat the same routing as the image case, reading the text
                    // from result.contents.
                    LogUtil.show("=====扫描结果=========${result.contents}", "zxing")
                    if (result.contents.startsWith("http")) { //这是浏览器地址链接，或用户安装的App地址链接
                        val uri1 = Uri.parse(result.contents)
                        val banian = uri1.getQueryParameter("banian")   //获取连接地址中属性为banian属性值
                        if (!banian.isNullOrEmpty() && banian.startsWith("banian://")) { //这是本应用地址链接
                            LogUtil.show("=====二维码扫描结果===banian======$banian", "zxing")
                            val uri = Uri.parse(banian)
                            val name = uri.getQueryParameter("name")
                            val objectId = uri1.getQueryParameter("objectId")
                            LogUtil.show("=====name==$name====objectId===$objectId===scheme=${uri.scheme}===host=====${uri.host}=port===${uri.port}==path===${uri.path}==query===${uri.query}", "zxing")
                            if (!name.isNullOrEmpty()) {
                                if (!objectId.isNullOrEmpty() && objectId != "0") {
                                    if (objectId == getUserId(mContext).toString()) {
                                        LogUtil.show("====这是自己的二维码,待处理", "zxing")
                                        UserInfoActivity.newInstance(mContext,objectId.toInt())
                                    } else {
                                        LogUtil.show("====这是其他人的二维码,待处理", "zxing")
                                        UserInfoActivity.newInstance(mContext,objectId.toInt())
                                    }
                                    return
                                }
                            }
                            showToast("无效二维码")
                            return
                        }
                        try {
                            //非本应用链接交给系统打开
                            startActivity(Intent(Intent.ACTION_VIEW, uri1))
                            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                        }catch (e: Exception){

                            try {
                                LogUtil.show("无效或链接地址错误", "zxing")
                                showToast("无效二维码")
                            }catch (e: Exception){
                                e.printStackTrace()
                            }
                        }
                        return
                    } else {
                        // Barcodes and any other non-http content take this path.
                        try {
                            val uri1 = Uri.parse(result.contents) //非链接内容交给系统打开
                            startActivity(Intent(Intent.ACTION_VIEW, uri1))
                            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                        }catch (e: Exception){

                            try {
                                LogUtil.show("无效或链接地址错误", "zxing")
                                showToast("无效二维码")
                            }catch (e: Exception){
                                e.printStackTrace()
                            }
                        }
                        return
                    }
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
