/*
 * Shows the result of a year-end bonus calculation for the amount and type passed through
 * createIntent. For type 0 the amount is pre-tax: calcAfterTax gives the take-home figure, which
 * is shown in the after-tax stub together with the original amount and the tax between them. For
 * any other type the amount is post-tax. calcBeforeTax then runs in both variants, and the first
 * result is always shown. The second block appears only when the two differ, because some post-tax
 * amounts can come from two different pre-tax amounts.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.lormevio.utils.StringUtils;
import com.lormevio.fundzj.R;

/**
 * 年终奖计算结果页面<br>
 */
public class YearBonusResultActivity extends BaseActivity {
    /** 金额 */
    private double moneyAmount;
    /** 计算方式，0表示前，1表示后 */
    private int calcType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_year_bonus_result);
        initToolbar();
        showResult();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The keys match those written by createIntent; showResult reads these fields, so they
        // must be filled before it runs.
        calcType = intent.getIntExtra("CALC_TYPE", 0);
        moneyAmount = intent.getDoubleExtra("MONEY_AMOUNT", 0);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.activity_title_year_bonus_calc));
        setSupportActionBar(toolbar);
    }

    private void showResult() {
        if (calcType == 0) {
            // A ViewStub can be inflated only once, which holds here because showResult runs once
            // per onCreate.
            View taxAfterResult = ((ViewStub) findViewById(R.id.vs_calc_tax_after)).inflate();
            // 计算税后结果
            taxAfterResult.findViewById(R.id.tv_result_title).setVisibility(View.GONE);
            TextView tvResultMoney = (TextView) taxAfterResult.findViewById(R.id.tv_result_money);
            // Worked example: 60000 gives 5000 a month, inside the band above 4500 and up to 9000,
            // so the result is 60000 - 12000 + 555 = 48555, and the tax shown is 11445.
            double taxAfterResulted = calcAfterTax(moneyAmount);
            // 计算结果
            String resultContent = getString(R.string.tax_after_money, taxAfterResulted);
            tvResultMoney.setText(StringUtils.styleTexts(this, resultContent,
                    new String[]{getString(R.string.gjj_money_unit), getString(R.string.tax_after_bonus)},
                    new int[]{-1, R.color.gjj_text_comment_name},
                    new int[]{R.dimen.gjj_ts_big, R.dimen.gjj_ts_small})
            );
            // 原始金额
            TextView tvOriginMoney = (TextView) taxAfterResult.findViewById(R.id.tv_origin_money);
            String originContent = getString(R.string.before_tax_amount, moneyAmount);
            tvOriginMoney.setText(StringUtils.styleText(this, originContent,
                    getString(R.string.tax_before), R.color.blue_509dfc, R.dimen.gjj_ts_small));
            // 税额
            TextView tvTaxMoney = (TextView) taxAfterResult.findViewById(R.id.tv_tax_money);
            String taxMoneyContent = getString(R.string.tax_amount, (moneyAmount - taxAfterResulted));
            tvTaxMoney.setText(StringUtils.styleText(this, taxMoneyContent,
                    getString(R.string.tax_text), R.color.blue_509dfc, R.dimen.gjj_ts_small));
        } else {
            View taxBeforeResult = ((ViewStub) findViewById(R.id.vs_calc_tax_before)).inflate();
            // 按税后反推税前有两种算法，部分区间两种算法的结果是一样的
            // 第一种算法
            View includeResultOne = taxBeforeResult.findViewById(R.id.include_result_one);
            // Both variants are computed up front so their results can be compared below.
            double firstTaxBeforeResult = calcBeforeTax(moneyAmount, true);
            double secondTaxBeforeResult = calcBeforeTax(moneyAmount, false);

            // 计算结果
            TextView tvResultMoney = (TextView) includeResultOne.findViewById(R.id.tv_result_money);
            String resultContent = getString(R.string.tax_before_money, firstTaxBeforeResult);
            tvResultMoney.setText(StringUtils.styleTexts(this, resultContent,
                    new String[]{getString(R.string.gjj_money_unit), getString(R.string.tax_before_bonus)},
                    new int[]{-1, R.color.gjj_text_comment_name},
                    new int[]{R.dimen.gjj_ts_big, R.dimen.gjj_ts_small})
            );
            // 原始金额
            TextView tvOriginMoney = (TextView) includeResultOne.findViewById(R.id.tv_origin_money);
            String originContent = getString(R.string.after_tax_amount, moneyAmount);
            tvOriginMoney.setText(StringUtils.styleText(this, originContent,
                    getString(R.string.tax_after), R.color.blue_509dfc, R.dimen.gjj_ts_small));
            // 税额
            TextView tvTaxMoney = (TextView) includeResultOne.findViewById(R.id.tv_tax_money);
            // The tax is the pre-tax amount minus the post-tax amount, for example about 525.77
            // for a post-tax 17000 under the first variant.
            String taxMoneyContent = getString(R.string.tax_amount, (firstTaxBeforeResult - moneyAmount));
            tvTaxMoney.setText(StringUtils.styleText(this, taxMoneyContent,
                    getString(R.string.tax_text), R.color.blue_509dfc, R.dimen.gjj_ts_small));

            // 两种算法结果不一样才显示第二种结果
            if (firstTaxBeforeResult != secondTaxBeforeResult) {
                TextView tvResultTitle = (TextView) includeResultOne.findViewById(R.id.tv_result_title);
                tvResultTitle.setVisibility(View.VISIBLE);
                // The first block gets a label only when a second block follows it; otherwise its
                // title keeps the state the layout gives it.
                tvResultTitle.setText("结果一");
                // 显示第二种结果
                showSecondResult(taxBeforeResult);
            }
        }
    }

    /**
     * 展示第二种结果
     */
    private void showSecondResult(View parent) {
        // 分隔线
        View line = parent.findViewById(R.id.line);
        // The divider and the second block are made visible only on this path.
        line.setVisibility(View.VISIBLE);
        // 第二种算法
        View includeResultTwo = parent.findViewById(R.id.include_result_two);
        includeResultTwo.setVisibility(View.VISIBLE);
        // 标题
        TextView tvResultTitle = (TextView) includeResultTwo.findViewById(R.id.tv_result_title);
        tvResultTitle.setVisibility(View.VISIBLE);
        tvResultTitle.setText("结果二");
        // 计算结果
        TextView tvResultMoney = (TextView) includeResultTwo.findViewById(R.id.tv_result_money);
        // This recomputes the second variant, the same value as secondTaxBeforeResult.
        double taxBeforeResult = calcBeforeTax(moneyAmount, false);
        String resultContent = getString(R.string.tax_before_money, taxBeforeResult);
        tvResultMoney.setText(StringUtils.styleTexts(this, resultContent,
                new String[]{getString(R.string.gjj_money_unit), getString(R.string.tax_before_bonus)},
                new int[]{-1, R.color.gjj_text_comment_name},
                new int[]{R.dimen.gjj_ts_big, R.dimen.gjj_ts_small})
        );
        // 原始金额
        TextView tvOriginMoney = (TextView) includeResultTwo.findViewById(R.id.tv_origin_money);
        String originContent = getString(R.string.after_tax_amount, moneyAmount);
        tvOriginMoney.setText(StringUtils.styleText(this, originContent,
                getString(R.string.tax_after), R.color.blue_509dfc, R.dimen.gjj_ts_small));
        // 税额
        TextView tvTaxMoney = (TextView) includeResultTwo.findViewById(R.id.tv_tax_money);
        String taxMoneyContent = getString(R.string.tax_amount, (taxBeforeResult - moneyAmount));
        tvTaxMoney.setText(StringUtils.styleText(this, taxMoneyContent,
                getString(R.string.tax_text), R.color.blue_509dfc, R.dimen.gjj_ts_small));
    }

    /**
     * 计算年终奖税后
     *
     * @param amount 金额
     * @return 税后结果，单位元
     */
    private double calcAfterTax(double amount) {
        // The rate and the add-back are chosen from the amount divided by 12. The result is the
        // amount minus amount × rate, plus the add-back, so the whole bonus is taxed at a single
        // rate.
        double monthlyAmount = amount / 12;
        // A monthly figure exactly on a band limit stays in the lower band: 18000 gives 1500, is
        // taxed at 3% and returns 17460.
        if (monthlyAmount <= 1500) {
            return amount - amount * 0.03;
        } else if (monthlyAmount > 1500 && monthlyAmount <= 4500) {
            return amount - amount * 0.10 + 105;
        } else if (monthlyAmount > 4500 && monthlyAmount <= 9000) {
            return amount - amount * 0.20 + 555;
        } else if (monthlyAmount > 9000 && monthlyAmount <= 35000) {
            return amount - amount * 0.25 + 1005;
        } else if (monthlyAmount > 35000 && monthlyAmount <= 55000) {
            return amount - amount * 0.30 + 2755;
        } else if (monthlyAmount > 55000 && monthlyAmount <= 80000) {
            return amount - amount * 0.35 + 5505;
        } else {
            // Every monthly figure above 80000, that is every bonus above 960000, uses 45% with an
            // add-back of 13505.
            return amount - amount * 0.45 + 13505;
        }
    }

    /**
     * 计算年终奖税前
     *
     * @param amount      金额
     * @param isFirstCalc 算法
     * @return 税前结果，单位元
     */
    private double calcBeforeTax(double amount, boolean isFirstCalc) {
        // Inverts calcAfterTax band by band. Each limit is an after-tax value at a band edge:
        // 16305 is what a bonus just over 18000 keeps (18000 - 1800 + 105), and 17460 is what
        // exactly 18000 keeps (18000 × 0.97). Because the lower band ends above where the next one
        // begins, amounts between these limits have two pre-tax sources, and isFirstCalc picks the
        // one in the lower-rate band.
        if (amount <= 16305) {
            return amount / 0.97;
        } else if (amount > 16305 && amount <= 17460) {
            // Worked example: 17000 gives 17525.77 with the first variant and 18772.22 with the
            // second, and passing either through calcAfterTax returns 17000.
            return isFirstCalc ? amount / 0.97 : (amount - 105) / 0.90;
        } else if (amount > 17460 && amount <= 43755) {
            return (amount - 105) / 0.90;
        } else if (amount > 43755 && amount <= 48705) {
            return isFirstCalc ? (amount - 105) / 0.90 : (amount - 555) / 0.80;
        } else if (amount > 48705 && amount <= 82005) {
            return (amount - 555) / 0.80;
        } else if (amount > 82005 && amount <= 86955) {
            return isFirstCalc ? (amount - 555) / 0.80 : (amount - 1005) / 0.75;
        } else if (amount > 86955 && amount <= 296755) {
            return (amount - 1005) / 0.75;
        } else if (amount > 296755 && amount <= 316005) {
            return isFirstCalc ? (amount - 1005) / 0.75 : (amount - 2755) / 0.70;
        } else if (amount > 316005 && amount <= 434505) {
            return (amount - 2755) / 0.70;
        } else if (amount > 434505 && amount <= 464755) {
            return isFirstCalc ? (amount - 2755) / 0.70 : (amount - 5505) / 0.65;
        } else if (amount > 464755 && amount <= 541505) {
            return (amount - 5505) / 0.65;
        } else if (amount > 541505 && amount <= 629505) {
            return isFirstCalc ? (amount - 5505) / 0.65 : (amount - 13505) / 0.55;
        } else {
            // Above 629505, which is what 960000 keeps at 35% (624000 + 5505), only the 45% band
            // can produce the amount, so both variants agree.
            return (amount - 13505 ) / 0.55;
        }
    }

    /**
     * The keys MONEY_AMOUNT and CALC_TYPE must stay in step with handleIntent; a calcType of 0
     * means the money is a pre-tax amount.
     */
    public static Intent createIntent(Context context, double money, int calcType) {
        Intent intent = new Intent(context, YearBonusResultActivity.class);
        intent.putExtra("MONEY_AMOUNT", money);
        intent.putExtra("CALC_TYPE", calcType);
        return intent;
    }
}
