package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the stand-in backend knows, in memory for one run. Money is kept in cents. Handlers
 * run one at a time (they lock the store), so plain collections do.
 */
public final class Store {
    private int seq = 1000;
    /** Where this server is reached, for the URLs of the files it serves. */
    String baseUrl = "";

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> phones = new HashMap<>();
    /** "type:openid" of a third-party login, to its user. */
    final Map<String, Integer> thirdIds = new HashMap<>();
    /** phone to the last code sent to it. */
    final Map<String, Sms> codes = new HashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Address> addresses = new LinkedHashMap<>();
    final Map<String, Payment> payments = new HashMap<>();
    final Map<Integer, Packet> packets = new HashMap<>();
    final List<Bill> bills = new ArrayList<>();
    final Map<String, Group> groups = new HashMap<>();
    final Map<Integer, Saved> saved = new LinkedHashMap<>();
    final List<Item> categories = new ArrayList<>();
    final List<Item> banners = new ArrayList<>();
    /** Protocol texts by type (0 user agreement, 1 privacy, 2 number auth); -10 is the upgrade record JSON. */
    public final Map<Integer, String> protocols = new HashMap<>();
    /** Search words and how often they were searched, for the hot-search list. */
    final Map<String, Integer> searches = new HashMap<>();
    final Map<String, Certify> certifies = new HashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    /** OSS objects by "bucket/key". */
    final Map<String, Blob> blobs = new HashMap<>();

    int id() {
        return ++seq;
    }

    static final class User {
        int id;
        String phone = "", password = "", nickname = "", headIcon = "", backPhoto = "", sign = "", name = "";
        String localCity = "", address = "", addressDetail = "", occupation = "", company = "", introduction = "";
        String school = "", affectiveState = "", registerId = "", third = "";
        int sex, isHidePhone, inviterId;
        long birthday, createTime = System.currentTimeMillis(), balance;
        boolean deleted;
        final Set<Integer> cares = new LinkedHashSet<>();
        final Set<Integer> shields = new LinkedHashSet<>();
        final Set<Integer> collects = new LinkedHashSet<>();
        final Map<Integer, String> remarks = new HashMap<>();
        /** Verification records by type: 0 identity, 1 occupation, 2 e-commerce. */
        final Map<Integer, Verification> verifications = new HashMap<>();
    }

    static final class Sms {
        String code;
        int action;
        long time;
    }

    static final class Post {
        int id, userId, type, areaType, duration, forwardType, forwardBaseId, forwardId, viewNum, forwardNum;
        String title = "", content = "", photo = "", url = "", lon = "", lat = "", localCity = "", address = "", remark = "";
        long goodsPrice, createTime = System.currentTimeMillis();
        boolean deleted;
        final Set<Integer> praisers = new LinkedHashSet<>();
        final List<Reward> rewards = new ArrayList<>();
    }

    static final class Reward {
        int userId;
        long cents, time = System.currentTimeMillis();
    }

    static final class Comment {
        int id, postId, userId, replyId, replyUserId;
        String content = "";
        long createTime = System.currentTimeMillis();
        final Set<Integer> praisers = new HashSet<>();
    }

    static final class Notice {
        int id, userId, type, entityType, actorId, postId;
        String title = "", content = "", commentContent = "";
        long createTime = System.currentTimeMillis();
        boolean read;
    }

    static final class Address {
        int id, userId, isDefault;
        String linkman = "", mobile = "", province = "", city = "", county = "", address = "";
    }

    static final class Order {
        int id, buyerId, sellerId, postId, num, status, payType;
        String orderId, remark = "", logisticsName = "", shipmentNumber = "";
        long price, sum, createTime = System.currentTimeMillis();
        Address address;
        boolean buyerDeleted, sellerDeleted;
    }

    /** Something paid through a payment provider: a recharge or a goods order, by its number. */
    static final class Payment {
        String no, orderId;
        int userId, payType;
        long cents, createTime = System.currentTimeMillis();
        boolean paid;
    }

    /** A red packet (transfer false) or a money transfer. */
    static final class Packet {
        int id, senderId, receiveId, num, status;
        boolean transfer;
        String groupNo = "", remark = "";
        long total, left, createTime = System.currentTimeMillis();
        final List<Grab> grabs = new ArrayList<>();
    }

    static final class Grab {
        int id, userId;
        long cents, time = System.currentTimeMillis();
    }

    static final class Bill {
        int id, userId, type;
        String title;
        long cents, balance, createTime = System.currentTimeMillis();
    }

    static final class Group {
        int id, ownerId;
        String no, name = "", icon = "";
        long createTime = System.currentTimeMillis();
    }

    static final class Saved {
        int id, userId, type, duration, targetUserId;
        String content = "", url = "", targetUserName = "";
        long createTime = System.currentTimeMillis();
    }

    /** A category entry (type 0 backgrounds, 1 music) or a banner. */
    static final class Item {
        int id, type, parentId;
        String name = "", url = "", photo = "", skipHtml = "";
    }

    static final class Verification {
        int id, type, status;
        String name = "", cardNo = "", cardFront = "", cardBack = "", facePhoto = "";
        String occupationName = "", occupationFront = "", occupationBack = "";
        long createTime = System.currentTimeMillis();
    }

    /** A face verification started by getCertifyId. */
    static final class Certify {
        String id, name, cardNo, pictureUrl = "";
        int userId;
        boolean passed;
    }

    static final class Blob {
        byte[] bytes;
        String contentType;
    }
}
