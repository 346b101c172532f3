package backend;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

/**
 * Accounts of the stand-in backend: SMS codes (written to the server's log instead of being
 * texted), login by password or code, registration, password reset, third-party login, phone
 * binding and account deletion. An account's "account" is its phone number.
 */
final class Accounts {
    private static final long CODE_LIFE_MS = 5 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    private Accounts() {
    }

    static void register(Map<String, BackendServer.Handler> routes) {
        routes.put("user/send_code", Accounts::sendCode);
        routes.put("user/login", Accounts::login);
        routes.put("user/register", Accounts::registerUser);
        routes.put("user/update_password", Accounts::updatePassword);
        routes.put("user/logoutUser", Accounts::deleteAccount);
        routes.put("user/login_by_third", Accounts::thirdLogin);
        routes.put("user/getMobile", Accounts::mobile);
        routes.put("user/update_band_phone", Accounts::bindPhone);
    }

    static String phone(Req r, String key) {
        String phone = r.need(key, "请输入手机号");
        if (!phone.matches("1\\d{10}")) throw Fail.bad("手机号格式不正确");
        return phone;
    }

    static Store.User byPhone(Store s, String phone) {
        Integer id = s.phones.get(phone);
        return id == null ? null : s.users.get(id);
    }

    /** action: 0 register, 1 bind or change phone, 2 reset password, 3 login. */
    private static Object sendCode(Req r) {
        String phone = phone(r, "phone");
        int action = r.num("action", 3);
        boolean known = byPhone(r.s, phone) != null;
        if (action == 0 && known) throw Fail.bad("该手机号已注册");
        if (action == 2 && !known) throw Fail.bad("该手机号未注册");
        Store.Sms sms = new Store.Sms();
        sms.code = String.format("%04d", RANDOM.nextInt(10000));
        sms.action = action;
        sms.time = System.currentTimeMillis();
        r.s.codes.put(phone, sms);
        BackendServer.LOG.info("SMS to " + phone + ": verification code " + sms.code);
        r.msg = "验证码已发送";
        return "验证码已发送";
    }

    /** Checks and uses up the code last sent to the phone. */
    static void checkCode(Req r, String phone, String code) {
        Store.Sms sms = r.s.codes.get(phone);
        if (code.isEmpty()) throw Fail.bad("请输入验证码");
        if (sms == null || !sms.code.equals(code) || System.currentTimeMillis() - sms.time > CODE_LIFE_MS) {
            throw Fail.bad("验证码错误或已过期");
        }
        r.s.codes.remove(phone);
    }

    static J loginInfo(Store.User u) {
        return new J().p("userId", u.id).p("token", UUID.randomUUID().toString().replace("-", "")).p("account", u.phone);
    }

    static Store.User newUser(Store s, String phone, String nickname) {
        Store.User u = new Store.User();
        u.id = s.id();
        u.phone = phone;
        u.nickname = nickname;
        s.users.put(u.id, u);
        if (!phone.isEmpty()) s.phones.put(phone, u.id);
        return u;
    }

    private static String defaultName(String phone) {
        return "用户" + phone.substring(phone.length() - 4);
    }

    /** entryType 0: account and password; 1: phone and SMS code, which also registers a new phone. */
    private static Object login(Req r) {
        String phone = phone(r, "account");
        Store.User u = byPhone(r.s, phone);
        if (r.num("entryType", 0) == 0) {
            String password = r.need("password", "请输入密码");
            if (u == null || u.password.isEmpty() || !u.password.equals(password)) throw Fail.bad("账号或密码错误");
        } else {
            checkCode(r, phone, r.text("code"));
            if (u == null) u = newUser(r.s, phone, defaultName(phone));
            if (!r.text("localCity").isEmpty()) u.localCity = r.text("localCity");
            if (!r.text("address").isEmpty()) u.address = r.text("address");
        }
        r.msg = "登录成功";
        return loginInfo(u);
    }

