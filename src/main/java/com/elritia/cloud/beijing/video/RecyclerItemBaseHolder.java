package com.elritia.cloud.beijing.video;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the short video feed holders (video and picture pages). The adapter hands itself over
 * before every bind, so a holder can reach the list it belongs to.
 */
public class RecyclerItemBaseHolder extends RecyclerView.ViewHolder {

    protected RecyclerView.Adapter recyclerBaseAdapter;

    public RecyclerItemBaseHolder(View itemView) {
        super(itemView);
    }

    public void setRecyclerBaseAdapter(RecyclerView.Adapter recyclerBaseAdapter) {
        this.recyclerBaseAdapter = recyclerBaseAdapter;
    }
}
