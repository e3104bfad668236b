/*
 * Shows one calendar month of the current user's recharges and withdrawals, plus that month's
 * recharge and withdrawal totals, loaded PAGE_SIZE records at a time. mMonth holds the month
 * shown. The month buttons shift it and call requestData(true), which starts again from offset 0.
 * The load-more footer calls requestData(false), which appends the next page using mItems.size()
 * as the offset. LogAdapter reads mItems directly, so each change to that list is followed by
 * notifyDataSetChanged. initViews has to run before the first requestData, because the request
 * writes mTvMonth and the reply touches mAdapter and mTvLoadMore.
 */
package cn.rongcloud.im.ui.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.response.UserChargeWidthDrawCount;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.activity.BaseActivity;
import cn.rongcloud.im.utils.MoneyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 充值提现明细：按月分页显示当前用户的充值和提现记录
 */
public class MyRechargeWithdrawLogActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Records asked for per request; a shorter page means the month has no more records.
     */
    private static final int PAGE_SIZE = 20;

    private TextView mTvMonth;
    private TextView mTvTotal;
    private TextView mTvEmpty;
    private TextView mTvLoadMore;
    private ListView mListView;
    private LogAdapter mAdapter;

    // The first day of the month shown; the previous/next buttons move it one month at a time.
    private Calendar mMonth = Calendar.getInstance();
    /**
     * Records of the shown month in the order the server sent them; LogAdapter reads this list,
     * and its size is the offset of the next page.
     */
    private List<UserChargeWidthDrawCount.Item> mItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_withdraw_log);
        setTitle("明细");
        // With the day fixed at 1, Calendar.add never has to clamp the day, so stepping through
        // months of different lengths cannot drift it (a 31st would become the 28th after passing
        // a short month).
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        initViews();
        requestData(true);
    }

    private void initViews() {
        mTvMonth = findViewById(R.id.tv_month);
        mTvTotal = findViewById(R.id.tv_total);
        mTvEmpty = findViewById(R.id.tv_empty);
        mListView = findViewById(R.id.lv_log);
        findViewById(R.id.tv_prev_month).setOnClickListener(this);
        findViewById(R.id.tv_next_month).setOnClickListener(this);

        // The load-more row sits under the list and is shown only while the last page came back
        // full.
        mTvLoadMore = (TextView) LayoutInflater.from(this).inflate(R.layout.item_load_more, mListView, false);
        // Asks for the page after the rows already listed: after two full pages mItems holds 40,
        // so the request starts at offset 40.
        mTvLoadMore.setOnClickListener(v -> requestData(false));
        // The footer is added before setAdapter, which older Android ListView versions require for
        // footer views.
        mListView.addFooterView(mTvLoadMore);
        mAdapter = new LogAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_prev_month:
                // Calendar.add carries into the year, so stepping back from January gives December
                // of the year before, and the yyyy-MM label follows.
                mMonth.add(Calendar.MONTH, -1);
                requestData(true);
                break;
            case R.id.tv_next_month:
                mMonth.add(Calendar.MONTH, 1);
                requestData(true);
                break;
        }
    }

    /**
     * Loads one page of the month shown; a refresh starts the month over from offset 0, otherwise
     * the page after the records already listed is appended.
     */
    private void requestData(boolean refresh) {
        // Locale.US keeps the year-month string in ASCII digits whatever the device locale, since
        // the same string is sent to the server and shown.
        String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(mMonth.getTime());
        mTvMonth.setText(month);
        LoadDialog.show(mContext);
        // The offset is read when the request is built, so a refresh asks from 0 even though
        // mItems is only cleared once the reply arrives.
        ServiceManager.api().getUserRechargeWithdraw(month, refresh ? 0 : mItems.size(), PAGE_SIZE)
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    LoadDialog.dismiss(mContext);
                    // Clearing inside the reply keeps the old month on screen until the new one
                    // has loaded.
                    if (refresh) {
                        mItems.clear();
                    }
                    // Each reply carries the month's totals, so every page, appended or not,
                    // rewrites this line.
                    mTvTotal.setText("充值: " + MoneyUtils.toYuanStr(count.getRechargeAmount())
                            + "    提现: " + MoneyUtils.toYuanStr(count.getWithdrawAmount()));
                    List<UserChargeWidthDrawCount.Item> page = count.getItems();
                    // A null page counts as no records, and the footer below is then hidden.
                    if (page != null) {
                        mItems.addAll(page);
                    }
                    mAdapter.notifyDataSetChanged();
                    mTvEmpty.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
                    // A page shorter than PAGE_SIZE ends the month: 20 rows back shows the footer,
                    // 7 hides it. When the month holds an exact multiple of 20, the footer shows
                    // once more, and the next request returns an empty page that hides it.
                    mTvLoadMore.setVisibility(page != null && page.size() >= PAGE_SIZE ? View.VISIBLE : View.GONE);
                }, ErrorHandleAction.create());
    }

    class LogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because records carry no id the list uses.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their looked-up TextViews in the tag, so findViewById runs once
            // per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_withdraw_log, parent, false);
                holder = new ViewHolder();
                holder.mType = convertView.findViewById(R.id.tv_type);
                holder.mAmount = convertView.findViewById(R.id.tv_amount);
                holder.mTime = convertView.findViewById(R.id.tv_time);
                holder.mStatus = convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserChargeWidthDrawCount.Item item = mItems.get(position);
            // Type 2 is a withdrawal, anything else a recharge; status 1 means the money has moved,
            // anything else that the order is unpaid or the request still under review.
            boolean withdraw = item.getType() == 2;
            holder.mType.setText(withdraw ? "提现" : "充值");
            holder.mAmount.setText((withdraw ? "-" : "+") + MoneyUtils.toYuanStr(item.getAmount()));
            // Date takes the record time as epoch milliseconds.
            holder.mTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(item.getTime())));
            holder.mStatus.setText(item.getStatus() == 1 ? (withdraw ? "已提现" : "已到账") : (withdraw ? "审核中" : "未到账"));
            return convertView;
        }

        class ViewHolder {
            TextView mType;
            TextView mAmount;
            TextView mTime;
            TextView mStatus;
        }
    }
}
