/*
 * Reads a phone number, queries the server with it on an io thread, and on a match opens
 * UserDetailActivity with a Friend built from the result and "stranger" set. The query is tied to
 * this screen's lifetime through getTransformer, so a reply that arrives after destroy opens
 * nothing.
 */
package cn.rongcloud.im.ui.activity.friend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.rongcloud.im.R;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.activity.BaseActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Finds a user by phone number and opens the user's detail, where a stranger can be invited as a
 * friend.
 */
public class SearchFriendActivity extends BaseActivity implements View.OnClickListener {

    private EditText mPhoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        setTitle("添加好友");
        mPhoneEdit = findViewById(R.id.search_edit);
        findViewById(R.id.search_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = mPhoneEdit.getText().toString().trim();
        // An empty entry, after trimming spaces, gets a prompt and sends no request.
        if (TextUtils.isEmpty(phone)) {
            NToast.shortToast(mContext, "请输入手机号");
            return;
        }
        LoadDialog.show(mContext);
        // The region is fixed to "86"; only the number comes from the field.
        ServiceManager.api().usersQueryRegionPhone("86", phone)
                .compose(getTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    LoadDialog.dismiss(mContext);
                    // The portrait uri string comes from SealUserInfoManager, given the id, the
                    // nickname and the server's portrait.
                    String portrait = SealUserInfoManager.getInstance().getPortraitUri(user.getId(), user.getNickName(), user.getPortraitUri());
                    Intent intent = new Intent(mContext, UserDetailActivity.class);
                    intent.putExtra("friend", new Friend(user.getId(), user.getNickName(), Uri.parse(portrait)));
                    // Lets the detail screen offer an invite when the user is not already a
                    // friend.
                    intent.putExtra("stranger", true);
                    startActivity(intent);
                }, ErrorHandleAction.create());
    }
}
