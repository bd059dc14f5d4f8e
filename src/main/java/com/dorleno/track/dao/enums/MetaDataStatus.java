/*
 * Three upload states whose Integer values, 0, 1 and 2, are the numbers stored in MetaData.status.
 */
package com.dorleno.track.dao.enums;

/**
 * 记录的上传状态
 */
public enum MetaDataStatus {

    failed(0), updating(1), success(2);

    private Integer value;

    private MetaDataStatus(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return this.value;
    }
}
