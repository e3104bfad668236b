/*
 * Covers the phone-and-code login: a new number registers through the password-and-nickname
 * screen, a known number logs straight in, and a second start reuses the stored login. Assertions
 * read the "config" shared preferences, the IM client's current user and the started intents. The
 * helper codeAndGoOn sends a code, types it or a given wrong one, and presses next. The helper
 * next waits for and consumes the following started activity. The helper assertHome checks the
 * home intent, that the screen is finishing and the success toast. The last test logs in through
 * LoginHelper directly and checks that the stored password is not the plain one, yet the change
 * dialog still accepts it.
 */
package cn.rongcloud.im.ui.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;
import cn.rongcloud.im.R;
import cn.rongcloud.im.TestServer;
import cn.rongcloud.im.Wait;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.CreateGroup;
import cn.rongcloud.im.server.api.request.FriendAction;
import cn.rongcloud.im.server.utils.MD5;
import cn.rongcloud.im.server.widget.DialogWithYesOrNoUtils;
import cn.rongcloud.im.ui.activity.MainActivity;
import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final TestRule settled = Wait.settledAtEnd();

    /**
     * The app's own preference file, where login id, nickname, phone and password are read back
     * after each login.
     */
    private SharedPreferences config;

    @Before
    public void setUp() {
        TestServer.ensureStarted();
        config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    @Test
    public void newPhoneRegistersLandsHomeAndSecondStartGoesStraightHome() {
        String phone = TestServer.newPhone();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A phone the server has never seen, so after the code the flow goes to registration, not
        // home.
        codeAndGoOn(login, phone, null);
        Intent next = next(login);
        assertEquals(LoginPwdActivity.class.getName(), next.getComponent().getClassName());

        LoginPwdActivity pwd = Robolectric.buildActivity(LoginPwdActivity.class, next).setup().get();
        type(pwd, R.id.et_password, "secret1");
        // A single space counts as an empty name.
        type(pwd, R.id.et_username, " ");
        pwd.findViewById(R.id.btn_login).performClick();
        assertEquals(pwd.getString(R.string.name_is_null), ShadowToast.getTextOfLatestToast());
        // A name with an inner space gets its own refusal, different from the empty-name one.
        type(pwd, R.id.et_username, "Ann Lee");
        pwd.findViewById(R.id.btn_login).performClick();
        assertEquals(pwd.getString(R.string.name_contain_spaces), ShadowToast.getTextOfLatestToast());

        type(pwd, R.id.et_username, "Ann");
        pwd.findViewById(R.id.btn_login).performClick();
        assertHome(pwd);
        // The stored login id must match the IM client's current user, so both come from the same
        // registration.
        String userId = config.getString("loginid", null);
        assertEquals(userId, RongIM.getInstance().getCurrentUserId());
        assertEquals("Ann", config.getString("loginnickname", null));
        assertEquals(phone, config.getString("loginphone", null));
        // The nickname is also in the IM user-info cache, where conversations read it.
        assertEquals("Ann", RongUserInfoManager.getInstance().getUserInfo(userId).getName());

        // The next start finds the stored token and goes straight home.
        TestServer.ensureStarted();
        assertHome(Robolectric.buildActivity(LoginActivity.class).setup().get());
        assertEquals(userId, RongIM.getInstance().getCurrentUserId());
    }

    @Test
    public void knownPhoneLogsInWithItsCodeAndWrongOrMissingEntriesAreRefused() {
        String phone = TestServer.newPhone();
        // Bob is the account that logs in. Carol becomes his friend and the second member of a
        // group he creates, so the home screen has exactly one friend and one group.
        String userId = AppServer.addUser(phone, "Bob", MD5.encrypt("secret1", true));
        String carol = AppServer.addUser(TestServer.newPhone(), "Carol", MD5.encrypt("secret1", true));
        // Invites are sent as Carol, so the server is signed in as her before the call and as Bob
        // before agreeing and creating the group.
        TestServer.signIn(carol, AppServer.login(carol));
        ServiceManager.api().friendsInvite(new FriendAction(userId)).toBlocking().first();
        TestServer.signIn(userId, AppServer.login(userId));
        ServiceManager.api().friendsAgree(new FriendAction(carol)).toBlocking().first();
        String groupId = ServiceManager.api().createGroup(new CreateGroup("Team", Collections.singletonList(carol))).toBlocking().first().getId();
        // Clears the stored login so the next LoginActivity does not skip to home.
        config.edit().clear().commit();
        TestServer.ensureStarted();

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Pressing next with no phone and then with no code gives two different refusals.
        login.findViewById(R.id.login_next).performClick();
        assertEquals(login.getString(R.string.phone_number_is_null), ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_phone, phone);
        login.findViewById(R.id.login_next).performClick();
        assertEquals(login.getString(R.string.code_is_null), ShadowToast.getTextOfLatestToast());

        codeAndGoOn(login, phone, "000000");
        // codeAndGoOn leaves the code-sent toast as the latest one, so the test waits for a
        // different toast, the server's refusal of 000000.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(login.getString(R.string.code_sent)));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code starts no activity.
        assertNull(shadowOf(login).peekNextStartedActivity());

        // With no wrong code given, the helper types the last code the server sent to this phone.
        codeAndGoOn(login, phone, null);
        assertHome(login);
        assertEquals(userId, RongIM.getInstance().getCurrentUserId());

        // The home: the nickname, the groups and friends; a tap opens that conversation.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Bob", ((TextView) home.findViewById(R.id.main_nickname)).getText().toString());
        ViewGroup groups = home.findViewById(R.id.main_groups);
        ViewGroup friends = home.findViewById(R.id.main_friends);
        // The lists fill after the home screen is built, so the test waits for one group and one
        // friend.
        Wait.until(() -> groups.getChildCount() == 1 && friends.getChildCount() == 1);
        assertEquals("Carol", ((TextView) friends.getChildAt(0)).getText().toString());
        groups.getChildAt(0).performClick();
        Intent conversation = next(home);
        assertEquals(ConversationActivity.class.getName(), conversation.getComponent().getClassName());
        // Tapping the group opens a group conversation keyed by the id that createGroup returned.
        assertEquals(groupId, conversation.getStringExtra("targetId"));
        assertEquals("group", conversation.getStringExtra("conversationType"));
    }

    @Test
    public void passwordIsKeptOnlyHashedAndTheChangeDialogStillChecksIt() {
        String userId = AppServer.addUser(TestServer.newPhone(), "Dan", MD5.encrypt("secret1", true));
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Logs in with the token from the test server, skipping the code screens; the password
        // secret1 is passed in so the helper can store it.
        new LoginHelper(login, "secret1", "86", "中国", "China").doAfterLogin(AppServer.login(userId));
        assertHome(login);
        // Only shows that the stored value is not the plain text; the dialog below proves it still
        // matches secret1.
        assertNotEquals("secret1", config.getString("loginpassword", null));

        String[] changed = new String[1];
        DialogWithYesOrNoUtils.getInstance().showUpdatePasswordDialog(Robolectric.buildActivity(Activity.class).setup().get(),
                new DialogWithYesOrNoUtils.DialogCallBack() {
                    @Override
                    public void executeEvent() {
                    }

                    @Override
                    public void executeEditEvent(String editText) {
                    }

                    @Override
                    public void updatePassword(String oldPassword, String newPassword) {
                        // Captures the new password the dialog hands over, which happens only if
                        // the old one matched.
                        changed[0] = newPassword;
                    }
                });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.old_password)).setText("secret1");
        ((EditText) dialog.findViewById(R.id.new_password)).setText("secret2");
        ((EditText) dialog.findViewById(R.id.new_password2)).setText("secret2");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> true);
        // secret2 arriving here shows the dialog compared secret1 with the stored value and
        // accepted it.
        assertEquals("secret2", changed[0]);
    }

    /** Sends a code to the phone, enters it (or the given wrong one) and goes on. */
    private static void codeAndGoOn(Activity login, String phone, String wrongCode) {
        type(login, R.id.login_phone, phone);
        login.findViewById(R.id.login_send_code).performClick();
        // The code exists on the server only after the send succeeds, so the helper waits for the
        // code-sent toast before reading it.
        Wait.until(() -> login.getString(R.string.code_sent).equals(ShadowToast.getTextOfLatestToast()));
        // A null wrongCode means a correct login. For example, codeAndGoOn(login, phone, "000000")
        // types 000000, and codeAndGoOn(login, phone, null) types AppServer.lastCode(phone).
        type(login, R.id.login_code, wrongCode != null ? wrongCode : AppServer.lastCode(phone));
        login.findViewById(R.id.login_next).performClick();
    }

    private static Intent next(Activity from) {
        // Peeking does not consume the intent, so the wait can poll it; getNextStartedActivity
        // then removes it, so the next call sees the following start.
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static void assertHome(Activity from) {
        // The check that home opened comes first and waits; finishing and the toast are checked
        // after it.
        assertEquals(MainActivity.class.getName(), next(from).getComponent().getClassName());
        assertTrue(from.isFinishing());
        assertEquals(from.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
