/*
 * Shows the user's saved items in a pull-to-refresh list and opens a tapped item in WebActivty.
 * init wires the list so that its refresh callback reloads the first page with upDate and its
 * load-more callback fetches the next page with addDate, both posting to the same collection
 * endpoint. lasettime is the paging cursor they share: upDate sets it, and addDate sends it as
 * lastTime and advances it. onStart decides whether to reload by comparing the shared
 * PublicManage.collectionItem marker with the value held in type.
 */
package com.dorleno.solian.activity;

import Adpter.EssayAdpter;
import Adpter.ThearticleMultipTtem;

import Bean.ListBean;

import Interface.TherticlelModeDate;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.dorleno.common.Interface.InterfaceBrek;
import com.dorleno.common.activty.BaseActivity;
import com.dorleno.common.net.NetHttp;
import com.dorleno.common.utils.AppUtils;
import com.dorleno.lib.usermanage.Manage.HttpManage;
import com.dorleno.lib.usermanage.Manage.PublicHttp;
import com.dorleno.lib.usermanage.Manage.PublicManage;
import com.dorleno.lib.widgetui.GRecycleViews;
import com.dorleno.lib.widgetui.Therefresh;
import com.dorleno.solian.Bean.CollectionBean;
import com.dorleno.solian.R;
import com.dorleno.track.PluginAgent;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivty extends BaseActivity implements TherticlelModeDate {
    ImageView app_coll_close;
    TextView app_coll_title_tx;
    GRecycleViews recyclerView;

    /**
     * Paging cursor: the time of the last item received, empty until the first page arrives.
     */
    String lasettime = "";
    EssayAdpter essayAdpter;
    /**
     * Reused as a scratch buffer for each response and cleared before every page is parsed.
     */
    List<ThearticleMultipTtem> thearticleMultipTtems;
    private String type = "";
    @Override
    protected void init() {
        BarUtils.setStatusBarLightMode(this,true);
        // The shared marker is reset before type copies it at the end of init, so the first
        // onStart loads the list.
        PublicManage.collectionItem="-1";
        recyclerView =findViewById(R.id.app_coll_recy);
        app_coll_close = findViewById(R.id.app_coll_close);
        app_coll_title_tx = findViewById(R.id.app_coll_title_tx);
        app_coll_title_tx.setText("我的收藏");
        app_coll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PluginAgent.onClick(view);
                onBackPressed();
            }
        });
        thearticleMultipTtems = new ArrayList<>();
        // Onthepull restarts from the first page; Thedropdown appends the page that follows
        // lasettime.
        recyclerView.setTherefresh(new Therefresh() {
            @Override
            public void Onthepull() {
                upDate();
            }

            @Override
            public void Thedropdown() {
                addDate();
            }
        });
        essayAdpter = new EssayAdpter(null,this,getSupportFragmentManager());
        // The adapter reports taps back through gethomebean.
        essayAdpter.setTherticlelModeDate(CollectionActivty.this);
        recyclerView.getRecyclerView().setAdapter(essayAdpter);
        // Shown by the adapter when upDate replaces the data with an empty list.
        essayAdpter.setEmptyView(getView());
        essayAdpter.setTypevi(2);
        type = PublicManage.collectionItem;
    }

    /**
     * Loads the first page without lastTime and replaces everything in the adapter, so a refresh
     * also drops any pages that addDate appended.
     */
    public void upDate() {
        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        NetHttp.HttpPost(HttpManage.collection_list, httpParams, new InterfaceBrek() {
            @Override
            public void Resp(String result) {
                thearticleMultipTtems.clear();
                CollectionBean collectionBean = AppUtils.getGson().fromJson(result, CollectionBean.class);
                // A null or empty result still replaces the data, which clears the list so the
                // empty view appears.
                if (collectionBean.getResult()==null|| collectionBean.getResult().size()==0){
                    essayAdpter.replaceData(thearticleMultipTtems);
                }else {
                    for (ListBean.ResultBean.ContentsBean contentsBean : collectionBean.getResult()) {
                        ThearticleMultipTtem thearticleMultipTtem = new ThearticleMultipTtem(contentsBean);
                        thearticleMultipTtems.add(thearticleMultipTtem);
                        // Overwritten for each item, so after the loop it holds the last item's
                        // time; for items timed t1, t2 and t3, the next addDate sends t3.
                        lasettime = thearticleMultipTtem.getContentsBean().getDorlenoTime();
                    }
                    essayAdpter.replaceData(thearticleMultipTtems);
                }
                // Stop is called on both success and error to end the refresh state.
                recyclerView.Stop();
            }
            @Override
            public void Error(String result) {
                recyclerView.Stop();
            }
        });
    }

    /**
     * Requests the page after lasettime and appends it, leaving the items already shown in place.
     */
    public void addDate() {
        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        // Before any page has loaded, lasettime is still empty and is sent as it is.
        httpParams.put("lastTime", lasettime);
        NetHttp.HttpPost(HttpManage.collection_list, httpParams, new InterfaceBrek() {
            @Override
            public void Resp(String result) {
                thearticleMultipTtems.clear();
                CollectionBean collectionBean = AppUtils.getGson().fromJson(result, CollectionBean.class);
                // An empty page adds nothing but still stops the refresh.
                if (collectionBean.getResult() != null && collectionBean.getResult().size() != 0) {
                    for (ListBean.ResultBean.ContentsBean contentsBean : collectionBean.getResult()) {
                        ThearticleMultipTtem thearticleMultipTtem = new ThearticleMultipTtem(contentsBean);
                        thearticleMultipTtems.add(thearticleMultipTtem);
                        lasettime = thearticleMultipTtem.getContentsBean().getDorlenoTime();
                    }
                    essayAdpter.addData(thearticleMultipTtems);
                }
                recyclerView.Stop();
            }
            @Override
            public void Error(String result) {
                recyclerView.Stop();
            }
        });
    }

    @Override
    protected int layout() {
        return R.layout.app_collection_layout;
    }
    @Override
    public void gethomebean(ListBean.ResultBean.ContentsBean contentsBean) {
        String herfUrl = contentsBean.getLinkUrl();
        Intent intent = new Intent(CollectionActivty.this, WebActivty.class);
        // ARTICLE maps to type 1 and VIDEO to type 2; any other content type adds no type extra.
        if (contentsBean.getContentType().equals("ARTICLE")){
            intent.putExtra("type","1");
        }else if (contentsBean.getContentType().equals("VIDEO")){
            intent.putExtra("type","2");
        }
        intent.putExtra("url",herfUrl);
        intent.putExtra("itemid", contentsBean.getItemId());
        intent.putExtra("scm", contentsBean.getScm());
        startActivity(intent);
    }
    private View getView() {
        return LayoutInflater.from(this).inflate(R.layout.app_collection_nomessage_laout, null,false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While type is "-1", as init leaves it, each start reloads the list. Otherwise a reload
        // happens only when collectionItem has changed since the last one, and the new value is
        // then stored so the same change does not trigger a second reload.
        if (type.equals("-1")){
            upDate();
        }else if(!type.equals(PublicManage.collectionItem)){
            upDate();
            type = PublicManage.collectionItem;
        }
    }
}
