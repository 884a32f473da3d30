/*
 * Shows a list of banks fetched from the server and returns the tapped one to the caller. onCreate
 * wires the list and starts loadBanks; the response is parsed from results.list into BankInfo
 * objects kept in banks, and the visible list shows their cbankName values in the same order, so a
 * tap's position indexes banks directly. A code other than 1 shows a toast instead and leaves the
 * list empty.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lormevio.data.BankInfo;
import com.lormevio.data.RequestMsg;
import com.lormevio.fundzj.R;
import com.lormevio.nets.HttpClient;
import com.lormevio.nets.ResponseCallback;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行: lists the server's banks; a tap returns RESULT_OK with the BankInfo as "LOAN_BANK".
 */
public class ChooseBankActivity extends BaseActivity {
    private ListView bankList;
    /**
     * Starts empty and is replaced whole by a successful load; taps read it by list position.
     */
    private List<BankInfo> banks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_list);
        setupToolbar(getString(R.string.choose_bank_title));
        bankList = (ListView) findViewById(R.id.lv_choose);
        bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen BankInfo goes back under "LOAN_BANK" before the screen closes.
                setResult(RESULT_OK, new Intent().putExtra("LOAN_BANK", banks.get(position)));
                finish();
            }
        });
        loadBanks();
    }

    private void loadBanks() {
        // The loading state is ended in the callback on both outcomes.
        showLoading();
        HttpClient.request(this, AppConfig.getInstance().getBankListUrl(), null, new ResponseCallback() {
            @Override
            public void onResponse(RequestMsg msg) {
                hideLoading();
                // Code 1 is the server's success code throughout these screens.
                if (msg.getCode() == 1) {
                    banks = JsonUtils.toList(JsonUtils.getJsonArray(JsonUtils.getJsonObject(msg.getResult(), "results"), "list"), BankInfo.class);
                    List<String> names = new ArrayList<>();
                    for (BankInfo bank : banks) {
                        names.add(bank.cbankName);
                    }
                    bankList.setAdapter(new ArrayAdapter<>(ChooseBankActivity.this, android.R.layout.simple_list_item_1, names));
                } else {
                    showToastOrDefault(msg.getDesc(), R.string.gjj_friendly_error_toast);
                }
            }
        });
    }
}
