/*
 * Tests the wallet screens from the home wallet entry against the test server's pay routes.
 * Amounts are stored in hundredths of a yuan, so 12345 shows as 123.45元 and a typed 50 files an
 * order of 5000. Recharges create orders through PayRoutes and leave the balance alone until
 * markPaid, so tests check the order, then the balance before and after payment. Withdrawal and
 * card binding go through the withdraw screen, the bank-info screen and the pay-password dialog.
 * Quick-pay signing and recharge both confirm with the SMS code the server records for the card's
 * mobile. The helpers at the end reach the signing screen, find the hidden digit field and fill
 * the card form.
 */
package cn.rongcloud.im.wallet;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import appserver.Accounts;
import appserver.AppServer;
import appserver.PayRoutes;
import cn.rongcloud.im.R;
import cn.rongcloud.im.TestServer;
import cn.rongcloud.im.Wait;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.BindBankInfo;
import cn.rongcloud.im.ui.activity.mine.MyBankInfoActivity;
import cn.rongcloud.im.ui.activity.mine.MyRechargeWithdrawLogActivity;
import cn.rongcloud.im.ui.activity.mine.MyVisaRechargeActivity;
import cn.rongcloud.im.ui.activity.mine.MyWithdrawActivity;
import cn.rongcloud.im.ui.activity.mine.VisaBankInfoActivity;
import cn.rongcloud.im.ui.activity.redpacket.WalletActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user wallet, as the user goes from the home screen's wallet entry.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends WalletTestBase {

    @Test
    public void balanceShows() {
        // 12345 hundredths shows as 123.45.
        Accounts.moveBalance(me, 12345);
        shows(wallet(), R.id.tv_balance, "可用余额: 123.45元");
    }

    @Test
    public void bankTransferFilesItsRequestForReview() {
        WalletActivity wallet = wallet();
        click(wallet.findViewById(R.id.iv_bank));
        View dialog = dialog(R.id.et_remark);
        // The dialog shows the system bank account the transfer should go to.
        assertEquals("银行账号：" + PayRoutes.SYSTEM_BANK.get("bankAccount"), ((TextView) dialog.findViewById(R.id.tv_bankaccount)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_remark)).setText("Alice 13900000000");
        // Typed 100 becomes an order of 10000 hundredths.
        answer("100");
        toast("请等待审核");
        PayRoutes.Order order = PayRoutes.orders(me).get(0);
        assertEquals(PayRoutes.BANK_TRANSFER, order.payType);
        assertEquals(10000, order.amount);
        assertEquals("Alice 13900000000", order.remark);
        assertEquals(0, order.status);
        // A transfer order waits for review, status 0, and does not raise the balance.
        assertEquals(0, Accounts.balance(me));
    }

    @Test
    public void alipayOpensTheLinkAndTheBalanceWaitsForThePayment() {
        // Kept as a controller so the screen can be paused and resumed, which is when it reloads
        // the balance.
        ActivityController<WalletActivity> controller = fromHome("钱包", WalletActivity.class);
        click(controller.get().findViewById(R.id.iv_alipay));
        answer("50");
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent link = shadowOf(app).getNextStartedActivity();
        PayRoutes.Order order = PayRoutes.orders(me).get(0);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The opened link carries the new order's id, which ties the outside payment to this
        // order.
        assertEquals(AppServer.url() + "v1/pay/alipay?orderId=" + order.id, link.getDataString());
        assertEquals(5000, order.amount);

        controller.pause().resume();
        // Until the order is marked paid, resuming still shows zero.
        shows(controller.get(), R.id.tv_balance, "可用余额: 0.00元");
        PayRoutes.markPaid(order.id);
        controller.pause().resume();
        shows(controller.get(), R.id.tv_balance, "可用余额: 50.00元");
    }

    @Test
    public void wechatRechargeHandsTheUnpaidOrderToTheMiniProgram() {
        click(wallet().findViewById(R.id.iv_wechat));
        // The 99 option files an order of 9900 hundredths with the WeChat pay type, unpaid.
        click(dialog(R.id.tv_99).findViewById(R.id.tv_99));
        toast("完成支付后，等待10-20s就会到账");
        PayRoutes.Order order = PayRoutes.orders(me).get(0);
        assertEquals(PayRoutes.WECHAT, order.payType);
        assertEquals(9900, order.amount);
        assertEquals(0, order.status);
    }

    @Test
    public void withdrawalAboveTheBalanceIsRefusedAndOneBelowIsFiled() {
        Accounts.moveBalance(me, 10000);
        // Binds a card through the API first, so the withdraw screen has a card number to show.
        ServiceManager.api().userBindBankInfo(new BindBankInfo("Alice", "110101199001011234", "6222020000000000001", "13900000000"))
                .toBlocking().first();
        click(wallet().findViewById(R.id.iv_bank_withdraw));
        MyWithdrawActivity withdraw = started(MyWithdrawActivity.class);
        shows(withdraw, R.id.tv_cardNo, "6222020000000000001");
        shows(withdraw, R.id.tv_balance, "可用余额: 100.00元");

        // 100.01 becomes 10001, one more than the balance of 10000, so the client refuses it.
        type(withdraw, R.id.et_amount, "100.01");
        click(withdraw.findViewById(R.id.update_pswd_confirm));
        toast("余额不足");
        // 60 becomes 6000, which fits, so a withdrawal order is filed.
        type(withdraw, R.id.et_amount, "60");
        click(withdraw.findViewById(R.id.update_pswd_confirm));
        toast("提交成功，请等待审核");
        // The first request is still under review, so the server refuses a second one beyond what is left.
        click(withdraw.findViewById(R.id.update_pswd_confirm));
        // 6000 under review plus another 6000 makes 12000, above 10000.
        toast("余额不足");

        List<PayRoutes.Order> orders = PayRoutes.orders(me);
        assertEquals(1, orders.size());
        // Only one order exists, of type 2, with the 6000 of the accepted request.
        assertEquals(2, orders.get(0).type);
        assertEquals(6000, orders.get(0).amount);
        // The filed withdrawal leaves the balance at 10000 while it is under review, and the
        // screen still shows 100.00.
        assertEquals(10000, Accounts.balance(me));
        shows(withdraw, R.id.tv_balance, "可用余额: 100.00元");
    }

    @Test
    public void bindingTheSettlementCardAsksForThePayPassword() {
        click(wallet().findViewById(R.id.iv_bank_withdraw));
        // Picks up the withdraw screen started by the click as a controller, so it can be resumed
        // after the card changes.
        ActivityController<MyWithdrawActivity> withdraw = controller(MyWithdrawActivity.class);
        click(withdraw.get().findViewById(R.id.iv_change_bank_info));
        MyBankInfoActivity card = started(MyBankInfoActivity.class);
        type(card, R.id.et_name, "Alice");
        type(card, R.id.et_cardId, "110101199001011234");
        type(card, R.id.et_bank_account, "6222020000000000002");
        type(card, R.id.et_bank_pre_mobile, "13900000000");
        click(card.findViewById(R.id.update_pswd_confirm));

        // Confirming the card form opens the pay-password dialog, with the label set to the card
        // info rather than an amount.
        View dialog = dialog(R.id.gpv_password);
        assertEquals("银行卡信息", ((TextView) dialog.findViewById(R.id.tv_cash)).getText().toString());
        EditText password = editIn(dialog.findViewById(R.id.gpv_password));
        password.setText("654321");
        toast("支付密码错误");
        // After the wrong password the server still has no bound account number.
        assertNull(ServiceManager.api().userBankInfo().toBlocking().first().getAccount_no());
        // PAY_PASSWORD is the password the base class set up for this user.
        password.setText(PAY_PASSWORD);
        toast("修改成功");

        // Resuming reloads the card, so the new number shows.
        withdraw.pause().resume();
        shows(withdraw.get(), R.id.tv_cardNo, "6222020000000000002");
    }

    @Test
    public void signingADebitCardForQuickPay() {
        VisaBankInfoActivity sign = signingScreen();
        String mobile = fillCard(sign);
        click(sign.findViewById(R.id.update_pswd_confirm));
        // The code is sent to the reserved mobile from the form; the test waits for the server to
        // record it, then answers with it.
        Wait.until(() -> AppServer.lastCode(mobile) != null);
        answer(AppServer.lastCode(mobile));
        toast("绑定成功");
        assertTrue(sign.isFinishing());
        assertEquals("6222020000000000003", ServiceManager.api().qpayBindInfo().toBlocking().first().getAcctno());
    }

    @Test
    public void signingACreditCardNeedsItsDateAndCvv2() {
        VisaBankInfoActivity sign = signingScreen();
        click(sign.findViewById(R.id.tv_card_type));
        // Chooses the credit type from the type dialog's list; this makes the date and cvv2 fields
        // required.
        click(text(dialog(R.id.localPhotos), "信用卡"));
        shows(sign, R.id.tv_card_type, "信用卡");
        String mobile = fillCard(sign);
        click(sign.findViewById(R.id.update_pswd_confirm));
        toast("请填写有效期或者cvv2码");
        // The missing date and cvv2 are caught before any code is sent to the mobile.
        assertNull(AppServer.lastCode(mobile));

        type(sign, R.id.et_validdate, "1228");
        type(sign, R.id.et_cvv2, "123");
        click(sign.findViewById(R.id.update_pswd_confirm));
        Wait.until(() -> AppServer.lastCode(mobile) != null);
        answer(AppServer.lastCode(mobile));
        toast("绑定成功");
        assertEquals("6222020000000000003", ServiceManager.api().qpayBindInfo().toBlocking().first().getAcctno());
    }

    @Test
    public void quickPayRechargeWithTheSmsCodeWaitsForThePayment() {
        String mobile = TestServer.newPhone();
        // Signs a card through the API with a new mobile and confirms it with that mobile's code,
        // so the recharge screen finds a signed card.
        ServiceManager.api().qpayAgreeapply("00", "6222020000000000004", "0", "110101199001011234", "Alice", mobile, "", "")
                .toBlocking().first();
        ServiceManager.api().qpayAgreeApplyConfirm(AppServer.lastCode(mobile)).toBlocking().first();

        click(wallet().findViewById(R.id.iv_visa));
        MyVisaRechargeActivity recharge = started(MyVisaRechargeActivity.class);
        // The card shows the holder's name and the last four digits of 6222020000000000004.
        shows(recharge, R.id.tv_card, "Alice  尾号0004");
        type(recharge, R.id.et_amount, "30");
        click(recharge.findViewById(R.id.btn_recharge));
        dialog(R.id.et_content);
        // Answers with the newest code recorded for the signed mobile.
        answer(AppServer.lastCode(mobile));
        toast("完成支付后，等待10-20s就会到账");
        assertTrue(recharge.isFinishing());

        PayRoutes.Order order = PayRoutes.orders(me).get(0);
        assertEquals(PayRoutes.QUICK_PAY, order.payType);
        assertEquals(3000, order.amount);
        assertEquals(0, Accounts.balance(me));
        PayRoutes.markPaid(order.id);
        // Marking the order paid adds its 3000 to the balance.
        assertEquals(3000, Accounts.balance(me));
    }

    @Test
    public void recordsOfTheMonthArePaged() {
        // Files 21 Alipay orders of 100, 200 and so on up to 2100 hundredths, one more than the 20
        // the log shows before loading more.
        for (int i = 1; i <= 21; i++) {
            ServiceManager.api().pay2(i * 100, PayRoutes.ALIPAY, "充值").toBlocking().first();
        }
        // Only the first order, worth 100, is paid, so the recharge total reads 1.00元, counting no
        // unpaid orders.
        PayRoutes.markPaid(PayRoutes.orders(me).get(0).id);
        click(wallet().findViewById(R.id.text_right));
        MyRechargeWithdrawLogActivity log = started(MyRechargeWithdrawLogActivity.class);
        ListView list = log.findViewById(R.id.lv_log);
        shows(log, R.id.tv_total, "充值: 1.00元    提现: 0.00元");
        // The footer holds the load-more control, so it is left out of the row count.
        Wait.until(() -> list.getCount() - list.getFooterViewsCount() == 20);
        click(text(list, "加载更多"));
        // Loading more brings in the 21st record.
        Wait.until(() -> list.getCount() - list.getFooterViewsCount() == 21);
        assertEquals(View.GONE, log.findViewById(R.id.tv_empty).getVisibility());

        click(log.findViewById(R.id.tv_prev_month));
        // The previous month has no records, so the list empties and the empty text shows.
        Wait.until(() -> list.getCount() - list.getFooterViewsCount() == 0);
        assertEquals(View.VISIBLE, log.findViewById(R.id.tv_empty).getVisibility());
    }

    /** The wallet's card recharge with no signed card: it sends the user to sign one. */
    private VisaBankInfoActivity signingScreen() {
        // With no signed card, the recharge screen shows the sign-first toast, finishes, and opens
        // the signing screen.
        click(wallet().findViewById(R.id.iv_visa));
        MyVisaRechargeActivity recharge = started(MyVisaRechargeActivity.class);
        toast("请先签约银行卡");
        assertTrue(recharge.isFinishing());
        return started(VisaBankInfoActivity.class);
    }

    /**
     * Searches the password view's tree depth-first for its input field, which has no id of its
     * own; it returns null if there is none.
     */
    private static EditText editIn(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editIn(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /** Fills the card form; answers the reserved mobile. */
    private static String fillCard(VisaBankInfoActivity sign) {
        // The mobile comes from TestServer.newPhone, and the caller reads the code sent to it
        // through AppServer.lastCode.
        String mobile = TestServer.newPhone();
        type(sign, R.id.et_name, "Alice");
        type(sign, R.id.et_cardId, "110101199001011234");
        type(sign, R.id.et_bank_account, "6222020000000000003");
        type(sign, R.id.et_bank_pre_mobile, mobile);
        return mobile;
    }
}
