// Stand-in for SmartRefreshLayout 1.x's RefreshFooter: the view shown below the content while it
// is pulled up and while more is loaded.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {

    View getView();

    void setPrimaryColors(int... colors);
}
