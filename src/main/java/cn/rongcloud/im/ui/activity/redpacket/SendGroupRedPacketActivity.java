/*
 * Lets the user build a group red packet from a count, an amount and a blessing message, or send
 * an exclusive one to a single member chosen from the group. onCreate reads the group id, binds
 * the views, wires the listeners and loads the defaults, and onResume fetches the group account
 * balance for the header. A tap on the submit button checks the input and calls createPacket,
 * which shows a pay-password dialog and then posts a RedPacket to the server. On success the
 * activity hands the packet details back through setResult and finish. The isOnlyUser and onlyUser
 * fields are shared by the mode toggle, the member picker result and submission.
 */
package cn.rongcloud.im.ui.activity.redpacket;

import android.content.Intent;
import android.content.SharedPreferences;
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
import cn.rongcloud.im.server.api.response.RedPacket;
import cn.rongcloud.im.server.utils.CommonUtils;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.DialogWithYesOrNoUtils;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.activity.BaseActivity;
import cn.rongcloud.im.ui.activity.group.SelectGroupMemberActivity;
import cn.rongcloud.im.ui.widget.NoUnderClickableSpan;
import cn.rongcloud.im.utils.MoneyUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imlib.model.UserInfo;

import java.math.BigDecimal;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SendGroupRedPacketActivity extends BaseActivity {

    protected int maxCount;
    protected String maxLimitMoney;
    protected String envelopeMessage;
    protected String summary;
    protected String mUserName;
    /**
     * 红包名称
     */
    protected String envelopeName;
    protected EditText et_amount;
    protected EditText et_peak_message;
    private TextView tv_group_member_num;
    private LinearLayout ll_peak_num_layout;
    private LinearLayout ll_peak_amount_layout;
    private LinearLayout ll_peak_only_user_layout;
    private EditText et_peak_num;
    private Button btn_putin;
    private TextView tv_peak_type;
    private TextView tv_peak_amount_icon;
    private TextView tv_ge;
    private TextView tv_amount_for_show;
    private String envelopesID;
    private TextView pop_message;
    private TextView tvChangeMode;
    private TextView tvSelectOnlyUser;

    /**
     * Time of the last submit tap. Taps within 500 ms of the previous one are ignored but still
     * update this value, so repeated quick taps keep being dropped until there is a gap of more
     * than 500 ms.
     */
    long lastClickTime = 0;
    /**
     * Group id taken from the "TargetId" extra. It is used for the balance query, the member
     * count, the member picker and the packet request.
     */
    String targetId = null;
    /**
     * User id of the exclusive recipient, set from the member picker result in onActivityResult.
     */
    String onlyUser = null;
    /**
     * Starts false, so the screen opens in the normal mode. Each tap on tvChangeMode flips it.
     */
    boolean isOnlyUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_send_group_peak_im);
        // Read before initData, because rongCloundNumber there queries the members of this group.
        targetId = getIntent().getStringExtra("TargetId");
        initView();
        initListener();
        findViewById(R.id.layout_head).setBackgroundColor(Color.parseColor("#efefef"));
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the balance shown in the header is fetched again after
        // returning from the account flow or the member picker. The request runs on the io
        // scheduler and the views are updated on the main thread, and errors go to
        // ErrorHandleAction.
        ServiceManager.api()
                .groupsMemberAccounts(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(account -> {
                    // Replaces the right header button with the balance text, and tapping that
                    // text opens AccountFlowActivity for the same group.
                    mBtnRight.setVisibility(View.GONE);
                    mHeadRightText.setVisibility(View.VISIBLE);
                    mHeadRightText.setTextColor(Color.parseColor("#F7543B"));
                    mHeadRightText.setText("可用余额" + MoneyUtils.toYuanStr(account.getBalance()));
                    mHeadRightText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SendGroupRedPacketActivity.this, AccountFlowActivity.class);
                            intent.putExtra("groupId", targetId);
                            startActivity(intent);
                        }
                    });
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
        // 设置只能输入数字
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
        // MoneyTextWatcher is added first and limits the field's format; the second watcher copies
        // whatever text results into the display below.
        et_amount.addTextChangedListener(new MoneyTextWatcher(et_amount));
        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Mirrors the raw field text on each change, so typing 12.3 shows "12.3".
                tv_amount_for_show.setText(et_amount.getText() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_putin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throttles the submit button before any checks run.
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastClickTime) <= 500) {
                    lastClickTime = currentTime;
                    return;
                }
                lastClickTime = currentTime;

                String numStr = et_peak_num.getText().toString();
                // In exclusive mode the count field is ignored and the count is forced to 1, and
                // submission stops with a toast until a recipient has been picked.
                if (isOnlyUser) {
                    numStr = "1";
                    if (TextUtils.isEmpty(onlyUser)) {
                        NToast.shortToast(SendGroupRedPacketActivity.this, R.string.select_member);
                        return;
                    }
                }
                String amountStr = et_amount.getText().toString();
                String message = et_peak_message.getText().toString();
                // The count must be present and at least 1.
                if (TextUtils.isEmpty(numStr) || Integer.valueOf(numStr) < 1) {
                    NToast.shortToast(SendGroupRedPacketActivity.this, R.string.jrmf_rp_min_num);
                    return;
                }

                // The amount must be at least 0.01 per packet, so 5 packets need at least 0.05.
                // The toast passes the count to MoneyUtils.toYuanStr, which createPacket also
                // feeds with amount × 100, so a count of 5 is shown as the 5-hundredths minimum.
                if (TextUtils.isEmpty(amountStr) || Float.valueOf(amountStr) < Integer.valueOf(numStr) * 0.01f) {
                    NToast.shortToast(SendGroupRedPacketActivity.this, "红包金额不能少于" + MoneyUtils.toYuanStr(Integer.valueOf(numStr)));
                } else if (message.length() > 25) {
                    NToast.shortToast(SendGroupRedPacketActivity.this, R.string.red_envelope_blessing);
                } else {
                    // The amount goes to the server converted by MoneyUtils.toCredit. The count
                    // goes as a long and is at least 1, as checked above.
                    createPacket(Long.valueOf(numStr), MoneyUtils.toCredit(Float.valueOf(amountStr)), message);
                }
            }
        });
        tvChangeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnlyUser) {
                    // The label names the mode that the next tap switches to. The exclusive mode
                    // hides the type hint, the member count and the count row, and shows the
                    // recipient row.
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
                // Opens the member picker for this group with request code 101, and
                // onActivityResult reads its answer.
                Intent intent = new Intent(SendGroupRedPacketActivity.this, SelectGroupMemberActivity.class);
                intent.putExtra("targetId", targetId);
                SendGroupRedPacketActivity.this.startActivityForResult(intent, 101);
            }
        });
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // Reads the sender nickname from the "config" preferences, empty if it is not stored. It
        // is returned as "userName" in the result.
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        mUserName = sharedPreferences.getString("loginnickname", "");
        envelopeName = getString(R.string.jrmf_rp_default_name);
        summary = getString(R.string._bribery_message);
        rongCloundNumber();
    }

    void createPacket(long num, long amount, String message) {
        // An empty message falls back to the default blessing string.
        String blessingStr = TextUtils.isEmpty(message) ? getString(R.string._bribery_message) : message;
        // The loading dialog is shown before the password dialog and is dismissed on success, on an
        // error, or when the password dialog is closed.
        // Closing happens through setResult followed by finish.
        LoadDialog.show(this);
        // The amount shown in the password dialog is recomputed from the field as amount × 100,
        // rounded to a whole cent. For example, 12.34 gives 1234. The same float value is later
        // passed back as "packetCase".
        float cash = Math.round(Float.valueOf(et_amount.getText().toString()) * 100);
        DialogWithYesOrNoUtils.getInstance().showPayPasswordDialog(
                this,
                MoneyUtils.toYuanStr((long) cash),
                new DialogWithYesOrNoUtils.DialogCallBack() {
                    @Override
                    public void executeEditEvent(String editText) {

                    }

                    @Override
                    public void executeEvent() {
                        // The request is only sent from executeEvent of the dialog callback. The
                        // recipient is passed only in exclusive mode and is null otherwise, and
                        // num, amount and blessingStr are captured from this call.
                        ServiceManager.api()
                                .packets(targetId, new RedPacket(targetId, num, amount, blessingStr, isOnlyUser ? onlyUser : null))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(packet -> {
                                    LoadDialog.dismiss(SendGroupRedPacketActivity.this);
                                    Intent intent = new Intent();
                                    // The result carries the group and packet ids and the message
                                    // returned by the server, plus the local count, nickname and
                                    // the float cash value.
                                    intent.putExtra("groupId", packet.getGroupId());
                                    intent.putExtra("packetId", packet.getId());
                                    intent.putExtra("packetNum", num);
                                    intent.putExtra("userName", mUserName);
                                    intent.putExtra("packetCase", cash);
                                    intent.putExtra("packetMessage", packet.getContent());
                                    intent.putExtra("onlyUser", packet.getOnlyUser());
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }, ErrorHandleAction.create());
                    }

                    @Override
                    public void updatePassword(String oldPass, String newPass) {

                    }
                });
    }

    private void rongCloundNumber() {
        // If no group member provider is set, the member count label is left as it is.
        if (null != RongMentionManager.getInstance().getGroupMembersProvider())
            RongMentionManager.getInstance().getGroupMembersProvider().getGroupMembers(targetId, new RongIM.IGroupMemberCallback() {
                @Override
                public void onGetGroupMembersResult(List<UserInfo> list) {
                    // Only a non-empty member list makes the label visible; it is formatted from
                    // R.string.group_number with the list size.
                    if (list != null && list.size() > 0) {
                        tv_group_member_num.setVisibility(View.VISIBLE);
                        tv_group_member_num.setText(String.format(getResources().getString(R.string.group_number), list.size()));
                    }
                }
            });
    }

    /**
     * 设置默认视图状态
     */
    private void setDefaultView() {
        // INVISIBLE keeps the popup's space in the layout. mutate gives this view its own
        // drawable, so the alpha of 80 out of 255 does not change other views that share the same
        // background.
        pop_message.setVisibility(View.INVISIBLE);
        pop_message.getBackground().mutate().setAlpha(80);
        // The amount display starts at "0" until the first edit mirrors the field.
        tv_amount_for_show.setText("0");
        ((TextView) findViewById(R.id.tv_unit)).setText(MoneyUtils.UNIT);
    }

    /**
     * Type 1 shows the total-amount label with the luck-to-normal hint, and type 0 shows the
     * single-amount label with the opposite hint.
     */
    private int ENVELOPES_TYPE = 1;
    /**
     * 设置红包类型提示样式
     */
    private void setPeakTypeStyle() {
        int start = 0;
        String hintStr = "";
        if (ENVELOPES_TYPE == 1) {
            tv_peak_amount_icon.setText(getString(R.string.jrmf_rp_all_amount));
            hintStr = getString(R.string.jrmf_rp_luck_to_normal);
            // The clickable part starts just after the first full-width comma. Without a comma
            // indexOf returns -1, start becomes 0, and the method returns before changing the
            // hint.
            start = hintStr.indexOf("，") + 1;
        } else if (ENVELOPES_TYPE == 0) {
            tv_peak_amount_icon.setText(getString(R.string.jrmf_rp_single_amount));
            hintStr = getString(R.string.jrmf_rp_normal_to_luck);
            start = hintStr.indexOf("，") + 1;
        }
        if (start < 1)
            return;
        SpannableString spannableString = new SpannableString(hintStr);
        // The same range gets the click handler and the blue color. LinkMovementMethod below is
        // what lets taps on that range reach the span.
        spannableString.setSpan(peakTypeClick, start, hintStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), start, hintStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_peak_type.setText(spannableString);
        tv_peak_type.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A tap on the hint flips ENVELOPES_TYPE between 1 and 0, redraws the hint for the new type
     * and then runs checkType.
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

    private void checkType() {
        if (ENVELOPES_TYPE == 1) {
            // Switching to type 1 copies the mirrored total from the display back into the amount
            // field.
            String total = tv_amount_for_show.getText().toString();
            et_amount.setText(total);
        } else if (ENVELOPES_TYPE == 0) {
            String total = et_amount.getText().toString();
            String num = et_peak_num.getText().toString();
            // Type 0 only does BigDecimal work when both the amount and the count are non-empty
            // and the count is above zero.
            if (total != null && !total.isEmpty() && num != null && !num.isEmpty()) {
                BigDecimal bigDecimal = new BigDecimal(total);
                BigDecimal bigNum = new BigDecimal(num);
                if (bigNum.floatValue() > 0) {
                    bigDecimal.divide(bigNum, 3, BigDecimal.ROUND_HALF_DOWN);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Exceptions from hiding the keyboard are caught and printed, so they do not escape
        // onStop.
        try {
            CommonUtils.hideKeyboard(SendGroupRedPacketActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only request 101 with result code 1, reading the picked member's "userId" into
        // onlyUser and showing "userName" on the select button.
        if (requestCode == 101 && resultCode == 1) {
            onlyUser = data.getStringExtra("userId");
            tvSelectOnlyUser.setText(data.getStringExtra("userName"));
        }
    }

    /**
     * Restricts an amount field as the user types. It cuts decimals beyond `digits` places, turns
     * a lone dot into "0.", and stops a leading zero from being followed by another digit.
     */
    public class MoneyTextWatcher implements TextWatcher {
        private EditText editText;
        private int digits = 2;

        public MoneyTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().contains(".")) {
                // Counts the characters after the dot. "12.345" has 3, more than 2, so it is cut
                // to "12.34" and the cursor moves to the end. The setText call fires the watcher
                // again, but the shorter text no longer matches, so it stops there.
                if (s.length() - 1 - s.toString().indexOf(".") > digits) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + digits + 1);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }
            // A field holding only "." becomes "0." with the cursor placed after the dot.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                editText.setText(s);
                editText.setSelection(2);
            }

            // A leading zero followed by anything but a dot is reduced to "0", so typing "05"
            // leaves "0". Returning skips nothing else, because this is the last check.
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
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

        /**
         * Changes how many decimal places are kept (2 by default) and returns the watcher, so it
         * can be chained after the constructor.
         */
        public MoneyTextWatcher setDigits(int d) {
            digits = d;
            return this;
        }
    }

}
