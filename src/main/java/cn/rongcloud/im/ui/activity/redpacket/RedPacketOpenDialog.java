/*
 * Shows a dialog for opening one group red packet, loaded either from an already fetched packet or
 * by asking the server for it by group id and packet id. Once the packet is present, the dialog
 * fills in the sender's name and avatar, any exclusive recipient's avatar and a status-dependent
 * state. Tapping the open button asks the server to grab the packet. On success it sends a
 * directional group notice and opens the detail screen, which also closes the dialog. The nested
 * animation spins a view once around its vertical centre axis.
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
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.message.RedPacketOpenedMessage;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.response.RedPacket;
import cn.rongcloud.im.server.utils.NToast;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every handler below reads the packet field, so views are filled only after it is set, either by
 * the second constructor or by the server response in getRedPacket.
 */
public class RedPacketOpenDialog extends Dialog implements View.OnClickListener {
    private final String groupId;
    private final long packetId;
    /**
     * Null when built from ids until the server fetch completes; afterwards the same object is
     * passed to the detail screen.
     */
    RedPacket packet;
    AsyncImageView mHeaderIv;
    TextView mNameTv;
    TextView mMessageTv;
    TextView mTipTv;
    AsyncImageView mOpenIv;
    ImageView mAllPickIv;
    TextView mTvLookOthers;

    /**
     * Builds the dialog with ids only, so initData will fetch the packet from the server.
     */
    public RedPacketOpenDialog(Context context, String groupId, long packetId) {
        super(context, R.style.TransDialog);
        this.groupId = groupId;
        this.packetId = packetId;
    }

