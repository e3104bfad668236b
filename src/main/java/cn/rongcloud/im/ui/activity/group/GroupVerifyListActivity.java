/*
 * Lists the pending join requests of a group, those with auditStatus 1, and lets the user approve
 * or reject each one. requestData loads and shows the requests, and it registers this activity as
 * the adapter's button handler. onButtonClick sends type 2 taps to pass and type 3 taps to reject.
 * Reject first asks for a reason in an edit dialog. After either call succeeds, the group's
 * members are fetched through SealUserInfoManager and the list reloads; an approval also
 * broadcasts update_group_member with the group id. The header's right button opens
 * SearchFriendActivity.
 */
package cn.rongcloud.im.ui.activity.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.Audit;
import cn.rongcloud.im.server.api.request.GQL;
import cn.rongcloud.im.server.api.response.GroupMember;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.widget.DialogWithYesOrNoUtils;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.activity.BaseActivity;
import cn.rongcloud.im.ui.activity.friend.SearchFriendActivity;
import cn.rongcloud.im.ui.adapter.NewMemberListAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupVerifyListActivity extends BaseActivity implements NewMemberListAdapter.OnItemButtonClick, View.OnClickListener {

    /**
     * Request code used when opening SearchFriendActivity from the header button.
     */
    public static final int FRIEND_LIST_REQUEST_CODE = 1001;
    private NewMemberListAdapter adapter;
    private ListView shipListView;
    private TextView isData;
    private String groupId;
    /**
     * Holds the user id of the last row whose button was tapped.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friendlist);
        groupId = getIntent().getStringExtra("TargetId");
        initView();
        // Created after initView because the ListView is only found there.
        adapter = new NewMemberListAdapter(mContext);
        shipListView.setAdapter(adapter);
        requestData();
    }

    protected void initView() {
        setTitle(R.string.group_verify_list);
        shipListView = findViewById(R.id.shiplistview);
        isData = findViewById(R.id.isData);
        ImageButton headRightImageButton = getHeadRightButton();
        headRightImageButton.setImageDrawable(getResources().getDrawable(R.drawable.de_address_new_friend));
        headRightImageButton.setOnClickListener(this);
    }

    void requestData() {
        // The busy dialog is closed at the end of a successful load.
        LoadDialog.show(mContext);
        ServiceManager.api().groupsMembersActionSearch(groupId, new GQL("auditStatus eq 1"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getTransformer())
                .subscribe(result -> {

                    // A null result, null items or an empty list all lead to the empty state.
                    if (result != null && result.getItems() != null && !result.getItems().isEmpty()) {
                        List<GroupMember> list = new ArrayList<>();
                        for (GroupMember item : result.getItems()) {
                            // Requests without a user are dropped, since onButtonClick reads
                            // getUser().getId() from the row.
                            if (item.getUser() != null) {
                                list.add(item);
                            }
                        }
                        adapter.removeAll();
                        adapter.addData(list);

                    } else {
                        isData.setVisibility(View.VISIBLE);
                        adapter.removeAll();
                    }
                    adapter.notifyDataSetChanged();
                    // Registered after every load; button taps reach onButtonClick.
                    adapter.setOnItemButtonClick(this);
                    LoadDialog.dismiss(mContext);
                }, ErrorHandleAction.create());
    }


    /**
     * Approves the request; the broadcast lets other screens that listen for update_group_member
     * reload this group's members.
     */
    void pass(String userId) {
        LoadDialog.show(this);
        ServiceManager.api().groupsMembersAuditsPass(groupId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(empty -> {
                    SealUserInfoManager.getInstance().getGroupMember(groupId);
                    LoadDialog.dismiss(mContext);
                    BroadcastManager.getInstance(mContext).sendBroadcast("update_group_member", groupId);
                    // Reloading shows the busy dialog again until the new list arrives.
                    requestData();
                }, ErrorHandleAction.create());
    }

    /**
     * The busy dialog shown first is closed by the dismiss listener when the reason dialog closes,
     * whether or not a reason was sent.
     */
    void reject(String userId) {
        LoadDialog.show(this);
        DialogWithYesOrNoUtils.getInstance().showEditDialog(GroupVerifyListActivity.this, "拒绝请求","请输入理由", new DialogWithYesOrNoUtils.DialogCallBack() {

                    @Override
                    public void executeEvent() {

                    }

                    @Override
                    public void executeEditEvent(String editText) {
                        // The typed reason travels in the Audit body; nothing is sent unless the
                        // user confirms the edit dialog.
                        ServiceManager.api().groupsMembersAuditsReject(groupId, userId, new Audit(editText))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(empty -> {
                                    SealUserInfoManager.getInstance().getGroupMember(groupId);
                                    LoadDialog.dismiss(mContext);
                                    requestData();
                                }, ErrorHandleAction.create());
                    }

                    @Override
                    public void updatePassword(String oldPassword, String newPassword) {

                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        LoadDialog.dismiss(mContext);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter = null;
        }
        // a load ended by the destroy no longer closes the busy indicator that requestData showed
        LoadDialog.dismiss(mContext);
        super.onDestroy();
    }

    @Override
    public boolean onButtonClick(int position, View view, int viewType) {
        switch (viewType) {
            // Type 2 is approve and type 3 is reject; any other type does nothing.
            case 2:
                LoadDialog.show(mContext);
                userId = adapter.getItem(position).getUser().getId();
                pass(userId);

                break;
            case 3:
                userId = adapter.getItem(position).getUser().getId();
                reject(userId);
                break;
        }
        // Always returns false, whichever button was tapped.
        return false;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, SearchFriendActivity.class);
        startActivityForResult(intent, FRIEND_LIST_REQUEST_CODE);
    }
}
