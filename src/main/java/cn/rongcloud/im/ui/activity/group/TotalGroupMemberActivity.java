/*
 * Lists the members of one group in letter order, with a side index bar, a letter header per group
 * and a live name search. onCreate reads the group id, group name and the caller's role from the
 * intent, builds the views and an adapter over an empty list, then requests the members. The reply
 * is tagged with pinyin initials, sorted and stored in mGroupMember, which keeps the full set
 * while the adapter holds only the rows matching the search text. The side bar and the letter
 * headers both look up positions in those shown rows, and tapping a row opens that member's detail
 * screen.
 */
package cn.rongcloud.im.ui.activity.group;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.rongcloud.im.App;
import cn.rongcloud.im.R;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.GQL;
import cn.rongcloud.im.server.api.response.GroupMember;
import cn.rongcloud.im.server.pinyin.CharacterParser;
import cn.rongcloud.im.server.pinyin.SideBar;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;
import cn.rongcloud.im.ui.activity.BaseActivity;
import cn.rongcloud.im.ui.activity.friend.UserDetailActivity;
import cn.rongcloud.im.ui.adapter.BaseAdapters;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TotalGroupMemberActivity extends BaseActivity {

    private String mGroupID;
    private String mGroupName;
    /**
     * Full sorted member list from the last load; filterData only reads it, and fillSourceDataList
     * replaces it outright.
     */
    private List<GroupMember> mGroupMember = new ArrayList<>();
    private TotalGroupMember adapter;
    private ListView mTotalListView;
    private EditText mSearch;
    /**
     * Caller's role from the "role" extra, 2 when absent; a value of 1 or less makes row taps pass
     * the "stranger" flag to the detail screen.
     */
    private int mRole = 2;
    private CharacterParser mCharacterParser;
    public TextView dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toatl_member);
        setTitle(R.string.total_member);
        mGroupID = getIntent().getStringExtra("targetId");
        mGroupName = getIntent().getStringExtra("groupName");
        mRole = getIntent().getIntExtra("role", 2);
        initViews();
        // Runs after initViews because the response handler needs the adapter, mSearch and
        // mCharacterParser set up there.
        initGroupMemberList();
    }

    private void initViews() {
        mTotalListView = findViewById(R.id.total_listview);
        mSearch = findViewById(R.id.group_member_search);
        SideBar sidebar = findViewById(R.id.dis_sidrbar);
        dialog = findViewById(R.id.dis_dialog);

        sidebar.setTextView(dialog);
        // 设置右侧触摸监听
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mTotalListView.setSelection(position);
                }
            }
        });

        // 实例化汉字转拼音类
        mCharacterParser = CharacterParser.getInstance();
        // The adapter starts on the empty initial list; filterData later swaps its contents
        // through removeAll and addData.
        adapter = new TotalGroupMember(mContext, mGroupMember);
        mTotalListView.setAdapter(adapter);

        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke against the whole loaded list, not the rows already
                // shown, so deleting characters brings members back.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Shows the members whose display name, or its pinyin, holds the text; an empty text shows all.
     */
    private void filterData(String text) {
        List<GroupMember> shown = new ArrayList<>();
        for (GroupMember member : mGroupMember) {
            String name = member.getDisplayName();
            // Raw names match case-sensitively and pinyin case-insensitively: typing "Zh" finds a
            // name spelled "zhangsan" only through the second test.
            if (name.contains(text) || mCharacterParser.getSpelling(name).toLowerCase().contains(text.toLowerCase())) {
                shown.add(member);
            }
        }
        // Rows keep the order of mGroupMember, so each letter's rows stay together and getView's
        // header test still works on the subset.
        adapter.removeAll();
        adapter.addData(shown);
        adapter.notifyDataSetChanged();
    }

    void initGroupMemberList() {
        GQL searchGQL = new GQL();
        // Server-side query: a fixed audit-status filter, members ordered by role ascending, and a
        // limit high enough to fetch the group in one page.
        searchGQL.setFilter("auditStatus eq 2");
        searchGQL.setOrder("role asc");
        searchGQL.setLimit(10000);


        ServiceManager.api().groupsMembersActionSearch(mGroupID, searchGQL)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            // A null or empty reply leaves the previous list and the adapter untouched.
            if (null != result.getItems() && result.getItems().size() > 0) {
                fillSourceDataList(result.getItems());
            }
        }, ErrorHandleAction.create());
    }

    private void fillSourceDataList(List<GroupMember> data) {
        for (GroupMember member : data) {
            String pinyin = mCharacterParser.getSpelling(member.getDisplayName());
            // Only the first pinyin character is kept, upper-cased; an empty spelling falls back
            // to "#".
            String sortString = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                member.setLetters(sortString);
            } else {
                member.setLetters("#");
            }
        }

        if (null != data && data.size() > 0) {

            // 根据a-z进行排序源数据
            Collections.sort(data, new Comparator<GroupMember>() {
                @Override
                public int compare(GroupMember o1, GroupMember o2) {
                    // Members under "@" go to the front and members under "#" go to the end. All
                    // others sort alphabetically by letter; the same letter, "#" included,
                    // compares as equal.
                    if (o1.getLetters().equals(o2.getLetters())) {
                        return 0;
                    } else if (o1.getLetters().equals("@") || o2.getLetters().equals("#")) {
                        return -1;
                    } else if (o1.getLetters().equals("#") || o2.getLetters().equals("@")) {
                        return 1;
                    } else {
                        return o1.getLetters().compareTo(o2.getLetters());
                    }
                }
            });

            // Contents are replaced rather than appended, so a second load does not list members
            // twice; the search text still applies.
            mGroupMember = data;
            // Re-applying the current search text rebuilds the adapter's rows from the new list.
            filterData(mSearch.getText().toString());
        }

    }

    class TotalGroupMember extends BaseAdapters<GroupMember> implements SectionIndexer {

        public TotalGroupMember(Context mContext, List<GroupMember> mBaseLists) {
            super(mContext, mBaseLists);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final GroupMember groupMember = getItem(position);

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_start_discussion, parent, false);
                holder.tvTitle = convertView.findViewById(R.id.dis_friendname);
                holder.ivRole = convertView.findViewById(R.id.iv_role);
                holder.tvExtra = convertView.findViewById(R.id.dis_extra);
                holder.tvLetter = convertView.findViewById(R.id.dis_catalog);
                holder.mImageView = convertView.findViewById(R.id.dis_frienduri);
                holder.isSelect = convertView.findViewById(R.id.dis_select);
                holder.tvManager = convertView.findViewById(R.id.btn_manager);
                // The selection box and manage button of this row layout are hidden once at
                // inflation; recycled rows keep that state.
                holder.isSelect.setVisibility(View.GONE);
                holder.tvManager.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The section is the char code of the member's letter, for example 65 for "A".
            final int section = getSectionForPosition(position);

            // The header shows only on the first row of each letter: with rows sorted, the first
            // "A" row and the first "B" row get headers and the rest hide it. Each call rescans
            // the rows from the top.
            if (position == getPositionForSection(section)) {
                holder.tvLetter.setVisibility(View.VISIBLE);
                holder.tvLetter.setText(groupMember.getLetters());
            } else {
                holder.tvLetter.setVisibility(View.GONE);
            }

            holder.tvTitle.setText(groupMember.getDisplayName());

            // Creator is checked before manager, so a member flagged as both shows only the
            // creator icon; the icon is hidden otherwise because rows are recycled.
            if(groupMember.isCreator()){
                holder.ivRole.setVisibility(View.VISIBLE);
                holder.ivRole.setImageDrawable(getResources().getDrawable(R.drawable.group_creator));
            }else if(groupMember.isManager()){
                holder.ivRole.setVisibility(View.VISIBLE);
                holder.ivRole.setImageDrawable(getResources().getDrawable(R.drawable.group_manager));
            }else{
                holder.ivRole.setVisibility(View.GONE);
            }

            String portraitUri = SealUserInfoManager.getInstance().getPortraitUri(getItem(position).getUser().getId(),getItem(position).getUser().getNickName(),getItem(position).getUser().getPortraitUri());
            ImageLoader.getInstance().displayImage(portraitUri, holder.mImageView, App.getOptions());

            // The listener is replaced on every bind so a recycled row opens the member now shown
            // at that position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfo userInfo = new UserInfo(groupMember.getUserId(), groupMember.getUser().getNickName(), Uri.parse(SealUserInfoManager.getInstance()
                            .getPortraitUri(groupMember.getUserId(),groupMember.getUser().getNickName(),groupMember.getUser().getPortraitUri().toString())));
                    Intent intent = new Intent(TotalGroupMemberActivity.this, UserDetailActivity.class);
                    intent.putExtra("friend", CharacterParser.getInstance().generateFriendFromUserInfo(userInfo));
                    intent.putExtra("conversationType", Conversation.ConversationType.GROUP.getValue());
                    intent.putExtra("groupName", mGroupName);
                    intent.putExtra("type", 1);
                    // Roles of 1 or below add the "stranger" flag to the detail screen.
                    if(mRole<=1){
                        intent.putExtra("stranger", true);
                    }
                    startActivity(intent);
                }
            });


            return convertView;
        }

        @Override
        public Object[] getSections() {
            // No section labels are given; sections here are letter char codes rather than indices
            // into this array.
            return new Object[0];
        }

        @Override
        public int getPositionForSection(int section) {
            // Linear scan over the adapter's current rows, which after a search are the filtered
            // subset, returning the first whose letter starts with the given code; -1 when none
            // does.
            for (int i = 0; i < this.getCount(); i++) {
                String sortStr = getItem(i).getLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Letters here are one character ("A" to "Z" or "#"), so the char code identifies the
            // letter group.
            return getItem(position).getLetters().charAt(0);
        }

        final class ViewHolder {
            SelectableRoundedImageView mImageView;
            TextView tvTitle;
            TextView tvLetter;
            TextView tvExtra;
            CheckBox isSelect;
            TextView tvManager;
            ImageView ivRole;
        }

    }
}
