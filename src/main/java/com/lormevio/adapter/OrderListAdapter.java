/*
 * Shows a user's loan orders as rows of the layout given at construction, using the list it was
 * last handed as it is. setData swaps the reference, so later changes to that list show up on the
 * next redraw. getView builds a ViewHolder once per new row and keeps it in the row's tag, then
 * reads it back when the row is reused. It writes the product, formatted amount, time and id, and
 * a state text chosen from istate.
 */
package com.lormevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.LoanOrderInfo;
import com.lormevio.fundzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the loan order list: product, amount, apply time, apply id and whether the application
 * is still to be finished (state 0) or submitted.
 */
public class OrderListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The layout given here must contain the five ids getView looks up, since findViewById returns
     * null for a missing id and the later setText calls on that view then fail.
     */
    private final int layoutId;
    /**
     * Starts empty so getCount returns 0 before the first setData.
     */
    private List<LoanOrderInfo> orders = new ArrayList<>();

    public OrderListAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public void setData(List<LoanOrderInfo> list) {
        orders = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder();
            holder.productName = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.amount = (TextView) convertView.findViewById(R.id.tv_order_amount);
            holder.applyTime = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.applyId = (TextView) convertView.findViewById(R.id.tv_order_id);
            holder.state = (TextView) convertView.findViewById(R.id.tv_order_state);
            // Storing the holder on the row lets a reused row skip the five lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LoanOrderInfo order = orders.get(position);
        holder.productName.setText(order.cproductName);
        holder.amount.setText(context.getString(R.string.loan_order_amount, order.famount));
        holder.applyTime.setText(context.getString(R.string.loan_order_time, order.capplyTime));
        holder.applyId.setText(context.getString(R.string.loan_order_id, order.capplyid));
        // Only istate 0 reads as unfinished; any other value, 1 to 10 or otherwise, shows the
        // submitted text.
        holder.state.setText(order.istate == 0 ? R.string.loan_order_unfinished : R.string.loan_order_submitted);
        return convertView;
    }

    private static class ViewHolder {
        TextView productName;
        TextView amount;
        TextView applyTime;
        TextView applyId;
        TextView state;
    }
}
