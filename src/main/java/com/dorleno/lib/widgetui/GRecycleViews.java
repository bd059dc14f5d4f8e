/*
 * A FrameLayout that inflates a refresh layout holding a vertical RecyclerView and two hint
 * TextViews. It passes pull and load-more gestures to whichever Therefresh was last given to
 * setTherefresh. Nothing in the gesture listener ends the refresh state, so the owner calls Stop
 * when its request finishes. Anim and dixian show text on the top or bottom hint through showHint,
 * which posts one fixed Runnable per hint. Repeated calls therefore restart the 1.5 s timer
 * instead of stacking hides. getRecyclerView hands out the list so callers can set its adapter;
 * the layout manager and exposure tracking are set up in the constructor.
 */
package com.dorleno.lib.widgetui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorleno.solian.R;
import com.dorleno.track.exposure.ExposureHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 带下拉刷新、上拉加载的列表。下拉调用 Therefresh.Onthepull，上拉调用 Thedropdown，
 * 请求结束后调用 Stop 收起刷新状态，Anim 在顶部提示刷新结果，dixian 在底部提示没有更多。
 */
public class GRecycleViews extends FrameLayout {

    /**
     * 提示显示的时长
     */
    private static final long HINT_TIME = 1500;

    /**
     * Public so callers can change refresh options directly; Stop and the gesture listener act on
     * this same instance.
     */
    public SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView common_grecycle_hint;
    private TextView common_grecycle_bottom;
    /**
     * Null until setTherefresh is called; while it is null, gestures reach no callback.
     */
    private Therefresh therefresh;
    /**
     * One fixed instance per hint lets showHint cancel a pending hide with removeCallbacks; a new
     * Runnable on each call could not be removed.
     */
    private final Runnable hideHint = new Runnable() {
        @Override
        public void run() {
            common_grecycle_hint.setVisibility(View.GONE);
        }
    };
    private final Runnable hideBottom = new Runnable() {
        @Override
        public void run() {
            common_grecycle_bottom.setVisibility(View.GONE);
        }
    };

    public GRecycleViews(@NonNull Context context) {
        this(context, null);
    }

    public GRecycleViews(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GRecycleViews(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true makes the inflated layout a child of this view, so the findViewById
        // calls below search it; any id the layout lacks comes back null.
        LayoutInflater.from(context).inflate(R.layout.common_grecycle_views, this, true);
        refreshLayout = findViewById(R.id.common_grecycle_refresh);
        recyclerView = findViewById(R.id.common_grecycle_recy);
        common_grecycle_hint = findViewById(R.id.common_grecycle_hint);
        common_grecycle_bottom = findViewById(R.id.common_grecycle_bottom);
        // The list is always vertical; callers only need to supply an adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // 列表滑动时采集曝光
        ExposureHelper.startExp(recyclerView);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Read when the gesture happens, so setTherefresh may be called after construction
                // or swapped later.
                if (therefresh != null) {
                    therefresh.Onthepull();
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                if (therefresh != null) {
                    therefresh.Thedropdown();
                }
            }
        });
    }

    public void setTherefresh(Therefresh therefresh) {
        this.therefresh = therefresh;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 结束下拉刷新和上拉加载
     */
    public void Stop() {
        // A delay of 0 ends the header at once. Both finishers are called because the caller may
        // be ending either a pull or a load-more.
        refreshLayout.finishRefresh(0, true);
        refreshLayout.finishLoadMore(true);
    }

    /**
     * 顶部提示刷新结果：1 有新内容，2 没有新内容，3 请求失败，4 关注频道有新内容
     */
    public void Anim(int type) {
        int text;
        // Any other type returns before showHint, so Anim(0) or Anim(5) leaves the hint as it was.
        switch (type) {
            case 1:
                text = R.string.common_refresh_new;
                break;
            case 2:
                text = R.string.common_refresh_empty;
                break;
            case 3:
                text = R.string.common_refresh_error;
                break;
            case 4:
                text = R.string.common_refresh_attention;
                break;
            default:
                return;
        }
        showHint(common_grecycle_hint, text, hideHint);
    }

    /**
     * 底部提示没有更多内容了
     */
    public void dixian() {
        showHint(common_grecycle_bottom, R.string.common_bottom_line, hideBottom);
    }

    /**
     * 回到列表顶部
     */
    public void TopItem() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * 显示提示，HINT_TIME 后隐藏；再次显示时重新计时
     */
    private void showHint(TextView hint, int text, Runnable hide) {
        // Example: dixian at 0 ms and again at 1000 ms removes the first hide, so the bottom hint
        // disappears at 2500 ms, not at 1500 ms.
        hint.setText(text);
        hint.setVisibility(View.VISIBLE);
        hint.removeCallbacks(hide);
        hint.postDelayed(hide, HINT_TIME);
    }
}
