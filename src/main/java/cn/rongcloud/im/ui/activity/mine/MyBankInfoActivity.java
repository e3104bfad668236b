/*
 * Collects a name, ID number, savings-card number and bank-reserved mobile number, and submits
 * them to bind a settlement card. On create it fetches any bank info already bound and prefills
 * the fields. Text watchers on all four fields keep the confirm button's enabled state up to date.
 * Confirm checks every field for emptiness, then shows the pay-password dialog from
 * DialogWithYesOrNoUtils. Only that dialog's executeEvent callback sends the bind request.
 */
package cn.rongcloud.im.ui.activity.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.rongcloud.im.R;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.BindBankInfo;
import cn.rongcloud.im.server.api.response.Empty;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.DialogWithYesOrNoUtils;
import cn.rongcloud.im.ui.activity.BaseActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 绑定结算卡：填写并提交银行卡信息
 */

public class MyBankInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtName;//姓名
    private EditText mEtCardId;//身份证号码
    private EditText mEtBankAccount;//储蓄卡号
    private EditText mEtBankPreMobile;//银行预留手机号
    private Button mConfirm;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_bankinfo);
        sp = getSharedPreferences("config", MODE_PRIVATE);
        editor = sp.edit();
        setTitle("绑定结算卡");
        initViews();
        initData();
    }

    /**
     * The request runs on the io scheduler and the fields are filled on the main thread. A null
     * name is taken to mean nothing is bound, so the fields stay empty. Filling them fires the
     * text watchers, which enables confirm. Errors go to the shared ErrorHandleAction.
     */
    private void initData() {
        ServiceManager.api().userBankInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bankInfo -> {
                            if (bankInfo.getName() != null) {
                                mEtName.setText(bankInfo.getName());
                                mEtCardId.setText(bankInfo.getCardid());
                                mEtBankAccount.setText(bankInfo.getAccount_no());
                                mEtBankPreMobile.setText(bankInfo.getBank_pre_mobile());
                            }
                        }, ErrorHandleAction.create());
    }

    private void initViews() {
        mEtName = findViewById(R.id.et_name);
        mEtCardId = findViewById(R.id.et_cardId);
        mEtBankAccount = findViewById(R.id.et_bank_account);
        mEtBankPreMobile = findViewById(R.id.et_bank_pre_mobile);
        mConfirm = findViewById(R.id.update_pswd_confirm);

        mConfirm.setOnClickListener(this);
        // Starts disabled until a watcher sees non-blank text.
        mConfirm.setEnabled(false);

        // All four watchers do the same thing: each text change re-evaluates the confirm button
        // through setConformButtonState.
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setConformButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtCardId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setConformButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtBankAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setConformButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtBankPreMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setConformButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Enables confirm when any one of the four fields has non-blank text after trimming. For
     * example, a name alone is enough, while a field holding only spaces counts as empty. Full
     * validation happens in onClick.
     */
    private void setConformButtonState() {
        mConfirm.setEnabled(!TextUtils.isEmpty(mEtName.getText().toString().trim())
                || !TextUtils.isEmpty(mEtCardId.getText().toString().trim())
                || !TextUtils.isEmpty(mEtBankAccount.getText().toString().trim())
                || !TextUtils.isEmpty(mEtBankPreMobile.getText().toString().trim()));
    }


    /**
     * Confirm is the only view registered with this listener, so the view id is not checked.
     */
    @Override
    public void onClick(View v) {
        String strName = mEtName.getText().toString().trim();
        String strCardId = mEtCardId.getText().toString().trim();
        String strAccount = mEtBankAccount.getText().toString().trim();
        String strPreMobile = mEtBankPreMobile.getText().toString().trim();

        // Fields are checked in screen order and only the first empty one is reported. With the
        // name filled and the ID number blank, the user sees "身份号不能为空" and nothing is sent.
        if (TextUtils.isEmpty(strName)) {
            NToast.shortToast(mContext, "姓名不能为空");
            return;
        } else if (TextUtils.isEmpty(strCardId)) {
            NToast.shortToast(mContext, "身份号不能为空");
            return;
        } else if (TextUtils.isEmpty(strAccount)) {
            NToast.shortToast(mContext, "银行储蓄卡号不能为空");
            return;
        } else if (TextUtils.isEmpty(strPreMobile)) {
            NToast.shortToast(mContext, "银行预留手机号不能为空");
            return;
        }

        // Built before the dialog opens, so the submitted values are those trimmed at the moment
        // of the click.
        BindBankInfo info = new BindBankInfo(strName, strCardId, strAccount, strPreMobile);

        DialogWithYesOrNoUtils.getInstance().showPayPasswordDialog(this, "银行卡信息", new DialogWithYesOrNoUtils.DialogCallBack() {
            @Override
            public void executeEvent() {
                // The request goes through the base activity's getTransformer before being
                // scheduled on io and observed on main. A success shows "修改成功" and stays on this
                // screen; failures go to ErrorHandleAction.
                ServiceManager.api().userBindBankInfo(info)
                        .compose(getTransformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Empty>() {
                            @Override
                            public void call(Empty empty) {
                                NToast.shortToast(mContext, "修改成功");
                            }
                        }, ErrorHandleAction.create());
            }

            // The dialog interface also declares edit and password-update callbacks; this screen
            // acts only on executeEvent.
            @Override
            public void executeEditEvent(String editText) {
            }

            @Override
            public void updatePassword(String oldPassword, String newPassword) {
            }
        });
    }
}
