/*
 * Drives the pay-password dialog and the set, change and reset screens end to end against the test
 * server, as a signed-in user with a new phone. Each test signs in a fresh user, then calls pay()
 * to open the dialog over a bare host activity. The callback's executeEvent counts successful
 * payments in paid, so tests can tell whether a payment went through. The first test follows the
 * dialog's redirect to SetPasswordActivity when no pay password exists, then pays with it. The
 * others set the password through the API first, then check that backing out closes the loading
 * dialog, that a failed account lookup opens no dialog, and that a change needs the old password
 * or an SMS code.
 */
package cn.rongcloud.im.ui.activity.redpacket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import appserver.AppServer;
import appserver.Store;
import cn.rongcloud.im.R;
import cn.rongcloud.im.TestServer;
import cn.rongcloud.im.Wait;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.PayPassword;
import cn.rongcloud.im.server.utils.MD5;
import cn.rongcloud.im.server.widget.DialogWithYesOrNoUtils;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.activity.MainActivity;

import static cn.rongcloud.im.ui.activity.group.GroupScreensTest.call;
import static cn.rongcloud.im.ui.activity.group.GroupScreensTest.entry;
import static cn.rongcloud.im.ui.activity.group.GroupScreensTest.signIn;
import static cn.rongcloud.im.ui.activity.group.GroupScreensTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay password: asked for before a payment, set where the pay dialog sends a user without one,
 * reset by a code sent to the account's phone.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    @Rule
    public final TestRule settled = Wait.settledAtEnd();

    /**
     * A new phone for each test instance, so the account made in setUp starts with no pay
     * password; later tests read its SMS codes by this number.
     */
    private final String phone = TestServer.newPhone();
    /**
     * A plain activity that hosts the pay dialog, and the one whose started activities the first
     * test inspects.
     */
    private Activity payer;
    /**
     * Counts executeEvent calls. It is the only proof a payment went through, so tests assert 0
     * after a refusal and 1 after the right digits.
     */
    private final AtomicInteger paid = new AtomicInteger();

    @Before
    public void setUp() {
        TestServer.ensureStarted();
        // The server stores the login password as an MD5 digest, and signIn makes this user the
        // one the API calls act as.
        signIn(AppServer.addUser(phone, "Ann", MD5.encrypt("pw", true)));
        payer = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Opens the pay dialog for a fixed amount. Only executeEvent records anything; the edit and
     * update callbacks are left empty because no test here drives them.
     */
    private void pay() {
        DialogWithYesOrNoUtils.getInstance().showPayPasswordDialog(payer, "10.00元", new DialogWithYesOrNoUtils.DialogCallBack() {
            @Override
            public void executeEvent() {
                paid.incrementAndGet();
            }

            @Override
            public void executeEditEvent(String editText) {
            }

            @Override
            public void updatePassword(String oldPassword, String newPassword) {
            }
        });
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void setAPayPasswordAndBeAskedForIt() {
        // no pay password yet: the pay dialog sends the user to set one
        pay();
        // With no pay password stored, the dialog that appears is the prompt to set one, not the
        // digit pad.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The set screen opens after the click, so the test waits for the started intent before
        // reading it.
        Wait.until(() -> shadowOf(payer).peekNextStartedActivity() != null);
        Intent set = shadowOf(payer).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), set.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(SetPasswordActivity.class, set).setup().get();
        // A hidden old-password field marks the first-time set mode; the change test later checks
        // that the field is visible once a password exists.
        Wait.until(() -> activity.findViewById(R.id.old_password).getVisibility() == android.view.View.GONE);
        type(activity, R.id.forget_password, "135790");
        // The second field differs by one digit, so the screen must refuse before it sends
        // anything.
        type(activity, R.id.forget_password1, "135791");
        toast(() -> activity.findViewById(R.id.forget_button).performClick(), "两次输入的密码不一致");
        type(activity, R.id.forget_password1, "135790");
        toast(() -> activity.findViewById(R.id.forget_button).performClick(), "修改成功");
        // A successful save finishes the screen, returning the user to the payment.
        assertTrue(activity.isFinishing());

        pay();
        // Now that a password exists, the same call shows the digit pad, not the set prompt; the
        // test waits for the pad view to be inflated.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gpv_password) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("10.00元", ((TextView) dialog.findViewById(R.id.tv_cash)).getText().toString());
        // Child 1 of the password view is the EditText that takes the digits; typing into it is
        // what the check reacts to.
        EditText digits = (EditText) ((ViewGroup) dialog.findViewById(R.id.gpv_password)).getChildAt(1);
        // Six wrong digits bring up the error toast and must not call executeEvent, which the next
        // line confirms.
        toast(() -> digits.setText("135791"), "支付密码错误");
        assertEquals(0, paid.get());
        digits.setText("135790");
        Wait.until(() -> paid.get() == 1);
        // The right password runs the callback once and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backingOutOfThePayDialogClosesTheLoadingDialog() {
        // Sets the pay password directly with no old password, so the dialog goes straight to the
        // digit pad.
        call(ServiceManager.api().setPayPassword(new cn.rongcloud.im.server.api.request.ChangePassword(null, "111111")));
        // The loading dialog is shown before the pay dialog, so backing out of the pay dialog must
        // also dismiss it.
        LoadDialog.show(payer);
        Dialog loading = ShadowDialog.getLatestDialog();
        pay();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        // Runs the main looper's pending tasks so any posted dismissal has happened before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertEquals(0, paid.get());
    }

    @Test
    public void aFailedAccountLookupIsToldAndOpensNoDialog() {
        // Deletes the account from the server's store, so the lookup the dialog makes before
        // opening fails.
        Store.users.remove(Store.userByPhone("86", phone).id);
        toast(this::pay, "用户不存在");
        // No alert dialog was ever created, showing that the lookup comes before the dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void changeNeedsTheOldPasswordAndASmsCodeResetsIt() {
        call(ServiceManager.api().setPayPassword(new cn.rongcloud.im.server.api.request.ChangePassword(null, "111111")));
        // With no intent extras and a stored password, the screen opens in change mode and shows
        // the old-password field.
        Activity change = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        Wait.until(() -> change.findViewById(R.id.old_password).getVisibility() == android.view.View.VISIBLE);
        // 222222 is not the stored 111111, so the change is refused with the wrong-old-password
        // toast.
        type(change, R.id.old_password, "222222");
        type(change, R.id.forget_password, "333333");
        type(change, R.id.forget_password1, "333333");
        toast(() -> change.findViewById(R.id.forget_button).performClick(), "原支付密码错误");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        entry(home, R.string.find_pay_password).performClick();
        // The home entry starts the reset screen, which is then built from that same intent.
        Intent reset = shadowOf(home).getNextStartedActivity();
        assertEquals(FindPasswordActivity.class.getName(), reset.getComponent().getClassName());
        Activity find = Robolectric.buildActivity(FindPasswordActivity.class, reset).setup().get();
        // The reset screen loads the account's phone on its own, so the test waits until it shows
        // this user's number.
        Wait.until(() -> phone.equals(((TextView) find.findViewById(R.id.tv_phone)).getText().toString()));
        toast(() -> find.findViewById(R.id.btn_send_code).performClick(), "验证码已发送");
        // Reads the code the test server recorded for this phone instead of receiving an SMS.
        type(find, R.id.et_code, AppServer.lastCode(phone));
        type(find, R.id.forget_password, "444444");
        type(find, R.id.forget_password1, "444444");
        toast(() -> find.findViewById(R.id.forget_button).performClick(), "修改成功");
        // Confirms on the server that the new password works.
        assertTrue(call(ServiceManager.api().checkPayPassword(new PayPassword("444444"))));
    }
}
