package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.view.View;

import cn.rongcloud.im.R;

/**
 * The home screen.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle(R.string.app_name);
        getHeadLeftButton().setVisibility(View.GONE);
    }
}
