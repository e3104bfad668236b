/*
 * Reads the required "friend" extra and an optional "groupName", then shows the name, the group
 * and the portrait. It chooses which of two buttons to show by comparing the user with the current
 * user and with the friend list. Both buttons route to onClick by id: chat opens the private
 * conversation and closes this screen, and add sends an invite and disables itself on success.
 */
package cn.rongcloud.im.ui.activity.friend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.rongcloud.im.App;
import cn.rongcloud.im.R;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.FriendAction;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;
import cn.rongcloud.im.ui.activity.BaseActivity;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows the user in the "friend" extra. A friend can be talked to in a private conversation; a
 * stranger can be invited as a friend where the starter allows it with "stranger".
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener {

    private Friend mFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        setTitle("详细资料");
        // Required, because it is used below with no null check.
        mFriend = (Friend) getIntent().getSerializableExtra("friend");
        String groupName = getIntent().getStringExtra("groupName");

        ((TextView) findViewById(R.id.contact_below)).setText(getName());
        TextView groupView = findViewById(R.id.contact_group);
        if (!TextUtils.isEmpty(groupName)) {
            // Set only when the starter passes a group name; otherwise the view keeps the layout's
            // visibility.
            groupView.setText("来自群聊：" + groupName);
            groupView.setVisibility(View.VISIBLE);
        }
        SelectableRoundedImageView portrait = findViewById(R.id.ac_iv_user_portrait);
        // A null portrait uri is passed on as null.
        ImageLoader.getInstance().displayImage(mFriend.getPortraitUri() == null ? null : mFriend.getPortraitUri().toString(), portrait, App.getOptions());

        Button chat = findViewById(R.id.ac_bt_start_chat);
        Button add = findViewById(R.id.ac_bt_add_friend);
        chat.setOnClickListener(this);
        add.setOnClickListener(this);
        // Nothing to do with oneself; a friend is talked to, a stranger invited when allowed.
        if (!mFriend.getUserId().equals(RongIM.getInstance().getCurrentUserId())) {
            // Looked up in the local friend list; a match shows chat whether or not "stranger" was
            // set.
            if (SealUserInfoManager.getInstance().getFriendByID(mFriend.getUserId()) != null) {
                chat.setVisibility(View.VISIBLE);
            } else if (getIntent().getBooleanExtra("stranger", false)) {
                add.setVisibility(View.VISIBLE);
            }
        }
    }

    private String getName() {
        // The display name wins unless it is empty; the same name titles the conversation.
        return TextUtils.isEmpty(mFriend.getDisplayName()) ? mFriend.getName() : mFriend.getDisplayName();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ac_bt_start_chat) {
            RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, mFriend.getUserId(), getName());
            // Finishing drops this screen, so back from the conversation goes to the screen before
            // it.
            finish();
        } else if (v.getId() == R.id.ac_bt_add_friend) {
            LoadDialog.show(mContext);
            // Sends the invite with a fixed request message; the request runs on an io thread and
            // ends with this screen.
            ServiceManager.api().friendsInvite(new FriendAction(mFriend.getUserId(), "请求添加你为好友"))
                    .compose(getTransformer())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(empty -> {
                        LoadDialog.dismiss(mContext);
                        NToast.shortToast(mContext, "好友请求已发送");
                        // v is the add button; disabling it stops a second invite from being sent
                        // after a success.
                        v.setEnabled(false);
                    }, ErrorHandleAction.create());
        }
    }
}
