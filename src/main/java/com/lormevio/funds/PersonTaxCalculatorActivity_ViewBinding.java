/*
 * Connects a PersonTaxCalculatorActivity to its layout. The constructor looks up five views and
 * stores them in the activity's fields, then attaches click listeners to the city panel and the
 * calculate button that call chooseCityClick and calcTaxClick. The two clicked views are kept here
 * so that unbind can detach their listeners. unbind clears every field the constructor set and
 * drops the target, so a second call throws IllegalStateException.
 */
package com.lormevio.funds;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.fundzj.R;

public class PersonTaxCalculatorActivity_ViewBinding<T extends PersonTaxCalculatorActivity> implements Unbinder {
    /**
     * Null once unbind has run; unbind treats that as the sign that the bindings were already
     * cleared.
     */
    protected T target;
    private View panelCityView;
    private View calcView;

    public PersonTaxCalculatorActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // Each required lookup throws, with the quoted description in its message, when the id is
        // missing from the layout or the view has a different type, so a mismatched layout fails
        // here at once.
        target.mCurrentCityTv = Utils.findRequiredViewAsType(source, R.id.tv_current_city, "field 'mCurrentCityTv'", TextView.class);
        target.mMonthlySalaryEt = Utils.findRequiredViewAsType(source, R.id.et_monthly_salary, "field 'mMonthlySalaryEt'", EditText.class);
        target.mMonthlySalaryTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_monthly_salary_title, "field 'mMonthlySalaryTitleTv'", TextView.class);
        target.mSsBaseAmountEt = Utils.findRequiredViewAsType(source, R.id.et_ss_base_amount, "field 'mSsBaseAmountEt'", EditText.class);
        target.mFundBaseAmountEt = Utils.findRequiredViewAsType(source, R.id.et_fund_base_amount, "field 'mFundBaseAmountEt'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.panel_city, "method 'chooseCityClick'");
        this.panelCityView = view;
        // DebouncingOnClickListener suppresses a second click delivered in quick succession, so a
        // rapid double tap does not run chooseCityClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseCityClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_calc, "method 'calcTaxClick'");
        this.calcView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.calcTaxClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mCurrentCityTv = null;
        target.mMonthlySalaryEt = null;
        target.mMonthlySalaryTitleTv = null;
        target.mSsBaseAmountEt = null;
        target.mFundBaseAmountEt = null;
        this.panelCityView.setOnClickListener(null);
        this.panelCityView = null;
        this.calcView.setOnClickListener(null);
        this.calcView = null;
        this.target = null;
    }
}
