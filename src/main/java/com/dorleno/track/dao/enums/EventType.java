/*
 * Maps each event name to the id string stored in records; getInstance finds a name by scanning
 * all the constants.
 */
package com.dorleno.track.dao.enums;

/**
 * 事件类型：配置里写名字(click/show...)，记录里存对应的id
 */
public enum EventType {

    click("1"), show("2"), startup("3"), statistics("4");

    private String value;

    private EventType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * 按名字查找，如 "show"；没有该名字返回null
     */
    public static EventType getInstance(String name) {
        for (EventType item : EventType.values()) {
            // Matching is exact and case-sensitive, so "Click" or null returns null.
            if (item.name().equals(name)) {
                return item;
            }
        }
        return null;
    }
}
