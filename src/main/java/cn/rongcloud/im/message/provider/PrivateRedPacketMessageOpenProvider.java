/*
 * Renders the chat notice shown when a private red packet is opened, and makes the packet word in
 * it tappable. bindView and getSummary pick the same text template by comparing the logged-in user
 * with the opener and sender ids carried in the message. Both fill in a display name from the Rong
 * user cache, then the message's nickname field, then CurrentUser, in that order. bindView also
 * wraps the packet word in a ClickPacketSpan. On a tap, the span makes sure a vendor token is
 * stored in BaseActivity.rongCloudToken, fetches the packet from the server and opens
 * PrivateRedPacketDetailActivity. newView must run before bindView, since bindView reads the
 * ViewHolder that newView puts in the view's tag.
 */
package cn.rongcloud.im.message.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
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
import cn.rongcloud.im.message.PrivateRedPacketOpenedMessage;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.ui.activity.redpacket.PrivateRedPacketDetailActivity;

import com.velnetor.rylib.common.util.LogUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.common.util.LanguageUtil;
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.rp.extend.CurrentUser;
import com.velnetor.rylib.rp.extend.SendUser;
import com.velnetor.rylib.rp.ui.BaseActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered for PrivateRedPacketOpenedMessage and drawn as a horizontally centered row with no
 * portrait; the conversation list summary is shown without the sender's name in front of it.
 */
@ProviderTag(messageContent = PrivateRedPacketOpenedMessage.class, showPortrait = false, centerInHorizontal = true, showSummaryWithName = false)
public class PrivateRedPacketMessageOpenProvider extends IContainerItemProvider.MessageProvider<PrivateRedPacketOpenedMessage> {
    /**
     * Caches the single TextView found in newView, so bindView does not search the layout on each
     * bind.
     */
    class ViewHolder {
        TextView packet_message;
    }

