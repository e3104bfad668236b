package cn.rongcloud.im.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.rongcloud.im.R;
import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * The base of the app's screens: each screen sits under a head with a back button, the title,
 * a right image button and a right text.
 */
public abstract class BaseActivity extends Activity {

    protected Context mContext;
    protected TextView mTitle;
    protected TextView mHeadRightText;
    protected ImageButton mBtnRight;

    private View mHeadLayout;
    private ImageButton mBtnLeft;
    private ViewGroup mContentLayout;
    private final PublishSubject<Void> mDestroyed = PublishSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The frame with the head; a subclass's own layout goes into layout_container.
        super.setContentView(R.layout.layout_base);
        mHeadLayout = findViewById(R.id.layout_head);
        mBtnLeft = findViewById(R.id.btn_left);
        mTitle = findViewById(R.id.text_title);
        // the screen's label from the manifest, until the screen sets a title of its own
        mTitle.setText(getTitle());
        mBtnRight = findViewById(R.id.btn_right);
        mHeadRightText = findViewById(R.id.text_right);
        mContentLayout = findViewById(R.id.layout_container);
        mBtnLeft.setOnClickListener(this::onHeadLeftButtonClick);
    }

    /**
     * A subclass must call super.onCreate before this, or the container is null. Old content is
     * removed first.
     */
    @Override
    public void setContentView(int layoutResID) {
        mContentLayout.removeAllViews();
        View.inflate(this, layoutResID, mContentLayout);
        // Notifies the screen as Activity's own setContentView does.
        onContentChanged();
    }

    @Override
    public void setContentView(View view) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(view);
        onContentChanged();
    }

    @Override
    public void setTitle(int titleId) {
        // Only the head changes, not the Activity's own title.
        mTitle.setText(titleId);
    }

    /**
     * A CharSequence that is not a String goes to Activity's setTitle instead and leaves the head
     * unchanged.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setHeadVisibility(int visibility) {
        mHeadLayout.setVisibility(visibility);
    }

    public ImageButton getHeadLeftButton() {
        return mBtnLeft;
    }

    public ImageButton getHeadRightButton() {
        return mBtnRight;
    }

    /**
     * The head's back button: finishes the screen.
     */
    public void onHeadLeftButtonClick(View v) {
        finish();
    }

    /**
     * Ends a subscription when this screen is destroyed.
     */
    public <T> Observable.Transformer<T, T> getTransformer() {
        // The subject does not replay, so a subscription made after onDestroy is not ended by it.
        return observable -> observable.takeUntil(mDestroyed);
    }

    @Override
    protected void onDestroy() {
        // Sent before super.onDestroy, so subscriptions end while the screen still exists.
        mDestroyed.onNext(null);
        super.onDestroy();
    }
}
