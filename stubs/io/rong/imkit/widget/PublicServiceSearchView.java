/*
 * In this stub the search runs at once on the typed text against accounts kept in memory, and a
 * tap follows the account straight away, with a toast only when following succeeds.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.PublicServiceProfile;

/**
 * Stand-in for the IM SDK's public service search: a field whose search key lists the accounts
 * whose name holds what was typed (or a word that there are none); a tap on one follows it.
 */
public class PublicServiceSearchView extends LinearLayout {

    public PublicServiceSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        EditText field = new EditText(context);
        field.setHint("搜索公众号");
        field.setSingleLine();
        field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(field, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView empty = new TextView(context);
        empty.setGravity(Gravity.CENTER);
        empty.setText("暂无搜索结果");
        addView(empty, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ListView results = new ListView(context);
        results.setEmptyView(empty);
        addView(results, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        field.setOnEditorActionListener((v, actionId, event) -> {
            results.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                    RongIMClient.getInstance().searchPublicService(field.getText().toString())));
            return true;
        });
        results.setOnItemClickListener((parent, view, position, id) -> {
            PublicServiceProfile account = (PublicServiceProfile) parent.getItemAtPosition(position);
            if (RongIMClient.getInstance().subscribePublicService(account.getTargetId())) {
                Toast.makeText(context, "已关注" + account.getName(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
