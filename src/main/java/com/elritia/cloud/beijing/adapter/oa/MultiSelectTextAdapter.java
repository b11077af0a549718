/*
 * Shows a list of CheckBean names as tappable rows and keeps a set of selected row positions, so
 * several rows can be picked at once. Tapping a row toggles its position in the set and redraws
 * only that row. selectAll and clearAllSelect rewrite the whole set and redraw every row.
 * getSelectedData maps the stored positions back to beans from the same list, so the set matches
 * the right beans only while that list keeps its order and size.
 */
package com.elritia.cloud.beijing.adapter.oa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.CheckBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiSelectTextAdapter extends RecyclerView.Adapter<MultiSelectTextAdapter.ViewHolder>{

    private Context context;
    private List<CheckBean> dataList;
    /**
     * Holds list indexes, not beans; being a HashSet, each index appears at most once.
     */
    private Set<Integer> selectedArray;

    public MultiSelectTextAdapter(Context context, List<CheckBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.selectedArray = new HashSet<>();
    }

    @Override
    public MultiSelectTextAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
        return new MultiSelectTextAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MultiSelectTextAdapter.ViewHolder holder, final int position) {
        String item = dataList.get(position).getName();
        holder.tvContent.setText(item);
        // Both branches set the background and text colour because row views are recycled and
        // would otherwise keep the previous row's highlight.
        if (selectedArray.contains(position)) {
            holder.itemView.setBackgroundColor(0xFF2196F3);
            holder.tvContent.setTextColor(0xFFFFFFFF);
        } else {
            holder.itemView.setBackgroundColor(0xFFFFFFFF);
            holder.tvContent.setTextColor(0xFF333333);
        }
        holder.itemView.setOnClickListener(v -> toggleItemSelect(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void toggleItemSelect(int position) {
        if (selectedArray.contains(position)) {
            // Set has no index-based remove, so the int is boxed and removed as a value rather
            // than treated as a position.
            selectedArray.remove(position);
        } else {
            selectedArray.add(position);
        }
        notifyItemChanged(position);
    }

    public void selectAll() {
        selectedArray.clear();
        for (int i = 0; i < dataList.size(); i ++) {
            selectedArray.add(i);
        }
        notifyDataSetChanged();
    }

    public void clearAllSelect() {
        selectedArray.clear();
        notifyDataSetChanged();
    }

    public List<CheckBean> getSelectedData() {
        List<CheckBean> selectedArrayData = new ArrayList<>();
        // Beans come out in the set's iteration order, which need not match list order.
        for (int pos : selectedArray) {
            selectedArrayData.add(dataList.get(pos));
        }
        return selectedArrayData;
    }

    public int getSelectedCount() {
        return selectedArray.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }
}
