package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Posts of the stand-in backend (DataInfoBean): publishing text, photo, video and goods posts,
 * the feeds (areaType 0 same city, 1 discover) and a user's posts, detail, likes, collects,
 * comments, deletion and rewards; plus the like/comment notices (NotifyListInfoBean) that these
 * make. Notice types: 0 system, 1 orders, 2 same-city interactions, 3 discover interactions.
 */
final class Posts {
    private static final String[] NOTICE_TITLES = {"系统通知", "订单消息", "同城互动", "微博互动"};

    private Posts() {
    }

    static void register(Map<String, BackendServer.Handler> routes) {
        routes.put("information/list", Posts::list);
        routes.put("information/info", Posts::info);
        routes.put("information/add", Posts::add);
        routes.put("information/del", Posts::delete);
        routes.put("information/praise", Posts::praise);
        routes.put("information/collect", Posts::collect);
        routes.put("information/comment", Posts::comment);
        routes.put("information/commentDel", Posts::deleteComment);
        routes.put("user/reward", Posts::reward);
        routes.put("notice/page", Posts::notices);
        routes.put("notice/batch_delete", Posts::deleteNotices);
        routes.put("notice/simpleMsg", Posts::noticeSummary);
    }

    static Store.Post post(Req r, int id) {
        Store.Post p = r.s.posts.get(id);
        if (p == null || p.deleted || r.s.users.get(p.userId).deleted) throw Fail.bad("内容不存在或已删除");
        return p;
    }

    private static int commentCount(Store s, Store.Post p) {
        int n = 0;
        for (Store.Comment c : s.comments.values()) if (c.postId == p.id) n++;
        return n;
    }

    static J view(Req r, Store.Post p, boolean withComments) {
        Store.User viewer = r.meOrNull();
        List<J> praisers = new ArrayList<>();
        for (int id : Users.reversed(p.praisers)) praisers.add(Users.brief(r, r.s.users.get(id)));
        List<J> rewards = new ArrayList<>();
        for (Store.Reward w : p.rewards) {
            rewards.add(new J().p("money", Req.yuan(w.cents)).p("createTime", w.time).p("userInfo", Users.brief(r, r.s.users.get(w.userId))));
        }
        J j = new J().p("id", p.id).p("type", p.type).p("areaType", p.areaType).p("title", p.title).p("content", p.content)
                .p("photo", p.photo).p("url", p.url).p("duration", p.duration).p("address", p.address).p("localCity", p.localCity)
                .p("createTime", p.createTime).p("viewNum", p.viewNum).p("praiseNum", String.valueOf(p.praisers.size()))
                .p("commentNum", String.valueOf(commentCount(r.s, p))).p("forwardNum", String.valueOf(p.forwardNum))
                .p("isPraise", viewer != null && p.praisers.contains(viewer.id) ? 1 : 0)
                .p("isCollect", viewer != null && viewer.collects.contains(p.id) ? 1 : 0)
                .p("goodsPrice", Req.yuan(p.goodsPrice)).p("remark", p.remark).p("forwardId", p.forwardId)
                .p("userInfo", Users.brief(r, r.s.users.get(p.userId))).p("praiseList", praisers).p("rewardList", rewards)
                .p("atInfo", new ArrayList<>());
        if (p.forwardBaseId > 0) {
            Store.Post base = r.s.posts.get(p.forwardBaseId);
            j.p("forwardBaseInfo", base == null || base.deleted ? new J().p("content", "该内容已删除") : view(r, base, false));
        }
        if (withComments) {
            List<J> comments = new ArrayList<>();
            for (Store.Comment c : r.s.comments.values()) if (c.postId == p.id) comments.add(comment(r, c));
            j.p("commentList", comments);
        }
        return j;
    }

