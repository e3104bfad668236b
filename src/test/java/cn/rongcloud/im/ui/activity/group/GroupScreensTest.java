/*
 * Drives the group management screens with Robolectric against the test app server, acting as a
 * freshly created group creator. Each test seeds three users in setUp and signs in as the creator,
 * makes a group through the API with newGroup, and then usually reaches a screen through fromHome
 * (long-press the group's row, pick the screen's title). From there it taps rows and answers edit
 * dialogs, waits on toasts and row text, and checks the server state through the API. newGroup
 * stores groupId, which member and fromHome read afterwards, so it must run first. The static
 * helpers (signIn, call, home, entry, toast, row) are reusable from other test classes.
 */
package cn.rongcloud.im.ui.activity.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import cn.rongcloud.im.R;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.TestServer;
import cn.rongcloud.im.Wait;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.CreateGroup;
import cn.rongcloud.im.server.api.request.FriendAction;
import cn.rongcloud.im.server.api.request.GQL;
import cn.rongcloud.im.server.api.response.Group;
import cn.rongcloud.im.server.api.response.GroupMember;
import cn.rongcloud.im.server.utils.MD5;
import cn.rongcloud.im.ui.activity.MainActivity;
import cn.rongcloud.im.ui.activity.friend.SearchFriendActivity;
import cn.rongcloud.im.ui.activity.friend.UserDetailActivity;
import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import rx.Observable;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The group screens as a group's creator uses them, each reached from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {

    @Rule
    public final TestRule settled = Wait.settledAtEnd();

    /**
     * JUnit builds a new instance for each test, so these ids always belong to the users seeded in
     * this test's setUp.
     */
    private String creator, bea, cal, groupId;
    /**
     * Bea's phone is kept because the verify-list test types it into the friend search.
     */
    private final String beaPhone = TestServer.newPhone();

    @Before
    public void setUp() {
        TestServer.ensureStarted();
        creator = AppServer.addUser(TestServer.newPhone(), "Ann", MD5.encrypt("pw", true));
        bea = AppServer.addUser(beaPhone, "Bea", MD5.encrypt("pw", true));
        cal = AppServer.addUser(TestServer.newPhone(), "Cal", MD5.encrypt("pw", true));
        // Signing in as the creator last means every test starts acting as the creator.
        signIn(creator);
    }

    public static void signIn(String userId) {
        // Gets a token from the app server, installs it in the client and connects the IM SDK
        // without a callback. The wait then blocks until the SDK reports this user, so calls made
        // afterwards, including those right after switching users, run as this user.
        String token = AppServer.login(userId);
        TestServer.signIn(userId, token);
        RongIM.connect(token, null);
        Wait.until(() -> userId.equals(RongIM.getInstance().getCurrentUserId()));
    }

    public static <T> T call(Observable<T> observable) {
        // Blocks the test thread for the first item. Unlike the callback version in
        // ServiceManagerTest, an error here is thrown into the test.
        return observable.subscribeOn(Schedulers.io()).toBlocking().first();
    }

    private String newGroup(String... members) {
        // The list is copied because Arrays.asList is fixed-size. The creator goes in at index 0,
        // so newGroup(bea, cal) sends [creator, bea, cal] and newGroup() sends only [creator].
        List<String> ids = new ArrayList<>(Arrays.asList(members));
        ids.add(0, creator);
        groupId = call(ServiceManager.api().createGroup(new CreateGroup("牌友群", null, ids))).getId();
        return groupId;
    }

    private GroupMember member(String userId) {
        // Linear scan over the group's members as the server returns them; answers null when the
        // user is not a member.
        for (GroupMember m : call(ServiceManager.api().groupsMembersActionSearch(groupId, new GQL())).getItems()) {
            if (m.getUserId().equals(userId)) {
                return m;
            }
        }
        return null;
    }

    /** Lays the list out in full and answers the row whose view {@code id} shows {@code text}. */
    static View row(ListView list, int id, String text) {
        // The exact 1080 by 20000 size makes the ListView create a child view for every row that
        // fits in that height. Only laid-out children are searched, and a missing row answers
        // null, which the Wait.until conditions rely on.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(id)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Turns the checked reflective failure into an AssertionError, so lambdas passed to Wait.until
     * can read fields.
     */
    static Object field(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** The home screen once the groups and friends that the login loads in the background hold what is asked. */
    public static MainActivity home(BooleanSupplier loaded) {
        // Asks the manager to load all user info, then waits for the caller's condition. The
        // activity is built only afterwards, so its lists show the loaded groups and friends.
        SealUserInfoManager.getInstance().getAllUserInfo();
        Wait.until(loaded);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The home screen's entry row with the text. */
    public static View entry(Activity home, int text) {
        // Entries are matched by the text of a string resource; the AssertionError names the
        // missing entry.
        ViewGroup entries = home.findViewById(R.id.main_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (home.getString(text).equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                return entries.getChildAt(i);
            }
        }
        throw new AssertionError("no entry " + home.getString(text));
    }

    /** Long-presses the group's row on the home screen, picks the screen's title and builds the screen it starts. */
    private <T extends Activity> T fromHome(Class<T> type, int title) {
        // The creator is new in each test and owns only the group newGroup made, so the first
        // child of main_groups is that group's row.
        MainActivity home = home(() -> SealUserInfoManager.getInstance().getGroupsByID(groupId) != null);
        ((ViewGroup) home.findViewById(R.id.main_groups)).getChildAt(0).performLongClick();
        ShadowAlertDialog screens = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The dialog item is found by its visible title; a title missing from the menu gives index
        // -1.
        screens.clickOnItem(Arrays.asList(screens.getItems()).indexOf(home.getString(title)));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the captured intent, so it receives the extras the home screen
        // put in, such as the group id.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the action and waits for the toast it ends with. */
    public static void toast(Runnable action, String text) {
        // The count is taken before the action, so the wait needs a newer toast. A toast with the
        // same text from an earlier step therefore cannot end it.
        int shown = ShadowToast.shownToastCount();
        action.run();
        Wait.until(() -> ShadowToast.shownToastCount() > shown && text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types into the latest edit dialog (DialogWithYesOrNoUtils.showEditDialog) and confirms. */
    static void answer(String input) {
        // Relies on the latest alert dialog being the edit dialog, with the et_content field and
        // the tv_ok button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(input);
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void createGroupWithPortraitOpensItsConversation() throws Exception {
        // Waits until ServiceManager.oss() is set before the portrait upload below starts.
        Wait.until(() -> ServiceManager.oss() != null);
        // For each friend, the creator invites, the friend signs in and agrees, and the creator
        // signs back in. The loop ends signed in as the creator with two accepted friends.
        for (String friend : new String[]{bea, cal}) {
            call(ServiceManager.api().friendsInvite(new FriendAction(friend)));
            signIn(friend);
            call(ServiceManager.api().friendsAgree(new FriendAction(creator)));
            signIn(creator);
        }
        // The home screen is built only once both friendships are in the local store.
        MainActivity home = home(() -> SealUserInfoManager.getInstance().getFriends().size() == 2);
        entry(home, R.string.rc_item_create_group).performClick();
        Activity activity = Robolectric.buildActivity(CreateGroupActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // the portrait: the album, picked as the gallery hands back a picture
        activity.findViewById(R.id.img_Group_portrait).performClick();
        // The portrait dialog's local-photos choice must start an ACTION_PICK request for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.localPhotos).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(activity.getCacheDir(), "album.jpg");
        // 2000 random bytes from the fixed seed 7 make up the picture; the same array is later
        // compared byte for byte with the downloaded portrait.
        byte[] bytes = new byte[2000];
        new java.util.Random(7).nextBytes(bytes);
        Files.write(picture.toPath(), bytes);
        // Hands the pick back as the gallery would, with the file's Uri as the data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The latest dialog right after the result arrives is the upload's progress dialog.
        Dialog uploading = ShadowDialog.getLatestDialog();
        // the upload's callback closes the dialog on its own thread before it keeps the link
        Field imageUrl = CreateGroupActivity.class.getDeclaredField("imageUrl");
        imageUrl.setAccessible(true);
        // Both conditions are needed: the dialog closes before the link is kept, so a closed
        // dialog alone does not yet mean imageUrl is set.
        Wait.until(() -> !uploading.isShowing() && field(imageUrl, activity) != null);

        ((EditText) activity.findViewById(R.id.create_groupname)).setText("牌友群");
        toast(() -> activity.findViewById(R.id.create_ok).performClick(), "创建群组成功");

        Intent conversation = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), conversation.getComponent().getClassName());
        // The conversation's targetId is the new group's id, taken as groupId for the checks
        // below.
        groupId = conversation.getStringExtra("targetId");
        Group group = call(ServiceManager.api().groups(groupId));
        assertEquals("牌友群", group.getName());
        // The portrait link must end in group- followed by hex digits and dashes, then .jpg; for
        // example .../group-3f2a-9c01.jpg matches.
        assertTrue(group.getPortraitUri().matches(".*/group-[-0-9a-f]+\\.jpg"));
        try (InputStream portrait = new URL(group.getPortraitUri()).openStream()) {
            assertArrayEquals(bytes, portrait.readAllBytes());
        }
        assertEquals(3, group.getMemberCount());
        assertEquals("牌友群", SealUserInfoManager.getInstance().getGroupsByID(groupId).getName());
        // Creating the group also finishes the create screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void creatorPromotesAndDemotesAManager() {
        newGroup(bea, cal);
        Activity activity = fromHome(GroupManagerActivity.class, R.string.group_manager_list);
        ListView list = activity.findViewById(R.id.dis_friendlistview);
        Wait.until(() -> row(list, R.id.dis_friendname, "Bea") != null && row(list, R.id.dis_friendname, "Cal") != null);
        // The creator has no row in the manager list; only the other members do.
        assertNull(row(list, R.id.dis_friendname, "Ann"));

        toast(() -> row(list, R.id.dis_friendname, "Bea").findViewById(R.id.btn_manager).performClick(), "修改成功");
        // The server stores role 1 after the promotion and role 2 after the demotion below, and
        // each time the button label flips.
        assertEquals(1, member(bea).getRole());
        Wait.until(() -> text(row(list, R.id.dis_friendname, "Bea"), R.id.btn_manager).equals("降为成员"));

        toast(() -> row(list, R.id.dis_friendname, "Bea").findViewById(R.id.btn_manager).performClick(), "修改成功");
        assertEquals(2, member(bea).getRole());
        Wait.until(() -> text(row(list, R.id.dis_friendname, "Bea"), R.id.btn_manager).equals("升为管理员"));
    }

    @Test
    public void gagForMinutesUnmuteClearAllAndRefuseBadInput() {
        newGroup(bea, cal);
        Activity activity = fromHome(GroupGagListActivity.class, R.string.group_gag_list);
        ListView list = activity.findViewById(R.id.dis_friendlistview);
        Wait.until(() -> row(list, R.id.dis_friendname, "Bea") != null);

        // Tapping the button on an unmuted row opens the edit dialog; the answer is a number of
        // minutes.
        row(list, R.id.dis_friendname, "Bea").findViewById(R.id.btn_manager).performClick();
        toast(() -> answer("10"), "修改成功");
        Wait.until(() -> text(row(list, R.id.dis_friendname, "Bea"), R.id.dis_extra).endsWith(" 解禁"));
        assertEquals("解除", text(row(list, R.id.dis_friendname, "Bea"), R.id.btn_manager));

        // Tapping the same button on a muted row unmutes at once, with no dialog.
        toast(() -> row(list, R.id.dis_friendname, "Bea").findViewById(R.id.btn_manager).performClick(), "修改成功");
        Wait.until(() -> text(row(list, R.id.dis_friendname, "Bea"), R.id.btn_manager).equals("禁言"));

        row(list, R.id.dis_friendname, "Bea").findViewById(R.id.btn_manager).performClick();
        // An answer of 0 gives the row its permanent-gag label.
        toast(() -> answer("0"), "修改成功");
        Wait.until(() -> text(row(list, R.id.dis_friendname, "Bea"), R.id.dis_extra).equals("永久禁言"));
        row(list, R.id.dis_friendname, "Cal").findViewById(R.id.btn_manager).performClick();
        toast(() -> answer("5"), "修改成功");
        // The head's right-hand text clears every gag, so the server's gag list is empty
        // afterwards.
        toast(() -> activity.findViewById(R.id.text_right).performClick(), "修改成功");
        assertTrue(call(ServiceManager.api().groupsMembersGagList(groupId)).getItems().isEmpty());
        Wait.until(() -> text(row(list, R.id.dis_friendname, "Cal"), R.id.btn_manager).equals("禁言"));

        row(list, R.id.dis_friendname, "Cal").findViewById(R.id.btn_manager).performClick();
        // 43201 is one minute over the 43200 limit, so it is refused with a toast.
        toast(() -> answer("43201"), "禁言时间不能超过43200分钟");
        row(list, R.id.dis_friendname, "Cal").findViewById(R.id.btn_manager).performClick();
        toast(() -> answer("十分钟"), "禁言时间输入有误");
        // The list is still empty, so neither refused answer gagged anyone.
        assertTrue(call(ServiceManager.api().groupsMembersGagList(groupId)).getItems().isEmpty());
    }

    @Test
    public void rechargeAndDeductAMemberAccount() {
        newGroup(bea);
        Activity activity = fromHome(GroupMemberAccountActivity.class, R.string.group_member_account);
        ListView list = activity.findViewById(R.id.dis_friendlistview);
        TextView myBalance = activity.findViewById(R.id.text_right);
        // Both Bea's row and the creator's balance in the head start at zero.
        Wait.until(() -> row(list, R.id.dis_friendname, "Bea") != null && "可用余额0.00元".equals(myBalance.getText().toString()));
        assertEquals("0.00元", text(row(list, R.id.dis_friendname, "Bea"), R.id.dis_extra));

        row(list, R.id.dis_friendname, "Bea").findViewById(R.id.btn_manager).performClick();
        // btn_manager adds the typed amount and btn_manager2 takes it away: 0.00 + 10.5 gives
        // 10.50, then 10.50 − 4 gives 6.50.
        toast(() -> answer("10.5"), "操作成功");
        Wait.until(() -> text(row(list, R.id.dis_friendname, "Bea"), R.id.dis_extra).equals("10.50元"));
        row(list, R.id.dis_friendname, "Bea").findViewById(R.id.btn_manager2).performClick();
        toast(() -> answer("4"), "操作成功");
        Wait.until(() -> text(row(list, R.id.dis_friendname, "Bea"), R.id.dis_extra).equals("6.50元"));

        // the creator's own account, in the head
        row(list, R.id.dis_friendname, "Ann").findViewById(R.id.btn_manager).performClick();
        toast(() -> answer("2"), "操作成功");
        Wait.until(() -> "可用余额2.00元".equals(myBalance.getText().toString()));

        row(list, R.id.dis_friendname, "Bea").findViewById(R.id.btn_manager2).performClick();
        // Taking 7 from 6.50 is refused for lack of balance, and a non-numeric amount is refused
        // too.
        toast(() -> answer("7"), "余额不足");
        row(list, R.id.dis_friendname, "Bea").findViewById(R.id.btn_manager).performClick();
        toast(() -> answer("十元"), "金额输入有误");
        // The server keeps balances in hundredths, so 6.50 reads as 650, unchanged by the two
        // refusals.
        assertEquals(650, call(ServiceManager.api().groupsMemberAccountsActionSearch(groupId)).getItems().stream()
                .filter(a -> a.getUserId().equals(bea)).findFirst().get().getBalance());
    }

    @Test
    public void postANotice() {
        newGroup(bea);
        Activity activity = fromHome(GroupNoticeActivity.class, R.string.group_announcement);

        ((EditText) activity.findViewById(R.id.edit_area)).setText("周五晚八点开局");
        // The right-hand text opens a confirm dialog; only its positive button sends the notice.
        activity.findViewById(R.id.text_right).performClick();
        toast(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(), "操作成功");

        assertEquals("周五晚八点开局", call(ServiceManager.api().groups(groupId)).getBulletin());
        // The new notice is checked both on the server and in the local group store.
        assertEquals("周五晚八点开局", SealUserInfoManager.getInstance().getGroupsByID(groupId).getBulletin());
        assertTrue(activity.isFinishing());

        // a member finds the notice in the group's conversation
        signIn(bea);
        // Signed in as Bea, the home screen is built once her group list holds the group, and a
        // plain click on its row opens the conversation.
        MainActivity home = home(() -> SealUserInfoManager.getInstance().getGroupsByID(groupId) != null);
        ((ViewGroup) home.findViewById(R.id.main_groups)).getChildAt(0).performClick();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The message list is reached by position: the second child of the first child of the
        // content view.
        ListView messages = (ListView) ((ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        Wait.until(() -> row(messages, R.id.rc_msg, "周五晚八点开局") != null);
    }

    @Test
    public void postANoticeInAGroupNotLoadedYet() {
        // made on another device after this login loaded the groups: the local store lacks it
        newGroup(bea);
        // Builds the screen straight from the group id, without the home screen, so the local
        // store has not loaded this group. The edit area therefore starts empty, yet posting must
        // still reach the server.
        Activity activity = Robolectric.buildActivity(GroupNoticeActivity.class, new Intent()
                .putExtra("conversationType", Conversation.ConversationType.GROUP.getValue())
                .putExtra("targetId", groupId)).setup().get();
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_area)).getText().toString());

        ((EditText) activity.findViewById(R.id.edit_area)).setText("周五晚八点开局");
        activity.findViewById(R.id.text_right).performClick();
        toast(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(), "操作成功");
        assertEquals("周五晚八点开局", call(ServiceManager.api().groups(groupId)).getBulletin());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void approveOneRequestRejectAnotherAndSearchAUser() {
        // Only the creator is in the group; Bea and Cal each sign in and ask to join.
        newGroup();
        for (String user : new String[]{bea, cal}) {
            signIn(user);
            call(ServiceManager.api().groupsMembersJoin(groupId, 1));
        }
        signIn(creator);
        Activity activity = fromHome(GroupVerifyListActivity.class, R.string.group_verify_list);
        ListView list = activity.findViewById(R.id.shiplistview);
        Wait.until(() -> row(list, R.id.ship_name, "Bea") != null && row(list, R.id.ship_name, "Cal") != null);

        // ship_state approves Bea's request, after which she is accepted on the server and her row
        // leaves the list.
        row(list, R.id.ship_name, "Bea").findViewById(R.id.ship_state).performClick();
        Wait.until(() -> member(bea).isAccepted() && row(list, R.id.ship_name, "Bea") == null);
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "update_group_member".equals(i.getAction())).findFirst().get();
        // Approval also sends an update_group_member broadcast that carries the group id in its
        // String extra.
        assertEquals(groupId, update.getStringExtra("String"));

        // ship_state2 rejects, and the reason typed into the dialog is stored on the server as
        // Cal's audit context.
        row(list, R.id.ship_name, "Cal").findViewById(R.id.ship_state2).performClick();
        answer("人满了");
        Wait.until(() -> member(cal).isRejected());
        assertEquals("人满了", member(cal).getAuditContext());
        // With both requests handled, the isData view becomes visible.
        Wait.until(() -> activity.findViewById(R.id.isData).getVisibility() == View.VISIBLE);

        // the head's button looks a user up by phone and shows the user
        activity.findViewById(R.id.btn_right).performClick();
        // The head's button starts the friend search for a result.
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SearchFriendActivity.class.getName(), search.getComponent().getClassName());
        Activity searchActivity = Robolectric.buildActivity(SearchFriendActivity.class, search).setup().get();
        ((EditText) searchActivity.findViewById(R.id.search_edit)).setText(beaPhone);
        searchActivity.findViewById(R.id.search_button).performClick();
        // the search screen's own start is still on the app-wide list the shadows read: wait for the detail
        Wait.until(() -> UserDetailActivity.class.getName().equals(shadowOf(searchActivity).peekNextStartedActivity().getComponent().getClassName()));
        // The detail screen receives the found user in its friend extra.
        Friend found = (Friend) shadowOf(searchActivity).getNextStartedActivity().getSerializableExtra("friend");
        assertEquals(bea, found.getUserId());
    }

    @Test
    public void listMembersAndOpenADetail() {
        newGroup(bea, cal);
        Activity activity = fromHome(TotalGroupMemberActivity.class, R.string.total_member);
        ListView list = activity.findViewById(R.id.total_listview);
        Wait.until(() -> row(list, R.id.dis_friendname, "Cal") != null);
        // The role icon shows on the creator's row and is hidden for an ordinary member such as
        // Bea.
        assertEquals(View.VISIBLE, row(list, R.id.dis_friendname, "Ann").findViewById(R.id.iv_role).getVisibility());

        // the search keeps the members whose name, or its spelling, holds the text
        EditText search = activity.findViewById(R.id.group_member_search);
        // Typing "be" leaves only Bea's row; clearing the text brings back all three members.
        search.setText("be");
        assertEquals(1, list.getAdapter().getCount());
        assertNull(row(list, R.id.dis_friendname, "Ann"));
        search.setText("");
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, row(list, R.id.dis_friendname, "Bea").findViewById(R.id.iv_role).getVisibility());

        row(list, R.id.dis_friendname, "Bea").performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Opening a member from the group list starts the detail screen with the GROUP
        // conversation type and stranger set, since Bea is not the creator's friend.
        assertEquals(Conversation.ConversationType.GROUP.getValue(), detail.getIntExtra("conversationType", 0));
        assertTrue(detail.getBooleanExtra("stranger", false));

        Activity detailActivity = Robolectric.buildActivity(UserDetailActivity.class, detail).setup().get();
        assertEquals("Bea", ((TextView) detailActivity.findViewById(R.id.contact_below)).getText().toString());
        // For a stranger the start-chat button is hidden; sending a friend request toasts and then
        // disables the add button.
        assertEquals(View.GONE, detailActivity.findViewById(R.id.ac_bt_start_chat).getVisibility());
        toast(() -> detailActivity.findViewById(R.id.ac_bt_add_friend).performClick(), "好友请求已发送");
        assertFalse(detailActivity.findViewById(R.id.ac_bt_add_friend).isEnabled());
    }
}
