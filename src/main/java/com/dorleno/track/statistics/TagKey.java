/*
 * Four fixed int keys that share the same upper 16 bits and differ only in the low bits.
 */
package com.dorleno.track.statistics;

public class TagKey {
    public static final int SCM = 0x0FF10001;
    public static final int SPM = 0x0FF10002;
    public static final int RECYCLEVIEW_NAME = 0x0FF10003;
    public static final int FRAGMENT_NAME = 0x0FF10004;
}
