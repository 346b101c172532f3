package backend;

import java.util.Map;
import java.util.UUID;

/**
 * Verification records of the stand-in backend: identity (type 0), occupation (1) and
 * e-commerce (2), kept on the user and shown in PersonInfoBean's identityInfo, occupationInfo and
 * onlineRetailersInfo (status 0 under review, 1 passed, 2 refused). The card OCR and the face
 * check are plain stand-ins: OCR reads nothing from the photo (it answers the name and number on
 * record, if any), and a face check started with a well-formed ID number passes, its face photo
 * being an image this server makes. An identity submitted with a face photo after a passed face
 * check of the same name and number passes at once; everything else waits for review.
 */
final class Verify {
    private Verify() {
    }

    static void register(Map<String, BackendServer.Handler> routes) {
        routes.put("user/authentication_add", Verify::submit);
        routes.put("user/authCardPic", Verify::cardOcr);
        routes.put("user/getCertifyId", Verify::startFace);
        routes.put("user/getAuthResult", Verify::faceResult);
    }

    /** The record as a nested PersonInfoBean; photos and the card number go to the owner only. */
    static J view(Store.Verification v, boolean self) {
        J j = new J().p("id", v.id).p("type", v.type).p("status", v.status).p("createTime", v.createTime)
                .p("occupationName", v.occupationName);
        if (self) {
            j.p("name", v.name).p("cardNo", v.cardNo).p("cardFront", v.cardFront).p("cardBack", v.cardBack)
                    .p("facePhoto", v.facePhoto).p("occupationFront", v.occupationFront).p("occupationBack", v.occupationBack);
        }
        return j;
    }

    /** One passed verification: occupation, e-commerce, or identity with a face photo. */
    static boolean passedAny(Store.User u) {
        Store.Verification id = u.verifications.get(0), job = u.verifications.get(1), shop = u.verifications.get(2);
        return job != null && job.status == 1 || shop != null && shop.status == 1
                || id != null && id.status == 1 && !id.facePhoto.isEmpty();
    }

    private static Object submit(Req r) {
        Store.User me = r.me();
        if (r.num("authorId", me.id) != me.id) throw Fail.bad("只能提交自己的认证");
        int type = r.num("type", 0);
        if (type < 0 || type > 2) throw Fail.bad("认证类型错误");
        Store.Verification v = new Store.Verification();
        v.id = r.s.id();
        v.type = type;
        v.name = r.need("name", "请输入姓名");
        if (type == 0) {
            v.cardNo = r.need("cardNo", "请输入身份证号");
            v.cardFront = r.need("cardFront", "请上传证件正面照");
            v.cardBack = r.need("cardBack", "请上传证件反面照");
            v.facePhoto = r.text("facePhoto");
            for (Store.Certify c : r.s.certifies.values()) {
                if (c.userId == me.id && c.passed && c.name.equals(v.name) && c.cardNo.equals(v.cardNo) && !v.facePhoto.isEmpty()) v.status = 1;
            }
        } else {
            v.occupationName = r.need("occupationName", type == 1 ? "请输入职业" : "请输入行业");
            v.occupationFront = r.need("occupationFront", "请上传认证照片");
            v.occupationBack = r.text("occupationBack");
        }
        me.verifications.put(type, v);
        String[] names = {"电子身份", "电子服务", "电子商务"};
        String result = names[type] + (v.status == 1 ? "认证已通过" : "认证已提交，请等待审核");
        Posts.notice(r.s, me.id, 0, 2, 0, 0, result, "");
        r.msg = result;
        return result;
    }

    private static Object cardOcr(Req r) {
        Store.User me = r.me();
        r.need("cardPic", "请上传证件照片");
        String side = r.text("side");
        if (!side.equals("face") && !side.equals("back")) throw Fail.bad("side须为face或back");
        Store.Verification v = me.verifications.get(0);
        J j = new J();
        if (side.equals("face")) j.p("name", v == null ? "" : v.name).p("idNumber", v == null ? "" : v.cardNo);
        return j;
    }

    private static Object startFace(Req r) {
        Store.User me = r.me();
        Store.Certify c = new Store.Certify();
        c.name = r.need("cretName", "请输入姓名");
        c.cardNo = r.need("cretNo", "请输入身份证号");
        if (!c.cardNo.matches("\\d{17}[\\dXx]")) throw Fail.bad("身份证号格式错误");
        c.id = UUID.randomUUID().toString().replace("-", "");
        c.userId = me.id;
        r.s.certifies.put(c.id, c);
        return new J().p("certifyId", c.id).p("name", c.name).p("idNumber", c.cardNo);
    }

    private static Object faceResult(Req r) {
        Store.User me = r.me();
        Store.Certify c = r.s.certifies.get(r.need("certifyId", "缺少certifyId"));
        if (c == null || c.userId != me.id) throw Fail.bad("认证记录不存在");
        if (!c.passed) {
            c.passed = true;
            c.pictureUrl = Platform.blob(r.s, "face/" + c.id + ".png", Platform.png(0xd8a27a), "image/png");
        }
        return new J().p("certifyId", c.id).p("name", c.name).p("idNumber", c.cardNo).p("pictureUrl", c.pictureUrl);
    }
}
