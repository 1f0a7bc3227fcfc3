/*
 * Shows fund request history in a RecyclerView, one row per FundRequestHistoryList entry. Each row
 * shows the bank pair, amount, date, payment details, remark, and a status line coloured by its
 * value. getItemViewType compares the position with the list size to choose between a record row
 * and a progress row. onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder either fills a record row or starts the progress spinner. The list is kept by
 * reference from the constructor and read by position, and the item count comes straight from its
 * size.
 */
package com.CylaNor.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CylaNor.Models.FundRequestHistoryList;
import com.CylaNor.R;

import java.util.List;

public class FundRequestHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Shared with the caller by reference, so the caller's changes show up here and must be
     * reported to the adapter.
     */
    List<FundRequestHistoryList> list;

    private Context context;

    private boolean loading;
    private boolean Prog;
    private int visibleThreshold = 5;

    /**
     * View type codes, returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;


    public FundRequestHistoryAdapter(List<FundRequestHistoryList> list, RecyclerView recyclerView, Context context){
       this.list = list;
       this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the list are record rows, and a position at or past the list size maps
        // to the progress row; for example, with 10 records, position 10 is VIEW_PROG.
        return list.size() > position? VIEW_ITEM: VIEW_PROG;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fund_req_history_adapter, parent, false);
            return new HistoryViewHolder(view);
        } else if (viewType == VIEW_PROG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            return new ProgressViewHolder(view);
        }
        // Reached only for a type code other than the two above, and getItemViewType returns no
        // other code.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's type decides the cast, and any holder that is not a HistoryViewHolder is
        // treated as a progress holder.
        if (holder instanceof HistoryViewHolder) {

            ((HistoryViewHolder) holder).bankName.setText(list.get(position).getFromBankName()+" 'TO' "+list.get(position).getToBankName());
            ((HistoryViewHolder) holder).txtAmount.setText(list.get(position).getAmount());
            ((HistoryViewHolder) holder).requestDate.setText(list.get(position).getDateTime());
            ((HistoryViewHolder) holder).paymentMode.setText(list.get(position).getPaymentMode());
            ((HistoryViewHolder) holder).fundStatus.setText("Fund Request "+list.get(position).getRequestStatus());
            ((HistoryViewHolder) holder).paymentProof.setText(list.get(position).getPaymentProof());
            ((HistoryViewHolder) holder).chequeOrDDNumber.setText(list.get(position).getChequeOrDDNumber());
            ((HistoryViewHolder) holder).chequeDate.setText(list.get(position).getChequeDate());
            ((HistoryViewHolder) holder).remarkTxt.setText(list.get(position).getRemark());
            // Case-sensitive match on the status text. "Failed" and "Pending" each get their own
            // colour, and every other value, including an unknown one, gets the third. The colour
            // is set on every bind, so a recycled row never keeps the previous record's colour.
            if (list.get(position).getRequestStatus().equals("Failed")) {
                ((HistoryViewHolder) holder).fundStatus.setTextColor(ContextCompat.getColor(context, R.color.red_A700));
            }else if (list.get(position).getRequestStatus().equals("Pending")) {
                ((HistoryViewHolder) holder).fundStatus.setTextColor(ContextCompat.getColor(context, R.color.yellow_A700));
            }else
                ((HistoryViewHolder) holder).fundStatus.setTextColor(ContextCompat.getColor(context, R.color.light_green_900));
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Holds only the progress bar from the progressbar layout.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
    /**
     * Caches the record row's text views once per inflated view, so binding only sets text and
     * colour.
     */
    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView bankName, txtAmount, requestDate;
        TextView fundStatus, paymentMode, paymentProof, chequeOrDDNumber, chequeDate;
        TextView remarkTxt;
        public HistoryViewHolder(View view) {
            super(view);
            bankName= view.findViewById(R.id.bank_name);
            txtAmount = view.findViewById(R.id.amount);
            fundStatus = view.findViewById(R.id.fund_req_status);
            paymentMode = view.findViewById(R.id.paymentMode);
            requestDate = view.findViewById(R.id.date_time);
            paymentProof = view.findViewById(R.id.payment_proof);
            chequeOrDDNumber = view.findViewById(R.id.cheque_dd_no);
            chequeDate = view.findViewById(R.id.cheque_date);
            remarkTxt = view.findViewById(R.id.remark);
        }
    }
}
