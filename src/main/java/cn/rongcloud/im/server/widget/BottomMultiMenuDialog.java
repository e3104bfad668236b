/*
 * A dialog pinned to the bottom of the screen that offers four document-type buttons and a cancel
 * button. onCreate inflates the layout, dims and positions the window, and registers the dialog
 * itself as the click listener for all five buttons. onClick then routes each click by view id to
 * a listener the caller supplied through the setters. Only cancel and touches outside the buttons
 * close the dialog.
 */
package cn.rongcloud.im.server.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.rongcloud.im.R;

public class BottomMultiMenuDialog extends Dialog implements View.OnClickListener{

    private Button btnIdcard;
    private Button btnPassport;
    private Button btnGangaoPassport;
    private Button btnTaiwanPassport;
    private Button cancelBtn;
    private View.OnClickListener cancelListener;
    private View.OnClickListener btnIdcardListener;
    private View.OnClickListener btnPassportListener;
    private View.OnClickListener btnGangaoPassportlistener;
    private View.OnClickListener btnTaiwanPassportListener;

    public BottomMultiMenuDialog(Context context) {
        // Uses the app's dialogFullscreen style; the two-argument constructor lets a caller pass
        // another theme.
        super(context, R.style.dialogFullscreen);
    }
    public BottomMultiMenuDialog(Context context, int themeId) {
        super(context, themeId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_multi_bottom);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Plain assignment replaces every flag the theme set and leaves only dim-behind, which
        // dimAmount needs in order to take effect.
        wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wl.dimAmount = 0.5f; // 设置昏暗度为0.5
        //设置显示位置
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wl);
        // Called after setAttributes, this stretches the dialog to the full screen width while its
        // height follows the layout content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnIdcard = findViewById(R.id.btn_idcard);
        btnPassport = findViewById(R.id.btn_passport);
        btnGangaoPassport = findViewById(R.id.btn_gangao_passport);
        btnTaiwanPassport = findViewById(R.id.btn_taiwan_passport);
        cancelBtn = findViewById(R.id.cancelBtn);

        // All five buttons share one handler, and onClick tells them apart by view id.
        cancelBtn.setOnClickListener(this);
        btnIdcard.setOnClickListener(this);
        btnPassport.setOnClickListener(this);
        btnGangaoPassport.setOnClickListener(this);
        btnTaiwanPassport.setOnClickListener(this);
    }

    /**
     * 点击空白提示取消
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dialog gets this call only for touches that no view in its window consumed, so tapping
        // the dimmed area closes the dialog; returning true marks the event handled.
        dismiss();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Listeners are read at click time, so they can be set before or after show(); a button
        // whose listener is null does nothing.
        int id = v.getId();
        if (id == R.id.btn_idcard) {
            if (btnIdcardListener != null) {
                btnIdcardListener.onClick(v);
            }
        } else if (id == R.id.btn_passport) {
            if (btnPassportListener != null) {
                btnPassportListener.onClick(v);
            }
        } else if (id == R.id.btn_gangao_passport) {
            if (btnGangaoPassportlistener != null) {
                btnGangaoPassportlistener.onClick(v);
            }
        } else if (id == R.id.btn_taiwan_passport) {
            if (btnTaiwanPassportListener != null) {
                btnTaiwanPassportListener.onClick(v);
            }
        } else if (id == R.id.cancelBtn) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
            // Runs after the cancel listener, or without one, so cancel always closes the dialog;
            // the four option branches never dismiss, which leaves closing to their listeners.
            dismiss();
        }
    }

    public View.OnClickListener getCancelListener() {
        return cancelListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setBtnIdcardListener(View.OnClickListener btnIdcardListener) {
        this.btnIdcardListener = btnIdcardListener;
    }

    public void setBtnPassportListener(View.OnClickListener btnPassportListener) {
        this.btnPassportListener = btnPassportListener;
    }

    public void setBtnGangaoPassportlistener(View.OnClickListener btnGangaoPassportlistener) {
        this.btnGangaoPassportlistener = btnGangaoPassportlistener;
    }

    public void setBtnTaiwanPassportListener(View.OnClickListener btnTaiwanPassportListener) {
        this.btnTaiwanPassportListener = btnTaiwanPassportListener;
    }
}
