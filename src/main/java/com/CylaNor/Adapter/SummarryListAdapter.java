/*
 * Shows a list of titled icons from two parallel arrays, so row i shows itemList[i] with the
 * drawable img[i]. The row count comes from itemList alone.
 */
package com.CylaNor.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.CylaNor.R;

public class SummarryListAdapter extends RecyclerView.Adapter<SummarryListAdapter.MyViewHolder> {
    public String[] itemList;
    public int[] img;

    /**
     * The arrays are kept by reference, and img must be at least as long as itemList.
     */
    public SummarryListAdapter(String[] itemList, int[] img) {

        this.itemList = itemList;
        this.img = img;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_item_adapter,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.title.setText(itemList[position]);
        // img holds drawable resource ids; a shorter img array throws
        // ArrayIndexOutOfBoundsException here.
        holder.iconImg.setImageResource(img[position]);
    }

    @Override
    public int getItemCount() {
        // The row count is the length of itemList.
        return itemList.length;
    }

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
