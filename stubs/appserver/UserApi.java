package appserver;

import com.fasterxml.jackson.databind.JsonNode;

import io.rong.imlib.ImTokens;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the app server stand-in: codes sent to phones, registration, login and tokens, user
 * profiles, login and pay passwords, the blacklist.
 */
final class UserApi {

    private UserApi() {
    }

    static void register(Router r) {
        r.post("v1/users/send_code", UserApi::sendCode)
                .post("v1/users/verify_code", UserApi::verifyCode)
                .post("v1/users/check_phone_available", c -> Store.userByPhone(c.text("region"), c.need("phone")) == null)
                .post("v1/users/register", UserApi::registerUser)
                .post("v1/users/login", UserApi::login)
                .post("v1/users/login_code", c -> loginResult(userOfVerification(c)))
                .post("v1/users/refresh_token", c -> loginResult(c.user()))
                .get("v1/users/{id}", c -> user(Store.user(c.param("id")), c))
                .get("v1/users/query/{region}/{phone}", UserApi::queryByPhone)
                .put("v1/users", UserApi::update)
                .post("v1/users/action/batch", UserApi::batch)
                .put("v1/users/change_password", UserApi::changePassword)
                .put("v1/users/reset_password", UserApi::resetPassword)
                .post("v1/users/set_pay_security", UserApi::setPayPassword)
                .post("v1/users/set_pay_security_bysms", UserApi::setPayPasswordBySms)
                .post("v1/users/check_pay_security", UserApi::checkPayPassword)
                .post("v1/users/add_to_blacklist", UserApi::addToBlacklist)
                .post("v1/users/remove_from_blacklist", c -> {
                    c.user().blacklist.remove(c.need("id"));
                    return null;
                })
                .get("v1/users/blacklist", c -> page(new ArrayList<>(c.user().blacklist)));
    }

    /** A page of items, as the app's PageResult. */
    static Map<String, Object> page(List<?> items) {
        return AppServer.obj("items", items, "count", items.size());
    }

    /**
     * A user as others see them; the user themself also gets the phone, whether a pay password is
     * set, and the token of this call.
     */
    static Map<String, Object> user(Store.User u, Call c) {
        Map<String, Object> m = AppServer.obj("id", u.id, "nickName", u.nickName, "portraitUri", u.portraitUri);
        if (c.cloudToken != null && u.id.equals(Store.sessions.get(c.cloudToken))) {
            m.put("region", u.region);
            m.put("phone", u.phone);
            m.put("hasPayPassword", u.payPassword != null);
            m.put("cloudToken", c.cloudToken);
        }
        return m;
    }

    /** Gives the user a new login token, which the IM service also accepts. */
    static String newToken(Store.User u) {
        String token = ImTokens.issue(u.id);
        Store.sessions.put(token, u.id);
        return token;
    }

    static Map<String, Object> loginResult(Store.User u) {
        return AppServer.obj("id", u.id, "cloudToken", newToken(u));
    }

    private static Object sendCode(Call c) {
        String region = Store.region(c.text("region"));
        String phone = c.need("phone");
        String code = String.format("%06d", Store.RANDOM.nextInt(1000000));
        Store.codes.put(phone, new Store.Code(region, code));
        System.out.println("app server: code " + code + " sent to +" + region + " " + phone);
        return null;
    }

    private static Object verifyCode(Call c) {
        String region = Store.region(c.text("region"));
        String phone = c.need("phone");
        Store.Code sent = Store.codes.get(phone);
        if (sent == null || !sent.region.equals(region) || !sent.code.equals(c.text("code"))) {
            throw ApiError.badRequest("code_invalid", "验证码错误");
        }
        Store.codes.remove(phone);
        String token = Store.newId(32);
        Store.verifications.put(token, region + "-" + phone);
        return AppServer.obj("verificationToken", token);
    }

    /** Takes the body's verification token (once) and answers the "region-phone" it proves. */
    static String verifiedPhone(Call c) {
        String token = c.text("verificationToken");
        String phone = token == null ? null : Store.verifications.remove(token);
        if (phone == null) {
            throw ApiError.badRequest("verification_invalid", "验证已失效，请重新获取验证码");
        }
        return phone;
    }

