package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Chat support of the stand-in backend: group records (the IM keeps the members; the server keeps
 * a group's number, name and icon, answered as PersonInfoBean) and favourite chat messages
 * (CollectInfoBean: type 1 voice, 2 image, 3 video, other text).
 */
final class Chat {
    private Chat() {
    }

    static void register(Map<String, BackendServer.Handler> routes) {
        routes.put("group/create", Chat::createGroup);
        routes.put("group/info", r -> view(group(r, r.need("groupNo", "缺少群号"))));
        routes.put("group/update", Chat::updateGroup);
        routes.put("user/collectExtra_add", Chat::save);
        routes.put("user/collectExtra_list", Chat::savedList);
        routes.put("user/collectExtra_del", Chat::unsave);
    }

    private static Store.Group group(Req r, String no) {
        Store.Group g = r.s.groups.get(no);
        if (g == null) throw Fail.bad("群组不存在");
        return g;
    }

    private static J view(Store.Group g) {
        return new J().p("id", g.id).p("userId", g.ownerId).p("no", g.no).p("name", g.name).p("nickname", g.name)
                .p("headIcon", g.icon).p("createTime", g.createTime);
    }

    private static Object createGroup(Req r) {
        Store.User me = r.me();
        String no = r.need("no", "缺少群号");
        if (r.s.groups.containsKey(no)) throw Fail.bad("群组已存在");
        Store.Group g = new Store.Group();
        g.id = r.s.id();
        g.no = no;
        g.ownerId = me.id;
        g.name = r.text("name");
        g.icon = r.text("icon");
        r.s.groups.put(no, g);
        r.msg = "创建成功";
        return no;
    }

    /** Sets the name and icon that were sent (empty ones are kept). */
    private static Object updateGroup(Req r) {
        r.me();
        Store.Group g = group(r, r.need("no", "缺少群号"));
        if (!r.text("name").isEmpty()) g.name = r.text("name");
        if (!r.text("icon").isEmpty()) g.icon = r.text("icon");
        r.msg = "修改成功";
        return g.no;
    }

    private static Object save(Req r) {
        Store.User me = r.me();
        if (r.num("userId", me.id) != me.id) throw Fail.bad("用户不一致");
        Store.Saved c = new Store.Saved();
        c.type = r.num("type", 0);
        c.content = r.text("content");
        c.url = r.text("url");
        if (c.content.isEmpty() && c.url.isEmpty()) throw Fail.bad("收藏内容为空");
        c.duration = r.num("duration", 0);
        c.targetUserName = r.text("targetUserName");
        c.targetUserId = r.num("targetUserId", 0);
        c.id = r.s.id();
        c.userId = me.id;
        r.s.saved.put(c.id, c);
        r.msg = "收藏成功";
        return String.valueOf(c.id);
    }

    private static Object savedList(Req r) {
        Store.User me = r.me();
        if (r.num("userId", me.id) != me.id) throw Fail.bad("无权查看");
        List<Store.Saved> list = new ArrayList<>();
        for (Store.Saved c : r.s.saved.values()) if (c.userId == me.id) list.add(c);
        Collections.reverse(list);
        return r.page(list, c -> new J().p("id", c.id).p("type", c.type).p("content", c.content).p("url", c.url)
                .p("duration", c.duration).p("targetUserName", c.targetUserName).p("targetUserId", c.targetUserId)
                .p("createTime", c.createTime));
    }

    private static Object unsave(Req r) {
        Store.User me = r.me();
        Store.Saved c = r.s.saved.get(r.num("collectExtraId", 0));
        if (c == null || c.userId != me.id) throw Fail.bad("收藏不存在");
        r.s.saved.remove(c.id);
        r.msg = "已取消收藏";
        return "已取消收藏";
    }
}
