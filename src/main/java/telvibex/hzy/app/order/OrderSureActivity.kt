/*
 * Shows a confirm-order screen for a single goods item: it loads a delivery address, lets the user
 * change the quantity or pick another address, places the order, and hands payment to Alipay or
 * WeChat. newInstance passes the item as a sticky EventBus event and the id as an intent extra.
 * eventInfo stores the item, initView builds the row and totals from it, and requestData fills the
 * address card. Confirming opens ZhifuDialogFragment, whose chosen type drives requestPay and then
 * dealPay. Success can come from an empty server response, an Alipay result or a matching
 * WxPayEvent, and each path ends in paySuccess; address and WeChat events are matched to this
 * screen through mContext's hash code.
 */
package telvibex.hzy.app.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AddressListBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setImageURLRound

import kotlinx.android.synthetic.main.order_activity_order_sure.*
import kotlinx.android.synthetic.main.order_item_order_sure_list.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.common.ZhifuDialogFragment
import telvibex.hzy.app.mine.address.AddressListActivity
import telvibex.hzy.app.mine.address.AddressListFragment

class OrderSureActivity() : AppBaseActivity() {
    private var objectId = 0
    private var info: DataInfoBean? = null

    companion object {
        /**
         * Posts the item as a sticky event before starting the screen, so it is still delivered
         * after the new activity subscribes. A null info posts nothing, which leaves info null on
         * the new screen.
         */
        fun newInstance(mContext: Context, objectId: Int, info: DataInfoBean?) {
            if (info != null) {
                val sticky = OrderSureInfoEvent()
                sticky.info = info
                EventBusUtil.postSticky(sticky)
            }
            mContext.startActivity(
                Intent(mContext, OrderSureActivity::class.java).putExtra(
                    "objectId",
                    objectId
                )
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.order_activity_order_sure
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    class OrderSureInfoEvent {
        var info: DataInfoBean? = null
    }

    /**
     * Receives the sticky item from newInstance. It has to arrive before initView reads info, or
     * the screen gets no row, totals or click listeners.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: OrderSureInfoEvent) {
        info = event.info
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event on each start, including sticky events of other types, so this
        // item is not handed again to later screens or to a later start of this one.
        EventBusUtil.removeAllSticky()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so objectId already holds the extra while the superclass
        // creates the screen. A missing extra keeps 0.
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, view_temp_order, true, true)
        layout_header.setTitle("确认订单")

        // Caps the remark at 100 characters; requestPay sends the remark as null when it is empty.
        AppUtil.setLengthInputFilter(beizhu_edit_order_sure,100);

        mAdapter = recycler_view_info.initMainRecyclerAdapter(mList)

        // When no sticky item was delivered, initViewData never runs, so no click listeners,
        // totals or list row are set up.
        info?.apply { initViewData(this) }

        initData()
    }

    override fun onResume() {
        super.onResume()
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AddressListFragment.RefreshAddressList) {
        requestData()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        //addressList
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.httpApi.addressList(1),
            mContext,
            this,
            object : HttpObserver<BasePageInfoBean<AddressListBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<AddressListBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@OrderSureActivity, null)
                    // apply is inline, so the return below leaves next() itself and skips the
                    // reset. The reset is reached only when data is null or the list is empty.
                    t.data?.apply {
                        if (list.isNotEmpty()) {
                            // Only the first entry of the returned list becomes the delivery
                            // address.
                            val info = t.data!!.list[0]
                            addressId = info.id
                            no_address_tip_text.visibility = View.INVISIBLE
                            address_content_layout.visibility = View.VISIBLE
                            address_name_text.text = info.linkman
                            address_phone_text.text = info.mobile
                            address_address_text.text =
                                "${info.province}${info.city}${info.county}${info.address}"

                            return
                        }
                    }

                    //默认
                    addressId = 0
                    // addressId 0 means no address is set; the confirm button refuses to proceed
                    // in that state.
                    no_address_tip_text.visibility = View.VISIBLE
                    address_content_layout.visibility = View.INVISIBLE
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@OrderSureActivity, errorInfo, null)
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // AddressListActivity was opened with this hash code as its tag, so only a selection that
        // started from this screen fills the card.
        if (event.eventType == mContext.hashCode().toString()) {
            val info = event.addressInfo
            addressId = info.id
            no_address_tip_text.visibility = View.INVISIBLE
            address_content_layout.visibility = View.VISIBLE
            address_name_text.text = info.linkman
            address_phone_text.text = info.mobile
            address_address_text.text =
                "${info.province}${info.city}${info.county}${info.address}"
        }
    }

    private fun initViewData(info: DataInfoBean) {
        address_info_layout.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The hash-code tag is what eventInfo(SearchAddressEvent) later compares against.
            AddressListActivity.newInstance(mContext, 1, mContext.hashCode().toString())
        }
        quanxuan_layout_car.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The selected state of the label decides the direction: selected clears every row,
            // unselected selects every row. The text and icon are switched before
            // quanxuanOrClearAction recalculates the totals.
            if (quanxuan_text_car.isSelected) {
                select_tip_img_quanxuan_car.isSelected = false
                quanxuan_text_car.isSelected = false
                quanxuan_text_car.text = "全选"
                quanxuanOrClearAction(false)
            } else {
                quanxuan_text_car.isSelected = true
                select_tip_img_quanxuan_car.isSelected = true
                quanxuan_text_car.text = "清空"
                quanxuanOrClearAction(true)
            }
        }
        confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

            // Blocks ordering until requestData or an address pick has set a non-zero addressId.
            if (addressId == 0) {
                mContext.showToast("请选择收货地址")
                return@setOnClickListener
            }

            // totalPrice holds the most recent calePrice result, so the dialog shows the amount
            // for the current quantity.
            ZhifuDialogFragment.newInstance(totalPrice, 1).apply {
                setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(type: Int) {
                        paymentType = type
                        requestPay()
                    }
                });
            }.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
        }
        // The first totals assume one unit; calePrice rewrites them on each quantity or selection
        // change.
        total_num_text.text = "共1件"
        total_price_text.text = AppUtil.formatPriceWithRmb(info.goodsPrice)
        total_num_text_bot.text = "共1件"
        total_price_text_bot.text = AppUtil.formatPriceWithRmb(info.goodsPrice)
        totalPrice = info.goodsPrice
        totalNum = 1
        mList.clear()
        // The single row copies only the fields the item layout reads. Content falls back from
        // title to content and then to an empty string.
        mList.add(DataInfoBean().apply {
            id = info.id
            userInfo.nickname = info.userInfo.nickname
            content = if (info.title.isNullOrEmpty()) {
                if (info.content.isNullOrEmpty()) {
                    ""
                } else {
                    info.content
                }
            } else {
                info.title
            }
            photo = info.photo
            url = info.url
            goodsPrice = info.goodsPrice
            goodsNum = 1
        })
        mAdapter?.notifyDataSetChanged()
    }

    private fun quanxuanOrClearAction(isSelect: Boolean) {
        // Changes the selection flag only; calePrice still counts every row whatever its flag, so
        // the totals do not change with selection.
        mList.forEach {
            it.isSelectBase = isSelect
        }
        mAdapter?.notifyDataSetChanged()
        calePrice()
    }

    private fun isHasSelectData(): Boolean {
        // Returns false for an empty list.
        return mList.filter { it.isSelectBase }.size > 0
    }

    private fun isQuanxuan(): Boolean {
        // Returns true for an empty list, because zero selected rows equals a size of zero.
        return mList.filter { it.isSelectBase }.size == mList.size
    }

    private fun setQuanxuanText() {
    }

    /**
     * Counts any goodsNum below 1 as one unit. For example, rows (goodsNum 0, price 10.0) and
     * (goodsNum 3, price 2.5) give totalNum 1+3=4 and totalPrice 10.0+7.5=17.5.
     */
    fun calePrice() {
        var totalPrice = 0.0
        var totalNum = 0
        mList.forEach {
            totalNum += it.goodsNum.coerceAtLeast(1)
            totalPrice += (it.goodsNum.coerceAtLeast(1) * it.goodsPrice)
        }
        // These fields feed the payment dialog (totalPrice) and the buyGood request (totalNum).
        this.totalPrice = totalPrice;
        this.totalNum = totalNum;

        total_num_text.text = "共${totalNum}件"
        total_num_text_bot.text = "共${totalNum}件"
        total_price_text.text = AppUtil.formatPriceWithRmb(totalPrice)
        total_price_text_bot.text = AppUtil.formatPriceWithRmb(totalPrice)
    }

    private var totalNum = 0
    var totalPrice = 0.0
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    private var mList = arrayListOf<DataInfoBean>()
    private fun RecyclerView.initMainRecyclerAdapter(list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // Declared lateinit so the row click lambdas can refer to the adapter that is still being
        // built here. Those lambdas only run after the assignment below.
        lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
        isNestedScrollingEnabled = false
        clipToPadding = false
        val photoRadius = AppUtil.dp2px(6f);

        mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(
            R.layout.order_item_order_sure_list,
            list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val info = list[position]

                    itemView.select_tip_img_shop.visibility = View.GONE
                    itemView.select_tip_img_shop.isSelected = info.isSelectBase
                    // Flips the flag on the row object itself, then rebuilds every row and the
                    // totals.
                    itemView.select_tip_img_shop.setOnClickListener {
                        info.isSelectBase = !info.isSelectBase
                        mAdapter.notifyDataSetChanged()
                        setQuanxuanText()
                        calePrice()
                    }

                    itemView.shop_name_text.text = info.userInfo.nickname

                    itemView.buy_num_layout.visibility = View.VISIBLE
                    itemView.beizhu_layout_order_list.visibility = View.GONE
                    itemView.address_info_layout_order_list.visibility = View.GONE
                    itemView.wuliu_info_layout_list.visibility = View.GONE
                    itemView.price_info_layout.visibility = View.GONE
                    itemView.action_layout.visibility = View.GONE
                    // Prefers photo. Without a photo it uses url with the OSS video thumbnail
                    // suffix, and with neither it passes an empty string, which leads to the
                    // placeholder when no image comes back.
                    val imgs = AppUtil.getPhotoRealList(if (info.photo.isNullOrEmpty()) {
                        if (info.url.isNullOrEmpty()) {
                            ""
                        } else {
                            "${info.url}${getOssVodThumb()}"
                        }
                    } else {
                        info.photo
                    })
                    if (imgs.isNotEmpty()) {
                        itemView.good_img.setImageURLRound(imgs[0], photoRadius)
                    } else {
                        itemView.good_img.setImageURLRound(R.drawable.default_placeholder, photoRadius)
                    }
                    itemView.name_text.text = info.content
                    itemView.num_text_good.text = "x${info.goodsNum.coerceAtLeast(1)}"
                    itemView.num_text.text = info.goodsNum.coerceAtLeast(1).toString()

                    itemView.img_jianshao.setOnClickListener {
                        // Never goes below 1. At num 1 the tap does nothing, while num 3 becomes 2
                        // and the totals are recomputed.
                        val num = info.goodsNum.coerceAtLeast(1)
                        if (num > 1) {
                            info.goodsNum = num - 1
                            mAdapter.notifyDataSetChanged()

                            calePrice()
                        }
                    }
                    itemView.img_zengjia.setOnClickListener {
                        // A goodsNum below 1 counts as 1 first, so 0 becomes 2.
                        info.goodsNum = info.goodsNum.coerceAtLeast(1) + 1
                        mAdapter.notifyDataSetChanged()

                        calePrice()
                    }
                    itemView.price_text.text = AppUtil.formatPriceWithRmb(info.goodsPrice)
                }
            }
        }.apply {
            setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                    // Taps on a row do nothing beyond the fast-click check.
                    if (AppUtil.isFastClick()) {
                        return
                    }

                }
            })
        }

        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val animator = itemAnimator
        // A change duration of zero means the frequent notifyDataSetChanged calls redraw rows
        // without a change animation.
        animator.changeDuration = 0
        layoutManager = linearLayoutManager
        adapter = mAdapter
        return mAdapter
    }

    private var paymentType = 1//0 支付宝 1微信

    /**
     * Sends the address, item id, current totalNum, optional remark and chosen payment type. The
     * payment string in the response goes to dealPay.
     */
    fun requestPay() {
        mContext.showDialogLoading(true)

        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.buyGood(
                addressId,
                objectId,
                totalNum,
                if (beizhu_edit_order_sure.text.isNullOrEmpty()) null else beizhu_edit_order_sure.text.toString(),
                paymentType
            ), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@OrderSureActivity, null, 1)
                    dealPay(t.data)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@OrderSureActivity, errorInfo, null, 1)
                }
            })
    }

    private fun dealPay(data: String?) {

        // An empty or null payment string counts as already paid and skips both payment apps.
        if (data.isNullOrEmpty()) {
            paySuccess()
            return
        }

        when (paymentType) {
            0 -> {
                //支付宝支付
                if (AppUtilJava.checkAliPayInstalled(mContext)) {
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread and the
                    // result is sent back to the UI thread. Only resultStatus "9000" counts as
                    // success.
                    Thread(Runnable {
                        val isSuccess =
                            PayTask(mContext).payV2(data, true)["resultStatus"] == "9000"
                        mContext.runOnUiThread {
                            if (isSuccess) {
                                paySuccess()
                            } else {
                                mContext.showToast("支付失败")
                            }
                        }
                    }).start()
                } else {
                    mContext.showToast("需要安装支付宝应用")
                }
            }
            1 -> {
                //微信支付
                val wxapi = WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WX_APP_ID", true)
                if (wxapi.isWXAppInstalled) {
                    // The WeChat result does not come back here. It arrives later as a WxPayEvent
                    // and is handled in eventPay.
                    Thread(Runnable {
                        wxapi.registerApp("YOUR_WX_APP_ID")
                        val model = PayReq()
                        // The order string from the server is parsed as JSON, and its partnerid,
                        // prepayid, noncestr, timestamp, package and sign keys fill the request.
                        val jsonObject = JSONObject(data)
                        model.appId = "YOUR_WX_APP_ID"
                        model.partnerId = jsonObject.getString("partnerid")
                        model.prepayId = jsonObject.getString("prepayid")
                        model.nonceStr = jsonObject.getString("noncestr")
                        model.timeStamp = jsonObject.getString("timestamp")
                        model.packageValue = jsonObject.getString("package")
                        model.sign = jsonObject.getString("sign")
                        // extData carries this screen's hash code, which eventPay checks to accept
                        // only its own payment result.
                        model.extData = mContext.hashCode().toString()
                        LogUtil.show("==req.extData:" + model.extData, "WxPayEvent")
                        wxapi.sendReq(model)
                    }).start()
                } else {
                    mContext.showToast("需要安装微信应用")
                }
            }
        }
    }

    private var isFirstResume = true
    var addressId = 0//收货地址id

    /**
     * Posts PaySuccessEvent for other listeners, opens the order list on its "待发货" tab and closes
     * this screen.
     */
    fun paySuccess() {
        EventBusUtil.post(PaySuccessEvent())
        mContext.showToast("支付成功")
        OrderListActivity.newInstance(mContext, 1, "待发货")
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "WxPayEvent")
        // Ignores results meant for other screens or of another type. errCode 0 means paid, -2
        // means the user cancelled, and any other value is reported as a failure.
        if (eventBus.extData == mContext.hashCode().toString() && eventBus.type == 1) {
            if (eventBus.errCode == 0) {
                paySuccess()
            } else {
                if (eventBus.errCode == -2) {
                    mContext.showToast("取消支付")
                } else {
                    mContext.showToast("支付失败")
                }
            }
        }
    }
}
