/*
 * Shows a list of people with name, account name, phone and department, each with a check box
 * whose ticked state follows the bean's checked flag on every bind. Tapping a row's content area
 * changes nothing here; it hands that area and the row position to the CheckItemListener. The row
 * whose name matches the logged-in user's nickname is greyed out, and its check box is hidden and
 * disabled. The adapter reads from and exposes one shared list, so a flag changed through getData
 * shows once the row is bound again.
 */
package com.elritia.cloud.beijing.adapter.mine;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.model.CheckBean;
import com.elritia.cloud.beijing.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class CheckAdapter extends RecyclerView.Adapter<CheckAdapter.ViewHolder> {

    private Context mContext;
    private List<CheckBean> mDatas;
    private CheckItemListener mCheckListener;
    /**
     * Maps position to true for rows whose bean is checked; each bind adds or removes its own
     * position, so the array mirrors the beans of the rows bound so far.
     */
    private SparseBooleanArray mCheckStates = new SparseBooleanArray();

    public CheckAdapter(Context mContext, List<CheckBean> mDatas,
                        CheckItemListener checkItemListener) {
        this.mContext = mContext;
        // A null list becomes an empty list, so getItemCount and getData never meet null.
        if (mDatas == null) {
            this.mDatas = new ArrayList<>();
        } else {
            this.mDatas = mDatas;
        }
        this.mCheckListener = checkItemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.check_recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Returns the same list the adapter binds from, not a copy: either the caller's list or the
     * empty one made in the constructor.
     */
    public List<CheckBean> getData() {
        return mDatas;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        CheckBean bean = mDatas.get(position);
        // An empty account name hides its view so it takes no space; otherwise the view is shown
        // and filled.
        if (Tools.isEmpty(bean.getUserName())) {
            holder.item_username.setVisibility(View.GONE);
        } else {
            holder.item_username.setVisibility(View.VISIBLE);
            holder.item_username.setText(bean.getUserName());
        }
        holder.item_name.setText(bean.getName());
        holder.item_phone.setText(bean.getPhone());
        holder.item_department.setText(bean.getDepartment());

        // The current user's own row cannot be picked: the box is invisible but keeps its space,
        // and all four texts turn grey.
        if (bean.getName().equals(MyApplication.getUpUserInfo().getNickname())){
            holder.item_checkbox.setEnabled(false);
            holder.item_checkbox.setClickable(false);
            holder.item_checkbox.setVisibility(View.INVISIBLE);
            holder.item_name.setTextColor(mContext.getResources().getColor(R.color.selection_gray));
            holder.item_username.setTextColor(mContext.getResources().getColor(R.color.selection_gray));
            holder.item_phone.setTextColor(mContext.getResources().getColor(R.color.selection_gray));
            holder.item_department.setTextColor(mContext.getResources().getColor(R.color.selection_gray));
        } else {
            // Every property set in the grey branch is reset here because row views are recycled;
            // a view greyed for the current user's row must get back the colors saved when its
            // holder was built.
            holder.item_checkbox.setEnabled(true);
            holder.item_checkbox.setClickable(true);
            holder.item_checkbox.setVisibility(View.VISIBLE);
            holder.item_name.setTextColor(holder.nameColors);
            holder.item_username.setTextColor(holder.usernameColors);
            holder.item_phone.setTextColor(holder.phoneColors);
            holder.item_department.setTextColor(holder.departmentColors);
        }
        // A new listener is made on each bind and keeps the position of this bind.
        holder.item_content_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mCheckListener) {
                    mCheckListener.itemChecked(holder.item_content_ll, position);
                }
            }
        });

        // Reading the tag back gives position2 equal to position.
        holder.item_checkbox.setTag(position);
        int position2 = (int) holder.item_checkbox.getTag();

        if (mDatas.get(position).isChecked()) {
            mCheckStates.put(position2, true);
        } else {
            mCheckStates.delete(position2);
        }

        // The array was just updated from the same flag, so the box ends up ticked exactly when
        // the bean is checked; e.g. a bean at 3 with isChecked false deletes key 3 and leaves the
        // box clear.
        if (mCheckStates.get(position, false) && mDatas.get(position).isChecked()) {
            holder.item_checkbox.setChecked(true);
        } else {
            holder.item_checkbox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView item_username;
        private CheckBox item_checkbox;
        private TextView item_name;
        private TextView item_phone;
        private TextView item_department;
        private LinearLayout item_content_ll;
        /**
         * Original text colors from the layout, captured once in the constructor and used to undo
         * the grey of the current user's row.
         */
        private ColorStateList nameColors;
        private ColorStateList usernameColors;
        private ColorStateList phoneColors;
        private ColorStateList departmentColors;


        public ViewHolder(View itemView) {
            super(itemView);
            item_username = itemView.findViewById(R.id.item_username);
            item_checkbox = itemView.findViewById(R.id.item_checkbox);
            item_name = itemView.findViewById(R.id.item_name);
            item_phone = itemView.findViewById(R.id.item_phone);
            item_department = itemView.findViewById(R.id.item_department);
            item_content_ll = itemView.findViewById(R.id.item_content_ll);
            nameColors = item_name.getTextColors();
            usernameColors = item_username.getTextColors();
            phoneColors = item_phone.getTextColors();
            departmentColors = item_department.getTextColors();
        }
    }

    /**
     * Callback for taps on a row's content area; receives that area and the position captured at
     * bind time.
     */
    public interface CheckItemListener {
        public void itemChecked(View v, int position);
    }

}
