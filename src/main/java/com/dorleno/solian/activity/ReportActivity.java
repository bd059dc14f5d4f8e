/*
 * Lets the user report an item: it loads the report reasons into a list, then posts the selected
 * ones for the item named in the launching intent. init requests the reasons and reads the itemid
 * and type extras. Tapping submit calls report, which reads the selected reasons from the
 * adapter's map and sends them with the item id and a content type. Either outcome of the submit
 * request closes the screen.
 */
package com.dorleno.solian.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorleno.common.Interface.InterfaceBrek;
import com.dorleno.common.activty.BaseActivity;
import com.dorleno.common.net.NetHttp;
import com.dorleno.common.utils.AppUtils;
import com.dorleno.lib.usermanage.Manage.HttpManage;
import com.dorleno.lib.usermanage.Manage.PublicHttp;
import com.dorleno.lib.widgetui.ToastUitlsCen;
import com.dorleno.solian.Bean.ReportResasonBean;
import com.dorleno.solian.R;
import com.dorleno.solian.adpter.ReportAdpter;
import com.dorleno.solian.adpter.ReportMuitipItem;
import com.dorleno.track.PluginAgent;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class ReportActivity extends BaseActivity {
    RecyclerView report_list;
    TextView btn_sub;
    ImageView app_web_close;
    ReportAdpter reportAdpter;
    private List<ReportMuitipItem> reportMuitipItems;

    /**
     * Read from the intent extras; type "1" is reported as ARTICLE and "2" as VIDEO.
     */
    String itemid;
    String type;
    List<String> list;
    @Override
    protected void init() {
        // Both lists are created before the reasons request, because its callback appends to
        // reportMuitipItems and report refills list.
        reportMuitipItems = new ArrayList<>();
        list = new ArrayList<>();
        report_list = findViewById(R.id.report_list);
        btn_sub = findViewById(R.id.btn_sub);
        app_web_close = findViewById(R.id.app_web_close);
        report_list.setLayoutManager(new LinearLayoutManager(this));
        reportResason();
        btn_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PluginAgent.onClick(view);
                report();
            }
        });
        app_web_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PluginAgent.onClick(view);
                onBackPressed();
            }
        });
        itemid = getIntent().getStringExtra("itemid");
        type = getIntent().getStringExtra("type");
    }

    /**
     * On success the reasons are appended and a new adapter is set. On error reportAdpter stays
     * null and the error is shown.
     */
    public void reportResason(){
       HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        NetHttp.HttpPost(HttpManage.Report_reason, httpParams, new InterfaceBrek() {
            @Override
            public void Resp(String result) {
                ReportResasonBean reportResasonBean =  AppUtils.getGson().fromJson(result,ReportResasonBean.class);
                // Each reason in the response becomes one list item, kept in response order.
                for (int i=0;i<reportResasonBean.getResult().size();i++){
                    ReportMuitipItem  reportMuitipItem = new ReportMuitipItem(reportResasonBean.getResult().get(i));
                    reportMuitipItems.add(reportMuitipItem);
                }
                // A new adapter is created only here, and report checks for it before sending.
                reportAdpter = new ReportAdpter(reportMuitipItems);
                report_list.setAdapter(reportAdpter);
            }

            @Override
            public void Error(String result) {
                ToastUitlsCen.Gravity(result, ReportActivity.this);
            }
        });
    }
    /**
     * Needs reportAdpter, so nothing is sent before the reasons have loaded.
     */
    public void report(){
        if (reportAdpter == null) {
            return;
        }
        Set<Integer> sets = reportAdpter.getHamp().keySet();
        // list is a field, emptied on each call. Values are added in the key order of getHamp().
        list.clear();
        for(Integer i : sets) {
            // Prints each selected key and value to standard output.
            System.out.println("Key: "+ i +" Value: "+reportAdpter.getHamp().get(i));
            list.add(reportAdpter.getHamp().get(i));
        }
        // The selected values become a JSON array string; with two picks "a" and "b", message is
        // ["a","b"].
        JSONArray jsonArray = new JSONArray(list);
        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        httpParams.put("itemId",itemid);
        // A type other than "1" or "2" sends no tipoffType.
        switch (type){
            case "1":
                httpParams.put("tipoffType","ARTICLE");
                break;
            case "2":
                httpParams.put("tipoffType","VIDEO");
                break;
        }
        httpParams.put("message",jsonArray.toString());
        // The same id is sent as both itemId and targetId.
        httpParams.put("targetId",itemid);
        NetHttp.HttpPost(HttpManage.report, httpParams, new InterfaceBrek() {
            // Success and error both leave the screen, and no result message is shown here.
            @Override
            public void Resp(String result) {
                onBackPressed();
            }
            @Override
            public void Error(String result) {
                onBackPressed();
            }
        });
    }

    @Override
    protected int layout() {
        return R.layout.app_report_main;
    }
}
