/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served by any registry here: only the members this app calls. */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * The pull-to-refresh container as its listeners see it.
 */
public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Ends a running refresh and moves the header back out of sight. */
    RefreshLayout finishRefresh();

    /** Ends a running load-more and moves the footer back out of sight. */
    RefreshLayout finishLoadMore();

    /** Ends a running load-more and marks that there is nothing more to load. */
    RefreshLayout finishLoadMoreWithNoMoreData();

    /** With true, pulling up shows "no more data" and does not ask for more. */
    RefreshLayout setNoMoreData(boolean noMoreData);
}
