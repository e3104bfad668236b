/*
 * Shows the members of one group with their gag state and lets the user gag a member for a number
 * of minutes, lift one member's gag, or lift all gags. initGroupMemberList fetches the gag list
 * and turns it into a map from user id to end time. It then fetches the members matching the query
 * auditStatus eq 2 and writes each member's end time, or an empty string, into the member's audit
 * context. Filtered members go to fillSourceDataList, which assigns index letters, sorts, and
 * loads the adapter. Every gag action calls the server and, on success, reloads the whole list the
 * same way. The adapter reads the audit context to pick each row's label and button, and acts as
 * the SectionIndexer behind the side bar.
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
import cn.rongcloud.im.server.api.request.AddGagList;
import cn.rongcloud.im.server.api.request.BatchIds;
import cn.rongcloud.im.server.api.request.GQL;
import cn.rongcloud.im.server.api.response.GagGroupUser;
import cn.rongcloud.im.server.api.response.GroupMember;
import cn.rongcloud.im.server.pinyin.CharacterParser;
import cn.rongcloud.im.server.pinyin.SideBar;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.DialogWithYesOrNoUtils;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;
import cn.rongcloud.im.ui.activity.BaseActivity;
import cn.rongcloud.im.ui.adapter.BaseAdapters;

import io.rong.imageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupGagListActivity extends BaseActivity {

    /**
     * Letter popup handed to the side bar, which shows the touched letter in it.
     */
    public TextView dialog;

    private String groupId;
    private ListView mListView;
    private TextView mNoFriends;
    private CharacterParser mCharacterParser;
    private StartDiscussionAdapter adapter;
    private List<GroupMember> sourceDataList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_disc);

        // Group id from the "TargetId" extra; every server call in this screen is scoped to it.
        groupId = getIntent().getStringExtra("TargetId");

        initView();

        initGroupMemberList();
    }

    private void initView() {
        setTitle(getString(R.string.group_gag_list));
        // The header's right text is the "lift all" action and calls removeAllFromGagList with no
        // confirmation step.
        mHeadRightText.setText("全部解除");
        mHeadRightText.setVisibility(View.VISIBLE);
        mHeadRightText.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  removeAllFromGagList();
                                              }
                                          }
        );

        mCharacterParser = CharacterParser.getInstance();

        mListView = findViewById(R.id.dis_friendlistview);
        mNoFriends = findViewById(R.id.dis_show_no_friend);

        SideBar mSideBar = findViewById(R.id.dis_sidrbar);
        dialog = findViewById(R.id.dis_dialog);
        mSideBar.setTextView(dialog);

        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The touched letter's character code is the section number, for example "B" is
                // 66. The list scrolls to the first member filed under that letter and stays put
                // when none is (-1).
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });

        adapter = new StartDiscussionAdapter(mContext, sourceDataList);
        mListView.setAdapter(adapter);
    }


    private void fillSourceDataList(List<GroupMember> filterDateList) {

        for (GroupMember friend : filterDateList) {
            // Each member is filed under the upper-cased first character of the spelling of its
            // display name. A spelling of "li" gives "L"; an empty spelling, or one starting with
            // a digit or symbol, gives "#".
            String pinyin = mCharacterParser.getSpelling(friend.getDisplayName());
            String sortString = "";

            if (!TextUtils.isEmpty(pinyin)) {
                sortString = pinyin.substring(0, 1).toUpperCase();
            } else {
                sortString = "#";
            }
            if (sortString.matches("[A-Z]")) {
                friend.setLetters(sortString.toUpperCase());
            } else {
                friend.setLetters("#");
            }
        }

        // Sorting and loading happen only for a non-empty list. For an empty one, just the "no
        // members" label is shown and the adapter keeps its rows.
        if (filterDateList != null && filterDateList.size() > 0) {
            // 根据a-z进行排序源数据
            Collections.sort(filterDateList, new Comparator<GroupMember>() {
                @Override
                public int compare(GroupMember lhs, GroupMember rhs) {
                    // "#" always sorts last and the other letters sort alphabetically; two
                    // members with the same letter, "#" included, compare as equal. Only
                    // "A"-"Z" and "#" are assigned above, so the "@" branches do not match here.
                    if (lhs.getLetters().equals(rhs.getLetters())) {
                        return 0;
                    } else if (lhs.getLetters().equals("@")
                            || rhs.getLetters().equals("#")) {
                        return -1;
                    } else if (lhs.getLetters().equals("#")
                            || rhs.getLetters().equals("@")) {
                        return 1;
                    } else {
                        return lhs.getLetters().compareTo(rhs.getLetters());
                    }
                }
            });

            // The adapter contents are replaced rather than appended, because every gag change
            // reloads the whole list; a "no members" label from an empty load is hidden again.
            mNoFriends.setVisibility(View.GONE);
            adapter.removeAll();
            adapter.addData(filterDateList);
            adapter.notifyDataSetChanged();
        } else {
            mNoFriends.setVisibility(View.VISIBLE);
        }
    }

    void initGroupMemberList() {
        ServiceManager
                .api()
                .groupsMembersGagList(groupId)
                .compose(getTransformer())
                .flatMap(gagUsers -> {
                    // Maps user id to gag end time, so each member can be matched in one lookup.
                    // An absent or empty gag list leaves the map empty, and every member is then
                    // shown as not gagged.
                    Map<String, String> gagUserMap = new HashMap<>();
                    if (gagUsers.getItems() != null && !gagUsers.getItems().isEmpty()) {
                        for (GagGroupUser gagUser : gagUsers.getItems()) {
                            gagUserMap.put(gagUser.getId(), gagUser.getTime());
                        }
                    }
                    // The member search runs only after the gag list arrives, because its map step
                    // needs gagUserMap.
                    return ServiceManager.api().groupsMembersActionSearch(groupId, new GQL("auditStatus eq 2"))
                            .subscribeOn(Schedulers.io())
                            .map(members -> {
                                if (members.getItems() != null && members.getItems().size() > 0) {
                                    for (GroupMember groupMember : members.getItems()) {
                                        // Set to "" first so every member has a non-null audit
                                        // context; the adapter calls equals and compareTo on it
                                        // without a null check.
                                        groupMember.setAuditContext("");
                                        if (gagUserMap.containsKey(groupMember.getUser().getId())) {
                                            groupMember.setAuditContext(gagUserMap.get(groupMember.getUser().getId()));
                                        }
                                    }
                                }

                                return members;
                            });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(members -> {
                    if (members.getItems() != null && members.getItems().size() > 0) {
                        List<GroupMember> datas = new ArrayList<>();
                        for (GroupMember member : members.getItems()) {
                            // Members with role 0 and the logged-in user (the "loginid" from
                            // "config" preferences) are left out, so neither can be gagged from
                            // this list.
                            if (member.getRole() != 0 && !member.getUser().getId().equals(getSharedPreferences("config", MODE_PRIVATE).getString("loginid", ""))) {
                                datas.add(member);
                            }
                        }

                        fillSourceDataList(datas);
                    }
                }, ErrorHandleAction.create());
    }

    /**
     * A gag applies to a single user id for the given minutes. The minutes are checked in the edit
     * dialog before this is called.
     */
    void addToGagList(String userId, int minutes) {
        ServiceManager
                .api()
                .groupsMembersAddToGagList(groupId, new AddGagList(Arrays.asList(userId), minutes))
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(empty -> {
                    NToast.shortToast(this, R.string.update_success);
                    // The whole list is reloaded rather than one row updated, so labels and
                    // buttons come back from the server's current state.
                    initGroupMemberList();
                }, ErrorHandleAction.create());
    }

    void removeAllFromGagList() {
        ServiceManager
                .api()
                .removeAllFromGagList(groupId)
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(empty -> {
                    NToast.shortToast(this, R.string.update_success);
                    initGroupMemberList();
                }, ErrorHandleAction.create());
    }

    void removeFromGagList(BatchIds batchIds) {
        ServiceManager
                .api()
                .groupsMembersRemoveFromGagList(groupId, batchIds)
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(empty -> {
                    NToast.shortToast(this, R.string.update_success);
                    initGroupMemberList();
                }, ErrorHandleAction.create());
    }


    /**
     * Renders one row per member and maps between positions and letter sections. A section number
     * is the character code of a letter, as returned by getSectionForPosition.
     */
    class StartDiscussionAdapter extends BaseAdapters<GroupMember> implements SectionIndexer {

        public StartDiscussionAdapter(Context context, List<GroupMember> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            GroupMember friend = getItem(position);

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_start_discussion, parent,
                        false);

                holder.tvTitle = convertView
                        .findViewById(R.id.dis_friendname);
                holder.tvExtra = convertView.findViewById(R.id.dis_extra);
                holder.tvLetter = convertView.findViewById(R.id.dis_catalog);
                holder.mImageView = convertView
                        .findViewById(R.id.dis_frienduri);
                holder.isSelect = convertView.findViewById(R.id.dis_select);
                holder.tvManager = convertView.findViewById(R.id.btn_manager);

                // The checkbox stays hidden. The manager button is hidden at inflation but made
                // visible for every bound row below.
                holder.isSelect.setVisibility(View.GONE);
                holder.tvManager.setVisibility(View.GONE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A letter header appears only on the first row of each letter group. For rows A, A,
            // B, only positions 0 and 2 show a header.
            int section = getSectionForPosition(position);

            if (position == getPositionForSection(section)) {
                holder.tvLetter.setVisibility(View.VISIBLE);
                holder.tvLetter.setText(friend.getLetters());
            } else {
                holder.tvLetter.setVisibility(View.GONE);
            }

            holder.tvTitle.setText(getItem(position).getDisplayName());
            String endTime = getItem(position).getAuditContext();
            //获取当前时间
            Date date = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTime = formatter.format(date);
            // An end time equal to this fixed timestamp gets its own label and is treated as still
            // gagged, whatever the current time.
            if (endTime.equals("1970-01-01 08:00:00")) {
                holder.tvExtra.setVisibility(View.VISIBLE);
                holder.tvExtra.setText("永久禁言");
            } else if (endTime.compareTo(currentTime) > 0) {
                holder.tvExtra.setVisibility(View.VISIBLE);
                holder.tvExtra.setText(endTime + " 解禁");
            } else {
                holder.tvExtra.setVisibility(View.GONE);
            }
            holder.tvManager.setVisibility(View.VISIBLE);
            // The button follows the label logic: a gagged member gets the blue lift button, and
            // anyone else, including an empty end time, gets the red gag button.
            if (!TextUtils.isEmpty(endTime) && (endTime.equals("1970-01-01 08:00:00") || endTime.compareTo(currentTime) > 0)) {
                holder.tvManager.setText("解除");
                holder.tvManager.setBackground(getResources().getDrawable(R.drawable.rs_select_btn_blue) );
            } else {
                holder.tvManager.setText("禁言");
                holder.tvManager.setBackground(getResources().getDrawable(R.drawable.rs_select_btn_red) );
            }
            // endTime and currentTime are captured when the row is bound, so a click uses the
            // state from the last list load and not the time of the click.
            holder.tvManager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(endTime) && (endTime.equals("1970-01-01 08:00:00") || endTime.compareTo(currentTime) > 0)) {
                        removeFromGagList(new BatchIds(friend.getUserId()));
                    } else {
                        DialogWithYesOrNoUtils.getInstance().showEditDialog(GroupGagListActivity.this, "群禁言",  "输入禁言分钟数，0代表永久", new DialogWithYesOrNoUtils.DialogCallBack() {
                            @Override
                            public void executeEvent() {

                            }

                            @Override
                            public void executeEditEvent(String editText) {
                                // Only digits are accepted, so "-5" or "1.5" are rejected with a
                                // message. Zero is accepted, and the hint says 0 means permanent.
                                if(editText.matches("\\d+")){
                                    // The length check runs first so huge inputs are rejected
                                    // before parseInt, which would throw past the int range.
                                    // "43201" is rejected by value; "000043200" is rejected by
                                    // length even though its value is 43200.
                                    if(editText.length() > 5 || Integer.parseInt(editText) > 43200){
                                        NToast.shortToast(GroupGagListActivity.this,"禁言时间不能超过43200分钟");
                                    }else {
                                        addToGagList(friend.getUserId(), Integer.valueOf(editText));
                                    }
                                }else{
                                    NToast.shortToast(GroupGagListActivity.this,"禁言时间输入有误");
                                }
                            }

                            @Override
                            public void updatePassword(String oldPassword, String newPassword) {

                            }
                        });
                    }
                }
            });


            // The portrait URL is resolved through SealUserInfoManager from the user's id,
            // nickname and portrait, then loaded with the app's shared image options.
            String url = SealUserInfoManager.getInstance().getPortraitUri(getItem(position).getUser().getId(), getItem(position).getUser().getNickName(), getItem(position).getUser().getPortraitUri());
            ImageLoader.getInstance().displayImage(url, holder.mImageView, App.getOptions());
            return convertView;
        }


        @Override
        public Object[] getSections() {
            // Returns no section labels; the side bar does its own letter lookup through
            // getPositionForSection.
            return new Object[0];
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Linear scan returning the first row whose letter's character code equals
            // sectionIndex, or -1 when none does. This relies on rows being sorted so each
            // letter's rows are contiguous.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = getItem(i).getLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }

            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns the character code of the row's letter, for example 35 for "#".
            return getItem(position).getLetters().charAt(0);
        }

        final class ViewHolder {
            TextView tvTitle;
            TextView tvLetter;
            SelectableRoundedImageView mImageView;
            CheckBox isSelect;
            TextView tvExtra;
            TextView tvManager;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the list and adapter references when the activity is destroyed.
        mListView = null;
        adapter = null;
    }
}
