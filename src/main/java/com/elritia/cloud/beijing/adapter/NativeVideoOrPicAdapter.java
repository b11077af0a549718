/*
 * A plain RecyclerView adapter over VideoAndPicModel items that splits rows into picture and video
 * kinds and hands binding to two holder classes. getItemViewType maps "image" to 1 and anything
 * else to 2, and onCreateViewHolder creates the layout and holder class for that code.
 * onBindViewHolder casts back to the same class and passes the holder this adapter plus the row's
 * position and model. Items live in the adapter's own list; further items arrive through
 * setListData.
 */
package com.elritia.cloud.beijing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.VideoAndPicModel;
import com.elritia.cloud.beijing.video.RecyclerItemNormalHolder;
import com.elritia.cloud.beijing.video.RecylerItemPicHolder;

import java.util.ArrayList;
import java.util.List;

public class NativeVideoOrPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own copy: the constructor copies the caller's items into it, so it is this
     * list that setListData grows.
     */
    private List<VideoAndPicModel> itemDataList = new ArrayList<>();
    private Context context = null;

    public NativeVideoOrPicAdapter(List<VideoAndPicModel> mDataList, Context context) {
        itemDataList.clear();
        itemDataList.addAll(mDataList);
        this.context = context;
    }

    /**
     * 加载布局并创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any code other than 2, which in practice is the image code 1, gets the picture holder;
        // this must stay in step with getItemViewType.
        if (viewType == 2) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.adapter_res_video_item, parent, false);
            return new RecyclerItemNormalHolder(context, rootView);
        }else {
            View rootView = LayoutInflater.from(context).inflate(R.layout.adapter_res_pic_item, parent, false);
            return new RecylerItemPicHolder(context, rootView);
        }



    }

    /**
     * 绑定布局和数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast is to the holder class that onCreateViewHolder built for the same code.
        if (holder.getItemViewType() == 2){
            RecyclerItemNormalHolder normalHolder = (RecyclerItemNormalHolder) holder;
            normalHolder.setRecyclerBaseAdapter(this);
            normalHolder.onBind(position, itemDataList.get(position));

        }else{
            RecylerItemPicHolder picHolder = (RecylerItemPicHolder) holder;
            picHolder.setRecyclerBaseAdapter(this);
            picHolder.onBind(position, itemDataList.get(position));
        }

    }

    @Override
    public int getItemCount() {
        return itemDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (itemDataList.get(position).getResType().equals("image")) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Appends rather than replaces: 10 rows plus 5 gives 15. notifyDataSetChanged then rebinds
     * every row.
     */
    public void setListData(List<VideoAndPicModel> index) {
        this.itemDataList.addAll(index);
        notifyDataSetChanged();
    }
}
