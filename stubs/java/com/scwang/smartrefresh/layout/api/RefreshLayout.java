// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface, as the app's callbacks receive it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Colours of the header and footer: the first is the background, the second the foreground. */
    void setPrimaryColorsId(int... primaryColorIds);
}
