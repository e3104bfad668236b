package cn.rongcloud.im.redpacket;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import appserver.AppServer;
import appserver.Store;
import cn.rongcloud.im.TestServer;
import cn.rongcloud.im.Wait;
import cn.rongcloud.im.server.utils.MD5;
import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Users of the red packet tests: each signs in to the app server replacement and the IM stand-in
 * as the login leaves them, and goes through the conversation screen and the screens it opens.
 */
public abstract class RedPacketTestBase {

    static final String PAY_PASSWORD = "123456";
    private static int phones;

    final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, String[]> users = new HashMap<>();

    @Before
    public void startServer() {
        TestServer.ensureStarted();
    }

    /** A new user with a pay password; answers the id. */
    String user(String name) {
        String id = AppServer.addUser("139" + System.nanoTime() % 100000000L + (phones++), name, MD5.encrypt("pw", true));
        Store.user(id).payPassword = MD5.encrypt(PAY_PASSWORD, true);
        users.put(id, new String[]{name, AppServer.login(id)});
        return id;
    }

    /** Signs the app in as the user: the login prefs and the IM connection. */
    void as(String id) {
        String[] u = users.get(id);
        TestServer.signIn(id, u[1]);
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("loginnickname", u[0]).commit();
        RongIM.connect(u[1], null);
        Wait.until(() -> id.equals(RongIM.getInstance().getCurrentUserId()));
    }

    /** Opens the conversation as RongIM.startConversation does. */
    ConversationActivity conversation(Conversation.ConversationType type, String targetId) {
        RongIM.getInstance().startConversation(app, type, targetId, "chat");
        return Robolectric.buildActivity(ConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Builds the activity the last start asked for, with its intent. */
    <T extends Activity> T started(Class<T> type) {
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The plugin with the title in the conversation's panel: opens the panel, taps it, builds the screen it starts. */
    <T extends Activity> T plugin(ConversationActivity conversation, String title, Class<T> type) {
        click(text(conversation, "+"));
        click(text(conversation, title));
        ShadowActivity.IntentForResult started = shadowOf(conversation).peekNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the finished screen's result back to the conversation, as the system does. */
    void returnResult(ConversationActivity conversation, Activity finished) {
        Wait.until(finished::isFinishing);
        ShadowActivity.IntentForResult started = shadowOf(conversation).getNextStartedActivityForResult();
        shadowOf(conversation).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Types the pay password into the pay dialog once it shows the amount. */
    void payPassword(String amount) {
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof GridPasswordView) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(text(dialog, amount));
        ((EditText) find(find(dialog, v -> v instanceof GridPasswordView), v -> v instanceof EditText)).setText(PAY_PASSWORD);
    }

    /** The view of the activity's or dialog's window with the text, waited for. */
    TextView text(Object in, String text) {
        View[] found = new View[1];
        Wait.until(() -> (found[0] = find(root(in), v -> v instanceof TextView && v.isShown()
                && text.equals(((TextView) v).getText().toString()))) != null);
        return (TextView) found[0];
    }

    static View root(Object in) {
        return in instanceof Activity ? ((Activity) in).getWindow().getDecorView()
                : in instanceof Dialog ? ((Dialog) in).getWindow().getDecorView() : (View) in;
    }

    static View find(View view, Predicate<View> which) {
        if (which.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(View view) {
        view.performClick();
        Wait.until(() -> true);
    }
}
