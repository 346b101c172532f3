/*
 * One form serves add, edit and delete, and all three go through requestChange, which on success
 * posts the list's refresh event and closes the screen. The mode is fixed in onCreate: info is
 * read only for entryType 1. initView then uses a non-null info to set the title, fill in the
 * fields and show the delete action. The region is held in province, city and county, filled
 * either from info or from the picker in showChoose, and those names are what a save sends.
 */
package telvibex.hzy.app.mine.address

import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.baidumaplibrary.OptionData
import hzy.app.networklibrary.basbean.AddressListBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView

import kotlinx.android.synthetic.main.mine_activity_address_update.*

import rx.Observable

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.common.AppTipDialogFragment

/**
 * 新增 / 编辑收货地址: contact, phone, region (province, city and district from OptionData),
 * street address and whether it is the default. entryType 0 adds one (addAddress); 1 edits info
 * (updateAddress) and can delete it (deleteAddress). Each change posts
 * AddressListFragment.RefreshAddressList and closes the screen.
 */
class AddressUpdateActivity : AppBaseActivity() {

    companion object {
        /**
         * info is put into the intent in every mode, but onCreate only reads it back when
         * entryType is 1.
         */
        fun newInstance(mContext: BaseActivity, entryType: Int, info: AddressListBean?) {
            mContext.startActivity(Intent(mContext, AddressUpdateActivity::class.java)
                    .putExtra("entryType", entryType)
                    .putExtra("info", info))
        }
    }

    /**
     * Non-null only when editing; every later mode test in this class checks info, not entryType.
     */
    private var info: AddressListBean? = null
    /**
     * Region names sent on save; they stay empty until the picker or an edited address sets them.
     */
    private var province = ""
    private var city = ""
    private var county = ""
    /**
     * Picker positions of the last choice, so showChoose reopens on it; they start at 0.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0

    override fun getLayoutId(): Int = R.layout.mine_activity_address_update

    override fun getEmptyLayout(): View = root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        // Only an edit carries the address.
        if (intent.getIntExtra("entryType", 0) == 1) {
            info = intent.getSerializableExtra("info") as AddressListBean?
        }
        // info is read before super.onCreate, so it is already set before any setup the base class
        // starts.
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        immersionBar()?.statusBarColor(R.color.gray_ed)?.init()
        layout_header.setTitle(if (info == null) "新增地址" else "编辑地址")
        info?.let {
            contact_edit.setText(it.linkman ?: "")
            phone_edit.setText(it.mobile ?: "")
            province = it.province ?: ""
            city = it.city ?: ""
            county = it.county ?: ""
            // trim drops spaces left by empty parts at the ends, so with county empty the label is
            // just province and city.
            diqu.setContentStr("$province $city $county".trim())
            address_edit.setText(it.address ?: "")
            default_tb.setChecked(it.isDefault == 1)
            layout_header.fabiaoText.visibility = View.VISIBLE
            layout_header.fabiaoText.text = "删除"
            layout_header.fabiaoText.setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener
                val dialog = AppTipDialogFragment.newInstance("确定删除该地址吗？")
                dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        // Sends the id of the address being edited; this confirm is the only path
                        // to deletion.
                        requestChange(BaseRequestUtil.getHttpApi().deleteAddress(info?.id))
                    }
                })
                dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }
        diqu.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            showChoose()
        }
        confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Checked in screen order; the first empty field's hint is the toast.
            if (isEmpty(contact_edit) || isEmpty(phone_edit)) return@setOnClickListener
            if (diqu.getContentIsEmpty(mContext)) return@setOnClickListener
            if (isEmpty(address_edit)) return@setOnClickListener
            AppUtil.hideInput(this)
            val contact = contact_edit.text.toString().trim()
            val phone = phone_edit.text.toString().trim()
            val address = address_edit.text.toString().trim()
            // Stored as 1 or 0, the same values the list's default mark checks.
            val isDefault = if (default_tb.isChecked) 1 else 0
            val api = BaseRequestUtil.getHttpApi()
            // info decides between add and update. Both send the same fields, and update also
            // sends the address id.
            requestChange(if (info == null) api.addAddress(contact, phone, province, city, county, address, isDefault)
                    else api.updateAddress(info?.id, contact, phone, province, city, county, address, isDefault))
        }
    }

    private fun isEmpty(editText: EditTextApp): Boolean {
        if (editText.text.toString().trim().isEmpty()) {
            // The field's hint doubles as the error message.
            mContext.showToast(editText.hint.toString())
            return true
        }
        return false
    }

    /** The region is kept as names (province, city, district), as the list and the orders show it. */
    private fun showChoose() {
        AppUtil.hideInput(this)
        // Called before the three area lists are read below.
        OptionData.getAreaList(mContext)
        PickerDialogUtil.initCityPickView(mContext, option1, option2, option3,
                OptionData.areaList1, OptionData.areaList2, OptionData.areaList3,
                OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, _, _ ->
                    province = OptionData.areaList1[options1].name ?: ""
                    // areaList2[options1] holds the cities of the chosen province. getOrNull gives
                    // an empty name when an index is past the end, so a province with fewer cities
                    // than options2 yields an empty city and county instead of throwing.
                    city = OptionData.areaList2[options1].getOrNull(options2)?.name ?: ""
                    county = OptionData.areaList3[options1].getOrNull(options2)?.getOrNull(options3)?.name ?: ""
                    diqu.setContentStr("$province $city $county".trim())
                    // Saved after the names so the next showChoose opens on this choice.
                    option1 = options1
                    option2 = options2
                    option3 = options3
                }, "选择地区", R.color.black).show()
    }

    private fun requestChange(api: Observable<BaseResponse<String>>) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(api, mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@AddressUpdateActivity, null, 1)
                mContext.showToastCenterText(t.msg)
                // AddressListFragment.eventInfo reloads its first page when it gets this event.
                EventBusUtil.post(AddressListFragment.RefreshAddressList())
                finish()
            }

            override fun error(errorInfo: String) {
                // On failure the screen stays open with what was entered, so the user can send
                // again.
                BaseRequestUtil.errorInfoCommon(mContext, this@AddressUpdateActivity, errorInfo, null, 1)
            }
        })
    }
}
