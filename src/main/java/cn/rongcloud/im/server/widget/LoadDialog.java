/*
 * Keeps one static dialog. show creates it only for a live activity and only when none is showing,
 * while dismiss hides it unless its activity is finishing and always drops the reference.
 */
package cn.rongcloud.im.server.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The busy indicator shown while a request runs; one at a time.
 */
public class LoadDialog extends Dialog {

    private static LoadDialog loadDialog;

    private final Activity owner;

    private LoadDialog(Activity context) {
        super(context);
        owner = context;
        // Back cannot close it; only dismiss(Context) does.
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }

    public static void show(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (loadDialog != null && loadDialog.isShowing()) {
            return;
        }
        loadDialog = new LoadDialog((Activity) context);
        loadDialog.show();
    }

    public static void dismiss(Context context) {
        if (loadDialog != null && loadDialog.isShowing()) {
            if (!loadDialog.owner.isFinishing()) {
                // This is the Dialog's own dismiss, not the static one.
                loadDialog.dismiss();
            }
        }
        loadDialog = null;
    }
}
