/*
 * Holds one order as Gson maps it from the server's JSON, for both delivery orders and dine-in or
 * self-pickup orders, with nested buyer, shop and address objects and a goods list. Fields typed
 * Object take whatever Gson builds for that JSON value, such as a Double for a number, a String,
 * or a map for an object. The getters for id, the nested objects and both lists replace a null
 * field with an empty value and store it. After the first read they never return null, and edits
 * to the returned object stay in this order.
 */
package hzy.app.networklibrary.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import hzy.app.networklibrary.basbean.AddressListBean;
import hzy.app.networklibrary.basbean.BaseDataBean;
import hzy.app.networklibrary.basbean.PersonInfoBean;

import java.util.ArrayList;

public class OrderInfoBean extends BaseDataBean {

    //区域
    private Object areaId;
    //骑手
    private Object horseman;
    /**
     * Typed Object like the other Object fields here, so a numeric value arrives as a Double; for
     * example, 12 reads back as 12.0.
     */
    private Object horsemanIncome;
    /**
     * Stored as a double, but getPickGoodsDistance hands it out boxed as an Object.
     */
    private double pickGoodsDistance;//取货距离

    /**
     * If the JSON omits this, it stays 0 and reads as unpaid.
     */
    private int paymentStatus;//0 未支付， 1 支付
    private Object tablewareNum;//餐具数量

    private String id;
    private int authorId;
    private int shopId;//店铺ID
    private int type;//订单类型，0 堂点外卖， 1 配送
    /**
     * Read this together with type: the delivery list and the dine-in list reuse values such as -3
     * and 4, so a status alone does not identify the order's state.
     */
    private int status;//订单状态, 由哪两联表确定   配送订单 -3 已取消;-2 已拒绝/已退单; -1 未付款; 4 已完成(用户确认或7天后确认) 、 5 待自取、 6用户已确认 、 7派单中; 8骑手已接单; 9商家完成制作; 10骑手取货中;11骑手配送中（配送订单） 、配送订单都确认后，该订单就算完成
    //堂点外卖订单  -6 堂点外卖 已退单 ； -5 堂点外卖 订单申请退单 ；-4 堂点外卖  订单退单-（需要接口）  ； -3 堂点外卖  被动退单-- 订单派单 或者 接单 后 退单（顾客手软，等原因，系统自动处理）  ； -1 未付款 ；  2 拒单 ；3 自动/手动 结单 ；4已完成
    private String businessOrderNo;
    private Object businessOrderRefundNo;//退单号
    /**
     * This is an int, unlike the double money fields below, so Gson rejects a JSON value with a
     * fraction such as 12.5 here.
     */
    private int orderTotalAmount;//总额
    private int paymentType;
    private int shopIndex;//商家单号


    /**
     * createTime is a long, while updateTime and endTime are Object and arrive as Doubles when
     * numeric.
     */
    private long createTime;//创建时间
    private Object updateTime;//更新时间
    private Object endTime;//完成时间

    /**
     * An absent field leaves 0, which reads the same as the pending-review code.
     */
    private int customStatus;//堂点自取订单 审核状态（-1 无需审核（线下支付的订单），0 待审核，1 已通过 ，2已拒绝）
    /**
     * Typed Object although it uses the same codes as customStatus, so a number arrives as a
     * Double such as 1.0; compare it with that in mind.
     */
    private Object saleStatus;//配送订单状态（-1 无需审核（线下支付的订单），0 待审核，1 已通过 ，2已拒绝）
    private Object horsemanStatus;//骑手状态
    private Object cancelContent;
    //堂点自取订单的桌号
    private String logisticsNo;
    private String logisticsName;


    /**
     * Money amounts are doubles; Gson leaves 0.0 for any amount the response omits.
     */
    private double saleIncome;//商家收益
    private double platformCommission;//平台收益
    private double actualPaymentSum;//结算用户订单金额
    private double orderSum;//订单商品总金额
    private double discountSum;//优惠总金额
    private double deliveryPrice;//订单配送费用
    private double packagePrice;//订单包装费用
    private double refundPrice;//退款金额
    private double predictPrice;//应付金额


    private double deliveryDistance;//配送距离
    private double deliveryDuration;//运送时间

