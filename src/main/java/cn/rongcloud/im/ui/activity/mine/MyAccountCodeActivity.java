/*
 * Lets the user pick a payment-code image, compress it, remember the compressed file's path in the
 * private "config" preferences, and send it as an image message to the conversation that opened
 * this screen. onCreate reads the conversation type and target id from the launching intent, then
 * initViews reads the stored path and picks the empty or filled layout. The add button opens the
 * picture selector once permissions are held. onActivityResult compresses the chosen file with
 * Luban, stores the new path under "my_account_code" and calls initViews again to refresh. The
 * send button wraps the stored file in an ImageMessage and sends it through RongIM.
 */
package cn.rongcloud.im.ui.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.SealAppContext;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.activity.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.image.PictureSelectorActivity;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Locale;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 选择、压缩并保存收款码图片，可发送至当前会话
 */

public class MyAccountCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to recognise the picture selector's result.
     */
    private static final int SELECT_PICTURE = 23;
    ImageView mIvCode;//显示收款码
    Button mBtnAdd;//触发添加收款码
    Button mBtnSend;//发送收款码

    /**
     * Absolute path read from preferences by initViews; the send button builds its message from
     * this value.
     */
    String mCodePath;//收款码路径
    /**
     * Parsed from the "conversationType" intent extra and used together with mTargetId as the send
     * destination.
     */
    Conversation.ConversationType mConversationType;//发送至对方的操作，需要聊天页面信息
    String mTargetId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account_code);
        setTitle("收款码");
        // The extra is upper-cased before valueOf, so "private" maps to PRIVATE. Locale.US keeps
        // that mapping the same whatever the device language is.
        mConversationType = Conversation.ConversationType.valueOf(getIntent().getStringExtra("conversationType").toUpperCase(Locale.US));
        mTargetId = getIntent().getStringExtra("targetId");
        initViews();
    }

    /**
     * Runs on create and again after each successful compression, so it rereads the preference
     * instead of trusting mCodePath. Only a stored path whose file still exists shows the image,
     * labels the add button "修改" and shows the send button.
     */
    private void initViews() {
        mIvCode = findViewById(R.id.iv_code);
        mBtnAdd = findViewById(R.id.btn_add);
        mBtnSend = findViewById(R.id.btn_send);
        mBtnAdd.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);

        // Same preferences file and key that the compression success callback writes.
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        mCodePath = sp.getString("my_account_code", null);
        if (TextUtils.isEmpty(mCodePath)) {
            //无收款码，显示添加收款码
            mIvCode.setVisibility(View.GONE);
            mBtnAdd.setText("立即添加");
        } else if (new File(mCodePath).exists()) {
            ImageLoader.getInstance().displayImage("file://" + mCodePath, mIvCode);
            mIvCode.setVisibility(View.VISIBLE);
            mBtnAdd.setText("修改");
            mBtnSend.setVisibility(View.VISIBLE);
        } else {
            //无收款码，显示添加收款码
            mIvCode.setVisibility(View.GONE);
            mBtnAdd.setText("立即添加");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // Storage and camera permissions are all needed before the picker opens.
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                if (PermissionCheckUtil.checkPermissions(this, permissions)) {
                    Intent intent = new Intent(this, PictureSelectorActivity.class);
                    startActivityForResult(intent, SELECT_PICTURE);
                } else {
                    // If any permission is missing, it requests them with code 255 and does not
                    // open the picker on this click.
                    PermissionCheckUtil.requestPermissions(this, permissions, 255);
                }
                break;
            case R.id.btn_send:
                // The same file URI serves as both the thumbnail and the full image.
                ImageMessage imageMessage = ImageMessage.obtain(Uri.fromFile(new File(mCodePath)), Uri.fromFile(new File(mCodePath)));
                // The callbacks run asynchronously. Only onError reacts, with a toast suggesting a
                // new code image.
                RongIM.getInstance().sendImageMessage(mConversationType, mTargetId, imageMessage, "发送了一张图片", null, new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode code) {
                        NToast.shortToast(MyAccountCodeActivity.this, "发送失败，修改收款码试试");
                    }

                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onProgress(Message message, int i) {

                    }
                });
                // The screen closes right after the send is queued, without waiting for success or
                // failure.
                finish();
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results with no data are ignored; resultCode is not checked.
        if (requestCode == SELECT_PICTURE && data != null)
        {
            String images = data.getStringExtra(Intent.EXTRA_RETURN_RESULT);
            Gson gson = new Gson();
            // The selector returns a JSON object whose keys are image paths. LinkedHashMap keeps
            // the JSON key order, so the first key is the first entry returned.
            LinkedHashMap<String, Integer> linkedHashMap = gson.fromJson(images, new TypeToken<LinkedHashMap<String, Integer>>() {
            }.getType());
            if (null != linkedHashMap && linkedHashMap.size() > 0) {
                String path = linkedHashMap.keySet().iterator().next();
                String currentImagePath = null;
                if (null != path) {
                    currentImagePath = (path.startsWith("file://")) ? path.replace("file://", "") : path;
                }


                // Compression runs through Luban with the application context. ignoreBy(100) sets
                // the size threshold, in KB, below which an image is left uncompressed. The
                // loading dialog covers the time from onStart to onSuccess or onError.
                Luban.with(SealAppContext.getInstance().getContext())
                        .load(new File(currentImagePath))
                        .ignoreBy(100)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                LoadDialog.show(MyAccountCodeActivity.this);
                            }

                            @Override
                            public void onSuccess(File file) {
                                LoadDialog.dismiss(MyAccountCodeActivity.this);
                                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                                // commit writes synchronously, so the initViews call on the next
                                // line already reads the new path.
                                sp.edit()
                                        .putString("my_account_code", file.getAbsolutePath())
                                        .commit();
                                initViews();//刷新收款码显示
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the stored path is unchanged and the user is asked to
                                // pick again.
                                e.printStackTrace();
                                LoadDialog.dismiss(MyAccountCodeActivity.this);
                                NToast.shortToast(MyAccountCodeActivity.this, "图片处理失败，重新选择收款码试试");
                            }
                        }).launch();
            }
        }
    }
}
