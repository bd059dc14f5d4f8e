// 解析 HttpManage.rate_record 的返回
package com.dorleno.solian.Bean;

/**
 * 今日价
 */
public class DayRateBean {

    /**
     * Null if the response lacks result; rate and extent are reached only through getResult.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * Both values stay strings, so the sign of extent is checked as text, not as a number.
     */
    public static class ResultBean {
        //今日价
        private String rate;
        //涨跌幅, 以 "+" 开头为涨
        private String extent;

        public String getRate() {
            return rate;
        }

        public String getExtent() {
            return extent;
        }
    }
}
