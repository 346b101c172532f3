/*
 * Collects and submits one of three verification forms, chosen by the entryType argument read in
 * onCreate: identity card, occupation certificate or e-commerce. On first load, requestData
 * fetches the user's profile, and initViewData fills the name field, the second text field, the
 * two photos and a status label on the confirm button. Picked images come back through
 * onActivityResult, are kept in the headIcon* fields and are pushed into the LayoutPhotoUpload
 * views. In identity mode each picked card side is uploaded at once, and eventInfo then sends it
 * with its side to the card-info endpoint. Identity mode also runs a face-verification chain: a
 * token request carrying ZIMFacade meta info, a result lookup by certifyId, a Glide download of
 * the result picture, and an OSS upload whose object name becomes facePhoto; requestUpdateInfo
 * then posts the form to the endpoint for the current mode, broadcasts an UpdateUserInfoEvent and
 * finishes the host activity.
 */
package telvibex.hzy.app.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import com.aliyun.aliyunface.api.ZIMFacade
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil.errorInfoCommon
import hzy.app.networklibrary.base.BaseRequestUtil.httpApi
import hzy.app.networklibrary.base.BaseRequestUtil.nextInfoCommon
import hzy.app.networklibrary.base.BaseRequestUtil.requestApiEntity
import hzy.app.networklibrary.base.BaseRequestUtil.requestApiString
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.CardInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.HeaderWithViewLayout
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.LayoutPhotoUpload
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil

import java.io.File
import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import telvibex.hzy.app.R

/**
 * 描述：上传身份证认证信息、卡片认证信息、从业认证信息、电商认证
 */
class UploadInfoFragment : BaseFragment() {

    /**
     * When true, disallowEdit shows a toast and blocks the header photo picker; it starts false.
     */
    private var isDisallowEdit: Boolean = false

    /**
     * Selects the form mode as one of the ENTRY_TYPE_* constants, and stays 0 (identity) when no
     * arguments were set.
     */
    private var entryType: Int = 0

    /**
     * One-shot flags set in onActivityResult in identity mode, where exactly one becomes true
     * after a card side is picked. eventInfo clears it when it sends that side to the card-info
     * endpoint; with both false, the next code-1 event submits the form instead.
     */
    private var isFromOnActUploadCardInfoJust: Boolean = false
    private var isFromOnActUploadCardInfoBack: Boolean = false

    /**
     * 正反面图片和经营地图片
     */
    internal var headIconJust: String = ""
    /**
     * The front and back values hold either a local file path just picked or the stored value
     * loaded from the profile in initViewData.
     */
    internal var headIconBack: String = ""
    internal var headIconJustJsz: String = ""
    /**
     * Front and back values for the layout_photo_upload_jsz view, set only by results for
     * requestTypeJustJsz and requestTypeBackJsz.
     */
    internal var headIconBackJsz: String = ""
    /**
     * Header picture: a local path after picking with requestTypeHeadIcon, or the OSS object name
     * after uploadPhoto succeeds.
     */
    internal var headIcon: String = ""

    /**
     * 拍照code
     */
    private var requestTypeJustJsz = 30

    /**
     * The picker codes 30, 31 and 32 stay apart from 1, 2 and 188, which onActivityResult and
     * eventInfo also route on, so each result reaches exactly one branch.
     */
    private var requestTypeBackJsz = 31

    private var requestTypeHeadIcon = 32

    /**
     * Side values passed to requestGetCardInfo: sideJust goes with the front picked under code 1,
     * and sideBack with the back picked under code 2.
     */
    internal val sideJust = "face"
    private val sideBack = "back"

    //实人认证
    internal var facePhoto = ""
    /**
     * Name and card number are copied from identityInfo only when the loaded profile already has a
     * non-empty facePhoto.
     */
    internal var faceCardName = ""
    internal var faceCardNo = ""

