/*
 * Drives SealUserInfoManager against the in-process app server. Three new users are registered,
 * and a friendship, a group, a bulletin and display names are set up through the server adapter.
 * The manager's full load must then fill its friend, group and member lookups. The test also
 * checks the default avatar, a member refetch after carol joins, an in-place group replacement,
 * and UserInfoEngine feeding the IM kit's user cache.
 */
package cn.rongcloud.im;

import android.net.Uri;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.BaseAction;
import cn.rongcloud.im.server.SealAction;
import io.rong.imkit.userInfoCache.RongUserInfoManager;

import static cn.rongcloud.im.server.adapter.DalreMexServerAdapterTest.signIn;
import static cn.rongcloud.im.server.adapter.DalreMexServerAdapterTest.signInNewUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SealUserInfoManagerTest {

    @Rule
    public final TestRule settled = Wait.settledAtEnd();

    @Before
    public void setUp() {
        TestServer.ensureStarted();
    }

    @Test
    public void getAllUserInfoFillsTheLookupsAndOneGroupIsRefreshed() throws Exception {
        // One adapter serves every call, and each call acts for whichever user signed in last;
        // alice signs in last here, so she sends the invitation and creates the group.
        BaseAction adapter = SealAction.createServerAdapter(RuntimeEnvironment.getApplication());
        String b = signInNewUser("bob");
        String c = signInNewUser("carol");
        String a = signInNewUser("alice");
        adapter.sendFriendInvitation(b, null);
        String group = adapter.createGroup("team", Collections.singletonList(b)).getResult().getId();
        adapter.setGroupBulletin(group, "hello");
        // bob accepts alice's invitation and sets his display name within the group; then alice
        // signs back in, so the manager loads from her side.
        signIn(b);
        adapter.agreeFriends(a);
        adapter.setGroupDisplayName(group, "B in team");
        signIn(a);
        adapter.setFriendDisplayName(b, "Bobby");

        SealUserInfoManager manager = SealUserInfoManager.getInstance();
        manager.openDB();
        // getAllUserInfo returns before the data has arrived, so the test idles the main looper
        // until the group appears.
        manager.getAllUserInfo();
        Wait.until(() -> manager.getGroupsByID(group) != null);

        assertEquals("hello", manager.getGroupsByID(group).getBulletin());
        assertEquals("0", manager.getGroupsByID(group).getRole());
        assertEquals("Bobby", manager.getFriendByID(b).getDisplayName());
        // carol was registered but never befriended, so she has no friend entry.
        assertNull(manager.getFriendByID(c));
        assertEquals("B in team", manager.getGroupMembersWithUserId(group, b).getDisplayName());
        // alice set no group display name of her own, so her member entry carries her user name.
        assertEquals("alice", manager.getGroupMembersWithUserId(group, a).getDisplayName());
        assertEquals(1, manager.getGroupMembersWithUserId(b).size());
        // nobody has a portrait: the default avatar stands in
        Uri avatar = manager.getFriendByID(b).getPortraitUri();
        assertTrue(new File(avatar.getPath()).length() > 0);
        // A non-empty portrait URL passed in comes back exactly as given.
        assertEquals("http://p/x.png", manager.getPortraitUri(b, "bob", "http://p/x.png"));

        adapter.addGroupMember(group, Collections.singletonList(c));
        // The member list is fetched again after carol joins; the wait covers its asynchronous
        // arrival.
        manager.getGroupMember(group);
        Wait.until(() -> manager.getGroupMembersWithUserId(group, c) != null);

        Groups renamed = new Groups(group, "renamed", null, "0");
        renamed.setBulletin("new");
        // Adding a group whose id is already cached replaces the stored entry, so the new bulletin
        // is read back.
        manager.addGroup(renamed);
        assertEquals("new", manager.getGroupsByID(group).getBulletin());

        // Starting the engine for alice must put her info into the IM kit's own user cache, which
        // fills asynchronously.
        UserInfoEngine.getInstance(RuntimeEnvironment.getApplication()).startEngine(a);
        Wait.until(() -> RongUserInfoManager.getInstance().getUserInfo(a) != null);
        assertEquals("alice", RongUserInfoManager.getInstance().getUserInfo(a).getName());
    }
}
