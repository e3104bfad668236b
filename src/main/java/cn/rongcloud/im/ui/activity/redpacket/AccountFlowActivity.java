/*
 * Lists how money moved in the current user's account within one group, fetched once when the
 * screen opens. The group comes from the "groupId" extra and the user id from the "loginid" value
 * in the "config" preferences. The reply replaces the adapter's contents, and the empty hint is
 * then set from the adapter's count. FlowAdapter turns each flow's type into a label through TYPES
 * and into the sign of its amount.
 */
package cn.rongcloud.im.ui.activity.redpacket;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.server.adapter.dalremex.BaseResponse;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.GQL;
import cn.rongcloud.im.server.api.response.AccountMoneyFlow;
import cn.rongcloud.im.ui.activity.BaseActivity;
import cn.rongcloud.im.ui.adapter.BaseAdapters;
import cn.rongcloud.im.utils.MoneyUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 账户流水: the money moves of the current user's account in the group "groupId", newest first.
 * A flow's type says what moved it: 1 recharge, 2 deduction, 3 packet sent, 4 packet grabbed.
 */
public class AccountFlowActivity extends BaseActivity {

    /**
     * Indexed directly by flow type, so slot 0 is a blank placeholder; a type outside 1 to 4 also
     * gets a blank label.
     */
    private static final String[] TYPES = {"", "充值", "扣款", "发红包", "抢红包"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_flow);
        setTitle("账户流水");
        ListView listView = findViewById(R.id.lv_flows);
        TextView empty = findViewById(R.id.tv_empty);
        FlowAdapter adapter = new FlowAdapter(mContext);
        listView.setAdapter(adapter);
        // Without a stored login id this is an empty string, and the request is still sent with
        // it.
        String userId = getSharedPreferences("config", MODE_PRIVATE).getString("loginid", "");
        ServiceManager.api().accountFlows(getIntent().getStringExtra("groupId"), userId, new GQL())
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Clearing before adding leaves the list holding exactly the latest reply.
                    adapter.removeAll();
                    adapter.addData(result.getItems());
                    adapter.notifyDataSetChanged();
                    empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                }, ErrorHandleAction.create());
    }

    class FlowAdapter extends BaseAdapters<AccountMoneyFlow> {

        FlowAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // There is no holder, so each row looks up its three TextViews every time it is drawn.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_account_flow, parent, false);
            }
            AccountMoneyFlow flow = getItem(position);
            int type = flow.getType();
            // Only types 1 and 4 count as incoming. Every other type, unknown ones included, gets
            // a minus, so a type 3 flow shows as "-" followed by its amount.
            boolean in = type == 1 || type == 4;
            ((TextView) convertView.findViewById(R.id.tv_type)).setText(type > 0 && type < TYPES.length ? TYPES[type] : "");
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(BaseResponse.convertTimeSecondToStr(flow.getCreateTime()));
            ((TextView) convertView.findViewById(R.id.tv_amount)).setText((in ? "+" : "-") + MoneyUtils.toYuanStr(flow.getAmount()));
            return convertView;
        }
    }
}
