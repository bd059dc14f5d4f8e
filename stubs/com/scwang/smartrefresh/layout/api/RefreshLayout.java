// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout), which
// no registry serves: what a listener may do with the layout that called it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public interface RefreshLayout {
    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    /** Ends a refresh after delayed ms. */
    RefreshLayout finishRefresh(int delayed, boolean success);

    /** Ends a load-more. */
    RefreshLayout finishLoadMore(boolean success);
}
