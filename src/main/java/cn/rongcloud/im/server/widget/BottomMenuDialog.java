/*
 * Builds a bottom sheet whose two labels come from the constructor and whose three buttons all
 * call onClick, which routes by view id. The two choice listeners are read at tap time, so they
 * can be set before or after show; a missing one makes its button do nothing. Of the three buttons
 * only cancel dismisses the sheet, so a choice listener must dismiss it when that is wanted.
 */
package cn.rongcloud.im.server.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.rongcloud.im.R;

/**
 * A sheet at the bottom of the screen with two choices and a cancel button. The plain constructor
 * offers taking a photo and picking one from the album; the choice listeners get the tapped Button.
 */
public class BottomMenuDialog extends Dialog implements View.OnClickListener {

    private String confirmText;
    private String middleText;
    private View.OnClickListener confirmListener;
    private View.OnClickListener middleListener;

    public BottomMenuDialog(Context context) {
        this(context, "拍照", "从相册选择");
    }

    public BottomMenuDialog(Context context, String confirmText, String middleText) {
        super(context, R.style.dialogFullscreen);
        this.confirmText = confirmText;
        this.middleText = middleText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_bottom);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Assigning flags replaces the window's other flags, leaving only the dimming behind the
        // dialog, at half strength.
        wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wl.dimAmount = 0.5f;
        // Bottom gravity, full width and wrapped height pin the sheet to the bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wl);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Button photoGraphBtn = findViewById(R.id.photoGraph);
        Button localPhotosBtn = findViewById(R.id.localPhotos);
        // confirmText goes on the photoGraph button and middleText on the localPhotos button.
        photoGraphBtn.setText(confirmText);
        localPhotosBtn.setText(middleText);
        photoGraphBtn.setOnClickListener(this);
        localPhotosBtn.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.photoGraph) {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        } else if (id == R.id.localPhotos) {
            if (middleListener != null) {
                middleListener.onClick(v);
            }
        } else {
            // Any other id, which here can only be btn_cancel, closes the sheet.
            dismiss();
        }
    }

    /**
     * Runs for the photoGraph button; the listener gets that Button as its view.
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setMiddleListener(View.OnClickListener middleListener) {
        this.middleListener = middleListener;
    }
}
