/* Stand-in for the wallet library's server (the "wallet.server" setting): JDK HTTP server on 127.0.0.1, state in memory; whatever moves money answers unpaid. */
package walletserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.rong.imlib.ImTokens;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves the wallet library's request URLs (Constant's "api/v1/wallet/sdk/..." and WalletApi's
 * "api/v1/wallet/...") with form bodies in and {"respstat": "0000" | code, "respmsg": ..., data...}
 * out. The caller is the user the IM service issued the "thirdToken" (vendor token) to. It keeps per custUid the identity, the trade password (sent AES-encrypted under the shared
 * key), the bound card and the orders; SMS codes go only to its own memory (and standard output).
 * Withdrawals, transfers and charges become orders that stay unpaid: nothing here pays them; the
 * balance is worked out from them. Cities, banks (by the card number's first digits) and their
 * branches come from small tables.
 */
public final class WalletServer {

    /** The key the wallet library encrypts passwords with (the shared placeholder). */
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";
    private static final String SDK = "/api/v1/wallet/sdk/";
    private static final String API = "/api/v1/wallet/";

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Wallet> WALLETS = new ConcurrentHashMap<>();
    private static final Map<String, Sms> SMS = new ConcurrentHashMap<>();
    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static HttpServer server;

    /** The region directory: {provinceCode, cityCode, cityName}. */
    private static final String[][] CITIES = {
            {"11", "1101", "北京市"}, {"32", "3201", "南京市"}, {"32", "3205", "苏州市"},
            {"44", "4401", "广州市"}, {"44", "4403", "深圳市"}};
    /** The banks by the card number's first digits: {prefix, bankNo, bankName, cardType}. */
    private static final String[][] BANKS = {
            {"622202", "ICBC", "中国工商银行", "DEBIT"}, {"621700", "CCB", "中国建设银行", "DEBIT"},
            {"622588", "CMB", "招商银行", "DEBIT"}, {"439225", "CMB", "招商银行", "CREDIT"}};
    /** The branch directory: {bankNo, cityCode, branchNo, branchName}. */
    private static final String[][] BRANCHES = {
            {"ICBC", "1101", "ICBC110101", "中国工商银行北京西单支行"},
            {"ICBC", "3201", "ICBC320101", "中国工商银行南京新街口支行"},
            {"CCB", "4403", "CCB440301", "中国建设银行深圳福田支行"}, {"CMB", "4403", "CMB440301", "招商银行深圳车公庙支行"}};

    private WalletServer() {
    }

    private interface Handler {
        Map<String, Object> answer(Wallet w, Map<String, String> p) throws Refused;
    }

    private static final class Refused extends Exception {
        final String code;

        Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final class Wallet {
        String custUid, realName, identityNo, tradePwd, cardNo, bankNo, mobileNo, nickName, avatarUrl;
        final List<Map<String, Object>> orders = new ArrayList<>();
    }

    private static final class Sms {
        String custUid, mobileNo, code;
        boolean verified;
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", WalletServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The base URL to put into the "wallet.server" setting (ends with a slash). */
    public static String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The latest SMS sent to a mobile number: {mobileToken, code}, or null. */
    public static synchronized String[] lastSms(String mobileNo) {
        String[] last = null;
        for (Map.Entry<String, Sms> e : SMS.entrySet()) {
            if (e.getValue().mobileNo.equals(mobileNo)) {
                last = new String[]{e.getKey(), e.getValue().code};
            }
        }
        return last;
    }

    /** The orders of a user, as the bill list answers them. */
    public static synchronized List<Map<String, Object>> orders(String custUid) {
        Wallet w = WALLETS.get(custUid);
        return w == null ? new ArrayList<Map<String, Object>>() : new ArrayList<>(w.orders);
    }

    static {
        route(WalletServer::account, SDK + "account", API + "index", API + "account/chargeInfo", API + "account/redeemInfo");
        route((w, p) -> ok("balance", balance(w, false), "realName", mask(w.realName), "hasTradePwd", w.tradePwd != null,
                "bankCardNo", mask(w.cardNo)), SDK + "accountDetail");
        route((w, p) -> ok("authStatus", w.identityNo != null ? 1 : 0, "pwdStatus", w.tradePwd != null ? 1 : 0,
                "bindStatus", w.cardNo != null ? 1 : 0), SDK + "walletStatus", API + "sc/index");
        route((w, p) -> ok("nickName", w.nickName, "avatarUrl", w.avatarUrl, "realName", mask(w.realName)),
                SDK + "userQuery", API + "unCenter/index");
        route(WalletServer::updateInfo, SDK + "updateInfo", API + "unCenter/updateUserInfo");
        route((w, p) -> ok("authStatus", w.identityNo != null ? 1 : 0), SDK + "authStatus");
        route(WalletServer::authenticate, SDK + "authentication", API + "sc/saveUserInfo");
        route((w, p) -> {
            identity(w, p);
            return ok();
        }, SDK + "idCardVerify", API + "sc/findTranPwdByInfo");
        route(WalletServer::register, SDK + "register");
        route(WalletServer::sendCode, SDK + "mobileVerify", API + "bindCard/vailCardSendCode", API + "sc/findTranPwdSendCode");
        route(WalletServer::checkCode, SDK + "phoneCodeVerify", API + "bindCard/vailCardVailCode", API + "sc/findTranPwdvaliCode");
        route((w, p) -> {
            String[] bank = bank(card(p.get("bankCardNo")));
            return ok("bankCardNo", p.get("bankCardNo"), "bankNo", bank[1], "bankName", bank[2], "cardType", bank[3]);
        }, SDK + "cardQuery", API + "bindCard/vailBankInfo");
        route(WalletServer::bindCard, SDK + "bindCard");
        route((w, p) -> ok("bindStatus", w.cardNo != null ? 1 : 0, "bankCardNo", mask(w.cardNo), "bankNo", w.bankNo),
                SDK + "bindStatus", API + "account/myAccountList");
        route(WalletServer::unbind, API + "account/unBinding");
        route(WalletServer::cities, SDK + "cityList", API + "cityList");
        route(WalletServer::branches, SDK + "bankBranch", API + "subBranchInfo");
        route((w, p) -> {
            Map<String, Map<String, Object>> banks = new LinkedHashMap<>();
            for (String[] bank : BANKS) {
                banks.put(bank[1], row("bankNo", bank[1], "bankName", bank[2]));
            }
            return ok("bankList", new ArrayList<>(banks.values()));
        }, API + "banklist");
        route(WalletServer::setTradePwd, SDK + "setTradePwd", API + "bindCard/setTranPwd", API + "sc/setTranPwd");
        route(WalletServer::resetTradePwd, SDK + "resetTradePwd");
        route((w, p) -> {
            tradePwd(w, p.get("aesTranPwd"));
            return ok();
        }, SDK + "validateTradePwd", API + "account/valiTranPwd");
        route((w, p) -> {
            tradePwd(w, p.get("tranPwd"));
            boundCard(w, p.get("bankcardno"));
            return ok();
        }, SDK + "cardTradePwdVerify");
        route((w, p) -> {
            tradePwd(w, p.get("tradepwd"));
            boundCard(w, p.get("bankCardNo"));
            return unpaid(w, "withdraw", p.get("balance"));
        }, SDK + "withdraw", API + "account/redeem");
        route((w, p) -> {
            boundCard(w, p.get("bankCardNo"));
            return unpaid(w, "transfer", p.get("amount"));
        }, SDK + "pocketWithdraw");
        route((w, p) -> unpaid(w, "charge", p.get("amount")), API + "account/chargeSendCode");
        route(WalletServer::confirmTrade, SDK + "confirmTrade", API + "account/chargeValiCode");
        route(WalletServer::bills, SDK + "bills", API + "account/tradeHistory");
    }

    private static void route(Handler h, String... paths) {
        for (String path : paths) {
            ROUTES.put(path + ".shtml", h);
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            Handler h = ROUTES.get(ex.getRequestURI().getPath());
            if (h == null || !"POST".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            Map<String, String> p = form(ex.getRequestBody());
            Map<String, Object> reply;
            synchronized (WalletServer.class) {
                try {
                    for (String common : new String[]{"partnerId", "deviceType", "sdkVersion", "custUid", "thirdToken"}) {
                        need(p, common);
                    }
                    // The vendor token the IM service issued names the caller.
                    if (!p.get("custUid").equals(ImTokens.userOf(p.get("thirdToken")))) {
                        throw new Refused("1003", "thirdToken无效");
                    }
                    Wallet w = WALLETS.get(p.get("custUid"));
                    if (w == null) {
                        w = new Wallet();
                        w.custUid = p.get("custUid");
                        WALLETS.put(w.custUid, w);
                    }
                    reply = h.answer(w, p);
                } catch (Refused r) {
                    reply = new LinkedHashMap<>();
                    reply.put("respstat", r.code);
                    reply.put("respmsg", r.getMessage());
                }
            }
            byte[] body = JSON.writeValueAsBytes(reply);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> form(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(buf.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    // ---- answers

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = row("respstat", "0000", "respmsg", "成功");
        m.putAll(row(kv));
        return m;
    }

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> account(Wallet w, Map<String, String> p) {
        return ok("balance", balance(w, false), "withdrawable", balance(w, true), "bankCardNo", mask(w.cardNo),
                "bankNo", w.bankNo);
    }

    /** Paid charges less paid withdrawals and transfers; the withdrawable part also holds back the unpaid ones. */
    private static String balance(Wallet w, boolean withdrawable) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> order : w.orders) {
            BigDecimal amount = new BigDecimal((String) order.get("amount"));
            boolean charge = "charge".equals(order.get("tradeType"));
            if ("paid".equals(order.get("status"))) {
                sum = charge ? sum.add(amount) : sum.subtract(amount);
            } else if (withdrawable && !charge) {
                sum = sum.subtract(amount);
            }
        }
        return sum.max(BigDecimal.ZERO).setScale(2).toPlainString();
    }

    private static Map<String, Object> cities(Wallet w, Map<String, String> p) throws Refused {
        String province = need(p, "provinceCode");
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] city : CITIES) {
            if (city[0].equals(province)) {
                list.add(row("cityCode", city[1], "cityName", city[2]));
            }
        }
        return ok("cityList", list);
    }

    /** The bank's branches in the city, when the city is in the province. */
    private static Map<String, Object> branches(Wallet w, Map<String, String> p) throws Refused {
        String province = need(p, "provinceCode"), city = need(p, "cityCode"), bankNo = need(p, "bankNo");
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] known : CITIES) {
            if (known[0].equals(province) && known[1].equals(city)) {
                for (String[] branch : BRANCHES) {
                    if (branch[0].equals(bankNo) && branch[1].equals(city)) {
                        list.add(row("branchNo", branch[2], "branchName", branch[3]));
                    }
                }
            }
        }
        return ok("branchList", list);
    }

    private static Map<String, Object> updateInfo(Wallet w, Map<String, String> p) throws Refused {
        if (p.containsKey("nickName")) {
            w.nickName = p.get("nickName");
        }
        if (p.containsKey("avatarUrl")) {
            try {
                w.avatarUrl = new String(Base64.getUrlDecoder().decode(p.get("avatarUrl")), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw new Refused("1001", "头像地址有误");
            }
        }
        return ok();
    }

    private static Map<String, Object> authenticate(Wallet w, Map<String, String> p) throws Refused {
        identity(w, p);
        w.realName = p.get("realName");
        w.identityNo = p.get("identityNo");
        return ok();
    }

    private static Map<String, Object> register(Wallet w, Map<String, String> p) throws Refused {
        if (w.tradePwd != null) {
            throw new Refused("1002", "钱包已开通");
        }
        identity(w, p);
        String pwd = newPwd(p.get("aesTranPwd"));
        w.realName = p.get("realName");
        w.identityNo = p.get("identityNo");
        w.tradePwd = pwd;
        return ok();
    }

    private static Map<String, Object> sendCode(Wallet w, Map<String, String> p) throws Refused {
        identity(w, p);
        Sms sms = new Sms();
        sms.custUid = w.custUid;
        sms.mobileNo = mobile(p.get("mobileNo"));
        sms.code = String.format("%06d", RANDOM.nextInt(1000000));
        String token = UUID.randomUUID().toString().replace("-", "");
        SMS.put(token, sms);
        System.out.println("wallet server: SMS code " + sms.code + " to " + sms.mobileNo);
        return ok("mobileToken", token);
    }

    private static Map<String, Object> checkCode(Wallet w, Map<String, String> p) throws Refused {
        Sms sms = SMS.get(need(p, "mobileToken"));
        if (sms == null || !sms.custUid.equals(w.custUid)) {
            throw new Refused("1002", "验证码已失效");
        }
        if (!sms.code.equals(p.get("phoneCode"))) {
            throw new Refused("1002", "验证码错误");
        }
        sms.verified = true;
        return ok("valiToken", p.get("mobileToken"));
    }

    private static Map<String, Object> bindCard(Wallet w, Map<String, String> p) throws Refused {
        identity(w, p);
        String cardNo = card(p.get("bankCardNo"));
        String bankNo = need(p, "bankNo");
        w.mobileNo = mobile(p.get("mobileNo"));
        w.realName = p.get("realName");
        w.identityNo = p.get("identityNo");
        w.cardNo = cardNo;
        w.bankNo = bankNo;
        return ok("bindStatus", 1);
    }

    private static Map<String, Object> unbind(Wallet w, Map<String, String> p) throws Refused {
        boundCard(w, p.get("bankCardNo"));
        w.cardNo = null;
        w.bankNo = null;
        return ok();
    }

    private static Map<String, Object> setTradePwd(Wallet w, Map<String, String> p) throws Refused {
        if (w.tradePwd != null) {
            throw new Refused("1002", "交易密码已设置");
        }
        w.tradePwd = newPwd(p.get("aesTranPwd"));
        return ok();
    }

    private static Map<String, Object> resetTradePwd(Wallet w, Map<String, String> p) throws Refused {
        Sms sms = SMS.get(need(p, "valiToken"));
        if (sms == null || !sms.verified || !sms.custUid.equals(w.custUid)) {
            throw new Refused("1002", "校验已失效");
        }
        w.tradePwd = newPwd(p.get("aesTranPwd"));
        SMS.remove(p.get("valiToken"));
        return ok();
    }

    private static Map<String, Object> confirmTrade(Wallet w, Map<String, String> p) throws Refused {
        for (Map<String, Object> order : w.orders) {
            if (order.get("tradeId").equals(p.get("tradeId"))) {
                throw new Refused("2001", "订单未支付");
            }
        }
        throw new Refused("1002", "交易不存在");
    }

    private static Map<String, Object> bills(Wallet w, Map<String, String> p) throws Refused {
        int page;
        try {
            Integer.parseInt(need(p, "dateType"));
            page = Integer.parseInt(need(p, "page"));
        } catch (NumberFormatException e) {
            throw new Refused("1001", "参数有误");
        }
        if (page < 1) {
            throw new Refused("1001", "参数有误");
        }
        int from = Math.min((page - 1) * 20, w.orders.size());
        return ok("page", page, "billList", new ArrayList<>(w.orders.subList(from, Math.min(from + 20, w.orders.size()))));
    }

    /** Money would move here: the order is kept, unpaid, and the request is answered unpaid. */
    private static Map<String, Object> unpaid(Wallet w, String type, String amount) throws Refused {
        BigDecimal a;
        try {
            a = new BigDecimal(amount);
        } catch (RuntimeException e) {
            throw new Refused("1001", "金额有误");
        }
        if (a.signum() <= 0 || a.scale() > 2) {
            throw new Refused("1001", "金额有误");
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("tradeId", UUID.randomUUID().toString().replace("-", ""));
        order.put("tradeType", type);
        order.put("amount", a.toPlainString());
        order.put("status", "unpaid");
        w.orders.add(order);
        throw new Refused("2001", "订单未支付");
    }

    // ---- rules

    private static String need(Map<String, String> p, String key) throws Refused {
        String v = p.get(key);
        if (v == null || v.isEmpty() || "null".equals(v)) {
            throw new Refused("1001", "缺少参数 " + key);
        }
        return v;
    }

    /** A real name and a valid 18-digit identity number; once the wallet has one, it must be that one. */
    private static void identity(Wallet w, Map<String, String> p) throws Refused {
        String name = need(p, "realName");
        String id = need(p, "identityNo").toUpperCase();
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        if (!id.matches("\\d{17}[\\dX]")) {
            throw new Refused("1002", "身份证号有误");
        }
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weight[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            throw new Refused("1002", "身份证号有误");
        }
        if (w.identityNo != null && !(w.identityNo.equalsIgnoreCase(id) && w.realName.equals(name))) {
            throw new Refused("1002", "身份信息不一致");
        }
    }

    private static String mobile(String mobileNo) throws Refused {
        if (mobileNo == null || !mobileNo.matches("1\\d{10}")) {
            throw new Refused("1002", "手机号有误");
        }
        return mobileNo;
    }

    /** 12 to 19 digits passing the Luhn check. */
    private static String card(String cardNo) throws Refused {
        int sum = 0;
        if (cardNo == null || !cardNo.matches("\\d{12,19}")) {
            throw new Refused("1002", "银行卡号有误");
        }
        for (int i = 0; i < cardNo.length(); i++) {
            int d = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        if (sum % 10 != 0) {
            throw new Refused("1002", "银行卡号有误");
        }
        return cardNo;
    }

    /** The bank that issued the card, by its first digits. */
    private static String[] bank(String cardNo) throws Refused {
        for (String[] bank : BANKS) {
            if (cardNo.startsWith(bank[0])) {
                return bank;
            }
        }
        throw new Refused("1002", "不支持该银行卡");
    }

    private static void boundCard(Wallet w, String cardNo) throws Refused {
        if (w.cardNo == null || !w.cardNo.equals(cardNo)) {
            throw new Refused("1002", "银行卡未绑定");
        }
    }

    private static void tradePwd(Wallet w, String aes) throws Refused {
        if (w.tradePwd == null) {
            throw new Refused("1002", "未设置交易密码");
        }
        if (!w.tradePwd.equals(decrypt(aes))) {
            throw new Refused("1002", "交易密码错误");
        }
    }

    private static String newPwd(String aes) throws Refused {
        String pwd = decrypt(aes);
        if (pwd == null || !pwd.matches("\\d{6}")) {
            throw new Refused("1002", "交易密码须为6位数字");
        }
        return pwd;
    }

    /** Reverses the library's AesUtil.encrypt (hex of AES/ECB/PKCS5 under the zero-padded key); null if it can't. */
    private static String decrypt(String hex) {
        try {
            byte[] k = AES_KEY.getBytes(StandardCharsets.UTF_8);
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(k, k.length <= 16 ? 16 : k.length <= 24 ? 24 : 32), "AES"));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String mask(String s) {
        return s == null ? null : s.length() <= 4 ? "*" + s.substring(s.length() - 1) : "****" + s.substring(s.length() - 4);
    }
}
