/*
 * Shows articles in channel tabs: a ViewPager of pull-to-refresh lists under a tab bar built from
 * a cached channel list. netwoekDate builds the tabs from that cache, or fetches the list first.
 * The pager adapter calls back for each page it binds. That callback registers the page's list
 * view and gives it an adapter filled from the channel's cached reply. It also wires
 * pull-to-refresh to upDate and load-more to addDate. The steps share maps keyed by page index and
 * one reused item list, and exposure tracking follows the current page and the fragment's
 * visibility.
 */
package com.dorleno.lib.thearticle.Fragment;

import Adpter.EssayAdpter;
import Adpter.ThearticleMultipTtem;
import Adpter.ThearticleTabAdters;

import Bean.ListBean;
import Bean.ThearticleChannelBean;

import Interface.TherticlelModeDate;
import Interface.getThearticeAdpterRecycleviews;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorleno.common.Interface.InterfaceBrek;
import com.dorleno.common.fragment.BaseFrament;
import com.dorleno.common.net.NetHttp;
import com.dorleno.common.utils.AppUtils;
import com.dorleno.common.utils.ShapreUtils;
import com.dorleno.lib.thearticle.R;
import com.dorleno.lib.usermanage.Manage.HttpManage;
import com.dorleno.lib.usermanage.Manage.PublicHttp;
import com.dorleno.lib.usermanage.Manage.PublicManage;
import com.dorleno.lib.widgetui.GRecycleViews;
import com.dorleno.lib.widgetui.MyTabLayout;
import com.dorleno.lib.widgetui.Therefresh;
import com.dorleno.lib.widgetui.ToastUitlsCen;
import com.dorleno.track.exposure.ExposureHelper;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFrament {



    MyTabLayout cpt_ta_tablayout;

    ViewPager cpt_ta_homeviewpage;
    /**
     * Channel titles, index-aligned with channelidlist and with pager positions; static channels
     * come first, then chosen ones.
     */
    List<String> channeltitlelist;
    //保存adapter的集合
    HashMap<Integer, EssayAdpter> essayAdpterHashMap;



    String tiltlststr = "";
    /**
     * Set by the first refresh of the "推荐" channel, which sends isFirstStart; later refreshes in
     * this fragment don't send it.
     */
    private boolean ishot = false;
    /**
     * Becomes 1 once selecting tab 0 has triggered its auto-refresh; after that, selecting tab 0
     * refreshes nothing.
     */
    private int tabpos = -1;
    /**
     * Mirrors onHiddenChanged so that onResume doesn't mark a hidden fragment's list as visible.
     */
    boolean isHidden = false;

    @Override
    protected int layout() {
        return R.layout.cpt_ta_home_layout_main;
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void init() {
        statuColor();
        // Every collection is created here, before netwoekDate and the listeners below can touch
        // them.
        listdate = new ArrayList<>();
        channeltitlelist = new ArrayList<>();
        essayAdpterHashMap = new HashMap<>();
        gRecycleViewsHashMap = new HashMap<>();
        intlistsize = new HashMap<>();
        thearticleMultipTtems = new ArrayList<>();
        channelidlist = new ArrayList<>();
        chexlist = new ArrayList<>();
        indexhash = new HashMap<>();
        cpt_ta_tablayout = (MyTabLayout) view.findViewById(R.id.cpt_ta_tablayout);
        cpt_ta_homeviewpage = (ViewPager) view.findViewById(R.id.cpt_ta_homeviewpage);
        cpt_ta_homeviewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page the adapter hasn't bound yet has no entry, so nothing is toggled for it.
                GRecycleViews views = gRecycleViewsHashMap.get(cpt_ta_homeviewpage.getCurrentItem());
                if (views == null) return;
                if (views.getRecyclerView() == null) return;
                ExposureHelper.overturnVisible(views.getRecyclerView(), true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //获取每个里面的数据
        netwoekDate();
        //在这里加一个tab接口
        cpt_ta_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // A far tab's page may not be built yet; then it has nothing to stop.
                if (gRecycleViewsHashMap.get(tab.getPosition()) != null) {
                    gRecycleViewsHashMap.get(tab.getPosition()).Stop();
                }
                if (tab.getPosition() == 0) {

                    System.out.println(tabpos + "sssssssssssssssssss========");

                    // If no "gc" marker is stored, choosing tab 0 only saves the marker. Once it
                    // is stored, the next choice auto-refreshes page 0 and sets tabpos, so this
                    // happens at most once per fragment.
                    if (tabpos != 1) {

                        if (ShapreUtils.getShare(getContext(), "gc") == null) {
                            ShapreUtils.Showshare(getContext(), "gc", "23");
                        } else {
                            tabpos = 1;
                            gRecycleViewsHashMap.get(0).refreshLayout.autoRefresh(100, 400, 1.0f);
                        }
                    }

                }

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
        // A hidden fragment stays unexposed even when its activity resumes.
        if (!isHidden) {
            updateExposure(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Exposure is switched off on every pause, whether or not the fragment is hidden.
        updateExposure(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        // Exposure follows visibility: shown turns it on, hidden turns it off.
        updateExposure(!hidden);

        if (hidden) {
            System.out.println("方法2");
        } else {
            System.out.println("方法3");
        }
    }

    /**
     * Auto-refreshes the current page and calls its TopItem; the current page must already be
     * bound.
     */
    public void Networkspull() {
        gRecycleViewsHashMap.get(cpt_ta_homeviewpage.getCurrentItem()).refreshLayout.autoRefresh(100, 400, 1.0f);
        gRecycleViewsHashMap.get(cpt_ta_homeviewpage.getCurrentItem()).TopItem();
    }


    /**
     * 网络数据获取
     */
    public void netwoekDate() {


        // With no cached channel list, the tabs are built later, when selectThearticleDate's reply
        // stores one and calls back here.
        if (ShapreUtils.getShare(getContext(), "Thearticletab") == null)
        {
            selectThearticleDate();
        } else {
            // The cached list is used now; this fetch only renews the cache for the next build.
            selectThearticleDateCrach();

            // Cleared so that a rebuild doesn't append to the old titles and ids.
            channeltitlelist.clear();
            channelidlist.clear();
            String share = ShapreUtils.getShare(getContext(), "Thearticletab");
            ThearticleChannelBean bean= AppUtils.getGson().fromJson(share,ThearticleChannelBean.class);
            int size=bean.getResult().getStaticChannels().size();
            int sizedong=bean.getResult().getChoosedChannels().size();
            // With 2 static and 3 chosen channels this gives 5 tabs: positions 0–1 static, 2–4
            // chosen.
            for(int i=0;i<size;i++){
                channeltitlelist.add(""+bean.getResult().getStaticChannels().get(i).getChannelName());
                channelidlist.add(""+bean.getResult().getStaticChannels().get(i).getChannelKey());
            }
            for (int i=0;i<sizedong;i++){
                channeltitlelist.add(""+bean.getResult().getChoosedChannels().get(i).getChannelName());
                channelidlist.add(""+bean.getResult().getChoosedChannels().get(i).getChannelKey());
            }
            tabadpter = new ThearticleTabAdters(channeltitlelist, getContext(), new getThearticeAdpterRecycleviews() {
                @Override
                public void Getrecyclerviews(GRecycleViews recyclerView, int position) {
                    // Records which list view belongs to this page; other methods look pages up
                    // here by index.
                    gRecycleViewsHashMap.put(position, recyclerView);
                    //取消上一个动画
                    //初始化为当前选中条目 方便进行动画操作
                    if (recynum == null) {
                        recynum = recyclerView;
                    } else {
                        recynum.Stop();
                        recynum = recyclerView;
                    }
                    Glide.get(getContext()).clearMemory();
                    recyclerView.setTherefresh(new Therefresh() {
                        @Override
                        public void Onthepull() {
                            // Both callbacks pick the channel by the pager's current item at the
                            // moment of the pull, not by this page's position.
                            upDate(channelidlist.get(cpt_ta_homeviewpage.getCurrentItem()), channeltitlelist.get(cpt_ta_homeviewpage.getCurrentItem()), recyclerView);
                        }

                        @Override
                        public void Thedropdown() {
                            addDate(channelidlist.get(cpt_ta_homeviewpage.getCurrentItem()), recyclerView);
                        }
                    });
                    // An adapter is made once per position and filled from the channel's cached
                    // reply; later binds reuse it with its items intact.
                    if (essayAdpterHashMap.get(position) == null) {
                        essayAdpter = new EssayAdpter(null, getContext(), getFragmentManager());
                        essayAdpter.setTherticlelModeDate(therticlelModeDate);
                        recyclerView.getRecyclerView().setAdapter(essayAdpter);
                        essayAdpterHashMap.put(position, essayAdpter);
                        // getLocalDate reads the adapter from essayAdpterHashMap, so the put above
                        // must come first.
                        getLocalDate(position);
                    } else {
                        //直接赋值
                        essayAdpter = essayAdpterHashMap.get(position);
                        recyclerView.getRecyclerView().setAdapter(essayAdpter);
                    }
                    // Any exception in the auto-refresh step is swallowed; the adapter is already
                    // set by then.
                    try {
                        // ischex ends as 1 when the current page is already in chexlist or was
                        // just refreshed. Page 0 is never auto-refreshed on bind in either branch.
                        ischex = 0;
                        //判断数组是否为空
                        if (chexlist.size() == 0) {
                            if (cpt_ta_homeviewpage.getCurrentItem() == 0) {
                            } else {
                                gRecycleViewsHashMap.get(cpt_ta_homeviewpage.getCurrentItem()).refreshLayout.autoRefresh(100, 400, 1.0f);
                                chexlist.add(cpt_ta_homeviewpage.getCurrentItem());
                                ischex = 1;
                            }
                        } else {
                            // Example: chexlist [2] and current item 3 gives no match, so the
                            // block below refreshes page 3 and adds it. Returning to page 2
                            // matches and skips the refresh.
                            for (int i = 0; i < chexlist.size(); i++) {
                                System.out.println(chexlist.get(i) + "+++++++++++++++++++自动刷新");
                                if (chexlist.get(i) == cpt_ta_homeviewpage.getCurrentItem()) {
                                    ischex = 1;
                                }
                            }
                        }

                        System.out.println(ischex + "是否刷新++++++++++++++++++++++");
                        //已自动刷新过的页面不再刷新
                        if (ischex == 1) {

                        } else {
                            if (cpt_ta_homeviewpage.getCurrentItem() == 0) {
                            } else {
                                gRecycleViewsHashMap.get(cpt_ta_homeviewpage.getCurrentItem()).refreshLayout.autoRefresh(100, 400, 1.0f);
                                chexlist.add(cpt_ta_homeviewpage.getCurrentItem());
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
            // The pager gets its adapter before the tab bar is tied to it, so setupWithViewPager
            // has pages to make tabs from.
            cpt_ta_homeviewpage.setAdapter(tabadpter);
            cpt_ta_tablayout.setupWithViewPager(cpt_ta_homeviewpage);
            cpt_ta_tablayout.setTabData(channeltitlelist,cpt_ta_homeviewpage);
            try {
                // Starts on the second tab; any exception from selecting it is ignored.
                cpt_ta_tablayout.getTabAt(1).select();
            }catch (Exception e){

            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only when fishLogin is "0" and the current tab is titled "关注" is that page emptied.
        if (PublicManage.fishLogin.equals("0")) {
            //当前页面是我关注
            // Before the channels are loaded there are no tabs and no page to clear.
            if (channeltitlelist.size() != 0 && channeltitlelist.get(cpt_ta_homeviewpage.getCurrentItem()).equals("关注")) {
                //清空集合
                thearticleMultipTtems.clear();
                // The shared list is cleared and then passed as the new contents, leaving the page
                // empty until its next refresh.
                essayAdpterHashMap.get(cpt_ta_homeviewpage.getCurrentItem()).replaceData(thearticleMultipTtems);
            }
        }
    }


    /**
     * 获取栏目动态频道
     */

    private void selectThearticleDate() {

        //===========================加载tab数据====================================================//
        //===========================加载tab数据====================================================//

        //============================加载tab数据===================================================//
        HttpParams params = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        params.put("contentType", "ARTICLE");
        NetHttp.HttpPost(HttpManage.user_channel, params, new InterfaceBrek() {

            @Override
            public void Resp(String string) {
                // The reply may come after the fragment has left its activity.
                if (getContext() == null) {
                    return;
                }

                ThearticleChannelBean bean = AppUtils.getGson().fromJson(string, ThearticleChannelBean.class);
                //返回判断频道是否为空
                if (bean.getResult().getChoosedChannels().size() == 0) {

                } else {
                    // Stored only when at least one chosen channel comes back. netwoekDate then
                    // runs again and finds the cache; with none chosen, no tabs are built.
                    ShapreUtils.Showshare(getContext(), "Thearticletab", string);
                    netwoekDate();
                }
            }

            @Override
            public void Error(String string) {
                // No tabs are built without channels, so the failure is told in a toast.
                if (getContext() != null) {
                    ToastUitlsCen.Gravity(getString(R.string.common_refresh_error), getContext());
                }
            }
        });
    }

    /**
     * 获取栏目动态频道
     */

    private void selectThearticleDateCrach() {

        //===========================加载tab数据====================================================//
        //===========================加载tab数据====================================================//

        //============================加载tab数据===================================================//
        HttpParams params = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        params.put("contentType", "ARTICLE");
        NetHttp.HttpPost(HttpManage.user_channel, params, new InterfaceBrek() {

            @Override
            public void Resp(String string) {
                if (getContext() == null) {
                    return;
                }
                ThearticleChannelBean bean = AppUtils.getGson().fromJson(string, ThearticleChannelBean.class);
                //返回判断频道是否为空
                if (bean.getResult().getChoosedChannels().size() == 0) {

                } else {
                    // Stored for the next netwoekDate; the tabs already built are left unchanged.
                    ShapreUtils.Showshare(getContext(), "Thearticletab", string);


                }
            }

            // Failures are ignored here, since the tabs already shown came from the cache.
            @Override
            public void Error(String string) {

            }
        });
    }


    /*
        数据配置器
    * */

    public void getLocalDate(int postion) {
        // Fills the shared list from the cached response for the channel at postion, leaving out
        // "hot" items, and appends it to that page's adapter. Nothing is added when there
        // is no cache or no contents.
        thearticleMultipTtems.clear();
        System.out.println(channeltitlelist.get(postion) + "本地频道++++++++++++++");

        // The cache key is the channel id, under which upDate stores each non-empty refresh reply.
        if (ShapreUtils.getShare(getContext(), channelidlist.get(postion)) != null) {
            String share = ShapreUtils.getShare(getContext(), channelidlist.get(postion));
            ListBean bean = AppUtils.getGson().fromJson(share, ListBean.class);
            // Only contents are restored; the top items that upDate shows first are not.
            if (bean.getResult().getContents() != null && bean.getResult().getContents().size() != 0) {
                for (ListBean.ResultBean.ContentsBean contentsBean : bean.getResult().getContents()) {
                    if (contentsBean.getCreateType().equals("hot")) {
                        //跳过热搜数据

                    } else {

                        ThearticleMultipTtem ttem = new ThearticleMultipTtem(contentsBean);

                        thearticleMultipTtems.add(ttem);

                    }
                }
                //赋值
                essayAdpter = essayAdpterHashMap.get(postion);
                // addData appends, so this relies on the adapter being new and empty, as it is
                // when the bind callback calls here.
                essayAdpter.addData(thearticleMultipTtems);

            }

        }
    }


    /**
     * Pull-to-refresh for a channel. It asks the list endpoint with userOperate REFRESH. On
     * success it replaces the page's items with top items followed by contents, then caches the
     * raw reply under channelid.
     */
    public void upDate(String channelid, String name, GRecycleViews recycleViews) {
        HttpParams params = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        params.put("channelId", channelid);
        if (name.equals("推荐") && !ishot) {
            params.put("isFirstStart", "1");
            ishot = true;
        }
        params.put("userOperate", "REFRESH");
        // The reply belongs to the page pulled now, even if another page is current when it comes.
        final int position = cpt_ta_homeviewpage.getCurrentItem();
        NetHttp.HttpPost(HttpManage.list, params, new InterfaceBrek() {

            @Override
            public void Resp(String string) {
                // The reply may come after the fragment has left its activity.
                if (getContext() == null) {
                    return;
                }
                Glide.get(getContext()).clearMemory();
                recycleViews.Stop();
                thearticleMultipTtems.clear();
                ListBean bean = AppUtils.getGson().fromJson(string, ListBean.class);
                // An empty reply leaves the items and the cache unchanged and shows Anim(2).
                if (bean.getResult().getContents() == null || bean.getResult().getContents().size() == 0) {
                    recycleViews.Anim(2);
                } else {
                    //图片置顶
                    if (bean.getResult().getTop() != null && bean.getResult().getTop().size() != 0) {
                        // With 2 top items and 10 contents the page shows 12 items, the 2 top ones
                        // first.
                        for (ListBean.ResultBean.TopBean topBean : bean.getResult().getTop()) {

                            ThearticleMultipTtem ttem = new ThearticleMultipTtem(topBean);
                            thearticleMultipTtems.add(ttem);
                        }
                    }
                    for (ListBean.ResultBean.ContentsBean contentsBean : bean.getResult().getContents()) {
                        ThearticleMultipTtem ttem = new ThearticleMultipTtem(contentsBean);
                        thearticleMultipTtems.add(ttem);
                    }
                    // "关注" results go to page 0's adapter. Other channels go to the adapter of the
                    // page that was pulled.
                    if (name.equals("关注")) {
                        recycleViews.Anim(4);
                        essayAdpter = essayAdpterHashMap.get(0);
                        ExposureHelper.setVisible(gRecycleViewsHashMap.get(0).getRecyclerView(), true);
                    } else {
                        recycleViews.Anim(1);
                        essayAdpter = essayAdpterHashMap.get(position);
                        ExposureHelper.setVisible(gRecycleViewsHashMap.get(position).getRecyclerView(), true);
                    }
                    essayAdpter.replaceData(thearticleMultipTtems);
                    // Cached only after a non-empty reply, so an empty refresh keeps the last good
                    // list for getLocalDate.
                    ShapreUtils.Showshare(getContext(), channelid, string);
                }
            }

            @Override
            public void Error(String string) {
                // On failure the items stay as they were and Anim(3) is shown.
                recycleViews.Stop();
                recycleViews.Anim(3);
            }
        });
    }

    /**
     * Load-more for a channel. It asks with userOperate LOAD and backData set to the current page
     * index, then appends the returned contents to that page's adapter.
     */
    public void addDate(String channelid, GRecycleViews gRecycleViews) {
        HttpParams params = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        params.put("channelId", channelid);
        params.put("userOperate", "LOAD");
        params.put("backData", cpt_ta_homeviewpage.getCurrentItem() + "");
        GRecycleViews recycleViews = gRecycleViewsHashMap.get(cpt_ta_homeviewpage.getCurrentItem());
        // The items belong to the page that asked for them, even if another page is current later.
        final int position = cpt_ta_homeviewpage.getCurrentItem();
        NetHttp.HttpPost(HttpManage.list, params, new InterfaceBrek() {

            @Override
            public void Resp(String string) {
                thearticleMultipTtems.clear();
                ListBean bean = AppUtils.getGson().fromJson(string, ListBean.class);
                // With no contents nothing is appended and dixian is called instead; top items in
                // a load-more reply are never used.
                if (bean.getResult().getContents() == null || bean.getResult().getContents().size() == 0) {
                    gRecycleViews.dixian();
                } else {
                    for (ListBean.ResultBean.ContentsBean contentsBean : bean.getResult().getContents()) {
                        ThearticleMultipTtem ttem = new ThearticleMultipTtem(contentsBean);
                        thearticleMultipTtems.add(ttem);
                    }

                    essayAdpter = essayAdpterHashMap.get(position);
                    essayAdpter.addData(thearticleMultipTtems);
                }
                // Stop is called after either branch.
                gRecycleViews.Stop();
            }

            @Override
            public void Error(String string) {
                recycleViews.Stop();
            }
        });
    }


    List<Integer> listdate;
    /**
     * Channel keys, index-aligned with channeltitlelist; a key is both the request's channelId and
     * the cache key for that channel's list.
     */
    List<String> channelidlist;

    /**
     * The adapter last looked up; each method reassigns it before use.
     */
    EssayAdpter essayAdpter;
    /**
     * One list reused by getLocalDate, upDate, addDate and onStart; each clears it before filling
     * it.
     */
    List<ThearticleMultipTtem> thearticleMultipTtems;


    ThearticleTabAdters tabadpter;
    //回退接口
    TherticlelModeDate therticlelModeDate;

    /**
     * The page bound most recently; it is stopped when the next page binds.
     */
    GRecycleViews recynum;
    private ImageView ivSearch;
    private AnimatorSet set;

    /**
     * Must be set before pages are bound, since each new adapter takes the value current at that
     * time.
     */
    public void setBackoffMode(TherticlelModeDate therticlelModeDate) {
        this.therticlelModeDate = therticlelModeDate;
    }

    /**
     * Pages auto-refreshed on bind since init; page 0 is never added.
     */
    List<Integer> chexlist;
    /**
     * Scratch flag for that check: 1 when the current page needs no auto-refresh.
     */
    int ischex = 0;


    EssayAdpter essayAdpternum;
    Map<String, String> indexpos;
    public int index = 1;
    HashMap<String, String> indexhash;
    float boxpro;
    int stime;
    HashMap<Integer, Integer> intlistsize;
    /**
     * Page index to list view, filled as the pager binds pages; a page not yet bound has no entry.
     */
    HashMap<Integer, GRecycleViews> gRecycleViewsHashMap;
    private static final String TAG = "qqinfos";

    /**
     * Does nothing until the current page is bound.
     */
    private void updateExposure(boolean visiable) {
        GRecycleViews views = gRecycleViewsHashMap.get(cpt_ta_homeviewpage.getCurrentItem());
        if (views == null) return;
        ExposureHelper.setVisible(views.getRecyclerView(), visiable);
    }

    /**
     * Null when the current page isn't bound.
     */
    private RecyclerView getCurrentRV() {
        GRecycleViews views = gRecycleViewsHashMap.get(cpt_ta_homeviewpage.getCurrentItem());
        if (views != null) return views.getRecyclerView();
        return null;
    }

    /**
     * Stops the list view of every page bound so far.
     */
    public void dessRecy(){
        //这里是保存recyclerview的hash集合
        Iterator iterator = gRecycleViewsHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Object key = entry.getKey();
            gRecycleViewsHashMap.get(key).Stop();
        }
    }

}
