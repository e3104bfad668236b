/*
 * Shows the details of one red packet: the sender's avatar and name, the message, the total count
 * and amount, and the list of people who grabbed it. The packet and its id arrive as intent
 * extras. initView fills the header from the packet and cached contacts. requestData then loads
 * the grab records from the server, filters them, feeds them to the inner list adapter and appends
 * progress or timing text to the description. The adapter reaches back into the activity's views
 * to show the current user's own share in the cash area.
 */
package cn.rongcloud.im.ui.activity.redpacket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.im.App;
import cn.rongcloud.im.R;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.server.adapter.dalremex.BaseResponse;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.response.AccountOrder;
import cn.rongcloud.im.server.api.response.RedPacket;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.activity.BaseActivity;
import cn.rongcloud.im.ui.adapter.BaseAdapters;
import cn.rongcloud.im.utils.MoneyUtils;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 详情页
 *
 */
public class RedPacketDetailActivity extends BaseActivity {

    /**
     * Id sent with the grab-details request; it is read from the "targetId" extra and is 0 if that
     * extra is absent.
     */
    private long packetId;
    /**
     * Packet passed in by the caller. initView and requestData dereference it, so the "packet"
     * extra must be present.
     */
    private RedPacket packet;
    private TextView tvName;
    private TextView tvMessage;
    private TextView tvDescription;
    private TextView tvAmount;
    private ViewGroup llCash;
    private ListView grabListView;
    /**
     * Empty-state view, shown when the server returns no grab records.
     */
    private TextView isData;
    private GrabPacketListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_rp_detail_im);
        packetId = getIntent().getLongExtra("targetId", 0);
        packet = (RedPacket) getIntent().getSerializableExtra("packet");
        initView();
        LoadDialog.show(mContext);
        requestData();
        // The adapter is created after requestData starts. This works because the result is
        // delivered on the main thread, which cannot run the callback until onCreate returns.
        adapter = new GrabPacketListAdapter(mContext);
        grabListView.setAdapter(adapter);

    }

    protected void initView() {
        setHeadVisibility(View.GONE);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.tv_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RedPacketDetailActivity.this, RedPacketHistoryActivity.class);
                intent.putExtra("groupId", packet.getGroupId());
                startActivity(intent);
            }
        });

        tvName = findViewById(R.id.tv_name);
        tvMessage = findViewById(R.id.tv_message);
        llCash = findViewById(R.id.ll_cash);
        tvAmount = findViewById(R.id.tv_amount);
        tvDescription = findViewById(R.id.tv_description);
        ((TextView) findViewById(R.id.tv_amount_unit)).setText(MoneyUtils.UNIT);

        // The sender name is resolved in order: a cached friend with a non-empty display name,
        // then a cached member of the packet's group. Only if both miss is the user looked up on
        // the server by id.
        Friend friendByID = SealUserInfoManager.getInstance().getFriendByID(this.packet.getUserId());
        GroupMember groupMembersWithUserId = SealUserInfoManager.getInstance().getGroupMembersWithUserId(this.packet.getGroupId(), this.packet.getUserId());
        if (friendByID != null && !TextUtils.isEmpty(friendByID.getDisplayName())) {
            ImageLoader.getInstance().displayImage(friendByID.getPortraitUri().toString(), (ImageView) findViewById(R.id.iv_avatar));
            tvName.setText(friendByID.getDisplayName() + "的红包");
        } else if (groupMembersWithUserId != null) {
            ImageLoader.getInstance().displayImage(groupMembersWithUserId.getPortraitUri().toString(), (ImageView) findViewById(R.id.iv_avatar));
            tvName.setText(groupMembersWithUserId.getDisplayName() + "的红包");
        } else {
            ServiceManager.api().queryUserId(packet.getUserId())
                    .compose(getTransformer())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(user -> {
                        ImageLoader.getInstance().displayImage(user.getPortraitUri(), (ImageView) findViewById(R.id.iv_avatar));
                        tvName.setText(user.getNickName() + "的红包");
                    }, ErrorHandleAction.create());
        }
        // A non-empty onlyUser clears the drawables beside the name.
        if (!TextUtils.isEmpty(packet.getOnlyUser())) {
            tvName.setCompoundDrawables(null, null, null, null);
        }
        tvMessage.setText(packet.getContent());
        // Builds the base description from the count and the amount formatted by MoneyUtils.
        // requestData later appends to whatever text is here.
        tvDescription.setText(String.format("%1$d个红包共%2$s",
                packet.getCount(),
                MoneyUtils.toYuanStr(packet.getAmount())));

        // The list and empty views are looked up here, before onCreate creates the adapter and
        // before requestData's callback touches them.
        grabListView = findViewById(R.id.listView);
        isData = findViewById(R.id.isData);


    }
    public void requestData() {
        LoadDialog.show(mContext);

        ServiceManager.api().packetsGrabDetails(packet.getGroupId(), packetId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(accountOrderPageResult -> {
            List<AccountOrder> items = accountOrderPageResult.getItems();
            // With no records, the empty view is shown and the expired suffix is appended only
            // when the status is 2. The list is left as it was.
            if (items == null || accountOrderPageResult.getItems().size()== 0) {
                isData.setVisibility(View.VISIBLE);
                LoadDialog.dismiss(mContext);
                tvDescription.setText(tvDescription.getText() +(this.packet.getStatus() == 2 ? "，已过期无法领取" : ""));
                return;

            }
            // Records without a user are dropped. This lets the adapter call getUser() without a
            // null check, and makes data.size() count only real grabs.
            List<AccountOrder> data = new ArrayList<>();
            for (AccountOrder item: accountOrderPageResult.getItems()){
                if(item.getUser() != null){
                    data.add(item);
                }
            }


            adapter.removeAll();
            adapter.addData(data);
            adapter.notifyDataSetChanged();
            LoadDialog.dismiss(mContext);
            // 领取完
            if (data.size() == this.packet.getCount()) {
                AccountOrder accountOrder = data.get(0);
                tvDescription.setText(tvDescription.getText() + ", " + getTime(accountOrder.getUpdateTime() - accountOrder.getCreateTime()) + "抢光");
                long max = 0;
                for (AccountOrder order : data) {
                    if (order.getAmount() > max){
                        max = order.getAmount();
                    }
                }
                for (int i = data.size() - 1;i >= 0; i--){
                    if (data.get(i).getAmount() == max){
                        data.get(i).setBest(true);
                    }
                }
            } else {

                // When the packet is only partly grabbed, progress such as ", 3/5" is appended,
                // plus the expired suffix when the status is 2.
                tvDescription.setText(tvDescription.getText() + String.format(", %1$d/%2$d%3$s",
                        data.size(), this.packet.getCount(), packet.getStatus() == 2 ? "，已过期无法领取" : ""));
            }


        }, ErrorHandleAction.create());
    }

    /**
     * Turns a millisecond span into one coarse unit using integer division. 999 ms gives 0
     * seconds, which is raised to 1秒; 90000 ms gives 90 s, shown as 1分钟; 7200000 ms gives 2小时.
     */
    String getTime(long delta) {
        long val = delta / 1000;
        if (val < 60) {
            val = val == 0 ? 1 : val;
            return val + "秒";
        } else if (val < 3600) {
            return val / 60 + "分钟";
        } else {
            return val / 3600 + "小时";
        }
    }

    /**
     * List adapter for grab records. Rows are recycled through a ViewHolder stored in the view's
     * tag.
     */
    class GrabPacketListAdapter extends BaseAdapters<AccountOrder> {

        public GrabPacketListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout._item_rp_detail_im, parent, false);
                holder.mName = convertView.findViewById(R.id.tv_name);
                holder.mTime = convertView.findViewById(R.id.tv_time);
                holder.mAmount = convertView.findViewById(R.id.tv_amount);
                holder.mBest = convertView.findViewById(R.id.tv_best);
                holder.mImageView = convertView.findViewById(R.id.iv_header);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AccountOrder item = getItem(position);
            // When a row belongs to the signed-in user, the activity's cash area is shown with
            // that user's amount. This side effect runs each time that row is bound.
            if (RongIMClient.getInstance().getCurrentUserId().equals(item.getUser().getId())) {
                llCash.setVisibility(View.VISIBLE);
                tvAmount.setText(MoneyUtils.toYuanStrNoSuffix(item.getAmount()));
            }

            // The row name prefers a cached friend's non-empty display name, otherwise the
            // nickname sent with the record.
            Friend friendByID = SealUserInfoManager.getInstance().getFriendByID(item.getUser().getId());
            if (friendByID != null && !TextUtils.isEmpty(friendByID.getDisplayName())) {
                holder.mName.setText(friendByID.getDisplayName());
            } else {
                holder.mName.setText(item.getUser().getNickName());
            }

            holder.mTime.setText(BaseResponse.convertTimeSecondToStr(item.getUpdateTime()));
            holder.mAmount.setText(MoneyUtils.toYuanStr(item.getAmount()));
            // The best marker follows the isBest flag set in requestData.
            holder.mBest.setVisibility(item.isBest()?View.VISIBLE:View.GONE);

            // The portrait URI is resolved by SealUserInfoManager from the user's id, nickname and
            // server-provided portrait.
            String portraitUri = SealUserInfoManager.getInstance().getPortraitUri(item.getUser().getId(), item.getUser().getNickName(),item.getUser().getPortraitUri());
            ImageLoader.getInstance().displayImage(portraitUri, holder.mImageView, App.getOptions());

            return convertView;
        }

        class ViewHolder {
            ImageView mImageView;
            TextView mName;
            TextView mAmount;
            TextView mTime;
            TextView mBest;
        }
    }

    @Override
    protected void onDestroy() {
        if(adapter != null) {
            adapter = null;
        }
        super.onDestroy();
    }
}
