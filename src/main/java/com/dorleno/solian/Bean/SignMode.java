// 解析 HttpManage.sign 的返回
package com.dorleno.solian.Bean;

/**
 * 签到结果; result 为空表示今天已经签过到
 */
public class SignMode {

    /**
     * A null result is the already-signed case, so check it before calling getPowerCount.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        //本次签到得到的算力
        private String powerCount;

        public String getPowerCount() {
            return powerCount;
        }
    }
}
