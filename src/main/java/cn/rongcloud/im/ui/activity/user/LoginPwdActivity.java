/*
 * Registers a new account from a nickname and password, sending them with a code token taken from
 * the launching intent. The returned cloud token is then handed to LoginHelper, which connects and
 * opens the main screen. The confirm button becomes clickable only once the password field holds
 * more than five characters, and onClick checks both fields again before register runs.
 */
package cn.rongcloud.im.ui.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import cn.rongcloud.im.R;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.Register;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.ClearWriteEditText;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.activity.BaseActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPwdActivity extends BaseActivity implements View.OnClickListener {

    private ClearWriteEditText mNickNameEdit;
    private ClearWriteEditText mPasswordEdit;
    private Button mConfirm;
    private String mNickName;
    private String mPassword;
    /**
     * Comes from the "codeToken" intent extra and is sent with every register request.
     */
    private String mCodeToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_pwd);

        setHeadVisibility(View.GONE);
        // A missing or empty token shows a toast and finishes the activity.
        mCodeToken = getIntent().getStringExtra("codeToken");
        if(TextUtils.isEmpty(mCodeToken)) {
            NToast.shortToast(this, "授权码不正确");
            finish();
        }
        initView();
    }

    private void initView() {
        mNickNameEdit = findViewById(R.id.et_username);
        mPasswordEdit = findViewById(R.id.et_password);
        mConfirm = findViewById(R.id.btn_login);

        mConfirm.setOnClickListener(this);

        addEditTextListener();
    }

    private void addEditTextListener() {
        mPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing "abcde" (5 characters) keeps the button gray and unclickable; a sixth
                // character enables it and turns it blue. The length counts raw characters,
                // including spaces that onClick later trims or rejects.
                if(s.length() > 5) {
                    mConfirm.setClickable(true);
                    mConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.rs_select_btn_blue));
                } else {
                    mConfirm.setClickable(false);
                    mConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.rs_select_btn_gray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login: {
                // Both values are trimmed, so the space checks below only catch interior spaces.
                // For example, " bob " becomes "bob" and passes, while "b ob" is rejected.
                mNickName = mNickNameEdit.getText().toString().trim();
                mPassword = mPasswordEdit.getText().toString().trim();
                if(TextUtils.isEmpty(mCodeToken)) {
                    NToast.shortToast(this, "授权码不正确");
                    finish();
                }

                // Each failed check shakes the offending field and returns before any request is
                // sent.
                if  (TextUtils.isEmpty(mNickName)) {
                    NToast.shortToast(mContext, getString(R.string.name_is_null));
                    mNickNameEdit.setShakeAnimation();
                    return;
                }

                if (mNickName.contains(" ")) {
                    NToast.shortToast(mContext, getString(R.string.name_contain_spaces));
                    mNickNameEdit.setShakeAnimation();
                    return;
                }

                if (TextUtils.isEmpty(mPassword)) {
                    NToast.shortToast(mContext, getString(R.string.password_is_null));
                    mPasswordEdit.setShakeAnimation();
                    return;
                }

                if (mPassword.contains(" ")) {
                    NToast.shortToast(mContext, getString(R.string.password_cannot_contain_spaces));
                    mPasswordEdit.setShakeAnimation();
                    return;
                }
                register();
            }
            break;
        }
    }

    void register() {
        // The request runs on the io scheduler, and the result is delivered on the main thread so
        // UI calls are allowed.
        ServiceManager.api().register(new Register(mNickName, mPassword, mCodeToken))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    LoadDialog.dismiss(mContext);
                    // LoginHelper gets no password and no country names, so goToMain stores null
                    // under "loginpassword" and leaves the region keys untouched.
                    new LoginHelper(this, null, null, null).doAfterLogin(user.getCloudToken());
                }, ErrorHandleAction.create());
    }

}
