/*
 * Draws the chat bubble for a private red packet message and decides what a tap on it does.
 * bindView first reads a status cached in the message's extra field ("true3" or "true4"). Without
 * a cached status, it shows the unopened background and asks the server for the packet; when the
 * reply marks the packet grabbed or gives status 1, it writes the matching extra so later binds
 * skip the request. onItemClick fetches the packet again on every tap and opens either
 * PrivateRedPacketOpenDialog or PrivateRedPacketDetailActivity. The ViewHolder created in newView
 * carries the id of the bound message, which the asynchronous reply compares against to detect a
 * recycled view.
 */
package cn.rongcloud.im.message.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.message.PrivateRedPacketMessage;
import cn.rongcloud.im.message.provider.utils.CurrentUser;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.ui.activity.redpacket.PrivateRedPacketDetailActivity;
import cn.rongcloud.im.ui.activity.redpacket.PrivateRedPacketOpenDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered for PrivateRedPacketMessage, with the read state hidden on the bubble.
 */
@ProviderTag(messageContent = PrivateRedPacketMessage.class, showReadState = false)
public class PrivateRedPacketMessageProvider extends IContainerItemProvider.MessageProvider<PrivateRedPacketMessage> {
    /**
     * Holds the view lookups from newView plus the id of the message currently bound, which
     * bindView overwrites on every bind.
     */
    class ViewHolder {
        RelativeLayout bri_bg;
        RelativeLayout layout;
        TextView tv_bri_mess;
        TextView tv_bri_target;
        TextView tv_bri_name;
        TextView tv_bri_mess_status;
        // 当前绑定的消息id
        int messageId;

    }

