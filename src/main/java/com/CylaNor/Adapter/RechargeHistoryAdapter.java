/*
 * Shows past recharge records, one row each with operator, amount, numbers, status, date and a
 * retry button. getItemViewType gives a record type to positions inside the list and a progress
 * type to positions at or past its end. onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder fills it. The retry button reopens a recharge screen chosen by the record's
 * service type id, prefilled from the record. The list and context come from the constructor and
 * are used as given, and some launches need the context to be an Activity.
 */
package com.CylaNor.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CylaNor.Activitys.DTHActivity;
import com.CylaNor.Activitys.DatacardActivity;
import com.CylaNor.Activitys.ElectricityActivity;
import com.CylaNor.Activitys.GASActivity;
import com.CylaNor.Activitys.InsuranceActivity;
import com.CylaNor.Activitys.LandlineActivity;
import com.CylaNor.Activitys.MobileActivity;
import com.CylaNor.Models.RechargeHistoryList;
import com.CylaNor.R;

import java.util.List;

public class RechargeHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Records behind the rows; the reference passed to the constructor is kept, not copied, so the
     * caller's later changes show after a notify call.
     */
    List<RechargeHistoryList> list;
    /**
     * View type codes: VIEW_ITEM marks a record row and VIEW_PROG marks a progress row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Request code passed to startActivityForResult for service types 1 to 6; it is static, so
     * every instance shares it.
     */
    private static int CODE=1;
    /**
     * Used both to build the retry intents and to launch them.
     */
    private Context context;

    private int visibleThreshold = 5;
    private boolean loading;
    private boolean Prog;

    /**
     * Stores the list, the progress flag and the context.
     */
    public RechargeHistoryAdapter(List<RechargeHistoryList> list, RecyclerView recyclerView, boolean prog, Context context) {

        this.list=list;
        this.Prog = prog;
        this.context=context;
    }

    @Override
    public int getItemViewType(int position) {
        // With a list of 5 records, position 3 gives VIEW_ITEM and position 5 gives VIEW_PROG.
        return list.size() > position ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_ITEM) {

            // attachToRoot is false because RecyclerView adds the row itself; passing parent still
            // applies its layout params.
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_history_adapter,parent,false);

            return new HistoryViewHolder(view);
        } else if(viewType == VIEW_PROG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar,parent,false);

            return new ProgressViewHolder(view);
        }
        // Any view type other than the two codes yields null.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Progress holders go to the else branch, which only starts the bar spinning.
        if (holder instanceof HistoryViewHolder) {

            final HistoryViewHolder history=(HistoryViewHolder)holder;

            // The operator name is shown in parentheses, so "X" appears as "(X)".
            history.operatorName.setText("("+list.get(position).getOperatorName()+")");
            history.amountTxt.setText(list.get(position).getRechargeAmount());
            history.apiID.setText(list.get(position).getAPITransID());
            history.mobile.setText(list.get(position).getRechargeNumber());
            // The status gets the prefix "Recharge ", so "Failed" shows as "Recharge Failed".
            history.statusTxt.setText("Recharge "+list.get(position).getRechargeStatus());
            history.historyDate.setText(list.get(position).getDateTime());
            history.operatorRef.setText(list.get(position).getOperatorRef());
            history.TransID.setText(list.get(position).getTransID());

            // The status color depends on an exact, case-sensitive match: "Failed" gets one color,
            // "Pending" another, and any other text the third; a null status throws
            // NullPointerException here.
            if(list.get(position).getRechargeStatus().equals("Failed"))
            history.statusTxt.setTextColor(Color.parseColor("#B71C1C"));

            else if(list.get(position).getRechargeStatus().equals("Pending"))
                history.statusTxt.setTextColor(Color.parseColor("#FFD600"));
            else
                history.statusTxt.setTextColor(Color.parseColor("#1B5E20"));

            // A new listener is set on every bind, replacing the one left by an earlier binding of
            // a recycled holder; it reads the record at the bind-time position when clicked.
            history.btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The service type id is parsed again in each branch, and non-numeric text
                    // throws NumberFormatException; ids outside 1 to 9 match no branch, so the
                    // click does nothing.
                    if (Integer.parseInt(list.get(position).getServiceTypeId()) == 1) {


                        // Types 1 and 2 both open MobileActivity and differ only in the "plan"
                        // extra, "pre" or "post".
                        Intent i = new Intent(context, MobileActivity.class);
                        i.putExtra("plan", "pre");
                        i.putExtra("mobile", list.get(position).getRechargeNumber());
                        i.putExtra("circle", list.get(position).getCircleId());
                        i.putExtra("operator", list.get(position).getOperatorId());
                        i.putExtra("amount", list.get(position).getRechargeAmount());
                        // The cast needs the context to be an Activity; any other Context throws
                        // ClassCastException here.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        ((Activity) context).startActivityForResult(i,CODE);
                    } else if (Integer.parseInt(list.get(position).getServiceTypeId()) == 2) {

                        Intent i = new Intent(context, MobileActivity.class);
                        i.putExtra("plan", "post");
                        i.putExtra("mobile", list.get(position).getRechargeNumber());
                        i.putExtra("circle", list.get(position).getCircleId());
                        i.putExtra("operator", list.get(position).getOperatorId());
                        i.putExtra("amount", list.get(position).getRechargeAmount());
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        ((Activity) context).startActivityForResult(i,CODE);
                    }
                    else if(Integer.parseInt(list.get(position).getServiceTypeId()) == 3){

                        // Types 3 and 4 build the same DatacardActivity intent, and they pass the
                        // number under "number", not "mobile".
                        Intent i = new Intent(context, DatacardActivity.class);

                        i.putExtra("number", list.get(position).getRechargeNumber());
                        i.putExtra("circle", list.get(position).getCircleId());
                        i.putExtra("operator", list.get(position).getOperatorId());
                        i.putExtra("amount", list.get(position).getRechargeAmount());
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        ((Activity) context).startActivityForResult(i,CODE);

                    } else if(Integer.parseInt(list.get(position).getServiceTypeId()) == 4){

                        Intent i = new Intent(context, DatacardActivity.class);

                        i.putExtra("number", list.get(position).getRechargeNumber());
                        i.putExtra("circle", list.get(position).getCircleId());
                        i.putExtra("operator", list.get(position).getOperatorId());
                        i.putExtra("amount", list.get(position).getRechargeAmount());
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        ((Activity) context).startActivityForResult(i,CODE);

                    }else if(Integer.parseInt(list.get(position).getServiceTypeId()) == 5){

                        // Type 5 opens DTHActivity with the same four extras as the data card
                        // branches.
                        Intent i = new Intent(context, DTHActivity.class);

                        i.putExtra("number", list.get(position).getRechargeNumber());
                        i.putExtra("circle", list.get(position).getCircleId());
                        i.putExtra("operator", list.get(position).getOperatorId());
                        i.putExtra("amount", list.get(position).getRechargeAmount());
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        ((Activity) context).startActivityForResult(i,CODE);

                    }
                    else if(Integer.parseInt(list.get(position).getServiceTypeId()) == 6){

                        // Type 6 opens LandlineActivity with number, circle, operator and amount.
                        Intent i = new Intent(context,LandlineActivity.class);
                        i.putExtra("number", list.get(position).getRechargeNumber());
                        i.putExtra("circle", list.get(position).getCircleId());
                        i.putExtra("operator", list.get(position).getOperatorId());
                        i.putExtra("amount", list.get(position).getRechargeAmount());
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        ((Activity) context).startActivityForResult(i,CODE);

                    }

                    else if(Integer.parseInt(list.get(position).getServiceTypeId()) == 7){

                        // Types 7 to 9 send no circle extra and launch with startActivity, so no
                        // result comes back under CODE.
                        Intent i = new Intent(context,ElectricityActivity.class);
                        i.putExtra("number", list.get(position).getRechargeNumber());
                        i.putExtra("operator", list.get(position).getOperatorId());
                        i.putExtra("amount", list.get(position).getRechargeAmount());
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(i);

                    }

                    else if(Integer.parseInt(list.get(position).getServiceTypeId()) == 8){

                        Intent i = new Intent(context,GASActivity.class);
                        i.putExtra("number", list.get(position).getRechargeNumber());
                        i.putExtra("operator", list.get(position).getOperatorId());
                        i.putExtra("amount", list.get(position).getRechargeAmount());
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(i);
                    }

                    else if(Integer.parseInt(list.get(position).getServiceTypeId()) == 9){

                        Intent i = new Intent(context,InsuranceActivity.class);
                        i.putExtra("number", list.get(position).getRechargeNumber());
                        i.putExtra("operator", list.get(position).getOperatorId());
                        i.putExtra("amount", list.get(position).getRechargeAmount());
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(i);
                    }

                }
            });

            }

        else {

            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the record count.
        return list.size();
    }

    /**
     * Caches the row's views once per holder so binding doesn't look them up again.
     */
    public static class HistoryViewHolder extends RecyclerView.ViewHolder {

        TextView operatorName,amountTxt,apiID,mobile,statusTxt,historyDate,operatorRef,TransID;
        Button btnRetry;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            // These ids come from the recharge_history_adapter layout.
            operatorName=(TextView)itemView.findViewById(R.id.recharge_operator);
            amountTxt=(TextView) itemView.findViewById(R.id.amount);
            statusTxt=(TextView)itemView.findViewById(R.id.recharge_status);
            TransID=(TextView)itemView.findViewById(R.id.txn_id);
            historyDate=(TextView)itemView.findViewById(R.id.date_time);
            mobile=(TextView)itemView.findViewById(R.id.recharge_mobile);
            apiID=(TextView)itemView.findViewById(R.id.api_id);
            operatorRef=(TextView)itemView.findViewById(R.id.operatorRef);
            btnRetry=(Button)itemView.findViewById(R.id.retry_btn);
        }
    }


    /**
     * Holds the bar from the progressbar layout; onBindViewHolder sets it indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
