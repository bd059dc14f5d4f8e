/*
 * Shows a list of report reasons as rows with a check mark and lets the user pick up to three of
 * them. The selection lives in hamp, keyed by the row's layout position with the row text as
 * value. convert draws each mark from that map, and the click listener adds or removes entries.
 * Callers read the chosen reasons through getHamp.
 */
package com.dorleno.solian.adpter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorleno.solian.R;
import com.dorleno.track.PluginAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportAdpter extends BaseMultiItemQuickAdapter<ReportMuitipItem, BaseViewHolder> {
    /**
     * The presence of a key means checked. Keys are layout positions, so the selection follows
     * positions rather than items.
     */
    Map<Integer, String> hamp;

    public ReportAdpter(List<ReportMuitipItem> data) {
        super(data);
        addItemType(ReportMuitipItem.REPORT, R.layout.item_report_list);
        hamp = new HashMap<>();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ReportMuitipItem item) {
        helper.setText(R.id.tv_title, item.getStr());
        RelativeLayout content = helper.getView(R.id.content);
        final ImageView app_rd_check = (ImageView) helper.getView(R.id.app_rd_check);
        // A recycled row shows the check mark of the row it now holds.
        app_rd_check.setVisibility(hamp.get(helper.getLayoutPosition()) != null ? View.VISIBLE : View.GONE);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginAgent.onClick(v);
                // A tap toggles the row while fewer than three are chosen. Once three are chosen,
                // only removal works. Example: with positions 0, 2 and 5 chosen, a tap on 7 leaves
                // the map unchanged, and a tap on 2 removes it, leaving 0 and 5.
                if (hamp == null || hamp.size() == 0) {
                    hamp.put(helper.getLayoutPosition(), item.getStr());
                    app_rd_check.setVisibility(View.VISIBLE);
                } else {
                    System.out.println("===s=" + hamp.size() + "====");

                    // At most three items can be selected
                    if (hamp.size() < 3) {
                        System.out.println("===s===s==");
                        if (hamp.get(helper.getLayoutPosition()) == null) {
                            hamp.put(helper.getLayoutPosition(), item.getStr());
                            app_rd_check.setVisibility(View.VISIBLE);
                        } else {
                            hamp.remove(helper.getLayoutPosition());
                            app_rd_check.setVisibility(View.GONE);
                        }
                    } else {
                        if (hamp.get(helper.getLayoutPosition()) != null) {
                            hamp.remove(helper.getLayoutPosition());
                            app_rd_check.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    public Map<Integer, String> getHamp() {
        return hamp;
    }
}
