/*
 * Shows raised disputes in a RecyclerView, binding each entry's transaction id, date and time,
 * remark, message and status into a raise_dispute_adapter row. getItemViewType picks a
 * progress-bar row only for positions at or past the end of list, while getItemCount reports just
 * the list size. The adapter keeps the caller's list by reference, so the caller's later edits
 * appear once the adapter is notified.
 */
package com.CylaNor.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CylaNor.Models.RaiseDisputeSummaryList;
import com.CylaNor.R;

import java.util.List;

public class RaiseDisputeSummaryAdapter extends RecyclerView.Adapter{

    List<RaiseDisputeSummaryList> list;

    private boolean Prog;

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private int visibleThreshold = 5;

    public RaiseDisputeSummaryAdapter(List<RaiseDisputeSummaryList> list, RecyclerView recyclerView)
    {
        this.list = list;

    }

    @Override
    public int getItemViewType(int position) {
        // For a list of 4 entries, positions 0 to 3 get VIEW_ITEM and any position from 4 upward
        // gets VIEW_PROG.
        return list.size() > position ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            // Inflated with the parent for layout parameters but not attached, since RecyclerView
            // attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raise_dispute_adapter,parent,false);
            return new HistoryViewHolder(view);
        } else if (viewType == VIEW_PROG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar,parent,false);
            return new ProgressViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's type decides the binding. Item holders take five text fields from the entry
        // at this position, and progress holders only switch their bar to indeterminate.
        if (holder instanceof HistoryViewHolder) {
            HistoryViewHolder objectholder = (HistoryViewHolder) holder;
            objectholder.TransID.setText(list.get(position).getTransID());
            objectholder.disputeDate.setText(list.get(position).getDateTime());
            objectholder.remark.setText(list.get(position).getDisputeRemark());
            objectholder.msg.setText(list.get(position).getMessage());
            objectholder.disputeStatus.setText(list.get(position).getDisputeStatus());
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the five text views once per inflated row, so rebinding a recycled row does no view
     * searches.
     */
    public static class HistoryViewHolder extends RecyclerView.ViewHolder
    {
        TextView remark,msg,TransID,disputeDate,disputeStatus;

        public HistoryViewHolder(View v) {
            super(v);
            remark = (TextView) v.findViewById(R.id.txtremark);
            msg= (TextView) v.findViewById(R.id.txtmessage);
            TransID = (TextView) v.findViewById(R.id.trans_id);
            disputeDate = (TextView) v.findViewById(R.id.date_time);
            disputeStatus = (TextView) v.findViewById(R.id.disput_status);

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
