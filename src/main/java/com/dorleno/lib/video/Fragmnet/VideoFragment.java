/*
 * Builds the video tabs. Channels come from the cached "videotab" response, or from a user_channel
 * request saved to that cache first, and each channel gets a GRecycleViews page with its own
 * VideoAdpter. channeltitlelist, channelidlist, gRecycleViewsList and videoAdpterHashMap are all
 * indexed by the same page position, which also matches the tab position. A page refreshes
 * automatically the first time it is shown; pull-to-refresh replaces its rows through upDate, and
 * load-more appends through addDate. Lifecycle and hide changes switch exposure tracking for the
 * current page.
 */
package com.dorleno.lib.video.Fragmnet;

import Adpter.ThearticleTabAdtering;

import Bean.ThearticleChannelBean;
import Bean.VideoListBean;

import Interface.VideoModeDate;

import adpter.VideoAdpter;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.dorleno.common.Interface.InterfaceBrek;
import com.dorleno.common.fragment.BaseFrament;
import com.dorleno.common.net.NetHttp;
import com.dorleno.common.utils.AppUtils;
import com.dorleno.common.utils.ShapreUtils;
import com.dorleno.lib.usermanage.Manage.HttpManage;
import com.dorleno.lib.usermanage.Manage.PublicHttp;
import com.dorleno.lib.video.R;
import com.dorleno.lib.widgetui.GRecycleViews;
import com.dorleno.lib.widgetui.MyTabLayout;
import com.dorleno.lib.widgetui.Therefresh;
import com.dorleno.track.exposure.ExposureHelper;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频首页。频道来自缓存的 "videotab"（没有缓存时先请求），每个频道一页列表，下拉刷新、上拉加载。
 */
public class VideoFragment extends BaseFrament {

    /**
     * Read when each page's adapter is created, so a later change does not reach pages that
     * already exist.
     */
    VideoModeDate videoModeDate;
    ViewPager cpt_vd_viewpage;
    MyTabLayout cpt_vd_tablayout;
    ThearticleTabAdtering tabadpter;
    /**
     * Channel names and keys, kept parallel to gRecycleViewsList by page position.
     */
    List<String> channeltitlelist;
    List<String> channelidlist;
    List<GRecycleViews> gRecycleViewsList;
    /**
     * Keyed by page position, using the same index that addChannel assigned.
     */
    HashMap<Integer, VideoAdpter> videoAdpterHashMap;
    //已经自动刷新过的页面
    List<Integer> chexlist;
    /**
     * Tracks the hide state because onResume also runs while the fragment is hidden.
     */
    boolean isHidden = false;

    @Override
    protected int layout() {
        return R.layout.cpt_vd_video_layout_main;
    }

