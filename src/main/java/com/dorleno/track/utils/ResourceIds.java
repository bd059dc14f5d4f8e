package com.dorleno.track.utils;

/**
 * Maps between resource names and integer ids, in both directions.
 */
public interface ResourceIds {
    /**
     * @return 通过资源名称获取资源id
     */
    int idFromName(final String name);

    /**
     * @return 是否包含这个
     */
    boolean knownIdName(final String name);

    /**
     * @return 通过id获取资源name
     */
    String nameForId(final int id);
}
