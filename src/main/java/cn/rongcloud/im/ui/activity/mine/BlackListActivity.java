/*
 * Shows the blacklist returned by the server and lets each entry be removed. requestData fetches
 * the blacklisted ids, resolves them to user records in one batch call, and installs a new adapter
 * holding the result. Each row's button removes that user on the server and then calls requestData
 * again, so the list is rebuilt from scratch rather than edited in place.
 */
package cn.rongcloud.im.ui.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.im.App;
import cn.rongcloud.im.R;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.BatchIds;
import cn.rongcloud.im.server.api.request.StringId;
import cn.rongcloud.im.server.api.response.PageResult;
import cn.rongcloud.im.server.api.response.User;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;
import cn.rongcloud.im.ui.activity.BaseActivity;

import io.rong.imageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BlackListActivity extends BaseActivity {


    /**
     * Empty-state label, made visible when a load yields no users.
     */
    private TextView isShowData;
    private ListView mBlackList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_black);
        setTitle(R.string.the_blacklist);
        initView();
        requestData();
    }


    private void requestData() {
        // The dialog is dismissed at the start of the success handler below.
        LoadDialog.show(mContext);
        ServiceManager.api().usersBlacklist()
                .flatMap(pageResult -> {
                    // The page's items are sent as the batch id list; an empty page skips the
                    // second request and emits an empty PageResult instead.
                    if (pageResult.getItems().size() > 0) {
                        return ServiceManager.api().userActionBatch(new BatchIds(pageResult.getItems()));
                    } else {
                        return Observable.just(new PageResult<User>());
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            LoadDialog.dismiss(mContext);
            // A null item list and an empty one lead to the same outcome: an empty adapter plus
            // the empty-state label.
            if (result.getItems() != null) {
                if (result.getItems().size() > 0) {
                    // A fresh adapter is set on each load instead of updating the old one.
                    MyBlackListAdapter adapter = new MyBlackListAdapter(result.getItems());
                    mBlackList.setAdapter(adapter);
                } else {
                    MyBlackListAdapter adapter = new MyBlackListAdapter(Collections.emptyList());
                    mBlackList.setAdapter(adapter);
                    isShowData.setVisibility(View.VISIBLE);
                }
            } else {
                MyBlackListAdapter adapter = new MyBlackListAdapter(Collections.emptyList());
                mBlackList.setAdapter(adapter);
                isShowData.setVisibility(View.VISIBLE);
            }
        }, ErrorHandleAction.create());

    }


    private void initView() {
        isShowData = findViewById(R.id.blacklsit_show_data);
        mBlackList = findViewById(R.id.blacklsit_list);
    }


    class MyBlackListAdapter extends BaseAdapter {

        private List<User> userInfoList;

        public MyBlackListAdapter(List<User> userInfoList) {
            this.userInfoList = userInfoList;
        }

        @Override
        public int getCount() {
            return userInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return userInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Captured as final so the remove button's listener acts on this row's user.
            final User userInfo = userInfoList.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.black_item_new, parent, false);
                holder.mName = convertView.findViewById(R.id.blackname);
                holder.mHead = convertView.findViewById(R.id.blackuri);
                holder.mStateBtn = convertView.findViewById(R.id.ship_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.mName.setText(userInfo.getNickName());
            // Set on every bind so a recycled row removes the user it now shows.
            holder.mStateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadDialog.show(BlackListActivity.this);
                    ServiceManager.api().removeFromBlacklist(new StringId(userInfo.getId())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                        // After a successful removal the whole list is fetched again; requestData
                        // shows its own dialog and replaces the adapter.
                        requestData();
                    }, ErrorHandleAction.create());
                }
            });

            String portraitUri = SealUserInfoManager.getInstance().getPortraitUri(userInfo.getId(),userInfo.getNickName(),userInfo.getPortraitUri());
            // The portrait address comes from SealUserInfoManager using the user's id, nickname
            // and stored portrait, and is loaded with the app-wide image options.
            ImageLoader.getInstance().displayImage(portraitUri, holder.mHead, App.getOptions());
            return convertView;
        }

        class ViewHolder {

            TextView mName;

            SelectableRoundedImageView mHead;

            TextView mStateBtn;
        }
    }
}
