/*
 * Lists the group's members from a server search into members, the list the adapter was given. The
 * reply replaces the list's contents and notifies the adapter. A tap reads members at that
 * position, sets the result and finishes.
 */
package cn.rongcloud.im.ui.activity.group;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.GQL;
import cn.rongcloud.im.server.api.response.GroupMember;
import cn.rongcloud.im.ui.activity.BaseActivity;
import cn.rongcloud.im.ui.adapter.NewTextReplyAdapter;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Picks one member of the group "targetId", shown with name and portrait: returns result code 1
 * with "userId" and "userName".
 */
public class SelectGroupMemberActivity extends BaseActivity {

    /**
     * Filled in place, so the adapter built on it sees each change after notifyDataSetChanged.
     */
    private final List<UserInfo> members = new ArrayList<>();
    private NewTextReplyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group_member);
        setTitle(R.string.select_member);
        ListView listView = findViewById(R.id.lv_members);
        adapter = new NewTextReplyAdapter(this, members);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("userId", members.get(position).getUserId());
            data.putExtra("userName", members.get(position).getName());
            // The result code is 1, not RESULT_OK, so the caller must test for 1.
            setResult(1, data);
            finish();
        });

        // Filters members by an auditStatus value of 2 and orders them by role, ascending.
        GQL gql = new GQL("auditStatus eq 2");
        gql.setOrder("role asc");
        ServiceManager.api().groupsMembersActionSearch(getIntent().getStringExtra("targetId"), gql)
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Cleared first, so a new reply replaces the old members.
                    members.clear();
                    if (result.getItems() != null) {
                        for (GroupMember member : result.getItems()) {
                            // The display name wins unless it is empty and a user is attached, in
                            // which case the user's nickname is used. For example, a display name
                            // of "" with a nickname of "Amy" gives "Amy", and with no user
                            // attached it stays "".
                            String name = TextUtils.isEmpty(member.getDisplayName()) && member.getUser() != null
                                    ? member.getUser().getNickName() : member.getDisplayName();
                            // With no attached user, portrait is passed to getPortraitUri as null.
                            String portrait = member.getUser() != null ? member.getUser().getPortraitUri() : null;
                            members.add(new UserInfo(member.getUserId(), name, Uri.parse(
                                    SealUserInfoManager.getInstance().getPortraitUri(member.getUserId(), name, portrait))));
                        }
                    }
                    adapter.notifyDataSetChanged();
                }, ErrorHandleAction.create());
    }
}
