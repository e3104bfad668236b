/*
 * Edits and posts a group's announcement. The current text comes from the locally cached group,
 * and the Done text in the header posts it after a confirmation dialog. On success the cached
 * group takes the server's bulletin, a system tip message with the same text is sent into the
 * conversation, and the screen closes. The back button asks for confirmation before it leaves. A
 * TextWatcher keeps Done unclickable while the text is empty and re-renders emoji after each edit.
 */
package cn.rongcloud.im.ui.activity.group;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.rongcloud.im.R;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.message.CustomSystemTipMessage;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.UpdateGroup;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.DialogWithYesOrNoUtils;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.activity.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imlib.model.Conversation;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupNoticeActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private static final int UPDATE_BULLETIN = 206;
    Conversation.ConversationType mConversationType;
    String mTargetId;
    Groups mGroups;
    EditText mEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice);
        mEdit = findViewById(R.id.edit_area);
        // The conversation type comes from an int extra, defaulting to 0 when absent; it is used
        // only when the tip message is sent.
        mConversationType = Conversation.ConversationType.setValue(getIntent().getIntExtra("conversationType",0));
        mTargetId = getIntent().getStringExtra("targetId");
        setTitle(R.string.group_announcement);
        mHeadRightText.setVisibility(View.VISIBLE);
        mHeadRightText.setText(R.string.Done);
        // onClick reacts only to the view with id R.id.text_right.
        mHeadRightText.setOnClickListener(this);
        mEdit.addTextChangedListener(this);
        Groups groups = SealUserInfoManager.getInstance().getGroupsByID(mTargetId);
        mGroups = groups;
        // The group is read from the local cache. A group not cached yet starts with an empty
        // notice.
        if (groups != null) {
            mEdit.setText(groups.getBulletin());
        }
    }

    @Override
    public void onHeadLeftButtonClick(View v) {
        // The screen closes only when the user confirms; declining keeps the edits.
        DialogWithYesOrNoUtils.getInstance().showDialog(GroupNoticeActivity.this, getString(R.string.group_notice_exist_confirm), new DialogWithYesOrNoUtils.DialogCallBack() {
            @Override
            public void executeEvent() {
                finish();
            }

            @Override
            public void executeEditEvent(String editText) {
            }

            @Override
            public void updatePassword(String oldPassword, String newPassword) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_right) {
            DialogWithYesOrNoUtils.getInstance().showDialog(GroupNoticeActivity.this, getString(R.string.group_notice_post_confirm), new DialogWithYesOrNoUtils.DialogCallBack() {
                @Override
                public void executeEvent() {
                    // The text is read when the user confirms, not when Done was tapped.
                    updateGroupBulletin(mEdit.getText().toString());
                }

                @Override
                public void executeEditEvent(String editText) {
                }

                @Override
                public void updatePassword(String oldPassword, String newPassword) {
                }
            });
        }
    }

    /**
     * Sends only the bulletin field; on success the whole flow finishes the activity.
     */
    void updateGroupBulletin(String bulletin) {

        UpdateGroup updateGroup = new UpdateGroup();
        updateGroup.setBulletin(bulletin);
        ServiceManager.api().updateGroups(mTargetId, updateGroup)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(group -> {
                    LoadDialog.dismiss(mContext);
                    NToast.shortToast(mContext, getString(R.string.request_success));
                    // Only the bulletin returned by the server is copied onto the cached group,
                    // which is then written back through addGroup; a group not cached yet gets its
                    // bulletin with the next load of the groups.
                    if (mGroups != null) {
                        mGroups.setBulletin(group.getBulletin());
                        SealUserInfoManager.getInstance().addGroup(mGroups);
                    }
                    // The stored bulletin goes into the conversation, so every member sees it.
                    RongIM.getInstance().sendMessage(mConversationType, mTargetId,
                            CustomSystemTipMessage.obtain(group.getBulletin()), null, null, null);
                    finish();

                }, ErrorHandleAction.create());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Done becomes unclickable while the text is empty and clickable again once anything is
        // typed.
        if(s.toString().length() > 0){
            mHeadRightText.setClickable(true);
        }else {
            mHeadRightText.setClickable(false);
        }
    }
    @Override
    public void afterTextChanged(Editable s) {
        if(s != null){
            int selectionStart = mEdit.getSelectionStart();
            int selectionEnd = mEdit.getSelectionEnd();
            // setText would call afterTextChanged again, so the listener is detached around it to
            // stop endless recursion.
            mEdit.removeTextChangedListener(this);
            mEdit.setText(AndroidEmoji.ensure(s.toString()));
            mEdit.addTextChangedListener(this);
            // Puts back the selection saved before setText replaced the contents.
            mEdit.setSelection(selectionStart,selectionEnd);

        }

    }

}
