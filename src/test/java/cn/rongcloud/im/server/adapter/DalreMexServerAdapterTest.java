/*
 * Exercises the synchronous server adapter against the local app server in four areas: user
 * accounts and codes, friends and blacklist, groups and members, and red packets. The adapter is
 * made once per test from the application context. Tests switch users with signIn, which replaces
 * the stored login and clears the adapter's cached login; without that, calls would keep using the
 * previous user. Success is read from response codes: 200 means the call worked and 0 means the
 * server refused. The code-verification mismatch is the one exception, answering 1000.
 */
package cn.rongcloud.im.server.adapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

import appserver.AppServer;
import cn.rongcloud.im.TestServer;
import cn.rongcloud.im.Wait;
import cn.rongcloud.im.server.BaseAction;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.adapter.dalremex.GrabRedPacketDetailRet;
import cn.rongcloud.im.server.adapter.dalremex.GrabRedPacketRet;
import cn.rongcloud.im.server.adapter.dalremex.RedPacketRet;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.Recharge;
import cn.rongcloud.im.server.api.request.SmsCode;
import cn.rongcloud.im.server.response.GetBlackListResponse;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.response.GetGroupMemberResponse;
import cn.rongcloud.im.server.response.LoginResponse;
import cn.rongcloud.im.server.response.UserRelationshipResponse;
import cn.rongcloud.im.server.response.VerifyCodeResponse;
import cn.rongcloud.im.server.utils.MD5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The synchronous server adapter against the app server replacement, one test per area.
 */
@RunWith(RobolectricTestRunner.class)
public class DalreMexServerAdapterTest {

    /**
     * Each test must leave pending asynchronous work settled when it ends.
     */
    @Rule
    public final TestRule settled = Wait.settledAtEnd();

    private BaseAction adapter;

    @Before
    public void setUp() {
        TestServer.ensureStarted();
        // The adapter is built after the server starts.
        adapter = SealAction.createServerAdapter(RuntimeEnvironment.getApplication());
    }

    /** A registered user, signed in; answers the id. */
    public static String signInNewUser(String nickName) {
        // The user is stored with an MD5 of the password, the same form used by password login.
        String id = AppServer.addUser(TestServer.newPhone(), nickName, MD5.encrypt("secret", true));
        signIn(id);
        return id;
    }

    /** The app as LoginHelper leaves it for the user, with the adapter's cached login dropped. */
    public static void signIn(String id) {
        TestServer.signIn(id, AppServer.login(id));
        // Without clearing the cache, the adapter would keep sending the previous user's login.
        BaseAction.clearCache();
    }

    /** The verification token of the phone's last code, as the login screen gets it. */
    private static String verificationToken(String phone) {
        // Uses the phone's latest sent code under country code 86 and returns the token that
        // register and reset need.
        return ServiceManager.api().verifyCode(new SmsCode("86", phone, AppServer.lastCode(phone))).toBlocking().first().getVerificationToken();
    }

    @Test
    public void usersAndCodes() throws Exception {
        String phone = TestServer.newPhone();
        // The country code is also accepted with a leading plus sign.
        assertEquals(200, adapter.sendCode("+86", phone).getCode());
        // Picks a code that surely differs from the real one: 111111 if the last code happens to
        // be 000000, otherwise 000000.
        VerifyCodeResponse wrong = adapter.verifyCode("86", phone, "000000".equals(AppServer.lastCode(phone)) ? "111111" : "000000");
        assertEquals(1000, wrong.getCode());
        String id = adapter.register("nick", "first", verificationToken(phone)).getResult().getId();
        // A wrong password answers code 0 rather than an exception.
        assertEquals(0, adapter.login("86", phone, "wrong").getCode());
        LoginResponse login = adapter.login("86", phone, "first");
        assertEquals(200, login.getCode());
        assertEquals(id, login.getResult().getId());
        // The token returned by login becomes the signed-in state for the calls that follow.
        TestServer.signIn(id, login.getResult().getToken());
        BaseAction.clearCache();

        assertEquals(200, adapter.setName("renamed").getCode());
        assertEquals("renamed", adapter.getUserInfoFromPhone("86", phone).getResult().getNickname());
        // one slash after the host, and the macToken signs that path
        AppServer.Request request = AppServer.lastRequest("v1/users/query/86/" + phone);
        // The signature is the MD5 of the token, then the user id, then the request path starting
        // at /im/.
        assertEquals(MD5.encrypt(login.getResult().getToken() + id + "/im/v1/users/query/86/" + phone, true), request.header("macToken"));

        // a reset carries the verification token of a new code
        adapter.sendCode("86", phone);
        // The reset uses the token of the newly sent code, not the one spent on register.
        assertEquals(200, adapter.restPassword("second", verificationToken(phone)).getCode());
        // After the reset, only the new password logs in.
        assertEquals(0, adapter.login("86", phone, "first").getCode());
        assertEquals(200, adapter.login("86", phone, "second").getCode());
        assertEquals(200, adapter.changePassword("second", "third").getCode());
        // The old password no longer matches after the change, so a second change using it fails
        // with 0.
        assertEquals(0, adapter.changePassword("second", "fourth").getCode());
        assertEquals(200, adapter.getToken().getCode());
    }

