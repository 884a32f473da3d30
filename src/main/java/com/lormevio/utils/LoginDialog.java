/*
 * Shows a login box built from a layout and posts the typed mobile number and password as a form
 * to the configured login URL. A reply with code 1 and a results object makes it store the
 * credentials, close, post the event and run the callback. Any other reply shows a toast and
 * leaves the box open. show keeps a single instance under its fragment tag.
 */
package com.lormevio.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lormevio.busevents.LoginSuccessEvent;
import com.lormevio.common.EventBus;
import com.lormevio.data.RequestMsg;
import com.lormevio.fundzj.R;
import com.lormevio.nets.HttpClient;
import com.lormevio.nets.ResponseCallback;
import com.squareup.okhttp.FormEncodingBuilder;

import org.json.JSONObject;

/**
 * The login box: logs in with mobile number and password, keeps "appId" and "accessToken" in
 * ConfigStore and posts LoginSuccessEvent.
 */
public class LoginDialog extends DialogFragment {
    public enum LoginBoxType {
        NORMAL_LOGIN_BOX
    }

    private String mobile;
    private Runnable onLogin;
    private EditText mobileInput;
    private EditText passwordInput;

    /**
     * @param mobile  the number to fill in, may be empty
     * @param onLogin run after a successful login, may be null
     * @param force   true when the box cannot be cancelled
     */
    public static void show(FragmentManager fm, LoginBoxType type, String mobile, Runnable onLogin, boolean force) {
        // A second call while one box is shown does nothing.
        if (fm == null || fm.findFragmentByTag("LoginDialog") != null) return;
        LoginDialog dialog = new LoginDialog();
        dialog.mobile = mobile;
        dialog.onLogin = onLogin;
        // A forced box cannot be closed by Back or an outside tap.
        dialog.setCancelable(!force);
        dialog.show(fm, "LoginDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_login, null);
        mobileInput = (EditText) view.findViewById(R.id.et_login_mobile);
        passwordInput = (EditText) view.findViewById(R.id.et_login_password);
        if (mobile != null) mobileInput.setText(mobile);
        view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // The dialog has no buttons of its own, so tapping the layout's login button does not
        // close it; only a successful login does.
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.login_title).setView(view).create();
    }

    private void login() {
        FormEncodingBuilder params = new FormEncodingBuilder();
        // The mobile number is trimmed; the password is sent exactly as typed.
        params.add("mobile", mobileInput.getText().toString().trim());
        params.add("password", passwordInput.getText().toString());
        HttpClient.request(getActivity(), AppConfig.getInstance().getLoginUrl(), params, new ResponseCallback() {
            @Override
            public void onResponse(RequestMsg msg) {
                // The reply can come after the fragment has left its activity, and the toast and
                // getString below need that activity.
                if (getActivity() == null) return;
                JSONObject results = msg.getCode() == 1 ? msg.getResult().optJSONObject("results") : null;
                if (results == null) {
                    String desc = msg.getDesc();
                    Toast.makeText(getActivity(), StringUtils.isEmpty(desc) ? getString(R.string.gjj_friendly_error_toast) : desc, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored before the event is posted, so listeners already read the user as logged
                // in.
                ConfigStore.putString("appId", results.optString("appId"));
                ConfigStore.putString("accessToken", results.optString("accessToken"));
                // Allows state loss because the reply can arrive after the activity saved its
                // state, when a plain dismiss would throw.
                dismissAllowingStateLoss();
                EventBus.getInstance().post(new LoginSuccessEvent());
                if (onLogin != null) onLogin.run();
            }
        });
    }
}
