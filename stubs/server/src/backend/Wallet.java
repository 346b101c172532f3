/*
 * Payment strings follow the field layout that the Alipay and WeChat Pay app SDKs take, but they
 * carry the fixed app and partner id "standin" and a plain MD5 where each provider expects its own
 * merchant signature, so those SDKs would not accept them as real payments.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Money of the stand-in backend. Balances move only between stored accounts, each move written
 * to the bill list (QianbaoListInfoBean: type, title, money signed, balance after, createTime).
 * Recharges and provider-paid orders answer a payment string built from the request (pay 0: an
 * Alipay order string, 1: WeChat pay JSON) and stay unpaid until the provider's notice for their
 * number reaches POST /banian/payment/notify (out_trade_no). Red packets and transfers
 * (RedPacketInfo) are paid from the balance; what is left after 24 hours goes back to the sender.
 */
final class Wallet {
    static final int RECHARGE = 1, WITHDRAW = 2, PACKET_SENT = 3, PACKET_TAKEN = 4, PACKET_BACK = 5;
    static final int TRANSFER_SENT = 6, TRANSFER_TAKEN = 7, TRANSFER_BACK = 8, REWARD_SENT = 9, REWARD_TAKEN = 10, ORDER_PAID = 11, ORDER_INCOME = 12, ORDER_REFUND = 13;
    private static final long PACKET_LIFE_MS = 24 * 60 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Wallet() {
    }

    static void register(Map<String, BackendServer.Handler> routes) {
        routes.put("payment/recharge_balance", Wallet::recharge);
        routes.put("user/withdrawal", Wallet::withdraw);
        routes.put("user/wallet_bill_list", Wallet::bills);
        routes.put("redPacket/pay_red_packet", Wallet::sendPacket);
        routes.put("redPacket/receive_red_package", Wallet::takePacket);
        routes.put("redPacket/redPacketRecordInfo", r -> view(r, packet(r, "redPacketRecordId", false)));
        routes.put("redPacket/receiveRecordPage", Wallet::packetRecords);
        routes.put("user/transfer_account", Wallet::sendTransfer);
        routes.put("user/confirmReceive", Wallet::takeTransfer);
        routes.put("user/transferAccountId", Wallet::transferInfo);
    }

    /** Adds cents (negative: takes them) to the user's balance and writes the bill. */
    static void move(Store s, Store.User u, long cents, int type, String title) {
        if (u.balance + cents < 0) throw Fail.bad("余额不足");
        u.balance += cents;
        Store.Bill b = new Store.Bill();
        b.id = s.id();
        b.userId = u.id;
        b.type = type;
        b.title = title;
        b.cents = cents;
        b.balance = u.balance;
        s.bills.add(b);
    }

