/*
 * Shows the public-service list layout and turns the header's right button into an add icon that
 * opens the public-service search screen.
 */
package cn.rongcloud.im.ui.activity.publicservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.activity.BaseActivity;

public class PublicServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_list);

        setTitle(R.string.de_actionbar_set_public);

        // The header button comes from BaseActivity. Its click starts PublicServiceSearchActivity
        // with a plain intent that carries no extras.
        ImageButton headRightButton = getHeadRightButton();
        headRightButton.setImageDrawable(getResources().getDrawable(R.drawable.de_ic_add));
        headRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PublicServiceActivity.this, PublicServiceSearchActivity.class);
                PublicServiceActivity.this.startActivity(intent);
            }
        });
    }
}
