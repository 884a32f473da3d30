package com.lormevio.funds;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.fundzj.R;
import com.lormevio.utils.StringUtils;

/**
 * Base of the app's screens: hands the intent to handleIntent before the subclass's onCreate body
 * goes on, and gives toasts, a loading dialog and click wiring.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    /** Reads the starter's extras. */
    protected void handleIntent(Intent intent) {
    }

    @Override
    public void onClick(View v) {
    }

    /** Makes the layout's Toolbar (id toolbar) the action bar, with this title. */
    protected void setupToolbar(CharSequence title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
    }

    /** A screen that only shows its title and the data its starter passed. */
    protected void showPlainScreen(CharSequence title, CharSequence content) {
        setContentView(R.layout.activity_plain);
        setupToolbar(title);
        ((TextView) findViewById(R.id.tv_plain_content)).setText(content);
    }

    protected void setClickListeners(View[] views) {
        for (View view : views) {
            if (view != null) view.setOnClickListener(this);
        }
    }

    protected void openActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int textRes) {
        showToast(getString(textRes));
    }

    /** The text, or the default text where it is empty. */
    public void showToastOrDefault(String text, int defaultRes) {
        showToast(StringUtils.isEmpty(text) ? getString(defaultRes) : text);
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.loading));
        }
        if (!loadingDialog.isShowing() && !isFinishing()) loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
