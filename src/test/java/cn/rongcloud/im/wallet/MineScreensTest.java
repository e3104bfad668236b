/*
 * Walks three features from the user's side through the helpers and the signed-in user (me) of
 * WalletTestBase. The payment-code test goes from a conversation's plus panel to the code screen,
 * grants the requested permissions, picks a picture through the image picker, then reopens the
 * screen and sends the picture into the conversation. The blacklist test seeds the server store
 * directly, then removes one user from the list screen. The public-service test searches, follows
 * and finds the followed service on the list. The helper first() finds the first view of a type in
 * a tree, for the search screen's unnamed field and list.
 */
package cn.rongcloud.im.wallet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import appserver.Store;
import cn.rongcloud.im.R;
import cn.rongcloud.im.Wait;
import cn.rongcloud.im.ui.activity.mine.BlackListActivity;
import cn.rongcloud.im.ui.activity.mine.MyAccountCodeActivity;
import cn.rongcloud.im.ui.activity.mine.PrivacyActivity;
import cn.rongcloud.im.ui.activity.publicservice.PublicServiceActivity;
import cn.rongcloud.im.ui.activity.publicservice.PublicServiceSearchActivity;
import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.image.PictureSelectorActivity;
import io.rong.imlib.PublicServiceConsole;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The payment code from a conversation's panel, the blacklist under privacy, and the public
 * services (found, followed and listed), each reached as the user goes.
 */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest extends WalletTestBase {

    @Test
    public void paymentCodeIsPickedKeptAndSentIntoTheConversation() throws Exception {
        String bob = user("Bob");
        // The picture goes in the public pictures folder so the picker lists it by the name
        // code.png.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File picture = new File(pictures, "code.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        }

        RongIM.getInstance().startConversation(app, Conversation.ConversationType.PRIVATE, bob, "Bob");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        click(text(chat.getWindow().getDecorView(), "+"));
        click(text(chat.getWindow().getDecorView(), "收款码"));
        // Kept without consuming, so the code screen can be rebuilt from the same intent later.
        Intent codeIntent = shadowOf(app).peekNextStartedActivity();
        MyAccountCodeActivity code = started(MyAccountCodeActivity.class);
        assertEquals("立即添加", ((TextView) code.findViewById(R.id.btn_add)).getText().toString());
        // Before any picture is set, the button offers to add one and sending is hidden.
        assertEquals(View.GONE, code.findViewById(R.id.btn_send).getVisibility());

        // The first tap opens the system's permission request; the user allows (a device grants
        // only what the manifest declares) and taps again.
        click(code.findViewById(R.id.btn_add));
        ShadowActivity.PermissionsRequest ask = shadowOf(code).getLastRequestedPermission();
        // The permission request shows up as an activity started for a result with the same
        // request code.
        assertEquals(ask.requestCode, shadowOf(code).getNextStartedActivityForResult().requestCode);
        // Checks that every requested permission is declared in the manifest, since only those
        // could be granted.
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).containsAll(Arrays.asList(ask.requestedPermissions)));
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        // With the permissions granted, the same button now opens the picker for a result.
        click(code.findViewById(R.id.btn_add));
        ShadowActivity.IntentForResult pick = shadowOf(code).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get();
        click(text(picker.getWindow().getDecorView(), "code.png"));
        click(text(picker.getWindow().getDecorView(), "Send"));
        // Hands the picker's result back to the code screen by hand, the way the system would
        // deliver it.
        shadowOf(code).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Wait.until(() -> code.findViewById(R.id.btn_send).getVisibility() == View.VISIBLE);

        // Kept: the screen opened again shows the code and offers to send it.
        MyAccountCodeActivity again = Robolectric.buildActivity(MyAccountCodeActivity.class, codeIntent).setup().get();
        assertEquals("修改", ((TextView) again.findViewById(R.id.btn_add)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_code).getVisibility());
        click(again.findViewById(R.id.btn_send));
        assertTrue(again.isFinishing());
        // The message is sent asynchronously, so the test waits until Bob's private history holds
        // it, then reads the first entry.
        Wait.until(() -> !RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, bob).isEmpty());
        Message sent = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, bob).get(0);
        // The image message points at the same local file that was written above.
        assertEquals(picture.getAbsolutePath(), ((ImageMessage) sent.getContent()).getLocalUri().getPath());
    }

    @Test
    public void blacklistListsUsersAndRemovesOne() {
        String bob = user("Bob"), carol = user("Carol");
        // Seeds the blacklist on the server's store directly, in the order Bob then Carol, which
        // the row order below relies on.
        Store.user(me).blacklist.addAll(Arrays.asList(bob, carol));
        PrivacyActivity privacy = fromHome("隐私", PrivacyActivity.class).get();
        click(privacy.findViewById(R.id.rl_the_blacklist));
        BlackListActivity blacklist = started(BlackListActivity.class);
        ListView list = blacklist.findViewById(R.id.blacklsit_list);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Building row 0 gives the view the adapter shows for Bob; its state control removes him.
        View bobRow = list.getAdapter().getView(0, null, list);
        assertEquals("Bob", ((TextView) bobRow.findViewById(R.id.blackname)).getText().toString());

        click(bobRow.findViewById(R.id.ship_state));
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("Carol", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.blackname)).getText().toString());
        // The server's list now holds only Carol, so the removal reached the server and not just
        // the adapter.
        assertEquals(Arrays.asList(carol), (List<String>) new java.util.ArrayList<>(Store.user(me).blacklist));
    }

    @Test
    public void publicServiceIsFoundFollowedAndListed() {
        PublicServiceConsole.create("新闻早报");
        PublicServiceConsole.create("天气预报");
        PublicServiceActivity list = fromHome("公众号", PublicServiceActivity.class).get();
        // No service is followed yet, so the list shows its empty text.
        text(list.getWindow().getDecorView(), "暂无关注的公众号");
        click(list.getHeadRightButton());
        PublicServiceSearchActivity search = started(PublicServiceSearchActivity.class);
        assertEquals("搜索", ((TextView) search.findViewById(R.id.text_title)).getText().toString());
        View root = search.getWindow().getDecorView();
        EditText field = first(root, EditText.class);
        ListView results = first(root, ListView.class);
        // Searching with an empty field returns no results and shows the no-result text.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, results.getAdapter().getCount());
        text(root, "暂无搜索结果");
        field.setText("新闻");
        // 新闻 matches only 新闻早报 of the two services created above, so one result.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(text(root, "新闻早报"), 0, 0);
        // Tapping the result follows it, and a fresh list from home now shows it.
        text(fromHome("公众号", PublicServiceActivity.class).get().getWindow().getDecorView(), "新闻早报");
    }

    /** The first view of the type in the tree. */
    private static <T extends View> T first(View root, Class<T> type) {
        // Depth-first in tree order: the root is checked before its children, and the first match
        // found is returned.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // The loop runs only for ViewGroups; a leaf that does not match falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
