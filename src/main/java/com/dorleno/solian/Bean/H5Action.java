// 不解析接口: native 调 H5 时传给 nativeCallJS 的 {"action":...}
package com.dorleno.solian.Bean;

/**
 * Has a setter only; action is set and the object is handed on as {"action":...}.
 */
public class H5Action {

    private String action;

    public void setAction(String action) {
        this.action = action;
    }
}
