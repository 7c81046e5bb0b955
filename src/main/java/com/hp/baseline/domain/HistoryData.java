/*
 * Mutable bean for one sample row from a history query, filled through setters with no checks.
 */
package com.hp.baseline.domain;

import java.util.Date;

/**
 * One KPI sample of a node's instance, as read for a baseline.
 */
public class HistoryData {

	private String nodeKey;
	/**
	 * As queryHistoryDate fills it, the test shows the monitor instance joined to its path with
	 * '|', e.g. "cpu0|/".
	 */
	private String instance;
	private String kpiCode;
	private Date time;
	/**
	 * Boxed, but the test shows a stored null value coming back as 0.0.
	 */
	private Float value;
	/**
	 * Held as text; queryHistoryDate stores the BaseLineType name, e.g. "DAY".
	 */
	private String baselineType;

	public String getNodeKey() {
		return nodeKey;
	}

	public void setNodeKey(String nodeKey) {
		this.nodeKey = nodeKey;
	}

	public String getInstance() {
		return instance;
	}

	public void setInstance(String instance) {
		this.instance = instance;
	}

	public String getKpiCode() {
		return kpiCode;
	}

	public void setKpiCode(String kpiCode) {
		this.kpiCode = kpiCode;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Float getValue() {
		return value;
	}

	public void setValue(Float value) {
		this.value = value;
	}

	public String getBaselineType() {
		return baselineType;
	}

	public void setBaselineType(String baselineType) {
		this.baselineType = baselineType;
	}

}
