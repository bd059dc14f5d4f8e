/*
 * Callback returning a page's list widget along with its position.
 */
package Interface;

import com.dorleno.lib.widgetui.GRecycleViews;

/**
 * 页面创建时把列表控件和位置交回
 */
public interface getThearticeAdpterRecycleviews {
    void Getrecyclerviews(GRecycleViews recyclerView, int position);
}
