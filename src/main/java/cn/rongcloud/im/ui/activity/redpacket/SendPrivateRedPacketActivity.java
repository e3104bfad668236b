/*
 * Lets the user send a red packet in a private chat, either as a count of packets sharing one
 * amount or as a single packet for one chosen member. onCreate reads the target and user ids from
 * the intent, builds the views, attaches listeners and loads default texts, and onResume refreshes
 * the balance shown in the header. The send button checks the count, amount and message, then
 * createPacket asks for the pay password before posting the packet and returning its id and
 * content to the caller through setResult. Two text watchers on the amount field keep it a valid
 * money string and mirror it into the shown total, while a clickable span toggles ENVELOPES_TYPE
 * between 1 and 0.
 */
package cn.rongcloud.im.ui.activity.redpacket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.server.api.ErrorHandleAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.response.PrivateRedPacket;
import cn.rongcloud.im.server.utils.CommonUtils;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.DialogWithYesOrNoUtils;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.activity.BaseActivity;
import cn.rongcloud.im.ui.activity.group.SelectGroupMemberActivity;
import cn.rongcloud.im.ui.widget.NoUnderClickableSpan;
import cn.rongcloud.im.utils.MoneyUtils;

import java.math.BigDecimal;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SendPrivateRedPacketActivity extends BaseActivity {
    private String userId;
    private String envelopesID;
    private TextView tv_group_member_num;
    private TextView tv_ge;
    private EditText et_peak_num;
    private LinearLayout ll_peak_num_layout;
    private TextView pop_message;
    protected EditText et_peak_message;
    private LinearLayout ll_peak_amount_layout;
    private TextView tv_peak_amount_icon;
    protected EditText et_amount;
    private TextView tv_peak_type;
    private TextView tv_amount_for_show;
    private Button btn_putin;
    long lastClickTime = 0;

    String targetId = null;

    boolean isOnlyUser = false;

    /**
     * Packet style flag, toggled between 1 and 0 by peakTypeClick; setPeakTypeStyle and checkType
     * act only on these two values.
     */
    private int ENVELOPES_TYPE = 1;

    protected String envelopeMessage;
    protected String summary;
    protected String envelopeName;
    protected String maxLimitMoney;
    protected int maxCount;

    /**
     * Click target for the part of tv_peak_type after the full-width comma; it flips
     * ENVELOPES_TYPE, redraws the label for the new value and then runs checkType on the fields.
     */
    private NoUnderClickableSpan peakTypeClick = new NoUnderClickableSpan() {

        @Override
        public void onClick(View widget) {
            if (ENVELOPES_TYPE == 1) {
                ENVELOPES_TYPE = 0;
            } else if (ENVELOPES_TYPE == 0) {
                ENVELOPES_TYPE = 1;
            }
            setPeakTypeStyle();
            checkType();

        }
    };
    private LinearLayout ll_peak_only_user_layout;
    private TextView tvSelectOnlyUser;
    private TextView tvChangeMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_private_send_group_peak_im);
        // Both extras are read before any view is built because onResume and the send path use
        // them; initView runs before initListener since the listeners are attached to the views it
        // looks up.
        targetId = getIntent().getStringExtra("TargetId");
        userId = getIntent().getStringExtra("user_id");
        initView();
        initListener();
        findViewById(R.id.layout_head).setBackgroundColor(Color.parseColor("#efefef"));
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so the balance is fetched again each time the
        // user comes back to this screen; a null account is shown as a zero balance.
        ServiceManager.api().getUserAccounts(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(account -> {
                    mBtnRight.setVisibility(View.GONE);
                    mHeadRightText.setVisibility(View.VISIBLE);
                    mHeadRightText.setTextColor(Color.parseColor("#F7543B"));
                    long balance = 0;
                    if (account != null) {
                        balance = account.getBalance();
                    }
                    mHeadRightText.setText("可用余额" + MoneyUtils.toYuanStr(balance));
                }, ErrorHandleAction.create());
    }

    public void initView() {
        setTitle("发红包");
        pop_message = findViewById(R.id.pop_message);
        ll_peak_num_layout = findViewById(R.id.ll_peak_num_layout);
        et_peak_num = findViewById(R.id.et_peak_num);
        et_peak_num.setFocusable(true);
        et_peak_num.setFocusableInTouchMode(true);
        et_peak_num.requestFocus();
        et_peak_num.setSelection(et_peak_num.getText().length());
        // Limits the count field to the digits 0 to 9, so no sign or decimal point can be typed
        // and the value is parsed with Integer.valueOf later.
        et_peak_num.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        tv_group_member_num = findViewById(R.id.tv_group_member_num);
        ll_peak_amount_layout = findViewById(R.id.ll_peak_amount_layout);
        tv_peak_amount_icon = findViewById(R.id.tv_peak_amount_icon);
        et_amount = findViewById(R.id.et_peak_amount);
        tv_peak_type = findViewById(R.id.tv_peak_type);
        tv_ge = findViewById(R.id.tv_ge);
        et_peak_message = findViewById(R.id.et_peak_message);
        tv_amount_for_show = findViewById(R.id.tv_amount_for_show);
        btn_putin = findViewById(R.id.btn_putin);

        tvChangeMode = findViewById(R.id.tv_change_mode);
        ll_peak_only_user_layout = findViewById(R.id.ll_peak_only_user_layout);
        tvSelectOnlyUser = findViewById(R.id.tv_select_only_user);
        setDefaultView();
    }

    public void initListener() {
        // Added before the mirroring watcher so its corrections run first; the mirror reads
        // et_amount.getText() rather than the callback text, so the total shown follows the
        // corrected value.
        et_amount.addTextChangedListener(new MoneyTextWatcher(et_amount));

        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_amount_for_show.setText(et_amount.getText() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_putin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore clicks that follow the previous one within 500 ms
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > 500) {
                    lastClickTime = currentTime;
                } else {
                    lastClickTime = currentTime;
                    return;
                }
                String num = "";
                // In the single-member mode the count field is hidden and ignored, and exactly one
                // packet is requested.
                if (isOnlyUser) {
                    num = "1";
                } else {
                    num = et_peak_num.getText().toString();
                }

                String amount = et_amount.getText().toString();
                String message = et_peak_message.getText().toString();

                if (TextUtils.isEmpty(num) || Integer.valueOf(num) < 1) {
                    NToast.shortToast(SendPrivateRedPacketActivity.this, R.string.jrmf_rp_min_num);
                } else {
                    // The amount must cover at least one cent per packet: with a count of 5, any
                    // amount below 0.05 shows the minimum-amount toast and nothing is sent.
                    if (TextUtils.isEmpty(amount) || Float.valueOf(amount) < Integer.valueOf(num) * 0.01f) {
                        NToast.shortToast(SendPrivateRedPacketActivity.this, "红包金额不能少于" + MoneyUtils.toYuanStr(Integer.valueOf(num)));
                    } else if (message.length() > 25) {
                        NToast.shortToast(SendPrivateRedPacketActivity.this, R.string.red_envelope_blessing);
                    } else {
                        createPacket(Long.valueOf(num), MoneyUtils.toCredit(Float.valueOf(amount)), message);
                    }
                }
            }
        });

        tvChangeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the two modes: the count controls and type label are shown only
                // in the multi-packet mode, and the member picker only in the single-member mode.
                if (isOnlyUser) {
                    tvChangeMode.setText("选择专属红包");
                    tv_peak_type.setVisibility(View.VISIBLE);
                    tv_group_member_num.setVisibility(View.VISIBLE);
                    ll_peak_num_layout.setVisibility(View.VISIBLE);
                    ll_peak_only_user_layout.setVisibility(View.GONE);
                    isOnlyUser = false;
                } else {
                    tvChangeMode.setText("选择拼手气红包");
                    tv_peak_type.setVisibility(View.GONE);
                    tv_group_member_num.setVisibility(View.GONE);
                    ll_peak_num_layout.setVisibility(View.GONE);
                    ll_peak_only_user_layout.setVisibility(View.VISIBLE);
                    isOnlyUser = true;
                }
            }
        });

        tvSelectOnlyUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is started with request code 101, which onActivityResult matches to
                // read the chosen member back.
                Intent intent = new Intent(SendPrivateRedPacketActivity.this, SelectGroupMemberActivity.class);
                intent.putExtra("targetId", targetId);
                startActivityForResult(intent, 101);
            }
        });
    }

    protected void initData() {
        envelopeName = getString(R.string.jrmf_rp_default_name);
        summary = getString(R.string._bribery_message);
    }

    void createPacket(long num, long amount, String message) {
        // An empty blessing falls back to the same default string that initData loads into
        // summary.
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string._bribery_message);
        }
        String finalMessage = message;
        // The load dialog is shown before the pay-password dialog and is dismissed on success, on
        // an error, or when the pay-password dialog is closed.
        LoadDialog.show(this);
        // Converts the typed yuan to cents, rounded to a whole cent, for display in the password
        // dialog, for example 12.34 becomes 1234.
        float sendMoney = Math.round(Float.valueOf(et_amount.getText().toString()) * 100);
        DialogWithYesOrNoUtils.getInstance().showPayPasswordDialog(SendPrivateRedPacketActivity.this,
                MoneyUtils.toYuanStr((long) sendMoney),
                new DialogWithYesOrNoUtils.DialogCallBack() {
                    @Override
                    public void executeEvent() {
                        // Runs only after the password dialog calls executeEvent; the amount
                        // passed in was converted by MoneyUtils.toCredit at the click handler,
                        // separately from the cents value shown in the dialog.
                        ServiceManager.api().userPackets(new PrivateRedPacket(targetId, num, amount, finalMessage, targetId))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        packet -> {
                                            // On success the caller receives the packet's onlyUser
                                            // under both targetId and onlyUser, together with its
                                            // id and content, and this screen closes with
                                            // RESULT_OK.
                                            LoadDialog.dismiss(SendPrivateRedPacketActivity.this);
                                            Intent intent = new Intent();
                                            intent.putExtra("targetId", packet.getOnlyUser());
                                            intent.putExtra("packetId", packet.getId());
                                            intent.putExtra("packetMessage", packet.getContent());
                                            intent.putExtra("onlyUser", packet.getOnlyUser());
                                            SendPrivateRedPacketActivity.this.setResult(RESULT_OK, intent);
                                            SendPrivateRedPacketActivity.this.finish();
                                        },
                                        ErrorHandleAction.create()

                                );
                    }

                    @Override
                    public void executeEditEvent(String editText) {
                    }

                    @Override
                    public void updatePassword(String oldPassword, String newPassword) {
                    }
                });
    }


    private void setDefaultView() {
        pop_message.setVisibility(View.INVISIBLE);
        // mutate() gives this view its own copy of the background drawable, so setting the alpha
        // to 80 of 255 does not change other views that share the same drawable.
        pop_message.getBackground().mutate().setAlpha(80);
        tv_amount_for_show.setText("0");
        ((TextView) findViewById(R.id.tv_unit)).setText(MoneyUtils.UNIT);
    }

    /**
     * Builds the label for the current ENVELOPES_TYPE: the text after the first full-width comma
     * becomes a blue clickable span, and if there is no such comma indexOf gives -1, index becomes
     * 0 and the label is left unchanged.
     */
    private void setPeakTypeStyle() {
        String peakStyle = "";
        if (ENVELOPES_TYPE == 1) {
            tv_peak_amount_icon.setText(getString(R.string.jrmf_rp_all_amount));
            peakStyle = getString(R.string.jrmf_rp_luck_to_normal);
        } else if (ENVELOPES_TYPE == 0) {
            tv_peak_amount_icon.setText(getString(R.string.jrmf_rp_single_amount));
            peakStyle = getString(R.string.jrmf_rp_normal_to_luck);
        }
        int index = peakStyle.indexOf("，") + 1;
        if (index < 1) {
            return;
        }
        SpannableString spanStr = new SpannableString(peakStyle);
        spanStr.setSpan(peakTypeClick, index, peakStyle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), index, peakStyle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_peak_type.setText(spanStr);
        // LinkMovementMethod is what delivers touches on the TextView to the ClickableSpan;
        // without it the link text would not react.
        tv_peak_type.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void checkType() {
        if (ENVELOPES_TYPE == 1) {
            // For type 1 the total shown under the field is written back into the amount field.
            String total = tv_amount_for_show.getText().toString();
            et_amount.setText(total);
        } else if (ENVELOPES_TYPE == 0) {
            String yuan = et_amount.getText().toString();
            String number = et_peak_num.getText().toString();
            if (yuan != null && !yuan.isEmpty() && number != null && !number.isEmpty()) {
                BigDecimal bigDecimal = new BigDecimal(yuan);
                BigDecimal red_number = new BigDecimal(number);
                if (red_number.floatValue() > 0) {
                    bigDecimal = bigDecimal.divide(red_number, 3, BigDecimal.ROUND_HALF_DOWN);
                }
            }
        }
    }

    /**
     * Keeps a money field to at most digits decimal places, two by default, and tidies leading
     * zeros and a lone decimal point as the user types. Each setText re-enters this watcher with
     * the corrected text, which then passes the checks unchanged.
     */
    public class MoneyTextWatcher implements TextWatcher {
        private EditText editText;
        private int digits = 2;

        public MoneyTextWatcher(EditText editText) {
            this.editText = editText;
        }

        public MoneyTextWatcher setDigits(int d) {
            this.digits = d;
            return this;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().contains(".")) {
                // Cuts extra decimals and moves the cursor to the end: with two digits allowed,
                // "1.234" becomes "1.23".
                if (s.length() - 1 - s.toString().indexOf(".") > digits) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + digits + 1);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }
            // A lone "." is turned into "0." with the cursor placed after the point.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                editText.setText(s);
                editText.setSelection(2);
            }

            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                // A leading zero followed by anything but a point is cut back to "0": typing "05"
                // leaves "0", while "0.5" is kept.
                if (!s.toString().substring(1, 2).equals(".")) {
                    editText.setText(s.subSequence(0, 1));
                    editText.setSelection(1);
                    return;
                }
            }

        }


        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the soft keyboard when the screen stops; any exception from the helper is only
        // printed so stopping still completes.
        try {
            CommonUtils.hideKeyboard(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 from the member picker is accepted; the chosen id is stored in
        // onlyUser and the member's name replaces the picker label.
        if (requestCode == 101 && resultCode == 1) {
            onlyUser = data.getStringExtra("userId");
            tvSelectOnlyUser.setText(data.getStringExtra("userName"));
        }
    }

    String onlyUser = null;

    private void rongCloundNumber() {

    }
}