    private String buyerRemark;//用户留言
    private Object saleRemark;//商家留言
    private int isOutTime;//是否超时
    private int isReport;//是否投诉


    private AddressListBean orderReceiverAddressInfo;//地址
    private PersonInfoBean authorInfo;//用户信息
    private ShopInfoBean shopInfo;//商家信息
    /**
     * Gson fills this field from either the "goodsList" key or the "itemList" key and writes it
     * back as "goodsList". If a response has both keys, the one read last wins.
     */
    @SerializedName(alternate = {"itemList"}, value = "goodsList")
    private ArrayList<GoodInfoBean> goodsList;//商品列表
    /**
     * Rows of the price breakdown reuse GoodInfoBean as their element type.
     */
    private ArrayList<GoodInfoBean> priceList;//一些价格明细


    /**
     * Turns a null or empty id into "" and stores it, so later reads and serialization see ""
     * rather than null.
     */
    public String getId() {
        if (TextUtils.isEmpty(id))
            id = "";
        return id;
    }

    /**
     * Stores null as given; getId converts it on the next read.
     */
    public void setId(String id) {
        this.id = id;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getShopIndex() {
        return shopIndex;
    }

    public void setShopIndex(int shopIndex) {
        this.shopIndex = shopIndex;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public Object getAreaId() {
        return areaId;
    }

    public void setAreaId(Object areaId) {
        this.areaId = areaId;
    }

    public Object getHorseman() {
        return horseman;
    }

    public void setHorseman(Object horseman) {
        this.horseman = horseman;
    }

    public Object getHorsemanIncome() {
        return horsemanIncome;
    }

    public void setHorsemanIncome(Object horsemanIncome) {
        this.horsemanIncome = horsemanIncome;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Boxes the double, so callers receive a Double and must cast it.
     */
    public Object getPickGoodsDistance() {
        return pickGoodsDistance;
    }

    public void setPickGoodsDistance(double pickGoodsDistance) {
        this.pickGoodsDistance = pickGoodsDistance;
    }

    public double getDeliveryDistance() {
        return deliveryDistance;
    }

    public void setDeliveryDistance(double deliveryDistance) {
        this.deliveryDistance = deliveryDistance;
    }

    public double getDeliveryDuration() {
        return deliveryDuration;
    }

    /**
     * Takes an int while the field and getDeliveryDuration use double, so a fractional duration
     * can only come from Gson.
     */
    public void setDeliveryDuration(int deliveryDuration) {
        this.deliveryDuration = deliveryDuration;
    }

    public String getBuyerRemark() {
        return buyerRemark;
    }

    public void setBuyerRemark(String buyerRemark) {
        this.buyerRemark = buyerRemark;
    }

    public Object getSaleRemark() {
        return saleRemark;
    }

    public void setSaleRemark(Object saleRemark) {
        this.saleRemark = saleRemark;
    }

    public int getCustomStatus() {
        return customStatus;
    }

    public void setCustomStatus(int customStatus) {
        this.customStatus = customStatus;
    }

    public Object getSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(Object saleStatus) {
        this.saleStatus = saleStatus;
    }

    public Object getHorsemanStatus() {
        return horsemanStatus;
    }

    public void setHorsemanStatus(Object horsemanStatus) {
        this.horsemanStatus = horsemanStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public Object getTablewareNum() {
        return tablewareNum;
    }

    public void setTablewareNum(Object tablewareNum) {
        this.tablewareNum = tablewareNum;
    }

    /**
     * May return null; unlike getId, it does not substitute an empty string.
     */
    public String getBusinessOrderNo() {
        return businessOrderNo;
    }

    public void setBusinessOrderNo(String businessOrderNo) {
        this.businessOrderNo = businessOrderNo;
    }

    public Object getBusinessOrderRefundNo() {
        return businessOrderRefundNo;
    }

    public void setBusinessOrderRefundNo(Object businessOrderRefundNo) {
        this.businessOrderRefundNo = businessOrderRefundNo;
    }

    public int getOrderTotalAmount() {
        return orderTotalAmount;
    }

    public void setOrderTotalAmount(int orderTotalAmount) {
        this.orderTotalAmount = orderTotalAmount;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public double getPackagePrice() {
        return packagePrice;
    }

    public void setPackagePrice(double packagePrice) {
        this.packagePrice = packagePrice;
    }

    public double getDeliveryPrice() {
        return deliveryPrice;
    }

    public void setDeliveryPrice(double deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }


    public double getPredictPrice() {
        return predictPrice;
    }

    public void setPredictPrice(double predictPrice) {
        this.predictPrice = predictPrice;
    }

    public double getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(double refundPrice) {
        this.refundPrice = refundPrice;
    }

    public double getDiscountSum() {
        return discountSum;
    }

    public void setDiscountSum(double discountSum) {
        this.discountSum = discountSum;
    }

    public double getOrderSum() {
        return orderSum;
    }

    public void setOrderSum(double orderSum) {
        this.orderSum = orderSum;
    }

    public double getActualPaymentSum() {
        return actualPaymentSum;
    }

    public void setActualPaymentSum(double actualPaymentSum) {
        this.actualPaymentSum = actualPaymentSum;
    }

    public double getPlatformCommission() {
        return platformCommission;
    }

    public void setPlatformCommission(double platformCommission) {
        this.platformCommission = platformCommission;
    }

    public double getSaleIncome() {
        return saleIncome;
    }

    public void setSaleIncome(double saleIncome) {
        this.saleIncome = saleIncome;
    }

    public int getIsOutTime() {
        return isOutTime;
    }

    public void setIsOutTime(int isOutTime) {
        this.isOutTime = isOutTime;
    }

    public Object getCancelContent() {
        return cancelContent;
    }

    public void setCancelContent(Object cancelContent) {
        this.cancelContent = cancelContent;
    }

    public int getIsReport() {
        return isReport;
    }

    public void setIsReport(int isReport) {
        this.isReport = isReport;
    }

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public void setLogisticsNo(String logisticsNo) {
        this.logisticsNo = logisticsNo;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    /**
     * Returns 0 when the JSON has no createTime.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Object getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
    }

    public Object getEndTime() {
        return endTime;
    }

    public void setEndTime(Object endTime) {
        this.endTime = endTime;
    }

    /**
     * Creates and keeps an empty AddressListBean when none was parsed, so callers can read its
     * fields without a null check.
     */
    public AddressListBean getOrderReceiverAddressInfo() {
        if (orderReceiverAddressInfo == null)
            orderReceiverAddressInfo = new AddressListBean();
        return orderReceiverAddressInfo;
    }

    public void setOrderReceiverAddressInfo(AddressListBean orderReceiverAddressInfo) {
        this.orderReceiverAddressInfo = orderReceiverAddressInfo;
    }

    /**
     * Uses the same lazy default as the address: an empty PersonInfoBean is created once and
     * returned on every later call.
     */
    public PersonInfoBean getAuthorInfo() {
        if (authorInfo == null)
            authorInfo = new PersonInfoBean();
        return authorInfo;
    }

    public void setAuthorInfo(PersonInfoBean authorInfo) {
        this.authorInfo = authorInfo;
    }

    /**
     * Returns a stored empty ShopInfoBean when the response carried no shop.
     */
    public ShopInfoBean getShopInfo() {
        if (shopInfo == null)
            shopInfo = new ShopInfoBean();
        return shopInfo;
    }

    public void setShopInfo(ShopInfoBean shopInfo) {
        this.shopInfo = shopInfo;
    }

    /**
     * Returns the live list, creating an empty one if Gson found neither key, so adding to it
     * changes this order.
     */
    public ArrayList<GoodInfoBean> getGoodsList() {
        if (goodsList == null)
            goodsList = new ArrayList<>();
        return goodsList;
    }

    public void setGoodsList(ArrayList<GoodInfoBean> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * Uses the same lazy empty list as getGoodsList; setPriceList(null) resets it so the next read
     * creates a fresh list.
     */
    public ArrayList<GoodInfoBean> getPriceList() {
        if (priceList == null)
            priceList = new ArrayList<>();
        return priceList;
    }

    public void setPriceList(ArrayList<GoodInfoBean> priceList) {
        this.priceList = priceList;
    }

}
