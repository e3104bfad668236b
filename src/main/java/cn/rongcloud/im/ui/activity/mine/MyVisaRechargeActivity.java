package cn.rongcloud.im.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.DialogWithYesOrNoUtils;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.activity.BaseActivity;
import cn.rongcloud.im.utils.MoneyUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 银联快捷充值：用已签约的银行卡充值，没有签约卡时先去签约
 */
public class MyVisaRechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The pay type code of card recharge, the same code WalletActivity opens this screen for.
     */
    private static final int PAY_TYPE_QPAY = 45;

    private TextView mTvCard;
    private EditText mEtAmount;
    private Button mConfirm;
    private String mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visa_recharge);
        setTitle("银联充值");
        mTvCard = findViewById(R.id.tv_card);
        mEtAmount = findViewById(R.id.et_amount);
        mConfirm = findViewById(R.id.btn_recharge);
        mConfirm.setOnClickListener(this);
        initData();
    }

    /**
     * Shows the signed card; with no signed card the user is sent to sign one and this screen
     * closes, so coming back from the wallet reads the new card.
     */
    private void initData() {
        ServiceManager.api().qpayBindInfo()
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    // With no info or an empty account number, there is no signed card to pay
                    // with.
                    if (info == null || TextUtils.isEmpty(info.getAcctno())) {
                        NToast.shortToast(this, "请先签约银行卡");
                        startActivity(new Intent(this, VisaBankInfoActivity.class));
                        finish();
                        return;
                    }
                    String no = info.getAcctno();
                    // Only the last four digits are shown. A shorter number is shown whole,
                    // because Math.max keeps the start index at 0 or above.
                    mTvCard.setText(info.getAcctname() + "  尾号" + no.substring(Math.max(0, no.length() - 4)));
                }, ErrorHandleAction.create());
    }

    @Override
    public void onClick(View v) {
        float recharge;
        try {
            // Empty or non-numeric text throws a NumberFormatException here, and no order is made.
            recharge = Float.parseFloat(mEtAmount.getText().toString());
        } catch (Exception ex) {
            NToast.shortToast(this, "金额输入有误");
            return;
        }

        // The order is made first; its id (payinfo) is what the SMS request and its confirmation
        // both name.
        LoadDialog.show(mContext);
        // The typed amount goes through MoneyUtils.toCredit before it is sent with the order.
        ServiceManager.api().pay(MoneyUtils.toCredit(recharge), PAY_TYPE_QPAY)
                .flatMap(order -> {
                    // mOrderId is set only for a successful order. A failed order is passed on
                    // unchanged, so no SMS is requested and its retmsg is shown below.
                    if (order.getRet().equals("SUCCESS")) {
                        mOrderId = order.getPayinfo();
                        return ServiceManager.api().qpayPaysmsAgree(mOrderId);
                    }
                    return Observable.just(order);
                })
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ret -> {
                    // This handler gets either the failed order or the SMS request's answer. Both
                    // carry ret and retmsg.
                    LoadDialog.dismiss(mContext);
                    if (ret.getRet().equals("SUCCESS")) {
                        confirm(mOrderId);
                    } else {
                        NToast.shortToast(this, ret.getRetmsg());
                    }
                }, ErrorHandleAction.create());
    }

    /**
     * Asks for the SMS code sent to the card's reserved mobile and confirms the payment of the
     * order with it; the balance grows once the payment is reported back to the server.
     */
    private void confirm(String orderId) {
        // Only the edit callback acts. The other two callbacks do nothing.
        DialogWithYesOrNoUtils.getInstance().showEditDialog(this, "请输入验证码", "短信验证码", new DialogWithYesOrNoUtils.DialogCallBack() {
            @Override
            public void executeEvent() {
            }

            @Override
            public void updatePassword(String oldPassword, String newPassword) {
            }

            @Override
            public void executeEditEvent(String editText) {
                // The code typed in the dialog and the order id from the SMS request are sent
                // together.
                ServiceManager.api().qpayPayAgreeConfirm(editText, orderId)
                        .compose(getTransformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ret -> {
                            if (ret.getRet().equals("SUCCESS")) {
                                // This screen closes at once. The balance is not refreshed here.
                                NToast.shortToast(MyVisaRechargeActivity.this, "完成支付后，等待10-20s就会到账");
                                finish();
                            } else {
                                NToast.shortToast(MyVisaRechargeActivity.this, ret.getRetmsg());
                            }
                        }, ErrorHandleAction.create());
            }
        });
    }
}
