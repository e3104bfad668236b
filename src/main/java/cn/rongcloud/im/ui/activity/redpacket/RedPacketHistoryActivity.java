/*
 * Shows a group's red-packet history in two switchable lists: packets the user grabbed and packets
 * the user sent. Each list has its own paging request, backing list and BaseQuickAdapter. A
 * request with resetList true starts from offset 0, rebuilds the totals header and clears the
 * list, while later load-more requests use the current list size as the offset. Tapping a row
 * fetches that packet by id and opens RedPacketDetailActivity with the packet and its id as
 * extras.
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

/**
 * 红包记录
 */

public class RedPacketHistoryActivity extends BaseActivity {

    TextView mTvGrab;
    TextView mTvSend;
    RecyclerView mGrabListView;
    RecyclerView mSendListView;
    /**
     * Group id taken from the "groupId" extra; every request is scoped to it.
     */
    String groupId;
    /**
     * Backing lists shared with the adapters. Requests change them directly and then notify, and
     * each list's size is the next paging offset.
     */
    List<RedPacketGrabCount.RedPackGrabItem> mGrabItems;
    List<RedPacketSendCount.RedPackSendItem> mSendItems;
    RedPacketSendAdapter mSendAdapter;
    RedPacketGrabAdapter mGrabAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_rp_history_im);
        groupId = getIntent().getStringExtra("groupId");
        initViews();
        // Both lists load their first page at start, and each request builds its own header.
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
        // The two tabs toggle which list is visible and highlight the chosen label. Switching tabs
        // reloads no data.
        mTvGrab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGrabListView.setVisibility(View.VISIBLE);
                mSendListView.setVisibility(View.GONE);
                mTvGrab.setTextColor(Color.parseColor("#FEE3B1"));
                mTvSend.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSendListView.setVisibility(View.VISIBLE);
                mGrabListView.setVisibility(View.GONE);
                mTvGrab.setTextColor(Color.parseColor("#ffffff"));
                mTvSend.setTextColor(Color.parseColor("#FEE3B1"));
            }
        });

        mGrabListView = findViewById(R.id.lv_grab);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mGrabListView.setLayoutManager(linearLayoutManager);
        mGrabItems = new ArrayList<>();
        mGrabAdapter = new RedPacketGrabAdapter(mGrabItems);
        // Load-more asks for the next page of grab records, offset by the number of items already
        // held.
        mGrabAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestGrabData(false);
            }
        }, mGrabListView);
        mGrabListView.setAdapter(mGrabAdapter);
        mGrabAdapter.disableLoadMoreIfNotFullPage();  //判断是否满屏，没有满屏不会自动加载
        mGrabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                LoadDialog.show(RedPacketHistoryActivity.this);
                // The position indexes mGrabItems directly; this relies on the click index not
                // counting the header view.
                ServiceManager.api().packetById(groupId,  mGrabItems.get(position).getPacketId()).compose(getTransformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(packet -> {
                            LoadDialog.dismiss(RedPacketHistoryActivity.this);
                            // The extra keys "targetId" and "packet" match what
                            // RedPacketDetailActivity reads in onCreate.
                            Intent intent = new Intent(RedPacketHistoryActivity.this, RedPacketDetailActivity.class);
                            intent.putExtra("targetId", packet.getId());
                            intent.putExtra("packet", packet);
                            startActivity(intent);
                        }, ErrorHandleAction.create());

            }
        });




        mSendListView = findViewById(R.id.lv_send);
        LinearLayoutManager sendLayoutManager = new LinearLayoutManager(this);
        sendLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSendListView.setLayoutManager(sendLayoutManager);
        mSendItems = new ArrayList<>();
        mSendAdapter = new RedPacketSendAdapter(mSendItems);
        mSendListView.setAdapter(mSendAdapter);
        mSendAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestSendData(false);
            }
        }, mSendListView);
        mSendAdapter.disableLoadMoreIfNotFullPage();  //判断是否满屏，没有满屏不会自动加载
        // Follows the same flow as the grab list: fetch the packet by id, then open the detail
        // page with it.
        mSendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                LoadDialog.show(RedPacketHistoryActivity.this);
                ServiceManager.api().packetById(groupId,  mSendItems.get(position).getPacketId()).compose(getTransformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(packet -> {
                            LoadDialog.dismiss(RedPacketHistoryActivity.this);
                            Intent intent = new Intent(RedPacketHistoryActivity.this, RedPacketDetailActivity.class);
                            intent.putExtra("targetId", packet.getId());
                            intent.putExtra("packet", packet);
                            startActivity(intent);
                        }, ErrorHandleAction.create());


            }
        });

    }

    /**
     * Pages hold 30 records. For example, with a total count of 45, a reset loads 30 items; a
     * load-more with offset 30 then adds 15, and since 45 <= 45 loading ends. loadMoreComplete
     * runs first, so the adapter leaves its loading state on every successful response.
     */
    void requestGrabData(boolean resetList) {
        ServiceManager.api()
                .packetsActionUserGrab(groupId, resetList ? 0 : mGrabItems.size(), 30)
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(countPageResult -> {
                    mGrabAdapter.loadMoreComplete();
                    // A reset removes the old header, builds a new one with the total amount and
                    // count, and empties the list before the new page is added. Repeated resets
                    // therefore neither stack headers nor duplicate rows.
                    if (resetList) {
                        mGrabAdapter.removeAllHeaderView();
                        View header = LayoutInflater.from(RedPacketHistoryActivity.this).inflate(R.layout._activity_rp_history_header_im, null);
                        TextView amount = header.findViewById(R.id.tv_total_amount);
                        TextView count = header.findViewById(R.id.tv_total_count);
                        amount.setText(MoneyUtils.toYuanStr(countPageResult.getTotalAmount()));
                        count.setText("共收到" + countPageResult.getCount() + "个");
                        mGrabAdapter.addHeaderView(header);
                        mGrabItems.clear();
                    }
                    mGrabItems.addAll(countPageResult.getItems());
                    mGrabAdapter.notifyDataSetChanged();
                    // Further load-more stops once the loaded rows reach the server's total count.
                    if(countPageResult.getCount() <= mGrabItems.size()) {
                        mGrabAdapter.loadMoreEnd();
                    }

                }, ErrorHandleAction.create());
    }

    /**
     * Mirrors requestGrabData for sent packets, using the send adapter and list, and the header
     * text counts packets sent instead of received.
     */
    void requestSendData(boolean resetList) {
        ServiceManager.api()
                .packetsActionUserSend(groupId, resetList ? 0 : mSendItems.size(), 30)
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(countPageResult -> {
                    mSendAdapter.loadMoreComplete();
                    if (resetList) {
                        mSendAdapter.removeAllHeaderView();
                        View header = LayoutInflater.from(RedPacketHistoryActivity.this).inflate(R.layout._activity_rp_history_header_im, null);
                        TextView amount = header.findViewById(R.id.tv_total_amount);
                        TextView count = header.findViewById(R.id.tv_total_count);
                        amount.setText(MoneyUtils.toYuanStr(countPageResult.getTotalAmount()));
                        count.setText("共发出" + countPageResult.getCount() + "个");
                        mSendAdapter.addHeaderView(header);
                        mSendItems.clear();
                    }
                    mSendItems.addAll(countPageResult.getItems());
                    mSendAdapter.notifyDataSetChanged();
                    if(countPageResult.getCount() <= mSendItems.size()) {
                        mSendAdapter.loadMoreEnd();
                    }

                }, ErrorHandleAction.create());
    }

    /**
     * Binds each grab record to its amount and formatted time.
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

        /**
         * Empty BaseViewHolder subclass, named as the adapter's holder type.
         */
        class ViewHolder extends BaseViewHolder {
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    public class RedPacketSendAdapter extends BaseQuickAdapter<RedPacketSendCount.RedPackSendItem, RedPacketSendAdapter.ViewHolder> {

        public RedPacketSendAdapter(List data) {
            super(R.layout._item_rp_send, data);
        }

        @Override
        protected void convert(ViewHolder helper, RedPacketSendCount.RedPackSendItem item) {
            TextView title = helper.getView(R.id.tv_title);
            // An empty onlyUser gets the lucky-draw title with the pin icon; otherwise the row
            // gets the exclusive title and the icon is cleared. The intrinsic-bounds setter is
            // needed because plain setCompoundDrawables does not draw a drawable whose bounds are
            // unset.
            if (TextUtils.isEmpty(item.getOnlyUser())) {
                title.setText("拼手气红包");
                title.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable._ic_pin_im), null);
            } else {
                title.setText("专属红包");
                title.setCompoundDrawables(null, null, null, null);
            }
            helper.setText(R.id.tv_amount, MoneyUtils.toYuanStr(item.getAmount()));
            helper.setText(R.id.tv_time, formatTime(item.getTime()));

            // Status 0 shows progress such as 3/10 from grabCount and count. Statuses 1 and 2
            // share the finished text, and any other value leaves tv_status unchanged.
            switch (item.getStatus()) {
                case 0:
                    //如果没抢完
                    helper.setText(R.id.tv_status, item.getGrabCount() + "/" + item.getCount());
                    break;
                case 1:
                case 2:
                    //抢完或已过期
                    helper.setText(R.id.tv_status, "已抢完");
                    break;
                default:
                    break;
            }
        }


        class ViewHolder extends BaseViewHolder {
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Formats a millisecond epoch timestamp as year-month-day hour:minute:second in the default
     * time zone and locale, building a new SimpleDateFormat on each call.
     */
    String formatTime(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(date));
    }
}
