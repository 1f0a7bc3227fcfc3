/*
 * Binds a list of DMRSummarryData records to RecyclerView rows, showing the amounts, the narration
 * and a status badge whose colours depend on whether the status equals "SUCCESS". Each record's
 * response string is parsed as a JSON array. Entries whose statuscode is "TXN" fill a collapsible
 * detail panel from their data object and reveal its toggle, and any other entry hides that
 * toggle. The holder looks up every view once per inflated row. The TXN branch resets the panel to
 * collapsed on each bind, and the click listener reads the panel's visibility to decide which way
 * to toggle.
 */
package com.CylaNor.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CylaNor.Models.DMRSummarryData;
import com.CylaNor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DMRSummarryAdapter extends RecyclerView.Adapter<DMRSummarryAdapter.DMRViewHolder> {
    /**
     * Read by position on every bind and sized by getItemCount, so any change to it must be
     * reported to the adapter before the next layout pass.
     */
    List<DMRSummarryData> list;
    /**
     * Used only by the click listener, to load the expand and collapse animations.
     */
    private Activity context;


    public DMRSummarryAdapter(ArrayList<DMRSummarryData> list, Activity context){
       this.list = list;
        this.context = context;
    }

    @Override
    public DMRViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dmr_summarry_adapter, parent, false);
        return new DMRViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DMRViewHolder holder, final int position) {
        if (holder instanceof DMRViewHolder) {

            holder.totalAmt.setText(list.get(position).getTotalAmount());
            holder.surchargeAmt.setText(list.get(position).getSurchargeAmount());
            holder.statusTxt.setText(" Status: "+list.get(position).getStatus()+"  ");
            holder.netAmt.setText(list.get(position).getNetAmount());
            holder.narration.setText(list.get(position).getNarration());
            // Exact, case-sensitive match, so any other value such as "FAILED" or "success" gets
            // the else colours.
            if (list.get(position).getStatus().equals("SUCCESS")){
                holder.statusTxt.setBackgroundColor(Color.parseColor("#1B5E20"));
                holder.statusTxt.setTextColor(Color.parseColor("#FFFFFF"));
            }else{
                holder.statusTxt.setBackgroundColor(Color.parseColor("#DD2C00"));
                holder.statusTxt.setTextColor(Color.parseColor("#FFFFFF"));
            }
            JSONArray jsonArray = null;
            try {
                // The response must be JSON array text, or JSONException jumps to the catch and
                // the toggle is hidden. Every loop iteration sets the toggle visibility again, so
                // with several entries the last entry decides whether it is shown.
                jsonArray = new JSONArray(list.get(position).getResponse());
                for (int i=0; i<jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // getString throws JSONException when an entry has no statuscode, which ends
                    // the loop for this row through the catch.
                    if (jsonObject.getString("statuscode").equals("TXN")){
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        // The row is reset to collapsed with a down arrow because a recycled
                        // holder may still show the previous record's expanded panel.
                        holder.viewMorelayout.setVisibility(View.VISIBLE);
                        holder.arrowImg.setImageResource(R.drawable.ic_down_arrow);
                        holder.btnMore.setText("ViewMore");
                        holder.expandLayout.setVisibility(View.GONE);
                        holder.cyrusId.setText("TxnId: "+dataObj.getString("cyrus_id"));
                        holder.oprId.setText("OprId: "+dataObj.getString("opr_id"));
                        holder.agentId.setText("AgentId: "+dataObj.getString("agentid"));
                        holder.tranAmt.setText("Transaction Amount: "+dataObj.getString("trans_amt"));
                        // Each bind installs a new listener that replaces the old one. It captures
                        // this holder, so it toggles only this row's own views.
                        holder.btnMore.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The expand state is read from the view itself; each
                                            // bind starts it collapsed.
                                            if (holder.expandLayout.getVisibility() == View.GONE) {
                                                holder.arrowImg.setImageResource(R.drawable.ic_up_arrow);
                                                holder.btnMore.setText("ViewLess");
                                                holder.expandLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_down));
                                                holder.expandLayout.setVisibility(View.VISIBLE);
                                            }else {
                                                holder.arrowImg.setImageResource(R.drawable.ic_down_arrow);
                                                holder.btnMore.setText("ViewMore");
                                                holder.expandLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_up));
                                                holder.expandLayout.setVisibility(View.GONE);
                                            }

                                        }
                                    });
                    }else {
                        holder.viewMorelayout.setVisibility(View.GONE);
                    }
                    // This runs after the branch. A missing status key throws here, and the catch
                    // then hides the toggle even if a TXN entry has just shown it.
                    Log.d("response status", jsonObject.getString("status"));
                }
            } catch (JSONException e) {
                // On a parse failure the detail toggle is hidden, while the summary fields set
                // above stay on screen.
                e.printStackTrace();
                holder.viewMorelayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's views from dmr_summarry_adapter once per inflation, so binding only sets
     * text, colours and visibility.
     */
    public static class DMRViewHolder extends RecyclerView.ViewHolder {
        TextView totalAmt, surchargeAmt, statusTxt, netAmt, narration;
        TextView cyrusId, oprId, agentId, tranAmt, btnMore;
        LinearLayout expandLayout;
        RelativeLayout viewMorelayout;
        ImageView arrowImg;
        public DMRViewHolder(View view) {
            super(view);
            totalAmt= view.findViewById(R.id.totalAmount);
            statusTxt = view.findViewById(R.id.dmr_status);
            surchargeAmt = view.findViewById(R.id.surcharge);
            netAmt = view.findViewById(R.id.netAmount);
            narration = view.findViewById(R.id.narration);
            oprId = view.findViewById(R.id.opr_id);
            agentId = view.findViewById(R.id.agent_id);
            cyrusId = view.findViewById(R.id.cyrus_id);
            tranAmt = view.findViewById(R.id.trans_amount);
            expandLayout = view.findViewById(R.id.expand_layout);
            viewMorelayout = view.findViewById(R.id.viewMoreLayout);
            arrowImg = view.findViewById(R.id.arrow_layout);
            btnMore = view.findViewById(R.id.btnViewMore);

        }
    }
}
