package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Goods orders and delivery addresses of the stand-in backend. An order buys a goods post (type
 * 3). Status: 0 awaiting payment, 1 paid and awaiting shipment, 2 cancelled, 3 shipped, 4
 * received (its sum then goes to the seller). payType 2 pays from the balance at once; 0 and 1
 * answer a payment string and wait for the provider's notice. Orders come as DataInfoBean,
 * addresses as AddressListBean.
 */
final class Orders {
    static final int BALANCE = 2;

    private Orders() {
    }

    static void register(Map<String, BackendServer.Handler> routes) {
        routes.put("payment/buyGoods", Orders::buy);
        routes.put("payment/takeOrder", r -> pay(r, buyerOrder(r, r.need("orderId", "缺少订单号")), r.num("payType", BALANCE)));
        routes.put("user/order/list", r -> list(r, true));
        routes.put("user/order/getMySellOrders", r -> list(r, false));
        routes.put("user/order/listCount", Orders::counts);
        routes.put("user/order/editOrderStatus", Orders::changeStatus);
        routes.put("user/queryAll", Orders::addresses);
        routes.put("user/addAddress", r -> saveAddress(r, new Store.Address()));
        routes.put("user/editAddress", r -> saveAddress(r, address(r, "id")));
        routes.put("user/removeAddress", Orders::removeAddress);
    }

    private static Store.Order buyerOrder(Req r, String orderId) {
        Store.Order o = r.s.orders.get(orderId);
        if (o == null || o.buyerId != r.me().id) throw Fail.bad("订单不存在");
        if (o.status != 0) throw Fail.bad("该订单无需支付");
        return o;
    }

    private static Object buy(Req r) {
        Store.User me = r.me();
        Store.Post goods = Posts.post(r, r.num("goodsId", 0));
        if (goods.type != 3) throw Fail.bad("该内容不是商品");
        if (goods.userId == me.id) throw Fail.bad("不能购买自己的商品");
        if (r.intOrNull("addressId") == null) throw Fail.bad("请选择收货地址");
        Store.Order o = new Store.Order();
        o.id = r.s.id();
        o.orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
        o.num = r.num("goodsNum", 1);
        if (o.num < 1) throw Fail.bad("购买数量至少为1");
        Store.Address a = address(r, "addressId");
        o.address = new Store.Address();
        o.address.id = a.id;
        o.address.linkman = a.linkman;
        o.address.mobile = a.mobile;
        o.address.province = a.province;
        o.address.city = a.city;
        o.address.county = a.county;
        o.address.address = a.address;
        o.buyerId = me.id;
        o.sellerId = goods.userId;
        o.postId = goods.id;
        o.price = goods.goodsPrice;
        o.sum = goods.goodsPrice * o.num;
        o.remark = r.text("remark");
        r.s.orders.put(o.orderId, o);
        return pay(r, o, r.num("payType", BALANCE));
    }

    /** Pays the order from the balance (answering "") or answers the provider's payment string. */
    private static Object pay(Req r, Store.Order o, int payType) {
        Store.User buyer = r.s.users.get(o.buyerId);
        if (payType == BALANCE) {
            Wallet.move(r.s, buyer, -o.sum, Wallet.ORDER_PAID, "购买商品 " + o.orderId);
            paid(r.s, o, BALANCE);
            r.msg = "支付成功";
            return "";
        }
        r.msg = "订单已生成";
        return Wallet.payString(Wallet.payment(r.s, buyer, o.sum, payType, o.orderId), "购买商品");
    }

    /** The order was paid; a payment for an order that was cancelled meanwhile goes back to the balance. */
    static void paid(Store s, Store.Order o, int payType) {
        if (o.status != 0) {
            Wallet.move(s, s.users.get(o.buyerId), o.sum, Wallet.ORDER_REFUND, "订单已取消，退款 " + o.orderId);
            return;
        }
        o.status = 1;
        o.payType = payType;
        Posts.notice(s, o.sellerId, 1, 2, o.buyerId, o.postId, "您有新的订单待发货：" + o.orderId, "");
    }

    static J view(Req r, Store.Order o) {
        Store.Post p = r.s.posts.get(o.postId);
        Store.Address a = o.address;
        return new J().p("id", o.id).p("orderId", o.orderId).p("type", 3).p("status", o.status).p("goodsNum", o.num)
                .p("goodsPrice", Req.yuan(o.price)).p("orderSum", Req.yuan(o.sum)).p("title", p.title).p("content", p.content)
                .p("photo", p.photo).p("url", p.url).p("remark", o.remark).p("logisticsName", o.logisticsName)
                .p("shipmentNumber", o.shipmentNumber).p("createTime", o.createTime)
                .p("userInfo", Users.brief(r, r.s.users.get(o.sellerId)))
                .p("buyUserInfo", Users.brief(r, r.s.users.get(o.buyerId)))
                .p("sellerUserInfo", Users.brief(r, r.s.users.get(o.sellerId))).p("addressInfo", addressView(a));
    }

