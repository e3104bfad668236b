package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the IM SDK's conversation screen: lists the conversation's messages that the
 * current user sees, each drawn by the provider registered for its content (a tap on it calls the
 * provider's onItemClick), above the input bar ({@link RongExtension}) with the plugins. A sender's
 * name is drawn again when that user's info comes into the cache.
 * Extras: "conversationType" (the type's name), "targetId", "title".
 */
public class ConversationActivity extends Activity implements RongIMClient.OnReceiveMessageListener {

    private static final int MAX_VIEW_TYPES = 32;

    private Conversation.ConversationType conversationType;
    private String targetId;
    private RongExtension extension;
    private final List<UIMessage> messages = new ArrayList<>();
    private final List<Class<?>> viewTypes = new ArrayList<>();
    private MessageAdapter adapter;

    static Intent intent(Context context, Conversation.ConversationType type, String targetId, String title) {
        return new Intent(context, ConversationActivity.class)
                .putExtra("conversationType", type.getName())
                .putExtra("targetId", targetId)
                .putExtra("title", title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conversationType = Conversation.ConversationType.valueOf(
                getIntent().getStringExtra("conversationType").toUpperCase(Locale.US));
        targetId = getIntent().getStringExtra("targetId");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        title.setTextSize(18);
        root.addView(title);
        ListView list = new ListView(this);
        list.setDivider(null);
        adapter = new MessageAdapter();
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(this, conversationType, targetId);
        root.addView(extension);
        setContentView(root);

        RongIMClient.getInstance().addOnReceiveMessageListener(this);
        EventBus.getDefault().register(this);
    }

    /** Posted by RongIM.refreshUserInfoCache: the rows are drawn again when the user sent one of them. */
    public void onEventMainThread(UserInfo userInfo) {
        for (UIMessage message : messages) {
            if (userInfo.getUserId().equals(message.getMessage().getSenderUserId())) {
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void onReceived(Message message) {
        reload();
    }

    private void reload() {
        messages.clear();
        for (Message message : RongIMClient.getInstance().getHistoryMessages(conversationType, targetId)) {
            // Messages whose content has no registered provider are dropped here. The SDK instead
            // draws them with its provider for unknown messages.
            if (RongIM.getMessageTemplate(message.getContent().getClass()) != null) {
                messages.add(new UIMessage(message));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.deliverPluginResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        RongIMClient.getInstance().removeOnReceiveMessageListener(this);
        EventBus.getDefault().unregister(this);
        extension.detach();
        super.onDestroy();
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public UIMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        public int getViewTypeCount() {
            return MAX_VIEW_TYPES;
        }

        @Override
        public int getItemViewType(int position) {
            Class<?> type = messages.get(position).getContent().getClass();
            if (!viewTypes.contains(type)) {
                viewTypes.add(type);
            }
            return viewTypes.indexOf(type) % MAX_VIEW_TYPES;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public View getView(final int position, View convertView, ViewGroup parent) {
            final UIMessage message = messages.get(position);
            final MessageContent content = message.getContent();
            final IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(content.getClass());
            ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);

            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(ConversationActivity.this);
                row.setOrientation(LinearLayout.VERTICAL);
                row.addView(new TextView(ConversationActivity.this));
                row.addView(provider.newView(ConversationActivity.this, row));
            }
            TextView sender = (TextView) row.getChildAt(0);
            View item = row.getChildAt(1);
            String senderId = message.getMessage().getSenderUserId();
            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(senderId);
            sender.setText(info != null && info.getName() != null ? info.getName() : senderId);
            sender.setVisibility(tag.showPortrait() ? View.VISIBLE : View.GONE);
            row.setGravity(tag.centerInHorizontal() ? Gravity.CENTER_HORIZONTAL
                    : message.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START);

            provider.bindView(item, position, content, message);
            item.setOnClickListener(v -> provider.onItemClick(v, position, content, message));
            item.setOnLongClickListener(v -> {
                provider.onItemLongClick(v, position, content, message);
                return true;
            });
            return row;
        }
    }
}
