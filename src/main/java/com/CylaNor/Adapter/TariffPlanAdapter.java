/*
 * Lists tariff plans, each row showing talktime, amount, description and validity. Tapping the
 * amount passes it to the listener given at construction. getItemViewType gives a plan type to
 * positions inside the list and a progress type past its end. onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills plan rows or starts the spinner.
 */
package com.CylaNor.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CylaNor.Fragments.FullTalktime;
import com.CylaNor.Models.TariffPlanList;
import com.CylaNor.R;

import java.util.List;

public class TariffPlanAdapter extends RecyclerView.Adapter {
    /**
     * Plans behind the rows, kept by reference as passed in.
     */
    List<TariffPlanList> list;

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context context;

    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * Receives the amount of a tapped plan; it must be non-null, or a tap throws
     * NullPointerException.
     */
    private FullTalktime.OnTariffPlanSelectedListener tariffPlan;

    private boolean Prog;

    /**
     * Stores the list and listener.
     */
    public TariffPlanAdapter(List<TariffPlanList> list, RecyclerView recyclerView, FullTalktime.OnTariffPlanSelectedListener tariffPlan) {

        this.list = list;
        this.tariffPlan = tariffPlan;
    }

    @Override
    public int getItemViewType(int position) {
        // With a list of 4 plans, position 2 gives VIEW_ITEM and position 4 gives VIEW_PROG.
        return list.size() > position ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_ITEM) {

            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tariff_plan_adapter_layout, parent, false);

            return new TariffPalnViewHolder(view);
        } else if (viewType == VIEW_PROG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);

            return new ProgressViewHolder(view);
        }
        // Any other view type yields null.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Progress holders go to the else branch, which only starts the bar spinning.
        if (holder instanceof TariffPalnViewHolder) {

            TariffPalnViewHolder tariffholder = (TariffPalnViewHolder) holder;
            // Talktime, amount and validity get a leading space; the description is shown as is.
            tariffholder.rechargeTalktime.setText(" " + list.get(position).getRechargeTalktime());
            tariffholder.rechargeAmount.setText(" " + list.get(position).getRechargeAmount());
            tariffholder.desc.setText(list.get(position).getRechargeLongDesc());
            tariffholder.validity.setText(" " + list.get(position).getRechargeValidity());

            // A new listener replaces any earlier one on each bind, and only the amount text is
            // clickable.
            tariffholder.rechargeAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The amount is read at click time from the position captured at bind time.
                    tariffPlan.onTariffPlanSelected(list.get(position).getRechargeAmount());
                }
            });
        } else {

            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the number of plans.
        return list.size();
    }

    /**
     * Caches the four text views of a plan row.
     */
    public static class TariffPalnViewHolder extends RecyclerView.ViewHolder {

        TextView rechargeTalktime, rechargeAmount, desc, validity;

        public TariffPalnViewHolder(View itemView) {
            super(itemView);

            rechargeTalktime = (TextView) itemView.findViewById(R.id.talktime_amount);

            rechargeAmount = (TextView) itemView.findViewById(R.id.recharge_amount);
            desc = (TextView) itemView.findViewById(R.id.recharge_desc);
            validity = (TextView) itemView.findViewById(R.id.validity);

        }

    }


    /**
     * Holds the bar from the progressbar layout; binding sets it indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
