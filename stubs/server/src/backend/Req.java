package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * One API request to the stand-in backend: its form fields, the caller named by the token_banian
 * header (the user's id) and the message the answer carries.
 */
final class Req {
    final Store s;
    private final Map<String, String> form;
    private final String token;
    String msg = "success";

    Req(Store s, Map<String, String> form, String token) {
        this.s = s;
        this.form = form;
        this.token = token;
    }

    /** The field, or null when it was not sent. */
    String str(String key) {
        return form.get(key);
    }

    /** The field, or "" when it was not sent. */
    String text(String key) {
        String v = form.get(key);
        return v == null ? "" : v.trim();
    }

    /** A field that must be sent and not be empty. */
    String need(String key, String msg) {
        String v = text(key);
        if (v.isEmpty()) throw Fail.bad(msg);
        return v;
    }

    Integer intOrNull(String key) {
        String v = text(key);
        if (v.isEmpty()) return null;
        try {
            return Integer.valueOf(v);
        } catch (NumberFormatException e) {
            throw Fail.bad("参数格式错误: " + key);
        }
    }

    int num(String key, int def) {
        Integer v = intOrNull(key);
        return v == null ? def : v;
    }

    /** A money amount in yuan as sent, in cents; it must be more than zero. */
    long cents(String key) {
        try {
            long c = new BigDecimal(need(key, "请输入金额")).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
            if (c <= 0) throw Fail.bad("金额须大于0");
            return c;
        } catch (NumberFormatException | ArithmeticException e) {
            throw Fail.bad("金额格式错误");
        }
    }

    /** The logged-in caller; without one the answer is 401, which logs the app out. */
    Store.User me() {
        Store.User u = meOrNull();
        if (u == null) throw new Fail(401, "登录已失效，请重新登录");
        return u;
    }

    Store.User meOrNull() {
        if (token == null || token.isEmpty()) return null;
        try {
            Store.User u = s.users.get(Integer.valueOf(token.trim()));
            return u == null || u.deleted ? null : u;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** One page of items in the shape of BasePageInfoBean, by the page and limit fields. */
    <T> J page(List<T> all, Function<T, Object> view) {
        int page = Math.max(1, num("page", 1));
        int limit = Math.max(1, num("limit", 10));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * limit; i < all.size() && i < page * limit; i++) list.add(view.apply(all.get(i)));
        return new J().p("list", list).p("pageNum", page).p("isLastPage", page * limit >= all.size()).p("total", all.size());
    }

    static double yuan(long cents) {
        return cents / 100.0;
    }
}
