/*
 * Shows a list of titled icons, pairing the two lists by position, so row i shows name.get(i) with
 * the drawable img.get(i).
 */
package com.CylaNor.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.CylaNor.R;

import java.util.ArrayList;

public class RechargeListAdapter extends RecyclerView.Adapter<RechargeListAdapter.MyViewHolder> {
    public ArrayList<String> name;
    public ArrayList<Integer> img;

    /**
     * Both lists are kept by reference, and img must be at least as long as name, because the row
     * count comes from name.
     */
    public RechargeListAdapter(ArrayList<String> name, ArrayList<Integer> img) {

        this.name = name;
        this.img = img;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_item_adapter,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.title.setText(name.get(position));
        // The img entries are drawable resource ids; a shorter img list throws
        // IndexOutOfBoundsException here.
        holder.iconImg.setImageResource(img.get(position));
    }

    @Override
    public int getItemCount() {
        return name.size();
    }

    /**
     * An inner (non-static) class, so each holder keeps a reference to its adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView iconImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            title=(TextView)itemView.findViewById(R.id.title_name);
            iconImg=(ImageView)itemView.findViewById(R.id.img_icon);
        }
    }
}