    @Test
    public void passwordLoginLogsNoCredential() throws Exception {
        String phone = TestServer.newPhone();
        AppServer.addUser(phone, "dan", MD5.encrypt("secret", true));
        // A password login must not write the hashed password to the log.
        assertEquals(200, adapter.login("86", phone, "secret").getCode());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The stored MD5 must not appear in any log message.
            assertFalse(item.msg, String.valueOf(item.msg).contains(MD5.encrypt("secret", true)));
        }
    }

    @Test
    public void friendsAndBlacklist() throws Exception {
        String a = signInNewUser("alice");
        // A user with no blacklist gets 200 and an empty list, not an error.
        GetBlackListResponse empty = adapter.getBlackList();
        assertEquals(200, empty.getCode());
        assertTrue(empty.getResult().isEmpty());
        String b = signInNewUser("bob");
        // Alice must be signed in again before the invite, since signInNewUser left Bob signed in.
        signIn(a);
        assertEquals(200, adapter.sendFriendInvitation(b, "hi").getCode());

        signIn(b);
        // Bob's only relationship is Alice's pending invite, carrying her message.
        UserRelationshipResponse.ResultEntity request = adapter.getAllUserRelationship().getResult().get(0);
        assertEquals(a, request.getUser().getId());
        assertEquals("hi", request.getMessage());
        // Agreeing with an unknown user fails, and agreeing twice fails the second time.
        assertEquals(0, adapter.agreeFriends("nobody").getCode());
        assertEquals(200, adapter.agreeFriends(a).getCode());
        assertEquals(0, adapter.agreeFriends(a).getCode());

        signIn(a);
        assertEquals(200, adapter.setFriendDisplayName(b, "Bobby").getCode());
        assertEquals("Bobby", adapter.getFriendInfoByID(b).getResult().getDisplayName());
        // After agreeing, the relationship's status is 20.
        assertEquals(20, adapter.getAllUserRelationship().getResult().get(0).getStatus());
        assertEquals(200, adapter.addToBlackList(b).getCode());
        GetBlackListResponse list = adapter.getBlackList();
        assertEquals(200, list.getCode());
        // The blacklist entry carries the blocked user's nickname.
        assertEquals("bob", list.getResult().get(0).getUser().getNickname());
        assertEquals(200, adapter.removeFromBlackList(b).getCode());
        assertTrue(adapter.getBlackList().getResult().isEmpty());
    }

    @Test
    public void groupsAndMembers() throws Exception {
        String b = signInNewUser("bob");
        String c = signInNewUser("carol");
        String a = signInNewUser("alice");
        // The creator, the last user signed in, makes the group with Bob, so it has 2 members.
        String group = adapter.createGroup("team", Collections.singletonList(b)).getResult().getId();
        assertEquals(200, adapter.setGroupBulletin(group, "read me").getCode());
        GetGroupInfoResponse.ResultEntity info = adapter.getGroupInfo(group).getResult();
        // Role 0 is reported for the creator.
        assertEquals(0, info.getRole());
        assertEquals(2, info.getMemberCount());
        assertEquals(a, info.getCreatorId());
        // The bulletin counts as unread for the creator until it is marked read.
        assertFalse(adapter.getGroupMemberExtends(group).getResult().isBulletinRead());
        assertEquals(200, adapter.setGroupMemberBulletinRead(group).getCode());
        assertTrue(adapter.getGroupMemberExtends(group).getResult().isBulletinRead());

        signIn(c);
        // Carol's join is accepted but still waits for approval, so she cannot read the group's
        // info yet.
        assertEquals(200, adapter.joinGroup(group).getCode());
        assertEquals(0, adapter.getGroupInfo(group).getCode());
        signIn(b);
        assertEquals(200, adapter.setGroupDisplayName(group, "B in team").getCode());
        // Bob is not the creator, so he cannot approve the pending join.
        assertEquals(0, adapter.passGroupMemberAudits(group, c).getCode());
        signIn(a);
        GetGroupMemberResponse requests = adapter.getGroupVerifyList(group);
        assertEquals(1, requests.getResult().size());
        // The creator sees one pending request, with audit status 1.
        assertEquals(1, requests.getResult().get(0).getAuditStatus());
        assertEquals(200, adapter.passGroupMemberAudits(group, c).getCode());
        GetGroupMemberResponse members = adapter.getGroupMember(group);
        assertEquals(3, members.getResult().size());
        // The member at index 1 carries the group nickname Bob set.
        assertEquals("B in team", members.getResult().get(1).getDisplayName());

        signIn(b);
        // A plain member can neither kick nor dismiss, but can quit.
        assertEquals(0, adapter.deleGroupMember(group, Collections.singletonList(c)).getCode());
        assertEquals(0, adapter.dissmissGroup(group).getCode());
        assertEquals(200, adapter.quitGroup(group).getCode());
        signIn(a);
        assertEquals(200, adapter.deleGroupMember(group, Collections.singletonList(c)).getCode());
        // After Bob quit and Carol was kicked, only the creator remains.
        assertEquals(1, adapter.getGroupMember(group).getResult().size());
        assertEquals(200, adapter.dissmissGroup(group).getCode());
        // The kick is sent as a DELETE request.
        assertEquals("DELETE", AppServer.lastRequest("v1/groups/" + group + "/members/kick").method);
        assertEquals(200, adapter.getGroups().getCode());
        assertTrue(adapter.getGroups().getResult().isEmpty());
        // Once the group is dismissed, its members can no longer be read.
        assertEquals(0, adapter.getGroupMember(group).getCode());
    }

    @Test
    public void redPackets() throws Exception {
        String b = signInNewUser("bob");
        String c = signInNewUser("carol");
        String a = signInNewUser("alice");
        String group = adapter.createGroup("team", Arrays.asList(b, c)).getResult().getId();
        // The creator's member account is empty, so no packet can be made.
        assertFalse(adapter.createRedPacket(group, 100, 3, "luck").isSuccess());
        // After this recharge the account holds 150 cents.
        ServiceManager.api().groupsMemberAccountsRecharge(group, a, new Recharge(150)).toBlocking().first();
        // 2 cents cannot be split into 3 shares of at least 1 cent each.
        assertFalse(adapter.createRedPacket(group, 2, 3, "too little").isSuccess());

        RedPacketRet packet = adapter.createRedPacket(group, 100, 3, "luck");
        assertTrue(packet.isSuccess());
        // 150 minus the 100 already put in leaves 50, below the new 100.
        assertFalse(adapter.createRedPacket(group, 100, 1, "beyond the balance").isSuccess());
        long sum = 0;
        // Each of the three members takes one share; a second grab by the same member fails.
        for (String user : Arrays.asList(b, c, a)) {
            signIn(user);
            GrabRedPacketRet grab = adapter.grabRedPacket(packet.getId());
            assertTrue(grab.getAccountOrder().getAmount() >= 1);
            sum += grab.getAccountOrder().getAmount();
            assertFalse(adapter.grabRedPacket(packet.getId()).isSuccess());
        }
        // The three shares always sum to the packet's 100 cents.
        assertEquals(100, sum);
        RedPacketRet done = adapter.getRedPacket(packet.getId());
        // Once all shares are taken, status becomes 1 and the grabbed flag is set.
        assertEquals(1, done.getStatus());
        assertTrue(done.isGrab());
        GrabRedPacketDetailRet details = adapter.getGrabRedPacketDetail(packet.getId());
        assertEquals(3, details.getItems().size());
        int best = 0;
        for (GrabRedPacketRet.ResultEntity order : details.getItems()) {
            best += order.isBest() ? 1 : 0;
        }
        // Exactly one of the three grabs is marked best.
        assertEquals(1, best);

        signInNewUser("stranger");
        // A user outside the group can neither grab the packet nor read its content, and the reply
        // carries a non-empty error code.
        assertFalse(adapter.grabRedPacket(packet.getId()).isSuccess());
        assertNull(adapter.getRedPacket(packet.getId()).getContent());
        assertNotEquals(0, adapter.getRedPacket(packet.getId()).getCode().length());
    }
}
