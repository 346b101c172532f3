/*
 * Runs one form in two modes, chosen by the isjubao extra. In complaint mode ("投诉") the text is
 * sent through jubao together with objectId and type. Otherwise the screen is "帮助与反馈" and the text
 * goes through fankui. The confirm tap checks the text and asks layout_photo_select to upload the
 * picked photos. The upload result comes back as a PhotoSelectEvent, which starts the request.
 * Photos are picked through onActivityResult under request code 188, the same code the event
 * filter checks. On success the server's msg is shown and the screen closes.
 */
package telvibex.hzy.app.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.luck.picture.lib.PictureSelector

import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText

import kotlinx.android.synthetic.main.mine_activity_yijianfankui.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.util.isNoLoginToLogin

class YijianfankuiActivity : AppBaseActivity() {

    /**
     * These are filled from intent extras in onCreate. objectId and type are sent only in
     * complaint mode.
     */
    private var isjubao = false
    private var objectId: Int = 0
    private var type: Int = 0

    companion object {

        /**
         * Equal to 0, which is also the default value of type when newInstance is called without
         * one.
         */
        const val TYPE_PERSON: Int = 0

        /**
         * Nothing is started when isNoLoginToLogin() returns false. Omitted arguments open
         * feedback mode with objectId 0 and type 0.
         */
        fun newInstance(mContext: BaseActivity, isjubao: Boolean = false, objectId: Int = 0, type: Int = 0) {
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            mContext.startActivity(
                Intent(mContext, YijianfankuiActivity::class.java)
                    .putExtra("isjubao", isjubao)
                    .putExtra("objectId", objectId)
                    .putExtra("type", type)
            )
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The current field values are used as defaults, so a missing extra leaves false or 0. The
        // extras are read before super.onCreate, so they are already set for any code the base
        // onCreate runs.
        isjubao = intent.getBooleanExtra("isjubao", isjubao)
        objectId = intent.getIntExtra("objectId", objectId)
        type = intent.getIntExtra("type", type)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        // Only the title, labels, hint and button text differ between modes; the views and the
        // submit flow are the same.
        if (isjubao) {
            layout_header.setTitle("投诉")
            jubao_content_tip_text.setText("投诉原因")
            yijian_edit.setHint("请输入你的投诉原因")
            jubao_photo_tip_text.setText("图片（选填，提供投诉截图）")
            confirm_text.setText("投诉")
        } else {
            layout_header.setTitle("帮助与反馈")
            jubao_content_tip_text.setText("您的建议")
            yijian_edit.setHint("请输入您的建议与反馈")
            jubao_photo_tip_text.setText("图片（选填，提供问题截图）")
            confirm_text.setText("提交")
        }
        layout_header.viewLine.visibility = View.VISIBLE
        // Up to 4 photos, picked with request code 188
        layout_photo_select.initData(mContext, 4, 188, photo_num_tip_text, AppUtil.getDisplayW(), 4)
        // Caps yijian_edit at 500 characters.
        AppUtil.setLengthInputFilter(yijian_edit, 500)
        confirm_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Drops rapid repeat taps so one tap cannot start two uploads.
                if (AppUtil.isFastClick()) {
                    return
                }
                val inputContent = yijian_edit.text.toString()
                // Only an empty string is rejected; text made of spaces still passes.
                if (inputContent.isEmpty()) {
                    showToast(mContext, if (isjubao) "请输入你的投诉原因" else "请输入您的建议与反馈")
                    return
                }
                // Nothing is sent here. The request starts only when the matching PhotoSelectEvent
                // arrives in eventInfo.
                layout_photo_select.requestUploadPhoto(mContext)
            }
        })
    }

    /**
     * Called on the main thread through EventBus. Events for other screens or other request codes
     * fall through the when and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        when {
            // An event matches only if its eventType is this context's hashCode as a string and
            // its request code is 188. For example, a hashCode of 12345 matches only eventType
            // "12345".
            mContext.hashCode().toString() == event.eventType
                    && 188 == event.requestCode -> {
                // The text is read again when the event arrives, so any edit made while the upload
                // ran is what gets sent.
                val inputContent = yijian_edit.text.toString()
                val inputPhoto = event.photo
                requestUpdateData(inputContent, inputPhoto)
            }
        }
    }

    /**
     * Both branches handle the response the same way: error hands errorInfo to errorInfoCommon,
     * and next calls nextInfoCommon, toasts t.msg and calls finish().
     */
    private fun requestUpdateData(inputContent: String, inputPhoto: String) {
        if (isjubao) {
            BaseRequestUtil.requestApiString(
                BaseRequestUtil.getHttpApi()
                    .jubao(objectId, inputContent, inputPhoto, type),
                mContext, this,
                object : HttpObserver<String>(mContext) {
                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@YijianfankuiActivity, errorInfo, null, 1)
                    }

                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@YijianfankuiActivity, null, 1)
                        showToastCenterText(mContext, t.msg)
                        finish()
                    }
                })
        } else {
            BaseRequestUtil.requestApiString(
                BaseRequestUtil.getHttpApi()
                    .fankui(inputContent, inputPhoto),
                mContext, this,
                object : HttpObserver<String>(mContext) {
                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@YijianfankuiActivity, errorInfo, null, 1)
                    }

                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@YijianfankuiActivity, null, 1)
                        showToastCenterText(mContext, t.msg)
                        finish()
                    }
                })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // The result is handled only when data is present, the request code is 188 and the
            // picker returned RESULT_OK. A cancelled pick leaves the current photos unchanged.
            data != null && 188 == requestCode
                    && Activity.RESULT_OK == resultCode -> {
                val mSelectList = PictureSelector.obtainMultipleResult(data)
                val mPhotoList = ArrayList<PhotoListBean>()
                // Each selected item becomes a PhotoListBean holding only its path.
                mSelectList.forEach {
                    val photoListBean = PhotoListBean()
                    photoListBean.setPhotoPath(it.path)
                    mPhotoList.add(photoListBean)
                }
                layout_photo_select.setData(mContext, mPhotoList, photo_num_tip_text)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_yijianfankui
    }

}
