/*
 * Lists the loan orders the user has applied for, fetched from the server as soon as the activity
 * is created and shown through OrderListAdapter. Tapping a row routes by the order's istate. State
 * 0 sends a second request for the application's current step, and openStep maps that step to one
 * of the guided application screens. States 1 to 10 open the order detail screen, and any other
 * state shows an error toast. Both requests show a loading indicator and hide it as soon as their
 * callback fires, before the response code is checked.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lormevio.adapter.OrderListAdapter;
import com.lormevio.common.log.Logger;
import com.lormevio.data.LoanOrderInfo;
import com.lormevio.data.RequestMsg;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.JsonUtils;
import com.lormevio.utils.NumberUtils;
import com.lormevio.utils.StringUtils;
import com.lormevio.fundzj.R;
import com.lormevio.nets.HttpClient;
import com.lormevio.nets.ResponseCallback;
import com.squareup.okhttp.FormEncodingBuilder;

import org.json.JSONObject;

import java.util.List;

/**
 * 已申请的贷款订单
 */
public class LoanOrderListActivity extends BaseActivity {

    private ListView orderList;
    /**
     * Written once in initListView and then read both by the row click listener and by the list
     * response callback.
     */
    private OrderListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_order);
        setupToolbar();
        // Must run before loadData, because the response callback calls adapter.setData and the
        // adapter is created here.
        initListView();
        loadData();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.gjj_user_center_myloan);
    }

    private void initListView() {
        ImageView empty = (ImageView) findViewById(R.id.tv_empty_view);
        orderList = (ListView) findViewById(R.id.lv_loan_order);
        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LoanOrderInfo orderInfo = (LoanOrderInfo) adapter.getItem(position);
                Logger.debug(orderInfo.toString());
                openOrder(orderInfo);
            }
        });
        // The image stays visible while the adapter is empty: before the first response arrives,
        // after a failed load, or when the server returns an empty list.
        orderList.setEmptyView(empty);
        adapter = new OrderListAdapter(this, R.layout.list_loan_order_item);
        orderList.setAdapter(adapter);
    }

    private void loadData() {
        fetchOrderList();
    }

    /**
     * 抓取申请列表
     */
    private void fetchOrderList() {
        showLoading();
        // No form parameters are sent; the server identifies the user from whatever HttpClient
        // attaches.
        HttpClient.request(this, AppConfig.getInstance().getLoanOrderListUrl(), null, new ResponseCallback() {

            @Override
            public void onResponse(RequestMsg requestMsg) {
                hideLoading();
                // Code 1 means success. Any other code shows the server's description, with the
                // resource string as the fallback.
                if (requestMsg.getCode() == 1) {
                    try {
                        // Expects the shape results.list. A missing results object makes
                        // getJSONObject throw, and a missing list makes optJSONArray return null
                        // so toString throws; the catch below handles both cases.
                        String array = requestMsg.getResult().getJSONObject("results").optJSONArray("list").toString();
                        List<LoanOrderInfo> list = JsonUtils.parseList(array, LoanOrderInfo.class);
                        adapter.setData(list);
                    } catch (Exception e) {
                        showToastOrDefault(null, R.string.gjj_friendly_error_toast);
                    }
                } else {
                    showToastOrDefault(requestMsg.getDesc(), R.string.gjj_friendly_error_toast);
                }
            }
        });
    }

    /**
     * 打开某个订单
     * @param order 订单信息
     */
    private void openOrder(LoanOrderInfo order) {
        if (order != null) {
            // Only state 0 needs a second round trip to find where the unfinished application
            // stopped; every state from 1 to 10 goes straight to the detail screen.
            switch (order.istate) {
                case 0:
                    checkOrderState(order);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5: // 去详情页
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    LoanDetailOrderActivity.start(this, order);
                    break;
                default:
                    showToast(R.string.gjj_friendly_error_toast);
                    break;

            }
        }
    }

    /**
     * 从不同的步骤开始走向引导页
     * @param step 规定好的步骤
     * @param orderId 订单号
     * @see #openOrder(LoanOrderInfo)
     */
    private void openStep(int step, String orderId) {
        // An empty application id does nothing, so the user sees neither navigation nor a toast.
        if (!StringUtils.isEmpty(orderId)) {
            // Step 0 opens the auth screen, step 1 the bank card screen, and steps 2 and 3 share
            // the detail-info form. Step 4 falls through silently without opening anything or
            // showing an error.
            switch (step) {
                case 0:
                    LoanAuthActivity.start(this, orderId);
                    break;
                case 1:
                    LoanBankCardActivity.start(this, orderId);
                    break;
                case 2:
                case 3:
                    LoanFillDetailInfoActivity.start(this, orderId);
                    break;
                case 4:
                    break;
                default:
                    showToast(R.string.gjj_friendly_error_toast);
                    break;
            }
        }
    }


    /**
     * 检测未完成订单状态
     * @param order 订单详情
     */
    private void checkOrderState(final LoanOrderInfo order) {
        if (order != null) {
            showLoading();
            String url = AppConfig.getInstance().getLoanApplyStateUrl();
            FormEncodingBuilder params = new FormEncodingBuilder();
            // Sends the order's capplyid under the key applyId, together with a fixed itype of 0.
            params.add("applyId", order.capplyid);
            params.add("itype", "0");
            HttpClient.request(this, url, params, new ResponseCallback() {
                @Override
                public void onResponse(RequestMsg requestMsg) {
                    hideLoading();
                    if (requestMsg.getCode() == 1) {
                        try {
                            JSONObject result = requestMsg.getResult().getJSONObject("results");
                            // The state arrives as a string; optString returns an empty string
                            // when the key is absent, and that empty string is what reaches
                            // NumberUtils.parseInt.
                            int state = NumberUtils.parseInt(result.optString("istate"));
                            // Uses the capplyid captured from the tapped order, not any id taken
                            // from the response.
                            openStep(state, order.capplyid);
                        } catch (Exception e) {
                            showToast(R.string.gjj_friendly_error_toast);
                        }
                    } else {
                        showToastOrDefault(requestMsg.getDesc(), R.string.gjj_friendly_error_toast);
                    }
                }
            });
        }
    }

    /**
     * Convenience launcher for callers; the activity needs no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoanOrderListActivity.class);
        context.startActivity(intent);
    }
}
