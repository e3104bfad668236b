/*
 * Keeps the logged-in user's friends, groups and group members in a SQLite file of that user and
 * answers the IM setup's lookups from it. getAllUserInfo pulls everything from the server on an io
 * thread, writes it in one transaction through saveAll and saveMembers, then broadcasts
 * ACTION_ALL_USER_INFO. getGroupMember refreshes a single group the same way. Every read and write
 * goes through db(), which opens the database on first use, so openDB only matters again when the
 * login changes. Friends' portraits are stored as the server sent them, and a default avatar is
 * substituted when one is empty.
 */
package cn.rongcloud.im;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.BaseAction;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupMemberResponse;
import cn.rongcloud.im.server.response.GetGroupResponse;
import cn.rongcloud.im.server.response.UserRelationshipResponse;
import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.utils.RongGenerate;
import io.rong.imlib.model.UserInfo;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The logged-in user's friends, groups and group members, kept in a SQLite database of that user
 * and filled from the app server through the server adapter.
 */
public class SealUserInfoManager {

    private static final String TAG = "SealUserInfoManager";

    /**
     * Relationship status of two users who are friends.
     */
    public static final int FRIEND = 20;

    /**
     * Broadcast within the app when {@link #getAllUserInfo()} has filled the database.
     */
    public static final String ACTION_ALL_USER_INFO = "cn.rongcloud.im.ALL_USER_INFO";

    /**
     * One manager per application context; getInstance replaces it when the context changes.
     */
    private static SealUserInfoManager sInstance;

    private final Context mContext;

    private DbHelper mDbHelper;

    private SealUserInfoManager(Context context) {
        mContext = context;
    }

