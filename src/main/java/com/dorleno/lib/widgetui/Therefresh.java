package com.dorleno.lib.widgetui;

/**
 * 列表的下拉刷新和上拉加载
 */
public interface Therefresh {
    /**
     * 下拉刷新
     */
    void Onthepull();

    /**
     * 上拉加载更多
     */
    void Thedropdown();
}
