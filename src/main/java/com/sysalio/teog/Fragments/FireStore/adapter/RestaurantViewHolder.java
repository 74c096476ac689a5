package com.sysalio.teog.Fragments.FireStore.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalio.teog.R;

/** A row of FSActivity's list: the school's name. */
public class RestaurantViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;

    public RestaurantViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.title);
    }
}
