/*
 * Shows an article feed as a row of channel tabs over a ViewPager, with one pull-to-refresh list
 * page per channel. The channel list comes from a JSON reply cached in shared preferences. When
 * that cache is missing, the channels are fetched first and the page setup runs again. Otherwise
 * the cache is used at once and quietly refreshed for the next build. Each page is filled from its
 * channel's cached list reply and refreshed from the server on its first visit: pull-down replaces
 * items and load-more appends them, through an adapter map keyed by page position. Exposure
 * tracking follows the current page as the fragment is resumed, paused, shown or hidden.
 */
package com.dorleno.lib.thearticle.Fragment;

import Adpter.EssayAdpter;
import Adpter.ThearticleMultipTtem;
import Adpter.ThearticleTabAdtering;

import Bean.ListBean;
import Bean.ThearticleChannelBean;

import Interface.TherticlelModeDate;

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
import java.util.List;
import java.util.Map;

public class HomeFragmneting extends BaseFrament {

    TherticlelModeDate therticlelModeDate;
    ViewPager cpt_ta_homeviewpage;
    MyTabLayout cpt_ta_tablayout;
    ThearticleTabAdtering tabadpter;
    EssayAdpter essayAdpter;
    GRecycleViews recynum;
    EssayAdpter essayAdpternum;
    /**
     * Adapters keyed by page position, which replies use to find their page. A position gets an
     * entry when its tab is selected, or position 1 during setup when "gc1" is stored; each new
     * selection replaces the entry.
     */
    HashMap<Integer, EssayAdpter> essayAdpterHashMap;
    /**
     * Scratch list shared by cache loading, refresh and load-more. Each clears it before filling
     * it, so the same list object is handed to the adapters every time.
     */
    List<ThearticleMultipTtem> thearticleMultipTtems;
    /**
     * Channel titles and keys sit at matching indices, and each index equals its page and tab
     * position.
     */
    List<String> channeltitlelist;
    List<String> channelidlist;
    /**
     * Page positions already auto-refreshed since the fragment was created, so returning to a tab
     * does not pull it again. Page 0 is tracked through tabpos instead.
     */
    List<Integer> chexlist;
    List<Integer> listdate;
    /**
     * One list view per channel, in the same order as the channel lists; the pager adapter
     * displays these views.
     */
    List<GRecycleViews> gRecycleViewsList;
    public int index = 1;
    HashMap<Integer, Integer> intlistsize;
    HashMap<String,String> indexhash;
    Map<String,String> indexpos;
    boolean istab1;
    int stime;
    private AnimatorSet set;
    float boxpro;
    private static final String TAG = "qqinfos";
    String tiltlststr="";
    /**
     * Becomes true after the first "推荐" refresh, so isFirstStart=1 is sent only once per fragment
     * instance.
     */
    private boolean ishot=false;
    /**
     * Stays -1 until page 0 has been auto-refreshed, then becomes 1, so the first page
     * auto-refreshes at most once.
     */
    private int tabpos=-1;
    private ImageView ivSearch;

