/*
 * Binds each order to a row view. It first resets every optional section and button, then picks
 * which buttons show from the order's status and the fragment's isFromShop flag. Row actions go to
 * listener objects built from this adapter and the row's DataInfoBean, so the adapter keeps no
 * per-row state of its own. Goods image, quantity, prices, remark, address and logistics are
 * filled after the status switch, and each is hidden when its data is absent.
 */
package telvibex.hzy.app.order

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginRecycler
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import telvibex.hzy.app.R

/**
 * fragment supplies isFromShop, which selects between the two sides' views of an order; radius
 * rounds the goods image and dp12 goes to the row margin helper.
 */
class OrderListMainAdapter(val fragment: OrderListFragment,
                           private val list: ArrayList<DataInfoBean>,
                           private val dp12: Int,
                           private val radius: Int,
                           layoutId: Int,
                           items: List<DataInfoBean>)
    : BaseRecyclerAdapter<DataInfoBean>(layoutId, items) {

    /** This adapter, as the row listeners name it. */
    val mAdapter get() = this

    /**
     * Returns MainViewHolder so the type check in initView passes; any other holder type would
     * leave the row unbound.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder) {
            if (this is MainViewHolder) {
                // position must be a valid index into list, otherwise get throws
                // IndexOutOfBoundsException.
                val item = list.get(position)

                itemView.findViewById<LinearLayout>(R.id.order_info_root_layout).setBackgroundResource(R.drawable.corner_white_dp12)
                itemView.findViewById<LinearLayout>(R.id.order_info_root_layout).viewSetLayoutParamsMarginRecycler(0, 0, 0, dp12)


                // The selection toggle stays hidden, yet its selected state and listener are still
                // bound from isSelectBase.
                itemView.findViewById<ImageView>(R.id.select_tip_img_shop).setVisibility(View.GONE)
                itemView.findViewById<ImageView>(R.id.select_tip_img_shop).setSelected(item.isSelectBase)
                itemView.findViewById<ImageView>(R.id.select_tip_img_shop).setOnClickListener(ToggleSelectListener(this@OrderListMainAdapter, item))
                // On the shop side the counterpart is the buyer, so the buyer's nickname shows;
                // otherwise the seller's nickname shows.
                itemView.findViewById<TextViewApp>(R.id.shop_name_text).setText(if (fragment.isFromShop) item.buyUserInfo.nickname else item.sellerUserInfo.nickname)


                //默认隐藏
                itemView.findViewById<LinearLayout>(R.id.buy_num_layout).setVisibility(View.GONE)
                itemView.findViewById<LinearLayout>(R.id.beizhu_layout_order_list).setVisibility(View.GONE)
                itemView.findViewById<LinearLayout>(R.id.address_info_layout_order_list).setVisibility(View.GONE)
                itemView.findViewById<LinearLayout>(R.id.wuliu_info_layout_list).setVisibility(View.GONE)
                itemView.findViewById<LinearLayout>(R.id.price_info_layout).setVisibility(View.VISIBLE)

                itemView.findViewById<LinearLayout>(R.id.action_layout).setVisibility(View.VISIBLE)
                // Rows are recycled, so every status button is hidden here and shown again only by
                // the matching branch below; without this a previous order's buttons would stay on
                // screen.
                itemView.findViewById<TextViewApp>(R.id.cancel_order_text).setVisibility(View.GONE)
                itemView.findViewById<TextViewApp>(R.id.delete_order_text).setVisibility(View.GONE)
                itemView.findViewById<TextViewApp>(R.id.action1_text).setVisibility(View.GONE)
                itemView.findViewById<TextViewApp>(R.id.action2_text).setVisibility(View.GONE)

                // Blank listeners drop whatever action a recycled row held, so an action button
                // does nothing unless its branch sets a new listener.
                itemView.findViewById<TextViewApp>(R.id.action1_text).setOnClickListener { }
                itemView.findViewById<TextViewApp>(R.id.action2_text).setOnClickListener { }

                when {
                    // Status 0 shows cancel and pay buttons, the same on both sides.
                    item.status == 0 -> {
                        itemView.findViewById<TextViewApp>(R.id.cancel_order_text).setVisibility(View.VISIBLE)
                        itemView.findViewById<TextViewApp>(R.id.cancel_order_text).setText("取消订单")
                        itemView.findViewById<TextViewApp>(R.id.cancel_order_text).setOnClickListener(CancelOrderListener(this@OrderListMainAdapter, item))

                        itemView.findViewById<TextViewApp>(R.id.action2_text).setVisibility(View.VISIBLE)
                        itemView.findViewById<TextViewApp>(R.id.action2_text).setText("付款")

                        itemView.findViewById<TextViewApp>(R.id.action2_text).setOnClickListener(PayOrderListener(this@OrderListMainAdapter, item))
                    }
                    // Status 1: the shop side gets a confirm-shipment button wired to
                    // InputLogisticsListener, and the buyer side gets a waiting-for-shipment label
                    // on action1.
                    item.status == 1 -> {
                        if (fragment.isFromShop) {
                            itemView.findViewById<TextViewApp>(R.id.action2_text).setVisibility(View.VISIBLE)
                            itemView.findViewById<TextViewApp>(R.id.action2_text).setText("确认发货")
                            itemView.findViewById<TextViewApp>(R.id.action2_text).setOnClickListener(InputLogisticsListener(this@OrderListMainAdapter, item))
                        } else {
                            itemView.findViewById<TextViewApp>(R.id.action1_text).setVisibility(View.VISIBLE)
                            itemView.findViewById<TextViewApp>(R.id.action1_text).setText("待发货")
                            itemView.findViewById<TextViewApp>(R.id.action1_text).setOnClickListener(WaitSellerShipClickListener(this@OrderListMainAdapter, item))

                        }

                    }
                    // Status 3 swaps the roles of status 1: the shop side sees a
                    // waiting-for-receipt label, and the buyer side gets a confirm-receipt button.
                    item.status == 3 -> {
                        if (fragment.isFromShop) {
                            itemView.findViewById<TextViewApp>(R.id.action1_text).setVisibility(View.VISIBLE)
                            itemView.findViewById<TextViewApp>(R.id.action1_text).setText("待收货")
                            itemView.findViewById<TextViewApp>(R.id.action1_text).setOnClickListener(WaitBuyerReceiveClickListener(this@OrderListMainAdapter, item))

                        } else {
                            itemView.findViewById<TextViewApp>(R.id.action2_text).setVisibility(View.VISIBLE)
                            itemView.findViewById<TextViewApp>(R.id.action2_text).setText("确认收货")
                            itemView.findViewById<TextViewApp>(R.id.action2_text).setOnClickListener(ConfirmReceivedClickListener(this@OrderListMainAdapter, item))
                        }
                    }
                    else -> {
                        // Every other status, including 2, 4 and negatives, shows delete. The
                        // action1 label reads completed only for 4, so status 2 shows cancelled,
                        // and its listener stays blank.
                        itemView.findViewById<TextViewApp>(R.id.delete_order_text).setVisibility(View.VISIBLE)
                        itemView.findViewById<TextViewApp>(R.id.delete_order_text).setText("删除订单")
                        itemView.findViewById<TextViewApp>(R.id.delete_order_text).setOnClickListener(ConfirmDeleteOrderClickListener(this@OrderListMainAdapter, item))
                        itemView.findViewById<TextViewApp>(R.id.action1_text).setVisibility(View.VISIBLE)
                        itemView.findViewById<TextViewApp>(R.id.action1_text).setText(if (item.status == 4) "已完成" else "已取消")

                    }
                }

                //商品信息
                var listImgUrl = AppUtil.getPhotoRealList(item.photo)
                // Uses the first photo URL; an empty list falls back to the placeholder drawable
                // with the same corner radius.
                if (listImgUrl.size > 0) {
                    itemView.findViewById<ImageView>(R.id.good_img).setImageURLRound(listImgUrl.get(0), radius)
                } else {
                    itemView.findViewById<ImageView>(R.id.good_img).setImageURLRound(R.drawable.default_placeholder, radius)
                }

                itemView.findViewById<TextViewApp>(R.id.name_text).setText(item.content)
                // Quantity is shown as at least 1: a goodsNum of 0 or -2 renders as "x1", "1" and
                // "共1件".
                itemView.findViewById<TextViewApp>(R.id.num_text_good).setText("x${Math.max(1, item.goodsNum)}")
                itemView.findViewById<TextViewApp>(R.id.num_text).setText(Math.max(1, item.goodsNum).toString())

                // The minus and plus handlers are bound on every row, even though buy_num_layout
                // was hidden above.
                itemView.findViewById<ImageView>(R.id.img_jianshao).setOnClickListener(DecreaseGoodsNumClickListener(this@OrderListMainAdapter, item))
                itemView.findViewById<ImageView>(R.id.img_zengjia).setOnClickListener(IncreaseGoodsListener(this@OrderListMainAdapter, item))
                itemView.findViewById<TextViewApp>(R.id.price_text).setText(AppUtil.formatPriceWithRmb(item.goodsPrice))


                //商品信息
                itemView.findViewById<TextViewApp>(R.id.total_num_text_list).setText("共${Math.max(1, item.goodsNum)}件")
                // The total comes from orderSum, not from goodsPrice times quantity.
                itemView.findViewById<TextViewApp>(R.id.total_price_text_list).setText(AppUtil.formatPriceWithRmb(item.orderSum))


                //留言信息
                itemView.findViewById<TextViewApp>(R.id.beizhu_text_order_list).setText(item.remark)
                // A null or empty remark hides the section, which also clears any visibility left
                // over from a recycled row.
                itemView.findViewById<LinearLayout>(R.id.beizhu_layout_order_list).setVisibility(if (item.remark.isNullOrEmpty()) View.GONE else View.VISIBLE)

                //地址信息
                val addressInfoBean = item.addressInfo
                // The address shows only on the shop side and only when the address id is
                // non-zero; the text fields below are set either way.
                itemView.findViewById<LinearLayout>(R.id.address_info_layout_order_list).setVisibility(if (fragment.isFromShop) (if (addressInfoBean.id == 0) View.GONE else View.VISIBLE) else View.GONE)

                itemView.findViewById<TextViewApp>(R.id.address_name_text_order_list).setText(addressInfoBean.linkman)
                itemView.findViewById<TextViewApp>(R.id.address_phone_text_order_list).setText(addressInfoBean.mobile)
                // Province, city, county and street are joined with no separator.
                itemView.findViewById<TextViewApp>(R.id.address_address_text_order_list).setText("${addressInfoBean.province}${addressInfoBean.city}${addressInfoBean.county}${addressInfoBean.address}")

                //物流信息
                itemView.findViewById<LinearLayout>(R.id.wuliu_info_layout_list).setVisibility(if (item.logisticsName.isNullOrEmpty() || item.shipmentNumber.isNullOrEmpty()) View.GONE else View.VISIBLE)
                // The logistics block needs both name and number non-empty, so a name with an
                // empty number still hides it; the ?: "" keeps null text out of setText.
                itemView.findViewById<TextViewApp>(R.id.wuliu_name_text).setText(item.logisticsName ?: "")
                itemView.findViewById<TextViewApp>(R.id.wuliu_hao_text).setText(item.shipmentNumber ?: "")


                // The copy handler receives the whole order and is bound even when the logistics
                // block is hidden.
                itemView.findViewById<TextViewApp>(R.id.copy_wuliu_text).setOnClickListener(CopyShipmentListener(this@OrderListMainAdapter, item))
            }
        }


    }
}
