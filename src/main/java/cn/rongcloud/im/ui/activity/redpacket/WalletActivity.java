/*
 * Shows the logged-in user's wallet balance and lets them start a top-up or a withdrawal. onCreate
 * reads the login id from the "config" preferences and wires the click handlers, and onResume
 * fetches the balance again each time the screen comes to the front. Tapping a payment icon calls
 * recharge(int,String), which picks a flow by pay type: it opens the card top-up screen, shows
 * bank details fetched from the server, or asks for an amount. The amount flows then call
 * recharge(int,long,String), which submits the order and turns the reply into a toast, a WeChat
 * mini program launch or a VIEW intent.
 */
package cn.rongcloud.im.ui.activity.redpacket;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.DialogWithYesOrNoUtils;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.activity.BaseActivity;
import cn.rongcloud.im.ui.activity.mine.MyRechargeWithdrawLogActivity;
import cn.rongcloud.im.ui.activity.mine.MyVisaRechargeActivity;
import cn.rongcloud.im.ui.activity.mine.MyWithdrawActivity;
import cn.rongcloud.im.utils.MoneyUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WalletActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvAlipay;
    private ImageView mIvbank;
    private ImageView mIvvisa;
    private ImageView mIvBankWithdraw;
    private TextView mTvBalance;
    private ImageView mIvWechat;
    /**
     * Login id from preferences, or an empty string when no "loginid" was stored; the balance
     * request sends it either way.
     */
    private String mUserId;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        setTitle("钱包");

        sp = getSharedPreferences("config", MODE_PRIVATE);
        mUserId = sp.getString("loginid", "");

        initView();

    }

    private void initData()
    {

        // The request runs on the io scheduler and the result is observed on the main thread
        // because it writes to a TextView; on failure ErrorHandleAction gets the error and the
        // label keeps its previous text.
        ServiceManager.api().getUserAccounts(mUserId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(userAccount -> {

                    mTvBalance.setText("可用余额: " + MoneyUtils.toYuanStr(userAccount.getBalance()));
                }, ErrorHandleAction.create());
    }

    private void initView()
    {
        mTvBalance = findViewById(R.id.tv_balance);
        mIvAlipay = findViewById(R.id.iv_alipay);
        mIvbank = findViewById(R.id.iv_bank);
        mIvvisa = findViewById(R.id.iv_visa);
        mIvWechat= findViewById(R.id.iv_wechat);
        mIvBankWithdraw = findViewById(R.id.iv_bank_withdraw);

        mIvAlipay.setOnClickListener(this);
        mIvbank.setOnClickListener(this);
        mIvvisa.setOnClickListener(this);
        mIvBankWithdraw.setOnClickListener(this);
        mIvWechat.setOnClickListener(this);

        // mHeadRightText comes from BaseActivity; here it becomes the entry to the recharge and
        // withdrawal log.
        mHeadRightText.setText("明细");
        mHeadRightText.setVisibility(View.VISIBLE);
        mHeadRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletActivity.this, MyRechargeWithdrawLogActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate means the balance is shown again after returning
        // from the withdraw, card top-up or log screens, or from an external payment.
        initData();
    }

    @Override
    public void onClick(View v) {

        // Each payment icon passes the pay type code that recharge(int,String) branches on. The
        // withdraw icon bypasses that and opens the withdraw screen directly.
        switch (v.getId())
        {
            case R.id.iv_alipay:
                recharge(5, "支付宝");
                break;

            case R.id.iv_bank:
                recharge(24, "银行转账");
                break;

            case R.id.iv_bank_withdraw:
                withdraw();
                break;

            case R.id.iv_visa:
                recharge(45, "银联充值");
                break;

            case R.id.iv_wechat:
                recharge(46, "微信小程序");

            break;


        }
    }

    private void withdraw()
    {
        startActivity(new Intent(this, MyWithdrawActivity.class));
    }

    private void visaRecharge()
    {
        startActivity(new Intent(this, MyVisaRechargeActivity.class));
    }

    /**
     * Picks the flow for a pay type. 45 opens the card screen without asking for an amount. 24
     * first loads the system bank account. 46 and every other code, such as 5 from the Alipay
     * icon, prompt for an amount. Every amount flow ends in the three-argument overload with the
     * same pay type.
     */
    private void recharge(int paytype, String title)
    {
        if (paytype == 45) {
            visaRecharge();

        }
        else if ( paytype == 24 ) {
            ServiceManager.api().systemBankInfo()
                    .compose(getTransformer())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(systemBankInfo -> {
                        // The bank dialog appears only when all four bank fields came back
                        // non-null. If any one is missing, the user sees a "not configured" toast
                        // and no order is sent.
                        if (systemBankInfo.getName() != null && systemBankInfo.getOpenBankName() != null
                                && systemBankInfo.getBankAccount() != null
                                && systemBankInfo.getMemo() != null)
                        {
                            DialogWithYesOrNoUtils.getInstance().showBankRechargeEditDialog(this,
                                    systemBankInfo.getName(),
                                    systemBankInfo.getOpenBankName(),
                                    systemBankInfo.getBankAccount(),
                                    systemBankInfo.getMemo(), title, new DialogWithYesOrNoUtils.BankRechargeCallBack() {
                                @Override
                                public void executeEditEvent(String editText, String remark) {
                                    try {
                                        // For example, "12.5" parses to 12.5f, and
                                        // MoneyUtils.toCredit turns it into the long amount for
                                        // the order. Input that is empty or not a number throws,
                                        // and the catch shows an input-error toast instead. Only
                                        // this bank flow forwards the remark the user typed; the
                                        // other flows send a fixed remark.
                                        float credit = Float.parseFloat(editText);
                                        recharge(paytype, MoneyUtils.toCredit(credit), remark);
                                    } catch (Exception e) {
                                        NToast.shortToast(WalletActivity.this, "金额输入有误");
                                    }
                                }

                                @Override
                                public void updatePassword(String oldPassWord, String newPassWord) {

                                }

                                @Override
                                public void executeEvent() {

                                }
                            });
                        }
                        else {
                            NToast.shortToast(this, "系统未配置充值银行");


                        }
                    }, ErrorHandleAction.create());

        } else if ( paytype == 46 ) {
            // The WeChat flow only collects the amount here; the mini program is launched after
            // the server accepts the order.
            DialogWithYesOrNoUtils.getInstance().showWechatRechargeEditDialog(this, title + "充值金额", new DialogWithYesOrNoUtils.DialogCallBack() {
                @Override
                public void executeEditEvent(String editText)
                {
                    try {
                        float credit = Float.parseFloat(editText);
                        recharge(paytype, MoneyUtils.toCredit(credit),"充值");
                    } catch (Exception e) {
                        NToast.shortToast(WalletActivity.this, "金额有误");
                    }
                }

                @Override
                public void updatePassword(String oldPassWord, String newPassWord) {

                }

                @Override
                public void executeEvent() {

                }
            });
        } else {
            // Default flow for codes not handled above. The hint names the unit from
            // MoneyUtils.UNIT and tells the user the money arrives 10-20 seconds after paying.
            DialogWithYesOrNoUtils.getInstance().showEditDialog(WalletActivity.this, title + "充值金额", "输入充值金额("+ MoneyUtils.UNIT + ")。\n 完成支付后，等待10-20s就会到账", new DialogWithYesOrNoUtils.DialogCallBack() {
                @Override
                public void executeEvent() {
                }

                @Override
                public void executeEditEvent(String editText) {
                    try {
                        float credit = Float.parseFloat(editText);
                        recharge(paytype, MoneyUtils.toCredit(credit),"充值");
                    } catch (Exception e) {
                        NToast.shortToast(WalletActivity.this, "金额输入有误");
                    }
                }

                @Override
                public void updatePassword(String oldPassWord, String newPassWord) {

                }
            });
        }
    }

    /**
     * Sends the order through pay2 and handles the reply on the main thread. The loading dialog is
     * shown before the request and dismissed as soon as a reply arrives, before the result is
     * checked.
     */
    final void recharge(int paytype, long amount, String remark)
    {
        LoadDialog.show(this);
        ServiceManager.api().pay2(amount, paytype, remark).compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ret -> {
                    LoadDialog.dismiss(WalletActivity.this);
                    // Only the exact string "SUCCESS" counts as accepted; for any other value the
                    // server's retmsg is shown as a toast.
                    if ( ret.getRet().equals("SUCCESS")) {
                        // A bank transfer opens no payment page; the user is only told to wait for
                        // review.
                        if (paytype == 24) {
                            NToast.shortToast(this, "请等待审核");
                        } else {
                            NToast.shortToast(WalletActivity.this, "完成支付后，等待10-20s就会到账");
                            if ( paytype == 46) {
                                IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                                // payinfo is placed as the orderId query parameter on the mini
                                // program's home page path; for example, payinfo "A1" gives
                                // "pages/home/home?orderId=A1".
                                req.path = String.format("pages/home/home?orderId=%s",ret.getPayinfo());  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                wxApi.sendReq(req);
                            }
                            else {
                                // For every other pay type, payinfo is parsed as a URI and opened
                                // with ACTION_VIEW by whichever installed app handles it.
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                intent.setData(Uri.parse(ret.getPayinfo()));
                                startActivity(intent);
                            }
                        }
                    } else {
                        NToast.shortToast(this, ret.getRetmsg());
                    }


                }, ErrorHandleAction.create());
    }

}
