/*
 * Robolectric tests of WalletHttpManager's requests against WalletServer, a local wallet server
 * whose URL is placed in the system property wallet.server before any test runs. Each test picks
 * its own user id, connects it to IM and fetches a vendor token through RongIMClient, then passes
 * that id and token to the manager's calls. Each call goes through ok or fail: both hand it a
 * Reply callback, wait until the callback has fired, and assert success or failure, answering the
 * model or the message. Reply also checks that every answer arrives on the main looper.
 * Server-side state such as sent SMS and orders is read back through WalletServer.
 */
package com.velnetor.rylib.wallet.http;

import android.os.Looper;

import com.velnetor.rylib.common.http.ModelHttpCallBack;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.common.util.AesUtil;
import com.velnetor.rylib.wallet.http.model.AccountDetail;
import com.velnetor.rylib.wallet.http.model.AuthStatus;
import com.velnetor.rylib.wallet.http.model.BankBindResult;
import com.velnetor.rylib.wallet.http.model.BankCardInfo;
import com.velnetor.rylib.wallet.http.model.BillList;
import com.velnetor.rylib.wallet.http.model.BindStatus;
import com.velnetor.rylib.wallet.http.model.MobileVerifyResult;
import com.velnetor.rylib.wallet.http.model.SmsCodeResult;
import com.velnetor.rylib.wallet.http.model.WalletUserInfo;
import com.velnetor.rylib.wallet.http.model.VerifyResult;
import com.velnetor.rylib.wallet.http.model.WalletStatus;
import com.velnetor.rylib.wallet.ui.BaseActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.rongcloud.im.Wait;
import io.rong.imkit.RongIM;
import io.rong.imlib.ImTokens;
import io.rong.imlib.RongIMClient;
import walletserver.WalletServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WalletHttpManagerTest {

    private static final String NAME = "张三";
    private static final String ID = "11010519491231002X";
    private static final String CARD = "6222021234567890128";
    /**
     * No test binds this card, so calls naming it are expected to fail.
     */
    private static final String OTHER_CARD = "6217000000000000012";
    private static final String MOBILE = "13800138000";

    @Rule
    public final TestRule settled = Wait.settledAtEnd();

    @BeforeClass
    public static void startWalletServer() {
        // The property is set after start so url() can report the server's port.
        WalletServer.start();
        System.setProperty("wallet.server", WalletServer.url());
    }

    @Test
    public void accountAndStatusQueriesAnswerTheirModelsForTheTokensOwnerOnly() {
        // Each test uses its own uid and a token issued for that uid.
        final String uid = "acct", t = vendorToken(uid);
        assertTrue(ok(cb -> WalletHttpManager.queryWalletAccount(uid, t, cb)) instanceof BaseModel);
        assertTrue(ok(cb -> WalletHttpManager.queryAccountDetail(uid, t, cb)) instanceof AccountDetail);
        assertTrue(ok(cb -> WalletHttpManager.queryWalletStatus(uid, t, cb)) instanceof WalletStatus);
        assertTrue(ok(cb -> WalletHttpManager.queryUserInfo(uid, t, cb)) instanceof WalletUserInfo);
        assertTrue(ok(cb -> WalletHttpManager.queryAuthStatus(uid, t, cb)) instanceof AuthStatus);
        assertTrue(ok(cb -> WalletHttpManager.queryBindStatus(uid, t, cb)) instanceof BindStatus);
        // The token was issued for "acct", so presenting it for another uid must fail.
        assertEquals("thirdToken无效", fail(cb -> WalletHttpManager.queryWalletStatus("someone-else", t, cb)));
    }

    @Test
    public void identityAndMobileChecksKeepTheAuthenticatedIdentity() {
        final String uid = "ident", t = vendorToken(uid);
        ok(cb -> WalletHttpManager.authenticateRealName(uid, t, NAME, ID, cb));
        assertTrue(ok(cb -> WalletHttpManager.verifyIdentity(uid, t, NAME, ID, cb)) instanceof VerifyResult);
        // The first failure uses a different ID number; the second uses ID with only its last
        // character changed.
        assertEquals("身份信息不一致", fail(cb -> WalletHttpManager.verifyIdentity(uid, t, NAME, "440304199001011233", cb)));
        assertEquals("身份证号有误", fail(cb -> WalletHttpManager.verifyIdentity(uid, t, NAME, "110105194912310021", cb)));

        // the mobile token is read from the model, as a caller reads it
        final String mobileToken = ((MobileVerifyResult) ok(cb -> WalletHttpManager.verifyMobileInfo(uid, t, NAME, ID, MOBILE, cb)))
                .json.optString("mobileToken");
        // Element 1 of lastSms is the code; the reset test passes element 0 where mobileToken goes
        // here.
        final String code = WalletServer.lastSms(MOBILE)[1];
        // wrong() always answers a six-digit code that differs from the sent one.
        assertEquals("验证码错误", fail(cb -> WalletHttpManager.verifyPhoneCode(uid, t, mobileToken, wrong(code), cb)));
        assertTrue(ok(cb -> WalletHttpManager.checkPhoneCode(uid, t, mobileToken, code, cb)) instanceof SmsCodeResult);
    }

    @Test
    public void cardsAreCheckedBoundAndKept() {
        final String uid = "card", t = vendorToken(uid);
        // This number differs from CARD only in its last digit.
        assertEquals("银行卡号有误", fail(cb -> WalletHttpManager.queryBankCardInfo(uid, t, "6222021234567890123", cb)));
        assertTrue(ok(cb -> WalletHttpManager.queryBankCardInfo(uid, t, CARD, cb)) instanceof BankCardInfo);
        assertTrue(ok(cb -> WalletHttpManager.bindBankCard(uid, t, NAME, ID, CARD, "ICBC", MOBILE, cb)) instanceof BankBindResult);

        // The password is set first so the check that follows depends only on the card.
        ok(cb -> WalletHttpManager.setTradePassword(uid, t, "123456", cb));
        ok(cb -> WalletHttpManager.verifyBankCardPassword(uid, t, "123456", CARD, cb));
        assertEquals("银行卡未绑定", fail(cb -> WalletHttpManager.verifyBankCardPassword(uid, t, "123456", OTHER_CARD, cb)));
    }

    @Test
    public void tradePasswordIsSetOnceVerifiedAndResetAfterAPhoneCode() {
        final String uid = "pwd", t = vendorToken(uid);
        ok(cb -> WalletHttpManager.setTradePassword(uid, t, "123456", cb));
        // A second set is refused even with a different value.
        assertEquals("交易密码已设置", fail(cb -> WalletHttpManager.setTradePassword(uid, t, "654321", cb)));
        assertTrue(ok(cb -> WalletHttpManager.verifyTradePassword(uid, t, "123456", cb)) instanceof VerifyResult);
        assertEquals("交易密码错误", fail(cb -> WalletHttpManager.verifyTradePassword(uid, t, "654321", cb)));

        // A token the server never issued is refused before any SMS step.
        assertEquals("校验已失效", fail(cb -> WalletHttpManager.resetTradePassword(uid, t, "never-issued", "654321", cb)));
        // Order matters: verifyMobileInfo makes the server send an SMS, verifyPhoneCode accepts
        // the token and code from it, and resetTradePassword reuses that token.
        ok(cb -> WalletHttpManager.verifyMobileInfo(uid, t, NAME, ID, MOBILE, cb));
        final String[] sms = WalletServer.lastSms(MOBILE);
        ok(cb -> WalletHttpManager.verifyPhoneCode(uid, t, sms[0], sms[1], cb));
        ok(cb -> WalletHttpManager.resetTradePassword(uid, t, sms[0], "654321", cb));
        ok(cb -> WalletHttpManager.verifyTradePassword(uid, t, "654321", cb));
    }

    @Test
    public void withdrawChecksPasswordAndCardThenStaysUnpaid() {
        final String uid = "draw", t = vendorToken(uid);
        ok(cb -> WalletHttpManager.bindBankCard(uid, t, NAME, ID, CARD, "ICBC", MOBILE, cb));
        ok(cb -> WalletHttpManager.setTradePassword(uid, t, "123456", cb));
        // The wrong password and then the unbound card are refused; with both right the call still
        // fails because the order stays unpaid.
        assertEquals("交易密码错误", fail(cb -> withdraw(uid, t, CARD, "000000", cb)));
        assertEquals("银行卡未绑定", fail(cb -> withdraw(uid, t, OTHER_CARD, "123456", cb)));
        assertEquals("订单未支付", fail(cb -> withdraw(uid, t, CARD, "123456", cb)));

        List<Map<String, Object>> orders = WalletServer.orders(uid);
        // Exactly one order after three calls shows the two earlier refusals left no order.
        assertEquals(1, orders.size());
        // Sent as "12.5" by withdraw() and kept with two decimals.
        assertEquals("12.50", orders.get(0).get("amount"));
        assertEquals("unpaid", orders.get(0).get("status"));
        final String tradeId = (String) orders.get(0).get("tradeId");
        // Confirming that unpaid order with the right password fails the same way.
        assertEquals("订单未支付", fail(cb -> WalletHttpManager.confirmTrade(uid, t, tradeId, "123456", cb)));
    }

    @Test
    public void avatarServedOverHttpsIsUpdated() {
        final String uid = "avatar", t = vendorToken(uid);
        ok(cb -> WalletHttpManager.updateUserInfo(uid, t, "Ann", "https://img.example/ann.png", cb));
        WalletUserInfo info = (WalletUserInfo) ok(cb -> WalletHttpManager.queryUserInfo(uid, t, cb));
        assertEquals("https://img.example/ann.png", info.json.optString("avatarUrl"));
    }

    @Test
    public void billsArePaged() {
        final String uid = "bills", t = vendorToken(uid);
        // The same query with 0 as its last argument is refused below.
        assertTrue(ok(cb -> WalletHttpManager.queryBillList(uid, t, 0, 1, cb)) instanceof BillList);
        assertEquals("参数有误", fail(cb -> WalletHttpManager.queryBillList(uid, t, 0, 0, cb)));
    }

    @Test
    public void missingTokenFailsAtOnceAndTheVendorTokenFetchedIsKept() throws Exception {
        final String uid = "missing";
        RongIM.connect(ImTokens.issue(uid), null);
        // An empty token makes the next call fail at once; r.fail is read without waiting, so
        // onFail must run within the call.
        BaseActivity.thirdToken = "";
        Reply<WalletStatus> r = new Reply<>();
        WalletHttpManager.queryWalletStatus(uid, BaseActivity.thirdToken, r);
        assertEquals("", r.fail);

        // The library fills thirdToken on its own; the test waits for it, then URL-decodes it and
        // checks it names this uid.
        Wait.until(() -> !BaseActivity.thirdToken.isEmpty());
        assertEquals(uid, ImTokens.userOf(URLDecoder.decode(BaseActivity.thirdToken, "UTF-8")));
        ok(cb -> WalletHttpManager.queryWalletStatus(uid, BaseActivity.thirdToken, cb));
    }

    @Test
    public void walletApiRunnablePostsToItsEndpoint() {
        final String uid = "api", t = vendorToken(uid);
        ok(cb -> WalletHttpManager.setTradePassword(uid, t, "123456", cb));
        // The request is built by hand with the fields ValiTranPwdTask posts, and the password is
        // AES-encrypted as in the library.
        final Map<String, Object> params = new HashMap<>();
        params.put("partnerId", "wallet-test-partner");
        params.put("deviceType", "android");
        params.put("sdkVersion", "1.1");
        params.put("custUid", uid);
        params.put("thirdToken", t);
        params.put("aesTranPwd", AesUtil.encrypt("123456", "AES_KEY_PLACEHOLDER"));
        // Run on a plain thread, yet Reply still requires its answer on the main looper.
        assertTrue(ok(cb -> new Thread(new ValiTranPwdTask(params, cb)).start()) instanceof BaseModel);
        params.put("aesTranPwd", AesUtil.encrypt("654321", "AES_KEY_PLACEHOLDER"));
        assertEquals("交易密码错误", fail(cb -> new Thread(new ValiTranPwdTask(params, cb)).start()));
    }

    // ---- helpers

    private static void withdraw(String uid, String t, String card, String pwd, ModelHttpCallBack cb) {
        // Amount and place fields are fixed; only card and password vary between calls.
        WalletHttpManager.withdrawToBankCard(uid, t, card, "12.5", 1, "11", "北京", "1101", "北京", "西单支行", pwd, cb);
    }

    /** Connects the user to the IM stand-in and fetches a vendor token as the wallet library does. */
    private static String vendorToken(String uid) {
        RongIM.connect(ImTokens.issue(uid), null);
        final String[] token = new String[1];
        RongIMClient.getInstance().getVendorToken(new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                token[0] = s;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // An error stores "" so the wait below ends and the test goes on with an empty
                // token.
                token[0] = "";
            }
        });
        // null means no answer yet; success or error both end the wait.
        Wait.until(() -> token[0] != null);
        return token[0];
    }

    private static String wrong(String code) {
        // Picks a second six-digit value whenever the code is already "000000".
        return "000000".equals(code) ? "111111" : "000000";
    }

    /** Starts a request; raw, so one helper serves every model type. */
    private interface Call {
        /**
         * Raw so one lambda shape serves requests of every model type.
         */
        void run(ModelHttpCallBack cb);
    }

    /** What a callback got; every answer must come on the main thread. */
    private static final class Reply<T> implements ModelHttpCallBack<T> {
        /**
         * volatile so the done written in the callback is seen by the waiting code on any thread.
         */
        volatile boolean done;
        T model;
        String fail;

        @Override
        public void onSuccess(T m) {
            model = m;
            finish();
        }

        @Override
        public void onFail(String msg) {
            fail = msg;
            finish();
        }

        private void finish() {
            // Fails the callback itself if an answer arrives off the main looper.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            done = true;
        }
    }

    private static Reply<Object> call(Call c) {
        final Reply<Object> r = new Reply<>();
        c.run(r);
        // Waits for either callback; a call that never answers keeps this waiting.
        Wait.until(() -> r.done);
        return r;
    }

    private static Object ok(Call c) {
        Reply<Object> r = call(c);
        // The server's message is the assertion message, so an unexpected failure shows its text.
        assertNull(r.fail, r.fail);
        return r.model;
    }

    private static String fail(Call c) {
        Reply<Object> r = call(c);
        // A failure must come without a model.
        assertNull(r.model);
        return r.fail;
    }
}
