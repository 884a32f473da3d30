/*
 * Lists the cities the server supports and returns the tapped one. The hooks of BaseActivity2
 * supply the layout, the title, the list wiring and the load; the load parses results.list into
 * city entities kept in mCities and shows their ccityname values in that order, so a tap's
 * position indexes mCities. A tap also saves the city's code and name in ConfigStore under
 * CITY_CODE and CITY_NAME, so the choice persists beyond the returned result.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lormevio.data.RequestMsg;
import com.lormevio.data.SupportCity;
import com.lormevio.fundzj.R;
import com.lormevio.nets.HttpClient;
import com.lormevio.nets.ResponseCallback;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.ConfigStore;
import com.lormevio.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市: the server's cities; a tap stores the city and returns it as "entity".
 */
public class CityChooseActivity extends BaseActivity2 {
    private ListView mCityLv;
    /**
     * Replaced whole by a successful load and empty until then, so no tap can reach it before the
     * list is filled.
     */
    private List<SupportCity.ListEntity> mCities = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_list;
    }

    @Override
    protected int getTitleRes() {
        return R.string.city_choose_title;
    }

    @Override
    protected void initViews() {
        mCityLv = (ListView) findViewById(R.id.lv_choose);
        mCityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SupportCity.ListEntity city = mCities.get(position);
                ConfigStore.putString("CITY_CODE", city.ccitycode);
                ConfigStore.putString("CITY_NAME", city.ccityname);
                setResult(RESULT_OK, new Intent().putExtra("entity", city));
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        HttpClient.request(this, AppConfig.getInstance().getCityListUrl(), null, new ResponseCallback() {
            @Override
            public void onResponse(RequestMsg msg) {
                // Any code other than the success code 1 shows the server's message or the default
                // error text and leaves the list as it was.
                if (msg.getCode() != 1) {
                    showToastOrDefault(msg.getDesc(), R.string.gjj_friendly_error_toast);
                    return;
                }
                mCities = JsonUtils.toList(JsonUtils.getJsonArray(JsonUtils.getJsonObject(msg.getResult(), "results"), "list"),
                        SupportCity.ListEntity.class);
                List<String> names = new ArrayList<>();
                for (SupportCity.ListEntity city : mCities) {
                    names.add(city.ccityname);
                }
                mCityLv.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
            }
        });
    }
}
