/*
 * Two-step picker: the list first shows provinces, then after a tap the cities of that province,
 * and a city tap returns both names. The province field tells the click handler which step is
 * showing; loadAreas sends no form for provinces and a "province" form field for cities. The field
 * changes only when a load succeeds, so a failed city load keeps the province list and the user
 * can tap again.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lormevio.data.RequestMsg;
import com.lormevio.fundzj.R;
import com.lormevio.nets.HttpClient;
import com.lormevio.nets.ResponseCallback;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.JsonUtils;
import com.squareup.okhttp.FormEncodingBuilder;

/**
 * 选择开户地区: lists the server's provinces, then the chosen province's cities; a city tap returns
 * RESULT_OK with "BANK_PROVINCE" and "BANK_CITY".
 */
public class ChooseBankAreaActivity extends BaseActivity {
    private ListView areaList;
    /** The chosen province once its cities are listed; null while the provinces are. */
    private String province;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_list);
        setupToolbar(getString(R.string.choose_bank_area_title));
        areaList = (ListView) findViewById(R.id.lv_choose);
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds plain strings, so the tapped item is the name itself.
                String name = (String) parent.getItemAtPosition(position);
                // Example: with province null, tapping "A" loads the cities of "A"; once they
                // arrive province is "A", and tapping "B" returns "A" and "B".
                if (province == null) {
                    loadAreas(name);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("BANK_PROVINCE", province).putExtra("BANK_CITY", name));
                    finish();
                }
            }
        });
        loadAreas(null);
    }

    /** The provinces when chosenProvince is null, else its cities. */
    private void loadAreas(final String chosenProvince) {
        // A null form makes HttpClient send a GET; a form makes it a POST.
        FormEncodingBuilder form = null;
        if (chosenProvince != null) {
            form = new FormEncodingBuilder();
            form.add("province", chosenProvince);
        }
        showLoading();
        HttpClient.request(this, AppConfig.getInstance().getBankAreaUrl(), form, new ResponseCallback() {
            @Override
            public void onResponse(RequestMsg msg) {
                hideLoading();
                if (msg.getCode() == 1) {
                    // Set here rather than on tap, so the step only advances once the new list is
                    // shown.
                    province = chosenProvince;
                    areaList.setAdapter(new ArrayAdapter<>(ChooseBankAreaActivity.this, android.R.layout.simple_list_item_1,
                            JsonUtils.toList(JsonUtils.getJsonArray(JsonUtils.getJsonObject(msg.getResult(), "results"), "list"), String.class)));
                } else {
                    showToastOrDefault(msg.getDesc(), R.string.gjj_friendly_error_toast);
                }
            }
        });
    }
}
