package Adpter;

import Interface.getThearticeAdpterRecycleviews;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dorleno.lib.widgetui.GRecycleViews;

import java.util.List;

/**
 * Pager over views supplied up front, one per tab title.
 */
public class ThearticleTabAdtering extends PagerAdapter {
    List<String> list;

    Context context;
    GRecycleViews recyclerView;
    List<GRecycleViews> recyclerViewList;
    String channelId;
    List<GRecycleViews> gRecycleViewsList;
    getThearticeAdpterRecycleviews getAdpterRecycleview;


    public ThearticleTabAdtering(List<String> list, Context context, List<GRecycleViews> gRecycleViewsList) {
        this.list = list;
        this.context = context;
        this.gRecycleViewsList = gRecycleViewsList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public String getChannelId() {
        return channelId;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // gRecycleViewsList needs at least as many entries as list, or this throws for the later
        // pages.
        recyclerView = gRecycleViewsList.get(position);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The same view instance is added again whenever its page is recreated. destroyItem must
        // remove it first, because a view can have only one parent.
        container.addView(gRecycleViewsList.get(position), layoutParams);
        // The field holds the most recently instantiated page, which may be an off-screen
        // neighbour rather than the visible one.
        return recyclerView;
    }

    public List<GRecycleViews> getRecyclerViewList() {
        return recyclerViewList;
    }

    public GRecycleViews getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(GRecycleViews recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, so an identity check is enough.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return list.get(position);
    }


}
