/*
 * Declares no methods, so implementing it adds no members to a class.
 */
package com.dorleno.track.statistics.interfaces;

public interface IStatistic {
}
