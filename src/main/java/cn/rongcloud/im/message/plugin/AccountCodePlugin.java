/*
 * Adds a receive-code button to the chat extension panel. It supplies the icon and a fixed title.
 * A tap opens MyAccountCodeActivity with the current conversation's type and target id, and
 * nothing is started for a result.
 */
package cn.rongcloud.im.message.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.activity.mine.MyAccountCodeActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class AccountCodePlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.selector_account_code);
    }

    @Override
    public String obtainTitle(Context context) {
        return "收款码";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
         
        //点击后，跳转到收付款界面
        Intent intent = new Intent(extension.getContext(), MyAccountCodeActivity.class);
        // The conversation type travels as its lowercased name string, so the receiving screen
        // must read a String extra under conversationType, not the enum.
        intent.putExtra("conversationType", extension.getConversationType().getName().toLowerCase());
        intent.putExtra("targetId", extension.getTargetId());
        extension.getContext().startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
         
    }
}