    @Override
    protected int layout() {
        return R.layout.cpt_ta_home_layout_main;
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void init() {
        statuColor();

        listdate = new ArrayList<>();
        channeltitlelist = new ArrayList<>();
        essayAdpterHashMap = new HashMap<>();
        intlistsize = new HashMap<>();
        thearticleMultipTtems = new ArrayList<>();
        channelidlist = new ArrayList<>();
        chexlist = new ArrayList<>();
        indexhash = new HashMap<>();
        gRecycleViewsList = new ArrayList<>();


        cpt_ta_tablayout = (MyTabLayout) view.findViewById(R.id.cpt_ta_tablayout);
        cpt_ta_homeviewpage = (ViewPager) view.findViewById(R.id.cpt_ta_homeviewpage);


        // netwoekDate runs before the listener below is added. Tab selections made while building
        // tabs from the cache therefore never reach it, while those made after a network fetch do.
        netwoekDate();
        cpt_ta_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {


                gRecycleViewsList.get(tab.getPosition()).Stop();
                // A fresh adapter with no data is made on every selection. The page is rebuilt
                // from the cached reply by getLocalDate rather than keeping items loaded earlier.
                essayAdpter = new EssayAdpter(null, getContext(), getFragmentManager());
                essayAdpter.setTherticlelModeDate(therticlelModeDate);
                gRecycleViewsList.get(tab.getPosition()).getRecyclerView().setAdapter(essayAdpter);
                essayAdpterHashMap.put(tab.getPosition(), essayAdpter);
                getLocalDate(tab.getPosition());
                // Only while "gc1" is not yet stored: store it, then pull page 1 and record it in
                // chexlist if nothing has been auto-refreshed yet. Once "gc1" exists, later builds
                // set up page 1 directly in netwoekDate.
                if (ShapreUtils.getShare(getContext(), "gc1") == null) {
                    ShapreUtils.Showshare(getContext(), "gc1", "23");
                    if (chexlist.size() == 0) {
                        gRecycleViewsList.get(1).refreshLayout.autoRefresh(100, 400, 1f);
                        chexlist.add(1);
                        istab1 = true;
                    }
                }
                System.out.println(tab.getPosition() + "========1======" + chexlist.size());

                gRecycleViewsList.get(tab.getPosition()).Stop();


                // When no "gc" is stored, selecting page 0 only stores "gc". After that, the first
                // selection of page 0 in a fragment instance pulls it and sets tabpos so this does
                // not happen again.
                if (tab.getPosition() == 0) {
                    if (tabpos!=1){
                        if (ShapreUtils.getShare(getContext(), "gc") == null) {
                            ShapreUtils.Showshare(getContext(), "gc", "23");
                        }else {
                            tabpos=1;
                            gRecycleViewsList.get(0).refreshLayout.autoRefresh(100, 400, 1f);

                        }
                    }

                }


                // Each page other than 0 is auto-refreshed once. If chexlist already holds the
                // current page, ischex ends at 1 and nothing happens. Example: with chexlist [1],
                // switching to page 3 finds no match, so the list becomes [1, 3] and page 3
                // refreshes; coming back to page 3 later finds it and skips the pull.
                ischex = 0;
                if (chexlist.size() == 0) {
                    System.out.println(tab.getPosition() + "=====2=========" + chexlist.size());
                    // With chexlist empty, the current page is pulled and recorded unless it is
                    // page 0.
                    if (cpt_ta_homeviewpage.getCurrentItem() != 0) {
                        gRecycleViewsList.get(cpt_ta_homeviewpage.getCurrentItem()).refreshLayout.autoRefresh(100, 400, 1f);
                        chexlist.add(cpt_ta_homeviewpage.getCurrentItem());

                    }
                } else {

                    for (int i = 0; i < chexlist.size(); i++) {
                        System.out.println(chexlist.get(i) + "+++++++++++++++++++自动刷新");
                        if (chexlist.get(i) == cpt_ta_homeviewpage.getCurrentItem()) {
                            ischex = 1;
                        }
                    }
                    if (ischex != 1 && cpt_ta_homeviewpage.getCurrentItem() != 0) {
                        chexlist.add(cpt_ta_homeviewpage.getCurrentItem());
                        gRecycleViewsList.get(cpt_ta_homeviewpage.getCurrentItem()).refreshLayout.autoRefresh(100, 400, 1f);
                    }
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                System.out.println(tab.getPosition() + "=========3=====" + chexlist.size());

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // A fragment hidden by a transaction still receives onResume with its activity, so
        // exposure is turned on only when it is not hidden.
        if (!isHidden) {
            updateExposure(true);//页面恢复
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        updateExposure(false);//页面暂停
    }
  /**
   * Holds the last onHiddenChanged value so onResume leaves exposure off while the fragment is
   * hidden.
   */
  boolean  isHidden=false;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden=hidden;
        updateExposure(!hidden);//界面跳转后，该方法代替onPause() onResume()
        if(hidden){
            System.out.println("方法2");

        }else {
            System.out.println("方法3");

        }

    }
    /**
     * Reset to 0 on each tab selection and set to 1 when the current page is found in chexlist.
     */
    int ischex = 0;

    /**
     * Builds tabs only from the cached channel JSON. With nothing cached it just starts the fetch,
     * and that fetch's reply stores the JSON and calls back in so the else branch runs.
     */
    public void netwoekDate(){
        if (ShapreUtils.getShare(getContext(), "Thearticletab") == null) {
            selectThearticleDate();
        } else {
            selectThearticleDateCrach();
            channeltitlelist.clear();
            channelidlist.clear();
            String Thearticletab = ShapreUtils.getShare(getContext(), "Thearticletab");
            ThearticleChannelBean fromJson = AppUtils.getGson().fromJson(Thearticletab, ThearticleChannelBean.class);
            int Staticchanne = fromJson.getResult().getStaticChannels().size();
            int choosedchannel = fromJson.getResult().getChoosedChannels().size();
            int j = 0;
            // Static channels come first, so their tabs precede the chosen ones. Example: 2 static
            // and 3 chosen channels give static positions 0-1 and chosen positions 2-4.
            for (int i = 0; i < Staticchanne; i++) {
                channeltitlelist.add(fromJson.getResult().getStaticChannels().get(i).getChannelName() + "");
                channelidlist.add(fromJson.getResult().getStaticChannels().get(i).getChannelKey() + "");

                GRecycleViews gRecycleViews = new GRecycleViews(getContext());
                // These callbacks read the pager's current item when they fire, not this loop's i,
                // so they act on whichever page is visible. Pull calls upDate with that page's key
                // and title; load-more calls addDate with its key.
                gRecycleViews.setTherefresh(new Therefresh() {
                    @Override
                    public void Onthepull() {
                        upDate(channelidlist.get(cpt_ta_homeviewpage.getCurrentItem()),channeltitlelist.get(cpt_ta_homeviewpage.getCurrentItem()));
                    }

                    @Override
                    public void Thedropdown() {
                        addDate(channelidlist.get(cpt_ta_homeviewpage.getCurrentItem()));
                    }
                });
                gRecycleViewsList.add(gRecycleViews);

            }
            for (; j < choosedchannel; j++) {
                channeltitlelist.add(fromJson.getResult().getChoosedChannels().get(j).getChannelName() + "");
                channelidlist.add(fromJson.getResult().getChoosedChannels().get(j).getChannelKey() + "");
                GRecycleViews gRecycleViews = new GRecycleViews(getContext());
                gRecycleViews.setTherefresh(new Therefresh() {
                    @Override
                    public void Onthepull() {
                        upDate(channelidlist.get(cpt_ta_homeviewpage.getCurrentItem()),channeltitlelist.get(cpt_ta_homeviewpage.getCurrentItem()));
                    }

                    @Override
                    public void Thedropdown() {
                        addDate(channelidlist.get(cpt_ta_homeviewpage.getCurrentItem()));
                    }
                });
                gRecycleViewsList.add(gRecycleViews);
            }
            tabadpter = new ThearticleTabAdtering(channeltitlelist, getContext(), gRecycleViewsList);
            cpt_ta_homeviewpage.setAdapter(tabadpter);
            cpt_ta_tablayout.setupWithViewPager(cpt_ta_homeviewpage);
            cpt_ta_tablayout.setTabData(channeltitlelist, cpt_ta_homeviewpage);
            // Page 1 is opened first. Without a second tab, getTabAt(1) is null and the resulting
            // exception is caught and ignored.
            try{
                cpt_ta_homeviewpage.setCurrentItem(1);
                cpt_ta_tablayout.getTabAt(1).select();
            }catch (Exception e){

            }

            // On this path the tab listener is not registered yet, so page 1 is set up here
            // directly: a new adapter, its cached items, an auto-refresh, and an entry in
            // chexlist.
            if (ShapreUtils.getShare(getContext(), "gc1") != null) {
                essayAdpter = new EssayAdpter(null, getContext(), getFragmentManager());

                essayAdpter.setTherticlelModeDate(therticlelModeDate);
                gRecycleViewsList.get(1).getRecyclerView().setAdapter(essayAdpter);
                essayAdpterHashMap.put(1, essayAdpter);
                getLocalDate(1);
                gRecycleViewsList.get(1).refreshLayout.autoRefresh(100, 400, 1f);
                chexlist.add(1);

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
        // A "0" in fishLogin is handled on one start only. If the visible tab is "关注", its items
        // are cleared, then the flag becomes "1".
        if (PublicManage.fishLogin.equals("0")) {

            // Before the channels are loaded there are no tabs and no page to clear.
            if (channeltitlelist.size() != 0 && channeltitlelist.get(cpt_ta_homeviewpage.getCurrentItem()).equals("关注")) {
                thearticleMultipTtems.clear();
                essayAdpterHashMap.get(cpt_ta_homeviewpage.getCurrentItem()).replaceData(thearticleMultipTtems);

            }

            PublicManage.fishLogin = "1";

        }

    }

    /**
     * Fetches the article channels. A reply is stored only when it has at least one chosen
     * channel, and netwoekDate then runs again to build the tabs; otherwise nothing is cached and
     * no tabs appear.
     */
    private void selectThearticleDate() {

        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        httpParams.put("contentType", "ARTICLE");
        NetHttp.HttpPost(HttpManage.user_channel, httpParams, new InterfaceBrek() {
            @Override
            public void Resp(String s) {
                // The reply may come after the fragment has left its activity.
                if (getContext() == null) {
                    return;
                }
                ThearticleChannelBean thearticleChannelBean = AppUtils.getGson().fromJson(s, ThearticleChannelBean.class);
                if (thearticleChannelBean.getResult().getChoosedChannels().size() != 0) {
                    ShapreUtils.Showshare(getContext(), "Thearticletab", s);
                    netwoekDate();
                }


            }

            @Override
            public void Error(String s) {
                // No tabs are built without channels, so the failure is told in a toast.
                if (getContext() != null) {
                    ToastUitlsCen.Gravity(getString(R.string.common_refresh_error), getContext());
                }
            }
        });


    }

    /**
     * Sends the same request as selectThearticleDate but only overwrites the cached JSON, so
     * changed channels appear at the next build. Failures are ignored because tabs already exist.
     */
    private void selectThearticleDateCrach() {
        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        httpParams.put("contentType", "ARTICLE");
        NetHttp.HttpPost(HttpManage.user_channel, httpParams, new InterfaceBrek() {
            @Override
            public void Resp(String s) {
                if (getContext() == null) {
                    return;
                }
                ThearticleChannelBean thearticleChannelBean = AppUtils.getGson().fromJson(s, ThearticleChannelBean.class);
                if (thearticleChannelBean.getResult().getChoosedChannels().size() != 0) {
                    ShapreUtils.Showshare(getContext(), "Thearticletab", s);
                }


            }

            @Override
            public void Error(String s) {

            }
        });
    }

    /**
     * Fills page i's adapter from the list reply cached under that channel's key. Nothing is added
     * when no reply is cached or it has no contents. The view checks look at the current page, not
     * i, and end the call early when it has no view.
     */
    public void getLocalDate(int i) {
        GRecycleViews currentRV = gRecycleViewsList.get(cpt_ta_homeviewpage.getCurrentItem());
        if (currentRV == null) {
            return;
        }
        RecyclerView currentRV2 = getCurrentRV();
        if (currentRV2 == null) {
            return;
        }

        ExposureHelper.overturnVisible(currentRV2, true);//设置曝光
        thearticleMultipTtems.clear();

        System.out.println(channeltitlelist.get(i) + "本地频道++++++++++++++");
        if (ShapreUtils.getShare(getContext(), channelidlist.get(i)) != null) {
            String s = ShapreUtils.getShare(getContext(), channelidlist.get(i));
            ListBean listBean = AppUtils.getGson().fromJson(s, ListBean.class);
            if(listBean.getResult().getContents()==null||listBean.getResult().getContents().size()==0){
                System.out.println("频道为空");
            }else{
                // Items whose createType is "hot" are skipped. Example: cached contents of normal,
                // hot and normal add two items.
                for (ListBean.ResultBean.ContentsBean bean : listBean.getResult().getContents()) {
                    if (bean.getCreateType().equals("hot")){
                        continue;
                    }
                    ThearticleMultipTtem thearticleMultipTtem = new ThearticleMultipTtem(bean);
                    thearticleMultipTtems.add(thearticleMultipTtem);
                }
                System.out.println("频道为不为空，但数据加错了");
                // The adapter for i must already be in the map; the callers put it there just
                // before calling.
                essayAdpter = essayAdpterHashMap.get(i);
                essayAdpter.addData(thearticleMultipTtems);
            }



        }
    }

    /**
     * Pull-to-refresh for one channel with userOperate REFRESH. On a reply, the page's items are
     * replaced, with top items placed before regular contents. The raw reply is cached under the
     * channel key for getLocalDate.
     */
    public void upDate(String channelid, String name) {

        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        httpParams.put("channelId", channelid);
        if (name.equals("推荐")){
            if (!ishot){
                httpParams.put("isFirstStart","1");
                ishot=true;
            }

        }
        httpParams.put("userOperate", "REFRESH");
        // The reply belongs to the page pulled now, even if another tab is current when it comes.
        final int position = cpt_ta_homeviewpage.getCurrentItem();
        NetHttp.HttpPost(HttpManage.list, httpParams, new InterfaceBrek() {
            @Override
            public void Resp(String s) {
                // The reply may come after the fragment has left its activity.
                if (getContext() == null) {
                    return;
                }
                // Glide's in-memory image cache is cleared before the new list binds its images.
                Glide.get(getContext()).clearMemory();
                gRecycleViewsList.get(position).Stop();

                thearticleMultipTtems.clear();
                ListBean listBean = AppUtils.getGson().fromJson(s, ListBean.class);
                // For most channels, an empty reply keeps the old list and leaves the cache as it
                // was. For "关注", the list is emptied and the empty reply is cached, so the next
                // local load also shows nothing.
                if (listBean.getResult().getContents() == null || listBean.getResult().getContents().size() == 0) {
                    gRecycleViewsList.get(position).Anim(2);
                        if (name.equals("关注")){
                            essayAdpter = essayAdpterHashMap.get(0);
                            essayAdpter.replaceData(thearticleMultipTtems);
                            ShapreUtils.Showshare(getContext(), channelid, s);
                        }

                } else {
                    if (listBean.getResult().getTop() != null && listBean.getResult().getTop().size() != 0) {
                        for (ListBean.ResultBean.TopBean bean : listBean.getResult().getTop()) {
                            ThearticleMultipTtem thearticleMultipTtem = new ThearticleMultipTtem(bean);
                            thearticleMultipTtems.add(thearticleMultipTtem);
                        }
                    }

                    for (ListBean.ResultBean.ContentsBean bean : listBean.getResult().getContents()) {
                        ThearticleMultipTtem thearticleMultipTtem = new ThearticleMultipTtem(bean);
                        thearticleMultipTtems.add(thearticleMultipTtem);
                    }
                        // "关注" items always go to the adapter at key 0 rather than the pulled
                        // position, so the follow channel is expected at page 0.
                        if (name.equals("关注")){
                            gRecycleViewsList.get(position).Anim(4);
                            essayAdpter = essayAdpterHashMap.get(0);
                        }else {
                            gRecycleViewsList.get(position).Anim(1);
                            essayAdpter = essayAdpterHashMap.get(position);
                        }
                    essayAdpter.replaceData(thearticleMultipTtems);
                    ShapreUtils.Showshare(getContext(), channelid, s);
                }


            }

            @Override
            public void Error(String s) {
                // On failure the refresh stops and Anim(3) plays; the shown list and the cached
                // reply stay unchanged.
                gRecycleViewsList.get(position).Stop();
                gRecycleViewsList.get(position).Anim(3);
            }
        });

    }

    /**
     * Load-more with userOperate LOAD and backData set to the current page index as text, e.g. "2"
     * on the third tab. The returned items are appended to that page's adapter.
     */
    public void addDate(String channelid) {
        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        httpParams.put("channelId", channelid);
        httpParams.put("userOperate", "LOAD");
        httpParams.put("backData",cpt_ta_homeviewpage.getCurrentItem()+"");
        // The items belong to the page that asked for them, even if another tab is current later.
        final int position = cpt_ta_homeviewpage.getCurrentItem();
        // currentRV is the page that asked, so dixian and Stop act on it even if the user has
        // switched tabs since.
        GRecycleViews currentRV = gRecycleViewsList.get(cpt_ta_homeviewpage.getCurrentItem());
        NetHttp.HttpPost(HttpManage.list, httpParams, new InterfaceBrek() {
            @Override
            public void Resp(String s) {
                thearticleMultipTtems.clear();
                ListBean listBean = AppUtils.getGson().fromJson(s, ListBean.class);
                if (listBean.getResult().getContents() == null || listBean.getResult().getContents().size() == 0) {
                    // An empty reply calls dixian on the page instead of adding items, and the
                    // shown list is left as it was.
                    currentRV.dixian();
                } else {
                    for (ListBean.ResultBean.ContentsBean bean : listBean.getResult().getContents()) {
                        ThearticleMultipTtem thearticleMultipTtem = new ThearticleMultipTtem(bean);
                        thearticleMultipTtems.add(thearticleMultipTtem);
                    }
                    essayAdpter = essayAdpterHashMap.get(position);
                    essayAdpter.addData(thearticleMultipTtems);
                }
                currentRV.Stop();

            }

            @Override
            public void Error(String s) {
                currentRV.Stop();
            }
        });


    }

    /**
     * Only adapters created after this call are given the mode, because it is passed in when each
     * EssayAdpter is made.
     */
    public void setBackoffMode(TherticlelModeDate therticlelModeDate) {
        this.therticlelModeDate = therticlelModeDate;
    }

    /**
     * Turns exposure tracking for the current page's list on or off. Any exception, such as an
     * out-of-range lookup before pages are built, is caught so that early lifecycle calls do not
     * fail.
     */
    private void updateExposure(boolean isVisible) {
        try{
            GRecycleViews currentRV = gRecycleViewsList.get(cpt_ta_homeviewpage.getCurrentItem());
            if (currentRV == null) {
                return;
            }
            ExposureHelper.setVisible(currentRV.getRecyclerView(), isVisible);
        }catch (Exception e){

        }

    }

    /**
     * Returns null only when the current page's entry is null; otherwise it returns that page's
     * inner RecyclerView.
     */
    private RecyclerView getCurrentRV() {
        GRecycleViews currentRV = gRecycleViewsList.get(cpt_ta_homeviewpage.getCurrentItem());
        if (currentRV != null) {

            return currentRV.getRecyclerView();
        } else {
            return null;
        }

    }
}
