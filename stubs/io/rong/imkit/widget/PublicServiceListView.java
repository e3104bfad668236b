package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imlib.RongIMClient;

/**
 * Stand-in for the IM SDK's list of the public service accounts that the current user follows:
 * their names, or a word that there are none; read again each time it is shown.
 */
public class PublicServiceListView extends LinearLayout {

    private final ListView list;

    public PublicServiceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView empty = new TextView(context);
        empty.setGravity(Gravity.CENTER);
        empty.setText("暂无关注的公众号");
        addView(empty, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        list = new ListView(context);
        list.setEmptyView(empty);
        addView(list, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        load();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            load();
        }
    }

    private void load() {
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                RongIMClient.getInstance().getPublicServiceList()));
    }
}
