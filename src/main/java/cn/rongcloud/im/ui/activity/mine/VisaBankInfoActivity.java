/*
 * Collects bank-card signing details and runs a two-step agreement request. The first request
 * sends the card and identity fields; on success, an edit dialog asks for a verification code,
 * which a second request confirms. Text watchers keep the confirm button's enabled state in step
 * with four input fields, and two bottom dialogs fill the card-type and ID-type labels. On submit,
 * those label texts are mapped through two static tables to the codes the API receives. Both
 * requests run on the IO scheduler and deliver results on the main thread.
 */
package cn.rongcloud.im.ui.activity.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.BottomMenuDialog;
import cn.rongcloud.im.server.widget.BottomMultiMenuDialog;
import cn.rongcloud.im.server.widget.ClearWriteEditText;
import cn.rongcloud.im.server.widget.DialogWithYesOrNoUtils;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.activity.BaseActivity;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VisaBankInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Maps the card-type label shown in mTvSelectCardType to the code sent as the usage argument.
     * The keys match the two button texts given to BottomMenuDialog, so the text a button copies
     * into the label can be looked up here.
     */
    private static final HashMap<String, String> CARD_TYPE = new HashMap();
    /**
     * Maps the ID-type label shown in mTvSelectIdType to the idtype code sent with the first
     * request; the lookup in onClick is by exact label text.
     */
    private static final HashMap<String, String> ID_TYPE = new HashMap();

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private Button mConfirm;

    private ClearWriteEditText mEtName;
    private TextView mTvSelectCardType;
    private TextView mTvSelectIdType;
    private ClearWriteEditText mEtCardId;
    private ClearWriteEditText mEtBankAccount;
    private ClearWriteEditText mEtBankPreMobile;
    private ClearWriteEditText mEtValiddate;
    private ClearWriteEditText mETcvv2;


    static {
        CARD_TYPE.put("借记卡", "00");
        CARD_TYPE.put("信用卡", "02");
    }

    static {
        ID_TYPE.put("身份证", "0");
        ID_TYPE.put("护照", "2");
        ID_TYPE.put("港澳通行证", "5");
        ID_TYPE.put("台湾通行证", "6");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bankinfo);
        sp = getSharedPreferences("config", MODE_PRIVATE);
        editor = sp.edit();
        setTitle("签约银行卡");
        // initViews must run after setContentView, or findViewById would not resolve the layout's
        // widgets.
        initViews();
        initData();
    }

    private void initViews() {
        mEtName = findViewById(R.id.et_name);
        mEtCardId = findViewById(R.id.et_cardId);
        mEtBankAccount = findViewById(R.id.et_bank_account);
        mEtBankPreMobile = findViewById(R.id.et_bank_pre_mobile);
        mEtValiddate = findViewById(R.id.et_validdate);
        mETcvv2 = findViewById(R.id.et_cvv2);
        mConfirm = findViewById(R.id.update_pswd_confirm);
        mTvSelectCardType = findViewById(R.id.tv_card_type);
        mTvSelectIdType = findViewById(R.id.tv_id_type);

        mConfirm.setOnClickListener(this);
        // The button starts disabled, and the four text watchers below re-evaluate it on every
        // edit of the name, ID number, account or reserved-mobile field.
        mConfirm.setEnabled(false);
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

        // The dialog offers two options, and each button copies its own text into the label. A
        // chosen label therefore always equals one of the CARD_TYPE keys.
        mTvSelectCardType.setOnClickListener(v -> {
            BottomMenuDialog dialog = new BottomMenuDialog(this, "借记卡", "信用卡");
            dialog.setConfirmListener(view -> {
                mTvSelectCardType.setText(((Button) view).getText());
                dialog.dismiss();
            });
            dialog.setMiddleListener(view -> {
                mTvSelectCardType.setText(((Button) view).getText());
                dialog.dismiss();
            });
            dialog.show();

        });

        // The dialog offers four ID-type buttons, and each writes its own text into the label,
        // which onClick later looks up in ID_TYPE.
        mTvSelectIdType.setOnClickListener(v->{
            BottomMultiMenuDialog dialog = new BottomMultiMenuDialog(this);
            dialog.setBtnIdcardListener(view -> {
                mTvSelectIdType.setText(((Button) view).getText());
                dialog.dismiss();
            });
            dialog.setBtnPassportListener(view -> {
                mTvSelectIdType.setText(((Button) view).getText());
                dialog.dismiss();
            });
            dialog.setBtnGangaoPassportlistener(view -> {
                mTvSelectIdType.setText(((Button) view).getText());
                dialog.dismiss();
            });
            dialog.setBtnTaiwanPassportListener(view -> {
                mTvSelectIdType.setText(((Button) view).getText());
                dialog.dismiss();
            });
            dialog.show();
        });
    }

    /**
     * Enables the button when at least one of the four watched fields holds non-blank text after
     * trimming. For example, a name of "  a " with the other three empty still enables it. The
     * valid-date and cvv2 fields are not part of this check.
     */
    private void setConformButtonState() {
        mConfirm.setEnabled(!TextUtils.isEmpty(mEtName.getText().toString().trim())
                || !TextUtils.isEmpty(mEtCardId.getText().toString().trim())
                || !TextUtils.isEmpty(mEtBankAccount.getText().toString().trim())
                || !TextUtils.isEmpty(mEtBankPreMobile.getText().toString().trim()));
    }

    /**
     * Reads all eight inputs trimmed, then checks name, ID number, account and reserved mobile in
     * that order. It stops at the first empty one with a toast. Only after that does it resolve
     * the codes and start the request chain.
     */
    @Override
    public void onClick(View v) {

        String name = mEtName.getText().toString().trim();
        String idNumber = mEtCardId.getText().toString().trim();
        String bankAccount = mEtBankAccount.getText().toString().trim();
        String preMobile = mEtBankPreMobile.getText().toString().trim();
        String validDate = mEtValiddate.getText().toString().trim();
        String cvv2 = mETcvv2.getText().toString().trim();
        String selectCradType = mTvSelectCardType.getText().toString().trim();
        String selectIdType = mTvSelectIdType.getText().toString().trim();


        if (TextUtils.isEmpty(name)) {
            NToast.shortToast(mContext, "姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(idNumber)) {
            NToast.shortToast(mContext, "身份号不能为空");
            return;
        }
        if (TextUtils.isEmpty(bankAccount)) {
            NToast.shortToast(mContext, "银行卡号不能为空");
            return;
        }
        if (TextUtils.isEmpty(preMobile)) {
            NToast.shortToast(mContext, "预留手机号不能为空");
            return;
        }
        // The code comes from the label's exact text, so the label must hold one of the ID_TYPE
        // keys for a code to be found.
        String idtype = ID_TYPE.get(selectIdType);

        String usage = CARD_TYPE.get(selectCradType);
        // Only the "02" card code requires both the valid date and cvv2. For "00" those two values
        // are passed on as typed, possibly empty.
        if (usage.equals("02")) {

            if (TextUtils.isEmpty(validDate) || TextUtils.isEmpty(cvv2)) {
                NToast.shortToast(mContext, "请填写有效期或者cvv2码");
                return;
            }
        }
        // The loading dialog covers the first request and is dismissed in its success callback,
        // before the reply is inspected.
        LoadDialog.show(this);
        // This is the first step. Its arguments go in the order usage code, account, ID-type code,
        // ID number, name, mobile, valid date, cvv2.
        ServiceManager.api().qpayAgreeapply(usage, bankAccount, idtype, idNumber, name, preMobile, validDate, cvv2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(ret->{
                       LoadDialog.dismiss(this);
                       // Only a ret of "SUCCESS" opens the code-entry dialog; any other value is
                       // reported by toasting the server's retmsg.
                       if(ret.getRet().equals("SUCCESS")){
                           // Of the three DialogCallBack methods, only executeEditEvent does work
                           // here; the other two are left empty.
                           DialogWithYesOrNoUtils.getInstance().showEditDialog(this, "请输入验证码", "验证码", new DialogWithYesOrNoUtils.DialogCallBack() {
                               @Override
                               public void executeEvent() {

                               }

                               @Override
                               public void updatePassword(String oldPassword, String newPassword) {

                               }

                               @Override
                               public void executeEditEvent(String editText) {
                                     // The second step sends the typed code alone. A "SUCCESS"
                                     // reply toasts and finishes the activity; any other reply
                                     // toasts its retmsg and keeps the screen open.
                                     ServiceManager.api().qpayAgreeApplyConfirm(editText)
                                             .subscribeOn(Schedulers.io())
                                             .observeOn(AndroidSchedulers.mainThread())
                                             .subscribe(ret->{
                                                 if(ret.getRet().equals("SUCCESS")){
                                                     NToast.shortToast(VisaBankInfoActivity.this,"绑定成功");
                                                     finish();
                                                 }else{
                                                     NToast.shortToast(VisaBankInfoActivity.this,ret.getRetmsg());
                                                 }
                                             }, ErrorHandleAction.create());
                               }
                           });
                       }else{
                           NToast.shortToast(this,ret.getRetmsg());
                       }
                }, ErrorHandleAction.create());
    }

    private void initData() {
    }
}