    @Override
    public void bindView(View v, int position, PrivateRedPacketMessage content, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.messageId = data.getMessageId();
        // The status label is hidden first, so a recycled view does not keep the label of a
        // previous message.
        holder.tv_bri_mess_status.setVisibility(View.GONE);
        // Extra "true3" is written by the server reply below when the packet is grabbed; in that
        // case the bubble shows the 已领取 label and no request is made.
        if (data.getMessage().getExtra()!=null&&data.getMessage().getExtra().equals("true3")){
            holder.tv_bri_mess_status.setVisibility(View.VISIBLE);
            holder.tv_bri_mess_status.setText("已领取");
             // In both finished states, outgoing bubbles use the opend_im drawable and incoming
             // ones use the unopend_im drawable.
             if (data.getMessageDirection() == Message.MessageDirection.SEND) { //消息方向，自己发送的

                holder.bri_bg.setBackgroundResource(R.drawable.bg_from_hongbao_opend_im);
            } else {

                holder.bri_bg.setBackgroundResource(R.drawable.bg_from_hongbao_unopend_im);

         }
        } else if (data.getMessage().getExtra()!=null&&data.getMessage().getExtra().equals("true4")){
            // Extra "true4" comes from a reply with status 1 and shows the 已抢完 label instead.
            holder.tv_bri_mess_status.setVisibility(View.VISIBLE);
            holder.tv_bri_mess_status.setText("已抢完");
            if (data.getMessageDirection() == Message.MessageDirection.SEND) { //消息方向，自己发送的

                holder.bri_bg.setBackgroundResource(R.drawable.bg_from_hongbao_opend_im);
            } else {

                holder.bri_bg.setBackgroundResource(R.drawable.bg_from_hongbao_unopend_im);

            }
        }  else{
            // Only messages with no cached status ask the server. A packet that is still open is
            // queried on every bind; until the reply the row shows the unopened background, and a
            // reply that comes after the holder was reused for a different row is dropped.
            if (data.getMessageDirection() == Message.MessageDirection.SEND) {
                holder.bri_bg.setBackgroundResource(R.drawable._bg_from_hongbao_im);
            } else {
                holder.bri_bg.setBackgroundResource(R.drawable._bg_from_hongbao_im2);
            }
            ServiceManager.api().userPacketById(content.getPacketId()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(jrmfPacketResponse -> {
                        if (holder.messageId != data.getMessageId()) return;
                        // isGrab is checked before status, so a reply that is both grabbed and
                        // status 1 is cached as "true3".
                        if (jrmfPacketResponse.isGrab()){
                            // Storing the status on the message through RongIM means the next bind
                            // of this message takes the first branch without a request.
                            RongIM.getInstance().setMessageExtra(data.getMessageId(),"true3");
                            holder.tv_bri_mess_status.setVisibility(View.VISIBLE);
                            holder.tv_bri_mess_status.setText("已领取");
                            if (data.getMessageDirection() == Message.MessageDirection.SEND) {
                                holder.bri_bg.setBackgroundResource(R.drawable.bg_from_hongbao_opend_im);
                            } else {
                                holder.bri_bg.setBackgroundResource(R.drawable.bg_from_hongbao_unopend_im);
                            }
                        }else if (jrmfPacketResponse.getStatus()==1){
                            holder.tv_bri_mess_status.setVisibility(View.VISIBLE);
                            RongIM.getInstance().setMessageExtra(data.getMessageId(),"true4");
                            holder.tv_bri_mess_status.setText("已抢完");
                            if (data.getMessageDirection() == Message.MessageDirection.SEND) {
                                holder.bri_bg.setBackgroundResource(R.drawable.bg_from_hongbao_opend_im);
                            } else {
                                holder.bri_bg.setBackgroundResource(R.drawable.bg_from_hongbao_unopend_im);
                            }
                        }else {
                            if (data.getMessageDirection() == Message.MessageDirection.SEND) { //消息方向，自己发送的
                                holder.bri_bg.setBackgroundResource(R.drawable._bg_from_hongbao_im);
                            } else {
                                holder.bri_bg.setBackgroundResource(R.drawable._bg_from_hongbao_im2);
                            }
                        }
                    }, ErrorHandleAction.create());



        }
        // TextUtils.isEmpty treats null as empty, so a packet without onlyUser gets the plain 红包
        // label and any onlyUser value gets the 专属红包 label.
        if (TextUtils.isEmpty(content.getOnlyUser())) {
            holder.tv_bri_target.setText("红包");
        } else {
            holder.tv_bri_target.setText("专属红包");

        }


        // The text the sender attached to the packet is shown as is on every bind.
        holder.tv_bri_mess.setText(content.getPacketMessage());

    }

    @Override
    public Spannable getContentSummary(PrivateRedPacketMessage data) {
        // The conversation list shows the same fixed text for every packet message, whatever its
        // status.
        return new SpannableString("[红包消息]");
    }

    @Override
    public void onItemClick(View view, int position, PrivateRedPacketMessage content, UIMessage message) {

        // Every tap queries the server instead of trusting the cached extra, so the choice below
        // reflects the packet's state at tap time.
        ServiceManager.api().userPacketById(content.getPacketId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(jrmfPacketResponse -> {
                    // The open dialog appears only when the packet is not yet grabbed and the
                    // response's userId differs from the current user; every other case goes to
                    // the detail screen. CurrentUser here is the provider utils class, not the one
                    // the opened-message provider uses.
                    if (!jrmfPacketResponse.isGrab()&&!jrmfPacketResponse.getUserId().equals(CurrentUser.getUserId())) {
                        PrivateRedPacketOpenDialog dialog = new PrivateRedPacketOpenDialog(view.getContext(), jrmfPacketResponse);
                        dialog.show();
                    } else {
                        Intent detail = new Intent(view.getContext(), PrivateRedPacketDetailActivity.class);
                        // Here targetId is taken from the response's getId, not from the message.
                        detail.putExtra("targetId", jrmfPacketResponse.getId());
                        detail.putExtra("packet", jrmfPacketResponse);
                        view.getContext().startActivity(detail);
                    }
                }, ErrorHandleAction.create());
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent; bindView depends on the ViewHolder tag set below.
        View view = LayoutInflater.from(context).inflate(R.layout._bribery_item_im, null);
        ViewHolder holder = new ViewHolder();
        holder.layout = view.findViewById(R.id.layout);
        holder.tv_bri_mess = view.findViewById(R.id.tv_bri_mess);
        holder.tv_bri_target = view.findViewById(R.id.tv_bri_target);
        holder.tv_bri_name = view.findViewById(R.id.tv_bri_name);
        holder.bri_bg = view.findViewById(R.id.bri_bg);
        holder.tv_bri_mess_status = view.findViewById(R.id.tv_bri_mess_status);
        view.setTag(holder);
        return view;
    }


    @Override
    public void onItemLongClick(View view, int position, PrivateRedPacketMessage content, UIMessage message) {

    }


}
