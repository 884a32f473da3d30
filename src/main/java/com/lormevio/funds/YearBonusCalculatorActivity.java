/*
 * Collects a year-end bonus amount and whether it is before or after tax, then opens
 * YearBonusResultActivity with both. The top tabs set selectedIndex, 0 for a pre-tax amount and 1
 * for a post-tax one, and swap the input hint to match. Every text change in the amount field
 * enables or disables the calculate button, and DecimalInputFilter limits what may be typed.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.utils.NumberUtils;
import com.lormevio.utils.StringUtils;
import com.lormevio.fundzj.R;
import com.lormevio.ui.TabButtonLayout;

/**
 * 年终奖计算器主页面<br>
 */
public class YearBonusCalculatorActivity extends BaseActivity {
    /** 选择的类型 */
    private int selectedIndex = 0;
    private TextView calcButton;
    private EditText amountInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_year_bonus_calc);
        // Opens the soft keyboard together with the screen so the amount can be typed at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        initToolbar();
        initViews();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.activity_title_year_bonus_calc));
        setSupportActionBar(toolbar);
    }

    private void initViews() {
        TabButtonLayout tabBtnTop = (TabButtonLayout) findViewById(R.id.tab_btn_top);
        // Index 0 matches both the pre-tax hint set on the input below and the initial value of
        // selectedIndex.
        tabBtnTop.setSelectedIndex(0);
        tabBtnTop.setOnTabButtonChangedListener(new TabButtonLayout.OnTabButtonChangedListener() {
            @Override
            public void onTabButtonChanged(int oldIndex, int newIndex) {
                selectedIndex = newIndex;
                // Only the hint changes; an amount already typed stays and is read under the new
                // type when the button is clicked.
                amountInput.setHint(selectedIndex == 0 ?
                        R.string.tax_before_input_hint : R.string.tax_after_input_hint);
            }
        });

        // 输入框
        amountInput = (EditText) findViewById(R.id.et_money_amount);
        amountInput.setFilters(new InputFilter[]{new DecimalInputFilter()});
        amountInput.setHint(R.string.tax_before_input_hint);
        amountInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // updateCalcButton is not called during setup, so until the first text change the
                // button keeps whatever state the layout gives it.
                updateCalcButton(s.toString());
            }
        });
        // 计算按钮
        calcButton = (TextView) findViewById(R.id.tv_calc);
        calcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = amountInput.getText().toString().trim();
                // The trimmed text is checked, so an entry of only spaces starts nothing.
                if (!StringUtils.isEmpty(amount)) {
                    startActivity(YearBonusResultActivity.createIntent(
                            YearBonusCalculatorActivity.this,
                            NumberUtils.parseDouble(amount, 0.0d), selectedIndex));
                }
            }
        });
    }

    /**
     * 更新计算按钮
     *
     * @param amount 输入的金额
     */
    private void updateCalcButton(String amount) {
        boolean isEmpty = StringUtils.isEmpty(amount);
        calcButton.setEnabled(!isEmpty);
        calcButton.setTextColor(
                isEmpty ? ContextCompat.getColor(this, R.color.gjj_login_submit_disabled_color) :
                        ContextCompat.getColor(this, R.color.gjj_white)
        );
        calcButton.setBackgroundResource(isEmpty ?
                R.drawable.gjj_login_submit_disabled : R.drawable.gjj_login_submit_green_selector);
    }

    /**
     * 金额输入过滤器，限制整数位数和小数位数
     */
    public class DecimalInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Returning "" rejects the typed text, and returning null accepts it unchanged. A 0 or
            // a point typed at the very start is refused, so the amount cannot begin with either.
            if (dstart == 0 && ("0".equals(source.toString()) || ".".equals(source.toString()))) {
                return "";
            } else if (dest.toString().contains(".") || dest.length() != 8 || ".".equals(source.toString())) {
                // A digit typed before the point counts against the 8 integer digits too.
                int point = dest.toString().indexOf('.');
                if (point >= 8 && dstart <= point) return "";
                // split drops trailing empty strings, so "123." gives one part and stays open for
                // decimals. With "12.5", decimalTotal is 2 and the new digit is accepted. With
                // "12.55" it is 3, and any further insertion is refused wherever the cursor sits.
                String[] splits = dest.toString().split("\\.");
                if (splits.length > 1) {
                    int decimalTotal = splits[1].length() + 1;
                    if (decimalTotal - 2 > 0) {
                        return "";
                    }
                }
            } else {
                // Reached when the field holds exactly 8 characters with no point and the new text
                // is not a point; the integer part is full, so only a point may follow.
                return "";
            }
            return null;
        }
    }
}
