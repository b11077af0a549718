/*
 * A plain RecyclerView.Adapter that shows one poster image per UpHzxListModel. onCreateViewHolder
 * inflates adapter_up_study_list, and MyViewHolder looks up show_list_img once. onBindViewHolder
 * then loads the item's poster into that cached view through ImageWaterLoadIcon. The list given to
 * the constructor is kept by reference and read on every bind and count.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.List;

public class StaggeredGridAdapter extends RecyclerView.Adapter <StaggeredGridAdapter.MyViewHolder>{
    private List<UpHzxListModel> data;

    public StaggeredGridAdapter(List<UpHzxListModel> data){
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_up_study_list,parent,false);
        MyViewHolder holder = new MyViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        GlideImageUtlis.ImageWaterLoadIcon(holder.imageView.getContext(),data.get(position).getAppPoster(),holder.imageView,R.drawable.placeholder,10);
    }

    @Override
    public int getItemCount() {
        // Both branches yield data.size(), so the count is the list size; data must be non-null.
        return data.size() == 0 ? 0 : data.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        private final ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.show_list_img);
        }
    }

}
