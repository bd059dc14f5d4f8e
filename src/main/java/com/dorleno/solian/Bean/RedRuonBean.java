// 解析 HttpManage.red_tip 的返回
package com.dorleno.solian.Bean;

/**
 * 红点: result "1" 显示, "0" 隐藏
 */
public class RedRuonBean {

    /**
     * Kept as the string "1" or "0", compared as text and never parsed.
     */
    private String result;

    public String getResult() {
        return result;
    }
}