    /**
     * Takes ids from the given packet, so initData skips the server fetch and fills views at once.
     */
    public RedPacketOpenDialog(Context context, RedPacket packet) {
        super(context, R.style.TransDialog);
        this.groupId = packet.getGroupId();
        this.packetId = packet.getId();
        this.packet = packet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._dialog_open_rp_im);
        // Views must be bound before initData, because fillData may run synchronously and writes
        // to them.
        initViews();
        initData();
    }

    private void initViews() {
        this.mHeaderIv = findViewById(R.id.iv_header);
        this.mNameTv = findViewById(R.id.tv_name);
        this.mMessageTv = findViewById(R.id.tv_no_rp);
        this.mTipTv = findViewById(R.id.tv_tip);
        this.mOpenIv = findViewById(R.id.iv_open_rp);
        this.mAllPickIv = findViewById(R.id.iv_all_pick);
        this.mTvLookOthers = findViewById(R.id.tv_look_others);
        this.mOpenIv.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        this.mTvLookOthers.setOnClickListener(this);
    }

    private void initData() {
        if (packet == null) {
            getRedPacket();
        } else {
            fillData();
        }
    }

    private void getRedPacket() {
        // The request runs on the IO scheduler and the result is delivered on the main thread,
        // which lets fillData touch views. Failures go to the shared error action and leave the
        // dialog unfilled.
        ServiceManager.api().packetById(groupId, packetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(packet -> {
                    this.packet = packet;
                    fillData();
                }, ErrorHandleAction.create());
    }

    /**
     * Fills the views from the packet in three steps: sender identity, exclusive-recipient avatar,
     * then the status view. Cached group-member data is used when present, and the server is
     * queried otherwise.
     */
    void fillData() {
        mMessageTv.setText(packet.getContent());
        mMessageTv.setVisibility(View.VISIBLE);
        SealUserInfoManager manager = SealUserInfoManager.getInstance();
        GroupMember groupMember = manager.getGroupMembersWithUserId(packet.getGroupId(), packet.getUserId());
        // The sender is not in the local group-member cache, so the name and portrait come from a
        // server user lookup. A friend's display name still takes precedence.
        if (groupMember == null) {
            ServiceManager.api().queryUserId(packet.getUserId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(user -> {
                        Friend friend = SealUserInfoManager.getInstance().getFriendByID(packet.getUserId());
                        if (friend != null && !TextUtils.isEmpty(friend.getDisplayName())) {
                            mNameTv.setText(friend.getDisplayName());
                        } else {
                            mNameTv.setText(user.getNickName());
                        }
                        mHeaderIv.setAvatar(Uri.parse(manager.getPortraitUri(user.getId(), user.getNickName(), user.getPortraitUri())));
                        // Caches the nickname on the packet so sendRpMessage can use it as a
                        // fallback name when the sender is not a cached group member.
                        packet.setUserName(user.getNickName());
                    }, e -> {
                        // If the lookup fails, the avatar and name are hidden rather than left
                        // blank.
                        mHeaderIv.setVisibility(View.INVISIBLE);
                        mNameTv.setVisibility(View.INVISIBLE);
                    });
        } else {
            mHeaderIv.setAvatar(groupMember.getPortraitUri());
            Friend friend = SealUserInfoManager.getInstance().getFriendByID(packet.getUserId());
            if (friend != null && !TextUtils.isEmpty(friend.getDisplayName())) {
                mNameTv.setText(friend.getDisplayName());
            } else {
                mNameTv.setText(groupMember.getDisplayName());
            }
        }
        // An exclusive packet drops any compound drawable set on the name view in the layout.
        if (!TextUtils.isEmpty(packet.getOnlyUser())) {
            mNameTv.setCompoundDrawables(null, null, null, null);
        }
        //专享用户
        if (!TextUtils.isEmpty(packet.getOnlyUser())) {
            GroupMember exMember = manager.getGroupMembersWithUserId(packet.getGroupId(), packet.getOnlyUser());
            if (exMember == null) {
                // The exclusive recipient's portrait is drawn on the open button itself. A failed
                // lookup only prints the stack trace and leaves the button unchanged.
                ServiceManager.api().queryUserId(packet.getOnlyUser())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(user -> {
                            mOpenIv.setAvatar(Uri.parse(manager.getPortraitUri(user.getId(), user.getNickName(), user.getPortraitUri())));
                        }, Throwable::printStackTrace);
            } else {
                mOpenIv.setAvatar(exMember.getPortraitUri());
            }
        }

        // Hidden by default. Only the all-grabbed and expired states reveal it, and any other
        // status code leaves the dialog without an open button or stamp.
        mTvLookOthers.setVisibility(View.GONE);
        switch (packet.getStatus()) {
            case 0://剩余红包
                if (packet.isGrab()) {//已经抢过
                    // The user already grabbed this packet, so the dialog goes to the details
                    // after the 500 ms delay instead of offering the button.
                    goToDetail(true);
                } else {
                    mOpenIv.setBackgroundResource(R.drawable.open_rp);
                    mOpenIv.setVisibility(View.VISIBLE);
                }
                break;
            case 1://被抢光
                mAllPickIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_has_all_pick));
                mAllPickIv.setVisibility(View.VISIBLE);
                mTvLookOthers.setVisibility(View.VISIBLE);
                break;
            case 2://过期
                mAllPickIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_has_expired));
                mAllPickIv.setVisibility(View.VISIBLE);
                mTvLookOthers.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Asks the server to grab packet id in this dialog's group. A non-null account order in the
     * response means this user won a share. A null one means none was left.
     */
    void grabPacket(long id) {
        ServiceManager.api().packetsGrabs(groupId, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(grabPacket -> {
                    if (grabPacket.getAccountOrder() != null) {
                        sendRpMessage();
                        // No delay is used here, so the detail screen opens as soon as the notice
                        // has been handed off for sending.
                        goToDetail(false);

                    } else {
                        NToast.shortToast(getContext(), "下手慢了哟");
                        // On losing the race, the open button is swapped for the all-grabbed
                        // stamp, which stays visible for 500 ms before the details open.
                        mOpenIv.setVisibility(View.GONE);
                        mAllPickIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_has_all_pick));
                        mAllPickIv.setVisibility(View.VISIBLE);
                        goToDetail(true);
                    }
                }, ErrorHandleAction.create());
    }

    /**
     * Builds and sends the opened-packet notice. The sender's name comes from the group-member
     * cache, then the nickname cached by fillData, then the raw user id.
     */
    private void sendRpMessage() {
        SealUserInfoManager manager = SealUserInfoManager.getInstance();
        GroupMember groupMember = manager.getGroupMembersWithUserId(packet.getGroupId(), packet.getUserId());
        SharedPreferences sp = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        // The current user's id and nickname come from the "config" preferences and fall back to
        // empty strings if they were never stored.
        String loginid = sp.getString("loginid", "");
        String nickname = sp.getString("loginnickname", "");
        String userId = packet.getUserId();
        String name = (groupMember != null) ? groupMember.getDisplayName() : (packet.getUserName() != null) ? packet.getUserName() : userId;
        RedPacketOpenedMessage message = RedPacketOpenedMessage.obtain(packet.getUserId(), name, loginid, "" + packetId, null, nickname, packet.getGroupId());
        //发出红包领取消息，仅发红包者和领取者可见
        if (RongIM.getInstance() != null) {
            // Only two recipients are listed, the packet sender and the current login id. The
            // callbacks only log, so a failed send is not retried or shown to the user.
            RongIM.getInstance().sendDirectionalMessage(Conversation.ConversationType.GROUP, packet.getGroupId(), message,
                    new String[]{packet.getUserId(), loginid}, "红包领取提醒", null, new IRongCallback.ISendMediaMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                        }

                        @Override
                        public void onSuccess(Message message) {
                            Log.i("RedPacket", "send a group rp success");
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            Log.i("RedPacket", "send a group rp error");
                        }

                        @Override
                        public void onProgress(Message message, int progress) {
                        }

                        @Override
                        public void onCanceled(Message message) {
                        }
                    });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_open_rp:
                // A packet with no exclusive user can be grabbed by anyone. An exclusive one can
                // only be grabbed by that user, and everyone else is taken straight to the
                // details.
                if (TextUtils.isEmpty(packet.getOnlyUser()) || RongIM.getInstance().getCurrentUserId().equals(packet.getOnlyUser()))
                    grabPacket(packetId);
                else {
                    goToDetail(false);
                }
                break;
            case R.id.tv_look_others:
                goToDetail(false);
                break;
        }
    }

    /**
     * Opens RedPacketDetailActivity with the packet id and packet as extras, then dismisses. With
     * delay true the same steps run after a 500 ms timer, with the result delivered on the main
     * thread.
     */
    void goToDetail(boolean delay) {
        if (delay) {
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        Intent intent = new Intent(getContext(), RedPacketDetailActivity.class);
                        intent.putExtra("targetId", packetId);
                        intent.putExtra("packet", packet);
                        getContext().startActivity(intent);
                        dismiss();
                    });
        } else {
            Intent intent = new Intent(getContext(), RedPacketDetailActivity.class);
            intent.putExtra("targetId", packetId);
            intent.putExtra("packet", packet);
            getContext().startActivity(intent);
            dismiss();
        }
    }

    /**
     * Rotates the view a full turn about the Y axis over 1200 ms, easing out with a decelerate
     * interpolator.
     */
    class MyAnimation extends Animation {
        Camera camera = new Camera();

        int centerX;
        int centerY;

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The centre is computed from the animated view's own size, so the spin pivots on the
            // view's middle. A 200 by 100 view pivots at 100, 50.
            centerX = width / 2;
            centerY = height / 2;
            setDuration(1200);
            setInterpolator(new DecelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            Matrix matrix = t.getMatrix();
            camera.save();//保存状态
            // The angle grows linearly with interpolated time. At 0.5 the view has turned 180
            // degrees, and at 1.0 it is back at 360.
            camera.rotateY(360 * interpolatedTime);
            camera.getMatrix(matrix);
            // Moving the centre to the origin before the camera rotation and back after it makes
            // the rotation happen about the centre instead of the top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
            // Restoring the camera means each frame starts from the unrotated state, so the angles
            // never add up between frames.
            camera.restore();//恢复之前的状态
        }
    }
}
