/*
 * Builds the home screen inside BaseActivity's content area: the nickname saved under
 * "loginnickname", entry rows whose tags name activities, and lists of groups and friends read
 * from SealUserInfoManager. showGroupsAndFriends rebuilds both lists on each resume and whenever
 * the ACTION_ALL_USER_INFO broadcast arrives, so the lists follow data that loads after the screen
 * opens. A row tap starts a conversation, and a long press on a group row offers that group's
 * management screens. The receiver registered in onCreate is unregistered in onDestroy.
 */
package cn.rongcloud.im.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.ui.activity.group.CreateGroupActivity;
import cn.rongcloud.im.ui.activity.group.GroupGagListActivity;
import cn.rongcloud.im.ui.activity.group.GroupManagerActivity;
import cn.rongcloud.im.ui.activity.group.GroupMemberAccountActivity;
import cn.rongcloud.im.ui.activity.group.GroupNoticeActivity;
import cn.rongcloud.im.ui.activity.group.GroupVerifyListActivity;
import cn.rongcloud.im.ui.activity.group.TotalGroupMemberActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * The home screen: the user's nickname, the screens to open, and the user's groups and friends,
 * each opening its conversation.
 */
public class MainActivity extends BaseActivity {

    private LinearLayout mGroups;
    private LinearLayout mFriends;

    /**
     * Rebuilds the lists when the user info broadcast arrives; it is registered only while the
     * activity lives.
     */
    private final BroadcastReceiver mRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showGroupsAndFriends();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle(R.string.app_name);
        // The home screen has no back button in its head.
        getHeadLeftButton().setVisibility(View.GONE);

        ((TextView) findViewById(R.id.main_nickname)).setText(
                getSharedPreferences("config", Context.MODE_PRIVATE).getString("loginnickname", ""));
        mGroups = findViewById(R.id.main_groups);
        mFriends = findViewById(R.id.main_friends);

        // Each entry row names the activity it opens in its tag.
        ViewGroup entries = findViewById(R.id.main_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            // The tag must be a String holding a full class name; each listener keeps its own
            // row's name.
            String screen = (String) entries.getChildAt(i).getTag();
            // setClassName with a Context starts the named class inside this app's package.
            entries.getChildAt(i).setOnClickListener(v -> startActivity(new Intent().setClassName(mContext, screen)));
        }
        // A new group is made of the friends listed here.
        findViewById(R.id.main_create_group).setOnClickListener(v -> startActivity(new Intent(mContext, CreateGroupActivity.class)
                .putExtra("GroupMember", new ArrayList<>(SealUserInfoManager.getInstance().getFriends()))));

        // The groups and friends come in after login in the background.
        IntentFilter filter = new IntentFilter(SealUserInfoManager.ACTION_ALL_USER_INFO);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the receiver is marked not exported, so broadcasts from other apps
            // do not reach it.
            registerReceiver(mRefresh, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mRefresh, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up groups or friends that changed while another screen was open.
        showGroupsAndFriends();
    }

    private void showGroupsAndFriends() {
        // Each list is emptied before it is filled, so repeated rebuilds do not stack rows.
        mGroups.removeAllViews();
        for (Groups group : SealUserInfoManager.getInstance().getGroups()) {
            // Only group rows get a long press; friend rows only open the chat.
            addRow(mGroups, group.getName(), Conversation.ConversationType.GROUP, group.getGroupsId())
                    .setOnLongClickListener(v -> showGroupScreens(group));
        }
        mFriends.removeAllViews();
        for (Friend friend : SealUserInfoManager.getInstance().getFriends()) {
            // A friend's display name wins unless it is empty; for example, a display name of ""
            // and a name of "Bob" gives "Bob".
            String name = TextUtils.isEmpty(friend.getDisplayName()) ? friend.getName() : friend.getDisplayName();
            addRow(mFriends, name, Conversation.ConversationType.PRIVATE, friend.getUserId());
        }
    }

    private TextView addRow(LinearLayout list, String name, Conversation.ConversationType type, String targetId) {
        // Inflated against the list for its layout params but not attached, then added below; the
        // row layout's root must be a TextView.
        TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_home_row, list, false);
        row.setText(name);
        // The shown name also serves as the conversation's title.
        row.setOnClickListener(v -> RongIM.getInstance().startConversation(mContext, type, targetId, name));
        list.addView(row);
        return row;
    }

    /**
     * Lists the group's screens, each started with the extras it reads; the screens and the server
     * decide what the user's role may do there.
     */
    private boolean showGroupScreens(Groups group) {
        // screens and titles are parallel arrays: the dialog's item index which picks both the
        // title shown and the class started.
        Class<?>[] screens = {TotalGroupMemberActivity.class, GroupNoticeActivity.class, GroupManagerActivity.class,
                GroupGagListActivity.class, GroupMemberAccountActivity.class, GroupVerifyListActivity.class};
        int[] titles = {R.string.total_member, R.string.group_announcement, R.string.group_manager_list,
                R.string.group_gag_list, R.string.group_member_account, R.string.group_verify_list};
        String[] items = new String[titles.length];
        for (int i = 0; i < titles.length; i++) {
            items[i] = getString(titles[i]);
        }
        // Each screen reads different extra keys, so the extras depend on which.
        new AlertDialog.Builder(mContext).setTitle(group.getName()).setItems(items, (dialog, which) -> {
            Intent intent = new Intent(mContext, screens[which]);
            if (which == 0) {
                // The member list gets the group's id, its name and the user's role, which is
                // stored as a string and sent as an int.
                intent.putExtra("targetId", group.getGroupsId()).putExtra("groupName", group.getName())
                        .putExtra("role", Integer.parseInt(group.getRole()));
            } else if (which == 1) {
                // The notice screen gets the int value of the conversation type along with the id.
                intent.putExtra("conversationType", Conversation.ConversationType.GROUP.getValue())
                        .putExtra("targetId", group.getGroupsId());
            } else {
                // The remaining screens read the id under "TargetId", with a capital T.
                intent.putExtra("TargetId", group.getGroupsId());
            }
            startActivity(intent);
        }).show();
        // Returning true consumes the long press, so the row's click does not also open the
        // conversation.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mRefresh);
        super.onDestroy();
    }
}
