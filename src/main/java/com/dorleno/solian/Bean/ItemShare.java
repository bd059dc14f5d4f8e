// 解析 HttpManage.item_share 的返回
package com.dorleno.solian.Bean;

/**
 * 分享成功奖励; powerCount "0" 或 result 为空表示没有奖励
 */
public class ItemShare {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Compared as a string. Both "0" and a null result mean no reward, so check getResult
         * first.
         */
        private String powerCount;

        public String getPowerCount() {
            return powerCount;
        }
    }
}
