/*
 * Sets or changes the user's six-digit payment password. onCreate first asks the server whether
 * the current user already has a pay password, and shows the old-password field only if so. The
 * confirm button checks the fields in a fixed order and only then calls resetPassword, which sends
 * the old password, or null when there is none, with the new one, and closes the screen on
 * success.
 */
package cn.rongcloud.im.ui.activity.redpacket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.rongcloud.im.R;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.ChangePassword;
import cn.rongcloud.im.server.api.response.Empty;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.ClearWriteEditText;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.activity.BaseActivity;

import io.rong.imkit.RongIM;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {


    private final String TAG = FindPasswordActivity.class.getSimpleName();

    private ClearWriteEditText mPassword0, mPassword1, mPassword2;

    private Button mOK;
    /**
     * Starts as true, so the old password is required until the server reply for the current user
     * sets the real value.
     */
    boolean hasOld = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pwd);

        initView();

        ServiceManager.api().queryUserId(RongIM.getInstance().getCurrentUserId())
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    // The same flag drives both the field's visibility and whether onClick and
                    // resetPassword use the old password.
                    hasOld = user.isHasPayPassword();
                    mPassword0.setVisibility(user.isHasPayPassword() ? View.VISIBLE : View.GONE);
                }, ErrorHandleAction.create());
    }

    private void initView() {
        mPassword0 = findViewById(R.id.old_password);
        mPassword1 = findViewById(R.id.forget_password);
        mPassword2 = findViewById(R.id.forget_password1);
        mOK = findViewById(R.id.forget_button);
        mOK.setOnClickListener(this);
    }

    void resetPassword() {
        LoadDialog.show(this);
        // The old password is sent only when one exists; mPassword2 is not sent because onClick
        // has already checked it equals mPassword1.
        ServiceManager.api().setPayPassword(new ChangePassword(
                        hasOld ? mPassword0.getText().toString() : null,
                mPassword1.getText().toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Empty>() {
                    @Override
                    public void call(Empty empty) {
                        // The load dialog shown above is dismissed here on success, before the
                        // success toast and finish.
                        LoadDialog.dismiss(mContext);
                        NToast.shortToast(mContext, getString(R.string.update_success));
                        finish();
                    }
                }, ErrorHandleAction.create());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.forget_button) {
            // Checks run in a fixed order, each stopping at its first failure with a toast and a
            // shake: all fields must be non-empty, then each must be exactly six characters long,
            // then the new password and its confirmation must match.
            if (hasOld && TextUtils.isEmpty(mPassword0.getText().toString())) {
                NToast.shortToast(mContext, getString(R.string.password_is_null));
                mPassword0.setShakeAnimation();
                return;
            } else if (TextUtils.isEmpty(mPassword1.getText().toString())) {
                NToast.shortToast(mContext, getString(R.string.password_is_null));
                mPassword1.setShakeAnimation();
                return;
            } else if (TextUtils.isEmpty(mPassword2.getText().toString())) {
                NToast.shortToast(mContext, getString(R.string.confirm_password));
                mPassword2.setShakeAnimation();
                return;
            } else if (hasOld && mPassword0.getText().length() != 6) {
                NToast.shortToast(mContext, "密码必须为6位数字");
                mPassword0.setShakeAnimation();
                return;
            } else if (mPassword1.getText().length() != 6) {
                NToast.shortToast(mContext, "密码必须为6位数字");
                mPassword1.setShakeAnimation();
                return;
            } else if (mPassword2.getText().length() != 6) {
                NToast.shortToast(mContext, "密码必须为6位数字");
                mPassword2.setShakeAnimation();
                return;
            } else if (!mPassword2.getText().toString().equals(mPassword1.getText().toString())) {
                NToast.shortToast(mContext, getString(R.string.passwords_do_not_match));
                return;
            }

            resetPassword();
        }
    }
}
