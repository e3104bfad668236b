/*
 * Completes a sign-in once the server has issued a cloud token. The token is saved to the private
 * "config" preferences and used to connect to the RongIM service; once connected, the user's
 * profile is fetched, cached and persisted, and then the app opens MainActivity. Control runs from
 * doAfterLogin through the connect callback to doAfterConnect and then goToMain, and each step is
 * triggered by the previous asynchronous result. All steps share one preferences editor, and later
 * steps overwrite keys such as "loginToken" and "loginid" written by earlier ones. Password,
 * region and country fields set at construction are only read in the final step.
 */
package cn.rongcloud.im.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.im.R;
import cn.rongcloud.im.SealAppContext;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.UserInfoEngine;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.response.User;
import cn.rongcloud.im.server.utils.MD5;
import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.utils.RongGenerate;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.activity.MainActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Each instance holds the state of one sign-in attempt, and the connect callbacks rewrite the
 * token and result id fields as the flow progresses.
 */
public class LoginHelper {

    /**
     * Token for the current connect attempt; it is replaced by the refreshed token if the first
     * one is rejected.
     */
    String mCloudToken;
    /**
     * User id from the last successful connect; doAfterConnect reads this field when refreshing
     * the user info cache.
     */
    String mConnectResultId;
    Context mContext;
    SharedPreferences sp;
    /**
     * One editor shared by every step, and each step commits its own batch of writes.
     */
    SharedPreferences.Editor editor;
    String mRegion;
    String mCountryNameCN;
    String mCountryNameEN;
    /**
     * Null when the caller supplies no password, in which case goToMain stores null under
     * "loginpassword".
     */
    String mPassword;

    /**
     * Password, region and country fields stay null with this constructor.
     */
    public LoginHelper(Context context) {
        mContext = context;
        sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * Region data is only persisted later if both country names are non-empty.
     */
    public LoginHelper(Context context, String region, String countryNameCN, String countryNameEN) {
        this(context);
        mRegion = region;
        mCountryNameCN = countryNameCN;
        mCountryNameEN = countryNameEN;
    }

    public LoginHelper(Context context, String password, String region, String countryNameCN, String countryNameEN) {
        this(context);
        mPassword = password;
        mRegion = region;
        mCountryNameCN = countryNameCN;
        mCountryNameEN = countryNameEN;
    }

    /**
     * Saves the token before connecting, so it is stored even if the connection fails. An empty or
     * null token is also stored, but no connection is attempted, so the flow ends there without
     * reaching MainActivity.
     */
    public void doAfterLogin(final String cloudToken) {
        this.mCloudToken = cloudToken;
        editor.putString("loginToken", cloudToken);
        editor.commit();
        LoadDialog.dismiss(SealAppContext.getInstance().getContext());

        if (!TextUtils.isEmpty(mCloudToken)) {
            // There are three outcomes: success continues to doAfterConnect, a rejected token
            // triggers one refresh and a single retry, and any other error is only logged.
            RongIM.connect(mCloudToken, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    NLog.e("connect", "onTokenIncorrect");
                    // Fetch a fresh token and try connecting once more
                    ServiceManager.api().refreshToken()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                // The refreshed token replaces the field, so doAfterConnect saves
                                // the new token rather than the rejected one.
                                mCloudToken = result.getCloudToken();
                                if (!TextUtils.isEmpty(mCloudToken)) {
                                    // This is the second and last attempt; if this token is also
                                    // rejected, the failure is only logged.
                                    RongIM.connect(mCloudToken, new RongIMClient.ConnectCallback() {
                                        @Override
                                        public void onTokenIncorrect() {
                                            Log.e("LoginHelper", "reToken Incorrect");
                                        }

                                        @Override
                                        public void onSuccess(String userId) {
                                            mConnectResultId = userId;
                                            NLog.e("connect", "onSuccess userId:" + mConnectResultId);
                                            doAfterConnect(mConnectResultId, mCloudToken);
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {

                                        }
                                    });
                                }
                            }, ErrorHandleAction.create());
                }

                @Override
                public void onSuccess(String userId) {
                    mConnectResultId = userId;
                    NLog.e("connect", "onSuccess userid:" + mConnectResultId);
                    doAfterConnect(mConnectResultId, mCloudToken);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    NLog.e("connect", "onError errorcode:" + errorCode.getValue());
                }
            });
        }
    }

    /**
     * Persists the id and token, opens the local user database, then queries the server for the
     * profile. The engine start at the end runs straight away and does not wait for that query.
     */
    final void doAfterConnect(final String connectResultId, String connectToken) {
        editor.putString("loginid", connectResultId);
        editor.putString("loginToken", connectToken);
        editor.commit();

        SealUserInfoManager.getInstance().openDB();

        ServiceManager.api().queryUserId(connectResultId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            // A user with no portrait gets one generated from the nickname and id,
                            // so Uri.parse below receives the generated value instead of an empty
                            // one.
                            if (TextUtils.isEmpty(result.getPortraitUri())) {
                                result.setPortraitUri(RongGenerate.generateDefaultAvatar(result.getNickName(), result.getId()));
                            }
                            String nickname = result.getNickName();
                            String portraitUri = result.getPortraitUri();
                            editor.putString("loginnickname", nickname);
                            editor.putString("loginPortrait", portraitUri);
                            editor.commit();
                            // Uses the id field from the connect callback, which was set just
                            // before doAfterConnect was called with the same value.
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(mConnectResultId, nickname, Uri.parse(portraitUri)));
                            SealUserInfoManager.getInstance().getAllUserInfo();
                            // Navigation happens only after the profile query succeeds; on
                            // failure, ErrorHandleAction receives the error and no navigation
                            // occurs.
                            goToMain(result);
                        },
                        ErrorHandleAction.create());
        UserInfoEngine.getInstance(mContext).startEngine(connectResultId);
    }

    /**
     * Writes the final login record from the server's User, overriding the id and token saved
     * earlier with the values in the profile.
     */
    private void goToMain(User user) {
        editor.putString("loginid", user.getId());
        editor.putString("loginToken", user.getCloudToken());
        editor.putString("loginphone", user.getPhone());
        // Only the MD5 of the user id and password is kept, never the password itself
        editor.putString("loginpassword", mPassword == null ? null : MD5.encrypt(user.getId() + mPassword, true));
        // Region keys are written only when both country names are present; otherwise any
        // previously saved region values keep their old contents.
        if(!TextUtils.isEmpty(mCountryNameCN) && !TextUtils.isEmpty(mCountryNameEN)) {
            editor.putString("loginregion", mRegion);
            editor.putString("logincountrycn", mCountryNameCN);
            editor.putString("logincountryen", mCountryNameEN);
        }
        editor.commit();

        LoadDialog.dismiss(mContext);
        NToast.shortToast(mContext, R.string.login_success);

        Intent intent = new Intent(mContext, MainActivity.class);
        // If MainActivity is already in the task, CLEAR_TOP removes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        // The calling screen is closed only when the context is an Activity; other contexts are
        // left as they are.
        if(mContext instanceof Activity) {
            ((Activity)mContext).finish();
        }
    }

}
