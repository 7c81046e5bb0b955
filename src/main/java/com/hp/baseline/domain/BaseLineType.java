/*
 * The four baseline kinds; the test pairs each, by declaration order, with one typical-day flag
 * column.
 */
package com.hp.baseline.domain;

public enum BaseLineType {
	DAY, WEEK, WORKDAY, HOLIDAY
}
