/*
 * Shows a dialog for opening a one-to-one red packet, with the sender, the message and a control
 * that depends on the packet's state. The packet is either handed in directly or first fetched by
 * its id. Opening calls the grab API. A successful grab sends an opened notice to the sender and
 * moves to the detail screen at once. A lost grab, or a packet this user has already grabbed,
 * moves there after a short delay. Every move to the detail screen dismisses the dialog, and a
 * Y-axis spin animation class is also defined here.
 */
package cn.rongcloud.im.ui.activity.redpacket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.message.PrivateRedPacketOpenedMessage;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.response.PrivateRedPacket;
import cn.rongcloud.im.server.utils.NToast;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PrivateRedPacketOpenDialog extends Dialog implements View.OnClickListener {

    private String targetId;
    private long packetId;
    /**
     * Holds the packet. It is null until the second constructor sets it or getRedPacket fetches
     * it, and fillData, sendRpMessage and onClick all read it.
     */
    PrivateRedPacket packet;

    AsyncImageView mHeaderIv;
    TextView mNameTv;
    TextView mMessageTv;
    TextView mTipTv;
    AsyncImageView mOpenIv;
    ImageView mAllPickIv;

    public PrivateRedPacketOpenDialog(Context context, String targetId, long packetId) {
        super(context, R.style.TransDialog);
        this.targetId = targetId;
        this.packetId = packetId;
    }

    /**
     * Taking the target and id from the packet itself lets initData skip the network fetch.
     */
    public PrivateRedPacketOpenDialog(Context context, PrivateRedPacket packet) {
        super(context, R.style.TransDialog);
        this.targetId = packet.getTargetId();
        this.packetId = packet.getId();
        this.packet = packet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._dialog_open_prp_im);
        initViews();
        initData();
    }

    private void initViews() {
        mHeaderIv = findViewById(R.id.iv_header);
        mNameTv = findViewById(R.id.tv_name);
        mMessageTv = findViewById(R.id.tv_no_rp);
        mTipTv = findViewById(R.id.tv_tip);
        mOpenIv = findViewById(R.id.iv_open_rp);
        mAllPickIv = findViewById(R.id.iv_all_pick);
        mOpenIv.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_look_others).setOnClickListener(this);
    }

    private void initData() {
        if (packet == null) {
            getRedPacket();
        } else {
            fillData();
        }
    }

    private void getRedPacket() {
        ServiceManager.api().userPacketById(packetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(packet -> {
                    this.packet = packet;
                    fillData();
                },ErrorHandleAction.create());
    }

    /**
     * The message text is set at once, while the sender's details load in the background. The name
     * prefers the local friend's display name over the server nickname. The nickname is stored on
     * the packet for sendRpMessage to use. If the lookup fails, the avatar and name are hidden.
     */
    void fillData() {
        mMessageTv.setText(packet.getContent());
        mMessageTv.setVisibility(View.VISIBLE);
        ServiceManager.api().queryUserId(packet.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    Friend friend = SealUserInfoManager.getInstance().getFriendByID(packet.getUserId());
                    if (friend != null && !TextUtils.isEmpty(friend.getDisplayName()))
                        mNameTv.setText(friend.getDisplayName());
                    else mNameTv.setText(user.getNickName());
                    mHeaderIv.setAvatar(Uri.parse(SealUserInfoManager.getInstance().getPortraitUri(user.getId(), user.getNickName(), user.getPortraitUri())));
                    packet.setUserName(user.getNickName());
                },e -> {
                    mHeaderIv.setVisibility(View.INVISIBLE);
                    mNameTv.setVisibility(View.INVISIBLE);
                });
        // For an exclusive packet, with onlyUser set, the name's compound drawables are cleared.
        if (!TextUtils.isEmpty(packet.getOnlyUser()))
            mNameTv.setCompoundDrawables(null, null, null, null);
        switch (packet.getStatus()) {
            case 0://未领取完
                // The packet is still open but this user has already grabbed it, so the dialog
                // goes to the details after a delay instead of offering the open button.
                if (packet.isGrab()) {
                    goToDetail(true);
                } else {
                    mOpenIv.setBackgroundResource(R.drawable.open_rp);
                    mOpenIv.setVisibility(View.VISIBLE);
                }
                break;
            case 1://领取完成
                mAllPickIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_has_all_pick));
                mAllPickIv.setVisibility(View.VISIBLE);
                break;
            case 2://已过期
                mAllPickIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_has_expired));
                mAllPickIv.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Tries to claim the packet. A non-null account order means this grab won an amount. A null
     * one means nothing was left, so the all-picked image is shown and the dialog moves to the
     * details after a delay.
     */
    void grabPacket(long id) {
        ServiceManager.api().userPacketsGrabs(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(grabRedPacket -> {
                    if (grabRedPacket.getAccountOrder() != null) {
                        // The notice is sent before goToDetail dismisses the dialog, and it uses
                        // this dialog's packet and context.
                        sendRpMessage();
                        goToDetail(false);
                    } else {
                        NToast.shortToast(getContext(), "下手慢了哟");
                        mOpenIv.setVisibility(View.GONE);
                        mAllPickIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_has_all_pick));
                        mAllPickIv.setVisibility(View.VISIBLE);
                        goToDetail(true);
                    }
                },ErrorHandleAction.create());
    }

    /**
     * Builds the opened notice from the login id and nickname stored in the "config" preferences,
     * which are empty strings if missing. The sender's name falls back to the sender's user id
     * when fillData's lookup has not finished or has failed. The notice goes to the sender in a
     * private conversation, its callbacks only log, and nothing is sent if RongIM has no instance.
     */
    private void sendRpMessage() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        String currentUserId = sharedPreferences.getString("loginid", "");
        String currentUserName = sharedPreferences.getString("loginnickname", "");
        String rpUserId = packet.getUserId();
        String rpUserName = packet.getUserName() != null ? packet.getUserName() : rpUserId;
        PrivateRedPacketOpenedMessage rpSignMsg = PrivateRedPacketOpenedMessage.obtain(packet.getUserId(),
                rpUserName, currentUserId,
                "" + packetId,
                null,
                currentUserName, packet.getTargetId());
        if (RongIM.getInstance() != null) {

            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE,
                    packet.getUserId(), rpSignMsg, "红包领取提醒",
                    null, new RongIMClient.SendMessageCallback() {
                        @Override
                        public void onSuccess(Integer integer) {
                            Log.i("RedPacket", "send a group rp success");
                        }

                        @Override
                        public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                            Log.i("RedPacket", "send a group rp error");
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_look_others:
                goToDetail(false);
                break;
            case R.id.iv_open_rp:
                // For an exclusive packet whose designated user is not the current user, the grab
                // is skipped and only the details are shown.
                if (!TextUtils.isEmpty(packet.getOnlyUser()) &&
                        !RongIM.getInstance().getCurrentUserId().equals(packet.getOnlyUser())) {
                    goToDetail(false);
                    return;
                }
                grabPacket(packetId);
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    /**
     * With delay set, an Rx timer waits 500 ms and then opens the details on the main thread. Both
     * branches put packetId under the "targetId" extra along with the packet, then dismiss the
     * dialog.
     */
    void goToDetail(boolean delay) {
        if (delay) {
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(timer -> {
                        Intent intent = new Intent(getContext(), PrivateRedPacketDetailActivity.class);
                        intent.putExtra("targetId", packetId);
                        intent.putExtra("packet", packet);
                        getContext().startActivity(intent);
                        dismiss();
                    });
        } else {
            Intent intent = new Intent(getContext(), PrivateRedPacketDetailActivity.class);
            intent.putExtra("targetId", packetId);
            intent.putExtra("packet", packet);
            getContext().startActivity(intent);
            dismiss();
        }
    }

    /**
     * Spins a view one full turn around its vertical axis over 1200 ms, slowing down toward the
     * end.
     */
    class MyAnimation extends Animation {
        int centerX;
        int centerY;
        Camera camera = new Camera();

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The pivot is the view's centre, so a 300 px wide view turns about x = 150.
            centerX = width / 2;
            centerY = height / 2;
            setDuration(1200);
            setInterpolator(new DecelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // For example, an interpolated time of 0.5 gives 180 degrees. With the decelerating
            // interpolator, that point is reached before 600 ms have passed.
            float degrees = 360 * interpolatedTime;
            final Matrix matrix = t.getMatrix();
            // The camera state is saved and restored on each frame so that rotations do not add up
            // from one frame to the next.
            camera.save();
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            // The view's centre is moved to the origin before the rotation and moved back after
            // it, so the turn happens about the centre rather than the top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
            camera.restore();
        }
    }
}
