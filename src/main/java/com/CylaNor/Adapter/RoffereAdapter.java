/*
 * Lists offers, each row showing a price and a description. Tapping the price hands that price to
 * the listener given at construction, so the caller decides what to do with the chosen amount. The
 * row count and content come straight from the supplied list.
 */
package com.CylaNor.Adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CylaNor.Activitys.RofferActivity;
import com.CylaNor.Models.RofferResponseBean;
import com.CylaNor.R;

import java.util.List;

public class RoffereAdapter extends RecyclerView.Adapter<RoffereAdapter.TariffPalnViewHolder> {
    /**
     * Offers behind the rows, kept by reference as passed in.
     */
    List<RofferResponseBean.DescriptionBean> list;

    /**
     * Receives the price of a tapped offer; it must be non-null, or a tap throws
     * NullPointerException.
     */
    private RofferActivity.OnRofferSelectedListener tariffPlan;

    /**
     * Stores the list and listener.
     */
    public RoffereAdapter(List<RofferResponseBean.DescriptionBean> list, RecyclerView recyclerView, RofferActivity.OnRofferSelectedListener tariffPlan) {

        this.list = list;
        this.tariffPlan = tariffPlan;
    }


    @Override
    public TariffPalnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.r_offer_adapter_layout, parent, false);

            return new TariffPalnViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull TariffPalnViewHolder holder, final int position) {

        // The price gets a leading space before display.
        holder.rechargeAmount.setText(" " + list.get(position).getPrice());
        holder.desc.setText(list.get(position).getOffer());

        // Only the price text is clickable, not the whole row.
        holder.rechargeAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The price is read at click time from the position captured at bind time.
                tariffPlan.onRofferSelected(list.get(position).getPrice());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class TariffPalnViewHolder extends RecyclerView.ViewHolder {

        TextView rechargeAmount, desc;

        public TariffPalnViewHolder(View itemView) {
            super(itemView);

            rechargeAmount = (TextView) itemView.findViewById(R.id.recharge_amount);
            desc = (TextView) itemView.findViewById(R.id.recharge_desc);

        }

    }


    /**
     * Holds the progress bar found in a view by the progressBar1 id.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

}
