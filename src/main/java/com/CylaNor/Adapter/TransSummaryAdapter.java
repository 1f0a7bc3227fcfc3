/*
 * Displays transaction history rows from a TransactionSummarryList list, where a null entry stands
 * for a loading row that shows an indeterminate progress bar. getItemViewType checks each entry
 * for null, and onCreateViewHolder inflates the matching layout. onBindViewHolder then fills the
 * six text fields for real entries. The adapter holds the caller's list reference, so appending or
 * removing a null placeholder and notifying the adapter adds or drops the spinner row.
 */
package com.CylaNor.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CylaNor.Models.TransactionSummarryList;
import com.CylaNor.R;

import java.util.List;

public class TransSummaryAdapter extends RecyclerView.Adapter {

    List<TransactionSummarryList> list;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private boolean loading;
    public TransSummaryAdapter(List<TransactionSummarryList> recyclerDataArrayList, RecyclerView recyclerView) {
        list = recyclerDataArrayList;
    }
    @Override
    public int getItemViewType(int position) {
        // Example: for [t1, t2, null], positions 0 and 1 are VIEW_ITEM and position 2 is
        // VIEW_PROG. The caller can therefore append null while more data loads.
        return list.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trans_summary_adapter, parent, false);
            vh = new TransViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only TransViewHolder rows read list data; the progress branch does not touch the null
        // entry.
        if (holder instanceof TransViewHolder) {
            TransViewHolder userViewHolder = (TransViewHolder) holder;
            userViewHolder.transID.setText(list.get(position).getTransID());
            userViewHolder.amountTxt.setText(list.get(position).getAmount());
            userViewHolder.narrationTxt.setText(list.get(position).getNarration());
            userViewHolder.transDate.setText(list.get(position).getDateTime());
            userViewHolder.remainBalance.setText(list.get(position).getBalance());
            // The transaction type is wrapped in parentheses, so a type of CR shows as (CR).
            userViewHolder.transType.setText("("+list.get(position).getTransType()+")");
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Null placeholders are counted too, so the spinner row takes a position of its own.
        return list.size();
    }

    public static class TransViewHolder extends RecyclerView.ViewHolder {
        TextView amountTxt,narrationTxt,transDate,transID,remainBalance, transType;
        public TransViewHolder(View itemView) {
            super(itemView);
            transType=(TextView)itemView.findViewById(R.id.trans_type);
            amountTxt=(TextView)itemView.findViewById(R.id.amount);
            narrationTxt=(TextView)itemView.findViewById(R.id.narration);
            transID=(TextView)itemView.findViewById(R.id.trans_id);
            transDate=(TextView)itemView.findViewById(R.id.date_time);
            remainBalance=(TextView)itemView.findViewById(R.id.remain_balance);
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
