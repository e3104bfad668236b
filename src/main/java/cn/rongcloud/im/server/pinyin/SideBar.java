/*
 * Draws the 27 labels of LETTERS stacked evenly down the view's height and turns touches into
 * letter picks. onDraw paints each label centred in its row and colours the row at index choose as
 * highlighted. dispatchTouchEvent maps the finger's Y position to a row index. When the row
 * changes it updates choose, calls the listener and shows the letter in the dialog text view.
 * Lifting or cancelling clears choose and hides that view, and every event ends with a redraw.
 */
package cn.rongcloud.im.server.pinyin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index at the side of a list: touching or sliding over a letter reports it to the
 * listener and shows it in the given text view until the finger lifts.
 */
public class SideBar extends View {

    /**
     * Row order on screen follows this array, and its length sets how many rows the height is
     * split into.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView mTextDialog;
    /**
     * -1 means no row is highlighted; otherwise it is an index into LETTERS set by the last touch.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Converts 12 scaled pixels to real pixels with scaledDensity, so the labels follow the
        // user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rows share the height equally; with a height of 540 each row is 20 pixels tall.
        float singleHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#0099FF") : Color.DKGRAY);
            // The baseline sits at the bottom of row i, lifted by the descent so descenders stay
            // inside the row; with 20-pixel rows "A" is drawn at 20 minus the descent.
            canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * (i + 1) - paint.descent(), paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Proportional mapping, e.g. y=250 on a 540-pixel view gives 250/540*27 = 12.5, truncated
        // to 12, "M". Casting to int truncates toward zero, so a point slightly above the top
        // still gives 0, while y equal to the height gives 27, which the range check drops.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
        }
        // Redraws on every event so the highlight follows choose, including its reset to -1 on
        // lift.
        invalidate();
        // Consuming every event, including the down event, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
