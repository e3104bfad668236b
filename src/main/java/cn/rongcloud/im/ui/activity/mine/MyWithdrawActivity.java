/*
 * Lets the logged-in user withdraw part of their account balance to a bound bank card. onCreate
 * reads the user id from the "config" preferences and wires the views. onResume reloads the
 * balance and card number each time the screen is shown, including on return from
 * MyBankInfoActivity. A confirm tap checks the card, the typed amount and the loaded balance in
 * turn, then submits the withdrawal and reloads the data.
 */
package cn.rongcloud.im.ui.activity.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.activity.BaseActivity;
import cn.rongcloud.im.utils.MoneyUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyWithdrawActivity extends BaseActivity implements View.OnClickListener{
    private SharedPreferences sp;
    private String mUserId;
    private TextView mTvCardNo;
    private TextView mTvbalance;
    private ImageView mIvChangeBankInfo;
    private EditText mEtAmount;
    private Button mConfirm;
    /**
     * Boxed so that null can mean the balance has not arrived yet; it is set only when
     * getUserAccounts succeeds.
     */
    private Long mBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        sp = getSharedPreferences("config", MODE_PRIVATE);
        // Falls back to an empty string when no "loginid" is stored, and that value is still sent
        // to getUserAccounts.
        mUserId = sp.getString("loginid", "");
        setTitle("银行卡提现");
        initViews();
    }

    private void initViews()
    {
        mTvbalance = findViewById(R.id.tv_balance);
        mTvCardNo = findViewById(R.id.tv_cardNo);
        mIvChangeBankInfo = findViewById(R.id.iv_change_bank_info);
        mEtAmount = findViewById(R.id.et_amount);
        mConfirm = findViewById(R.id.update_pswd_confirm);
        mConfirm.setOnClickListener(this);
        mConfirm.setEnabled(true);

        mIvChangeBankInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is read back; the card number is refreshed by the onResume reload when
                // this screen returns.
                startActivity(new Intent(MyWithdrawActivity.this, MyBankInfoActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running this on every resume rather than once in onCreate keeps the card number current
        // after the user edits bank info.
        initData();
    }

    private void initData()
    {
        // The two requests run independently on the io scheduler and update views on the main
        // thread, so either may finish first.
        ServiceManager.api().getUserAccounts(mUserId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userAccount -> {
                    mTvbalance.setText("可用余额: " + MoneyUtils.toYuanStr(userAccount.getBalance()));
                    mBalance = userAccount.getBalance();
                }, ErrorHandleAction.create());

        ServiceManager.api().userBankInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ret -> {
                    // A null account number becomes empty text, which onClick treats as no card
                    // being bound.
                    mTvCardNo.setText(ret.getAccount_no() ==null ? "": ret.getAccount_no());
                }, ErrorHandleAction.create());
    }

    @Override
    public void onClick(View v) {
        // The card check depends on text set by initData, so it stays empty until userBankInfo
        // succeeds.
        if(mTvCardNo.getText().toString().length()==0)
        {
            NToast.shortToast(this, "请先绑定银行卡");
            return;
        }

        float withdraw;
        try {
            // Empty or non-numeric input such as "abc" throws and is rejected; "12.5" parses to
            // 12.5f.
            withdraw = Float.parseFloat(mEtAmount.getText().toString());
        }
        catch(Exception ex)
        {
            NToast.shortToast(this, "金额输入有误");
            return;
        }

        Long credit = MoneyUtils.toCredit(withdraw);
        // Input such as "-3" or "0" parses but is rejected here.
        if(credit <= 0)
        {
            NToast.shortToast(this, "金额输入有误");
            return;
        }
        // Balance may not be loaded yet
        if(mBalance == null || credit > mBalance)
        {
            NToast.shortToast(this, "余额不足");
            return;
        }
        
        LoadDialog.show(mContext);
        ServiceManager.api().withDraw(credit)
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(payRet -> {
                    if(payRet.getRet().equals("SUCCESS"))
                    {
                        NToast.shortToast(this, "提交成功，请等待审核");
                    }
                    else
                    {
                        NToast.shortToast(this, payRet.getRetmsg());
                    }

                    // Reloads the balance and card after every reply, whether or not the
                    // withdrawal succeeded.
                    initData();
                    LoadDialog.dismiss(mContext);
                }, ErrorHandleAction.create());
    }
}
