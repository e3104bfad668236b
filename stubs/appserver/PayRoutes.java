package appserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the app server stand-in: the user wallet's billing. Pay orders (v1/pay/, pay2 and quick
 * pay) are made unpaid, the Alipay link or the order id in payinfo; a bank transfer (pay type 24)
 * is an order waiting for review. Only {@link #markPaid} (a test's own call) pays an order and
 * credits the balance. Withdrawals are filed for review and leave the balance as it is. Also the
 * settlement card, the signed quick-pay card (its SMS codes go to the card's reserved mobile, read
 * with AppServer.lastCode) and the system's bank account for transfers.
 */
public final class PayRoutes {

    public static final int ALIPAY = 5;
    public static final int BANK_TRANSFER = 24;
    public static final int QUICK_PAY = 45;
    public static final int WECHAT = 46;

    /** A recharge order (type 1) or a withdrawal (type 2); status 1 once paid or reviewed. */
    public static final class Order {
        public final String id = Store.newId(20);
        public final String userId;
        public final int type;
        public final long amount;
        public final int payType;
        public final String remark;
        public final long time = System.currentTimeMillis();
        public volatile int status;

        Order(String userId, int type, long amount, int payType, String remark) {
            this.userId = userId;
            this.type = type;
            this.amount = amount;
            this.payType = payType;
            this.remark = remark;
        }
    }

    /** The receiving account shown for bank transfers. */
    public static final Map<String, Object> SYSTEM_BANK = AppServer.obj("name", "星语网络科技有限公司",
            "openBankName", "招商银行深圳分行", "bankAccount", "755900000000001", "memo", "转账时请在备注中填写您的手机号");

    private static final List<Order> ORDERS = new ArrayList<>();
    /** Settlement cards (BindBankInfo's fields) by user id. */
    private static final Map<String, Map<String, Object>> BANK_CARDS = new ConcurrentHashMap<>();
    /** Signed quick-pay cards (the apply's form fields) by user id. */
    private static final Map<String, Map<String, String>> QPAY_CARDS = new ConcurrentHashMap<>();
    /** Quick-pay card applications waiting for their SMS code, by user id. */
    private static final Map<String, Map<String, String>> QPAY_APPLIES = new ConcurrentHashMap<>();
    /** The SMS code sent for an order's quick payment, by order id. */
    private static final Map<String, String> QPAY_PAY_CODES = new ConcurrentHashMap<>();

    private PayRoutes() {
    }

    static void register(Router r) {
        r.get("system_bank", c -> SYSTEM_BANK)
                .post("v1/pay/userBankInfo", c -> BANK_CARDS.get(c.user().id))
                .post("v1/pay/bindBank", c -> {
                    BANK_CARDS.put(c.user().id, AppServer.obj("name", c.need("name"), "cardid", c.need("cardid"),
                            "account_no", c.need("account_no"), "bank_pre_mobile", c.need("bank_pre_mobile")));
                    return null;
                })
                .get("v1/pay/", c -> order(c, c.queryLong("payType", 0), null))
                .get("v1/pay/pay2", c -> order(c, c.queryLong("payType", 0), c.query("remark")))
                .get("v1/pay/alipay", c -> {
                    Order o = find(c.query("orderId"));
                    return AppServer.obj("orderId", o.id, "amount", o.amount, "paid", o.status == 1);
                })
                .get("v1/pay/withDraw", PayRoutes::withdraw)
                .post("v1/pay/qpayagreeapply", PayRoutes::qpayApply)
                .get("v1/pay/qpayagreeapplyconfirm", c -> {
                    String userId = c.user().id;
                    Map<String, String> apply = QPAY_APPLIES.get(userId);
                    if (apply == null || !apply.get("smscode").equals(c.query("smscode"))) {
                        return ret("FAIL", "验证码错误", null);
                    }
                    QPAY_APPLIES.remove(userId);
                    QPAY_CARDS.put(userId, apply);
                    return ret("SUCCESS", "签约成功", null);
                })
                .get("v1/pay/qpaybindinfo", c -> {
                    Map<String, String> card = QPAY_CARDS.get(c.user().id);
                    return card == null ? null : AppServer.obj("acctno", card.get("acctno"), "acctname", card.get("acctname"));
                })
                .get("v1/pay/qpaypaysmsagree", c -> {
                    Order o = quickPayOrder(c);
                    Map<String, String> card = QPAY_CARDS.get(c.user().id);
                    if (card == null) {
                        return ret("FAIL", "请先签约银行卡", null);
                    }
                    QPAY_PAY_CODES.put(o.id, sendCode(card.get("mobile")));
                    return ret("SUCCESS", "验证码已发送", o.id);
                })
                .get("v1/pay/qpaypayagreeconfirm", c -> {
                    Order o = quickPayOrder(c);
                    String code = QPAY_PAY_CODES.get(o.id);
                    if (code == null || !code.equals(c.query("smscode"))) {
                        return ret("FAIL", "验证码错误", o.id);
                    }
                    QPAY_PAY_CODES.remove(o.id);
                    // The bank reports the payment later; until then the order stays unpaid.
                    return ret("SUCCESS", "支付处理中", o.id);
                })
                .get("v1/users/user_recharge_withdraw", PayRoutes::records);
    }

    /** Pays the order and credits its amount to the user's balance; a paid order stays as it is. */
    public static void markPaid(String orderId) {
        Order o = find(orderId);
        synchronized (o) {
            if (o.type != 1 || o.status == 1) {
                return;
            }
            o.status = 1;
        }
        Accounts.moveBalance(o.userId, o.amount);
    }

    /** The user's orders and withdrawals, oldest first. */
    public static List<Order> orders(String userId) {
        List<Order> list = new ArrayList<>();
        synchronized (ORDERS) {
            for (Order o : ORDERS) {
                if (o.userId.equals(userId)) {
                    list.add(o);
                }
            }
        }
        return list;
    }

    private static Object order(Call c, long payType, String remark) {
        String userId = c.user().id;
        long amount = c.queryLong("amount", 0);
        if (amount <= 0) {
            return ret("FAIL", "金额有误", null);
        }
        if (payType != ALIPAY && payType != BANK_TRANSFER && payType != QUICK_PAY && payType != WECHAT) {
            return ret("FAIL", "不支持的支付方式", null);
        }
        Order o = add(new Order(userId, 1, amount, (int) payType, remark));
        return ret("SUCCESS", payType == BANK_TRANSFER ? "已提交，请等待审核" : "订单已创建",
                payType == ALIPAY ? AppServer.url() + "v1/pay/alipay?orderId=" + o.id : o.id);
    }

    private static Object withdraw(Call c) {
        String userId = c.user().id;
        long amount = c.queryLong("amount", 0);
        if (BANK_CARDS.get(userId) == null) {
            return ret("FAIL", "请先绑定银行卡", null);
        }
        if (amount <= 0) {
            return ret("FAIL", "金额有误", null);
        }
        synchronized (ORDERS) {
            long pending = 0;
            for (Order o : orders(userId)) {
                if (o.type == 2 && o.status == 0) {
                    pending += o.amount;
                }
            }
            if (amount > Accounts.balance(userId) - pending) {
                return ret("FAIL", "余额不足", null);
            }
            return ret("SUCCESS", "提交成功，请等待审核", add(new Order(userId, 2, amount, 0, null)).id);
        }
    }

    private static Object qpayApply(Call c) {
        String userId = c.user().id;
        Map<String, String> apply = new ConcurrentHashMap<>();
        for (String k : new String[]{"accttype", "acctno", "idtype", "idno", "acctname", "mobile", "validdate", "cvv2"}) {
            String v = c.query(k);
            if (v != null && !v.isEmpty()) {
                apply.put(k, v);
            }
        }
        String type = apply.get("accttype");
        String idType = apply.get("idtype");
        if (type == null || !(type.equals("00") || type.equals("02"))) {
            return ret("FAIL", "卡类型有误", null);
        }
        if (!Arrays.asList("0", "2", "5", "6").contains(idType)) {
            return ret("FAIL", "证件类型有误", null);
        }
        for (String k : new String[]{"acctno", "idno", "acctname", "mobile"}) {
            if (!apply.containsKey(k)) {
                return ret("FAIL", "缺少参数 " + k, null);
            }
        }
        if (type.equals("02") && !(apply.containsKey("validdate") && apply.containsKey("cvv2"))) {
            return ret("FAIL", "信用卡需填写有效期和cvv2", null);
        }
        apply.put("smscode", sendCode(apply.get("mobile")));
        QPAY_APPLIES.put(userId, apply);
        return ret("SUCCESS", "验证码已发送", null);
    }

    private static Object records(Call c) {
        String userId = c.user().id;
        String month = c.query("date");
        long offset = c.queryLong("$offset", 0);
        long limit = c.queryLong("$limit", 20);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        List<Map<String, Object>> items = new ArrayList<>();
        long recharged = 0;
        long withdrawn = 0;
        List<Order> all = orders(userId);
        int count = 0;
        for (int i = all.size() - 1; i >= 0; i--) {
            Order o = all.get(i);
            if (month != null && !month.equals(format.format(new Date(o.time)))) {
                continue;
            }
            if (o.status == 1) {
                if (o.type == 1) {
                    recharged += o.amount;
                } else {
                    withdrawn += o.amount;
                }
            }
            if (count >= offset && items.size() < limit) {
                items.add(AppServer.obj("id", (long) i + 1, "type", o.type, "amount", o.amount, "status", o.status, "time", o.time));
            }
            count++;
        }
        return AppServer.obj("rechargeAmount", recharged, "withdrawAmount", withdrawn, "count", count, "items", items);
    }

    /** The caller's quick-pay order named by the orderId query; it must still be unpaid. */
    private static Order quickPayOrder(Call c) {
        Order o = find(c.query("orderId"));
        if (!o.userId.equals(c.user().id) || o.payType != QUICK_PAY) {
            throw ApiError.notFound("订单不存在");
        }
        if (o.status == 1) {
            throw ApiError.badRequest("order_paid", "订单已支付");
        }
        return o;
    }

    private static Order find(String orderId) {
        synchronized (ORDERS) {
            for (Order o : ORDERS) {
                if (o.id.equals(orderId)) {
                    return o;
                }
            }
        }
        throw ApiError.notFound("订单不存在");
    }

    private static Order add(Order o) {
        synchronized (ORDERS) {
            ORDERS.add(o);
        }
        return o;
    }

    /** Sends a six-digit code to the phone; it stays in the server's memory only. */
    private static String sendCode(String phone) {
        String code = String.format("%06d", Store.RANDOM.nextInt(1000000));
        Store.codes.put(phone, new Store.Code("86", code));
        return code;
    }

    private static Map<String, Object> ret(String ret, String retmsg, String payinfo) {
        return AppServer.obj("ret", ret, "retmsg", retmsg, "payinfo", payinfo);
    }
}
