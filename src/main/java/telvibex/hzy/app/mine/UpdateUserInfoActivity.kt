/*
 * Loads the signed-in user's profile, lets each field be edited through pickers, an input dialog
 * or a photo picker, and submits all fields in one update request. initView wires the listeners
 * and then calls initData, whose requestData response fills the rows through initViewData and
 * seeds headIcon, optionSex and localCity. The confirm button checks the avatar and nickname, then
 * uploadPhoto either submits at once or first uploads a local avatar to OSS, and requestUpdateData
 * sends every row's text. On success it posts UpdateUserInfoEvent and finishes. The avatar is
 * chosen with request code 188 in initPictureSelector and comes back through onActivityResult.
 */
package telvibex.hzy.app.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import hzy.app.baidumaplibrary.OptionData
import hzy.app.networklibrary.basbean.Area
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.clickSinglePhoto
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.toYearMonthDayVip
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.mine_activity_userinfo_update.*

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.common.InputContentDialogFragment
import telvibex.hzy.app.qrcode.QRCodeActivity
import telvibex.hzy.app.util.getPifuStyle
import telvibex.hzy.app.util.isNoLoginToLogin

/**
 * 更新个人信息
 */
class UpdateUserInfoActivity : AppBaseActivity() {

    companion object {
        /**
         * The screen is started only when isNoLoginToLogin returns true; otherwise this call
         * starts nothing.
         */
        fun newInstance(mContext: BaseActivity) {
            if(mContext.isNoLoginToLogin()){
                mContext.startActivity(Intent(mContext, UpdateUserInfoActivity::class.java))
            }
        }
    }

    /**
     * Province, city and county indices into OptionData's area lists, passed to the area picker as
     * its initial selection. Both showChoose and initAddressOption write them.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0
    /**
     * Index into mListHunlian, used as the picker's starting row. optionSex indexes mListSex and
     * is also sent as the sex value in the update: 0 shows 男, and any other value shows 女.
     */
    private var optionHunlian = 0
    private var optionSex = 0
    /**
     * Both lists are filled on the first opening of their picker and then reused.
     */
    private val mListSex = arrayListOf<String>()
    private val mListHunlian = arrayListOf<String>()
    /**
     * Ids of the chosen province, city and county entries, set together with option1..option3.
     */
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""
    /**
     * City name sent with the update. It comes from the profile, falls back to getCityLocation
     * when the profile has none, and is replaced by the city-level name when an area is picked.
     */
    private var localCity = ""

