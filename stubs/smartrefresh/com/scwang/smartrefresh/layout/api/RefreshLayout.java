// Stand-in for SmartRefreshLayout's RefreshLayout interface (the library is not served): the
// pull-to-refresh / load-more container as its listeners see it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    void setEnableRefresh(boolean enabled);

    void setEnableLoadMore(boolean enabled);

    boolean isEnableLoadMore();

    void setEnableAutoLoadMore(boolean enabled);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    boolean autoRefresh();

    void finishRefresh();

    void finishLoadMore();
}
