/*
 * Base for Robolectric tests that drive the wallet screens as a signed-in user. Before each test
 * it starts the local test server, registers a user, stores the MD5 of PAY_PASSWORD as that user's
 * pay password, logs in, connects IM, and clears toasts. Navigation goes through fromHome: it
 * builds MainActivity, taps a shown text entry, and controller builds whichever activity the
 * application recorded as started next. The other helpers type into fields and wait for texts,
 * toasts or dialogs, and `me` holds the current user's id for subclasses.
 */
package cn.rongcloud.im.wallet;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;
import appserver.Store;
import cn.rongcloud.im.R;
import cn.rongcloud.im.TestServer;
import cn.rongcloud.im.Wait;
import cn.rongcloud.im.server.utils.MD5;
import cn.rongcloud.im.ui.activity.MainActivity;
import cn.rongcloud.im.ui.activity.redpacket.WalletActivity;
import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in user (with a pay password) going through the screens from the home screen.
 */
public abstract class WalletTestBase {

    @Rule
    public final TestRule settled = Wait.settledAtEnd();

    /**
     * Kept plain so tests can type it into screens; the server copy is hashed in signIn.
     */
    static final String PAY_PASSWORD = "123456";

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The id of the user signed in by signIn; set anew before each test.
     */
    String me;

    @Before
    public void signIn() {
        TestServer.ensureStarted();
        me = user("Alice");
        // Hashed with the same MD5.encrypt flag that user() applies to the login password.
        Store.user(me).payPassword = MD5.encrypt(PAY_PASSWORD, true);
        String token = AppServer.login(me);
        TestServer.signIn(me, token);
        RongIM.connect(token, null);
        // connect is not waited on directly; the test starts only once IM reports this user as
        // current.
        Wait.until(() -> me.equals(RongIM.getInstance().getCurrentUserId()));
        // Clears toasts shown during sign-in so they cannot satisfy a later toast() check.
        ShadowToast.reset();
    }

    /**
     * Registers a new user under a fresh phone from TestServer with password "pw" hashed, and
     * answers the server's id for it.
     */
    static String user(String name) {
        return AppServer.addUser(TestServer.newPhone(), name, MD5.encrypt("pw", true));
    }

    /** The home screen's entry with the text, tapped; answers the screen it starts. */
    <T extends Activity> ActivityController<T> fromHome(String entry, Class<T> type) {
        // setup() takes the activity through create, start and resume, so its views can report
        // isShown() and be found by text().
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(text(home.getWindow().getDecorView(), entry));
        return controller(type);
    }

    WalletActivity wallet() {
        return fromHome("钱包", WalletActivity.class).get();
    }

    /** Builds the activity the last start asked for, with its intent. */
    <T extends Activity> ActivityController<T> controller(Class<T> type) {
        // Robolectric removes the intent as it returns it, so each start is consumed once; a
        // second call for the same start gets null and fails here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // Class names are compared so a wrong screen fails with both names shown.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the captured intent so its extras reach the new activity.
        return Robolectric.buildActivity(type, intent).setup();
    }

    <T extends Activity> T started(Class<T> type) {
        return controller(type).get();
    }

    static void click(View v) {
        v.performClick();
        // The condition is already true, so any waiting here is whatever Wait.until does before it
        // checks.
        Wait.until(() -> true);
    }

    /**
     * Throws if the id is missing or is not an EditText.
     */
    static void type(Activity in, int id, String text) {
        ((EditText) in.findViewById(id)).setText(text);
    }

    /** Waits for the text to show in the view. */
    static void shows(Activity in, int id, String text) {
        TextView v = in.findViewById(id);
        // The view is looked up once; each check rereads its current text.
        Wait.until(() -> text.equals(v.getText().toString()));
    }

    static void toast(String text) {
        Wait.until(() -> ShadowToast.showedToast(text));
        // Reset after a match, so showing the same text twice needs two toast() calls.
        ShadowToast.reset();
    }

    /** The window of the latest dialog once it shows a view with the id. */
    static View dialog(int id) {
        // The latest dialog must be showing and must hold the id, so an older dialog or one
        // without that view does not match.
        Wait.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.getWindow().getDecorView().findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Types into the latest edit dialog and taps its OK. */
    static void answer(String text) {
        // Waits for a dialog containing the edit field before typing.
        View dialog = dialog(R.id.et_content);
        ((EditText) dialog.findViewById(R.id.et_content)).setText(text);
        click(dialog.findViewById(R.id.tv_ok));
    }

    /** The shown view with the text, waited for. */
    static TextView text(View root, String text) {
        // A one-element array lets the lambda hand the match out, because a captured local must be
        // effectively final.
        View[] found = new View[1];
        Wait.until(() -> (found[0] = find(root, text)) != null);
        return (TextView) found[0];
    }

    /**
     * Depth-first in child order, answering the first match. A TextView counts only if isShown()
     * holds, meaning it and its ancestors are visible, and its text equals exactly.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        // Null makes text() keep waiting.
        return null;
    }
}
