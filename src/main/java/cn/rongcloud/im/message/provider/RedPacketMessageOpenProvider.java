/*
 * Renders the centred notice row shown after a red packet is opened, and builds the
 * conversation-list summary for the same message. bindView and getSummary make the same decision:
 * they compare the current user id with the message's opener and sender ids, pick a string
 * resource, and insert a nickname taken first from the group card, then from the message, then
 * from CurrentUser. In the row, the words "Red Packet" or "红包" become a ClickPacketSpan. Tapping
 * it makes sure the static BaseActivity.rongCloudToken is set, loads the packet through
 * ServiceManager and opens RedPacketDetailActivity. Rows where the current user is neither sender
 * nor opener are hidden.
 */
package cn.rongcloud.im.message.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.message.RedPacketOpenedMessage;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.ui.activity.redpacket.RedPacketDetailActivity;

import com.velnetor.rylib.common.util.LogUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.common.util.LanguageUtil;
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.rp.extend.CurrentUser;
import com.velnetor.rylib.rp.extend.SendUser;
import com.velnetor.rylib.rp.ui.BaseActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered as the provider for RedPacketOpenedMessage, drawn without a portrait and centred
 * horizontally.
 */
@ProviderTag(messageContent = RedPacketOpenedMessage.class, showSummaryWithName = false, showPortrait = false, centerInHorizontal = true)
public class RedPacketMessageOpenProvider extends IContainerItemProvider.MessageProvider<RedPacketOpenedMessage> {