    /**
     * The manager of the running application (a new application, as each test under Robolectric
     * starts, gets a new one).
     */
    public static synchronized SealUserInfoManager getInstance() {
        // SealAppContext.init must have run first, otherwise getInstance() here returns null and
        // getContext throws a NullPointerException.
        Context context = SealAppContext.getInstance().getContext();
        // Compared by reference: a different application context gets a fresh manager with no
        // helper yet, so its first db() call opens the file again.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new SealUserInfoManager(context);
        }
        return sInstance;
    }

    /**
     * Opens the database of the user stored as "loginid" in the "config" preferences.
     */
    public synchronized void openDB() {
        // The file name follows the login id, so each account gets its own database file.
        String userId = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("loginid", "");
        String name = "seal_" + userId + ".db";
        // Reopening the same account does nothing; switching accounts closes the previous helper
        // before replacing it, so a manager holds at most one helper.
        if (mDbHelper != null && mDbHelper.getDatabaseName().equals(name)) {
            return;
        }
        if (mDbHelper != null) {
            mDbHelper.close();
        }
        mDbHelper = new DbHelper(mContext, name);
    }

    /**
     * getWritableDatabase creates the three tables through DbHelper.onCreate the first time a file
     * is opened.
     */
    private synchronized SQLiteDatabase db() {
        if (mDbHelper == null) {
            openDB();
        }
        return mDbHelper.getWritableDatabase();
    }

    /**
     * Fetches the friends, the groups and the members of each group in the background and replaces
     * what the database held.
     */
    public void getAllUserInfo() {
        // The callable runs on the io scheduler, and with no observeOn both the success and the
        // error callbacks also run on that io thread.
        Observable.fromCallable(() -> {
            BaseAction action = SealAction.createServerAdapter(mContext);
            UserRelationshipResponse relationships = action.getAllUserRelationship();
            GetGroupResponse groups = action.getGroups();
            // Either failure stops the work before anything is written: the error callback logs
            // it, the database keeps its previous rows and no broadcast is sent.
            if (relationships.getCode() != 200 || groups.getCode() != 200) {
                throw new HttpException("relationships " + relationships.getCode() + ", groups " + groups.getCode());
            }
            // One request per group, in the order of groups.getResult(), so members.get(i) in
            // saveAll belongs to group i.
            List<GetGroupMemberResponse> members = new ArrayList<>();
            for (GetGroupResponse.ResultEntity group : groups.getResult()) {
                members.add(action.getGroupMember(group.getGroup().getId()));
            }
            // A network or database exception thrown here also ends in the error callback, again
            // with no broadcast.
            saveAll(relationships, groups, members);
            return true;
        }).subscribeOn(Schedulers.io())
                .subscribe(done -> mContext.sendBroadcast(new Intent(ACTION_ALL_USER_INFO).setPackage(mContext.getPackageName())),
                        e -> NLog.e(TAG, "getAllUserInfo: " + e));
    }

    /**
     * Fetches the members of one group in the background and replaces those the database held.
     */
    public void getGroupMember(final String groupId) {
        Observable.fromCallable(() -> SealAction.createServerAdapter(mContext).getGroupMember(groupId))
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    // Unlike saveAll, a failed response here leaves the group's stored members
                    // untouched, because saveMembers is never reached.
                    if (response.getCode() != 200) {
                        return;
                    }
                    // The transaction makes the delete and the re-inserts in saveMembers land as
                    // one change.
                    SQLiteDatabase db = db();
                    db.beginTransaction();
                    try {
                        saveMembers(db, groupId, response);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }, e -> NLog.e(TAG, "getGroupMember: " + e));
    }

    /**
     * Replaces all three tables in one transaction; if any step throws, endTransaction runs
     * without setTransactionSuccessful and everything rolls back.
     */
    private void saveAll(UserRelationshipResponse relationships, GetGroupResponse groups, List<GetGroupMemberResponse> members) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.delete("friends", null, null);
            for (UserRelationshipResponse.ResultEntity relationship : relationships.getResult()) {
                // Only status FRIEND is stored; a user with any other status drops out of the
                // friends table at each sync.
                if (relationship.getStatus() != FRIEND) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("user_id", relationship.getUser().getId());
                values.put("name", relationship.getUser().getNickname());
                values.put("portrait_uri", relationship.getUser().getPortraitUri());
                values.put("display_name", relationship.getDisplayName());
                // A plain insert: a user_id repeated in the response hits the primary key, insert
                // returns -1 and the first row is kept.
                db.insert("friends", null, values);
            }
            db.delete("user_groups", null, null);
            // Clearing every member first removes those of groups the server no longer returns.
            db.delete("group_members", null, null);
            for (int i = 0; i < groups.getResult().size(); i++) {
                GetGroupResponse.ResultEntity group = groups.getResult().get(i);
                ContentValues values = new ContentValues();
                values.put("group_id", group.getGroup().getId());
                values.put("name", group.getGroup().getName());
                values.put("portrait_uri", group.getGroup().getPortraitUri());
                // Stored through String.valueOf because the column is TEXT and Groups carries the
                // role as a String.
                values.put("role", String.valueOf(group.getRole()));
                values.put("bulletin", group.getGroup().getBulletin());
                db.insert("user_groups", null, values);
                // Index i pairs the group with the member response fetched for it in
                // getAllUserInfo.
                saveMembers(db, group.getGroup().getId(), members.get(i));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void saveMembers(SQLiteDatabase db, String groupId, GetGroupMemberResponse response) {
        // Deleting before the code check means a failed member response during saveAll leaves that
        // group with no stored members.
        db.delete("group_members", "group_id = ?", new String[]{groupId});
        if (response.getCode() != 200) {
            return;
        }
        for (GetGroupMemberResponse.ResultEntity member : response.getResult()) {
            ContentValues values = new ContentValues();
            values.put("group_id", groupId);
            values.put("user_id", member.getUser().getId());
            values.put("name", member.getUser().getNickname());
            // Unlike the friends table, a member's portrait is stored already resolved, with the
            // default avatar filled in at write time.
            values.put("portrait_uri", getPortraitUri(member.getUser().getId(), member.getUser().getNickname(), member.getUser().getPortraitUri()));
            // Example: a display name of "" with nickname "Ann" stores "Ann".
            values.put("display_name", TextUtils.isEmpty(member.getDisplayName()) ? member.getUser().getNickname() : member.getDisplayName());
            values.put("role", member.getRole());
            // CONFLICT_REPLACE on the (group_id, user_id) key: a user listed twice in one group
            // keeps the last entry.
            db.insertWithOnConflict("group_members", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Keeps the group, replacing the one with the same id.
     */
    public void addGroup(Groups groups) {
        ContentValues values = new ContentValues();
        values.put("group_id", groups.getGroupsId());
        values.put("name", groups.getName());
        values.put("portrait_uri", groups.getPortraitUri());
        values.put("role", groups.getRole());
        values.put("bulletin", groups.getBulletin());
        // Replacing lets the same call add a new group or overwrite a stored one.
        db().insertWithOnConflict("user_groups", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Groups getGroupsByID(String groupId) {
        // Unlike getGroups, this query also reads the bulletin; null comes back when the id is not
        // stored.
        try (Cursor c = db().rawQuery("SELECT group_id, name, portrait_uri, role, bulletin FROM user_groups WHERE group_id = ?",
                new String[]{groupId})) {
            if (!c.moveToFirst()) {
                return null;
            }
            Groups groups = new Groups(c.getString(0), c.getString(1), c.getString(2), c.getString(3));
            groups.setBulletin(c.getString(4));
            return groups;
        }
    }

    public List<Groups> getGroups() {
        List<Groups> groups = new ArrayList<>();
        // Groups in this list carry a null bulletin.
        try (Cursor c = db().rawQuery("SELECT group_id, name, portrait_uri, role FROM user_groups ORDER BY name", null)) {
            while (c.moveToNext()) {
                groups.add(new Groups(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        }
        return groups;
    }

    public List<Friend> getFriends() {
        List<Friend> friends = new ArrayList<>();
        // The default avatar for friends is generated on each read, since the table keeps the raw
        // portrait.
        try (Cursor c = db().rawQuery("SELECT user_id, name, portrait_uri, display_name FROM friends ORDER BY name", null)) {
            while (c.moveToNext()) {
                friends.add(new Friend(c.getString(0), c.getString(1),
                        Uri.parse(getPortraitUri(c.getString(0), c.getString(1), c.getString(2))), c.getString(3)));
            }
        }
        return friends;
    }

    public Friend getFriendByID(String userId) {
        try (Cursor c = db().rawQuery("SELECT user_id, name, portrait_uri, display_name FROM friends WHERE user_id = ?",
                new String[]{userId})) {
            if (!c.moveToFirst()) {
                return null;
            }
            return new Friend(c.getString(0), c.getString(1),
                    Uri.parse(getPortraitUri(c.getString(0), c.getString(1), c.getString(2))), c.getString(3));
        }
    }

    /**
     * The user as a member of each of the user's groups he is in.
     */
    public List<GroupMember> getGroupMembersWithUserId(String userId) {
        // One row per group of the logged-in user that this user is in; an empty list, never null,
        // when there are none.
        return queryMembers("user_id = ?", userId);
    }

    public List<GroupMember> getGroupMembers(String groupId) {
        return queryMembers("group_id = ?", groupId);
    }

    public GroupMember getGroupMembersWithUserId(String groupId, String userId) {
        // The composite primary key allows at most one match, so the first element is the only
        // one; null when absent.
        List<GroupMember> members = queryMembers("group_id = ? AND user_id = ?", groupId, userId);
        return members.isEmpty() ? null : members.get(0);
    }

    /**
     * The where fragment comes from the callers above and each ? is bound to args in order; column
     * indexes 0 to 5 follow the SELECT list and GroupMember's constructor order.
     */
    private List<GroupMember> queryMembers(String where, String... args) {
        List<GroupMember> members = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT group_id, user_id, name, portrait_uri, display_name, role FROM group_members WHERE "
                + where, args)) {
            while (c.moveToNext()) {
                members.add(new GroupMember(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5)));
            }
        }
        return members;
    }

    /**
     * The portrait, or the default avatar made from the name and id when there is none.
     */
    public String getPortraitUri(String userId, String name, String portraitUri) {
        // TextUtils.isEmpty treats null and "" alike, so both get the generated avatar.
        return TextUtils.isEmpty(portraitUri) ? RongGenerate.generateDefaultAvatar(name, userId) : portraitUri;
    }

    public String getPortraitUri(UserInfo userInfo) {
        Uri portrait = userInfo.getPortraitUri();
        // A null Uri becomes null text, so it falls through to the default avatar.
        return getPortraitUri(userInfo.getUserId(), userInfo.getName(), portrait == null ? null : portrait.toString());
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context, String name) {
            // Schema version 1, one file per name passed in from openDB.
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // group_members is keyed by the pair, so one user can be stored once in each of
            // several groups.
            db.execSQL("CREATE TABLE friends (user_id TEXT PRIMARY KEY, name TEXT, portrait_uri TEXT, display_name TEXT)");
            db.execSQL("CREATE TABLE user_groups (group_id TEXT PRIMARY KEY, name TEXT, portrait_uri TEXT, role TEXT, bulletin TEXT)");
            db.execSQL("CREATE TABLE group_members (group_id TEXT, user_id TEXT, name TEXT, portrait_uri TEXT, display_name TEXT,"
                    + " role INTEGER, PRIMARY KEY (group_id, user_id))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
