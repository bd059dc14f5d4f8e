// 解析 HttpManage.collection_list 的返回
package com.dorleno.solian.Bean;

import Bean.ListBean;

import java.util.List;

/**
 * 我的收藏列表
 */
public class CollectionBean {

    /**
     * Filled by JSON parsing; getResult returns null when the response has no result.
     */
    private List<ListBean.ResultBean.ContentsBean> result;

    public List<ListBean.ResultBean.ContentsBean> getResult() {
        return result;
    }
}