    /**
     * Created once per row view in newView and stored in the view's tag, so bindView reads it back
     * instead of looking up the TextView again.
     */
    class ViewHolder {
        TextView packet_message;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent; the returned view carries the holder in its tag for bindView.
        View view = LayoutInflater.from(context).inflate(R.layout._open_packet, null);
        ViewHolder holder = new ViewHolder();
        holder.packet_message = view.findViewById(R.id.packet_message);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, RedPacketOpenedMessage jrmfOpenedMsg, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        view.setVisibility(View.VISIBLE);
        Conversation.ConversationType conversationType = uiMessage.getConversationType();
        String targetId = uiMessage.getTargetId();
        // A null message content leaves the row as it is; only the visibility reset above has run.
        if (jrmfOpenedMsg != null) {
            String curUserId = CurrentUser.getUserId();
            String openUserId = jrmfOpenedMsg.getOpenUserId();
            String sendUserId = jrmfOpenedMsg.getSendUserId();
            String packetId = jrmfOpenedMsg.getPacketId();
            // All three ids must be non-empty before any equals call; otherwise the else branch
            // only logs and the text is not changed.
            if (!TextUtils.isEmpty(curUserId) && !TextUtils.isEmpty(openUserId) && !TextUtils.isEmpty(sendUserId)) {
                String str;
                //我领取的红包
                if (curUserId.equals(openUserId)) {
                    // Here the current user opened the packet. If they also sent it, isGetDone
                    // equal to "1" selects the "and done" wording; any other value, including
                    // null, selects the plain self wording.
                    if (curUserId.equals(sendUserId)) {
                        if ("1".equals(jrmfOpenedMsg.getIsGetDone())){
                            str = RongContext.getInstance().getString(R.string.jrmf_get_self_rp_and_done);
                        }else{
                            str = RongContext.getInstance().getString(R.string.jrmf_get_self_rp);
                        }
                    } else {
                        // The sender's name is resolved in three steps: the group card nickname
                        // (only in GROUP conversations), then the nickname carried in the message,
                        // then CurrentUser.getNameById. For example, in a private chat the group
                        // lookup is skipped and the message's nickname is used if it is non-empty.
                        String sendNickName = "";
                        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                            GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, sendUserId);
                            if (groupUserInfo != null && !TextUtils.isEmpty(groupUserInfo.getNickname())) {
                                sendNickName = groupUserInfo.getNickname();
                            }
                        }
                        if (StringUtil.isEmpty(sendNickName)) {
                            sendNickName = jrmfOpenedMsg.getSendNickName();
                        }
                        // The message may carry no sender nickname at all, so null is tested
                        // explicitly before the StringUtil.isEmpty check.
                        if (sendNickName == null || StringUtil.isEmpty(sendNickName)) {
                            sendNickName = CurrentUser.getNameById(sendUserId);
                        }
                        str = RongContext.getInstance().getString(R.string.jrmf_get_other_rp);
                        // String.format fills the resource's placeholder with the nickname; a
                        // nickname still null after the fallbacks is printed as "null".
                        str = String.format(str, sendNickName);
                    }
                    // The span range is the searched literal's length: 10 characters for "Red
                    // Packet" and 2 for "红包". If the word starts at index 12, the clickable and
                    // coloured range is 12 to 22 in English, or 12 to 14 in Chinese.
                    SpannableString builder = new SpannableString(str);
                    ClickPacketSpan clickPacketSpan;
                    if (LanguageUtil.isEnglish()) {
                        int start = str.indexOf("Red Packet");
                        // The message's own target id becomes the span's groupId, which is later
                        // sent to packetById together with the packet id.
                        clickPacketSpan = new ClickPacketSpan(jrmfOpenedMsg.getTargetId(), packetId, sendUserId, view.getContext());
                        builder.setSpan(clickPacketSpan, start, start + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5450")), start, start + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        int start = str.indexOf("红包");
                        clickPacketSpan = new ClickPacketSpan(jrmfOpenedMsg.getTargetId(), packetId, sendUserId, view.getContext());
                        builder.setSpan(clickPacketSpan, start, start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5450")), start, start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.packet_message.setText(builder);
                    // A LinkMovementMethod is needed for taps on the text to reach
                    // ClickableSpan.onClick.
                    holder.packet_message.setMovementMethod(LinkMovementMethod.getInstance());
                    // A highlight colour of 0 is fully transparent, so a tap does not paint a
                    // background behind the span.
                    holder.packet_message.setHighlightColor(0);
                } else if (curUserId.equals(sendUserId)) {
                    //别人领取我的红包
                    String openNickName = "";
                    // Mirrors the sender lookup above, this time for the opener: group card
                    // nickname, then the message's open nickname, then CurrentUser.getNameById.
                    if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                        GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, openUserId);
                        if (groupUserInfo != null && !TextUtils.isEmpty(groupUserInfo.getNickname())) {
                            openNickName = groupUserInfo.getNickname();
                        }
                    }
                    if (StringUtil.isEmpty(openNickName)) {
                        openNickName = jrmfOpenedMsg.getOpenNickName();
                    }
                    if (openNickName == null || StringUtil.isEmpty(openNickName)) {
                        openNickName = CurrentUser.getNameById(openUserId);
                    }
                    // In the row this branch always uses jrmf_other_get_self_rp whatever isGetDone
                    // holds; only getSummary switches to the "done" variant.
                    str = RongContext.getInstance().getString(R.string.jrmf_other_get_self_rp);
                    str = String.format(str, openNickName);
                    SpannableString builder = new SpannableString(str);
                    ClickPacketSpan clickPacketSpan;
                    if (LanguageUtil.isEnglish()) {
                        int start = str.indexOf("Red Packet");
                         clickPacketSpan = new ClickPacketSpan(jrmfOpenedMsg.getTargetId(), packetId, sendUserId, view.getContext());
                        builder.setSpan(clickPacketSpan, start, start + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5450")), start, start + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        int start = str.indexOf("红包");
                         clickPacketSpan = new ClickPacketSpan(jrmfOpenedMsg.getTargetId(), packetId, sendUserId, view.getContext());
                        builder.setSpan(clickPacketSpan, start, start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5450")), start, start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.packet_message.setText(builder);
                    holder.packet_message.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.packet_message.setHighlightColor(0);
                } else {
                    // Views are recycled, so a row hidden here is shown again at the top of the
                    // next bind.
                    view.setVisibility(View.GONE);
                }
            } else {
                // Reached when the current, opener or sender id is empty; it logs and returns
                // without setting text.
                LogUtil.i("JrmfRedPacketOpenedMessage:", "id不能为空!!!");
            }
        }
    }

    /**
     * Returns null; the list summary is built by getSummary(UIMessage), which also needs the
     * conversation type and target id for the group nickname lookup.
     */
    @Override
    public Spannable getContentSummary(RedPacketOpenedMessage jrmfOpenedMsg) {
        return null;
    }

    @Override
    public Spannable getSummary(UIMessage uiMessage) {
        // Repeats bindView's choice of text but returns a plain SpannableString with no spans. It
        // returns null when the content is null, an id is missing, or the current user is neither
        // opener nor sender.
        RedPacketOpenedMessage content = (RedPacketOpenedMessage) uiMessage.getContent();
        Conversation.ConversationType conversationType = uiMessage.getConversationType();
        String targetId = uiMessage.getTargetId();
        if (content != null) {
            String curUserId = CurrentUser.getUserId();
            String openUserId = content.getOpenUserId();
            String sendUserId = content.getSendUserId();
            if (!TextUtils.isEmpty(curUserId) && !TextUtils.isEmpty(openUserId) && !TextUtils.isEmpty(sendUserId)) {
                String str;
                //我领取的红包
                if (curUserId.equals(openUserId)) {
                    if (curUserId.equals(sendUserId)) {
                        // isGetDone is compared as the string "1", so a null value selects the
                        // plain self wording without a null check.
                        if ("1".equals(content.getIsGetDone())){
                            str = RongContext.getInstance().getString(R.string.jrmf_get_self_rp_and_done);
                        }else{
                            str = RongContext.getInstance().getString(R.string.jrmf_get_self_rp);
                        }

                    } else {
                        String sendNickName = "";
                        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                            GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, sendUserId);
                            if (groupUserInfo != null && !TextUtils.isEmpty(groupUserInfo.getNickname())) {
                                sendNickName = groupUserInfo.getNickname();
                            }
                        }
                        if (StringUtil.isEmpty(sendNickName)) {
                            sendNickName = content.getSendNickName();
                        }
                        if (sendNickName == null || StringUtil.isEmpty(sendNickName)) {
                            sendNickName = CurrentUser.getNameById(sendUserId);
                        }

                        str = RongContext.getInstance().getString(R.string.jrmf_get_other_rp);
                        str = String.format(str, sendNickName);
                    }
                    return new SpannableString(str);
                } else if (curUserId.equals(sendUserId)) {
                    //别人领取我的红包
                    String openNickName = "";
                    if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                        GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, openUserId);
                        if (groupUserInfo != null && !TextUtils.isEmpty(groupUserInfo.getNickname())) {
                            openNickName = groupUserInfo.getNickname();
                        }
                    }
                    if (StringUtil.isEmpty(openNickName)) {
                        openNickName = content.getOpenNickName();
                    }
                    if (openNickName == null || StringUtil.isEmpty(openNickName)) {
                        openNickName = CurrentUser.getNameById(openUserId);
                    }

                    // Unlike bindView, the summary for someone else opening the current user's
                    // packet uses the "done" resource when isGetDone is "1".
                    if ("1".equals(content.getIsGetDone())){
                        str = RongContext.getInstance().getString(R.string.jrmf_other_get_self_rp_done);
                        str = String.format(str, openNickName);
                    }else{
                        str = RongContext.getInstance().getString(R.string.jrmf_other_get_self_rp);
                        str = String.format(str, openNickName);
                    }
                    return new SpannableString(str);
                }
            } else {
                LogUtil.i("JrmfRedPacketOpenedMessage:", "id不能为空!!!");
            }
        }
        // Falls through to null for null content, a missing id, or a conversation where the
        // current user took no part.
        return null;
    }

    /**
     * Taps are not handled here; only the ClickPacketSpan inside the text reacts to them.
     */
    @Override
    public void onItemClick(View view, int i, RedPacketOpenedMessage jrmfOpenedMsg, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, RedPacketOpenedMessage redPacketOpenedMessage, UIMessage uiMessage) {

    }

    /**
     * Holds the ids needed to load a packet and open its detail screen, plus the Context as a
     * WeakReference. Every use therefore checks reference.get() for null first.
     */
    static class ClickPacketSpan extends ClickableSpan {
        String groupId, packetId, sendUserId;
        private final WeakReference<Context> reference;

        public ClickPacketSpan(String groupId, String packetId, String sendUserId, Context context) {
            this.reference = new WeakReference<>(context);
            this.groupId = groupId;
            this.packetId = packetId;
            this.sendUserId = sendUserId;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the span with the red_trans colour resource and removes the default link
            // underline.
            ds.setColor(RongContext.getInstance().getResources().getColor(R.color.red_trans));
            ds.setUnderlineText(false);    //去掉下划线
        }

        @Override
        public void onClick(View widget) {
            // BaseActivity.rongCloudToken is a static field shared by all spans. When it is empty,
            // a vendor token is fetched before the packet request; once it is set, later clicks
            // take the direct branch below.
            if (StringUtil.isEmpty(BaseActivity.rongCloudToken)) {
                // A token is requested only while the client reports CONNECTED; in any other state
                // the user gets the network-error toast.
                if (RongIMClient.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                    RongIMClient.getInstance().getVendorToken(new RongIMClient.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String token) {
                            LogUtil.e(Thread.currentThread().getName());
                            try {
                                if (StringUtil.isNotEmpty(token)) {
                                    // The token is URL-encoded as UTF-8 before it is stored. An
                                    // empty token leaves the field empty and opens nothing.
                                    BaseActivity.rongCloudToken = URLEncoder.encode(token, "UTF-8");
                                    if (reference.get() != null) {
                                        // Long.valueOf runs here, synchronously, so a non-numeric
                                        // packetId throws inside the try and ends in the catch
                                        // below rather than reaching the request.
                                        ServiceManager.api().packetById(groupId, Long.valueOf(packetId))
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(packet -> {
                                                    // The request finishes later on the main thread, so
                                                    // the context is checked again before the Intent is
                                                    // built.
                                                    if (reference.get() == null) return;
                                                    // SendUser.sendUserId is a static field, written
                                                    // just before the detail screen starts.
                                                    SendUser.sendUserId = sendUserId;
                                                    //进去红包详情
                                                    Intent intent = new Intent(reference.get(), RedPacketDetailActivity.class);
                                                    // "targetId" goes as a Long on both paths, as the
                                                    // detail screen reads it.
                                                    intent.putExtra("targetId", Long.valueOf(packetId));
                                                    // The packet loaded from the server is passed as an
                                                    // extra, so the detail screen gets it without making
                                                    // its own request.
                                                    intent.putExtra("packet", packet);
                                                    reference.get().startActivity(intent);
                                                }, ErrorHandleAction.create());
                                    }
                                }
                            } catch (Exception e) {
                                // Clearing the token makes the next click try the vendor-token
                                // fetch again.
                                BaseActivity.rongCloudToken = "";
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            // A failed token fetch is only logged; nothing is shown to the user.
                            LogUtil.i("获得token失败" + errorCode);
                        }
                    });
                } else {
                    if (reference.get() != null) {
                        // The toast is shown only while the context is still reachable.
                        ToastUtil.showToast(reference.get(), RongContext.getInstance().getString(R.string.net_error_l));
                    }
                }
            } else {
                if (reference.get() != null) {
                    SendUser.sendUserId = sendUserId;
                    // A token is already stored, so the packet is requested straight away.
                    // SendUser.sendUserId is set both here and again in the callback.
                    ServiceManager.api().packetById(groupId, Long.valueOf(packetId))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(packet -> {
                                if (reference.get() == null) return;
                                SendUser.sendUserId = sendUserId;
                                //进去红包详情
                                Intent intent = new Intent(reference.get(), RedPacketDetailActivity.class);
                                intent.putExtra("targetId", Long.valueOf(packetId));
                                intent.putExtra("packet", packet);
                                reference.get().startActivity(intent);
                            }, ErrorHandleAction.create());
                }

            }
        }
    }
}
