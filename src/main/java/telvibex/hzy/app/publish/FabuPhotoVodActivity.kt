/*
 * Lets a logged-in user publish a text, photo or video post, or an order with a price and a
 * remark, from one screen whose form is set by entryType. Preselected media arrives as a sticky
 * FabuPhotoEvent, gallery picks come through onActivityResult, and camera and address results come
 * as EventBus events; all of these feed layout_photo_select and the shared fields lat, lng, city
 * and duration. The publish button checks the form, then either posts text at once or asks
 * layout_photo_select to upload media. The PhotoSelectEvent that answers the upload picks one of
 * the request methods. Each successful request posts a PublishSuccessEvent and opens MainActivity.
 */
package telvibex.hzy.app.publish

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import cn.luck.picture.lib.PictureSelector

import hzy.app.baidumaplibrary.SearchAddressActivity
import hzy.app.chatlibrary.chat.PublishEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.basbean.TakePhotoEvent
import hzy.app.networklibrary.basbean.VideoEventBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getCity
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginRelative
import hzy.app.networklibrary.view.LayoutPhotoSelect

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.publish_activity_fabu_photo_vod.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import telvibex.hzy.app.MainActivity
import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.util.isNoLoginToLogin
import telvibex.hzy.app.mine.SelectPhotoTipDialogFragment
import telvibex.hzy.app.video.VideoPlayFragmentActivity
import telvibex.hzy.app.video.VodCameraActivity

/**
 *发布照片/视频
 */
class FabuPhotoVodActivity : AppBaseActivity() {

    companion object {

        /**
         * Opens nothing when isNoLoginToLogin returns false. The media list is posted as a sticky
         * event rather than an intent extra, and it is posted before startActivity. A subscriber
         * that registers later still receives it.
         */
        fun newInstance(mContext: BaseActivity, entryType: Int, areaType: Int, info: ArrayList<PhotoListBean>? = null) {
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            info?.let {
                val event = FabuPhotoEvent()
                event.info = it
                EventBusUtil.postSticky(event)
            }
            mContext.startActivity(Intent(mContext, FabuPhotoVodActivity::class.java)
                    .putExtra("entryType", entryType).putExtra("areaType", areaType))
        }

        /**
         * ENTRY_TYPE_TEXT hides the media picker, so publishing goes straight to requestFabuText.
         * ENTRY_TYPE_VOD opens preselected media in video mode with a limit of 1. ENTRY_TYPE_ORDER
         * swaps the address row for price and remark fields. Every other value, ENTRY_TYPE_PHOTO
         * included, starts in photo mode with a limit of 9.
         */
        const val ENTRY_TYPE_TEXT = 0
        const val ENTRY_TYPE_PHOTO = 1
        const val ENTRY_TYPE_VOD = 2
        const val ENTRY_TYPE_ORDER = 3
    }


    private var entryType = ENTRY_TYPE_TEXT
    private var areaType = 0
    /**
     * Both coordinates are set only by the SearchAddressEvent handler and keep 0.0 until then.
     */
    private var lat: Double = 0.0//纬度
    private var lng: Double = 0.0//经度
    private var addressName = ""
    /**
     * city falls back to mContext.getCity() in initView and is replaced by the picked address
     * city. province and country are stored but not sent by any request here.
     */
    private var city = ""
    private var province = ""
    private var country = ""
    /**
     * Filled only by the sticky FabuPhotoEvent and read once in initView, so it must arrive before
     * initView runs to show any preselected media.
     */
    private var info: ArrayList<PhotoListBean>? = null
    /**
     * Set from millisecond values by integer division, so 15500 ms becomes 15. Only requestFabuVod
     * and requestFabuVodOrder send it.
     */
    private var duration = 0//视频时长（秒）
    /**
     * Loaded only in order mode by requestData, and read by the publish button's credential check.
     */
    private var userInfo: PersonInfoBean? = null

    /**
     * type is 0 for text, 1 for photo and 2 for video posts, and 3 for both kinds of order, as set
     * in the request methods below.
     */
    class PublishSuccessEvent {
        var type = 0
    }


