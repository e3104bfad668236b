/*
 * Shows the public-service search layout under the shared search title string; no other behaviour
 * is set up.
 */
package cn.rongcloud.im.ui.activity.publicservice;

import android.os.Bundle;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.activity.BaseActivity;

public class PublicServiceSearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_search);

        setTitle(R.string.rc_search);
    }
}
