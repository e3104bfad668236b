package cn.rongcloud.im.ui.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn without the underline; the subclass says what a tap does.
 */
public abstract class NoUnderClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Must come after super, which turns the underline on; the link colour it sets is kept.
        ds.setUnderlineText(false);
    }
}
