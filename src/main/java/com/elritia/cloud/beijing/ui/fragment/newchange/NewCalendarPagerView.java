/*
 * Displays calendar entries in a cover-flow RecyclerView. Each setList call builds a fresh
 * HomeCalendarAdapter over the given list and attaches it.
 */
package com.elritia.cloud.beijing.ui.fragment.newchange;

import android.content.Context;
import android.util.AttributeSet;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.news.HomeCalendarAdapter;
import com.mx.welronia.recycleview.RecyclerCoverFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewCalendarPagerView extends RecyclerCoverFlow {


    HomeCalendarAdapter homeCalendarAdapter;

    private List<HashMap<String,Object>> listData = new ArrayList<>();

    /**
     * Only this constructor enables custom child drawing order. The XML constructors skip it and
     * initData.
     */
    public NewCalendarPagerView(Context context) {
        super(context,null);

        initData();
        setChildrenDrawingOrderEnabled(true);
    }

    public NewCalendarPagerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public NewCalendarPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setList(List <HashMap<String,Object>> list) {

        // listData is cleared, but the new adapter is built on the list argument itself.
        listData.clear();

        homeCalendarAdapter = new HomeCalendarAdapter(R.layout.adapter_home_calendar,list);
        setAdapter(homeCalendarAdapter);

    }

    private void initData() {

    }

}
