/*
 * Holds trade page data: balance and value as strings, the exchange rate as a double, and the list
 * of sale levels. Amounts stay the strings the server sends, so only exchangeRate can be used in
 * arithmetic without parsing.
 */
package com.dorleno.solian.cpt.user.entity;

import java.util.List;

/**
 * 交易页数据，由 trade/start 返回：谷粒余额、约合金额、今日价格（元/谷粒）和出售档位。
 */
public class TradeStartBean {

    private String currentSlk;
    private String currentValue;
    /**
     * A double, so a missing field reads as 0.0.
     */
    private double exchangeRate;
    private List<TradeLimitBean> tradeLimit;

    public String getCurrentSlk() {
        return currentSlk;
    }

    public void setCurrentSlk(String currentSlk) {
        this.currentSlk = currentSlk;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public List<TradeLimitBean> getTradeLimit() {
        return tradeLimit;
    }

    public void setTradeLimit(List<TradeLimitBean> tradeLimit) {
        this.tradeLimit = tradeLimit;
    }

    /**
     * 出售档位：limit 为出售的谷粒数（trade/process 的 slk），open 为可选。
     */
    public static class TradeLimitBean {

        /**
         * Kept as a string so it can be sent back as slk without reformatting; a level with limit
         * "100" sells 100.
         */
        private String limit;
        /**
         * Defaults to false, so a level whose open field is missing is not selectable.
         */
        private boolean open;

        public String getLimit() {
            return limit;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }
    }
}
