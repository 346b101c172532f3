package backend;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Profiles of the stand-in backend: user info as PersonInfoBean, profile updates, follows and
 * fans, the block list, remarks, user search and the batch lookup of message senders.
 */
final class Users {
    private Users() {
    }

    static void register(Map<String, BackendServer.Handler> routes) {
        routes.put("user/info", Users::info);
        routes.put("user/update_info", Users::update);
        routes.put("user/shield_list", r -> r.page(reversed(r.me().shields), id -> view(r, r.s.users.get(id))));
        routes.put("user/shield", Users::shield);
        routes.put("user/search", Users::search);
        routes.put("user/add_remark", Users::remark);
        routes.put("user/list_user", Users::listUsers);
        routes.put("notice/list_user", Users::listUsers);
        routes.put("care/care", Users::care);
        routes.put("care/care_list", Users::careList);
        routes.put("care/single_care_list", Users::fansList);
    }

    static <T> List<T> reversed(Set<T> set) {
        List<T> list = new ArrayList<>(set);
        Collections.reverse(list);
        return list;
    }

    static Store.User user(Req r, int id) {
        Store.User u = r.s.users.get(id);
        if (u == null || u.deleted) throw Fail.bad("用户不存在");
        return u;
    }

    static int fans(Store s, Store.User u) {
        int n = 0;
        for (Store.User o : s.users.values()) if (!o.deleted && o.cares.contains(u.id)) n++;
        return n;
    }

