/*
 * Keeps a close icon in the right compound drawable slot only while the field has focus and text.
 * Focus changes and text changes both toggle the icon, and a tap released over it empties the
 * field. The other three compound drawables are passed back unchanged each time the icon is shown
 * or hidden.
 */
package cn.rongcloud.im.server.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * An input field with a clear button at its right end while it has focus and text, and a shake to
 * point at a wrong entry.
 */
public class ClearWriteEditText extends EditText {

    private final Drawable mClearDrawable;

    public ClearWriteEditText(Context context) {
        this(context, null);
    }

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearWriteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The platform's close icon gets bounds of its own size, because setCompoundDrawables
        // draws with the bounds already set.
        mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap counts only on release, only while the icon shows, and only between the icon's
        // left edge and the right padding. For example, a width of 300, right padding of 10 and
        // total right padding of 58 accept x from 242 to 290, both ends excluded.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
            // Returning true keeps this release from reaching the normal text handling.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 is the right drawable.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // onTextChanged can run from the EditText constructor before mClearDrawable is assigned,
        // and this check skips that call.
        if (mClearDrawable != null) {
            setClearIconVisible(hasFocus() && text.length() > 0);
        }
    }

    /**
     * Shakes the field sideways.
     */
    public void setShakeAnimation() {
        // Moves from 0 to 10 pixels on x; CycleInterpolator(5) swings it between -10 and 10 five
        // times, 200 ms a swing over the 1000 ms.
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setInterpolator(new CycleInterpolator(5));
        shake.setDuration(1000);
        startAnimation(shake);
    }
}
