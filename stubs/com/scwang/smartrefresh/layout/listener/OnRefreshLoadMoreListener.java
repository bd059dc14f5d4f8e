// Stand-in for SmartRefreshLayout 1.x
// (com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener), which no registry serves:
// told when the user pulls the list down (refresh) or up past its end (load more).
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);

    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