    /**
     * These values are what isCardRenz, isZhiyeRenz and isDiansRenz compare against. Any other
     * value falls into the identity branches of initView, initViewData and requestUpdateInfo,
     * because those test occupation and e-commerce first, while isCardRenz stays false and the
     * face row stays hidden.
     */
    companion object {

        /**
         *身份认证
         */
        const val ENTRY_TYPE_CARD_RENZHENG = 0
        /**
         *职业认证
         */
        const val ENTRY_TYPE_ZHEYE_RENZHENG = 1

        /**
         *电商认证
         */
        const val ENTRY_TYPE_ZHEYE_DIANSHANG = 2

        /**
         * Puts entryType into the arguments bundle that onCreate reads back; for example,
         * newInstance(ENTRY_TYPE_ZHEYE_DIANSHANG) stores 2 and shows the e-commerce form.
         */
        fun newInstance(entryType: Int): UploadInfoFragment {
            val fragment = UploadInfoFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Uses root_layout as the container for the loading and empty states; mView must already be
     * inflated, or the !! throws.
     */
    override fun getEmptyLayout(): View? {
        return mView!!.findViewById<LinearLayout>(R.id.root_layout) as View?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            entryType = arguments!!.getInt("entryType")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) {

        }
    }

    /**
     * Lazy setup: before the view exists (isInitView false) the call returns early, and after
     * that, becoming visible runs initRootLayout only if it has not run yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }
        if (isVisibleToUser && !isInitRoot) {
            initRootLayout()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the fragment is already visible when its view is created, the root layout is built
        // here, because a visibility change before the view existed returned early in
        // setUserVisibleHint.
        if (isUserVisible) {
            initRootLayout()
        }
        return mView
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_upload_info
    }


    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {

        }
    }

    internal val isZhiyeRenz: Boolean
        @JvmName("zhiyeRenz") get() = entryType == ENTRY_TYPE_ZHEYE_RENZHENG
    internal fun isZhiyeRenz(): Boolean = isZhiyeRenz

    internal val isCardRenz: Boolean
        @JvmName("cardRenz") get() = entryType == ENTRY_TYPE_CARD_RENZHENG
    internal fun isCardRenz(): Boolean = isCardRenz

    private val isDiansRenz: Boolean
        get() = entryType == ENTRY_TYPE_ZHEYE_DIANSHANG

    /**
     * Sets up the static UI for the mode: the face-verification row appears only in identity mode,
     * the yyzz and jsz sections are always hidden, and the main LayoutPhotoUpload gets
     * mode-specific placeholders and labels.
     */
    override fun initView(mView: View) {
        val renlianLayout = mView.findViewById<LinearLayout>(R.id.renlian_renzheng_layout)
        renlianLayout.visibility = if (isCardRenz) View.VISIBLE else View.GONE
        val yyzzLayout = mView.findViewById<LinearLayout>(R.id.yyzz_layout)
        yyzzLayout.visibility = View.GONE
        val jszLayout = mView.findViewById<LinearLayout>(R.id.jsz_info_layout)
        jszLayout.visibility = View.GONE
        // The jsz upload view receives codes 30 and 31, which onActivityResult maps to
        // headIconJustJsz and headIconBackJsz.
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).initData(mContext, R.drawable.default_placeholder, R.drawable.default_placeholder, this, requestTypeJustJsz, requestTypeBackJsz)

        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).renxiangmianTipText.text = "上传驾驶证正面"
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).guohuimianTipText.text = "上传驾驶证反面"
        if (isZhiyeRenz) {
            mView.findViewById<TextViewApp>(R.id.shenfenzheng_tip_text).text = "职业"
            mView.findViewById<EditTextApp>(R.id.shenfezheng_text).hint = "填写您的职业"
            mView.findViewById<TextViewApp>(R.id.card_tip_text).text = "请上传职业证书照片\n上传证书图片时请确保图片边框完整、图像清晰"
            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).initData(mContext, R.drawable.zyrz_zs, R.drawable.zyrz_zs, this)

            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).renxiangmianTipText.text = "上传职业证书正面"
            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).guohuimianTipText.text = "上传职业证书反面"
            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).setImgWidthByZhiye()
        } else if (isDiansRenz) {
            mView.findViewById<TextViewApp>(R.id.shenfenzheng_tip_text).text = "行业"
            mView.findViewById<EditTextApp>(R.id.shenfezheng_text).hint = "填写您的行业"
            mView.findViewById<TextViewApp>(R.id.card_tip_text).text = "请上传电商认证照片\n上传图片时请确保图片边框完整、图像清晰"
            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).initData(mContext, R.drawable.zyrz_zs, R.drawable.zyrz_zs, this)

            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).renxiangmianTipText.text = "上传电商认证"
            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).guohuimianTipText.text = "上传电商认证"
            // E-commerce uses a single image, so the back half is hidden; requestUpdateInfo still
            // passes the view's headIconBack.
            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).hideGuohuiLayout()
            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).setImgWidthByZhiye()
        } else {
            // Identity is the default branch, with distinct placeholders for the portrait side and
            // the emblem side.
            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).initData(mContext, R.drawable.sfrz_zm, R.drawable.sfrz_fm, this)
            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).renxiangmianTipText.text = "上传身份证人像面"
            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).guohuimianTipText.text = "上传身份证国徽面"
        }

        initClickPhoto()
        mView.findViewById<CircleImageView>(R.id.renlian_renzheng_tip_img).setOnClickListener(FaceVerifyClickListener(mView, this))
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(SubmitClickListener(mView, this))
    }

    /**
     * First load and retry take the same path: they show the loading state and then request the
     * profile again.
     */
    override fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * 个人中心
     */
    private fun requestData() {
        // The profile is requested for the stored user id; nextInfoCommon runs before the view is
        // filled, and a null data field leaves the form unfilled.
        requestApiEntity(httpApi.userInfo(getUserId(mContext)), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                nextInfoCommon(mContext, this@UploadInfoFragment, null)
                if (t.data != null) {
                    initViewData(t.data!!)
                }
            }

            override fun error(errorInfo: String) {
                errorInfoCommon(mContext, this@UploadInfoFragment, errorInfo, null)
            }
        })
    }

    /**
     * Returns true, after showing a toast, only while isDisallowEdit is set; callers stop when it
     * returns true.
     */
    private fun disallowEdit(): Boolean {
        if (isDisallowEdit) {
            mContext.showToast("信息已审核通过，不可修改")
            return true
        }
        return false
    }

    /**
     * Fills the form from the sub-object that matches the mode: occupationInfo,
     * onlineRetailersInfo or identityInfo. A null sub-object leaves the fields empty and labels
     * the button "上传认证". Status 2 maps to rejected, 1 to approved, and any other value to under
     * review.
     */
    private fun initViewData(info: PersonInfoBean) {
        if (isZhiyeRenz) {
            if (info.occupationInfo != null) {
                val name = info.occupationInfo!!.name ?: ""
                mView.findViewById<EditTextApp>(R.id.xingming_text).setText(name)
                // Puts the cursor after the prefilled text; for example, a 3-character name gives
                // selection 3.
                mView.findViewById<EditTextApp>(R.id.xingming_text).setSelection(name.length)
                val occupationName = info.occupationInfo!!.occupationName ?: ""
                mView.findViewById<EditTextApp>(R.id.shenfezheng_text).setText(occupationName)
                mView.findViewById<EditTextApp>(R.id.shenfezheng_text).setSelection(occupationName.length)
                headIconJust = info.occupationInfo!!.occupationFront ?: ""
                headIconBack = info.occupationInfo!!.occupationBack ?: ""
                // The fragment fields and the view get the same stored values, so a later pick can
                // replace one side and keep the other.
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).setData(headIconJust, headIconBack)

                when (info.occupationInfo!!.status) {
                    2 -> mView.findViewById<TextViewApp>(R.id.confirm_text).text = "认证未通过，请重新上传资料"
                    1 -> {
                        mView.findViewById<TextViewApp>(R.id.confirm_text).text = "认证已通过"
                    }
                    else -> mView.findViewById<TextViewApp>(R.id.confirm_text).text = "认证审核中，请等待后台审核"
                }
            } else {
                mView.findViewById<TextViewApp>(R.id.confirm_text).text = "上传认证"
            }
        } else if (isDiansRenz) {
            if (info.onlineRetailersInfo != null) {
                val name = info.onlineRetailersInfo!!.name ?: ""
                mView.findViewById<EditTextApp>(R.id.xingming_text).setText(name)
                mView.findViewById<EditTextApp>(R.id.xingming_text).setSelection(name.length)
                val occupationName = info.onlineRetailersInfo!!.occupationName ?: ""
                mView.findViewById<EditTextApp>(R.id.shenfezheng_text).setText(occupationName)
                mView.findViewById<EditTextApp>(R.id.shenfezheng_text).setSelection(occupationName.length)
                headIconJust = info.onlineRetailersInfo!!.occupationFront ?: ""
                headIconBack = info.onlineRetailersInfo!!.occupationBack ?: ""
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).setData(headIconJust, headIconBack)

                when (info.onlineRetailersInfo!!.status) {
                    2 -> mView.findViewById<TextViewApp>(R.id.confirm_text).text = "认证未通过，请重新上传资料"
                    1 -> {
                        mView.findViewById<TextViewApp>(R.id.confirm_text).text = "认证已通过"
                    }
                    else -> mView.findViewById<TextViewApp>(R.id.confirm_text).text = "认证审核中，请等待后台审核"
                }
            } else {
                mView.findViewById<TextViewApp>(R.id.confirm_text).text = "上传认证"
            }
        } else {
            if (info.identityInfo != null) {
                val name = info.identityInfo!!.name ?: ""
                mView.findViewById<EditTextApp>(R.id.xingming_text).setText(name)
                mView.findViewById<EditTextApp>(R.id.xingming_text).setSelection(name.length)
                val cardNo = info.identityInfo!!.cardNo ?: ""
                mView.findViewById<EditTextApp>(R.id.shenfezheng_text).setText(cardNo)
                mView.findViewById<EditTextApp>(R.id.shenfezheng_text).setSelection(cardNo.length)
                headIconJust = info.identityInfo!!.cardFront ?: ""
                headIconBack = info.identityInfo!!.cardBack ?: ""
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).setData(headIconJust, headIconBack)
                facePhoto = info.identityInfo!!.facePhoto ?: ""
                // The face row shows the stored face picture only when one exists; otherwise the
                // placeholder stays and faceCardName and faceCardNo stay empty.
                if (facePhoto.isNotEmpty()) {
                    mView.findViewById<CircleImageView>(R.id.renlian_renzheng_tip_img).setCircleImageUrl(facePhoto)
                    faceCardName = info.identityInfo!!.name ?: ""
                    faceCardNo = info.identityInfo!!.cardNo ?: ""
                }
                when (info.identityInfo!!.status) {
                    2 -> mView.findViewById<TextViewApp>(R.id.confirm_text).text = "认证未通过，请重新上传资料"
                    1 -> {
                        // Approval counts as complete only with a face photo: status 1 with
                        // facePhoto "" shows "上传认证", which asks the user to submit again.
                        if (facePhoto.isNotEmpty()) {
                            mView.findViewById<TextViewApp>(R.id.confirm_text).text = "认证已通过"
                        } else {
                            mView.findViewById<TextViewApp>(R.id.confirm_text).text = "上传认证"
                        }
                    }
                    else -> mView.findViewById<TextViewApp>(R.id.confirm_text).text = "认证审核中，请等待后台审核"
                }
            } else {
                mView.findViewById<TextViewApp>(R.id.confirm_text).text = "上传认证"
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and null data are ignored. The request code routes each result: 188
        // sends a multi-image list to layout_photo_select, 1 and 2 set the main front and back, 30
        // and 31 set the jsz pair, and 32 sets the header.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                val list = PictureSelector.obtainMultipleResult(data)
                // Each selected item becomes a PhotoListBean with only its path set.
                val photoList = ArrayList<PhotoListBean>()
                for (info in list) {
                    val bean = PhotoListBean()
                    bean.photoPath = info.path
                    photoList.add(bean)
                }
                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(mContext, photoList, null)
            } else if (requestCode == 1) {
                // Only the first selected item is used.
                val list = PictureSelector.obtainMultipleResult(data)[0]
                headIconJust = list.path
                // setData receives both sides, so the side that was not picked keeps its current
                // value.
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).setData(headIconJust, headIconBack)
                //进入实名认证或者卡片认证流程拍照，上传图片逻辑特殊
                if (isCardRenz) {
                    isFromOnActUploadCardInfoJust = true
                    isFromOnActUploadCardInfoBack = false
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).requestUploadPhoto(mContext, this)
                }
            } else if (requestCode == 2) {
                val list = PictureSelector.obtainMultipleResult(data)[0]
                headIconBack = list.path
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).setData(headIconJust, headIconBack)
                //进入实名认证或者卡片认证流程拍照，上传图片逻辑特殊
                if (isCardRenz) {
                    isFromOnActUploadCardInfoJust = false
                    isFromOnActUploadCardInfoBack = true
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).requestUploadPhoto(mContext, this)
                }
            } else if (requestCode == requestTypeJustJsz) {
                val list = PictureSelector.obtainMultipleResult(data)[0]
                headIconJustJsz = list.path
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).setData(headIconJustJsz, headIconBackJsz)
            } else if (requestCode == requestTypeBackJsz) {
                val list = PictureSelector.obtainMultipleResult(data)[0]
                headIconBackJsz = list.path
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).setData(headIconJustJsz, headIconBackJsz)
            } else if (requestCode == requestTypeHeadIcon) {
                val list = PictureSelector.obtainMultipleResult(data)[0]
                headIcon = list.path
                mView.findViewById<HeaderWithViewLayout>(R.id.header_view_layout).setHeadIcon(headIcon)
            }
        }
    }

    /**
     * 实人认证
     */
    internal fun requestGetRenlianshibieToken() {
        // Shows loading and asks the server for a face-verification token, sending the Aliyun face
        // SDK's device meta info with the current name and card-number fields; FaceTokenObserver
        // handles the response.
        mContext.showDialogLoading(true)
        //阿里巴巴SDK使用代码
        val metaInfo = ZIMFacade.getMetaInfos(mContext)
        LogUtil.show("getMetaInfos:$metaInfo", "实人认证")
        requestApiEntity(httpApi.getRenlianshibieToken(mView.findViewById<EditTextApp>(R.id.xingming_text).text.toString(), mView.findViewById<EditTextApp>(R.id.shenfezheng_text).text.toString(), metaInfo),
                mContext, this, FaceTokenObserver(this, mContext))
    }

    /**
     * 实人认证
     */
    internal fun requestGetRenlianResult(certifyId: String) {
        // Looks up a verification outcome by certifyId. On non-null data the loading dialog stays
        // up, because requestZhuancunPhoto continues the chain, and its OSS callbacks and Glide
        // failure path dismiss the dialog.
        mContext.showDialogLoading(true)
        requestApiEntity(httpApi.getRenlianResult(certifyId),
                mContext, this, object : HttpObserver<CardInfoBean>(mContext) {
            override fun next(t: BaseResponse<CardInfoBean>) {
                if (t.data != null) {
                    // Only pictureUrl is used from the result. With null data the loading
                    // dialog is dismissed.
                    requestZhuancunPhoto(t.data!!.pictureUrl)
                } else {
                    mContext.showDialogLoading(false)
                }
            }

            override fun error(errorInfo: String) {
                errorInfoCommon(mContext, this@UploadInfoFragment, errorInfo, null, 1)
            }
        })
    }


    /**
     * 人脸识别照片转存
     */
    private fun requestZhuancunPhoto(url: String) {
        // Glide downloads the remote picture into a local file, and the context must be a
        // FragmentActivity for this cast. On success the avatar shows the remote URL at once while
        // the file is re-uploaded to OSS; on failure loading ends with a toast.
        Glide.with(mContext as FragmentActivity).asFile().load(url).into(object : SimpleTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                mView.findViewById<CircleImageView>(R.id.renlian_renzheng_tip_img).setCircleImageUrl(url)
                uploadPhotoRenlianResult(resource.absolutePath)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                mContext.showDialogLoading(false)
                mContext.showToast("上传图片失败")
            }
        })
    }

    /**
     * Returns null for null or empty input, for input without "{", and for any parse exception, so
     * "error" gives null. Otherwise it returns the Gson result for the type from
     * CardInfoTypeToken.
     */
    private fun getCardInfoFromJson(json: String?): CardInfoBean? {
        var detail: CardInfoBean? = null
        if (!json.isNullOrEmpty() && json!!.contains("{")) {
            try {
                val gson = Gson()
                detail = gson.fromJson<CardInfoBean>(json, CardInfoTypeToken().type)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return detail
    }

    /**
     * 卡片认证
     */
    private fun requestGetCardInfo(faceUrl: String, side: String) {
        // Sends an uploaded card image with its side ("face" or "back"); CardInfoObserver receives
        // the response together with that side.
        mContext.showDialogLoading(true)
        requestApiEntity(httpApi.getCardInfo(faceUrl, side), mContext, this, CardInfoObserver(this, side, mContext))
    }

    private fun initClickPhoto() {
        // The header starts with the default avatar. Taps are debounced by AppUtil.isFastClick and
        // blocked by disallowEdit before the picker opens with requestTypeHeadIcon.
        mView.findViewById<HeaderWithViewLayout>(R.id.header_view_layout).setHeadIcon(R.drawable.morentouxiang)
        mView.findViewById<HeaderWithViewLayout>(R.id.header_view_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                if (disallowEdit()) {
                    return
                }
                initPictureSelector(requestTypeHeadIcon)
            }
        })
    }

    private fun initPictureSelector(requestCode: Int) {
        // Storage read and write permissions are requested first, and the gallery opens only when
        // they are granted. It shows images only, allows the camera, leaves out GIFs, and turns
        // off cropping and compression; the choice returns to onActivityResult under the given
        // code, and both denial paths show the same dialog.
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(this@UploadInfoFragment).openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_QQ_style)

                        .selectionMode(1)
                        .previewImage(true)
                        .imageSpanCount(3)
                        .isCamera(true)
                        .isGif(false)
                        .isZoomAnim(true)
                        .enableCrop(false)
                        .freeStyleCropEnabled(true)
                        .showCropFrame(true)
                        .showCropGrid(false)
                        .compress(false)
                        .synOrAsy(true)
                        .minimumCompressSize(100)
                        .forResult(requestCode)
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, getString(R.string.duxie_quxian_jujue_tip_text))
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    internal fun uploadPhoto(imageUrl: String) {
        mContext.showDialogLoading(true)
        if (imageUrl.isEmpty()) {
            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).requestUploadPhoto(mContext, this)
            return
        }
        if (imageUrl.startsWith("http", true)) {
            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).requestUploadPhoto(mContext, this)
        } else {
            OSSUploadUtil.uploadOss(mContext, imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    LogUtil.show("=======current=======$current" + "===========currentSize======" + currentSize + "==========totalSize=======" + totalSize+"========"+Thread.currentThread().name, this@UploadInfoFragment)
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name, this@UploadInfoFragment)
                    // Stores the OSS object name in headIcon before the chain continues.
                    headIcon = fileName
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).requestUploadPhoto(mContext, this@UploadInfoFragment)
                }

                override fun onFail() {
                    LogUtil.show( "========" + Thread.currentThread().name, this@UploadInfoFragment)
                    // On OSS failure the chain stops: loading is hidden, a toast is shown, and
                    // requestUploadPhoto is not called.
                    mContext.showDialogLoading(false)
                    mContext.showToast("上传图片失败")
                }
            })
        }
    }

    /**
     * 人脸识别照片转存成功后上传
     */
    private fun uploadPhotoRenlianResult(imageUrl: String) {
        mContext.showDialogLoading(true)
        if (imageUrl.isEmpty()) {
            facePhoto = ""
            mView.findViewById<CircleImageView>(R.id.renlian_renzheng_tip_img).setCircleImageUrl(R.drawable.rlsb)
            return
        }
        if (imageUrl.startsWith("http", true)) {
            facePhoto = imageUrl
            mView.findViewById<CircleImageView>(R.id.renlian_renzheng_tip_img).setCircleImageUrl(facePhoto)
        } else {
            OSSUploadUtil.uploadOss(mContext, imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                   LogUtil.show("=======current=======$current" + "===========currentSize======" + currentSize + "==========totalSize=======" + totalSize+"========" + Thread.currentThread().name, this@UploadInfoFragment)
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show(  "====fileName=====" + fileName + "=======filePath=======" + filePath+"========" + Thread.currentThread().name, this@UploadInfoFragment)
                    mContext.showDialogLoading(false)
                    facePhoto = fileName
                    mView.findViewById<CircleImageView>(R.id.renlian_renzheng_tip_img).setCircleImageUrl(facePhoto)
                }

                override fun onFail() {
                    // A failed upload clears facePhoto, so the next identity submission sends null
                    // in its place.
                    facePhoto = ""
                    mView.findViewById<CircleImageView>(R.id.renlian_renzheng_tip_img).setCircleImageUrl(R.drawable.rlsb)
                    LogUtil.show( "========" + Thread.currentThread().name, this@UploadInfoFragment)
                    mContext.showDialogLoading(false)
                    mContext.showToast("上传图片失败")
                }
            })
        }
    }


    /**
     * Handles PhotoSelectEvent on the main thread and acts only when eventType equals this
     * fragment's hashCode as a string, so events meant for other instances are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        if (event.eventType == hashCode().toString()) {
            // Code 188 submits. Code 1 uploads the jsz photos when that section is visible;
            // otherwise, in identity mode, it uses the one-shot side flag to run card recognition.
            // With no flag set, or outside identity mode, code 1 submits.
            if (event.requestCode == 188) {
                requestUpdateInfo()
            } else if (event.requestCode == 1) {
                if (mView.findViewById<LinearLayout>(R.id.jsz_info_layout).visibility == View.VISIBLE) {
                    //驾驶证信息
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).requestUploadPhoto(mContext, this)
                } else {
                    if (isCardRenz) {
                        if (isFromOnActUploadCardInfoJust) {
                            // The flag is cleared before the request, so a later code-1 event
                            // falls through to requestUpdateInfo.
                            isFromOnActUploadCardInfoJust = false
                            requestGetCardInfo(mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconJust, sideJust)
                        } else if (isFromOnActUploadCardInfoBack) {
                            isFromOnActUploadCardInfoBack = false
                            requestGetCardInfo(mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconBack, sideBack)
                        } else {
                            requestUpdateInfo()
                        }
                    } else {
                        requestUpdateInfo()
                    }
                }
            } else if (event.requestCode == requestTypeJustJsz) {
                if (mView.findViewById<LinearLayout>(R.id.yyzz_layout).visibility == View.VISIBLE) {
                    //营业执照信息
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(mContext, this)
                } else {
                    //信息修改
                    requestUpdateInfo()
                }
            }
        }
    }

    /**
     * Submits the form to the endpoint for the current mode with the user id, both text fields,
     * and the image values read from the LayoutPhotoUpload view rather than from the fragment
     * fields; identity mode also sends facePhoto, as null when it is empty.
     */
    private fun requestUpdateInfo() {
        mContext.showDialogLoading(true)
        if (isZhiyeRenz) {
            requestApiString(httpApi.addRenzhengZhiye(getUserId(mContext), mView.findViewById<EditTextApp>(R.id.xingming_text).text.toString(), mView.findViewById<EditTextApp>(R.id.shenfezheng_text).text.toString(),
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconJust, mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconBack),
                    mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    // On success the server message is shown, the event below is posted and the
                    // host activity is finished; failures go through errorInfoCommon and do not
                    // finish it.
                    nextInfoCommon(mContext, this@UploadInfoFragment, null, 1)
                    mContext.showToastCenterText(t.msg)
                    //发送信息修改刷新主界面
                    val updateUserInfoEvent = UpdateUserInfoEvent()
                    updateUserInfoEvent.eventType = UpdateUserInfoActivity::class.java.name
                    EventBusUtil.post(updateUserInfoEvent)
                    mContext.finish()
                }

                override fun error(errorInfo: String) {
                    errorInfoCommon(mContext, this@UploadInfoFragment, errorInfo, null, 1)
                }
            })
        } else if (isDiansRenz) {
            requestApiString(httpApi.addRenzhengDianshang(getUserId(mContext), mView.findViewById<EditTextApp>(R.id.xingming_text).text.toString(), mView.findViewById<EditTextApp>(R.id.shenfezheng_text).text.toString(),
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconJust, mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconBack),
                    mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    nextInfoCommon(mContext, this@UploadInfoFragment, null, 1)
                    mContext.showToastCenterText(t.msg)
                    //发送信息修改刷新主界面
                    val updateUserInfoEvent = UpdateUserInfoEvent()
                    updateUserInfoEvent.eventType = UpdateUserInfoActivity::class.java.name
                    EventBusUtil.post(updateUserInfoEvent)
                    mContext.finish()
                }

                override fun error(errorInfo: String) {
                    errorInfoCommon(mContext, this@UploadInfoFragment, errorInfo, null, 1)
                }
            })
        } else {
            requestApiString(httpApi.addRenzhengShenfen(getUserId(mContext), mView.findViewById<EditTextApp>(R.id.xingming_text).text.toString(), mView.findViewById<EditTextApp>(R.id.shenfezheng_text).text.toString(),
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconJust, mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconBack,
                    if (facePhoto.isEmpty()) null else facePhoto),
                    mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    nextInfoCommon(mContext, this@UploadInfoFragment, null, 1)
                    mContext.showToastCenterText(t.msg)
                    //发送信息修改刷新主界面
                    val updateUserInfoEvent = UpdateUserInfoEvent()
                    updateUserInfoEvent.eventType = UpdateUserInfoActivity::class.java.name
                    EventBusUtil.post(updateUserInfoEvent)
                    mContext.finish()
                }

                override fun error(errorInfo: String) {
                    errorInfoCommon(mContext, this@UploadInfoFragment, errorInfo, null, 1)
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