    private static J comment(Req r, Store.Comment c) {
        Store.User viewer = r.meOrNull();
        J j = new J().p("id", c.id).p("type", c.replyId > 0 ? 1 : 0).p("content", c.content).p("createTime", c.createTime)
                .p("userInfo", Users.brief(r, r.s.users.get(c.userId))).p("praiseNum", String.valueOf(c.praisers.size()))
                .p("isPraise", viewer != null && c.praisers.contains(viewer.id) ? 1 : 0);
        if (c.replyUserId > 0) j.p("replyUserInfo", Users.brief(r, r.s.users.get(c.replyUserId)));
        return j;
    }

    /**
     * entryType 0 same-city feed (of localCity, else of the viewer's city), 1 discover feed, 2 the posts
     * of userId; type keeps the post types whose digit it contains (12: photos and videos); content
     * searches title and text.
     */
    private static Object list(Req r) {
        int entryType = r.num("entryType", 0);
        Integer userId = r.intOrNull("userId");
        if (entryType == 2 && userId == null) throw Fail.bad("缺少userId");
        Store.User viewer = r.meOrNull();
        String word = r.text("content"), city = r.text("localCity");
        if (entryType == 0 && city.isEmpty() && viewer != null) city = viewer.localCity;
        Integer type = r.intOrNull("type");
        if (!word.isEmpty()) Platform.searched(r.s, word);
        List<Store.Post> found = new ArrayList<>();
        for (Store.Post p : r.s.posts.values()) {
            if (p.deleted || r.s.users.get(p.userId).deleted) continue;
            if (entryType == 2 ? p.userId != userId : p.areaType != entryType || viewer != null && viewer.shields.contains(p.userId)) continue;
            if (!city.isEmpty() && !city.equals(p.localCity)) continue;
            if (type != null && !String.valueOf(type).contains(String.valueOf(p.type))) continue;
            if (!word.isEmpty() && !p.title.contains(word) && !p.content.contains(word)) continue;
            found.add(p);
        }
        Collections.reverse(found);
        return r.page(found, p -> view(r, p, true));
    }

    private static Object info(Req r) {
        Store.Post p = post(r, r.num("informationId", 0));
        p.viewNum++;
        return view(r, p, true);
    }

    /** type 0 text, 1 photos, 2 video, 3 goods (price and remark; needs a passed verification). */
    private static Object add(Req r) {
        Store.User me = r.me();
        Store.Post p = new Store.Post();
        p.type = r.num("type", 0);
        p.areaType = r.num("areaType", 0);
        p.title = r.text("title");
        p.content = r.text("content");
        p.photo = r.text("photo");
        p.url = r.text("url");
        p.duration = r.num("duration", 0);
        p.lon = r.text("lon");
        p.lat = r.text("lat");
        p.address = r.text("address");
        p.localCity = r.text("localCity").isEmpty() ? me.localCity : r.text("localCity");
        p.forwardType = r.num("forwardType", 0);
        p.forwardBaseId = r.num("forwardBaseId", 0);
        p.forwardId = r.num("forwardId", 0);
        if (p.type == 1 && p.photo.isEmpty()) throw Fail.bad("请上传图片");
        if (p.type == 2 && p.url.isEmpty()) throw Fail.bad("请上传视频");
        if (p.type == 3) {
            if (!Verify.passedAny(me)) throw Fail.bad("须通过电子身份或电子服务或电子商务认证才能发布订单");
            p.goodsPrice = r.cents("goodsPrice");
            p.remark = r.need("remark", "请输入备注");
            if (p.photo.isEmpty() && p.url.isEmpty()) throw Fail.bad("请上传商品图片或视频");
        }
        if (p.forwardBaseId > 0) post(r, p.forwardBaseId).forwardNum++;
        else if (p.content.isEmpty() && p.title.isEmpty() && p.photo.isEmpty() && p.url.isEmpty()) throw Fail.bad("请输入内容");
        p.id = r.s.id();
        p.userId = me.id;
        r.s.posts.put(p.id, p);
        r.msg = "发布成功";
        return String.valueOf(p.id);
    }

