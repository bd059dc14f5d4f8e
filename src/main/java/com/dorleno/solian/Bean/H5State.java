// 不解析接口: 回给 H5 shouldShowGuide / shouldShowGuideFinish 的 {"state":...}
package com.dorleno.solian.Bean;

/**
 * 是否显示引导: "1" 显示, "0" 不显示
 */
public class H5State {

    /**
     * Fixed at construction; there is no getter or setter to change it.
     */
    private String state;

    public H5State(String state) {
        this.state = state;
    }
}
