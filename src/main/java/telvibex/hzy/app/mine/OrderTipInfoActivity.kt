/*
 * Shows the user's order counts as badges on shortcut tiles, split into bought orders and sold
 * orders, and opens OrderListActivity filtered by a status code when a tile is tapped. initView
 * wires the tiles, hides every badge, then starts the first fetch through initData; onResume
 * fetches again on each later return to the screen. requestData calls getOrderCount and reads
 * per-status counts from myBuyOrder and mySellOrder. A badge is shown only when its count is above
 * zero. The status codes 0, 1, 3 and 4 tie the tile launches to the count parsing.
 */
package telvibex.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.order.OrderListActivity
import telvibex.hzy.app.util.isNoLoginToLogin

class OrderTipInfoActivity : AppBaseActivity() {
    companion object{
        fun newInstance(mContext: BaseActivity){
            // The activity is started only when isNoLoginToLogin returns true; otherwise nothing
            // is launched here.
            if(!mContext.isNoLoginToLogin()){
                return
            }
            mContext.startActivity(Intent(mContext, OrderTipInfoActivity::class.java))
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Skips the first resume because initView already starts a fetch through initData, so opening
     * the screen does not issue two getOrderCount requests.
     */
    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        if(!isFirstResume){
            //重新拉取数据
            requestData()
        }
        isFirstResume = false
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("订单")

        //----------------我购买的
        findViewById<FrameLayout>(R.id.daifukuan).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The second argument is the status code that requestData also uses for this tile's
            // count: 0, 1 and 3 for the first three tiles, and 4 for completed.
            OrderListActivity.newInstance(mContext,0,"待付款")
        }
        findViewById<FrameLayout>(R.id.daifahuo).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            OrderListActivity.newInstance(mContext,1,"待发货")
        }
        findViewById<FrameLayout>(R.id.daishouhuo).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            OrderListActivity.newInstance(mContext,3,"待收货")
        }
        findViewById<FrameLayout>(R.id.yiwancheng).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            OrderListActivity.newInstance(mContext,4,"已完成")
        }

        //----------------我销售的
        findViewById<FrameLayout>(R.id.daifahuo_shop).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The sold-order tiles pass the same status codes as the bought ones, plus a trailing
            // true argument.
            OrderListActivity.newInstance(mContext,1,"待发货",true)
        }
        findViewById<FrameLayout>(R.id.daishouhuo_shop).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            OrderListActivity.newInstance(mContext,3,"待收货",true)
        }
        findViewById<FrameLayout>(R.id.yiwancheng_shop).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            OrderListActivity.newInstance(mContext,4,"已完成",true)
        }

        //----------------我购买的
        findViewById<TextViewApp>(R.id.unread_num_text_daifukuan).text = "0"
        findViewById<TextViewApp>(R.id.unread_num_text_daifukuan).visibility = View.INVISIBLE
        findViewById<TextViewApp>(R.id.unread_num_text_daifahuo).text = "0"
        findViewById<TextViewApp>(R.id.unread_num_text_daifahuo).visibility = View.INVISIBLE
        findViewById<TextViewApp>(R.id.unread_num_text_daishouhuo).text = "0"
        findViewById<TextViewApp>(R.id.unread_num_text_daishouhuo).visibility = View.INVISIBLE
        findViewById<TextViewApp>(R.id.unread_num_text_yiwancheng).text = "0"
        findViewById<TextViewApp>(R.id.unread_num_text_yiwancheng).visibility = View.INVISIBLE

        //----------------我销售的
        findViewById<TextViewApp>(R.id.unread_num_text_daifahuo_shop).text = "0"
        findViewById<TextViewApp>(R.id.unread_num_text_daifahuo_shop).visibility = View.INVISIBLE
        findViewById<TextViewApp>(R.id.unread_num_text_daishouhuo_shop).text = "0"
        findViewById<TextViewApp>(R.id.unread_num_text_daishouhuo_shop).visibility = View.INVISIBLE
        findViewById<TextViewApp>(R.id.unread_num_text_yiwancheng_shop).text = "0"
        findViewById<TextViewApp>(R.id.unread_num_text_yiwancheng_shop).visibility = View.INVISIBLE

        initData()
    }




    private fun initData() {
        // The loading state is shown before the request so that the response or error handlers can
        // replace it.
        showEmptyLoading()
        requestData()
    }

    /**
     * Mirrors initData: the loading state is shown again before refetching.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    //---------------------------------订单信息
    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().getOrderCount(),
            mContext,
            this,
            object : HttpObserver<KindInfoBean>(mContext) {
                override fun next(t: BaseResponse<KindInfoBean>) {
                    // Common success handling runs first, whether or not the response carries
                    // data.
                    BaseRequestUtil.nextInfoCommon(mContext, this@OrderTipInfoActivity, null)
                    // With null data the counts are not touched, and each badge keeps whatever it
                    // showed before.
                    if(t.data != null ){
                        var daifukuanCount = 0
                        var daishouhuoCount = 0
                        var daifahuoCount = 0
                        // Counts are assigned, not summed, so a status listed twice keeps its last
                        // count; statuses other than 0, 1 and 3 are ignored. Example: [{status 0,
                        // count 2}, {status 4, count 5}] gives daifukuanCount 2 and leaves the
                        // other two at 0.
                        for (it in t.data.myBuyOrder) {
                            when (it.status) {
                                0 -> {
                                    //待付款
                                    daifukuanCount = it.count
                                }
                                1 -> {
                                    //待发货
                                    daifahuoCount = it.count
                                }
                                3 -> {
                                    //待收货
                                    daishouhuoCount = it.count
                                }
                            }
                        }
                        var daifahuoShopCount = 0
                        var daishouhuoShopCount = 0
                        // Only statuses 1 and 3 are read for sold orders; there is no sold-side
                        // count for status 0.
                        for (it in t.data.mySellOrder) {
                            when (it.status) {
                                1 -> {
                                    //待发货
                                    daifahuoShopCount = it.count
                                }
                                3 -> {
                                    //待收货
                                    daishouhuoShopCount = it.count
                                }
                            }
                        }
                        //--------------我购买的
                        findViewById<TextViewApp>(R.id.unread_num_text_daifukuan).text = daifukuanCount.toString()
                        // INVISIBLE keeps the badge's space in the layout while hiding it. A count
                        // of 0, or a negative count, hides the badge; 2 shows "2".
                        findViewById<TextViewApp>(R.id.unread_num_text_daifukuan).visibility = if(daifukuanCount>0){View.VISIBLE}else{View.INVISIBLE}

                        findViewById<TextViewApp>(R.id.unread_num_text_daifahuo).text = daifahuoCount.toString()
                        findViewById<TextViewApp>(R.id.unread_num_text_daifahuo).visibility = if(daifahuoCount>0){View.VISIBLE}else{View.INVISIBLE}

                        findViewById<TextViewApp>(R.id.unread_num_text_daishouhuo).text = daishouhuoCount.toString()
                        findViewById<TextViewApp>(R.id.unread_num_text_daishouhuo).visibility = if(daishouhuoCount>0){View.VISIBLE}else{View.INVISIBLE}

                        //--------------我销售的
                        findViewById<TextViewApp>(R.id.unread_num_text_daifahuo_shop).text = daifahuoShopCount.toString()
                        findViewById<TextViewApp>(R.id.unread_num_text_daifahuo_shop).visibility = if(daifahuoShopCount>0){View.VISIBLE}else{View.INVISIBLE}

                        findViewById<TextViewApp>(R.id.unread_num_text_daishouhuo_shop).text = daishouhuoShopCount.toString()
                        findViewById<TextViewApp>(R.id.unread_num_text_daishouhuo_shop).visibility = if(daishouhuoShopCount>0){View.VISIBLE}else{View.INVISIBLE}
                    }
                }

                override fun error(errorInfo: String) {
                    // A failed request hands its message to the shared error handling, with no
                    // badge changes.
                    BaseRequestUtil.errorInfoCommon(mContext, this@OrderTipInfoActivity, errorInfo, null)
                }
            }
        )
    }
    override fun getLayoutId(): Int {
        return R.layout.mine_activity_order_tip_info
    }
}
