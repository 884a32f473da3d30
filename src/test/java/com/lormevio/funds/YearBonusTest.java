/*
 * Checks the year-end bonus calculator: the amount field's input filter, the enabled state of the
 * calc button, and the figures that the result screen shows for before-tax and after-tax amounts.
 * calculate() picks a tab, types the amount, taps calc and builds the result activity from the
 * intent the calculator started. The result screen therefore gets its input only through that
 * intent's extras.
 */
package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.fundzj.R;
import com.lormevio.ui.TabButtonLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the year-end bonus calculator and its result page. */
@RunWith(RobolectricTestRunner.class)
public class YearBonusTest {

    /** Types the amount on the chosen tab, taps calc and opens the result page it starts. */
    private Activity calculate(int tab, String amount) {
        Activity calc = Robolectric.buildActivity(YearBonusCalculatorActivity.class).setup().get();
        ((TabButtonLayout) calc.findViewById(R.id.tab_btn_top)).getChildAt(tab).performClick();
        ((EditText) calc.findViewById(R.id.et_money_amount)).setText(amount);
        calc.findViewById(R.id.tv_calc).performClick();
        // Robolectric does not launch a started activity by itself, so the result screen is built
        // from the recorded intent.
        return Robolectric.buildActivity(YearBonusResultActivity.class,
                shadowOf(calc).getNextStartedActivity()).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void beforeTaxAmountShowsAfterTaxResult() {
        // For a before-tax amount of 60000 the tax is 11445.00, and 60000 - 11445 = 48555.00 after
        // tax.
        Activity result = calculate(0, "60000");
        // android.R.id.content is the activity's content root, so text() searches the whole page.
        View page = result.findViewById(android.R.id.content);
        assertEquals("48555.00元 税后年终奖", text(page, R.id.tv_result_money));
        assertEquals("税前金额：60000.00元", text(page, R.id.tv_origin_money));
        assertEquals("缴纳个税：11445.00元", text(page, R.id.tv_tax_money));
    }

    @Test
    public void inputFilterAndCalcButton() {
        Activity calc = Robolectric.buildActivity(YearBonusCalculatorActivity.class).setup().get();
        EditText input = (EditText) calc.findViewById(R.id.et_money_amount);
        TextView button = (TextView) calc.findViewById(R.id.tv_calc);
        button.performClick();
        // With the field empty the button is disabled, and the click starts nothing.
        assertFalse(button.isEnabled());
        assertNull(shadowOf(calc).getNextStartedActivity());
        // split("") yields one-character strings, so the filter sees each keystroke on its own, as
        // when the user types.
        for (String key : "0.123456789.123".split("")) {
            input.getText().append(key);
        }
        // The expected text fixes how the filter deals with the leading zero, the second point and
        // the extra digits taken together.
        assertEquals("12345678.12", input.getText().toString());
        assertTrue(button.isEnabled());
        // An enabled button shows white text.
        assertEquals(Color.WHITE, button.getCurrentTextColor());
        button.performClick();
        // The amount travels as the double extra MONEY_AMOUNT; the delta of 0 demands an exact
        // match.
        assertEquals(12345678.12, shadowOf(calc).getNextStartedActivity().getDoubleExtra("MONEY_AMOUNT", 0), 0);
    }

    @Test
    public void afterTaxAmountInTwoBracketsShowsTwoResults() {
        // An after-tax amount of 17000 on the second tab fits two brackets, so two before-tax
        // answers are shown.
        Activity result = calculate(1, "17000");
        View one = result.findViewById(R.id.include_result_one);
        View two = result.findViewById(R.id.include_result_two);
        assertEquals("结果一", text(one, R.id.tv_result_title));
        assertEquals("17525.77元 税前年终奖", text(one, R.id.tv_result_money));
        assertEquals("结果二", text(two, R.id.tv_result_title));
        assertEquals("18772.22元 税前年终奖", text(two, R.id.tv_result_money));
        // The separator line and the second result block are shown only when there are two
        // answers.
        assertEquals(View.VISIBLE, result.findViewById(R.id.line).getVisibility());
        assertEquals(View.VISIBLE, two.getVisibility());
    }
}
