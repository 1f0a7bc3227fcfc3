/*
 * Shows DTH tariff plans in a RecyclerView, one row per TariffPlanList entry with the recharge
 * amount, long description and validity. The adapter holds the caller's list reference, so changes
 * to that list appear after a notify call. Tapping a row's amount text passes that plan's recharge
 * amount to the OnTariffPlanSelectedListener given to the constructor. A progress-bar row type is
 * also defined next to the plan row.
 */
package com.CylaNor.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CylaNor.Fragments.TariffPlanDTHFragment;
import com.CylaNor.Models.TariffPlanList;
import com.CylaNor.R;

import java.util.List;

public class TariffPlanDthAdapter extends RecyclerView.Adapter {

    List<TariffPlanList> list;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private boolean loading;
    private    int visibleThreshold = 5;
    private boolean Prog;
    private TariffPlanDTHFragment.OnTariffPlanSelectedListener tariffPlanSelectedListener;

    /**
     * Only the list and the listener are stored. The listener must be non-null before any amount
     * is tapped.
     */
    public TariffPlanDthAdapter(List<TariffPlanList> recyclerDataArrayList, RecyclerView recyclerView, TariffPlanDTHFragment.OnTariffPlanSelectedListener listener) {
        list = recyclerDataArrayList;
        tariffPlanSelectedListener=listener;
    }
    @Override
    public int getItemViewType(int position) {
        // Positions below the list size are plan rows; any others are progress rows. Since
        // getItemCount returns list.size(), each position it reports falls in the first case: a
        // 4-plan list gives positions 0 to 3, all VIEW_ITEM.
        return list.size() > position ? VIEW_ITEM : VIEW_PROG;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dth_tariff_plan_layout, parent, false);
            vh = new TariffPalnViewHolder(v);
        } else if(viewType==VIEW_PROG){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            vh = new ProgressViewHolder(v);
        }else{
            // A view type other than the two constants yields no holder.
            vh=null;
        }
        return vh;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TariffPalnViewHolder) {
            final TariffPalnViewHolder userViewHolder = (TariffPalnViewHolder) holder;
            // Amount and validity are shown with one leading space; the description is shown as
            // is.
            userViewHolder.rechargeAmount.setText(" "+list.get(position).getRechargeAmount());
            userViewHolder.desc.setText(list.get(position).getRechargeLongDesc());
            userViewHolder.validity.setText(" "+list.get(position).getRechargeValidity());
            // Only the amount text takes the click, not the whole row. On click, the listener
            // reads list.get(position) using the position captured when this row was bound.
            userViewHolder.rechargeAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tariffPlanSelectedListener.onTariffPlanSelected(list.get(position).getRechargeAmount());
                }
            });
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class TariffPalnViewHolder extends RecyclerView.ViewHolder {
        TextView rechargeAmount,desc,validity;

        public TariffPalnViewHolder(View itemView) {
            super(itemView);

            rechargeAmount= (TextView) itemView.findViewById(R.id.recharge_amount);
            desc= (TextView) itemView.findViewById(R.id.recharge_desc);
            validity= (TextView) itemView.findViewById(R.id.validity);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

}
