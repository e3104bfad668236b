/*
 * Robolectric check of app start: the running Application is App and is the context SealAppContext
 * holds, and the launcher intent resolves to LoginActivity. With nobody signed in, that screen
 * shows the phone field and the send-code button, hides the head layout, and neither starts
 * another activity nor finishes.
 */
package cn.rongcloud.im;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.rongcloud.im.ui.activity.user.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * After the test, waits until the Rx io work it started has run and the main looper is idle,
     * so late callbacks cannot reach the next test's screens.
     */
    @Rule
    public final TestRule settled = Wait.settledAtEnd();

    @Test
    public void applicationSetsUpContextAndLauncherAsksForPhoneAndCode() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertSame(RuntimeEnvironment.getApplication(), SealAppContext.getInstance().getContext());

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible;
        // isShown needs this, because it is true only when the view is attached and every ancestor
        // is visible.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(login.findViewById(R.id.login_phone).isShown());
        assertTrue(login.findViewById(R.id.login_send_code).isShown());
        assertFalse(login.findViewById(R.id.layout_head).isShown());
        // Nobody signed in: it stays here.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
