// Stand-in for SmartRefreshLayout 1.x's OnRefreshLoadMoreListener: told of a pull at the top
// (refresh) and at the bottom (load more).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {

    void onRefresh(RefreshLayout refreshLayout);

    void onLoadMore(RefreshLayout refreshLayout);
}
