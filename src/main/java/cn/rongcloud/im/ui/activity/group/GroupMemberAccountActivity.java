/*
 * Shows each approved member of a group with their account balance and lets the user top up or
 * take back money for any listed member, while the header shows the user's own available balance.
 * initGroupMemberList chains two requests on the io thread: the balances of all member accounts,
 * then the members with auditStatus 2. It joins them by user id and files each member under the
 * first pinyin letter of their name. The sorted rows go to StartDiscussionAdapter, which draws
 * letter headers and feeds the SideBar jumps. The adapter's edit dialogs call recharge or
 * deductions, and each success reloads both the header balance and the list. isCreator is written
 * during the background join and read later on the main thread.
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
import cn.rongcloud.im.server.api.request.GQL;
import cn.rongcloud.im.server.api.request.Recharge;
import cn.rongcloud.im.server.api.response.Account;
import cn.rongcloud.im.server.api.response.GroupMember;
import cn.rongcloud.im.server.pinyin.CharacterParser;
import cn.rongcloud.im.server.pinyin.SideBar;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.DialogWithYesOrNoUtils;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;
import cn.rongcloud.im.ui.activity.BaseActivity;
import cn.rongcloud.im.ui.adapter.BaseAdapters;
import cn.rongcloud.im.utils.MoneyUtils;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupMemberAccountActivity extends BaseActivity {

    /**
     * Created once in initView over sourceDataList; fillSourceDataList replaces its rows through
     * removeAll and addData.
     */
    private StartDiscussionAdapter adapter;
    private CharacterParser mCharacterParser;
    public TextView dialog;
    private ListView mListView;
    private TextView mNoFriends;

    /**
     * Starts empty and is handed to the adapter at construction; rows arrive later through
     * adapter.addData.
     */
    private List<GroupMember> sourceDataList = new ArrayList<>();
    private String groupId;
    /**
     * Set to true during the join in initGroupMemberList when the current user is the group's
     * creator; it decides whether creator and manager rows are listed.
     */
    private boolean isCreator = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_disc);
        // Every request in this screen is scoped by this group id.
        groupId = getIntent().getStringExtra("TargetId");
        initView();
        // The member list loads once here, while the header balance reloads in onResume each time
        // the screen comes back.
        initGroupMemberList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMyAccount();
    }

    /**
     * 初始化
     */
    private void initView() {
        setTitle(getString(R.string.group_member_account));
        mCharacterParser = CharacterParser.getInstance();
        mListView = findViewById(R.id.dis_friendlistview);
        mNoFriends = findViewById(R.id.dis_show_no_friend);
        // The letter under the finger is shown in the dialog TextView while the bar is touched.
        SideBar mSidrBar = findViewById(R.id.dis_sidrbar);
        dialog = findViewById(R.id.dis_dialog);
        mSidrBar.setTextView(dialog);
        mSidrBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row carries that letter, so the list stays where it is.
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });
        // The SideBar listener reads adapter only when it is touched, so creating the adapter
        // after the listener is set is fine.
        adapter = new StartDiscussionAdapter(mContext, sourceDataList);
        mListView.setAdapter(adapter);
    }

    /**
     * 为ListView填充数据
     */
    private void fillSourceDataList(List<GroupMember> dateList) {

        // The section letter is the upper-cased first pinyin letter of the display name: a
        // spelling starting "zhang" gives "Z", and an empty spelling or one starting with a digit
        // or symbol gives "#".
        for (GroupMember person : dateList) {
            // 汉字转换成拼音
            String pinyin = mCharacterParser.getSpelling(person.getDisplayName());
            String sortString;
            if (!TextUtils.isEmpty(pinyin)) {
                sortString = pinyin.substring(0, 1).toUpperCase();
            } else {
                sortString = "#";
            }
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                person.setLetters(sortString);

            } else {
                person.setLetters("#");
            }
        }
        // An empty result leaves the adapter's old rows in place and only shows the "no members"
        // label, which a later non-empty result hides again.
        if (dateList != null && dateList.size() > 0) {
            mNoFriends.setVisibility(View.GONE);
            // Collections.sort is stable, so members sharing a letter keep the order the server
            // returned.
            Collections.sort(dateList, new Comparator<GroupMember>() {
                @Override
                public int compare(GroupMember lhs, GroupMember rhs) {
                    // "@" always sorts first and "#" always sorts last; all other letters compare
                    // alphabetically, and the same letter, "#" included, compares as equal.
                    // fillSourceDataList itself only assigns A-Z or "#".
                    if (lhs.getLetters().equals(rhs.getLetters())) {
                        return 0;
                    } else if (lhs.getLetters().equals("@")
                            || rhs.getLetters().equals("#")) {
                        return -1;
                    } else if (lhs.getLetters().equals("#")
                            || rhs.getLetters().equals("@")) {
                        return 1;
                    } else {
                        // Plain string order, e.g. "B" against "D" gives a negative result and B
                        // sorts first.
                        return lhs.getLetters().compareTo(rhs.getLetters());
                    }
                }
            });
            // Rows are swapped and only then is the list told to redraw.
            this.adapter.removeAll();
            this.adapter.addData(dateList);
            this.adapter.notifyDataSetChanged();
        }else{
            mNoFriends.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the current user's own account in this group and puts its balance, formatted by
     * MoneyUtils.toYuanStr, into the header's right text in place of the right button.
     */
    void getMyAccount() {
        ServiceManager.api().groupsMemberAccounts(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(account -> {
                    mBtnRight.setVisibility(View.GONE);
                    mHeadRightText.setVisibility(View.VISIBLE);
                    mHeadRightText.setText("可用余额" + MoneyUtils.toYuanStr(account.getBalance()));
                }, ErrorHandleAction.create());
    }

    /**
     * Two chained requests: all account balances first, then the approved members; the filtered
     * and joined list reaches fillSourceDataList on the main thread.
     */
    void initGroupMemberList() {
        ServiceManager.api().groupsMemberAccountsActionSearch(groupId)
                .subscribeOn(Schedulers.io())
                .flatMap(result -> {
                    List<Account> items = result.getItems();
                    // User id to balance; if one user appears twice, the later entry wins.
                    Map<String, Long> map = new HashMap<>();
                    for (Account account : items) {
                        map.put(account.getUserId(), account.getBalance());
                    }
                    // Runs only after the balances arrive, so the map is complete before any
                    // member is joined.
                    return ServiceManager.api().groupsMembersActionSearch(groupId, new GQL("auditStatus eq 2"))
                            .map(members -> {
                                List<GroupMember> list = new ArrayList<>();
                                if (members.getItems() != null && members.getItems().size() > 0) {

                                    String id = RongIM.getInstance().getCurrentUserId();
                                    // A first pass finds whether the current user is the creator,
                                    // because the filter in the second pass depends on it.
                                    for (GroupMember groupMember : members.getItems()) {
                                        if (groupMember.isCreator() && groupMember.getUserId().equals(id)) {
                                            isCreator = true;
                                            break;
                                        }
                                    }
                                    for (GroupMember groupMember : members.getItems()) {

                                        // Creator and manager rows are kept only when the current
                                        // user is the creator; ordinary members are always kept.
                                        // For example, a manager viewing the list sees only
                                        // ordinary members.
                                        if (groupMember.isCreator() || groupMember.isManager()) {
                                            if (isCreator) {
                                                // The balance is stored through setUpdateTime, and
                                                // getView reads it back through getUpdateTime; a
                                                // user with no account entry gets map.get's null.
                                                groupMember.setUpdateTime(map.get(groupMember.getUserId()));
                                                list.add(groupMember);
                                            }
                                        } else {
                                            groupMember.setUpdateTime(map.get(groupMember.getUserId()));
                                            list.add(groupMember);
                                        }
                                    }
                                }
                                // An empty list here makes fillSourceDataList show the no-members
                                // label.
                                return list;
                            });
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getTransformer())
                .subscribe(list -> {
                    // A failed load leaves the list unchanged, and ErrorHandleAction tells the user.
                    fillSourceDataList(list);
                }, ErrorHandleAction.create());
    }

    /**
     * The amount has already been converted by MoneyUtils.toCredit; after success both the header
     * and the rows are reloaded so they show the server's new balances.
     */
    void recharge(String userID, long amount) {
        ServiceManager.api().groupsMemberAccountsRecharge(groupId, userID, new Recharge(amount))
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(empty -> {
                    NToast.shortToast(GroupMemberAccountActivity.this, R.string.request_success);
                    getMyAccount();
                    initGroupMemberList();
                }, ErrorHandleAction.create());
    }

    /**
     * Mirrors recharge against the deductions endpoint, reusing the Recharge body for the amount.
     */
    void deductions(String userID, long amount) {
        ServiceManager.api().groupsMemberAccountsDeductions(groupId, userID, new Recharge(amount))
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(empty -> {
                    NToast.shortToast(GroupMemberAccountActivity.this, R.string.request_success);
                    getMyAccount();
                    initGroupMemberList();
                }, ErrorHandleAction.create());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy, so these references go away with the screen.
        mListView = null;
        adapter = null;

    }

    /**
     * Sections are char codes of the first letter of each row's letters, e.g. "B" is section 66.
     */
    class StartDiscussionAdapter extends BaseAdapters<GroupMember> implements SectionIndexer {


        public StartDiscussionAdapter(Context context, List<GroupMember> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // friend and groupMember below are the same row item; the click callbacks use friend.
            final GroupMember friend = getItem(position);
            ViewHolder holder ;
            // A recycled row brings its ViewHolder in the tag, so findViewById runs only for new
            // rows.
            if (convertView == null) {
                holder = new ViewHolder();
                 convertView = mInflater.inflate(R.layout.item_member_account, parent, false);
                holder.tvTitle = convertView.findViewById(R.id.dis_friendname);
                holder.tvExtra = convertView.findViewById(R.id.dis_extra);
                holder.tvLetter = convertView.findViewById(R.id.dis_catalog);
                holder.mImageView = convertView.findViewById(R.id.dis_frienduri);
                holder.isSelect = convertView.findViewById(R.id.dis_select);
                holder.tvManager = convertView.findViewById(R.id.btn_manager);
                holder.tvManager2 = convertView.findViewById(R.id.btn_manager2);
                holder.isSelect.setVisibility(View.GONE);
                holder.tvManager.setVisibility(View.GONE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The letter header shows only on the first row of its section; for rows lettered A,
            // A, B it shows at positions 0 and 2.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                holder.tvLetter.setVisibility(View.VISIBLE);
                holder.tvLetter.setText(friend.getLetters());
            } else {
                holder.tvLetter.setVisibility(View.GONE);
            }
            final GroupMember groupMember = getItem(position);
            // The listener is set again on every bind, so a recycled row always acts on the member
            // it currently shows.
            holder.tvManager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogWithYesOrNoUtils.getInstance()
                            .showEditDialog(GroupMemberAccountActivity.this, "充值金额", "输入充值金额(" + MoneyUtils.UNIT + ")", new DialogWithYesOrNoUtils.DialogCallBack() {
                                @Override
                                public void executeEvent() {

                                }

                                @Override
                                public void executeEditEvent(String input) {

                                    try {
                                        // Non-numeric input makes Float.valueOf throw, and the
                                        // catch turns that into the wrong-amount toast without
                                        // sending anything.
                                        float inputValue = Float.valueOf(input);
                                        recharge(friend.getUserId(), MoneyUtils.toCredit(inputValue));
                                    } catch (Exception e) {
                                        NToast.shortToast(GroupMemberAccountActivity.this, "金额输入有误");
                                    }

                                }

                                @Override
                                public void updatePassword(String oldPassword, String newPassword) {

                                }
                            });
                }
            });

            if (groupMember.isMember() || (groupMember.isManager() && isCreator)) {
                holder.tvManager.setVisibility(View.VISIBLE);
            } else {
                holder.tvManager.setVisibility(View.VISIBLE);
            }

            // The take-back button is shown on every row.
            holder.tvManager2.setVisibility(View.VISIBLE);
            holder.tvManager2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogWithYesOrNoUtils.getInstance()
                            .showEditDialog(GroupMemberAccountActivity.this, "回收金额", "输入回收金额(" + MoneyUtils.UNIT + ")", new DialogWithYesOrNoUtils.DialogCallBack() {
                                @Override
                                public void executeEvent() {

                                }

                                @Override
                                public void executeEditEvent(String input) {

                                    try {
                                        // Same parsing and toast as the top-up dialog, but the
                                        // amount is sent to deductions.
                                        float inputValue = Float.valueOf(input);
                                        deductions(friend.getUserId(), MoneyUtils.toCredit(inputValue));
                                    } catch (Exception e) {
                                        NToast.shortToast(GroupMemberAccountActivity.this, "金额输入有误");
                                    }

                                }

                                @Override
                                public void updatePassword(String oldPassword, String newPassword) {

                                }
                            });
                }
            });
            holder.tvTitle.setText(getItem(position).getDisplayName());
            holder.tvExtra.setVisibility(View.VISIBLE);
            // Shows the balance that initGroupMemberList joined into updateTime.
            holder.tvExtra.setText(MoneyUtils.toYuanStr(getItem(position).getUpdateTime()));
            // getUser() is read three times, so each row needs a non-null user.
            String portraitUri = SealUserInfoManager.getInstance().getPortraitUri(getItem(position).getUser().getId()
                    , getItem(position).getUser().getNickName()
                    , getItem(position).getUser().getPortraitUri());
            ImageLoader.getInstance().displayImage(portraitUri, holder.mImageView, App.getOptions());
            return convertView;
        }


        @Override
        public int getPositionForSection(int section) {
            // Linear scan that returns the first index whose letter matches, e.g. section 66 finds
            // the first "B" row; that is why the list must be sorted by letter.
            for (int i = 0; i < getCount(); i++) {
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

            // The char widens to its code, e.g. "#" gives 35.
            return getItem(position).getLetters().charAt(0);
        }


        @Override
        public Object[] getSections() {
            // No section labels are supplied; the SideBar jumps through getPositionForSection
            // instead.
            return new Object[0];
        }


      /**
       * Caches the row's child views so a recycled row skips the lookups.
       */
      final class ViewHolder {
            TextView tvLetter;
            TextView tvTitle;
            TextView tvExtra;
            SelectableRoundedImageView mImageView;
            CheckBox isSelect;
            View tvManager, tvManager2;

        }

    }
}