    /**
     * Holds either a remote address (from the profile, or the OSS file name after an upload) or a
     * local path from the picture selector. uploadPhoto tells the two apart by an "http" prefix.
     */
    private var headIcon = ""

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Opens an input dialog titled with the row's hint and prefilled with its current text. On
     * confirm, the typed content is written back into the same TextView, which is where
     * requestUpdateData later reads it. Calls without arguments use a 60 character limit and plain
     * text input.
     */
    private fun openInputContentDialog(textView: TextView, maxLength: Int = 60, isInputNumber: Boolean = false,isInputFloat:Boolean = false) {
        if (AppUtil.isFastClick()) return
        val fragment = InputContentDialogFragment.newInstance(
            textView.hint.toString(),
            textView.text.toString(),
            maxLength, isInputNumber,isInputFloat)
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(content: String) {
                textView.text = content
            }
        })
        fragment.show(
            this@UpdateUserInfoActivity.supportFragmentManager,
            InputContentDialogFragment::class.java.name
        )
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Runs on a background executor. It loads the area data, then walks province → city → county
     * looking for a county whose name equals the argument, and records the indices and ids of the
     * first match. For example, a match at areaList1[2].child[0].child[5] gives option1=2,
     * option2=0, option3=5. With an empty name, only the area list is loaded.
     */
    private fun initAddressOption(county: String) {
        ExecutorObj.newExecutorService().execute {
            OptionData.getAreaList(mContext)

            if (county.isNotEmpty()) {
                // isEquals breaks all three loops once a match is found, so later counties with
                // the same name never overwrite the first.
                var isEquals = false
                loop1@ for (i in 0 until OptionData.areaList1.size) {
                    if (isEquals) {
                        break
                    }
                    val provinceItem = OptionData.areaList1[i] as Area
                    loop2@ for (j in 0 until provinceItem.child.size) {
                        if (isEquals) {
                            break
                        }
                        val cityItem = provinceItem.child[j] as Area
                        loop3@ for (k in 0 until cityItem.child.size) {
                            if (isEquals) {
                                break
                            }
                            val countyItem = cityItem.child[k] as Area
                            if (countyItem.name == county) {
                                option1 = i
                                // The !! calls throw if a matched entry has a null id.
                                option1Id = provinceItem.id!!
                                option2 = j
                                option2Id = cityItem.id!!
                                option3 = k
                                option3Id = countyItem.id!!
                                isEquals = true
                            }
                        }
                    }
                }
            }
        }
    }

    override fun getStyleThemeId(): Int {
        return getPifuStyle(this@UpdateUserInfoActivity)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_userinfo_update
    }

    override fun initView() {
        layout_header.setTitle("基本信息")

        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            mContext,
            layout_header,
            true,
            mContext.isDefaultSelector())


        // The checks run in order: a missing avatar shows a toast; otherwise an empty nickname,
        // reported by getContentIsEmpty, stops the save. Only then is the keyboard hidden and the
        // upload or submit started.
        confirm_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                if(headIcon.isEmpty()){
                    showToast("请上传头像")
                    return
                }
                if (nicheng.getContentIsEmpty(mContext)) return
                AppUtil.hideInput(this@UpdateUserInfoActivity)
                uploadPhoto(headIcon)
            }
        })

        initClickPhoto()

        xuanzexingbie.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                changeSex(xuanzexingbie.getContentText())
            }

        })

        hunlian.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                changeHunlian(hunlian.getContentText())
            }

        })

        birthday_text.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                changeDate(birthday_text.getContentText())
            }

        })

        xuanzediqu.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                showChoose(xuanzediqu.getContentText())
            }

        })

        // The typed fields are edited in the input dialog, starting from their current value.
        for (row in arrayOf(nicheng, zhenshixingming, wodedizhi, xuexiao, zhiye, danwei, qianming, jianjie)) {
            // Every row listed above uses the default 60 character limit and plain text input.
            row.setOnClickListener { openInputContentDialog(row.contentText) }
        }

        // Called last so that every listener exists before the profile request can fill the rows.
        initData()
    }


    private fun changeSex(textView: TextView) {
        AppUtil.hideInput(mContext as Activity)

        // The picker returns an index, so the list order must stay 男 then 女 to match the 0/1
        // mapping in initViewData.
        if (mListSex.isEmpty()) {
            mListSex.add("男")
            mListSex.add("女")
        }

        PickerDialogUtil.initStringPickerView(
            mContext,
            optionSex,
            mListSex,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(
                    options1: Int,
                    option2: Int,
                    options3: Int,
                    optionsLast: Int,
                    v: View?
                ) {
                    // Stores the chosen index so the next opening starts on it, and so it is the
                    // sex value that gets submitted.
                    val date = mListSex[options1]
                    textView.text = date
                    optionSex = options1
                }
            },"选择性别",R.color.black
        ).show()
    }

    private fun changeHunlian(textView: TextView) {
        AppUtil.hideInput(mContext as Activity)

        if (mListHunlian.isEmpty()) {
            // Reset to 1 only while the list is first built, so the first opening starts on 单身.
            // Later openings start on the last chosen row. initViewData does not set this index
            // from the profile.
            optionHunlian = 1
            mListHunlian.add("懵懂")
            mListHunlian.add("单身")
            mListHunlian.add("暧昧")
            mListHunlian.add("恋爱")
            mListHunlian.add("失恋")
            mListHunlian.add("未婚")
            mListHunlian.add("已婚")
            mListHunlian.add("离异")
            mListHunlian.add("丧偶")
        }

        PickerDialogUtil.initStringPickerView(
            mContext,
            optionHunlian,
            mListHunlian,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(
                    options1: Int,
                    option2: Int,
                    options3: Int,
                    optionsLast: Int,
                    v: View?
                ) {
                    val date = mListHunlian[options1]
                    textView.text = date
                    optionHunlian = options1
                }
            },"选择婚恋",R.color.black
        ).show()
    }

    /**
     * The picker opens on today minus 18 years, or on the field's current date if it has one. It
     * allows dates from 1900-01-01 to today minus 16 years.
     */
    private fun changeDate(textView: TextView) {
        AppUtil.hideInput(mContext as Activity)
        // 时间选择器
        val tvTime = textView.text.toString()
        val selectedDate = Calendar.getInstance()
        selectedDate.add(Calendar.YEAR, -18)

        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        if (!TextUtils.isEmpty(tvTime)) {
            // The field's text must be in yyyy-MM-dd form, the same form the listener writes. For
            // other text, format.parse throws ParseException.
            selectedDate.time = format.parse(tvTime)
        }

        val startDate = Calendar.getInstance()
        startDate.set(1900, 0, 1)
        //新建Calendar时会重新获取一次当前时间
        val endDate = Calendar.getInstance()
        endDate.add(Calendar.YEAR, -16)
        //时间选择器
        PickerDialogUtil.initTimePickView(
            mContext,
            object : TimePickerView.OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    // Writes the date in the same yyyy-MM-dd form, and that text is what
                    // requestUpdateData submits as the birthday.
                    val time = format.format(date)
                    textView.text = time
                }
            },
            selectedDate, startDate, endDate,"选择生日")
            .show()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Retry repeats the first load exactly: it shows the loading state and fetches the profile
     * again.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Copies the profile into the rows. A birthday of 0 means no date and leaves the row empty. It
     * also sets headIcon, optionSex and localCity, which requestUpdateData sends as they are.
     */
    private fun initViewData(info: PersonInfoBean) {

        headIcon = info.headIcon
        header_icon.setImageURLRound(headIcon,StringUtil.dp2px(6f))
        nicheng.setContentStr(info.nickname)
        zhenshixingming.setContentStr(info.name)
        optionSex = info.sex
        xuanzexingbie.setContentStr(if(info.sex == 0) "男" else "女")
        xuanzediqu.setContentStr(info.address)
        wodedizhi.setContentStr(info.addressDetail)
        xuexiao.setContentStr(info.school)
        hunlian.setContentStr(info.affectiveState)
        birthday_text.setContentStr(if(info.birthday==0L) "" else info.birthday.toYearMonthDayVip())
        localCity = if(info.localCity.isNullOrEmpty()) mContext.getCityLocation() else info.localCity.toString()
        zhiye.setContentStr(info.occupation)
        danwei.setContentStr(info.company)
        qianming.setContentStr(info.sign)
        jianjie.setContentStr(info.introduction)

        // Set here rather than in initView because it needs the nickname and avatar from this
        // response. Each successful load replaces the previous listener.
        erweima_layout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) return
                QRCodeActivity.newInstance(mContext,getUserId(mContext),info.nickname ?: "",info.headIcon ?: "")
            }
        })

    }

    /**
     * Loads the area data on the calling thread, then opens a three-level picker at the last saved
     * indices. areaList2[p][c] is the city entry and areaList3[p][c][d] is the county entry.
     */
    private fun showChoose(textView: TextView) {
        AppUtil.hideInput(this);
        OptionData.getAreaList(mContext)
        PickerDialogUtil.initCityPickView(
            mContext,
            option1,
            option2,
            option3,
            OptionData.areaList1,
            OptionData.areaList2,
            OptionData.areaList3,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(
                    options1: Int,
                    options2: Int,
                    options3: Int,
                    optionsLast: Int,
                    v: View?
                ) {
                    val areaDetail =
                        (OptionData.areaList2[options1] as ArrayList<*>).get(options2) as Area
                    val areaPro =
                        ((OptionData.areaList3[options1] as ArrayList<*>).get(options2) as ArrayList<*>).get(
                            options3
                        ) as Area

                    // The shown text omits the province. For indices (2,0,5) it is
                    // areaList2[2][0].name + " " + areaList3[2][0][5].name, and that text is later
                    // submitted as the address.
                    val district = areaDetail.name + " " + areaPro.name

                    option1Id = OptionData.areaList1[options1]!!.id!!
                    option2Id = ((OptionData.areaList2[options1] as ArrayList<*>).get(options2) as Area).id!!
                    option3Id =
                        (((OptionData.areaList3[options1] as ArrayList<*>).get(options2) as ArrayList<*>).get(
                            options3
                        ) as Area).id!!
                    // localCity becomes the city-level name, not the county, so the city is kept
                    // apart from the displayed district text.
                    localCity = ((OptionData.areaList2[options1] as ArrayList<*>).get(options2) as Area).name!!

                    textView.text = district
                    // The chosen indices are stored so the next opening starts at the same place.
                    option1 = options1
                    option2 = options2
                    option3 = options3
                }

            },"选择地区",R.color.black).show()
    }

    /**
     * Fetches the profile for the current user id. On success the common handler runs first, and
     * the rows are filled only when data is non-null. Failures go to errorInfoCommon.
     */
    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext)),
            mContext,this@UpdateUserInfoActivity,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext,this@UpdateUserInfoActivity,null)
                    t.data?.let { initViewData(it) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext,this@UpdateUserInfoActivity,errorInfo ,null)
                }

            })
    }

    /**
     * Sends every field as the text currently shown in its row. The exceptions are sex, which is
     * sent as the optionSex index, and headIcon and localCity, which come from their fields. The
     * address is the picker text, and the birthday is the displayed yyyy-MM-dd text or an empty
     * string.
     */
    private fun requestUpdateData() {
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateUserInfo(
            getUserId(mContext),
            headIcon,
            nicheng.getContentTextStr(),
            zhenshixingming.getContentTextStr(),
            optionSex,
            localCity,
            xuanzediqu.getContentTextStr(),
            zhiye.getContentTextStr(),
            danwei.getContentTextStr(),
            qianming.getContentTextStr(),
            jianjie.getContentTextStr(),
            xuexiao.getContentTextStr(),
            wodedizhi.getContentTextStr(),
            hunlian.getContentTextStr(),
            birthday_text.getContentTextStr()
        ), mContext,this@UpdateUserInfoActivity, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@UpdateUserInfoActivity,null ,1)
                mContext.showToastCenterText(t.msg)
                // The event carries this class's name so that receivers can tell where the profile
                // change came from.
                EventBusUtil.post(UpdateUserInfoEvent(UpdateUserInfoActivity::class.java.name))
                // The screen closes only on success. On error, errorInfoCommon runs and the screen
                // stays open with the edits in place.
                finish()
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@UpdateUserInfoActivity,errorInfo ,null ,1)
            }

        })
    }

    /**
     * Tapping the layout picks a new avatar with request code 188, which onActivityResult checks.
     * Tapping the image itself shows the current headIcon through clickSinglePhoto.
     */
    private fun initClickPhoto(){
        header_icon_layout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                initPictureSelector(188)
            }

        })

        header_icon.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                clickSinglePhoto(mContext,header_icon,headIcon)
            }

        })
    }

    /**
     * 相册回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            // Results are handled only for code 188 with RESULT_OK and non-null data; any other
            // result leaves headIcon unchanged.
            if (requestCode == 188 && resultCode == RESULT_OK) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                // Each image item overwrites headIcon, so if several come back the last one wins.
                // Items whose pictureType lacks "image" are ignored.
                for (media in selectList) {
                    val pictureType = media.pictureType
                    val mimeType: Boolean = pictureType.contains("image", true)
                    if (mimeType) {
                        // The cropped file is used when cropping happened, since crop is enabled
                        // below; otherwise the original path is used.
                        headIcon = if (media.isCut) media.cutPath else media.path
                        header_icon.setImageURLRound(headIcon,StringUtil.dp2px(6f))
                    }
                }
            }
        }
    }

    private fun initPictureSelector(requestCode: Int) {
        // The gallery opens only after both storage permissions are granted. Both denial paths
        // show the same explanation dialog and do not open the picker.
        StringUtil.requestPermissions(
            mContext as Activity,
            object :
                BasePermission {
                override fun grantPermission(name: String) {
                    PictureSelector.create(mContext as Activity)
                        .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_QQ_style) //主题样式(不设置为默认样式) 也可参考demo values/styles下 例如：R.style.picture.white.style
                        .selectionMode(1) // 多选 or 单选
                        .previewImage(true) // 是否可预览图片
                        .imageSpanCount(3) // 每行显示个数
                        .isCamera(true) // 是否显示拍照按钮
                        .isGif(false)// 是否显示gif图片
                        .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
                        /**
                         * 裁剪相关
                         */
                        .enableCrop(true) // 是否裁剪
                        .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                        .showCropFrame(true) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(false)
                        .compress(false) // 是否压缩
                        .synOrAsy(true)
                        .minimumCompressSize(100) // 小于100kb的图片不压缩
                        .forResult(requestCode) //结果回调onActivityResult code
                }

                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        mContext as Activity,
                        getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        mContext as Activity,
                        getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * Shows a loading dialog before either path starts. An address starting with "http"
     * (case-insensitive) is already remote and is submitted directly. Any other value is treated
     * as a local file and is uploaded to Constant.DIR_IMG first.
     */
    private fun uploadPhoto(imageUrl:String) {
        showDialogLoading(true)
        if(imageUrl.startsWith("http",true)){
            requestUpdateData()
        }else{
            OSSUploadUtil.uploadOss(
                mContext as Activity,
                imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                        LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize========${Thread.currentThread().name}", this@UpdateUserInfoActivity)

                    }

                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show("====fileName=====$fileName=======filePath=======$filePath========${Thread.currentThread().name}", this@UpdateUserInfoActivity)
                        // headIcon must be replaced before requestUpdateData, because that request
                        // reads the field rather than taking a parameter.
                        headIcon = fileName
                        requestUpdateData()
                    }

                    override fun onFail() {
                        LogUtil.show("========${Thread.currentThread().name}", this@UpdateUserInfoActivity)
                        // When the upload fails, the loading dialog is closed and a toast shown,
                        // and no update request is sent.
                        showDialogLoading(false)
                        showToast("上传图片失败")
                    }

                })
        }

    }

}
