/*
 * Lists wallet menu entries, each row showing a title from itemList and an icon resource from img
 * at the same index, and reports taps to an OnItemClickListener by position. The row count comes
 * from itemList alone, so img must be at least as long for every row to bind.
 */
package com.CylaNor.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.CylaNor.R;

public class WalletItemAdapter extends RecyclerView.Adapter<WalletItemAdapter.MyViewHolder> {

    /**
     * Callback for row taps. It receives the bound position, which is an index into both itemList
     * and img.
     */
    static public interface OnItemClickListener {
        void OnItemClick(int position);
    }

    public String[] itemList;
    public int [] img;
    private OnItemClickListener onItemClickListener;

    public WalletItemAdapter(String[] data, int[] img, OnItemClickListener listener) {
        this.itemList = data;
        this.img=img;
        this.onItemClickListener=listener;
    }

    @Override
    public WalletItemAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wallet_list_item_adapter, parent, false);

        return new WalletItemAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final WalletItemAdapter.MyViewHolder holder, final int position) {

        holder.title.setText(itemList[position]);
        holder.iconImg.setImageResource(img[position]);

        // The whole row view takes the click. The reported position is the one captured when this
        // row was bound, not looked up again at click time.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.OnItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView iconImg;
        View view;
        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title_name);
            iconImg= (ImageView) view.findViewById(R.id.img_icon);
            this.view=view;
        }
    }
}
