/*
 * Privacy settings screen that shows the activity_privacy layout under the set_privacy title;
 * tapping the blacklist row opens BlackListActivity.
 */
package cn.rongcloud.im.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.activity.BaseActivity;

/**
 * 设置--隐私
 */
public class PrivacyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        setTitle(R.string.set_privacy);
        findViewById(R.id.rl_the_blacklist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PrivacyActivity.this, BlackListActivity.class));
            }
        });
    }
}
