/*
 * Collects a group name and an optional portrait, then creates a group on the server from the
 * current user plus the friends passed in the intent. onCreate builds the member id list and sets
 * up PhotoUtils. A tap on the portrait opens a bottom menu that hands off to PhotoUtils; the
 * picture comes back through onActivityResult to the photo listener and on to uploadImage, which
 * stores the uploaded link in imageUrl. The confirm button checks the name and calls createGroup.
 * createGroup sends the name, imageUrl and ids, caches the returned group, broadcasts a refresh,
 * opens the group conversation and closes the screen.
 */
package cn.rongcloud.im.ui.activity.group;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import cn.rongcloud.im.R;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.CreateGroup;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.utils.photo.PhotoUtils;
import cn.rongcloud.im.server.widget.BottomMenuDialog;
import cn.rongcloud.im.server.widget.ClearWriteEditText;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.activity.BaseActivity;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CreateGroupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Trimmed group name, set only after the confirm click passes the empty check; createGroup
     * reads it from here.
     */
    private String mGroupName;

    private ClearWriteEditText mGroupNameEdit;
    private AsyncImageView asyncImageView;
    /**
     * Link from the last finished upload, or null if none finished. createGroup sends whatever it
     * holds at the moment of the call.
     */
    private String imageUrl;
    private PhotoUtils photoUtils;
    private Uri selectUri;
    private BottomMenuDialog dialog;

    /**
     * Member ids sent to the server: the logged-in user's id first, then one id per selected
     * friend.
     */
    private List<String> groupIds = new ArrayList<>();
    /**
     * Broadcast action sent after a group is created.
     */
    public static final String REFRESH_GROUP_UI = "REFRESH_GROUP_UI";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);

        setTitle(R.string.rc_item_create_group);
        // May be null or empty when the caller passes no members; groupIds then stays empty and
        // confirm never creates a group.
        List<Friend> selectFriendList = (List<Friend>) getIntent().getSerializableExtra("GroupMember");

        initView();
        // PhotoUtils must exist before the portrait menu can be used, because both menu choices
        // and onActivityResult call into it.
        setPortraitChangeListener();

        if (selectFriendList != null && selectFriendList.size() > 0) {
            // The current user's id comes from the "config" preferences under "loginid", with an
            // empty string if it was never stored.
            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
            groupIds.add(sp.getString("loginid", ""));
            for (Friend friend : selectFriendList) {
                groupIds.add(friend.getUserId());
            }
        }
    }

    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {

                // Only a result with a non-empty path is uploaded; a cancel or an empty path
                // leaves the current portrait and imageUrl unchanged.
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    selectUri = uri;
                    uploadImage(selectUri);
                }

            }

            @Override
            public void onPhotoCancel() {

            }
        });

    }

    private void initView() {

        asyncImageView = findViewById(R.id.img_Group_portrait);
        asyncImageView.setOnClickListener(this);

        Button mFinishBtn = findViewById(R.id.create_ok);
        mFinishBtn.setOnClickListener(this);
        mGroupNameEdit = findViewById(R.id.create_groupname);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.img_Group_portrait:

                showPhotoDialog();

                break;
            case R.id.create_ok:
                // Checks run in order: empty, exactly one character, emoji, then member count. For
                // example "  a " trims to "a", passes the empty check and stops at the
                // one-character check.
                mGroupName = mGroupNameEdit.getText().toString().trim();

                if (TextUtils.isEmpty(mGroupName)) {
                    NToast.shortToast(mContext, getString(R.string.group_name_not_is_null));
                    return;
                }

                if (mGroupName.length() == 1) {
                    NToast.shortToast(mContext, getString(R.string.group_name_size_is_one));
                    return;
                }

                if (AndroidEmoji.isEmoji(mGroupName)) {
                    NToast.shortToast(mContext, getString(R.string.group_name_emoji_not_supprt));
                    return;
                }

                // Two ids means the creator plus at least one friend. With fewer, the click
                // returns without a message.
                if (groupIds == null || groupIds.size() < 2) {

                    return;
                }
                createGroup();
                break;
        }
    }

    void createGroup() {
        LoadDialog.show(mContext);

        ServiceManager.api().createGroup(new CreateGroup(mGroupName, imageUrl, groupIds))
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(group -> {
                    // The returned id, name and portrait are cached locally before the refresh
                    // broadcast goes out.
                    SealUserInfoManager.getInstance().addGroup(new Groups(group.getId(), group.getName(), group.getPortraitUri(), String.valueOf(0)));
                    BroadcastManager.getInstance(mContext).sendBroadcast(REFRESH_GROUP_UI);

                    LoadDialog.dismiss(mContext);
                    NToast.shortToast(mContext, getString(R.string.create_group_success));

                    // The conversation is started before finish(), so this screen is replaced by
                    // the new group's chat.
                    RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.GROUP, group.getId(), group.getName());

                    finish();

                }, ErrorHandleAction.create());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, not only the back arrow, hides the keyboard and closes the screen.
        hintKbTwo();
        finish();
        return super.onOptionsItemSelected(item);

    }

    private void showPhotoDialog() {
        // Any earlier menu is dismissed before a new one is made, so at most one stays on screen
        // and the field refers to the visible one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new BottomMenuDialog(mContext);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Confirm takes a new picture and the middle item picks an existing one. Either
                // way, the result returns through onActivityResult.
                photoUtils.takePicture(CreateGroupActivity.this);
            }
        });
        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                photoUtils.selectPicture(CreateGroupActivity.this);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // request codes used by PhotoUtils
        if (requestCode == PhotoUtils.INTENT_TAKE
                || requestCode == PhotoUtils.INTENT_CROP
                || requestCode == PhotoUtils.INTENT_SELECT) {
            photoUtils.onActivityResult(CreateGroupActivity.this, requestCode, resultCode, data);
        }
    }

    void uploadImage(Uri uri){
        LoadDialog.show(mContext);
        // The upload name is "group-", a random UUID, a dot, and the text after the last dot of
        // the path. For example, a path ending in "crop.jpg" gives "group-<uuid>.jpg".
        File file = new File(uri.getPath());
        String filePath = file.getAbsolutePath();

        ServiceManager.instance().uploadFile("group-" + UUID.randomUUID().toString() + "." + filePath.substring(filePath.lastIndexOf(".")+1), filePath, new Action1<String>() {
            @Override
            public void call(String link) {
                LoadDialog.dismiss(CreateGroupActivity.this);
                Log.d("Upload", link);
                // Stored even when empty, so a failed upload with an empty link replaces any
                // earlier link.
                imageUrl = link;
                if(!TextUtils.isEmpty(imageUrl)) {
                    // The display is posted to the UI thread because the code does not rely on
                    // which thread the upload callback runs on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().displayImage(imageUrl, asyncImageView);
                        }
                    });
                }

            }
        });
    }

    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard only when an input method is active and a focused view with a window
        // token exists.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }
    }

}
