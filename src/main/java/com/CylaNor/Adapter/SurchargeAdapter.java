/*
 * Shows surcharge slabs as table rows, each with its start value, end value and surcharge. Rows
 * whose id is "0" get the header view type, but both types inflate the same layout and holder.
 * Binding fills the three values on every row, and adds a flat marker and serial number only on
 * rows after position 0.
 */
package com.CylaNor.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CylaNor.Models.SurchargeData;
import com.CylaNor.R;

import java.util.List;

public class SurchargeAdapter extends RecyclerView.Adapter<SurchargeAdapter.SurchargeViewHolder> {
    /**
     * Slab records, kept by reference as passed in.
     */
    List<SurchargeData.Data> list;

    private final int VIEW_ITEM = 1;
    private final int VIEW_HEAD = 0;
    private static int CODE=1;
    private Context context;

    public SurchargeAdapter(List<SurchargeData.Data> list, Context context) {

        this.list=list;
        this.context=context;
    }

    @Override
    public int getItemViewType(int position) {
        // An id of "0" gives VIEW_HEAD and, for example, "7" gives VIEW_ITEM; a null id throws
        // NullPointerException.
        return !list.get(position).getId().equals("0")? VIEW_ITEM : VIEW_HEAD;
    }

    @Override
    public SurchargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both branches inflate surcharge_list_adapter, so the view type only separates the
        // recycling pools.
        if (viewType == VIEW_ITEM) {

            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.surcharge_list_adapter,parent,false);

            return new SurchargeViewHolder(view);
        } else if(viewType == VIEW_HEAD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.surcharge_list_adapter,parent,false);

            return new SurchargeViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(SurchargeViewHolder holder, final int position) {

        if (holder instanceof SurchargeViewHolder) {

            // Start, end and surcharge are set on every row, header included.
            holder.startVal.setText(list.get(position).getStartval());
            holder.endVal.setText(list.get(position).getEndval());
            holder.surcharge.setText(list.get(position).getSurcharge());

            // Row 0 is the header row
            if(position!=0) {
                // A surcharge of exactly "0" shows "No", and any other text, such as "12", shows
                // "Yes"; a null surcharge throws NullPointerException.
                if(list.get(position).getSurcharge().equals("0"))
                holder.isFlat.setText("No");
                else
                    holder.isFlat.setText("Yes");
                // The "" + turns the int into text, since setText(int) would treat it as a
                // resource id; the row at position 1 shows "1".
                holder.SNo.setText("" + position);
            }

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class SurchargeViewHolder extends RecyclerView.ViewHolder {

        TextView startVal,endVal,surcharge,isFlat,SNo;

        public SurchargeViewHolder(View itemView) {
            super(itemView);

            startVal=(TextView)itemView.findViewById(R.id.startVal);
            endVal=(TextView) itemView.findViewById(R.id.endVal);
            surcharge=(TextView)itemView.findViewById(R.id.surchargeVal);
            isFlat=(TextView)itemView.findViewById(R.id.flat);
            SNo=(TextView)itemView.findViewById(R.id.sno);
        }
    }
}