    private static Object delete(Req r) {
        Store.User me = r.me();
        List<Store.Post> mine = new ArrayList<>();
        for (String id : r.need("informationIds", "请选择要删除的内容").split(",")) {
            Store.Post p = id.trim().matches("\\d+") ? post(r, Integer.parseInt(id.trim())) : null;
            if (p == null || p.userId != me.id) throw Fail.bad("只能删除自己发布的内容");
            mine.add(p);
        }
        for (Store.Post p : mine) p.deleted = true;
        r.msg = "删除成功";
        return "删除成功";
    }

    static void notice(Store s, int to, int type, int entityType, int actorId, int postId, String content, String commentContent) {
        if (to == actorId) return;
        Store.Notice n = new Store.Notice();
        n.id = s.id();
        n.userId = to;
        n.type = type;
        n.entityType = entityType;
        n.actorId = actorId;
        n.postId = postId;
        n.title = NOTICE_TITLES[type];
        n.content = content;
        n.commentContent = commentContent;
        s.notices.add(n);
    }

    /** objectType 0 a post, 1 a comment; entryType 1 only likes (a double tap never unlikes). */
    private static Object praise(Req r) {
        Store.User me = r.me();
        int id = r.num("objectId", 0);
        boolean likeOnly = r.num("entryType", 0) == 1;
        java.util.Set<Integer> praisers;
        Store.Post p;
        if (r.num("objectType", 0) == 1) {
            Store.Comment c = r.s.comments.get(id);
            if (c == null) throw Fail.bad("评论不存在或已删除");
            praisers = c.praisers;
            p = post(r, c.postId);
        } else {
            p = post(r, id);
            praisers = p.praisers;
        }
        boolean added = praisers.add(me.id);
        boolean on = added || likeOnly || !praisers.remove(me.id);
        if (added && praisers == p.praisers) notice(r.s, p.userId, p.areaType == 1 ? 3 : 2, 0, me.id, p.id, me.nickname + "赞了你的内容", "");
        r.msg = on ? "点赞成功" : "已取消点赞";
        return new J().p("result", on ? 1 : 0).p("no", String.valueOf(praisers.size()));
    }

    private static Object collect(Req r) {
        Store.User me = r.me();
        Store.Post p = post(r, r.num("objectId", 0));
        boolean on = me.collects.add(p.id) || !me.collects.remove(p.id);
        int n = 0;
        for (Store.User u : r.s.users.values()) if (u.collects.contains(p.id)) n++;
        r.msg = on ? "收藏成功" : "已取消收藏";
        return new J().p("result", on ? 1 : 0).p("no", String.valueOf(n));
    }

    /** A comment on the post objectId, or a reply to its comment replyId. */
    private static Object comment(Req r) {
        Store.User me = r.me();
        Store.Post p = post(r, r.num("objectId", 0));
        Store.Comment c = new Store.Comment();
        c.content = r.need("content", "请输入评论内容");
        c.replyId = r.num("replyId", 0);
        if (c.replyId > 0) {
            Store.Comment to = r.s.comments.get(c.replyId);
            if (to == null || to.postId != p.id) throw Fail.bad("回复的评论不存在");
            c.replyUserId = to.userId;
        }
        c.id = r.s.id();
        c.postId = p.id;
        c.userId = me.id;
        r.s.comments.put(c.id, c);
        int type = p.areaType == 1 ? 3 : 2;
        notice(r.s, p.userId, type, 1, me.id, p.id, me.nickname + "评论了你的内容", c.content);
        if (c.replyUserId > 0 && c.replyUserId != p.userId) notice(r.s, c.replyUserId, type, 1, me.id, p.id, me.nickname + "回复了你", c.content);
        r.msg = "评论成功";
        return comment(r, c);
    }

