package cn.rongcloud.im.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;
import cn.rongcloud.im.R;
import cn.rongcloud.im.Wait;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.ui.activity.MainActivity;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private SharedPreferences config;

    @Before
    public void setUp() {
        TestServer.start();
        ServiceManager.instance().clearCache();
        config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    @Test
    public void newPhoneRegistersLandsHomeAndSecondStartGoesStraightHome() {
        String phone = "139" + System.nanoTime() % 100000000L;
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = codeAndGoOn(login, phone, null);
        assertEquals(LoginPwdActivity.class.getName(), next.getComponent().getClassName());

        LoginPwdActivity pwd = Robolectric.buildActivity(LoginPwdActivity.class, next).setup().get();
        type(pwd, R.id.et_password, "secret1");
        type(pwd, R.id.et_username, " ");
        pwd.findViewById(R.id.btn_login).performClick();
        assertEquals(pwd.getString(R.string.name_is_null), ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.et_username, "Ann Lee");
        pwd.findViewById(R.id.btn_login).performClick();
        assertEquals(pwd.getString(R.string.name_contain_spaces), ShadowToast.getTextOfLatestToast());

        type(pwd, R.id.et_username, "Ann");
        pwd.findViewById(R.id.btn_login).performClick();
        assertHome(pwd);
        String userId = config.getString("loginid", null);
        assertEquals(userId, RongIM.getInstance().getCurrentUserId());
        assertEquals("Ann", config.getString("loginnickname", null));
        assertEquals(phone, config.getString("loginphone", null));
        assertEquals("Ann", RongUserInfoManager.getInstance().getUserInfo(userId).getName());

        // The next start finds the stored token and goes straight home.
        assertHome(Robolectric.buildActivity(LoginActivity.class).setup().get());
        assertEquals(userId, RongIM.getInstance().getCurrentUserId());
    }

    @Test
    public void knownPhoneLogsInWithItsCodeAndWrongOrMissingEntriesAreRefused() {
        String phone = "138" + System.nanoTime() % 100000000L;
        String userId = TestServer.register(phone, "Bob", "secret1");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.login_next).performClick();
        assertEquals(login.getString(R.string.phone_number_is_null), ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_phone, phone);
        login.findViewById(R.id.login_next).performClick();
        assertEquals(login.getString(R.string.code_is_null), ShadowToast.getTextOfLatestToast());

        codeAndGoOn(login, phone, "000000");
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(login.getString(R.string.code_sent)));
        assertEquals(TestServer.WRONG_CODE, ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).peekNextStartedActivity());

        codeAndGoOn(login, phone, null);
        assertHome(login);
        assertEquals(userId, RongIM.getInstance().getCurrentUserId());
    }

    /** Sends a code to the phone, enters it (or the given wrong one) and goes on; the screen started next, if any. */
    private static Intent codeAndGoOn(Activity login, String phone, String wrongCode) {
        type(login, R.id.login_phone, phone);
        login.findViewById(R.id.login_send_code).performClick();
        Wait.until(() -> login.getString(R.string.code_sent).equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.login_code, wrongCode != null ? wrongCode : AppServer.lastCode(phone));
        login.findViewById(R.id.login_next).performClick();
        if (wrongCode != null) {
            return null;
        }
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    private void assertHome(Activity from) {
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(from.isFinishing());
        assertEquals(from.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
