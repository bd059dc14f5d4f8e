/*
 * Callback receiving the article entry whose row was tapped.
 */
package Interface;

import Bean.ListBean;

/**
 * 文章条目点击的回调
 */
public interface TherticlelModeDate {
    void gethomebean(ListBean.ResultBean.ContentsBean contentsBean);
}