    /** The caller's orders with status, newest first; the finished list (4) also holds cancelled ones. */
    private static Object list(Req r, boolean bought) {
        Store.User me = r.me();
        int status = r.num("status", 0);
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : r.s.orders.values()) {
            boolean mine = bought ? o.buyerId == me.id && !o.buyerDeleted : o.sellerId == me.id && !o.sellerDeleted;
            if (mine && (o.status == status || status == 4 && o.status == 2)) list.add(o);
        }
        Collections.reverse(list);
        return r.page(list, o -> view(r, o));
    }

    private static List<J> count(Store s, Store.User me, boolean bought, int... statuses) {
        List<J> list = new ArrayList<>();
        for (int status : statuses) {
            int n = 0;
            for (Store.Order o : s.orders.values()) {
                if (o.status == status && (bought ? o.buyerId == me.id && !o.buyerDeleted : o.sellerId == me.id && !o.sellerDeleted)) n++;
            }
            list.add(new J().p("status", status).p("count", n));
        }
        return list;
    }

    private static Object counts(Req r) {
        Store.User me = r.me();
        return new J().p("myBuyOrder", count(r.s, me, true, 0, 1, 3, 4)).p("mySellOrder", count(r.s, me, false, 1, 3, 4));
    }

    /** status 2 cancel (buyer, unpaid), 3 ship (seller, paid), 4 confirm receipt (buyer), 5 delete a finished order. */
    private static Object changeStatus(Req r) {
        Store.User me = r.me();
        int status = r.num("status", -1);
        List<Store.Order> list = new ArrayList<>();
        for (String id : r.need("orderIds", "缺少订单号").replace(" ", "").split(",")) {
            Store.Order o = r.s.orders.get(id);
            boolean buyer = o != null && o.buyerId == me.id, seller = o != null && o.sellerId == me.id;
            boolean ok = status == 2 && buyer && o.status == 0 || status == 3 && seller && o.status == 1
                    || status == 4 && buyer && o.status == 3 || status == 5 && (buyer || seller) && (o.status == 2 || o.status == 4);
            if (!ok) throw Fail.bad(o == null ? "订单不存在" : "当前订单状态不能进行该操作");
            list.add(o);
        }
        if (status == 3 && (r.text("logisticsName").isEmpty() || r.text("shipmentNumber").isEmpty())) throw Fail.bad("请填写物流公司和物流单号");
        for (Store.Order o : list) {
            if (status == 5) {
                if (o.buyerId == me.id) o.buyerDeleted = true;
                if (o.sellerId == me.id) o.sellerDeleted = true;
                continue;
            }
            o.status = status;
            if (status == 3) {
                o.logisticsName = r.text("logisticsName");
                o.shipmentNumber = r.text("shipmentNumber");
                Posts.notice(r.s, o.buyerId, 1, 2, o.sellerId, o.postId, "您的订单已发货：" + o.orderId + " " + o.logisticsName + " " + o.shipmentNumber, "");
            } else if (status == 4) {
                Wallet.move(r.s, r.s.users.get(o.sellerId), o.sum, Wallet.ORDER_INCOME, "订单收入 " + o.orderId);
                Posts.notice(r.s, o.sellerId, 1, 2, o.buyerId, o.postId, "买家已确认收货：" + o.orderId, "");
            }
        }
        r.msg = Arrays.asList("", "", "订单已取消", "已发货", "已确认收货", "订单已删除").get(status);
        return r.text("orderIds");
    }

    static J addressView(Store.Address a) {
        return new J().p("id", a.id).p("linkman", a.linkman).p("mobile", a.mobile).p("province", a.province)
                .p("city", a.city).p("county", a.county).p("address", a.address).p("isDefault", a.isDefault);
    }

    private static Store.Address address(Req r, String key) {
        Store.Address a = r.s.addresses.get(r.num(key, 0));
        if (a == null || a.userId != r.me().id) throw Fail.bad("收货地址不存在");
        return a;
    }

    /** The caller's addresses, the default one first, then newest first. */
    private static Object addresses(Req r) {
        Store.User me = r.me();
        List<Store.Address> list = new ArrayList<>();
        for (Store.Address a : r.s.addresses.values()) if (a.userId == me.id) list.add(0, a);
        list.sort((x, y) -> y.isDefault - x.isDefault);
        return r.page(list, Orders::addressView);
    }

    private static Object saveAddress(Req r, Store.Address a) {
        Store.User me = r.me();
        a.linkman = r.need("contact", "请输入联系人");
        a.mobile = Accounts.phone(r, "phone");
        a.province = r.text("provinceid");
        a.city = r.text("cityid");
        a.county = r.text("areaid");
        a.address = r.need("address", "请输入详细地址");
        boolean first = true;
        for (Store.Address o : r.s.addresses.values()) if (o.userId == me.id && o != a) first = false;
        int isDefault = first || r.num("isDefault", 0) == 1 ? 1 : 0;
        if (isDefault == 1) for (Store.Address o : r.s.addresses.values()) if (o.userId == me.id) o.isDefault = 0;
        a.isDefault = isDefault;
        if (a.id == 0) {
            a.id = r.s.id();
            a.userId = me.id;
            r.s.addresses.put(a.id, a);
        }
        r.msg = "保存成功";
        return String.valueOf(a.id);
    }

    private static Object removeAddress(Req r) {
        Store.Address a = address(r, "addressId");
        r.s.addresses.remove(a.id);
        if (a.isDefault == 1) {
            Store.Address newest = null;
            for (Store.Address o : r.s.addresses.values()) if (o.userId == a.userId) newest = o;
            if (newest != null) newest.isDefault = 1;
        }
        r.msg = "删除成功";
        return "删除成功";
    }
}
