package cn.rongcloud.im;

import android.content.Context;
import android.net.Uri;

import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse;
import cn.rongcloud.im.server.utils.NLog;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads a user's profile from the app server and puts it into the IM user-info cache, so that
 * conversations show the user's name and portrait.
 */
public class UserInfoEngine {

    private static UserInfoEngine instance;

    private final Context context;

    private UserInfoEngine(Context context) {
        this.context = context;
    }

    public static synchronized UserInfoEngine getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoEngine(context.getApplicationContext());
        }
        return instance;
    }

    public void startEngine(final String userId) {
        Observable.fromCallable(() -> SealAction.createServerAdapter(context).getUserInfoById(userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode() != 200) {
                        NLog.e("UserInfoEngine", "startEngine: code " + response.getCode());
                        return;
                    }
                    GetUserInfoByIdResponse.ResultEntity user = response.getResult();
                    String portrait = SealUserInfoManager.getInstance().getPortraitUri(user.getId(), user.getNickname(), user.getPortraitUri());
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(user.getId(), user.getNickname(), Uri.parse(portrait)));
                }, e -> NLog.e("UserInfoEngine", "startEngine: " + e));
    }
}