    private static int age(long birthday) {
        if (birthday == 0) return 0;
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(birthday);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) age--;
        return Math.max(0, age);
    }

    /** The user as a short PersonInfoBean, for posts, comments and records. */
    static J brief(Req r, Store.User u) {
        Store.User viewer = r.meOrNull();
        String remark = viewer == null ? null : viewer.remarks.get(u.id);
        return new J().p("id", u.id).p("userId", u.id).p("nickname", remark != null ? remark : u.nickname)
                .p("headIcon", u.headIcon).p("sign", u.sign).p("sex", u.sex).p("vipStatus", 0)
                .p("isCare", viewer != null && viewer.cares.contains(u.id) ? 1 : 0)
                .p("isFans", viewer != null && u.cares.contains(viewer.id) ? 1 : 0);
    }

    /**
     * The user as PersonInfoBean seen by the caller: the caller's remark replaces the nickname;
     * balance and verification details are given to the user only.
     */
    static J view(Req r, Store.User u) {
        Store.User viewer = r.meOrNull();
        boolean self = viewer == u;
        int given = 0, received = 0;
        for (Store.Post p : r.s.posts.values()) {
            if (p.deleted) continue;
            if (p.praisers.contains(u.id)) given++;
            if (p.userId == u.id) received += p.praisers.size();
        }
        boolean fan = viewer != null && u.cares.contains(viewer.id);
        J j = brief(r, u).p("account", u.phone).p("phone", u.phone).p("no", String.valueOf(u.id))
                .p("backPhoto", u.backPhoto).p("name", u.name).p("age", age(u.birthday)).p("birthday", u.birthday)
                .p("localCity", u.localCity).p("address", u.address).p("addressDetail", u.addressDetail)
                .p("occupation", u.occupation).p("company", u.company).p("introduction", u.introduction)
                .p("school", u.school).p("affectiveState", u.affectiveState).p("isHidePhone", u.isHidePhone)
                .p("createTime", u.createTime).p("fansNum", String.valueOf(fans(r.s, u)))
                .p("careNum", String.valueOf(u.cares.size())).p("praiseNum", String.valueOf(given))
                .p("totalPraiseNum", String.valueOf(received)).p("likeNum", String.valueOf(received))
                .p("bePraiseNum", String.valueOf(received))
                // the profile screens show level in the count row next to follows and likes: the
                // number of posts the user has collected
                .p("level", u.collects.size())
                .p("isFans", fan ? 1 : 0).p("isAdd", fan && viewer.cares.contains(u.id) ? 1 : 0)
                .p("isShield", viewer != null && viewer.shields.contains(u.id) ? 1 : 0).p("status", 0);
        Store.Verification id = u.verifications.get(0);
        j.p("isAuthenticationIdentity", id != null && id.status == 1 ? 1 : 0);
        String[] keys = {"identityInfo", "occupationInfo", "onlineRetailersInfo"};
        for (int type = 0; type < 3; type++) {
            Store.Verification v = u.verifications.get(type);
            if (v != null) j.p(keys[type], Verify.view(v, self));
        }
        if (self) {
            j.p("balance", Req.yuan(u.balance))
                    .p("walletInfo", new J().p("id", u.id).p("userId", u.id).p("balance", Req.yuan(u.balance)).p("gold", 0));
        }
        return j;
    }

    private static Object info(Req r) {
        Integer id = r.intOrNull("userId");
        if (id != null && id > 0) return view(r, user(r, id));
        if (!r.text("account").isEmpty()) {
            Store.User u = Accounts.byPhone(r.s, r.text("account"));
            if (u == null) throw Fail.bad("用户不存在");
            return view(r, u);
        }
        if (id == null) return view(r, r.me());
        throw Fail.bad("用户不存在");
    }

    private static String field(Req r, String key, String old) {
        String v = r.str(key);
        return v == null ? old : v.trim();
    }

    /** Updates the fields that were sent (full profile, cover photo, hide-phone or push id). */
    private static Object update(Req r) {
        Store.User u = r.me();
        if (r.num("id", u.id) != u.id) throw Fail.bad("只能修改自己的资料");
        if (r.str("nickname") != null && r.text("nickname").isEmpty()) throw Fail.bad("请输入昵称");
        u.headIcon = field(r, "headIcon", u.headIcon);
        u.nickname = field(r, "nickname", u.nickname);
        u.name = field(r, "name", u.name);
        u.sex = r.num("sex", u.sex);
        u.localCity = field(r, "localCity", u.localCity);
        u.address = field(r, "address", u.address);
        u.occupation = field(r, "occupation", u.occupation);
        u.company = field(r, "company", u.company);
        u.sign = field(r, "sign", u.sign);
        u.introduction = field(r, "introduction", u.introduction);
        u.school = field(r, "school", u.school);
        u.addressDetail = field(r, "addressDetail", u.addressDetail);
        u.affectiveState = field(r, "affectiveState", u.affectiveState);
        u.backPhoto = field(r, "backPhoto", u.backPhoto);
        u.isHidePhone = r.num("isHidePhone", u.isHidePhone);
        u.registerId = field(r, "registerId", u.registerId);
        String birthday = r.str("birthday");
        if (birthday != null) {
            try {
                u.birthday = birthday.trim().isEmpty() ? 0 : new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday.trim()).getTime();
            } catch (ParseException e) {
                throw Fail.bad("生日格式错误");
            }
        }
        r.msg = "修改成功";
        return "修改成功";
    }

    private static Object shield(Req r) {
        Store.User me = r.me();
        Store.User him = user(r, r.num("targetId", 0));
        if (him == me) throw Fail.bad("不能拉黑自己");
        boolean on = me.shields.add(him.id) || !me.shields.remove(him.id);
        r.msg = on ? "已加入黑名单" : "已移出黑名单";
        return on ? "1" : "0";
    }

    private static Object search(Req r) {
        String word = r.text("content");
        List<Store.User> found = new ArrayList<>();
        if (!word.isEmpty()) {
            Platform.searched(r.s, word);
            for (Store.User u : r.s.users.values()) {
                if (!u.deleted && (u.nickname.contains(word) || u.phone.equals(word) || String.valueOf(u.id).equals(word))) found.add(u);
            }
        }
        return r.page(found, u -> view(r, u));
    }

    private static Object remark(Req r) {
        Store.User me = r.me();
        Store.User him = user(r, r.num("targetId", 0));
        String remark = r.text("remark");
        if (remark.isEmpty()) me.remarks.remove(him.id);
        else me.remarks.put(him.id, remark);
        r.msg = "备注已更新";
        return remark;
    }

    /** ids: a JSON array of user ids (as the chat screens send) or a comma-separated list. */
    private static Object listUsers(Req r) {
        String ids = r.need("ids", "缺少ids");
        Set<String> wanted = new LinkedHashSet<>();
        if (ids.startsWith("[")) {
            for (Object o : new Gson().fromJson(ids, List.class)) wanted.add(o instanceof Double ? String.valueOf(((Double) o).intValue()) : String.valueOf(o));
        } else {
            Collections.addAll(wanted, ids.split(","));
        }
        List<J> list = new ArrayList<>();
        for (String id : wanted) {
            Store.User u = id.trim().matches("\\d+") ? r.s.users.get(Integer.valueOf(id.trim())) : null;
            if (u != null && !u.deleted) list.add(view(r, u));
        }
        return list;
    }

    /** Follows or unfollows; result 1 when now followed, no his number of fans. */
    private static Object care(Req r) {
        Store.User me = r.me();
        Store.User him = user(r, r.num("hisId", 0));
        if (him == me) throw Fail.bad("不能关注自己");
        boolean on = me.cares.add(him.id) || !me.cares.remove(him.id);
        r.msg = on ? "关注成功" : "已取消关注";
        return new J().p("result", on ? 1 : 0).p("no", String.valueOf(fans(r.s, him)));
    }

    /** Whom userId follows, newest first; type 1 keeps only mutual follows; content filters names. */
    private static Object careList(Req r) {
        Store.User u = user(r, r.num("userId", 0));
        boolean mutual = r.num("type", 0) == 1;
        List<Store.User> list = new ArrayList<>();
        for (int id : reversed(u.cares)) {
            Store.User o = r.s.users.get(id);
            if (!o.deleted && (!mutual || o.cares.contains(u.id)) && o.nickname.contains(r.text("content"))) list.add(o);
        }
        return r.page(list, o -> view(r, o));
    }

    /** Who follows userId; content filters names. */
    private static Object fansList(Req r) {
        Store.User u = user(r, r.num("userId", 0));
        List<Store.User> list = new ArrayList<>();
        for (Store.User o : r.s.users.values()) {
            if (!o.deleted && o.cares.contains(u.id) && o.nickname.contains(r.text("content"))) list.add(o);
        }
        Collections.reverse(list);
        return r.page(list, o -> view(r, o));
    }
}