    @Override
    public void init() {
        statuColor();
        channeltitlelist = new ArrayList<>();
        channelidlist = new ArrayList<>();
        gRecycleViewsList = new ArrayList<>();
        videoAdpterHashMap = new HashMap<>();
        chexlist = new ArrayList<>();

        cpt_vd_tablayout = (MyTabLayout) view.findViewById(R.id.cpt_vd_tablayout);
        cpt_vd_viewpage = (ViewPager) view.findViewById(R.id.cpt_vd_viewpage);

        // This runs before the tab listener is added. When the cache exists, pages and tabs are
        // built here without notifying that listener, so netwoekDate refreshes the first page
        // itself.
        netwoekDate();
        cpt_vd_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position equals the page position, since the tabs come from
                // setupWithViewPager on the same pager.
                ExposureHelper.overturnVisible(gRecycleViewsList.get(tab.getPosition()).getRecyclerView(), true);//设置曝光
                // Selecting a page that has already been refreshed does nothing here.
                autoRefresh(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden) {
            updateExposure(true);//页面恢复
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        updateExposure(false);//页面暂停
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        // Showing the fragment again re-enables exposure, and hiding it disables exposure,
        // independent of onPause.
        updateExposure(!hidden);
    }

    /**
     * 没有缓存的频道时先请求，保存后再建页面；有缓存时直接用缓存建页面，后台更新缓存。
     */
    public void netwoekDate() {
        // A null value means the key was never saved.
        if (ShapreUtils.getShare(getContext(), "videotab") == null) {
            selectVideoDate();
        } else {
            // This request starts before the cached pages are built; its response only replaces
            // the cache for the next build.
            selectVideoDateCrach();
            // netwoekDate can run again after selectVideoDate saves the cache, so every
            // position-indexed collection is cleared before rebuilding. Clearing chexlist lets the
            // new pages auto-refresh.
            channeltitlelist.clear();
            channelidlist.clear();
            gRecycleViewsList.clear();
            videoAdpterHashMap.clear();
            chexlist.clear();
            String videotab = ShapreUtils.getShare(getContext(), "videotab");
            // Assumes the cached text parses to an object whose result is present.
            ThearticleChannelBean fromJson = AppUtils.getGson().fromJson(videotab, ThearticleChannelBean.class);
            //固定频道在前，选择的频道在后
            if (fromJson.getResult().getStaticChannels() != null) {
                for (ThearticleChannelBean.ResultBean.StaticChannelsBean bean : fromJson.getResult().getStaticChannels()) {
                    // Appending "" turns a null name or key into the text "null" rather than
                    // leaving it null.
                    addChannel(bean.getChannelName() + "", bean.getChannelKey() + "");
                }
            }
            if (fromJson.getResult().getChoosedChannels() != null) {
                for (ThearticleChannelBean.ResultBean.ChoosedChannelsBean bean : fromJson.getResult().getChoosedChannels()) {
                    addChannel(bean.getChannelName() + "", bean.getChannelKey() + "");
                }
            }
            tabadpter = new ThearticleTabAdtering(channeltitlelist, getContext(), gRecycleViewsList);
            cpt_vd_viewpage.setAdapter(tabadpter);
            cpt_vd_tablayout.setupWithViewPager(cpt_vd_viewpage);
            cpt_vd_tablayout.setTabData(channeltitlelist, cpt_vd_viewpage);
            // With no channels there is no page 0 to refresh, and gRecycleViewsList.get would
            // throw.
            if (channeltitlelist.size() != 0) {
                autoRefresh(cpt_vd_viewpage.getCurrentItem());
            }
        }
    }

    /**
     * 一个频道一页：列表控件、适配器和刷新回调都按这一页的位置保存。
     */
    private void addChannel(String name, String key) {
        // The list size before adding becomes this page's index, e.g. the third channel gets 2.
        // The callbacks capture it, so each page requests its own channelId.
        final int position = channeltitlelist.size();
        channeltitlelist.add(name);
        channelidlist.add(key);
        GRecycleViews gRecycleViews = new GRecycleViews(getContext());
        gRecycleViews.setTherefresh(new Therefresh() {
            @Override
            public void Onthepull() {
                upDate(position);
            }

            @Override
            public void Thedropdown() {
                addDate(position);
            }
        });
        // Created without data; rows arrive later through replaceData and addData.
        VideoAdpter videoAdpter = new VideoAdpter(null, getContext(), getFragmentManager());
        videoAdpter.setVideoModeDate(videoModeDate);
        gRecycleViews.getRecyclerView().setAdapter(videoAdpter);
        videoAdpterHashMap.put(position, videoAdpter);
        gRecycleViewsList.add(gRecycleViews);
    }

    //每页只在第一次显示时自动刷新
    private void autoRefresh(int position) {
        // The position is recorded before refreshing, so even a failed first refresh is not
        // retried automatically.
        if (!chexlist.contains(position)) {
            chexlist.add(position);
            gRecycleViewsList.get(position).refreshLayout.autoRefresh(100, 400, 1f);
        }
    }

    /**
     * On success, the response is saved and netwoekDate runs again, now taking the cached branch.
     * That branch builds the pages and also sends one more user_channel request to refresh the
     * cache. On error, nothing is built.
     */
    private void selectVideoDate() {
        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        httpParams.put("contentType", "VIDEO");
        NetHttp.HttpPost(HttpManage.user_channel, httpParams, new InterfaceBrek() {
            @Override
            public void Resp(String s) {
                ShapreUtils.Showshare(getContext(), "videotab", s);
                netwoekDate();
            }

            @Override
            public void Error(String s) {

            }
        });
    }

    private void selectVideoDateCrach() {
        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        httpParams.put("contentType", "VIDEO");
        NetHttp.HttpPost(HttpManage.user_channel, httpParams, new InterfaceBrek() {
            @Override
            public void Resp(String s) {
                //只更新缓存，下次建页面时生效
                ShapreUtils.Showshare(getContext(), "videotab", s);
            }

            @Override
            public void Error(String s) {

            }
        });
    }

    /**
     * Refresh for one page. Both callbacks stop the page's indicator first, then call Anim with a
     * separate code for content, empty result, or failure.
     */
    public void upDate(final int position) {
        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        httpParams.put("channelId", channelidlist.get(position));
        httpParams.put("userOperate", "REFRESH");
        NetHttp.HttpPost(HttpManage.list, httpParams, new InterfaceBrek() {
            @Override
            public void Resp(String s) {
                gRecycleViewsList.get(position).Stop();
                VideoListBean videoListBean = AppUtils.getGson().fromJson(s, VideoListBean.class);
                if (videoListBean.getResult().getContents() == null || videoListBean.getResult().getContents().size() == 0) {
                    //为空时保留原来的列表
                    gRecycleViewsList.get(position).Anim(2);
                } else {
                    gRecycleViewsList.get(position).Anim(1);
                    // replaceData swaps in the new list, dropping any rows that addDate loaded
                    // earlier.
                    videoAdpterHashMap.get(position).replaceData(videoListBean.getResult().getContents());
                }
            }

            @Override
            public void Error(String s) {
                gRecycleViewsList.get(position).Stop();
                gRecycleViewsList.get(position).Anim(3);
            }
        });
    }

    /**
     * Load-more sends the same channelId with LOAD. Non-empty results are appended after the
     * current rows, an empty result calls dixian on the page, and a failure only stops the
     * indicator.
     */
    public void addDate(final int position) {
        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        httpParams.put("channelId", channelidlist.get(position));
        httpParams.put("userOperate", "LOAD");
        NetHttp.HttpPost(HttpManage.list, httpParams, new InterfaceBrek() {
            @Override
            public void Resp(String s) {
                VideoListBean videoListBean = AppUtils.getGson().fromJson(s, VideoListBean.class);
                if (videoListBean.getResult().getContents() == null || videoListBean.getResult().getContents().size() == 0) {
                    gRecycleViewsList.get(position).dixian();
                } else {
                    videoAdpterHashMap.get(position).addData(videoListBean.getResult().getContents());
                }
                // Stop runs after the data change in both branches.
                gRecycleViewsList.get(position).Stop();
            }

            @Override
            public void Error(String s) {
                gRecycleViewsList.get(position).Stop();
            }
        });
    }

    /**
     * 适配器在创建时拿到这个回调，所以要在页面建好之前设置。
     */
    public void setBackoffMode(VideoModeDate videoModeDate) {
        this.videoModeDate = videoModeDate;
    }

    private void updateExposure(boolean isVisible) {
        // Exposure changes can arrive before any page exists, e.g. onPause before the channel
        // request returns.
        if (gRecycleViewsList == null || gRecycleViewsList.size() == 0) {
            return;
        }
        // Only the page at the pager's current item is toggled.
        ExposureHelper.setVisible(gRecycleViewsList.get(cpt_vd_viewpage.getCurrentItem()).getRecyclerView(), isVisible);
    }
}
