package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM SDK's item provider: a MessageProvider makes and binds the row view of one
 * message content type in the conversation screen and answers its taps.
 */
public interface IContainerItemProvider<T> {

    View newView(Context context, ViewGroup group);

    void bindView(View view, int position, T data, UIMessage message);

    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider<T> {

        private Context context;

        public abstract Spannable getContentSummary(T data);

        public Spannable getContentSummary(Context context, T data) {
            return getContentSummary(data);
        }

        /** The text that stands for the message in lists; by default the content summary. */
        @SuppressWarnings("unchecked")
        public Spannable getSummary(UIMessage message) {
            return getContentSummary(context, (T) message.getContent());
        }

        public abstract void onItemClick(View view, int position, T content, UIMessage message);

        public abstract void onItemLongClick(View view, int position, T content, UIMessage message);

        /** Set by RongIM.registerMessageTemplate. */
        public void setContext(Context context) {
            this.context = context;
        }
    }
}
