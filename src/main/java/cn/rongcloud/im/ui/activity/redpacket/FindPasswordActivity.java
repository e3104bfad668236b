/*
 * Sets a new six-digit pay password once the user proves they hold the phone registered to the
 * account, using an SMS code. On start, the current user is looked up to fill region and phone,
 * and both buttons do nothing until that lookup has answered. Sending a code and resetting both
 * use that same region and phone. A reset first checks the input locally, then chains verifyCode
 * into setPayPasswordBySms, so the token returned by the first call authorizes the second.
 */
package cn.rongcloud.im.ui.activity.redpacket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.ResetPassword;
import cn.rongcloud.im.server.api.request.SmsCode;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.ClearWriteEditText;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.activity.BaseActivity;

import io.rong.imkit.RongIM;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Resets the pay password without the old one: a code is sent to the account's own phone, and the
 * checked code lets the new password be set.
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView mPhone;
    private ClearWriteEditText mCode, mPassword1, mPassword2;
    /**
     * Null until the user lookup answers, and filled only by it.
     */
    private String region, phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pay_pwd);
        setTitle("找回支付密码");
        mPhone = findViewById(R.id.tv_phone);
        mCode = findViewById(R.id.et_code);
        mPassword1 = findViewById(R.id.forget_password);
        mPassword2 = findViewById(R.id.forget_password1);
        findViewById(R.id.btn_send_code).setOnClickListener(this);
        findViewById(R.id.forget_button).setOnClickListener(this);

        // The code goes to the phone the account was registered with.
        ServiceManager.api().queryUserId(RongIM.getInstance().getCurrentUserId())
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    region = user.getRegion();
                    phone = user.getPhone();
                    mPhone.setText(phone);
                }, ErrorHandleAction.create());
    }

    @Override
    public void onClick(View v) {
        // Without this guard, a tap before the lookup answers would send a request with no phone.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        if (v.getId() == R.id.btn_send_code) {
            ServiceManager.api().sendCode(new SmsCode(region, phone))
                    .compose(getTransformer())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(empty -> NToast.shortToast(mContext, "验证码已发送"), ErrorHandleAction.create());
        } else if (v.getId() == R.id.forget_button) {
            // The code is trimmed but the password is not, so a stray space makes the password
            // fail the six-digit check.
            String code = mCode.getText().toString().trim();
            String password = mPassword1.getText().toString();
            if (TextUtils.isEmpty(code)) {
                NToast.shortToast(mContext, "请输入验证码");
                mCode.setShakeAnimation();
            } else if (!password.matches("\\d{6}")) {
                NToast.shortToast(mContext, "密码必须为6位数字");
                mPassword1.setShakeAnimation();
            } else if (!password.equals(mPassword2.getText().toString())) {
                NToast.shortToast(mContext, getString(R.string.passwords_do_not_match));
                mPassword2.setShakeAnimation();
            } else {
                resetPassword(code, password);
            }
        }
    }

    /**
     * Checks the code, then sets the new password with the verification token the check gave.
     */
    void resetPassword(String code, String password) {
        LoadDialog.show(mContext);
        ServiceManager.api().verifyCode(new SmsCode(region, phone, code))
                .flatMap(token -> ServiceManager.api().setPayPasswordBySms(new ResetPassword(token.getVerificationToken(), password)))
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(empty -> {
                    // Reached only after both calls succeed, so the screen closes only once the
                    // password has been set.
                    LoadDialog.dismiss(mContext);
                    NToast.shortToast(mContext, getString(R.string.update_success));
                    finish();
                }, ErrorHandleAction.create());
    }
}
