// 解析 HttpManage.rw_info / reading / watch 的返回
package com.dorleno.solian.Bean;

/**
 * 阅读/观看任务: complete "1" 表示任务已完成, duration 为秒, powerCount 为本次得到的算力
 */
public class TaskMode {

    /**
     * Shared by three endpoints; a null result leaves nothing to read.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * All three values stay strings. Compare complete with "1", and parse duration before using it
     * as seconds.
     */
    public static class ResultBean {
        private String complete;
        private String duration;
        private String powerCount;

        public String getComplete() {
            return complete;
        }

        public String getDuration() {
            return duration;
        }

        public String getPowerCount() {
            return powerCount;
        }
    }
}
