/*
 * Runs the bank-card step of a loan application. Bank and area are chosen in picker activities
 * that return through onActivityResult; card number and reserved phone are typed; an SMS code is
 * requested and the form is then submitted. selectedBank, province and the form fields are shared
 * state that both sendSmsCode (itype 5) and submitBankInfo (itype 2) read when building their
 * posts to the loan-apply URL. The account name is pre-filled from the server, and a successful
 * submit opens LoanFillDetailInfoActivity with the same apply id.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.common.CountDownButton;
import com.lormevio.data.BankInfo;
import com.lormevio.data.RequestMsg;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.ListUtils;
import com.lormevio.utils.StringUtils;
import com.lormevio.fundzj.R;
import com.lormevio.nets.HttpClient;
import com.lormevio.nets.ResponseCallback;
import com.lormevio.ui.customview.FormInputView;
import com.squareup.okhttp.FormEncodingBuilder;

import org.json.JSONObject;

public class LoanBankCardActivity extends BaseActivity2 {

    /**
     * These request codes tell the two picker results apart in onActivityResult.
     */
    private final int requestChooseBank = 1;
    private final int requestChooseArea = 2;
    private FormInputView bankNameInput;
    private FormInputView areaInput;
    private FormInputView accountNameInput;
    private FormInputView bankNumberInput;
    private FormInputView smsCodeInput;
    private EditText phoneInput;
    private TextView getCodeButton;
    private CountDownButton countDownButton;
    /**
     * Stays null until a bank is picked. The requests then send an empty cbankCode.
     */
    private BankInfo selectedBank;
    private String loanApplyId = "";
    /**
     * Set only by the area picker, and overwritten with whatever the picker returns.
     */
    private String province = "";
    /**
     * Set to this activity in initContext. The submit callback uses it to start the next step.
     */
    private Context appContext;

    @Override
    public int getLayoutId() {
        return R.layout.activity_loan_bank_card;
    }

    @Override
    protected int getTitleRes() {
        return R.string.loan_bank;
    }

    @Override
    protected void initContext() {
        super.initContext();
        appContext = this;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        loanApplyId = intent.getStringExtra("LOAN_APPLY_ID");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the screen is destroyed before initData has built
        // the countdown.
        if (countDownButton != null) countDownButton.stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data counts. The province is always taken, but the city and the
        // bank name are shown only when they are non-empty.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case requestChooseArea:
                    province = data.getStringExtra("BANK_PROVINCE");
                    String bankCity = data.getStringExtra("BANK_CITY");
                    if (!StringUtils.isEmpty(bankCity)) {
                        areaInput.setContent(bankCity);
                    }
                    break;
                case requestChooseBank:
                    // The picked BankInfo is stored even when the bank name is empty, so its code
                    // is still sent with later requests.
                    selectedBank = (BankInfo) data.getSerializableExtra("LOAN_BANK");
                    if (selectedBank != null && !StringUtils.isEmpty(selectedBank.cbankName)) {
                        bankNameInput.setContent(selectedBank.cbankName);
                    }
                    break;
            }
        }
    }

    @Override
    protected void initViews() {
        bankNameInput = (FormInputView) findViewById(R.id.form_bank_name);
        // The bank row takes no typing; tapping it opens the bank picker, and its value comes back
        // through onActivityResult.
        bankNameInput.setInputType(0).setTitle("银行名称：").setHint(R.string.hint_choose_bank)
                .setRightIcon(R.drawable.gjj_accout_arrow).setItemBackground(R.drawable.form_item_selector).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBankPicker();
            }
        });

        areaInput = (FormInputView) findViewById(R.id.form_account_area);
        areaInput.setInputType(0).setTitle("开户地区：").setHint(R.string.hint_account_area)
                .setRightIcon(R.drawable.gjj_accout_arrow).setItemBackground(R.drawable.form_item_selector).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAreaPicker();
            }
        });

        accountNameInput = (FormInputView) findViewById(R.id.form_account_name);
        accountNameInput.setInputType(0).setTitle("开户姓名：");

        bankNumberInput = (FormInputView) findViewById(R.id.form_bank_number);
        bankNumberInput.setInputType(1).setTitle("银行卡号：").setHint(R.string.hint_bank_account_number);
        ListUtils.limitNumberInput(bankNumberInput.getFormEditText(), 25);

        // The phone row is an included layout, so its title, input and button are looked up inside
        // that view and not in the whole screen.
        View view = findViewById(R.id.include_phone_number);
        TextView title = (TextView) view.findViewById(R.id.tv_item_title);
        title.setText("预留手机号：");
        phoneInput = (EditText) view.findViewById(R.id.et_item_input);
        phoneInput.setHint("手机号");
        ListUtils.limitPhoneInput(phoneInput);
        getCodeButton = (TextView) view.findViewById(R.id.btn_item_input);
        getCodeButton.setText(R.string.get_yzm);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only requires the phone to be non-empty, without a format check. The countdown
                // starts at once, alongside the request, and sendSmsCode stops it again if the
                // server reports an error.
                if (!StringUtils.isEmpty(phoneInput.getText().toString())) {
                    sendSmsCode();
                    countDownButton.start();
                } else {
                    showToastRes(R.string.please_input_pin);
                }
            }
        });

        smsCodeInput = (FormInputView) findViewById(R.id.form_yzm_input);
        smsCodeInput.setInputType(1).setTitle("验证码：");
        ListUtils.limitNumberInput(smsCodeInput.getFormEditText(), 6);

        // The SMS code field is not part of validateInput, so it may be empty when submitted.
        findViewById(R.id.tv_next_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下一步
                if (validateInput()) {
                    submitBankInfo();
                }
            }
        });


    }

    @Override
    protected void initData() {
        // Wraps getCodeButton, so initViews must already have found that button. It is built with
        // a duration of 60 and an interval of 1.
        countDownButton = new CountDownButton.CountDownButtonBuilder(this, getCodeButton)
                .setDuration(60).setInterval(1).setCountingText(R.string.counting_down_time_left)
                .setNormalText(getString(R.string.get_yzm)).build();
        loadRealName(loanApplyId);
    }

    /**
     * Sends every bank field except the SMS code, with itype 5. Code 1 confirms the code was sent.
     * Code 0 is treated as a card already bound and goes straight to submitBankInfo. Any other
     * code shows an error and stops the countdown so the user can ask again.
     */
    private void sendSmsCode() {
        showProgress(false);
        String queryUrl = AppConfig.getInstance().getLoanApplyUrl();
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("applyId", loanApplyId);
        params.add("itype", "5");
        params.add("cbankCode", selectedBank != null ? selectedBank.cbankCode : "");
        params.add("cbankName", bankNameInput.getContent());
        params.add("cprovince", province);
        params.add("ccityName", areaInput.getContent());
        params.add("ccardMobile", phoneInput.getText().toString().trim());
        params.add("cbankCard", bankNumberInput.getContent());
        HttpClient.request(this, queryUrl, params, new ResponseCallback() {
            @Override
            public void onResponse(RequestMsg msg) {
                dismissProgress();
                if (msg.getCode() == 1) {
                    showToastOrDefault(msg.getDesc(), R.string.send_mobile_pin_success);
                } else if (msg.getCode() == 0) {
                    showToast("您的账号已经绑定银行卡,系统将自动跳转下个页面");
                    submitBankInfo();
                } else {
                    showToastOrDefault(msg.getDesc(), R.string.gjj_friendly_error_toast);
                    countDownButton.stop();
                }
            }
        });
    }

    /**
     * Sends the same fields plus ccardYzm, with itype 2. On code 1 it opens the detail-info step
     * through appContext.
     */
    private void submitBankInfo() {
        showProgress(false);
        String queryUrl = AppConfig.getInstance().getLoanApplyUrl();
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("applyId", loanApplyId);
        params.add("itype", "2");
        params.add("cbankCode", selectedBank != null ? selectedBank.cbankCode : "");
        params.add("cbankName", bankNameInput.getContent());
        params.add("cprovince", province);
        params.add("ccityName", areaInput.getContent());
        params.add("ccardMobile", phoneInput.getText().toString().trim());
        params.add("ccardYzm", smsCodeInput.getContent());
        params.add("cbankCard", bankNumberInput.getContent());
        HttpClient.request(this, queryUrl, params, new ResponseCallback() {
            @Override
            public void onResponse(RequestMsg msg) {
                dismissProgress();
                if (msg.getCode() == 1) {
                    LoanFillDetailInfoActivity.start(appContext, loanApplyId);
                } else {
                    showToastOrDefault(msg.getDesc(), R.string.gjj_friendly_error_toast);
                }
            }
        });
    }

    /**
     * Follows the same request and parsing as the real-name screen, but fills the account-name
     * field. A missing "results" object is caught and shown as the generic error.
     */
    private void loadRealName(String loanId) {
        if (!StringUtils.isEmpty(loanId)) {
            showProgress(false);
            String queryUrl = AppConfig.getInstance().getLoanInfoUrl();
            FormEncodingBuilder params = new FormEncodingBuilder();
            params.add("applyId", loanId);
            params.add("itype", "1");
            HttpClient.request(this, queryUrl, params, new ResponseCallback() {
                @Override
                public void onResponse(RequestMsg msg) {
                    dismissProgress();
                    if (msg.getCode() == 1) {
                        try {
                            JSONObject result = msg.getResult();
                            result = result.getJSONObject("results");
                            String realName = result.optString("crealName");
                            accountNameInput.setContent(realName);
                        } catch (Exception e) {
                            showToastRes(R.string.gjj_friendly_error_toast);
                        }

                    } else {
                        showToastOrDefault(msg.getDesc(), R.string.gjj_friendly_error_toast);
                    }
                }
            });
        }
    }

    /**
     * Checks fields in order (bank, area, card number, empty phone, phone format), and the first
     * failure shows its hint and returns false. Because the phone is trimmed, whitespace alone
     * counts as empty.
     */
    private boolean validateInput() {
        if (StringUtils.isEmpty(bankNameInput.getContent())) {
            showToastRes(R.string.hint_choose_bank);
        } else if (StringUtils.isEmpty(areaInput.getContent())) {
            showToastRes(R.string.hint_account_area);
        } else if (StringUtils.isEmpty(bankNumberInput.getContent())) {
            showToastRes(R.string.hint_bank_account_number);
        } else if (StringUtils.isEmpty(phoneInput.getText().toString().trim())) {
            showToastRes(R.string.empty_mobile_number_hint);
        } else if (!ListUtils.isMobileNumber(phoneInput.getText().toString().trim())) {
            showToastRes(R.string.invalid_mobile_number_hint);
        } else {
            return true;
        }
        return false;
    }

    public static void start(Context context, String loanApplyId) {
        // A null context or an empty apply id starts nothing.
        if (context != null && !StringUtils.isEmpty(loanApplyId)) {
            Intent intent = new Intent(context, LoanBankCardActivity.class);
            intent.putExtra("LOAN_APPLY_ID", loanApplyId);
            context.startActivity(intent);
        }
    }

    private void openBankPicker() {
        // The picker's answer arrives in onActivityResult under requestChooseBank.
        Intent intent = new Intent(LoanBankCardActivity.this, ChooseBankActivity.class);
        startActivityForResult(intent, requestChooseBank);
    }

    private void openAreaPicker() {
        Intent intent = new Intent(LoanBankCardActivity.this, ChooseBankAreaActivity.class);
        startActivityForResult(intent, requestChooseArea);
    }


}
