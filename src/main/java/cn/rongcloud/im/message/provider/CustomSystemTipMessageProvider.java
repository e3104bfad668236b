/*
 * Draws CustomSystemTipMessage items in a conversation as centred tips, with no portrait, progress
 * indicator or sender name in the summary. newView inflates the group-notification layout, colours
 * its text dark red, enables link taps and stores the text view in a ViewHolder tag. bindView
 * reads that tag back to set the message text. The summary comes from the Context overload, and
 * taps and long presses do nothing.
 */
package cn.rongcloud.im.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.message.CustomSystemTipMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 描述:  自定义 消息 根据UI 修改
 **/
@ProviderTag(messageContent = CustomSystemTipMessage.class, showProgress = false, centerInHorizontal = true ,showPortrait = false, showSummaryWithName = false )
public class CustomSystemTipMessageProvider extends IContainerItemProvider.MessageProvider<CustomSystemTipMessage> {

    /**
     * Holds the text view on the row's tag so each rebind skips findViewById.
     */
    private static class ViewHolder {

        TextView contentTextView;
    }

    @Override
    public void bindView(View v, int position, CustomSystemTipMessage content, UIMessage message) {

        // The cast relies on v having come from newView, which always sets a ViewHolder tag.
        ViewHolder holder = (ViewHolder) v.getTag();
        // With null content the row keeps whatever text a recycled view last showed.
        if (content != null) {
            holder.contentTextView.setText(content.getMessage());
        }
    }

    @Override
    public Spannable getContentSummary(CustomSystemTipMessage customSystemTipMessage) {
        // This overload gives no summary; the Context overload builds one.
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, CustomSystemTipMessage data) {
        // A null or empty message yields null. Otherwise the plain text is wrapped unstyled, so a
        // tip reading "joined" becomes a SpannableString of that same text.
        return data ==null || TextUtils.isEmpty(data.getMessage()) ? null : new SpannableString(data.getMessage());
    }

    @Override
    public void onItemClick(View view, int i, CustomSystemTipMessage customSystemTipMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, CustomSystemTipMessage customSystemTipMessage, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        // The layout is inflated with a null parent, so the inflater applies no layout params from
        // the XML root.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_group_information_notification_message, null);

        ViewHolder holder = new ViewHolder();

        holder.contentTextView = view.findViewById(R.id.rc_msg);
        holder.contentTextView.setTextColor(context.getResources().getColor(R.color.red_dark));
        // LinkMovementMethod lets clickable spans inside the message text react to taps.
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());

        view.setTag(holder);
        return view;
    }


}
