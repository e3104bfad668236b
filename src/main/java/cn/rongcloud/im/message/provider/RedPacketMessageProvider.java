/*
 * Shows the red packet bubble and keeps its "received" / "all taken" label in step with the
 * server. bindView first relies on a marker kept in the message's extra ("true3" or "true4").
 * Without one, it requests the packet through packetById, and on reply writes the marker through
 * RongIM.setMessageExtra so later binds can skip the request. The holder's messageId ties each
 * async reply to the row it was meant for. A tap fetches the packet again and opens either the
 * detail screen or the open dialog.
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
import cn.rongcloud.im.message.RedPacketMessage;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.ui.activity.redpacket.RedPacketDetailActivity;
import cn.rongcloud.im.ui.activity.redpacket.RedPacketOpenDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered as the provider for RedPacketMessage with the read state hidden.
 */
@ProviderTag(messageContent = RedPacketMessage.class, showReadState = false)
public class RedPacketMessageProvider extends IContainerItemProvider.MessageProvider<RedPacketMessage> {

    class ViewHolder {
        RelativeLayout layout, bri_bg;
        TextView tv_bri_mess, tv_bri_target, tv_bri_name, tv_bri_mess_status;
        // The id of the message the row is bound to now.
        int messageId;

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent; all six views are looked up once here and kept in the holder
        // stored in the tag.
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
    public void bindView(View view, int position, RedPacketMessage content, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Recorded before any request starts, so the reply callback can tell whether the row still
        // shows this message.
        holder.messageId = uiMessage.getMessageId();
        // The status label is hidden first because a recycled row may still show a previous
        // message's label.
        holder.tv_bri_mess_status.setVisibility(View.GONE);
        //如果被领取，变为领取状态
        if (uiMessage.getMessage().getExtra() != null && uiMessage.getMessage().getExtra().equals("true3")) {
            // The extra "true3" marks a packet the user has received ("已领取"). A sent message gets
            // the opened background and a received one the other background.
            holder.tv_bri_mess_status.setVisibility(View.VISIBLE);
            holder.tv_bri_mess_status.setText("已领取");
            if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND)
                holder.bri_bg.setBackgroundResource(R.drawable.bg_from_hongbao_opend_im);
            else holder.bri_bg.setBackgroundResource(R.drawable.bg_from_hongbao_unopend_im);
        } else if (uiMessage.getMessage().getExtra() != null && uiMessage.getMessage().getExtra().equals("true4")) {
            // The extra "true4" marks a packet that is all taken ("已抢完"), with the same choice of
            // background by direction.
            holder.tv_bri_mess_status.setVisibility(View.VISIBLE);
            holder.tv_bri_mess_status.setText("已抢完");
            if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
                holder.bri_bg.setBackgroundResource(R.drawable.bg_from_hongbao_opend_im);
            } else holder.bri_bg.setBackgroundResource(R.drawable.bg_from_hongbao_unopend_im);
        } else {
            // Until the reply comes the row shows the unopened background, not a recycled row's.
            if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND)
                holder.bri_bg.setBackgroundResource(R.drawable._bg_from_hongbao_im);
            else holder.bri_bg.setBackgroundResource(R.drawable._bg_from_hongbao_im2);
            //刷新界面
            ServiceManager.api()
                    .packetById(content.getGroupId(), content.getPacketId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(packet -> {
                        // A row recycled for another message meanwhile is left to that message.
                        if (holder.messageId != uiMessage.getMessageId()) return;
                        //判断用户是否领取过
                        if (packet.isGrab()) {
                            // isGrab is checked before status, so a packet the user has received
                            // is labelled "received" even if it is also all taken, and "true3" is
                            // cached.
                            RongIM.getInstance().setMessageExtra(uiMessage.getMessageId(), "true3");
                            holder.tv_bri_mess_status.setVisibility(View.VISIBLE);
                            holder.tv_bri_mess_status.setText("已领取");
                            if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND)
                                holder.bri_bg.setBackgroundResource(R.drawable.bg_from_hongbao_opend_im);
                            else
                                holder.bri_bg.setBackgroundResource(R.drawable.bg_from_hongbao_unopend_im);
                        } else {
                            // Status 1 is shown as all taken and cached as "true4". Any other
                            // status keeps the unopened background and caches nothing, so the next
                            // bind requests the packet again.
                            if (packet.getStatus() == 1) {
                                holder.tv_bri_mess_status.setVisibility(View.VISIBLE);
                                RongIM.getInstance().setMessageExtra(uiMessage.getMessageId(), "true4");
                                holder.tv_bri_mess_status.setText("已抢完");
                                if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
                                    holder.bri_bg.setBackgroundResource(R.drawable.bg_from_hongbao_opend_im);
                                } else
                                    holder.bri_bg.setBackgroundResource(R.drawable.bg_from_hongbao_unopend_im);
                            } else {
                                if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND)
                                    holder.bri_bg.setBackgroundResource(R.drawable._bg_from_hongbao_im);
                                else
                                    holder.bri_bg.setBackgroundResource(R.drawable._bg_from_hongbao_im2);
                            }
                        }
                    }, ErrorHandleAction.create());
        }
        // An empty or null getOnlyUser shows the ordinary label; any value shows the
        // exclusive-packet label.
        if (TextUtils.isEmpty(content.getOnlyUser())) {
            holder.tv_bri_target.setText("星语红包");
        } else {
            holder.tv_bri_target.setText("星语专属红包");
        }
        holder.tv_bri_mess.setText(content.getPacketMessage());
    }

    @Override
    public Spannable getContentSummary(RedPacketMessage content) {
        // The list summary is a fixed text, "[红包消息]" (red packet message), whatever the packet
        // holds.
        return new SpannableString("[红包消息]");
    }

    @Override
    public void onItemClick(View view, int position, RedPacketMessage content, UIMessage uiMessage) {
        // Each tap fetches the packet again instead of relying on the extra marker, so the choice
        // between detail and dialog follows the server's current isGrab.
        ServiceManager.api().packetById(content.getGroupId(), content.getPacketId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(packet -> {
                    //判断用户是否领取过
                    if (packet.isGrab()) {
                        // Sets the in-memory message's extra to "true" rather than calling
                        // RongIM.setMessageExtra; this value differs from the "true3" and "true4"
                        // markers that bindView checks.
                        uiMessage.getMessage().setExtra("true");
                        //进去红包详情
                        Intent intent = new Intent(view.getContext(), RedPacketDetailActivity.class);
                        // The packet's own id goes as "targetId", and the whole packet goes as the
                        // "packet" extra.
                        intent.putExtra("targetId", packet.getId());
                        intent.putExtra("packet", packet);
                        view.getContext().startActivity(intent);
                    } else {
                        //进去红包领取页面
                        new RedPacketOpenDialog(view.getContext(), packet).show();
                    }


                }, ErrorHandleAction.create());
    }

    @Override
    public void onItemLongClick(View view, int position, RedPacketMessage content, UIMessage uiMessage) {

    }
}
