/*
 * Shows a red packet that was sent and who grabbed it. initView fills the header (sender, message,
 * count and total) from the "packet" extra. requestData fetches the grabs by the "targetId" extra,
 * keeps those that have a user, appends progress or the time taken to the description, and marks
 * the largest shares before handing the rows to the adapter. The adapter also fills the large
 * amount block at the top when it draws the current user's row, so that block appears only once
 * that row is drawn. initView has to run first, because the reply appends to tvDescription and
 * fills the adapter.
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
import cn.rongcloud.im.server.adapter.dalremex.BaseResponse;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.response.AccountOrder;
import cn.rongcloud.im.server.api.response.PrivateRedPacket;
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
 * 单发红包详情页: the sender, the blessing, the current user's share and the list of grabs with
 * the best marked once all are grabbed. Extras: "targetId" (the packet id, long) and "packet".
 */
public class PrivateRedPacketDetailActivity extends BaseActivity {

    private long packetId;
    /**
     * initView reads this straight away, so the "packet" extra is required.
     */
    private PrivateRedPacket packet;
    private TextView tvName;
    private TextView tvDescription;
    private TextView tvAmount;
    private ViewGroup llCash;
    private TextView isData;
    private GrabPacketListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_rp_detail_im);
        // With no "targetId" extra this is 0, and grabs are requested for id 0.
        packetId = getIntent().getLongExtra("targetId", 0);
        packet = (PrivateRedPacket) getIntent().getSerializableExtra("packet");
        initView();
        requestData();
    }

    protected void initView() {
        // The common title bar is hidden because this layout has its own back button and history
        // link.
        setHeadVisibility(View.GONE);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_history).setOnClickListener(v ->
                startActivity(new Intent(this, PrivateRedPacketHistoryActivity.class)));
        tvName = findViewById(R.id.tv_name);
        llCash = findViewById(R.id.ll_cash);
        tvAmount = findViewById(R.id.tv_amount);
        tvDescription = findViewById(R.id.tv_description);
        isData = findViewById(R.id.isData);
        ((TextView) findViewById(R.id.tv_amount_unit)).setText(MoneyUtils.UNIT);

        // The sender's name and avatar come from the friend list, else from the server.
        Friend friend = SealUserInfoManager.getInstance().getFriendByID(packet.getUserId());
        // A friend with a display name is used at once; otherwise the name and avatar wait for the
        // server lookup.
        if (friend != null && !TextUtils.isEmpty(friend.getDisplayName())) {
            ImageLoader.getInstance().displayImage(friend.getPortraitUri().toString(), (ImageView) findViewById(R.id.iv_avatar));
            tvName.setText(friend.getDisplayName() + "的红包");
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
        // For a packet with an onlyUser value, the name loses its compound drawables.
        if (!TextUtils.isEmpty(packet.getOnlyUser())) {
            tvName.setCompoundDrawables(null, null, null, null);
        }
        ((TextView) findViewById(R.id.tv_message)).setText(packet.getContent());
        // For example, 5 shares give "5个红包共" followed by the total formatted by MoneyUtils.
        tvDescription.setText(String.format("%1$d个红包共%2$s", packet.getCount(), MoneyUtils.toYuanStr(packet.getAmount())));

        adapter = new GrabPacketListAdapter(mContext);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
    }

    public void requestData() {
        LoadDialog.show(mContext);
        ServiceManager.api().userPacketsGrabDetails(packetId)
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    LoadDialog.dismiss(mContext);
                    // Status 2 adds the expired suffix to either message below.
                    String expired = packet.getStatus() == 2 ? "，已过期无法领取" : "";
                    List<AccountOrder> data = new ArrayList<>();
                    if (result.getItems() != null) {
                        for (AccountOrder item : result.getItems()) {
                            // Rows without a user are dropped because the adapter reads
                            // getUser().getId() for every row.
                            if (item.getUser() != null) {
                                data.add(item);
                            }
                        }
                    }
                    // With no grabs, only the hint and any expired suffix are shown, and the
                    // adapter is left as it was.
                    if (data.isEmpty()) {
                        isData.setVisibility(View.VISIBLE);
                        tvDescription.append(expired);
                        return;
                    }
                    // When the number of grabs equals the packet count, the packet is fully taken.
                    if (data.size() == packet.getCount()) {
                        // 领取完: the time it took and the best grabs (ties all marked)
                        AccountOrder first = data.get(0);
                        // The time taken comes from the first row's update time minus its create
                        // time; for example, 95000 gives "1分钟".
                        tvDescription.append(", " + getTime(first.getUpdateTime() - first.getCreateTime()) + "抢光");
                        // Starting at 0 and taking the maximum marks every share equal to the top
                        // one: amounts of 300, 500 and 500 mark both 500 rows.
                        long max = 0;
                        for (AccountOrder item : data) {
                            max = Math.max(max, item.getAmount());
                        }
                        for (AccountOrder item : data) {
                            item.setBest(item.getAmount() == max);
                        }
                    } else {
                        // For example, 3 of 5 grabbed on an expired packet appends ",
                        // 3/5，已过期无法领取".
                        tvDescription.append(String.format(", %1$d/%2$d%3$s", data.size(), packet.getCount(), expired));
                    }
                    adapter.removeAll();
                    adapter.addData(data);
                    adapter.notifyDataSetChanged();
                }, ErrorHandleAction.create());
    }

    /**
     * A duration in milliseconds as whole seconds (at least 1), minutes or hours.
     */
    String getTime(long delta) {
        // The divisions truncate: 500 gives 0 and then "1秒", 59999 gives "59秒", 125000 gives
        // "2分钟", and 7200000 gives "2小时".
        long val = delta / 1000;
        if (val < 60) {
            return Math.max(val, 1) + "秒";
        }
        return val < 3600 ? val / 60 + "分钟" : val / 3600 + "小时";
    }

    class GrabPacketListAdapter extends BaseAdapters<AccountOrder> {

        GrabPacketListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout._item_rp_detail_im, parent, false);
            }
            AccountOrder item = getItem(position);
            // getUser is never null here because requestData has filtered those rows out.
            String userId = item.getUser().getId();
            // The current user's own share also shows large at the top.
            if (userId.equals(RongIMClient.getInstance().getCurrentUserId())) {
                llCash.setVisibility(View.VISIBLE);
                tvAmount.setText(MoneyUtils.toYuanStrNoSuffix(item.getAmount()));
            }
            Friend friend = SealUserInfoManager.getInstance().getFriendByID(userId);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(friend != null && !TextUtils.isEmpty(friend.getDisplayName())
                    ? friend.getDisplayName() : item.getUser().getNickName());
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(BaseResponse.convertTimeSecondToStr(item.getUpdateTime()));
            ((TextView) convertView.findViewById(R.id.tv_amount)).setText(MoneyUtils.toYuanStr(item.getAmount()));
            convertView.findViewById(R.id.tv_best).setVisibility(item.isBest() ? View.VISIBLE : View.GONE);
            // The portrait is resolved through SealUserInfoManager from the id, nickname and
            // server URI, rather than taken raw from the row.
            String portraitUri = SealUserInfoManager.getInstance().getPortraitUri(userId, item.getUser().getNickName(), item.getUser().getPortraitUri());
            ImageLoader.getInstance().displayImage(portraitUri, (ImageView) convertView.findViewById(R.id.iv_header), App.getOptions());
            return convertView;
        }
    }
}
