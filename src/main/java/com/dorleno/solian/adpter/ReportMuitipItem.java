/*
 * A list entry for the report adapter that holds one display string. Every instance reports the
 * single REPORT type, so the adapter uses one row layout for all rows.
 */
package com.dorleno.solian.adpter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ReportMuitipItem implements MultiItemEntity {
    public static final int REPORT = 1;
    private int itemType;

    private String str;

    public String getStr() {
        return str;
    }

    public ReportMuitipItem( String str ) {
        this.str = str;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public int getItemType() {
        itemType = REPORT;
        return itemType;
    }
}
