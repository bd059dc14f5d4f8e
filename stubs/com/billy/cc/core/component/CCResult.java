// Stand-in for the CC component bus (com.billy.cc.core.component.CCResult), which no registry
// serves: the answer of one component call, a success flag, an error message and named data items.
package com.billy.cc.core.component;

import java.util.HashMap;
import java.util.Map;

public class CCResult {
    private final boolean success;
    private final String errorMessage;
    private final Map<String, Object> data = new HashMap<>();

    private CCResult(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public static CCResult success() {
        return new CCResult(true, null);
    }

    public static CCResult success(String key, Object value) {
        return new CCResult(true, null).addData(key, value);
    }

    public static CCResult error(String message) {
        return new CCResult(false, message);
    }

    public CCResult addData(String key, Object value) {
        data.put(key, value);
        return this;
    }

    /** The item stored under key, cast to what the caller assigns it to; null when absent. */
    @SuppressWarnings("unchecked")
    public <T> T getDataItem(String key) {
        return (T) data.get(key);
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "CCResult{success=" + success + ", errorMessage=" + errorMessage + ", data=" + data.keySet() + "}";
    }
}
