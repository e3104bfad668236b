/*
 * Shows the signed-in user's red-packet history as two switchable lists, one for packets received
 * and one for packets sent, each paged from the server 30 rows at a time. onCreate builds both
 * lists and then asks for the first page of each. Scrolling to the end of a list asks for the next
 * page, using the count of rows already held as the offset. Each first page also rebuilds a header
 * showing the total amount and count. Tapping a row fetches that packet and opens its detail
 * screen, and the two tab labels switch which list is visible and swap their text colours.
 */
package cn.rongcloud.im.ui.activity.redpacket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.response.RedPacketGrabCount;
import cn.rongcloud.im.server.api.response.RedPacketSendCount;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.activity.BaseActivity;
import cn.rongcloud.im.utils.MoneyUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PrivateRedPacketHistoryActivity extends BaseActivity {

    TextView mTvGrab;//收的红包
    TextView mTvSend;//发的红包
    RecyclerView mGrabListView;
    RecyclerView mSendListView;

    /**
     * These backing lists are handed to the adapters when they are built. After that they are only
     * cleared and appended to, never reassigned, so each request changes them in place and then
     * notifies its adapter.
     */
    List<RedPacketGrabCount.RedPackGrabItem> mGrabItems;
    List<RedPacketSendCount.RedPackSendItem> mSendItems;
    RedPacketGrabAdapter mGrabAdapter;
    RedPacketSendAdapter mSendAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_rp_history_im);
        // Views, lists and adapters must exist before the two requests below, because the request
        // callbacks write into mGrabItems, mSendItems and both adapters.
        initViews();
        // Passing true starts both lists at offset 0 and builds their summary headers.
        requestGrabData(true);
        requestSendData(true);
    }

    private void initViews() {
        mTitle.setText("红包记录");
        mTitle.setTextColor(Color.parseColor("#FEE3B1"));
        findViewById(R.id.layout_head).setBackgroundColor(Color.parseColor("#F7543B"));
        getHeadLeftButton().setImageDrawable(getResources().getDrawable(R.drawable.ac_back_rp_icon));
        mTvGrab = findViewById(R.id.tv_grab);
        mTvSend = findViewById(R.id.tv_send);
        // These listeners read mGrabListView and mSendListView only when tapped, and by then the
        // lines below have assigned both fields.
        mTvGrab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGrabListView.setVisibility(View.VISIBLE);
                mSendListView.setVisibility(View.GONE);
                mTvGrab.setTextColor(Color.parseColor("#FEE3B1"));
                mTvSend.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSendListView.setVisibility(View.VISIBLE);
                mGrabListView.setVisibility(View.GONE);
                mTvSend.setTextColor(Color.parseColor("#FEE3B1"));
                mTvGrab.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        mGrabListView = findViewById(R.id.lv_grab);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mGrabListView.setLayoutManager(manager);
        mGrabItems = new ArrayList<>();
        mGrabAdapter = new RedPacketGrabAdapter(mGrabItems);
        // A load-more request passes false, so the offset is the current row count and the new
        // page continues from what is already shown.
        mGrabAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestGrabData(false);
            }
        }, mGrabListView);
        mGrabListView.setAdapter(mGrabAdapter);
        // Load-more is turned off while the first page does not fill the screen, so a short list
        // does not ask for more by itself.
        mGrabAdapter.disableLoadMoreIfNotFullPage();
        mGrabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LoadDialog.show(PrivateRedPacketHistoryActivity.this);
                // Looks up the full packet by the tapped row's id. On success the loading dialog
                // is closed and the packet is passed to the detail screen together with its id.
                ServiceManager.api().userPacketById(mGrabItems.get(position).getPacketId())
                        .compose(getTransformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(redPacket -> {
                            LoadDialog.dismiss(PrivateRedPacketHistoryActivity.this);
                            Intent intent = new Intent(PrivateRedPacketHistoryActivity.this, PrivateRedPacketDetailActivity.class);
                            intent.putExtra("targetId", redPacket.getId());
                            intent.putExtra("packet", redPacket);
                            startActivity(intent);
                        },ErrorHandleAction.create());
            }
        });
        mSendListView = findViewById(R.id.lv_send);
        LinearLayoutManager sendManager = new LinearLayoutManager(this);
        sendManager.setOrientation(RecyclerView.VERTICAL);
        mSendListView.setLayoutManager(sendManager);
        mSendItems = new ArrayList<>();
        mSendAdapter = new RedPacketSendAdapter(mSendItems);
        mSendListView.setAdapter(mSendAdapter);
        mSendAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestSendData(false);
            }
        }, mSendListView);
        mSendAdapter.disableLoadMoreIfNotFullPage();
        mSendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LoadDialog.show(PrivateRedPacketHistoryActivity.this);
                ServiceManager.api().userPacketById(mSendItems.get(position).getPacketId())
                        .compose(getTransformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(redPacket -> {
                            LoadDialog.dismiss(PrivateRedPacketHistoryActivity.this);
                            Intent intent = new Intent(PrivateRedPacketHistoryActivity.this, PrivateRedPacketDetailActivity.class);
                            intent.putExtra("targetId", redPacket.getId());
                            intent.putExtra("packet", redPacket);
                            startActivity(intent);
                        },ErrorHandleAction.create());
            }
        });
    }

    /**
     * Fetches one page of received packets: offset 0 on refresh, otherwise the current row count,
     * with a page size of 30. For example, after two full pages the offset is 60.
     */
    void requestGrabData(boolean refresh) {
        ServiceManager.api().userPacketsActionUserGrab(refresh ? 0 : mGrabItems.size(), 30)
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(grabCount -> {
                    // The adapter's loading state is cleared first so that a later scroll can fire
                    // load-more again.
                    mGrabAdapter.loadMoreComplete();
                    if (refresh) {
                        // Old headers are removed before a new one is added, so repeated refreshes
                        // never stack a second summary header.
                        mGrabAdapter.removeAllHeaderView();
                        View headerView = LayoutInflater.from(PrivateRedPacketHistoryActivity.this).inflate(R.layout._activity_rp_history_header_im, null);
                        TextView amountTv = headerView.findViewById(R.id.tv_total_amount);
                        TextView countTv = headerView.findViewById(R.id.tv_total_count);
                        amountTv.setText(MoneyUtils.toYuanStr(grabCount.getTotalAmount()));
                        countTv.setText("共收到" + grabCount.getCount() + "个");
                        mGrabAdapter.addHeaderView(headerView);
                        // The old rows are cleared only once the new first page has arrived, so
                        // they stay visible while the request is in flight.
                        mGrabItems.clear();
                    }
                    mGrabItems.addAll(grabCount.getItems());
                    mGrabAdapter.notifyDataSetChanged();
                    // getCount() is the server's total. For example, with a total of 45, pages of
                    // 30 and then 15 bring the list to 45 rows and load-more ends. With a total of
                    // 0, it ends after the first page.
                    if (grabCount.getCount() <= mGrabItems.size())
                        mGrabAdapter.loadMoreEnd();
                },ErrorHandleAction.create());
    }

    /**
     * Works the same way as requestGrabData for sent packets, using its own list, adapter and
     * header wording.
     */
    void requestSendData(boolean refresh) {
        ServiceManager.api().userPacketsActionUserSend(refresh ? 0 : mSendItems.size(), 30)
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sendCount -> {
                    mSendAdapter.loadMoreComplete();
                    if (refresh) {
                        mSendAdapter.removeAllHeaderView();
                        View headerView = LayoutInflater.from(PrivateRedPacketHistoryActivity.this).inflate(R.layout._activity_rp_history_header_im, null);
                        TextView amountTv = headerView.findViewById(R.id.tv_total_amount);
                        TextView countTv = headerView.findViewById(R.id.tv_total_count);
                        amountTv.setText(MoneyUtils.toYuanStr(sendCount.getTotalAmount()));
                        countTv.setText("共发出" + sendCount.getCount() + "个");
                        mSendAdapter.addHeaderView(headerView);
                        mSendItems.clear();
                    }
                    mSendItems.addAll(sendCount.getItems());
                    mSendAdapter.notifyDataSetChanged();
                    if (sendCount.getCount() <= mSendItems.size())
                        mSendAdapter.loadMoreEnd();
                },ErrorHandleAction.create());
    }

    /**
     * Formats a millisecond timestamp as yyyy-MM-dd HH:mm:ss in the device's default time zone,
     * building a new formatter on each call. For example, 0 becomes 1970-01-01 00:00:00 when the
     * zone is UTC.
     */
    String formatTime(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(timestamp));
    }

    /**
     * Renders one sent-packet row: a type label, the amount in yuan, the send time and the claim
     * status.
     */
    public class RedPacketSendAdapter extends BaseQuickAdapter<RedPacketSendCount.RedPackSendItem, RedPacketSendAdapter.ViewHolder> {

        public RedPacketSendAdapter(List data) {
            super(R.layout._item_rp_send, data);
        }

        @Override
        protected void convert(ViewHolder helper, RedPacketSendCount.RedPackSendItem item) {
            TextView titleTv = helper.getView(R.id.tv_title);
            // A packet with an empty onlyUser gets the first label plus a trailing icon. Otherwise
            // the second label is shown and the icons are cleared, so a recycled row does not keep
            // the icon.
            if (TextUtils.isEmpty(item.getOnlyUser())) {
                titleTv.setText("拼手气红包");
                titleTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable._ic_pin_im), null);
            } else {
                titleTv.setText("专属红包");
                titleTv.setCompoundDrawables(null, null, null, null);
            }
            helper.setText(R.id.tv_amount, MoneyUtils.toYuanStr(item.getAmount()));
            helper.setText(R.id.tv_time, formatTime(item.getTime()));
            // Status 0 shows progress as claimed over total, so 3 claims out of 10 reads "3/10".
            // Statuses 1 and 2 share the same finished text, and any other value sets no status
            // text.
            switch (item.getStatus()) {
                case 0://未领取完
                    helper.setText(R.id.tv_status, item.getGrabCount() + "/" + item.getCount());
                    break;
                case 1://已领完
                case 2:
                    helper.setText(R.id.tv_status, "已抢完");
                    break;

            }
        }

        class ViewHolder extends BaseViewHolder {
            public ViewHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * Renders one received-packet row with only the grabbed amount and the time.
     */
    public class RedPacketGrabAdapter extends BaseQuickAdapter<RedPacketGrabCount.RedPackGrabItem, RedPacketGrabAdapter.ViewHolder> {

        public RedPacketGrabAdapter(List data) {
            super(R.layout._item_rp_grab, data);
        }

        @Override
        protected void convert(ViewHolder helper, RedPacketGrabCount.RedPackGrabItem item) {
            helper.setText(R.id.tv_amount, MoneyUtils.toYuanStr(item.getAmount()));
            helper.setText(R.id.tv_time, formatTime(item.getTime()));
        }

        class ViewHolder extends BaseViewHolder {
            public ViewHolder(View view) {
                super(view);
            }
        }
    }
}