    static Store.Payment payment(Store s, Store.User u, long cents, int payType, String orderId) {
        if (payType != 0 && payType != 1) throw Fail.bad("不支持的支付方式");
        Store.Payment p = new Store.Payment();
        p.no = orderId != null ? orderId : "CZ" + System.currentTimeMillis() + s.id();
        p.orderId = orderId;
        p.userId = u.id;
        p.cents = cents;
        p.payType = payType;
        s.payments.put(p.no, p);
        return p;
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the app hands to the payment SDK for this payment. */
    static String payString(Store.Payment p, String subject) {
        String amount = String.format(Locale.US, "%.2f", Req.yuan(p.cents));
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        if (p.payType == 0) {
            String biz = GSON.toJson(new J().p("out_trade_no", p.no).p("total_amount", amount).p("subject", subject));
            try {
                String order = "app_id=standin&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + time
                        + "&biz_content=" + URLEncoder.encode(biz, "UTF-8");
                // Alipay signs an app-pay order string with the merchant's RSA key and names
                // sign_type in it; this sign is only the uppercase hex MD5 of the unsigned string.
                return order + "&sign=" + md5(order);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        String nonce = Long.toHexString(RANDOM.nextLong());
        // WeChat Pay takes its app sign over the sorted key=value pairs together with the
        // merchant's API key; this sign is an MD5 of prepayid, nonce, time and amount joined, and
        // total_fee is not a field of WeChat's app pay request.
        return GSON.toJson(new J().p("appid", "standin").p("partnerid", "standin").p("prepayid", p.no)
                .p("noncestr", nonce).p("timestamp", time).p("package", "Sign=WXPay").p("total_fee", amount)
                .p("sign", md5(p.no + nonce + time + amount)));
    }

    private static Object recharge(Req r) {
        Store.User me = r.me();
        Store.Payment p = payment(r.s, me, r.cents("money"), r.num("pay", 1), null);
        return payString(p, "余额充值");
    }

    /** The payment provider's notice that out_trade_no was paid (total_amount, when sent, must match). */
    static Object notifyPaid(Req r) {
        Store.Payment p = r.s.payments.get(r.need("out_trade_no", "缺少out_trade_no"));
        if (p == null) throw Fail.bad("支付单不存在");
        if (!r.text("total_amount").isEmpty() && r.cents("total_amount") != p.cents) throw Fail.bad("金额不符");
        if (!p.paid) {
            p.paid = true;
            Store.User u = r.s.users.get(p.userId);
            if (p.orderId == null) move(r.s, u, p.cents, RECHARGE, "余额充值");
            else Orders.paid(r.s, r.s.orders.get(p.orderId), p.payType);
        }
        return "success";
    }

    /** Takes the amount off the balance for a payout to the Alipay account; needs a passed identity. */
    private static Object withdraw(Req r) {
        Store.User me = r.me();
        long cents = r.cents("amount");
        String name = r.need("name", "请输入真实姓名"), account = r.need("account", "请输入支付宝账号");
        Store.Verification id = me.verifications.get(0);
        if (id == null || id.status != 1 || id.facePhoto.isEmpty()) throw Fail.bad("电子身份认证通过后才能提现");
        move(r.s, me, -cents, WITHDRAW, "提现到支付宝 " + account + " (" + name + ")");
        Posts.notice(r.s, me.id, 0, 2, 0, 0, "提现申请已提交：" + String.format(Locale.US, "%.2f", Req.yuan(cents)) + "元", "");
        r.msg = "提现申请已提交";
        return "提现申请已提交";
    }

    private static Object bills(Req r) {
        Store.User me = r.me();
        List<Store.Bill> list = new ArrayList<>();
        for (int i = r.s.bills.size() - 1; i >= 0; i--) if (r.s.bills.get(i).userId == me.id) list.add(r.s.bills.get(i));
        return r.page(list, b -> new J().p("id", b.id).p("type", b.type).p("title", b.title).p("money", Req.yuan(b.cents))
                .p("balance", Req.yuan(b.balance)).p("createTime", b.createTime));
    }

    private static Store.Packet packet(Req r, String key, boolean transfer) {
        Store.Packet k = r.s.packets.get(r.num(key, 0));
        if (k == null || k.transfer != transfer) throw Fail.bad(transfer ? "转账不存在" : "红包不存在");
        expire(r.s, k);
        return k;
    }

    /** After 24 hours a waiting packet or transfer returns what is left to the sender. */
    private static void expire(Store s, Store.Packet k) {
        if (k.status != 0 || System.currentTimeMillis() - k.createTime < PACKET_LIFE_MS) return;
        k.status = 2;
        if (k.left > 0) move(s, s.users.get(k.senderId), k.left, k.transfer ? TRANSFER_BACK : PACKET_BACK, k.transfer ? "转账退回" : "红包退回");
        k.left = 0;
    }

    private static J grab(Req r, Store.Grab g) {
        return new J().p("id", g.id).p("userId", g.userId).p("money", Req.yuan(g.cents)).p("createTime", g.time)
                .p("userInfo", Users.brief(r, r.s.users.get(g.userId)));
    }

    /** The packet or transfer as RedPacketInfo, with the caller's own share as receiveRecordInfo. */
    static J view(Req r, Store.Packet k) {
        Store.User me = r.meOrNull();
        J j = new J().p("id", k.id).p("userId", k.senderId).p("money", Req.yuan(k.total)).p("surplusMoney", Req.yuan(k.left))
                .p("receiveNum", k.num).p("alreadyReceivePeopleNum", k.grabs.size()).p("remark", k.remark)
                .p("status", k.status).p("createTime", k.createTime).p("userInfo", Users.brief(r, r.s.users.get(k.senderId)));
        for (Store.Grab g : k.grabs) if (me != null && g.userId == me.id) j.p("receiveRecordInfo", grab(r, g));
        return j;
    }

    private static Store.Packet newPacket(Req r, Store.User me, boolean transfer) {
        if (r.intOrNull("userId") != null && r.num("userId", 0) != me.id) throw Fail.bad("用户不一致");
        Store.Packet k = new Store.Packet();
        k.id = r.s.id();
        k.transfer = transfer;
        k.senderId = me.id;
        k.total = k.left = r.cents("money");
        k.remark = r.text("remark");
        return k;
    }

    /** type 0 for the user receiveId (one part), type 1 for the group groupNo in receiveNum parts. */
    private static Object sendPacket(Req r) {
        Store.User me = r.me();
        Store.Packet k = newPacket(r, me, false);
        if (r.num("type", 0) == 1) {
            k.groupNo = r.need("groupNo", "缺少群号");
            k.num = r.num("receiveNum", 1);
            if (k.num < 1 || k.num > 100) throw Fail.bad("红包个数须在1到100之间");
            if (k.total < k.num) throw Fail.bad("单个红包金额不能少于0.01元");
        } else {
            Store.User to = Users.user(r, r.num("receiveId", 0));
            if (to == me) throw Fail.bad("不能给自己发红包");
            k.receiveId = to.id;
            k.num = 1;
        }
        move(r.s, me, -k.total, PACKET_SENT, "发红包");
        r.s.packets.put(k.id, k);
        r.msg = "红包已发出";
        return view(r, k);
    }

    /** Takes the caller's share: a random part of what is left, the last taker getting the rest. */
    private static Object takePacket(Req r) {
        Store.User me = r.me();
        Store.Packet k = packet(r, "redPacketRecordId", false);
        for (Store.Grab g : k.grabs) {
            if (g.userId == me.id) {
                r.msg = "你已领取过该红包";
                return view(r, k);
            }
        }
        if (k.receiveId != 0 && k.receiveId != me.id) throw Fail.bad("该红包不是发给你的");
        if (k.status != 0) {
            r.msg = k.status == 1 ? "手慢了，红包派完了" : "红包已过期";
            return view(r, k);
        }
        int remaining = k.num - k.grabs.size();
        long cents = k.left;
        if (remaining > 1) {
            long max = Math.min(k.left - (remaining - 1), 2 * k.left / remaining);
            cents = 1 + (long) (RANDOM.nextDouble() * Math.max(1, max - 1));
        }
        Store.Grab g = new Store.Grab();
        g.id = r.s.id();
        g.userId = me.id;
        g.cents = cents;
        k.grabs.add(g);
        k.left -= cents;
        if (k.grabs.size() == k.num) k.status = 1;
        move(r.s, me, cents, PACKET_TAKEN, "领取红包");
        r.msg = "领取成功";
        return view(r, k);
    }

    private static Object packetRecords(Req r) {
        Store.Packet k = packet(r, "redPacketRecordId", false);
        return r.page(k.grabs, g -> grab(r, g));
    }

    private static Object sendTransfer(Req r) {
        Store.User me = r.me();
        Store.Packet k = newPacket(r, me, true);
        Store.User to = Users.user(r, r.num("receiveId", 0));
        if (to == me) throw Fail.bad("不能给自己转账");
        k.receiveId = to.id;
        k.num = 1;
        move(r.s, me, -k.total, TRANSFER_SENT, "转账给" + to.nickname);
        r.s.packets.put(k.id, k);
        r.msg = "转账成功";
        return view(r, k);
    }

    private static Object takeTransfer(Req r) {
        Store.User me = r.me();
        Store.Packet k = packet(r, "transferAccountId", true);
        if (k.receiveId != me.id) throw Fail.bad("该转账不是转给你的");
        if (k.status != 0) throw Fail.bad(k.status == 1 ? "该转账已收款" : "该转账已退回");
        Store.Grab g = new Store.Grab();
        g.id = r.s.id();
        g.userId = me.id;
        g.cents = k.left;
        k.grabs.add(g);
        k.left = 0;
        k.status = 1;
        move(r.s, me, g.cents, TRANSFER_TAKEN, "收到转账");
        r.msg = "已收款";
        return view(r, k);
    }

    private static Object transferInfo(Req r) {
        Store.User me = r.me();
        Store.Packet k = packet(r, "transferAccountId", true);
        if (k.senderId != me.id && k.receiveId != me.id) throw Fail.bad("无权查看该转账");
        return view(r, k);
    }
}
