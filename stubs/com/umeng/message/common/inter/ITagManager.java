/*
 * Stand-in for Umeng push's com.umeng.message.common.inter.ITagManager (the Umeng service is not
 * rebuilt): only its Result type, which tag calls answer with.
 */
package com.umeng.message.common.inter;

public interface ITagManager {

    String SUCCESS = "ok";

    class Result {
        public String status;

        public Result(String status) {
            this.status = status;
        }
    }
}
