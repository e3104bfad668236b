/*
 * A screen for managing a group's administrators. It lists the group's members that the server
 * returns for the filter "auditStatus eq 2", dropping those with role 0 and the logged-in user,
 * and groups them under first-letter headers with a side bar for jumping. onCreate reads the group
 * id, initView wires the list and side bar to an initially empty adapter, and initGroupMemberList
 * fetches the members and passes them to fillSourceDataList, which assigns letters, sorts and
 * replaces the adapter's rows. Each row's button promotes or demotes that member on the server,
 * and a successful call reloads the whole list.
 */
package cn.rongcloud.im.ui.activity.group;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.rongcloud.im.App;
import cn.rongcloud.im.R;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.BatchIds;
import cn.rongcloud.im.server.api.request.GQL;
import cn.rongcloud.im.server.api.response.Empty;
import cn.rongcloud.im.server.api.response.GroupMember;
import cn.rongcloud.im.server.pinyin.CharacterParser;
import cn.rongcloud.im.server.pinyin.SideBar;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;
import cn.rongcloud.im.ui.activity.BaseActivity;
import cn.rongcloud.im.ui.adapter.BaseAdapters;
import cn.rongcloud.im.utils.CommonUtils;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GroupManagerActivity extends BaseActivity {
    private String groupId;
    private CharacterParser mCharacterParser;
    private List<GroupMember> sourceDataList = new ArrayList<>();

    private ListView mListView;
    private StartDiscussionAdapter adapter;
    private TextView mNoFriends;
    public TextView dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_disc);
        // The extra "TargetId" is used as groupId in every request this screen sends.
        groupId = getIntent().getStringExtra("TargetId");
        initView();
        initGroupMemberList();
    }

    private void initView() {
        setTitle(getString(R.string.group_manager_list));
        mCharacterParser = CharacterParser.getInstance();
        mListView = findViewById(R.id.dis_friendlistview);
        mNoFriends = findViewById(R.id.dis_show_no_friend);
        SideBar mSidBar = findViewById(R.id.dis_sidrbar);
        dialog = findViewById(R.id.dis_dialog);
        mSidBar.setTextView(dialog);
        mSidBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {

                // The touched letter's char code is passed as the section index, so the list jumps
                // to the first member under that letter. A letter with no members gives -1 and the
                // list does not move.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }

            }
        });

        // The adapter exists before any data arrives, so the list shows no rows until the first
        // fetch completes.
        adapter = new StartDiscussionAdapter(mContext, sourceDataList);
        mListView.setAdapter(adapter);
    }

    private void fillSourceDataList(List<GroupMember> sortList) {

        for (GroupMember member : sortList) {

            // Each member gets a one-character key from the spelling of its display name. A
            // spelling of "zhang" gives "Z", while an empty spelling or one starting with a
            // non-letter such as "1" gives "#".
            String pinyin = mCharacterParser.getSpelling(member.getDisplayName());

            String sortString = pinyin;

            if (TextUtils.isEmpty(sortString)) {
                sortString = "#";
            } else {
                sortString = sortString.substring(0, 1).toUpperCase();
            }

            if (sortString.matches("[A-Z]")) {
                member.setLetters(sortString);
            } else {
                member.setLetters("#");
            }
        }

        // An empty list only shows the empty-state view.
        if (sortList != null && sortList.size() > 0) {

            // Sorting keeps members with the same letter next to each other, which getView needs
            // to show each letter header only once; "#" sorts after the letters, and members
            // with the same letter, "#" included, compare as equal.
            Collections.sort(sortList, new Comparator<GroupMember>() {
                @Override
                public int compare(GroupMember lhs, GroupMember rhs) {

                    if (lhs.getLetters().equals(rhs.getLetters())) {
                        return 0;
                    } else if (lhs.getLetters().equals("@") || rhs.getLetters().equals("#")) {
                        return -1;
                    } else if (lhs.getLetters().equals("#") || rhs.getLetters().equals("@")) {
                        return 1;
                    } else {
                        return lhs.getLetters().compareTo(rhs.getLetters());
                    }
                }
            });

            // The old rows are dropped before the new ones are added, and notifyDataSetChanged
            // makes the ListView redraw with the sorted data.
            adapter.removeAll();
            adapter.addData(sortList);
            adapter.notifyDataSetChanged();

        } else {
            mNoFriends.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the members from the server, sorting on the main thread. When the result is null or
     * empty, fillSourceDataList is not called at all; nor is it once this screen is destroyed.
     */
    void initGroupMemberList() {
        ServiceManager.api().groupsMembersActionSearch(groupId, new GQL("auditStatus eq 2"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getTransformer())
                .subscribe(result -> {
                    if (result.getItems() != null && result.getItems().size() > 0) {
                        List<GroupMember> members = new ArrayList<>();
                        // keep members whose role is not 0 and who are not the logged-in user
                        for (GroupMember member : result.getItems()) {
                            // A member's user must be non-null here. The logged-in id is read from
                            // the "config" preferences on each pass through the loop.
                            if (member.getRole() != 0 && !member.getUser().getId().equals(getSharedPreferences("config", MODE_PRIVATE).getString("loginid", ""))) {
                                members.add(member);
                            }
                        }
                        fillSourceDataList(members);
                    }
                }, ErrorHandleAction.create());
    }

    /**
     * Promotes one member by sending a batch holding only that id. On success it shows a toast and
     * reloads the whole list, so the row's role and button reflect the server's state. Errors go
     * to ErrorHandleAction and leave the list as it was.
     */
    void setGroupMemberAdmins(String id) {
        ServiceManager.api().groupsMembersAdmins(groupId, new BatchIds(id))
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Empty>() {
                    @Override
                    public void call(Empty empty) {
                        NToast.shortToast(GroupManagerActivity.this, R.string.update_success);
                        initGroupMemberList();
                    }
                }, ErrorHandleAction.create());
    }

    /**
     * Mirror of setGroupMemberAdmins for demotion: it sends the one id to the cancel endpoint and
     * reloads the list after success.
     */
    void cancelGroupMemberAdmins(String id) {
        ServiceManager.api().groupsMembersCancelAdmins(groupId, new BatchIds(id))
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Empty>() {
                    @Override
                    public void call(Empty empty) {
                        NToast.shortToast(GroupManagerActivity.this, R.string.update_success);
                        initGroupMemberList();
                    }
                }, ErrorHandleAction.create());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mListView = null;
        adapter = null;
    }


    /**
     * Sections here are the char codes of each member's letter, so 'A' is section 65.
     * getPositionForSection scans rows in order, which relies on the sort in fillSourceDataList
     * keeping equal letters adjacent.
     */
    class StartDiscussionAdapter extends BaseAdapters<GroupMember> implements SectionIndexer {

        public StartDiscussionAdapter(Context mContext, List<GroupMember> mList) {
            super(mContext, mList);
        }

        final class ViewHolder {
            TextView tvTitle;
            TextView tvLetter;
            CheckBox isSelect;
            SelectableRoundedImageView mImageView;
            TextView tvManager;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final GroupMember friend = getItem(position);
            ViewHolder holder = null;

            // A new row is inflated once and its views are cached in the tag. The checkbox stays
            // hidden for good, while the manager button is shown again on every bind below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_start_discussion, parent, false);
                holder.tvTitle = convertView.findViewById(R.id.dis_friendname);
                holder.tvLetter = convertView.findViewById(R.id.dis_catalog);
                holder.mImageView = convertView.findViewById(R.id.dis_frienduri);
                holder.isSelect = convertView.findViewById(R.id.dis_select);
                holder.tvManager = convertView.findViewById(R.id.btn_manager);
                holder.isSelect.setVisibility(View.GONE);
                holder.tvManager.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            int section = getSectionForPosition(position);

            // A header appears only on the first row of its letter. For rows A, A, B, position 0
            // maps to section 'A', whose first row is 0, so "A" shows; position 1 also maps to row
            // 0 and hides its header; position 2 shows "B".
            if (position == getPositionForSection(section)) {
                holder.tvLetter.setVisibility(View.VISIBLE);
                holder.tvLetter.setText(friend.getLetters());
            } else {
                holder.tvLetter.setVisibility(View.GONE);
            }

            holder.tvManager.setVisibility(View.VISIBLE);
            // The button gets a fixed width of 100 dp, converted to pixels for this screen.
            holder.tvManager.setWidth( CommonUtils.dip2pix(GroupManagerActivity.this,100));
            // A role of 1 is treated as admin: the button reads "demote to member" in the outlined
            // style. Any other role reads "promote to admin" in the filled style.
            if (friend.getRole() == 1) {
                holder.tvManager.setText("降为成员");
                holder.tvManager.setTextColor(getResources().getColor(R.color.main_theme_color));
                holder.tvManager.setBackground(getResources().getDrawable(R.drawable.rs_border_btn_blue));
            } else {
                holder.tvManager.setText("升为管理员");
                holder.tvManager.setTextColor(getResources().getColor(R.color.white));
                holder.tvManager.setBackground(getResources().getDrawable(R.drawable.rs_select_btn_blue));
            }

            // The listener is set again on every bind because rows are recycled and it must target
            // this position's member. The role is checked again when the click happens.
            holder.tvManager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (friend.getRole() == 1) {
                        cancelGroupMemberAdmins(friend.getUserId());
                    } else {
                        setGroupMemberAdmins(friend.getUserId());
                    }
                }
            });

            holder.tvTitle.setText(getItem(position).getDisplayName());
            // The portrait URI is resolved from the user id, nickname and stored portrait URI
            // before ImageLoader loads it into the row.
            String portraitUri = SealUserInfoManager.getInstance().getPortraitUri(getItem(position).getUserId(),
                    getItem(position).getUser().getNickName(),
                    getItem(position).getUser().getPortraitUri());
            ImageLoader.getInstance().displayImage(portraitUri, holder.mImageView, App.getOptions());
            return convertView;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            for (int i = 0; i < getCount(); i++) {
                // The stored letter is uppercased and its first char is compared with the section
                // index as a number. For example, sectionIndex 66 matches the first row whose
                // letter is "B".
                String sortStr = getItem(i).getLetters().toUpperCase();
                char firstChar = sortStr.charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // The first char of the letter is returned as its char code, so "#" gives 35.
            return getItem(position).getLetters().charAt(0);
        }

        @Override
        public Object[] getSections() {
            // An empty section array is returned, so the side bar relies only on
            // getPositionForSection and not on section labels.
            return new Object[0];
        }
    }
}