    @Override
    public void bindView(View v, int position, PrivateRedPacketOpenedMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Views are recycled, and the last branch hides the row when the current user neither sent
        // nor opened the packet, so each bind makes the row visible again first.
        v.setVisibility(View.VISIBLE);
        Conversation.ConversationType conversationType = message.getConversationType();

        if (content != null) {
            String curUserId = CurrentUser.getUserId();//当前用户id
            String openUserId = content.getOpenUserId(); //红包领取人id
            String sendUserId = content.getSendUserId();//红包发送人id

            String packetId = content.getPacketId();//红包id
            // All three ids are needed to choose a template; if any is null or empty the bind
            // stops after logging and the TextView text is left unchanged.
            if (TextUtils.isEmpty(curUserId) || TextUtils.isEmpty(openUserId) || TextUtils.isEmpty(sendUserId)) {
                LogUtil.i("JrmfRedPacketOpenedMessage:", "id不能为空!!!");
                return;
            }

                /*红包领取人是当前用户*/
            if (curUserId.equals(openUserId)) {
                /*领取人是发送人自己*/
                String conversionContent;
                // When the opener is also the sender, a fixed template without a name is used, and
                // getIsGetDone equal to "1" selects the _and_done string instead of the plain one.
                if (curUserId.equals(sendUserId)) {
                        /*自己领取自己发送的红包*/
                    if ("1".equals(content.getIsGetDone()) ) {
                        conversionContent = RongContext.getInstance().getString(R.string.jrmf_get_self_rp_and_done);
                    } else {
                        conversionContent = RongContext.getInstance().getString(R.string.jrmf_get_self_rp);
                    }
                } else //红包是别人发的，当前用户领取
                {
                        /*是否是单聊*/
                    String sendName = "";
                    // Only private chats consult the Rong user info cache; in other conversation
                    // types sendName stays empty and the next two fallbacks decide.
                    if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {

                        UserInfo mUserInfo = RongUserInfoManager.getInstance().getUserInfo(sendUserId);
                        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getName())) {
                            sendName = mUserInfo.getName();
                        }

                    }
                    /*发送人昵称*/
                    if (StringUtil.isEmpty(sendName)) {
                        // Second source is the nickname carried by the message itself, which the
                        // following check allows to be null.
                        sendName = content.getSendNickName();
                    }
                    if (sendName == null || StringUtil.isEmpty(sendName)) {
                        // Last resort when neither the cache nor the message gave a name; for
                        // example, a group message with an empty send nickname ends up here.
                        sendName = CurrentUser.getNameById(sendUserId);
                    }
                    // The template takes one %s argument, filled with the resolved name; if the
                    // last fallback returned null, String.format inserts the text "null".
                    conversionContent = String.format(RongContext.getInstance().getString(R.string.jrmf_get_other_rp), sendName);
                }
                // The formatted text is wrapped so that the click span and the color span can be
                // attached to one word of it.
                SpannableString spannableString = new SpannableString(conversionContent);

                // The clickable range is found by searching the formatted text for the literal
                // word, so every variant of the four template strings must contain "Red Packet"
                // when LanguageUtil.isEnglish() is true, or "红包" otherwise; if the word is missing,
                // indexOf returns -1 and setSpan throws.
                if (LanguageUtil.isEnglish()) {
                    int start = conversionContent.indexOf("Red Packet");
                    // The span keeps the view's context only through a weak reference, together
                    // with the ids its click handler needs.
                    ClickPacketSpan clickSpan = new ClickPacketSpan(message.getTargetId(), packetId, sendUserId, v.getContext());
                    spannableString.setSpan(clickSpan, start, start + "Red Packet".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Colors the same range as the click span; SPAN_EXCLUSIVE_EXCLUSIVE keeps both
                    // spans from growing when text is inserted at either end.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5450")), start, start + "Red Packet".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    int start = conversionContent.indexOf("红包");
                    ClickPacketSpan clickSpan = new ClickPacketSpan(message.getTargetId(), packetId, sendUserId, v.getContext());
                    spannableString.setSpan(clickSpan, start, start + "红包".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5450")), start, start + "红包".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.packet_message.setText(spannableString);
                // Without LinkMovementMethod the TextView does not route touches to a
                // ClickableSpan, so the word would not react to taps.
                holder.packet_message.setMovementMethod(LinkMovementMethod.getInstance());
                // A highlight color of 0 is fully transparent, so no selection background flashes
                // behind the tapped word.
                holder.packet_message.setHighlightColor(0);

                // Returning here keeps the sender branch from also running when the current user
                // opened their own packet, since that case matches both checks.
                return;
            }


            /*当前用户是红包的发送者*/
            if (curUserId.equals(sendUserId)) {
            /*是否是单聊*/
                String openUserName = "";
                // Same three-step name lookup as the opener branch, this time keyed by openUserId.
                if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {

                    UserInfo mUserInfo = RongUserInfoManager.getInstance().getUserInfo(openUserId);
                    if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getName())) {
                        openUserName = mUserInfo.getName();
                    }
                }
                /*领取人昵称*/
                if (StringUtil.isEmpty(openUserName)) {
                    openUserName = content.getOpenNickName();
                }
                if (openUserName == null || StringUtil.isEmpty(openUserName)) {
                    openUserName = CurrentUser.getNameById(openUserId);
                }
                String conversionContent;
                // The same "1" check as above chooses between the _done and plain templates, here
                // from the sender's side.
                if ("1".equals(content.getIsGetDone())) {
                /*别人领取了当前用户的红包*/
                    conversionContent = String.format(RongContext.getInstance().getString(R.string.jrmf_other_get_self_rp_done), openUserName);
                } else {
                /*自己的红包被别人领取*/
                    conversionContent = String.format(RongContext.getInstance().getString(R.string.jrmf_other_get_self_rp), openUserName);
                }
                SpannableString spannableString = new SpannableString(conversionContent);
                if (LanguageUtil.isEnglish()) {
                    int start = conversionContent.indexOf("Red Packet");
                    // The span still receives sendUserId, which in this branch is the current
                    // user, so the click handler writes the current user's id into
                    // SendUser.sendUserId.
                    ClickPacketSpan clickSpan = new ClickPacketSpan(message.getTargetId(), packetId, sendUserId, v.getContext());
                    spannableString.setSpan(clickSpan, start, start + "Red Packet".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5450")), start, start + "Red Packet".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    int start = conversionContent.indexOf("红包");
                    ClickPacketSpan clickSpan = new ClickPacketSpan(message.getTargetId(), packetId, sendUserId, v.getContext());
                    spannableString.setSpan(clickSpan, start, start + "红包".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5450")), start, start + "红包".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.packet_message.setText(spannableString);
                holder.packet_message.setMovementMethod(LinkMovementMethod.getInstance());
                holder.packet_message.setHighlightColor(0);
                return;

            }
        /*当前用户既不是红包发送者也不是红包领取者*/
            v.setVisibility(View.GONE);


        }
    }

    /**
     * Builds the same text as bindView, without spans, for the conversation list. Returns null
     * when the content is null, when an id is missing, or when the current user is neither opener
     * nor sender.
     */
    @Override
    public Spannable getSummary(UIMessage data) {
        PrivateRedPacketOpenedMessage content = (PrivateRedPacketOpenedMessage) data.getContent();
        Conversation.ConversationType conversationType = data.getConversationType();
        String conversationId = data.getTargetId();

        if (content != null) {
            String curUserId = CurrentUser.getUserId();//当前用户id
            String openUserId = content.getOpenUserId(); //红包领取人
            String sendUserId = content.getSendUserId();//红包发送人

            if (TextUtils.isEmpty(curUserId) || TextUtils.isEmpty(openUserId) || TextUtils.isEmpty(sendUserId)) {
                LogUtil.i("JrmfRedPacketOpenedMessage:", "id不能为空!!!");
                return null;
            }

                /*红包领取人是当前用户*/
            if (curUserId.equals(openUserId)) {
                /*领取人是发送人自己*/
                String conversionContent;
                if (curUserId.equals(sendUserId)) {
                        /*自己领取自己发送的红包*/
                    if ("1".equals(content.getIsGetDone())) {
                        conversionContent = RongContext.getInstance().getString(R.string.jrmf_get_self_rp_and_done);
                    } else {
                        conversionContent = RongContext.getInstance().getString(R.string.jrmf_get_self_rp);
                    }
                } else //红包是别人发的，当前用户领取
                {
                        /*是否是单聊*/
                    String sendName = "";
                    if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {

                        UserInfo mUserInfo = RongUserInfoManager.getInstance().getUserInfo(sendUserId);
                        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getName())) {
                            sendName = mUserInfo.getName();
                        }
                    }
                    /*发送人昵称*/
                    if (StringUtil.isEmpty(sendName)) {
                        sendName = content.getSendNickName();
                    }
                    if (sendName == null || StringUtil.isEmpty(sendName)) {
                        sendName = CurrentUser.getNameById(sendUserId);
                    }
                    conversionContent = String.format(RongContext.getInstance().getString(R.string.jrmf_get_other_rp), sendName);
                }
                return new SpannableString(conversionContent);
            }


            /*当前用户是红包的发送者*/
            if (curUserId.equals(sendUserId)) {
            /*是否是单聊*/
                String openUserName = "";
                if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {

                    UserInfo mUserInfo = RongUserInfoManager.getInstance().getUserInfo(conversationId);
                    if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getName())) {
                        openUserName = mUserInfo.getName();
                    }
                }
                /*领取人昵称*/
                if (StringUtil.isEmpty(openUserName)) {
                    openUserName = content.getOpenNickName();
                }
                if (openUserName == null || StringUtil.isEmpty(openUserName)) {
                    openUserName = CurrentUser.getNameById(openUserId);
                }
                String conversionContent;
                if ("1".equals(content.getIsGetDone())) {
                /*别人领取了当前用户的红包*/
                    conversionContent = String.format(RongContext.getInstance().getString(R.string.jrmf_other_get_self_rp_done), openUserName);
                } else {
                /*自己的红包被别人领取*/
                    conversionContent = String.format(RongContext.getInstance().getString(R.string.jrmf_other_get_self_rp), openUserName);
                }

                return new SpannableString(conversionContent);
            }
            /*当前用户既不是红包发送者也不是红包领取者*/

        }
        return null;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with a null parent, so the layout_ attributes on the root element of
        // _open_packet are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout._open_packet, null);
        ViewHolder holder = new ViewHolder();
        holder.packet_message = view.findViewById(R.id.packet_message);
        // bindView casts this tag back to ViewHolder, so every view it binds must come from
        // newView.
        view.setTag(holder);

        return view;
    }


    /**
     * Tapping the row does nothing; the only tap target is the ClickPacketSpan set in bindView.
     */
    @Override
    public void onItemClick(View view, int position, PrivateRedPacketOpenedMessage content, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int position, PrivateRedPacketOpenedMessage content, UIMessage message) {

    }

    @Override
    public Spannable getContentSummary(PrivateRedPacketOpenedMessage data) {
        // No content summary is supplied here; getSummary above builds the text from the UIMessage
        // instead.
        return null;
    }

    /**
     * Clickable packet word in the notice. The context is held weakly, so a span kept in a
     * TextView's text does not keep an activity reachable, and every callback checks
     * reference.get() before using it.
     */
    static class ClickPacketSpan extends ClickableSpan {
        private WeakReference<Context> reference;
        String targetId;
        String packetId;
        String sendUserId;

        public ClickPacketSpan(String targetId, String packetId, String sendUserId, Context context) {
            super();
            reference = new WeakReference<>(context);
            this.targetId = targetId;
            this.packetId = packetId;
            this.sendUserId=sendUserId;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Replaces the paint color with R.color.red_trans and drops the underline that
            // ClickableSpan draws by default.
            ds.setColor(RongContext.getInstance().getResources().getColor(R.color.red_trans));       //设置文字颜色
            ds.setUnderlineText(false);      //不显示下划线
        }

        @Override
        public void onClick(View v) {
                /*如果已经获取了token，那么我们就直接进入红包详情界面*/
            if (!StringUtil.isEmpty(BaseActivity.rongCloudToken)) {
                // This branch is reached only when a token is already stored in
                // BaseActivity.rongCloudToken, so the vendor token round trip is skipped.
                if (reference.get() != null) {
                    /*直接进入红包详情界面*/
                    SendUser.sendUserId = sendUserId;
                    // Long.valueOf throws NumberFormatException for a non-numeric packetId before
                    // any request is made. Otherwise the request runs on the io scheduler and its
                    // result arrives on the main thread, where starting an activity is allowed.
                    ServiceManager.api().userPacketById(Long.valueOf(packetId)).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(jrmfPacketResponse -> {
                                // The context may have been collected while the request was in
                                // flight, so it is checked again before use.
                                if (reference.get() == null) return;
                                // SendUser.sendUserId is a static field; it is written again here
                                // because another span's click may have changed it while this
                                // request was pending.
                                SendUser.sendUserId = sendUserId;
                                Intent jrmfintent = new Intent(reference.get(), PrivateRedPacketDetailActivity.class);
                                // targetId is passed as a Long here and on the token path below,
                                // as the detail screen reads it.
                                jrmfintent.putExtra("targetId", Long.valueOf(packetId));
                                // The response object goes into the extras directly, so its type
                                // must be Serializable or Parcelable for this putExtra call to
                                // compile.
                                jrmfintent.putExtra("packet", jrmfPacketResponse);
                                reference.get().startActivity(jrmfintent);
                            }, ErrorHandleAction.create());

                }
            } else {
                // With no stored token, a vendor token is requested only while the IM client is
                // connected; otherwise a network error toast is shown.
                RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = RongIMClient.getInstance().getCurrentConnectionStatus();
                if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                    RongIMClient.getInstance().getVendorToken(new RongIMClient.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String token) {
                            LogUtil.e(Thread.currentThread().getName());
                            try {
                                if (StringUtil.isNotEmpty(token)) {
                                    // The token is stored URL-encoded as UTF-8, so later clicks
                                    // take the direct branch above; an empty token stores nothing
                                    // and opens nothing.
                                    BaseActivity.rongCloudToken = URLEncoder.encode(token, "UTF-8");
                                    /*进入红包详情界面*/
                                    if (reference.get() != null) {
                                        ServiceManager.api().userPacketById(Long.valueOf(packetId)).subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(packetResponse -> {
                                                    if (reference.get() == null) return;
                                                    SendUser.sendUserId = sendUserId;
                                                    Intent jrmfintent = new Intent(reference.get(), PrivateRedPacketDetailActivity.class);
                                                    jrmfintent.putExtra("targetId", Long.valueOf(packetId));
                                                    jrmfintent.putExtra("packet", packetResponse);
                                                    reference.get().startActivity(jrmfintent);
                                                }, ErrorHandleAction.create());

                                    }
                                }


                            } catch (Exception e) {
                                // Any exception in this block clears the stored token, so the next
                                // click asks for a new one. This includes an encoding failure or
                                // Long.valueOf on a non-numeric packetId.
                                BaseActivity.rongCloudToken = "";
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            // On failure only a log line is written; the user sees nothing and the
                            // stored token stays empty.
                            LogUtil.i("获得token失败" + e);

                        }
                    });


                } else {
                    // A toast needs a live context, so nothing is shown once it has been
                    // collected.
                    if (reference.get() != null) {
                        ToastUtil.showToast(reference.get(), RongContext.getInstance().getString(R.string.net_error_l));
                    }
                }
            }


        }
    }


}
