// 解析 HttpManage.Report_reason 的返回
package com.dorleno.solian.Bean;

import java.util.List;

/**
 * 举报理由
 */
public class ReportResasonBean {

    /**
     * One reason text per entry, in the order the response lists them.
     */
    private List<String> result;

    public List<String> getResult() {
        return result;
    }
}