    private static Object registerUser(Req r) {
        String phone = phone(r, "phone");
        checkCode(r, phone, r.text("code"));
        String password = r.need("password", "请输入密码");
        if (byPhone(r.s, phone) != null) throw Fail.bad("该手机号已注册");
        int inviter = 0;
        String invite = r.text("inviteCode");
        if (!invite.isEmpty()) {
            Store.User by = invite.matches("\\d+") ? r.s.users.get(Integer.valueOf(invite)) : null;
            if (by == null || by.deleted) throw Fail.bad("邀请码无效");
            inviter = by.id;
        }
        Store.User u = newUser(r.s, phone, defaultName(phone));
        u.password = password;
        u.inviterId = inviter;
        r.msg = "注册成功";
        return loginInfo(u);
    }

    /** Sets a new password after the SMS code, or after the old password when no code is sent. */
    private static Object updatePassword(Req r) {
        String phone = phone(r, "account");
        Store.User u = byPhone(r.s, phone);
        if (u == null) throw Fail.bad("该手机号未注册");
        String newPassword = r.need("newPassword", "请输入新密码");
        if (!r.text("code").isEmpty() || r.text("password").isEmpty()) {
            checkCode(r, phone, r.text("code"));
        } else if (!u.password.equals(r.text("password"))) {
            throw Fail.bad("原密码错误");
        }
        u.password = newPassword;
        r.msg = "密码修改成功";
        return loginInfo(u);
    }

    private static Object deleteAccount(Req r) {
        Store.User u = r.me();
        if (!r.text("account").isEmpty() && !r.text("account").equals(u.phone)) throw Fail.bad("账号不一致");
        if (!r.text("code").isEmpty()) checkCode(r, u.phone, r.text("code"));
        u.deleted = true;
        r.s.phones.remove(u.phone);
        r.s.thirdIds.remove(u.third);
        r.msg = "账号已注销";
        return "账号已注销";
    }

    /** type 1 QQ, 2 WeChat; the platform's account id finds or makes the user. */
    private static Object thirdLogin(Req r) {
        String key = r.num("type", 2) + ":" + r.need("account", "缺少第三方账号");
        Integer id = r.s.thirdIds.get(key);
        Store.User u = id == null ? null : r.s.users.get(id);
        if (u == null) {
            u = newUser(r.s, "", r.text("nickname").isEmpty() ? "用户" : r.text("nickname"));
            u.headIcon = r.text("headIcon");
            u.third = key;
            r.s.thirdIds.put(key, u.id);
        }
        r.msg = "登录成功";
        return loginInfo(u);
    }

    /**
     * The phone number of a one-key login token. No carrier gateway stands behind this server, so
     * only a token that carries the number itself resolves.
     */
    private static Object mobile(Req r) {
        String token = r.need("token", "缺少token");
        if (!token.matches("1\\d{10}")) throw Fail.bad("获取手机号失败");
        return token;
    }

    /**
     * type 0 binds a phone to the caller (a third-party account whose phone already has an account
     * moves its login there); any other type changes the caller's phone.
     */
    private static Object bindPhone(Req r) {
        Store.User me = r.me();
        String phone = phone(r, "account");
        checkCode(r, phone, r.text("code"));
        Store.User owner = byPhone(r.s, phone);
        Store.User u = me;
        if (owner != null && owner != me) {
            if (r.num("type", 0) != 0 || me.third.isEmpty() || !me.phone.isEmpty()) throw Fail.bad("该手机号已被其他账号绑定");
            r.s.thirdIds.put(me.third, owner.id);
            owner.third = me.third;
            me.deleted = true;
            u = owner;
        } else {
            r.s.phones.remove(me.phone);
            me.phone = phone;
            r.s.phones.put(phone, me.id);
        }
        if (!r.text("password").isEmpty()) u.password = r.text("password");
        r.msg = "绑定成功";
        return loginInfo(u);
    }
}
