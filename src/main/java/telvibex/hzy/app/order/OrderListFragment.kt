/*
 * Shows one paged list of orders filtered by a status code, taken either from the shop order
 * endpoint or the regular one, and lets rows change an order's status or pay for it. onCreate
 * reads the arguments written by newInstance, and the root layout is built lazily once the
 * fragment is visible. Refresh, load-more, retry and initData all go through requestData, which
 * passes each page to initViewData; that method grows mList, the same list the adapter draws from.
 * After a status change or a payment, the list reloads with a page size that covers every row
 * already loaded. requestPay gets a payload from the server and dealPay hands it to the Alipay or
 * WeChat SDK; the WeChat result comes back later as a WxPayEvent.
 */
package telvibex.hzy.app.order

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText

import kotlinx.android.synthetic.main.order_fragment_order_list.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import telvibex.hzy.app.R

class OrderListFragment : BaseFragment() {
    /**
     * Sent unchanged as the status filter of the list request and compared against the ENTRY_TYPE
     * constants.
     */
    private var entryType = 0                    //0-代付款  1-待发货  2-已取消 3待收货 4已完成
    internal var isFromShop = false           //是否是从商家订单过来的
    private var isSearch = false
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    private var isFirstResume = true

    /**
     * Backing list shared with the adapter, so every change here must be followed by an adapter
     * notify call.
     */
    private val mList = ArrayList<DataInfoBean>()

