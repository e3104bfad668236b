/*
 * Signs the user in, or starts registration, with a phone number and an SMS code. If a login token
 * is stored in the "config" preferences, onCreate hands it to LoginHelper and skips the form.
 * Otherwise the next button runs verify, then checkPhone, which either opens LoginPwdActivity with
 * the verification token or calls login, which passes the returned cloud token to LoginHelper.
 * Every request uses the fixed REGION together with the typed phone.
 */
package cn.rongcloud.im.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.im.R;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.RegionPhone;
import cn.rongcloud.im.server.api.request.SmsCode;
import cn.rongcloud.im.server.api.response.VerificationToken;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.ClearWriteEditText;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.activity.BaseActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The launcher: a phone and the code sent to it. A new phone goes on to {@link LoginPwdActivity}
 * to register, a known one logs in; with a login token already stored it goes straight home.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent with every code request, verification and phone check; the phone field holds only the
     * number.
     */
    private static final String REGION = "86";

    private ClearWriteEditText mPhoneEdit;
    private ClearWriteEditText mCodeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setHeadVisibility(View.GONE);

        mPhoneEdit = findViewById(R.id.login_phone);
        mCodeEdit = findViewById(R.id.login_code);
        findViewById(R.id.login_send_code).setOnClickListener(this);
        findViewById(R.id.login_next).setOnClickListener(this);

        // A stored token skips the form; the listeners are still set, so the form stays usable
        // while the token is handled.
        String loginToken = getSharedPreferences("config", Context.MODE_PRIVATE).getString("loginToken", null);
        if (!TextUtils.isEmpty(loginToken)) {
            LoadDialog.show(mContext);
            new LoginHelper(this).doAfterLogin(loginToken);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons need a phone, so it is checked once before the switch.
        String phone = mPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            NToast.shortToast(mContext, getString(R.string.phone_number_is_null));
            mPhoneEdit.setShakeAnimation();
            return;
        }
        switch (v.getId()) {
            case R.id.login_send_code:
                sendCode(phone);
                break;
            case R.id.login_next: {
                String code = mCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    NToast.shortToast(mContext, getString(R.string.code_is_null));
                    mCodeEdit.setShakeAnimation();
                    return;
                }
                verify(phone, code);
            }
            break;
        }
    }

    void sendCode(String phone) {
        ServiceManager.api().sendCode(new SmsCode(REGION, phone))
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(empty -> NToast.shortToast(mContext, getString(R.string.code_sent)), ErrorHandleAction.create());
    }

    /**
     * The code gives a verification token: a phone nobody has registered takes it on to the
     * registration, a known one logs in with it.
     */
    void verify(String phone, String code) {
        // The dialog stays up through verify, checkPhone and login; this file dismisses it only on
        // the registration branch.
        LoadDialog.show(mContext);
        ServiceManager.api().verifyCode(new SmsCode(REGION, phone, code))
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(token -> checkPhone(phone, token), ErrorHandleAction.create());
    }

    /**
     * Runs only after the code is verified, so both branches carry a valid verification token.
     */
    void checkPhone(String phone, VerificationToken token) {
        ServiceManager.api().usersCheckPhoneAvailable(new RegionPhone(REGION, phone))
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(available -> {
                    // An available phone has no account yet, so the token goes to registration
                    // under the "codeToken" extra.
                    if (available) {
                        LoadDialog.dismiss(mContext);
                        Intent intent = new Intent(mContext, LoginPwdActivity.class);
                        intent.putExtra("codeToken", token.getVerificationToken());
                        startActivity(intent);
                    } else {
                        // A taken phone belongs to an existing account, and the same token logs it
                        // in.
                        login(token);
                    }
                }, ErrorHandleAction.create());
    }

    void login(VerificationToken token) {
        // The whole verification token is sent, and the cloud token in the reply is handed to
        // LoginHelper.
        ServiceManager.api().loginCode(token)
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> new LoginHelper(this).doAfterLogin(result.getCloudToken()), ErrorHandleAction.create());
    }
}