    private static Object deleteComment(Req r) {
        Store.User me = r.me();
        Store.Comment c = r.s.comments.get(r.num("commentId", 0));
        if (c == null) throw Fail.bad("评论不存在或已删除");
        Store.Post p = r.s.posts.get(c.postId);
        if (c.userId != me.id && p.userId != me.id) throw Fail.bad("无权删除该评论");
        r.s.comments.remove(c.id);
        r.msg = "删除成功";
        return "删除成功";
    }

    /** Pays money from the caller's balance to the author of the post objectId. */
    private static Object reward(Req r) {
        Store.User me = r.me();
        long cents = r.cents("money");
        Store.Post p = post(r, r.num("objectId", 0));
        if (p.userId == me.id) throw Fail.bad("不能打赏自己");
        Wallet.move(r.s, me, -cents, Wallet.REWARD_SENT, "打赏");
        Wallet.move(r.s, r.s.users.get(p.userId), cents, Wallet.REWARD_TAKEN, "收到打赏");
        Store.Reward w = new Store.Reward();
        w.userId = me.id;
        w.cents = cents;
        p.rewards.add(w);
        r.msg = "打赏成功";
        return String.valueOf(Req.yuan(cents));
    }

    private static J noticeView(Req r, Store.Notice n) {
        J j = new J().p("id", n.id).p("type", n.type).p("title", n.title).p("content", n.content)
                .p("commentContent", n.commentContent).p("createTime", n.createTime).p("entityType", n.entityType)
                .p("isAlreadyRead", n.read ? 1 : 0);
        if (n.actorId > 0) j.p("userInfo", Users.brief(r, r.s.users.get(n.actorId)));
        Store.Post p = r.s.posts.get(n.postId);
        if (p != null) j.p("entityInfo", view(r, p, false));
        return j;
    }

    /** The caller's notices of one type, newest first; the page given out is marked read. */
    private static Object notices(Req r) {
        Store.User me = r.me();
        if (r.num("userId", me.id) != me.id) throw Fail.bad("无权查看");
        int type = r.num("type", 0);
        boolean readOnly = r.num("isAlreadyRead", 0) == 1;
        List<Store.Notice> list = new ArrayList<>();
        for (Store.Notice n : r.s.notices) if (n.userId == me.id && n.type == type && (!readOnly || n.read)) list.add(n);
        Collections.reverse(list);
        J page = r.page(list, n -> noticeView(r, n));
        int from = (Math.max(1, r.num("page", 1)) - 1) * Math.max(1, r.num("limit", 10));
        for (int i = from; i < list.size() && i < from + Math.max(1, r.num("limit", 10)); i++) list.get(i).read = true;
        return page;
    }

    private static Object deleteNotices(Req r) {
        Store.User me = r.me();
        List<String> ids = java.util.Arrays.asList(r.need("noticeIds", "请选择要删除的消息").replace(" ", "").split(","));
        for (Iterator<Store.Notice> it = r.s.notices.iterator(); it.hasNext(); ) {
            Store.Notice n = it.next();
            if (n.userId == me.id && ids.contains(String.valueOf(n.id))) it.remove();
        }
        r.msg = "删除成功";
        return "删除成功";
    }

    /** For each notice type the caller has: the latest notice, its sender and the unread count. */
    private static Object noticeSummary(Req r) {
        Store.User me = r.meOrNull();
        List<J> list = new ArrayList<>();
        for (int type = 0; type < NOTICE_TITLES.length && me != null; type++) {
            Store.Notice last = null;
            int unread = 0;
            for (Store.Notice n : r.s.notices) {
                if (n.userId != me.id || n.type != type) continue;
                last = n;
                if (!n.read) unread++;
            }
            if (last == null) continue;
            J j = new J().p("type", type).p("title", NOTICE_TITLES[type])
                    .p("content", last.commentContent.isEmpty() ? last.content : last.commentContent)
                    .p("createTime", last.createTime).p("notReadNum", unread);
            if (last.actorId > 0) j.p("userInfo", Users.brief(r, r.s.users.get(last.actorId)));
            list.add(j);
        }
        return list;
    }
}
