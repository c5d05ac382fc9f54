/*
 * Binds Commodity items to RecyclerView rows that show an image, a name, a price and a reward
 * price. onCreateViewHolder and onBindViewHolder only delegate to inflateViewHolder and
 * bindViewHolder, which do the inflating and binding. Prices are held as whole cents and shown in
 * yuan with two decimals.
 */
package com.newland.wstdd.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.newland.distribution2.R;
import com.newland.wstdd.entity.Commodity;
import com.newland.wstdd.travel.utils.ImageLoader2;

import java.util.List;
import java.util.Locale;

public class SearchRecycleAdapter extends RecyclerView.Adapter {



    /**
     * Public and read on every bind, so after it is replaced or changed the adapter must be
     * notified before rows update.
     */
    public List<Commodity> commodities = null;

    public SearchRecycleAdapter(List<Commodity> commodities) {
        this.commodities = commodities;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        // Inflated against parent so it gets layout params, but not attached, since RecyclerView
        // attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cyitemlayout2, parent,
                false);
        return new ViewHolder(v);
    }


    public void bindViewHolder(ViewHolder holder, int position){
        holder.title.setText(commodities.get(position).getCommodityName());
        int price = commodities.get(position).getPrice();
        // Shown in yuan with two decimals, so a price of 1999 shows as "¥19.99". A negative
        // value keeps its sign: -150 shows as "¥-1.50".
        String price1 = String.format(Locale.US, "%.2f", price / 100.0);
        holder.leftPrice.setText("¥"+price1);
        price = commodities.get(position).getRewardPrice();
        // Same formatting as above: a reward price of 250 shows as "酬 ¥2.50".
        String price2 = String.format(Locale.US, "%.2f", price / 100.0);
        holder.rightPrice.setText("酬 ¥"+price2);
        ImageLoader2.loadImage(holder.image,commodities.get(position).getPageImg(),false);


    }

    @Override
    public int getItemCount() {
        // Reads the list size directly, so the list must be non-null.
        return commodities.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        bindViewHolder((ViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    /**
     * Looks up the four child views once per row, so binding needs no findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView image;
        public TextView title;
        public TextView leftPrice;
        public TextView rightPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_commdiy_title);
            image = (ImageView) itemView.findViewById(R.id.item_iv);
            leftPrice = (TextView) itemView.findViewById(R.id.left_price);
            rightPrice = (TextView) itemView.findViewById(R.id.right_price);
        }
    }
}
