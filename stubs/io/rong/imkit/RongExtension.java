package io.rong.imkit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * Stand-in for the IM SDK's input bar of a conversation: a "+" button opens the plugin panel,
 * which holds the plugins that the registered extension modules return for the conversation
 * type. A plugin's startActivityForPluginResult result comes back to that plugin.
 */
public class RongExtension extends LinearLayout {

    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final List<IPluginModule> plugins = new ArrayList<>();
    private final List<IExtensionModule> modules;
    private final LinearLayout panel;

    public RongExtension(Activity activity, Conversation.ConversationType conversationType, String targetId) {
        super(activity);
        this.conversationType = conversationType;
        this.targetId = targetId;
        setOrientation(VERTICAL);

        Button more = new Button(activity);
        more.setText("+");
        addView(more, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        panel = new LinearLayout(activity);
        panel.setVisibility(GONE);
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        scroll.addView(panel);
        addView(scroll);
        more.setOnClickListener(v -> panel.setVisibility(panel.getVisibility() == VISIBLE ? GONE : VISIBLE));

        modules = new ArrayList<>(RongExtensionManager.getInstance().getExtensionModules());
        for (IExtensionModule module : modules) {
            module.onAttachedToExtension(this);
        }
        for (IExtensionModule module : modules) {
            List<IPluginModule> list = module.getPluginModules(conversationType);
            if (list != null) {
                plugins.addAll(list);
            }
        }
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        for (final IPluginModule plugin : plugins) {
            TextView item = new TextView(activity);
            item.setText(plugin.obtainTitle(activity));
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            Drawable icon = plugin.obtainDrawable(activity);
            if (icon != null) {
                icon.setBounds(0, 0, 6 * pad, 6 * pad);
                item.setCompoundDrawables(null, icon, null, null);
            }
            item.setOnClickListener(v -> plugin.onClick(null, this));
            panel.addView(item);
        }
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    /** Closes the plugin panel. */
    public void collapseExtension() {
        panel.setVisibility(GONE);
    }

    /** Starts the activity; its result goes to the plugin's onActivityResult with this requestCode (0-255). */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        int index = plugins.indexOf(plugin);
        if ((requestCode & ~0xff) != 0 || index < 0) {
            throw new IllegalArgumentException("requestCode must be 0-255 and the plugin on this extension");
        }
        ((Activity) getContext()).startActivityForResult(intent, ((index + 1) << 8) + requestCode);
    }

    /** Hands a result started by startActivityForPluginResult to its plugin; false for others. */
    boolean deliverPluginResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index < 0 || index >= plugins.size()) {
            return false;
        }
        plugins.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        return true;
    }

    void detach() {
        for (IExtensionModule module : modules) {
            module.onDetachedFromExtension();
        }
    }
}
