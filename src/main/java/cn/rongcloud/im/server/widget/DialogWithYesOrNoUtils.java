/*
 * Builds and shows modal dialogs for a chat app: a confirm/cancel box, three input dialogs (preset
 * recharge amount, bank transfer with amount and remark, free text), a six-digit pay-password
 * prompt verified by the server, and a change-password form checked against locally stored values.
 * Each method builds an AlertDialog from a builder or an inflated layout, shows it, and hands the
 * user's choice back through DialogCallBack or BankRechargeCallBack. The only shared state is the
 * lazily created singleton instance. The pay-password path is asynchronous: a user query runs on
 * the io scheduler and its result is handled on the main thread, then a second server call checks
 * the entered password before executeEvent fires.
 */
package cn.rongcloud.im.server.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.PayPassword;
import cn.rongcloud.im.server.utils.MD5;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.ui.activity.redpacket.SetPasswordActivity;
import cn.rongcloud.im.utils.MoneyUtils;

import com.jungly.gridpasswordview.GridPasswordView;

import io.rong.imkit.RongIM;

import java.lang.ref.WeakReference;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// 通知信息框
public class DialogWithYesOrNoUtils {

    /**
     * Lazily created single instance. The class holds no other fields, so every caller shares one
     * stateless helper.
     */
    private static DialogWithYesOrNoUtils instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DialogWithYesOrNoUtils getInstance() {

        if (instance == null) {
            instance = new DialogWithYesOrNoUtils();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private DialogWithYesOrNoUtils() {
    }

    /**
     * Shows a message with confirm and cancel buttons and returns the dialog already on screen.
     * Only confirm reaches the callback, through executeEvent. Cancel, the back key or a touch
     * outside (the dialog is cancelable) just close it.
     */
    public AlertDialog showDialog(Context context, String alertText, final DialogCallBack callBack) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(alertText);
        alertDialog.setCancelable(true);

        alertDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The builder's button handling dismisses the dialog after this listener returns,
                // so no explicit dismiss is needed.
                callBack.executeEvent();
            }
        });

        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel rather than dismiss, so an OnCancelListener on this dialog also runs.
                dialog.cancel();
            }
        });

        return alertDialog.show();
    }

    /**
     * Shows a title and six amount labels from dialog_wechat_view. Tapping a label passes its
     * text, minus the 元 unit, to executeEditEvent. The OK button passes an empty string, so the
     * callback receives "" when no label was tapped.
     */
    public Dialog showWechatRechargeEditDialog(Context context, String alertText, final DialogCallBack callBack) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_wechat_view, null);
        dialog.setView(layout);
        TextView title_tv =  layout.findViewById(R.id.tv_title);
        TextView cancel_tv =  layout.findViewById(R.id.tv_cancel);
        TextView ok_tv =  layout.findViewById(R.id.tv_ok);
        title_tv.setText(alertText);
        final TextView tv_99 =  layout.findViewById(R.id.tv_99);
        final TextView tv_198 =  layout.findViewById(R.id.tv_198);
        final TextView tv_496 =  layout.findViewById(R.id.tv_496);
        final TextView tv_998 =  layout.findViewById(R.id.tv_998);
        final TextView tv_1496 =  layout.findViewById(R.id.tv_1496);
        final TextView tv_1998 =  layout.findViewById(R.id.tv_1998);
        // The dialog is shown before the listeners are attached because each listener needs the
        // returned AlertDialog in order to dismiss it.
        final AlertDialog show = dialog.show();
        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.executeEditEvent("");
                show.dismiss();
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show.dismiss();
            }
        });

        // One listener serves all six labels and reads the amount from the tapped view's own text.
        // For example, a label showing "99元" yields "99". The value comes from what the layout
        // displays, not from the view ids.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the unit character is removed; any other text in the label reaches the
                // callback unchanged.
                String price = ((TextView) view).getText().toString().replace("元", "");
                callBack.executeEditEvent(price);
                show.dismiss();
            }
        };

        tv_99.setOnClickListener(listener);
        tv_198.setOnClickListener(listener);
        tv_496.setOnClickListener(listener);
        tv_998.setOnClickListener(listener);
        tv_1496.setOnClickListener(listener);
        tv_1998.setOnClickListener(listener);

        return show;
    }

    /**
     * Shows account name, account number, opening bank and memo, plus two inputs for amount and
     * transfer remark. OK passes both trimmed strings to executeEditEvent without checking them,
     * so an empty or non-numeric amount reaches the callback as typed. Cancel only closes the
     * dialog.
     */
    public Dialog showBankRechargeEditDialog(Context context, String bname, String openbank, String bankaccount, String memo, String alertText, final BankRechargeCallBack callBack) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_bank_view, null);
        dialog.setView(layout);
        TextView title_tv =  layout.findViewById(R.id.tv_title);
        TextView cancel_tv =  layout.findViewById(R.id.tv_cancel);
        TextView ok_tv =  layout.findViewById(R.id.tv_ok);
        title_tv.setText(alertText);

        // Memo
        TextView tvMemo = layout.findViewById(R.id.tv_memo);
        tvMemo.setText(memo);

        // Input Remark
        final EditText etRemark = layout.findViewById(R.id.et_remark);
        etRemark.setHint("转账备注");

        // Input charge balance
        final EditText et_content = layout.findViewById(R.id.et_content);
        et_content.setHint("充值金额");

        // Bank Name
        TextView tvBankName = layout.findViewById(R.id.tv_bname);
        // Each label gets a fixed Chinese caption prefix; a null argument appears as the text
        // "null" through string concatenation.
        tvBankName.setText("银行户名：" + bname);


        // Bank Account
        TextView tvBankAccount = layout.findViewById(R.id.tv_bankaccount);
        tvBankAccount.setText("银行账号：" + bankaccount);

        // Bank
        TextView tvBank = layout.findViewById(R.id.tv_openbank);
        tvBank.setText("开户行：" + openbank);

        final AlertDialog show = dialog.show();
        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = et_content.getText().toString().trim();
                String remark = etRemark.getText().toString().trim();
                // Amount comes first and remark second, matching the parameter order of
                // BankRechargeCallBack.executeEditEvent.
                callBack.executeEditEvent(content, remark);
                show.dismiss();
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show.dismiss();
            }
        });

        return show;
    }

    /**
     * General single-field input with a caller-supplied hint. OK sends the trimmed text to
     * executeEditEvent, even when it is empty, then dismisses the dialog.
     */
    public Dialog showEditDialog(Context context, String alertText, String hint, final DialogCallBack callBack) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_view, null);
        dialog.setView(layout);
        TextView title_tv =  layout.findViewById(R.id.tv_title);
        TextView cancel_tv =  layout.findViewById(R.id.tv_cancel);
        TextView ok_tv =  layout.findViewById(R.id.tv_ok);
        title_tv.setText(alertText);
        final EditText et_content = layout.findViewById(R.id.et_content);
        et_content.setHint(hint);
        final AlertDialog show = dialog.show();
        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 String content = et_content.getText().toString().trim();
                 callBack.executeEditEvent(content);
                 show.dismiss();
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show.dismiss();
            }
        });

        return show;
    }
    /**
     * 弹出密码输入框
     */
    public  void showPayPasswordDialog(Context context, String money, final DialogCallBack callBack){
        // Held weakly because the server reply arrives later. If the screen has been released or
        // is finishing by then, no dialog is built on it.
        final WeakReference<Context> weakCotnext=new WeakReference<>(context);
        // When the global pay-password switch is off, the payment proceeds at once through
        // executeEvent, with no network call.
        if(!MoneyUtils.PAY_PASSWORD){
            callBack.executeEvent();
            return;
        }
        // Asks the server about the current Rong IM user to learn whether a pay password is set.
        // The request runs on the io scheduler and the handler runs on the main thread, where
        // dialogs can be created. Errors go to ErrorHandleAction and no dialog appears.
        ServiceManager.api().queryUserId(RongIM.getInstance().getCurrentUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user ->
                {
            // 界面已关闭则不再弹框
            if (weakCotnext.get() == null || ((Activity) weakCotnext.get()).isFinishing()) {
                // Dismisses the loading dialog before giving up, so it does not stay on screen
                // after the prompt is skipped.
                LoadDialog.dismiss(weakCotnext.get());
                return;
            }
            // With a password set, shows the amount and a grid password input. Without one, shows
            // a prompt that leads to SetPasswordActivity.
            if(user.isHasPayPassword()){
                AlertDialog.Builder dialog = new AlertDialog.Builder(weakCotnext.get());

                LayoutInflater inflater = (LayoutInflater) weakCotnext.get()
                                              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_pay_password, null);
                dialog.setView(layout);
                TextView cash_tv =  layout.findViewById(R.id.tv_cash);
                ImageView close_iv =  layout.findViewById(R.id.iv_close);
                GridPasswordView passwordView = layout.findViewById(R.id.gpv_password);
                cash_tv.setText(money);
                final AlertDialog passwordDialog = dialog.show();
                passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                    @Override
                    public void onTextChanged(String psw) {
                    }

                    @Override
                    public void onInputFinish(String pass) {
                        // Validation runs in order once input finishes. An empty entry gives one
                        // toast, a length other than 6 gives the "must be 6 digits" toast, and
                        // only a 6-character entry is sent to checkPayPassword.
                        if(passwordView.getPassWord() == null || passwordView.getPassWord().length() == 0){
                            NToast.shortToast(weakCotnext.get(), R.string.password_is_null);
                        }else if(passwordView.getPassWord().length() != 6){
                            NToast.shortToast(weakCotnext.get(), "密码必须为6位数字");
                        }else {
                            // The dialog stays open while the server checks the password. On true
                            // it closes first and then executeEvent continues the payment. On
                            // false the loading dialog is dismissed and an error toast shown, and
                            // the password dialog stays open for another try.
                            ServiceManager.api().checkPayPassword(new PayPassword(passwordView.getPassWord()))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(correct ->
                                       {
                                        if(correct){
                                            passwordDialog.dismiss();
                                            callBack.executeEvent();
                                        }else{
                                            LoadDialog.dismiss(weakCotnext.get());
                                            NToast.shortToast(weakCotnext.get(), "支付密码错误");
                                        }
                                    }, ErrorHandleAction.create());
                        }
                    }
                });
                // Outside taps are ignored, so only the back key or the close icon can close the
                // dialog, and both also dismiss the loading dialog.
                passwordDialog.setCanceledOnTouchOutside(false);
                // 返回键关闭时也关掉加载框
                passwordDialog.setOnCancelListener(d -> LoadDialog.dismiss(weakCotnext.get()));
                close_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // dismiss does not trigger the cancel listener set above, so the loading
                        // dialog has to be cleared explicitly here.
                        LoadDialog.dismiss(weakCotnext.get());
                        passwordDialog.dismiss();
                    }
                });
            }else{
                LoadDialog.dismiss(weakCotnext.get());
                AlertDialog.Builder builder = new AlertDialog.Builder(weakCotnext.get());
                builder.setMessage("");
                builder.setTitle("提示");
                builder.setMessage("未设置支付密码，请点击确定设置");
                // Confirm opens SetPasswordActivity. The payment is not resumed, so callBack is
                // never called on this path.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) weakCotnext.get()).startActivity(new Intent(weakCotnext.get(), SetPasswordActivity.class));
                    }
                });
                builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }, ErrorHandleAction.create());
    }

    /**
     * 修改密码的对话框
     */
    public void showUpdatePasswordDialog(Context context, final DialogCallBack callBack) {
        // Change-password form with old, new and confirm fields. Each check stops at its first
        // failure and shows a toast, in this order: old password empty, new password empty, new
        // length outside 6–16, confirm empty, old password not matching the stored hash, new and
        // confirm differing. Only when every check passes does updatePassword receive the old and
        // new values.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialogchangeview, null);
        dialog.setView(layout);
        final EditText oldPasswordEdit = layout.findViewById(R.id.old_password);
        final EditText newPasswrodEdit = layout.findViewById(R.id.new_password);
        final EditText newPassword2Edit = layout.findViewById(R.id.new_password2);
        // AlertDialog buttons close the dialog after any click, so after a failed check the form
        // is gone and the user must open it again.
        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String oldPassword = oldPasswordEdit.getText().toString().trim();
                String newPassword = newPasswrodEdit.getText().toString().trim();
                String confirmPassword = newPassword2Edit.getText().toString().trim();
                // The "config" preferences are read on each confirm press, so the latest stored
                // login id and password hash are used.
                SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
                final String loginPassword = sp.getString("loginpassword", "");
                if (TextUtils.isEmpty(oldPassword)) {
                    NToast.shortToast(context, R.string.original_password);
                } else if (TextUtils.isEmpty(newPassword)) {
                    NToast.shortToast(context, R.string.new_password_not_null);
                } else if (newPassword.length() < 6 || newPassword.length() > 16) {
                    NToast.shortToast(context, R.string.passwords_invalid);
                } else if (TextUtils.isEmpty(confirmPassword)) {
                    NToast.shortToast(context, R.string.confirm_password_not_null);
                } else if (!loginPassword.equals(MD5.encrypt(sp.getString("loginid", "") + oldPassword, true))) {
                    NToast.shortToast(context, R.string.original_password_mistake);
                } else if (!newPassword.equals(confirmPassword)) {
                    NToast.shortToast(context, R.string.passwords_do_not_match);
                } else {
                    callBack.updatePassword(oldPassword, newPassword);
                }
            }
        });
        // Empty listener; the builder's default handling still dismisses the dialog.
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        dialog.show();
    }

    /**
     * Callers implement all three methods, though each dialog calls only one. executeEvent serves
     * confirm and a successful pay password, executeEditEvent serves text or amount input, and
     * updatePassword serves the change-password form.
     */
    public interface DialogCallBack {

        void executeEvent();

        void executeEditEvent(String editText);

        void updatePassword(String oldPassword, String newPassword);
    }

    /**
     * Same shape for the bank dialog; this class only ever calls executeEditEvent(amount, remark)
     * on it.
     */
    public interface BankRechargeCallBack {

        void executeEvent();

        void executeEditEvent(String amount, String remark);

        void updatePassword(String oldPassword, String newPassword);
    }
}