    private static Store.User userOfVerification(Call c) {
        String[] phone = verifiedPhone(c).split("-", 2);
        Store.User u = Store.userByPhone(phone[0], phone[1]);
        if (u == null) {
            throw ApiError.notFound("手机号未注册");
        }
        return u;
    }

    private static Object registerUser(Call c) {
        String nickName = c.need("nickName");
        String password = c.need("password");
        String[] phone = verifiedPhone(c).split("-", 2);
        Store.User u = addUser(phone[0], phone[1], nickName, password, c.text("portraitUri"));
        Map<String, Object> m = AppServer.obj("id", u.id, "nickName", u.nickName, "portraitUri", u.portraitUri,
                "region", u.region, "phone", u.phone, "hasPayPassword", false);
        m.put("cloudToken", newToken(u));
        return m;
    }

    static Store.User addUser(String region, String phone, String nickName, String password, String portraitUri) {
        synchronized (Store.users) {
            if (Store.userByPhone(region, phone) != null) {
                throw new ApiError(409, "phone_registered", "手机号已注册");
            }
            String id;
            do {
                id = Store.newId(10);
            } while (Store.users.containsKey(id));
            Store.User u = new Store.User(id, Store.region(region), phone);
            u.nickName = nickName;
            u.portraitUri = portraitUri;
            u.password = password;
            Store.users.put(id, u);
            return u;
        }
    }

    private static Object login(Call c) {
        Store.User u = Store.userByPhone(c.text("region"), c.need("phone"));
        if (u == null) {
            throw ApiError.notFound("手机号未注册");
        }
        if (!u.password.equals(c.text("password"))) {
            throw ApiError.badRequest("password_wrong", "密码错误");
        }
        return loginResult(u);
    }

    private static Object queryByPhone(Call c) {
        Store.User u = Store.userByPhone(c.param("region"), c.param("phone"));
        if (u == null) {
            throw ApiError.notFound("用户不存在");
        }
        return user(u, c);
    }

    private static Object update(Call c) {
        Store.User u = c.user();
        if (c.text("nickName") != null) {
            u.nickName = c.text("nickName");
        }
        if (c.text("portraitUri") != null) {
            u.portraitUri = c.text("portraitUri");
        }
        return user(u, c);
    }

    private static Object batch(Call c) {
        List<Object> items = new ArrayList<>();
        for (JsonNode id : c.body().path("ids")) {
            Store.User u = Store.users.get(id.asText());
            if (u != null) {
                items.add(user(u, c));
            }
        }
        return page(items);
    }

    private static Object changePassword(Call c) {
        Store.User u = c.user();
        if (!u.password.equals(c.text("oldPassword"))) {
            throw ApiError.badRequest("password_wrong", "原密码错误");
        }
        u.password = c.need("newPassword");
        return null;
    }

    private static Object resetPassword(Call c) {
        Store.User u = userOfVerification(c);
        u.password = c.text("newPassword") != null ? c.text("newPassword") : c.need("password");
        return null;
    }

    private static Object setPayPassword(Call c) {
        Store.User u = c.user();
        if (u.payPassword != null && !u.payPassword.equals(c.text("oldPassword"))) {
            throw ApiError.badRequest("pay_password_wrong", "原支付密码错误");
        }
        u.payPassword = c.need("newPassword");
        return null;
    }

    private static Object setPayPasswordBySms(Call c) {
        Store.User u = c.user();
        if (!verifiedPhone(c).equals(u.region + "-" + u.phone)) {
            throw ApiError.forbidden("验证的手机号不是本账号的");
        }
        u.payPassword = c.text("newPassword") != null ? c.text("newPassword") : c.need("password");
        return null;
    }

    private static Object checkPayPassword(Call c) {
        Store.User u = c.user();
        if (u.payPassword == null) {
            throw ApiError.badRequest("pay_password_unset", "请先设置支付密码");
        }
        return u.payPassword.equals(c.text("password"));
    }

    private static Object addToBlacklist(Call c) {
        Store.User u = c.user();
        String id = Store.user(c.need("id")).id;
        if (id.equals(u.id)) {
            throw ApiError.badRequest("blacklist_self", "不能把自己加入黑名单");
        }
        u.blacklist.add(id);
        return null;
    }
}
