package cn.rongcloud.im.ui.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.GQL;
import cn.rongcloud.im.server.api.response.GroupMember;
import cn.rongcloud.im.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Picks one member of the group "targetId": returns result code 1 with "userId" and "userName".
 */
public class SelectGroupMemberActivity extends BaseActivity {

    private final List<GroupMember> members = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group_member);
        setTitle("选择成员");
        ListView listView = findViewById(R.id.lv_members);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("userId", members.get(position).getUserId());
            data.putExtra("userName", adapter.getItem(position));
            setResult(1, data);
            finish();
        });

        GQL gql = new GQL("auditStatus eq 2");
        gql.setOrder("role asc");
        ServiceManager.api().groupsMembersActionSearch(getIntent().getStringExtra("targetId"), gql)
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    members.clear();
                    adapter.clear();
                    if (result.getItems() != null) {
                        for (GroupMember member : result.getItems()) {
                            members.add(member);
                            adapter.add(TextUtils.isEmpty(member.getDisplayName()) && member.getUser() != null
                                    ? member.getUser().getNickName() : member.getDisplayName());
                        }
                    }
                }, ErrorHandleAction.create());
    }
}
