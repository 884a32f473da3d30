/*
 * Tests the bank-card step of a loan application against the in-process server. pick() taps a form
 * row's value with a down-up pair of touch events, idles so the picker starts for a result, and
 * builds the picker from that request. It then clicks each named row in turn, waiting for it to
 * appear, and returns the picker's result code and intent to the form screen. The tests cover the
 * full path to LoanFillDetailInfoActivity with bank code and province stored on the server, the
 * order of the input checks, and a server error that resets the code button.
 */
package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.fundzj.R;
import com.lormevio.ui.customview.FormInputView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Job 12: the bank-card step of a loan application. */
@RunWith(RobolectricTestRunner.class)
public class LoanBankCardTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(LoanBankCardActivity.class,
                new Intent().putExtra("LOAN_APPLY_ID", "L1001")).setup().get();
    }

    private FormInputView form(int id) {
        return (FormInputView) activity.findViewById(id);
    }

    private EditText phone() {
        return (EditText) activity.findViewById(R.id.et_item_input);
    }

    private TextView codeButton() {
        return (TextView) activity.findViewById(R.id.btn_item_input);
    }

    private void waitForToast(final String text) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Taps the form row's value, then in the picker it opens each named item in turn, and hands back its result. */
    private void pick(int formId, Class<? extends Activity> picker, String... names) throws Exception {
        EditText value = form(formId).getFormEditText();
        // The touch point is the centre of the edit text, taken from its bounds within its parent.
        float x = value.getLeft() + value.getWidth() / 2f;
        float y = value.getTop() + value.getHeight() / 2f;
        // A down at time 0 and an up at 10 ms on the same point make a tap.
        form(formId).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        form(formId).dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Activity pickerActivity = Robolectric.buildActivity(picker, request.intent).setup().get();
        final ListView list = (ListView) pickerActivity.findViewById(R.id.lv_choose);
        for (final String name : names) {
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (int i = 0; i < list.getCount(); i++) {
                        // The row is clicked only once it is listed. performItemClick's return
                        // then ends the wait, so a later name waits for the list that an earlier
                        // click loads.
                        if (name.equals(list.getItemAtPosition(i))) return list.performItemClick(null, i, 0);
                    }
                    return false;
                }
            });
        }
        // The picker's result code and intent are handed back as the result of the original
        // request.
        shadowOf(activity).receiveResult(request.intent, shadowOf(pickerActivity).getResultCode(),
                shadowOf(pickerActivity).getResultIntent());
    }

    @Test
    public void pickGetCodeAndSubmitOpensNextStep() throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The account name prefilled by the server marks the end of the screen's data
                // load.
                return "张三".equals(form(R.id.form_account_name).getContent());
            }
        });
        pick(R.id.form_bank_name, ChooseBankActivity.class, "建设银行");
        // The area picker takes two clicks: the province, then the city from the list it loads.
        pick(R.id.form_account_area, ChooseBankAreaActivity.class, "广东", "深圳");
        assertEquals("建设银行", form(R.id.form_bank_name).getContent());
        assertEquals("深圳", form(R.id.form_account_area).getContent());
        form(R.id.form_bank_number).setContent("6222020200112233445");
        phone().setText("13800138000");
        codeButton().performClick();
        // The button is disabled as soon as it is tapped, before the server answers.
        assertFalse(codeButton().isEnabled());
        waitForToast("验证码已发送");
        // The correct SMS code is read from the server for application L1001.
        form(R.id.form_yzm_input).setContent(server.api.getSmsCode("L1001"));
        activity.findViewById(R.id.tv_next_step).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pickers' intents are still listed; the newest started one is the next step's.
                Intent newest = shadowOf(activity).peekNextStartedActivity();
                return newest != null && LoanFillDetailInfoActivity.class.getName().equals(newest.getComponent().getClassName());
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("L1001", next.getStringExtra("LOAN_APPLY_ID"));
        // The server stores the chosen bank as code "CCB", and the province is stored on its own.
        assertEquals("CCB", server.api.getApplication("L1001").get("cbankCode").getAsString());
        assertEquals("广东", server.api.getApplication("L1001").get("cprovince").getAsString());
    }

    @Test
    public void checksInOrderThenWrongCode() throws Exception {
        // The toasts follow the order of the checks. Each pass fills the field whose absence
        // caused the toast, so the next click reaches the next check.
        String[] toasts = {"请选择银行", "请选择开户地区", "请输入银行卡号", "请输入预留手机号", "手机号格式不正确"};
        for (int i = 0; i < toasts.length; i++) {
            activity.findViewById(R.id.tv_next_step).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            int[] forms = {R.id.form_bank_name, R.id.form_account_area, R.id.form_bank_number};
            // "x1" is enough to get past the presence checks for the first three fields.
            if (i < 3) form(forms[i]).setContent("x1");
            // "12345678901" clears the empty-phone check but fails the format check on the fifth
            // pass, while "13800138000" passes.
            if (i == 3) phone().setText("12345678901");
        }
        phone().setText("13800138000");
        // With every field valid, the wrong code "000000" reaches the server, whose error comes
        // back as a toast.
        form(R.id.form_yzm_input).setContent("000000");
        activity.findViewById(R.id.tv_next_step).performClick();
        waitForToast("验证码错误");
    }

    @Test
    public void errorAnswerStopsCountdown() throws Exception {
        phone().setText("13800138000");
        // The next call to "/loan/apply" fails with code -1 and this message, which the screen
        // shows as a toast.
        server.api.failNext("/loan/apply", -1, "发送太频繁");
        codeButton().performClick();
        assertFalse(codeButton().isEnabled());
        waitForToast("发送太频繁");
        // After the error, the button is enabled again and shows its original label, so no
        // countdown is left running on it.
        assertTrue(codeButton().isEnabled());
        assertEquals("获取验证码", codeButton().getText().toString());
    }
}