    override fun getEmptyLayout(): View? = mView.root_layout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // The keys must match those written in newInstance; a missing key leaves the default 0
            // or false.
            entryType = bundle.getInt("entryType")
            isFromShop = bundle.getBoolean("isFromShop")
            isSearch = bundle.getBoolean("isSearch")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.order_fragment_order_list
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root layout only if the fragment is already visible; otherwise
        // setUserVisibleHint builds it later.
        if (isUserVisible) {
            initRootLayout()
        }
        return mView
    }

    private val isFromDaifukuan: Boolean
        get() = entryType == 0
    private val isFromDaifahuo: Boolean
        get() = entryType == 1
    private val isFromDaishouhuo: Boolean
        get() = entryType == 3

    private val isFromYiwancheng: Boolean
        get() = entryType == ENTRY_TYPE_YIWANCHENG

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }
        // The isInitRoot check keeps the root layout from being built twice when visibility
        // toggles.
        if (isUserVisible && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        mAdapter = initMainRecyclerAdapter(mView.recycler_view_info, mList)

        // Hides the bottom bar, so the selection total written by calePrice is never seen in this
        // list.
        mView.bot_layout.visibility = View.GONE

        mView.srl.setOnRefreshListener { requestData(true) }
        mView.srl.setOnLoadmoreListener { requestData(false) }
    }

    override fun clickBottomRefresh() {
        if (!isInitRoot) {
            return
        }
    }

    /////////<editor-fold desc="搜索相关">
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitView) {
            return
        }
        // A search can arrive before the fragment was ever shown, so the root layout is built
        // first.
        if (!isInitRoot) {
            initRootLayout()
        }
        requestData(true)
    }
    /////////</editor-fold>

    override fun initData() {
        // Search lists skip the initial load and wait for requestSearchData instead.
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * pageSize above 10 is used only for reloads that must cover several pages at once.
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 1
        }
        // The shop and regular endpoints take the same arguments, so one observer handles both.
        BaseRequestUtil.requestApiPageList(if (isFromShop) BaseRequestUtil.httpApi.orderListShop(pageNum, entryType, pageSize) else BaseRequestUtil.httpApi.orderList(pageNum, entryType, pageSize), mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun next(info: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@OrderListFragment, mView.srl)
                info.data?.apply {
                    initViewData(this)
                    // After a reload that used a larger page, the next page number is recomputed.
                    // For example, a reload of 40 rows sets pageNum to 40/10+1 = 5, so load-more
                    // next asks for rows 41 to 50 at size 10. The division is integer division,
                    // which fits the multiples of 10 passed in here.
                    if (isFirst && pageSize > 10) {
                        this@OrderListFragment.pageNum = pageSize / 10 + 1
                    }
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@OrderListFragment, errorInfo, mView.srl)
            }

        })
    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // Whether to replace or append depends on the page number in the response, not on the
        // isFirst flag of the request.
        val isFirst = data.pageNum <= 1
        // Increments pageNum for every page received, including the first one (1 becomes 2).
        pageNum++
        isLastPage = data.isIsLastPage
        mView.srl.setEnableLoadmore(!isLastPage)

        if (isFirst) {
            mList.clear()
        }

        val oldSize = mList.size
        mList.addAll(data.list)

        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            // Appending only notifies the new range, so existing rows keep their state.
            mAdapter?.notifyItemRangeInserted(oldSize, data.list.size)
        }

        // The empty view is shown only when the list is empty after merging, so an empty later
        // page leaves the current rows visible.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
            return
        }
        isFirstResume = false
    }

    /**
     * Sets the same selection flag on every row, then redraws and recomputes the totals.
     */
    private fun quanxuanOrClearAction(isSelect: Boolean) {
        for (info in mList) {
            info.isSelectBase = isSelect
        }
        mAdapter?.notifyDataSetChanged()
        calePrice()
    }

    /**
     * True when at least one row is selected.
     */
    private val isHasSelectData: Boolean
        get() {
            var num = 0
            for (info in mList) {
                if (info.isSelectBase) {
                    num++
                }
            }
            return num > 0
        }

    internal fun setQuanxuanText() {
        if (!isInitRoot) {
            return
        }
        // For an empty list isQuanxuan returns true (0 == 0), so the label reads "清空".
        val isQianxuan = isQuanxuan
        mView.select_tip_img_quanxuan_car.isSelected = isQianxuan
        mView.quanxuan_text_car.isSelected = isQianxuan
        mView.quanxuan_text_car.text = if (isQianxuan) "清空" else "全选"
    }

    /**
     * True when the count of selected rows equals the list size.
     */
    private val isQuanxuan: Boolean
        get() {
            var num = 0
            for (info in mList) {
                if (info.isSelectBase) {
                    num++
                }
            }
            return num == mList.size
        }

    /**
     * Returns the first selected row in list order, or null when nothing is selected.
     */
    private val selectInfo: DataInfoBean?
        get() {
            for (info in mList) {
                if (info.isSelectBase) {
                    return info
                }
            }
            return null
        }

    internal fun calePrice() {
        var totalNum = 0
        var totalPrice = 0.0
        for (info in mList) {
            if (info.isSelectBase) {
                // A goodsNum of 0 or below counts as one item; orderSum is added unchanged. For
                // example, two selected rows with goodsNum 0 and 3 give a total of 4.
                totalNum += Math.max(1, info.goodsNum)
                totalPrice += info.orderSum
            }
        }

        mView.total_num_text_bot.text = "共" + totalNum + "件"
        mView.total_price_text_bot.text = AppUtil.formatPriceWithRmb(totalPrice)
    }

    /**
     * logisticsName and shipmentNumber are optional and are passed through to the request as null
     * when omitted.
     */
    internal fun requestUpdateOrderStatus(orderId: String, status: Int, logisticsName: String? = null, shipmentNumber: String? = null) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.updateOrderStatus(orderId, status, logisticsName, shipmentNumber), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(info: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@OrderListFragment, null, 1)
                showToastCenterText(mContext, info.msg)
                // Reloads from page 1 with pageNum*10 rows, so the rows the user had already
                // scrolled through are loaded again in a single request.
                requestData(true, pageNum * 10)
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@OrderListFragment, errorInfo, null, 1)
            }

        })
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // This local variable shadows the field; the caller assigns the returned adapter to the
        // field.
        lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
        recyclerView.setClipToPadding(false)

        val dp12 = AppUtil.dp2px(12f)
        val dp6 = AppUtil.dp2px(6f)
        // The adapter receives this fragment, so rows can call back into its internal methods such
        // as requestPay and requestUpdateOrderStatus.
        mAdapter = OrderListMainAdapter(this, list, dp12, dp6, R.layout.order_item_order_sure_list, list)

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
            }
        })
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL)
        val animator = recyclerView.getItemAnimator()
        // A zero change duration makes redrawn rows update without the cross-fade of the change
        // animation.
        animator.setChangeDuration(0)
        recyclerView.setLayoutManager(linearLayoutManager)
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }

    /**
     * Read by requestPay for the server request and by dealPay to choose the SDK; both must use
     * the same value.
     */
    internal var paymentType = 1 //0-支付宝 1-微信
    internal fun requestPay(orderId: String) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.payOrder(orderId, paymentType), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(info: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@OrderListFragment, null, 1)
                dealPay(info.data)
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@OrderListFragment, errorInfo, null, 1)
            }

        })
    }

    private fun dealPay(data: String?) {
        // A missing or empty payload is handled as an order that needs no client payment, so it
        // goes straight to paySuccess.
        if (data == null || data.isEmpty()) {
            paySuccess()
            return
        }
        when (paymentType) {
            0 -> {
                // alipay
                if (AppUtilJava.checkAliPayInstalled(mContext)) {
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread and the
                    // result is handled back on the UI thread.
                    Thread {
                        val payTask = PayTask(mContext)
                        val result = payTask.payV2(data, true)
                        val result1 = result["resultStatus"]
                        // Only the status string "9000" is treated as success; any other value,
                        // including a missing one, shows the failure toast.
                        val success = result1 == "9000"
                        mContext.runOnUiThread {
                            if (success) {
                                paySuccess()
                            } else {
                                showToast(mContext, "支付失败")
                            }
                        }
                    }.start()
                } else {
                    showToast(mContext, "需要安装支付宝应用")
                }
            }
            1 -> {
                // weixin
                val msgApi = WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WX_APP_ID", true)
                val isWXAppInstalled = msgApi.isWXAppInstalled
                if (isWXAppInstalled) {
                    Thread(Runnable {
                        msgApi.registerApp("YOUR_WX_APP_ID")
                        val req = PayReq()
                        // The payload is parsed as a JSON object, and each signing field is copied
                        // from its key into the PayReq.
                        val jsonObject = JSONObject(data)
                        req.appId = "YOUR_WX_APP_ID"
                        req.partnerId = jsonObject.getString("partnerid")
                        req.prepayId = jsonObject.getString("prepayid")
                        req.nonceStr = jsonObject.getString("noncestr")
                        req.timeStamp = jsonObject.getString("timestamp")
                        req.packageValue = jsonObject.getString("package")
                        req.sign = jsonObject.getString("sign")
                        // The hash code of this instance is sent as extData, so eventPay can pick
                        // out the response meant for this fragment.
                        req.extData = this@OrderListFragment.hashCode().toString()
                        LogUtil.show("==req.extData:" + req.extData, WxPayEvent::class.java.simpleName)
                        msgApi.sendReq(req)
                    }).start()
                } else {
                    showToast(mContext, "需要安装微信应用")
                }
            }
        }
    }

    internal fun paySuccess() {
        // Posts PaySuccessEvent so that other subscribers can refresh, then reloads this list at
        // its current length.
        EventBusUtil.post(PaySuccessEvent())
        showToast(mContext, "支付成功")
        requestData(true, pageNum * 10)
    }

    /**
     * Called on the main thread whenever a WxPayEvent is posted, whether or not this fragment
     * started the payment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        if (!isInitRoot) {
            return
        }
        LogUtil.show("==eventBus.extData:" + eventBus.extData, WxPayEvent::class.java.simpleName)
        // Acts only when extData matches this instance's hash code and the type is 1; all other
        // events are ignored.
        if (eventBus.extData == this.hashCode().toString() && eventBus.type == 1) {
            // 支付返回
            if (eventBus.errCode == 0) {
                // errCode 0 counts as paid, -2 shows the cancel toast, and any other code shows
                // the failure toast.
                paySuccess()
            } else if (eventBus.errCode == -2) {
                showToast(mContext, "取消支付")
            } else {
                showToast(mContext, "支付失败")
            }
        }
    }

    companion object {
        /**
         * The only place that writes the argument keys read in onCreate; isSearch defaults to
         * false.
         */
        fun newInstance(entryType: Int, isFromShop: Boolean, isSearch: Boolean = false): OrderListFragment {
            val fragment = OrderListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isFromShop", isFromShop)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }

        //0-待付款  1-待发货  2-已取消 3待收货  4已完成 5已删除
        const val ENTRY_TYPE_DAIFUKUAN = 0
        /**
         * Each code is sent as entryType in the list request.
         */
        const val ENTRY_TYPE_DAIFAHUO = 1
        const val ENTRY_TYPE_YIQUXIAO = 2
        const val ENTRY_TYPE_DAISHOUHUO = 3
        const val ENTRY_TYPE_YIWANCHENG = 4
        const val ENTRY_TYPE_YISHANCHU = 5
    }
}