    /**
     * Carries the preselected media list from newInstance to this activity as a sticky event.
     */
    class FabuPhotoEvent {
        var info: ArrayList<PhotoListBean>? = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: PublishEvent) {
        // Type 6 carries a chosen friend to mention; the name, value and id are inserted into
        // content_edit as a span.
        if (event.type == 6) {
            //选中@好友
            content_edit.addAtSpan(event.ateValue, event.ateName, event.ateId.toString())
            // The listener removes itself on its first call, so the keyboard is requested once,
            // 100 ms after the layout that follows the span insertion.
            content_edit.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    content_edit.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    content_edit.postDelayed({
                        EditTextUtil.showSoft(mContext, content_edit)
                    }, 100)
                }
            })

        }
    }

    /**
     * 是否是发布订单
     */
    private fun isFromOrder(): Boolean {
        return entryType == ENTRY_TYPE_ORDER
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: FabuPhotoEvent) {
        // Only stores the list; initView turns it into picker content.
        this.info = event.info
    }

    override fun onStart() {
        super.onStart()
        // Removes every sticky event, not just FabuPhotoEvent, so a later launch without a list
        // does not receive a stale one.
        EventBusUtil.removeAllSticky()
    }


    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so entryType and areaType already hold the
        // intent values for any setup the base class starts there.
        entryType = intent.getIntExtra("entryType", entryType)
        areaType = intent.getIntExtra("areaType", areaType)
        super.onCreate(savedInstanceState)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // Stores the picked location for the text, photo and video requests. It also shows the
        // address name with a location icon on the left and a drawable on the right.
        addressName = event.addressName
        lat = event.latitude
        lng = event.longitude
        province = event.addressProvince
        city = event.addressCity
        country = event.addressArea
        address_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weizhi_2, 0, R.drawable.lb_xyb, 0)
        address_text.text = addressName
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoEventBean) {
        // Only events tagged with this activity's hashCode string are handled. That string is the
        // tag passed to VodCameraActivity below.
        if (event.eventType == mContext.hashCode().toString()) {
            LogUtil.show("===event.path, event.thumbPath, event.duration====${event.path}=====${event.thumbPath}=========${event.duration}=", "chat")
            val list = ArrayList<PhotoListBean>()
            val path = event.path
            val bean = PhotoListBean()
            bean.photoPath = path
            bean.videoPath = path
            bean.duration = event.duration
            // The bean keeps milliseconds, while the field keeps seconds for the video requests.
            duration = bean.duration / 1000
            bean.isVideo = true
            list.add(bean)
            // A recorded video puts the picker in video mode with a limit of 1 before it receives
            // the one-item list.
            layout_photo_select.setVod(true)
            layout_photo_select.setSELECT_LIMIT_NUM(1)

            layout_photo_select.setData(mContext, list, photo_num_tip_text)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TakePhotoEvent) {
        // A taken photo switches the picker back to photo mode with a limit of 9, using the same
        // tag check as the video handler.
        if (event.eventType == mContext.hashCode().toString()) {
            val list = ArrayList<PhotoListBean>()
            val bean = PhotoListBean()
            bean.photoPath = event.path
            bean.isVideo = false
            list.add(bean)
            layout_photo_select.setVod(false)
            layout_photo_select.setSELECT_LIMIT_NUM(9)

            layout_photo_select.setData(mContext, list, photo_num_tip_text)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        // A city already set by an address pick is kept; otherwise the stored city is used.
        if (city.isEmpty()) {
            city = mContext.getCity()
        }
        //价格输入框
        AppUtil.setFloatEdittext(price_edit, 11)
        //设置备注
        AppUtil.setLengthInputFilter(beizhu_edit, 100)

        // Order mode hides the address row and shows the price and remark rows. Each row is
        // toggled together with its matching spacer view.
        if (isFromOrder()) {
            content_edit.hint = "编辑服务/商品信息"
            address_layout.visibility = View.GONE
            address_view_temp.visibility = View.GONE
            price_layout.visibility = View.VISIBLE
            price_view_temp.visibility = View.VISIBLE
            beizhu_layout.visibility = View.VISIBLE
            beizhu_view_temp.visibility = View.VISIBLE
        } else {
            content_edit.hint = "这一刻的想法..."
            address_layout.visibility = View.VISIBLE
            address_view_temp.visibility = View.VISIBLE
            price_layout.visibility = View.GONE
            price_view_temp.visibility = View.GONE
            beizhu_layout.visibility = View.GONE
            beizhu_view_temp.visibility = View.GONE
        }

        // The header shows a text-only cancel button on the left and a filled publish button on
        // the right. w and h (12dp and 4dp) serve as both its padding and its side margins.
        immersionBar()?.statusBarColor(R.color.gray_ed)?.init()
        layout_header.backText.visibility = View.VISIBLE
        layout_header.backText.text = "取消"
        layout_header.backText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        layout_header.backImg.visibility = View.GONE
        layout_header.fabiaoText.visibility = View.VISIBLE
        layout_header.fabiaoText.text = "发布"
        layout_header.fabiaoText.viewSetLayoutParamsWh(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout_header.fabiaoText.setTextColor(resources.getColor(R.color.white))
        layout_header.fabiaoText.setBackgroundResource(R.drawable.maincolor_bg_selector)
        val w = StringUtil.dp2px(12f)
        val h = StringUtil.dp2px(4f)
        layout_header.fabiaoText.setPadding(w, h, w, h)
        layout_header.fabiaoText.viewSetLayoutParamsMarginRelative(w, 0, w, 0)
        // On touch down, focus is cleared from the whole window and the keyboard is shown for
        // content_edit.
        content_edit_layout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        //点击输入区域弹出键盘
                        mContext.window.decorView.clearFocus()
                        EditTextUtil.showSoft(mContext, content_edit)
                    }
                }
                // Returning false leaves the touch unconsumed, so the layout's children still
                // receive it.
                return false
            }
        })

        ate_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) {

                }
            }
        })

        // A fast repeat click is ignored; otherwise the address search opens with the current city
        // and this activity's hashCode string.
        address_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                SearchAddressActivity.newInstance(mContext, city, mContext.hashCode().toString(), "请输入地址", styleThemeId)
            }
        })

        // The 188 passed here is the same request code that onActivityResult and the
        // PhotoSelectEvent handler check for.
        layout_photo_select.initData(mContext, 9, 188, photo_num_tip_text, AppUtil.getDisplayW(), 3, R.drawable.default_add_img, null, false)
        // A non-empty list is shown in video mode only for ENTRY_TYPE_VOD, with duration taken
        // from the first bean when it is a video. A null or empty list leaves the picker in photo
        // mode with a limit of 9.
        info?.let {
            if (it.isNotEmpty()) {
                layout_photo_select.setVod(entryType == ENTRY_TYPE_VOD)
                if (entryType == ENTRY_TYPE_VOD) {
                    layout_photo_select.setSELECT_LIMIT_NUM(1)

                    val bean = it[0]
                    if (bean.isVideo) {
                        duration = bean.duration / 1000
                    }
                } else {
                    layout_photo_select.setSELECT_LIMIT_NUM(9)

                }
                layout_photo_select.setData(mContext, it, photo_num_tip_text)
            } else {
                layout_photo_select.setVod(false)
                layout_photo_select.setSELECT_LIMIT_NUM(9)
            }
        } ?: kotlin.run {
            layout_photo_select.setVod(false)
            layout_photo_select.setSELECT_LIMIT_NUM(9)
        }

        // Set to false only in order mode.
        layout_photo_select.fromFabu = !isFromOrder()
        layout_photo_select.setClickListener(object : LayoutPhotoSelect.ClickListener {
            override fun clickOpenVideoAct(photo: String, url: String) {
                VideoPlayFragmentActivity.newInstance(mContext, DataInfoBean().apply {
                    this.photo = photo
                    this.url = url
                }, 0, true)
            }

            // The choice dialog reports 1 for photos, which goes to the picker's own photoClick,
            // and 2 for video recording.
            override fun selectPhotoTip(mContext: BaseActivity, fragment: BaseFragment?) {
                val dialog = SelectPhotoTipDialogFragment.newInstance()
                dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(type: Int) {
                        when (type) {
                            1 -> {
                                //照片
                                layout_photo_select.photoClick(mContext, fragment)
                            }
                            2 -> {
                                //视频
                                if (layout_photo_select.currentRealImgListSize <= 0) {
                                    VodCameraActivity.newInstance(mContext, 259, 15000, mContext.hashCode().toString())
                                } else {
                                    if (!layout_photo_select.isSelectVideo && layout_photo_select.isSelectPhoto) {
                                        // With 9 photos, 9 - 9 = 0, so a toast is shown and the
                                        // camera stays closed.
                                        if (9 - layout_photo_select.currentRealImgListSize <= 0) {
                                            mContext.showToast("最多选择9张")
                                            return
                                        }
                                        VodCameraActivity.newInstance(mContext, 257, 15000, mContext.hashCode().toString())

                                    }
                                }

                            }
                        }
                    }
                })
                dialog.show(mContext.supportFragmentManager, SelectPhotoTipDialogFragment::class.java.name)

            }
        })
        // The filter caps content at 500 characters. The watcher below therefore shows its toast
        // once the text reaches that cap: 499 characters show nothing, 500 show the toast.
        AppUtil.setLengthInputFilter(content_edit, 500)
        content_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                p0?.let {
                    if (it.length >= 500) {
                        mContext.showToast("最多输入500字")
                    }
                }
            }
        })

        // Hiding the picker in text mode is also what sends the publish button to requestFabuText,
        // since that branch tests this view's visibility.
        if (entryType == ENTRY_TYPE_TEXT) {
            layout_photo_select.visibility = View.GONE
        }
        layout_header.fabiaoText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val info = content_edit.text.toString()

                // Every mode first rejects content that MinganciUtil flags, before any other
                // check.
                if (MinganciUtil.isContainMinganci(mContext, info)) {
                    mContext.showToast("内容含有违禁词，请重新输入")
                    return
                }

                if (isFromOrder()) {

                    // Order checks run in this order: content present, at least one media item,
                    // valid price, remark free of flagged words, remark present, then credentials.
                    if (info.isEmpty()) {
                        mContext.showToast("请编辑服务/商品信息")
                        return
                    }

                    if (layout_photo_select.currentRealImgListSize <= 0) {
                        mContext.showToast("请上传图片/视频")
                        return
                    }
                    if (!AppUtil.getContentIsNumber(mContext, price_edit, null, false)) {
                        mContext.showToast("请输入正确的金额")
                        return
                    }
                    val beizhu = beizhu_edit.text.toString()

                    if (MinganciUtil.isContainMinganci(mContext, beizhu)) {
                        mContext.showToast("备注含有违禁词，请重新输入")
                        return
                    }
                    if (beizhu.isEmpty()) {
                        mContext.showToast("请输入备注")
                        return
                    }
                    userInfo?.let {
                        // num counts passed credentials: occupation or online-retailer status 1,
                        // or identity status 1 with a face photo. Any single one is enough.
                        var num = 0
                        it.occupationInfo?.let {
                            if (it.status == 1) {
                                num++
                            }
                        }

                        it.onlineRetailersInfo?.let {
                            if (it.status == 1) {
                                num++
                            }
                        }

                        it.identityInfo?.let {
                            if (it.status == 1 && !it.facePhoto.isNullOrEmpty()) {
                                num++
                            }
                        }
                        if (num > 0) {
                            //通过电子身份或电子服务或电子商务认证才能发布订单
                        } else {
                            mContext.showToast("须通过电子身份或电子服务或电子商务认证才能发布订单")
                            return
                        }
                    }
                    // The upload result comes back as a PhotoSelectEvent, which picks the order
                    // request by its isVod flag.
                    layout_photo_select.requestUploadPhoto(mContext)
                } else {
                    // Empty text is allowed when at least one media item is present.
                    if (info.isEmpty()) {
                        if (layout_photo_select.currentRealImgListSize <= 0) {
                            mContext.showToast("发布内容不能为空")
                            return
                        }
                    }

                    // A visible picker means media mode, so the media is uploaded first; only text
                    // mode posts directly.
                    if (layout_photo_select.visibility == View.VISIBLE) {
                        layout_photo_select.requestUploadPhoto(mContext)
                    } else {
                        requestFabuText()
                    }

                }

            }
        })

        initData()
    }


    private fun initData() {
        // Shows the loading state before requestData; retry runs the same pair.
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }


    /**
     * Only order mode needs user data from the server, for the credential check. Other modes end
     * the loading state at once through nextInfoCommon.
     */
    private fun requestData() {
        if (isFromOrder()) {
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(getUserId(mContext)), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@FabuPhotoVodActivity, null)
                    this@FabuPhotoVodActivity.userInfo = t.data
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@FabuPhotoVodActivity, errorInfo, null)
                }

            })
        } else {
            BaseRequestUtil.nextInfoCommon(mContext, this, null)
        }
    }


    /**
     * The second request code handled by onActivityResult and the PhotoSelectEvent handler; both
     * send it to requestFabuPhoto.
     */
    private val requestCodePhoto = 90

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            if (resultCode == RESULT_OK) {
                // Each selected item resets the picker mode, so the last item decides it. For a
                // pick of an image then a video, the picker ends in video mode with a limit of 1.
                if (requestCode == 188) {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    val list = ArrayList<PhotoListBean>()
                    for (media in selectList) {
                        if (media.pictureType.contains("video", true)) {
                            val path = media.path
                            val bean = PhotoListBean()
                            bean.photoPath = path
                            bean.videoPath = path
                            // The duration is read from the local file in milliseconds and stored
                            // as seconds in the field.
                            bean.duration = AppUtil.getLocalVideoDuration(path)
                            bean.isVideo = true
                            duration = bean.duration / 1000
                            list.add(bean)
                            layout_photo_select.setVod(true)
                            layout_photo_select.setSELECT_LIMIT_NUM(1)

                        } else if (media.pictureType.contains("image", true)) {
                            val bean = PhotoListBean()
                            bean.photoPath = media.path
                            bean.isVideo = false
                            list.add(bean)
                            layout_photo_select.setVod(false)
                            layout_photo_select.setSELECT_LIMIT_NUM(9)

                        }
                    }

                    layout_photo_select.setData(mContext, list, photo_num_tip_text)
                } else if (requestCode == requestCodePhoto) {
                    // These beans never have isVideo set and the picker mode is left unchanged.
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    val list = ArrayList<PhotoListBean>()
                    for (media in selectList) {
                        val bean = PhotoListBean()
                        bean.photoPath = media.path
                        list.add(bean)
                    }
                    layout_photo_select.setData(mContext, list, photo_num_tip_text)
                }
            }

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // The tag must match this activity's hashCode string. Code 90 always posts photos. Code
        // 188 chooses between order and post by entryType, and between video and photo by isVod.
        if (mContext.hashCode().toString() == event.eventType) {
            if (event.requestCode == requestCodePhoto) {
                //发布照片
                requestFabuPhoto()
            } else if (event.requestCode == 188) {
                if (isFromOrder()) {
                    if (event.isVod) {
                        requestFabuVodOrder()
                    } else {
                        requestFabuPhotoOrder()
                    }
                } else {
                    if (event.isVod) {
                        requestFabuVod()
                    } else {
                        requestFabuPhoto()
                    }
                }
            }
        }
    }


    /**
     * Sends area type, content (used for two parameters), uploaded media, price and remark. On
     * success it posts a type 3 event and opens MainActivity.
     */
    private fun requestFabuPhotoOrder() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.fabuPhotoOrder(areaType, content_edit.text.toString(), content_edit.text.toString(), layout_photo_select.getPhoto(), price_edit.text.toString(), beizhu_edit.text.toString()), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@FabuPhotoVodActivity, null, 1)
                val event = PublishSuccessEvent()
                event.type = 3
                EventBusUtil.post(event)
                MainActivity.newInstance(mContext)
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@FabuPhotoVodActivity, errorInfo, null, 1)
            }
        })
    }

    /**
     * Same as requestFabuPhotoOrder but with the video duration in seconds. A success also posts
     * type 3, so listeners cannot tell the two order kinds apart.
     */
    private fun requestFabuVodOrder() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.fabuVodOrder(areaType, content_edit.text.toString(), content_edit.text.toString(), layout_photo_select.getPhoto(), duration, price_edit.text.toString(), beizhu_edit.text.toString()), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@FabuPhotoVodActivity, null, 1)
                val event = PublishSuccessEvent()
                event.type = 3
                EventBusUtil.post(event)
                MainActivity.newInstance(mContext)
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@FabuPhotoVodActivity, errorInfo, null, 1)
            }
        })
    }


    /**
     * 照片
     */
    private fun requestFabuPhoto() {
        val df = DecimalFormat("#.000000")
        mContext.showDialogLoading(true)
        // A lng or lat of 0.0 means no address was picked, and the coordinates are sent as null.
        // The city and address text are sent as null on lng alone. "#.000000" gives six decimals
        // with no forced integer digit: 116.4 becomes "116.400000" and 0.5 becomes ".500000".
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.fabuPhoto(areaType, content_edit.text.toString(), content_edit.text.toString(), layout_photo_select.getPhoto(), if (lng == 0.0) null else df.format(lng), if (lat == 0.0) null else df.format(lat), if (lng == 0.0) null else city, if (lng == 0.0) null else address_text.text.toString()), mContext, this, object : HttpObserver<String>(mContext) {
            // A type 1 event announces a photo post before MainActivity opens. Errors go to
            // errorInfoCommon with the same trailing 1 used by every publish request.
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@FabuPhotoVodActivity, null, 1)
                val event = PublishSuccessEvent()
                event.type = 1
                EventBusUtil.post(event)
                MainActivity.newInstance(mContext)
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@FabuPhotoVodActivity, errorInfo, null, 1)
            }
        })
    }

    /**
     * 视频
     */
    private fun requestFabuVod() {
        // Coordinates, city and address follow the same null and format rules as requestFabuPhoto,
        // with duration in seconds added.
        val df = DecimalFormat("#.000000")
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.fabuVod(areaType, content_edit.text.toString(), content_edit.text.toString(), layout_photo_select.getPhoto(), duration, if (lng == 0.0) null else df.format(lng), if (lat == 0.0) null else df.format(lat), if (lng == 0.0) null else city, if (lng == 0.0) null else address_text.text.toString()), mContext, this, object : HttpObserver<String>(mContext) {
            // A success posts type 2 for a video post.
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@FabuPhotoVodActivity, null, 1)
                val event = PublishSuccessEvent()
                event.type = 2
                EventBusUtil.post(event)
                MainActivity.newInstance(mContext)
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@FabuPhotoVodActivity, errorInfo, null, 1)
            }
        })
    }

    /**
     * 文字
     */
    private fun requestFabuText() {
        // Sends no media. Location follows the same rules as requestFabuPhoto, and a success posts
        // type 0.
        val df = DecimalFormat("#.000000")
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.fabuText(areaType, content_edit.text.toString(), content_edit.text.toString(), if (lng == 0.0) null else df.format(lng), if (lat == 0.0) null else df.format(lat), if (lng == 0.0) null else city, if (lng == 0.0) null else address_text.text.toString()), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@FabuPhotoVodActivity, null, 1)
                val event = PublishSuccessEvent()
                event.type = 0
                EventBusUtil.post(event)
                MainActivity.newInstance(mContext)
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@FabuPhotoVodActivity, errorInfo, null, 1)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.publish_activity_fabu_photo_vod
    }
}
