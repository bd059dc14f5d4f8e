package Adpter;

import Interface.getThearticeAdpterRecycleviews;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dorleno.lib.widgetui.GRecycleViews;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager that creates its page views as needed and passes each one to the callback to be filled.
 */
public class ThearticleTabAdters extends PagerAdapter {
    List<String> list;

    Context context;
    GRecycleViews recyclerView;
    List<GRecycleViews> recyclerViewList;
    String channelId;
    getThearticeAdpterRecycleviews  getAdpterRecycleview;


    public ThearticleTabAdters(List<String> list, Context context, getThearticeAdpterRecycleviews getAdpterRecycleviews) {
        this.list = list;
        this.context = context;
        this.getAdpterRecycleview = getAdpterRecycleviews;
        recyclerViewList = new ArrayList<>();

    }

    @Override
    public int getCount() {
        return list.size();
    }

    public String getChannelId() {
        return channelId;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Nothing here adds to the list, so it fills only through the reference from
        // getRecyclerViewList. Once it is non-empty, it must hold an entry for every position
        // reached, or get(position) throws.
        if (recyclerViewList.size() != 0 && recyclerViewList.get(position) != null) {
            recyclerView = recyclerViewList.get(position);
        } else {
            // With no stored view, a fresh one is made on every instantiate, so a page scrolled
            // away and back starts empty again.
            recyclerView = new GRecycleViews(context);
            setRecyclerView(recyclerView);

        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(recyclerView, layoutParams);
        // This runs on every instantiate, including repeats for the same position, so the receiver
        // must handle getting a new view for a position it has already seen.
        getAdpterRecycleview.Getrecyclerviews(recyclerView,position);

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
        // The view must be detached here before it can be added to a container again.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return list.get(position);
    }


}
