package cn.rongcloud.im.redpacket;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import appserver.AppServer;
import appserver.Store;
import cn.rongcloud.im.R;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.TestServer;
import cn.rongcloud.im.Wait;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.CreateGroup;
import cn.rongcloud.im.server.api.request.Recharge;
import cn.rongcloud.im.server.utils.MD5;
import cn.rongcloud.im.ui.activity.MainActivity;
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

    @Rule
    public final TestRule settled = Wait.settledAtEnd();

    static final String PAY_PASSWORD = "123456";

    final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, String[]> users = new HashMap<>();
    private ShadowActivity.IntentForResult pluginStart;

    @Before
    public void startServer() {
        TestServer.ensureStarted();
    }

    /** A new user with a pay password; answers the id. */
    String user(String name) {
        String id = AppServer.addUser(TestServer.newPhone(), name, MD5.encrypt("pw", true));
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

    /** The creator makes a group of the members and puts the amount into their own member account. */
    String group(String creator, long amount, String... members) {
        as(creator);
        String group = ServiceManager.api().createGroup(new CreateGroup("team", Arrays.asList(members))).toBlocking().first().getId();
        ServiceManager.api().groupsMemberAccountsRecharge(group, creator, new Recharge(amount)).toBlocking().first();
        return group;
    }

    /** Syncs the signed-in user's friends and groups as the login does; answers the home once it shows the text. */
    MainActivity home(String shown) {
        SealUserInfoManager.getInstance().openDB();
        SealUserInfoManager.getInstance().getAllUserInfo();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        text(home, shown);
        return home;
    }

    /** The signed-in user's member account in the group. */
    long account(String group) {
        return ServiceManager.api().groupsMemberAccounts(group).toBlocking().first().getBalance();
    }

    /** Opens the conversation as RongIM.startConversation does. */
    ConversationActivity conversation(Conversation.ConversationType type, String targetId) {
        RongIM.getInstance().startConversation(app, type, targetId, "chat");
        return Robolectric.buildActivity(ConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The conversation's second message drawn on the first one's row, as the list hands rows on when scrolled. */
    View recycledRow(Conversation.ConversationType type, String targetId) {
        ListView list = (ListView) find(root(conversation(type, targetId)), v -> v instanceof ListView);
        return list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
    }

    /** The second packet, drawn on the first one's row, shows its own unopened state before and after the first one's reply. */
    void secondPacketKeepsItsOwnState(Conversation.ConversationType type, String targetId) {
        View row = recycledRow(type, targetId);
        View background = row.findViewById(R.id.bri_bg);
        assertEquals(R.drawable._bg_from_hongbao_im2, shadowOf(background.getBackground()).getCreatedFromResId());
        Wait.settle();
        assertEquals(View.GONE, row.findViewById(R.id.tv_bri_mess_status).getVisibility());
        assertEquals(R.drawable._bg_from_hongbao_im2, shadowOf(background.getBackground()).getCreatedFromResId());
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
        Wait.until(() -> shadowOf(conversation).peekNextStartedActivityForResult() != null);
        pluginStart = shadowOf(conversation).getNextStartedActivityForResult();
        assertEquals(type.getName(), pluginStart.intent.getComponent().getClassName());
        shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(type, pluginStart.intent).setup().get();
    }

    /** Hands the result of the screen the plugin started back to the conversation, as the system does. */
    void returnResult(ConversationActivity conversation, Activity finished) {
        Wait.until(finished::isFinishing);
        shadowOf(conversation).receiveResult(pluginStart.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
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

    /** The bubble (the row's provider view) that shows the text. */
    View bubble(ConversationActivity chat, String text) {
        View shown = text(chat, text);
        while (shown.getId() != R.id.layout) {
            shown = (View) shown.getParent();
        }
        return shown;
    }

    /** Taps the clickable word of the text. */
    static void tapSpan(TextView view) {
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
        Wait.until(() -> true);
    }

    static void click(View view) {
        view.performClick();
        Wait.until(() -> true);
    }
}
