/*
 * Adapts an int array for a RecyclerView, with one row per entry. Each row shows its position
 * number and a fixed image. Every row is inflated from the same layout, and its width is forced to
 * the value given to the constructor. A caller picks one highlighted row through setSelecteditem,
 * which redraws all rows so that only that position gets the highlight colour.
 */
package com.belvadex.flashlight.Adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvadex.flashlight.R;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {

    private static final int VIEW_TYPE_PADDING=1;
    private static final int VIEW_TYPE_ITEM=2;
    private int[] dateDataList;
    private int paddingWidthDate=0;
    /**
     * Starts at -1, which matches no position, so every row is grey until setSelecteditem is
     * called.
     */
    private int selectedItem=-1;
    public DateAdapter(int[] data,int paddingWidthDate) {

        dateDataList=data;
        this.paddingWidthDate=paddingWidthDate;
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem, parent, false);
        // This cast relies on inflate having been given the parent, so the view carries
        // RecyclerView layout params even though it is not attached.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) v.getLayoutParams();
        layoutParams.width = paddingWidthDate;
        v.setLayoutParams(layoutParams);

        return new DateViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {

            holder.tvDate.setVisibility(View.VISIBLE);
            holder.imgSmall.setVisibility(View.VISIBLE);

            if (position  == selectedItem) {
                // The label is the row's position, not the array value; for example, row 3 shows
                // "3" whatever dateDataList[3] holds.
                holder.tvDate.setText(position + "");
                holder.tvDate.setTextColor(Color.parseColor("#094673"));
                holder.tvDate.setTextSize(35);
                holder.imgSmall.setBackgroundResource(R.drawable.img);
            }
            else
            {
                holder.tvDate.setText(position + "");
                holder.tvDate.setTextColor(Color.GRAY);
                holder.tvDate.setTextSize(35);
                holder.imgSmall.setBackgroundResource(R.drawable.img);
            }


    }
    public void setSelecteditem(int selecteditem) {
        selectedItem = selecteditem;
        // Rebinding every row also returns the previously selected row to grey.
        notifyDataSetChanged();
    }



    @Override
    public int getItemCount() {
        // Only the array's length is used here; its contents are never read.
        return dateDataList.length;
    }

    public class DateViewHolder extends RecyclerView.ViewHolder
    {
        public TextView tvDate;
        public ImageView imgSmall;

        public DateViewHolder(View itemView) {
            super(itemView);

                tvDate = itemView.findViewById(R.id.txtnumber);
                imgSmall = itemView.findViewById(R.id.listimage);

        }
    }

    @Override
    public int getItemViewType(int position) {

            // Every position reports the same view type, so all rows share one holder pool.
            return VIEW_TYPE_ITEM;

    }
}
