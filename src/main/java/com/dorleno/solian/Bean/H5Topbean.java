// 不解析接口: 回给 H5 getContentEdge 的 {"top":...}
package com.dorleno.solian.Bean;

/**
 * 顶部留白高度(dp)
 */
public class H5Topbean {

    /**
     * A string fixed at construction, with no getter.
     */
    private String top;

    public H5Topbean(String top) {
        this.top = top;
    }
}
