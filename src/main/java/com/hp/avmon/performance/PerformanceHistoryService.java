/*
 * Reads KPI history for a baseline from the monitoring database through the inherited jdbcTemplate
 * and maps each row to a HistoryData. queryHistoryDate builds one SQL string: a date filter chosen
 * by baseline type that keeps the most recent typical days before today, then bound filters on
 * node, instance and KPI. The static helpers format today's date for that filter and turn nullable
 * column values into strings and floats. Two more queries list the host node keys and the monitor
 * ids of a KPI name.
 */
package com.hp.avmon.performance;

import com.hp.baseline.domain.BaseLineType;
import com.hp.baseline.domain.HistoryData;
import com.hp.baseline.service.AbstractBaseLineQueryService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Service;

@Service
public class PerformanceHistoryService extends AbstractBaseLineQueryService {

	/**
	 * Matches the to_char pattern in the SQL, so endDay and KPI_TIME compare as the same text
	 * form.
	 */
	private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";

	private static final Logger logger = LoggerFactory
			.getLogger(PerformanceHistoryService.class);

	/**
	 * A type other than the four handled adds no date filter, so every date matches; results are
	 * ordered by time.
	 */
	public List<HistoryData> queryHistoryDate(String nodeKey, String instance,
			String kpiCode, BaseLineType type, int dayCount) {
		List<HistoryData> historyDataList = Collections.emptyList();
		Date date = new Date();

		// Offset 0 gives today, and the strict less-than below leaves today out.
		String endDay = dateToString(getNextDay(date, 0), DEFAULT_DATE_FORMAT);
		logger.debug("queryHistoryDate endDay " + endDay);
		StringBuffer sb = new StringBuffer();
		sb.append("select ");
		sb.append("t1.MO_ID, ");
		sb.append("t1.MONITOR_INSTANCE_ID,");
		sb.append("t1.PATH,");
		sb.append("t1.KPI_ID, ");
		sb.append("t1.TIME, ");
		sb.append("t1.VALUE ");
		sb.append("from tf_avmon_kpi_value t1 ");
		sb.append(" where 1=1 ");

		// Branches differ only in the flag column. The inner query sorts typical days newest first
		// and the outer rownum keeps the first dayCount; with dayCount 3 and flagged days 1, 2, 5
		// and 8 before today, days 8, 5 and 2 are used.
		if (BaseLineType.DAY.equals(type)) {
			sb.append(" and to_char(t1.KPI_TIME, 'yyyy-MM-dd')  in  ");
			sb.append(" (");
			sb.append(" select * from (select t2.TYPICAL_DAY from TD_AVMON_TYPICAL_DAY t2 ");
			sb.append("	where t2.IS_DAILY=1 " + "and t2.TYPICAL_DAY < '"
					+ endDay + "'");
			sb.append(" order by t2.TYPICAL_DAY desc ");
			sb.append(" ) where 1=1 ");
			sb.append(" and rownum <= " + dayCount);
			sb.append(" )");
		} else if (BaseLineType.WEEK.equals(type)) {

			sb.append(" and to_char(t1.KPI_TIME, 'yyyy-MM-dd')  in ");
			sb.append(" (");
			sb.append(" select * from (select t2.TYPICAL_DAY from TD_AVMON_TYPICAL_DAY t2 ");
			sb.append("	where t2.IS_WEEK=1 " + "and t2.TYPICAL_DAY < '"
					+ endDay + "'");
			sb.append(" order by t2.TYPICAL_DAY desc ");
			sb.append(" ) where 1=1 ");
			sb.append(" and rownum <= " + dayCount);
			sb.append(" )");

		} else if (BaseLineType.WORKDAY.equals(type)) {
			sb.append(" and to_char(t1.KPI_TIME, 'yyyy-MM-dd')  in ");
			sb.append(" (");
			sb.append(" select * from (select t2.TYPICAL_DAY from TD_AVMON_TYPICAL_DAY t2 ");
			sb.append("	where t2.IS_WORKDAY=1 " + "and t2.TYPICAL_DAY < '"
					+ endDay + "'");
			sb.append(" order by t2.TYPICAL_DAY desc ");
			sb.append(" ) where 1=1 ");
			sb.append(" and rownum <= " + dayCount);
			sb.append(" )");
		} else if (BaseLineType.HOLIDAY.equals(type)) {
			sb.append(" and to_char(t1.KPI_TIME, 'yyyy-MM-dd')  in ");
			sb.append(" (");
			sb.append(" select * from (select t2.TYPICAL_DAY from TD_AVMON_TYPICAL_DAY t2 ");
			sb.append("	where t2.IS_HOLIDAY=1 " + "and t2.TYPICAL_DAY < '"
					+ endDay + "'");
			sb.append(" order by t2.TYPICAL_DAY desc ");
			sb.append(" ) where 1=1 ");
			sb.append(" and rownum <= " + dayCount);
			sb.append(" )");
		}

		// caller-supplied values are bound as parameters
		List<Object> params = new ArrayList<Object>();
		// "*" is a wildcard that adds no condition; the KPI code has no wildcard and is always
		// filtered.
		if (!"*".equals(nodeKey)) {
			sb.append(" and t1.mo_id = ?");
			params.add(nodeKey);
		}
		if (!"*".equals(instance)) {
			sb.append(" and t1.monitor_instance_id = ?");
			params.add(instance);
		}
		sb.append(" and t1.kpi_id = ?");
		params.add(kpiCode);
		sb.append(" order by t1.time");

		logger.debug("queryHistoryDate SQL:" + sb.toString());
		// Arguments bind to the placeholders in append order, so params must stay in step with the
		// SQL text.
		historyDataList = jdbcTemplate.query(sb.toString(), params.toArray(),
				new RowMapper<HistoryData>() {
					public HistoryData mapRow(ResultSet rs, int index)
							throws SQLException {
						HistoryData hisData = new HistoryData();
						hisData.setNodeKey(nullToString(
								rs.getString("MO_ID")).trim());
						// Joins instance id and path with a bar, nulls as empty text: id cpu0 with
						// a null path gives cpu0|.
						hisData.setInstance((nullToString(
								rs.getString("MONITOR_INSTANCE_ID"))
										+ "|" + nullToString(rs.getString("PATH"))).trim());
						hisData.setKpiCode(nullToString(
								rs.getString("KPI_ID")).trim());
						hisData.setTime(rs.getTimestamp("TIME"));
						hisData.setValue(nullToFloat(rs.getString("VALUE")));
						hisData.setBaselineType(type.name());
						return hisData;
					}
				});
		logger.debug("historyDataList size:" + historyDataList.size());
		return historyDataList;
	}

	/**
	 * Null becomes empty text; anything else its String.valueOf form.
	 */
	public static String nullToString(Object str) {
		if (str == null)
			return "";
		else
			return String.valueOf(str);
	}

	/**
	 * Null gives 0.0; non-numeric or empty text throws NumberFormatException from Float.valueOf.
	 */
	public static Float nullToFloat(Object str) {
		if (str == null)
			return 0.0f;
		else
			return Float.valueOf(nullToString(str));
	}

	/**
	 * Null time starts from now; Calendar.add rolls across month and year ends.
	 */
	public static Date getNextDay(Date time, int num) {
		final Calendar calendar = Calendar.getInstance();
		if (time != null) {
			calendar.setTimeInMillis(time.getTime());
		}
		calendar.add(Calendar.DATE, num);
		return new Date(calendar.getTimeInMillis());
	}

	/**
	 * Same as getNextDay but subtracts num days.
	 */
	public static Date getPreviousDay(Date time, int num) {
		final Calendar calendar = Calendar.getInstance();
		if (time != null) {
			calendar.setTimeInMillis(time.getTime());
		}
		calendar.add(Calendar.DATE, -num);
		return new Date(calendar.getTimeInMillis());
	}

	/**
	 * Any failure, such as a bad pattern or null date, yields empty text instead of an exception.
	 */
	public static String dateToString(Date date, String format) {
		try {
			SimpleDateFormat myFormatter = new SimpleDateFormat(format);
			return myFormatter.format(date);
		} catch (Exception err) {
			return "";
		}
	}

	/**
	 * DISTINCT keeps one entry per node of the three host types.
	 */
	public List<String> getAllNodeKey() {
		return jdbcTemplate
				.query("select DISTINCT MO_ID from TD_AVMON_MO_INFO where (TYPE_ID = 'HOST_LINUX' or TYPE_ID = 'HOST_AIX' or TYPE_ID = 'HOST_HPUX')",
						new RowMapper<String>() {
							public String mapRow(ResultSet rs, int index)
									throws SQLException {
								return rs.getString("MO_ID");
							}
						});
	}

	public List<String> getInstanceByKpiName(String kpiName) {
		return jdbcTemplate.query(
				"SELECT K.MONITOR_ID FROM TD_AVMON_KPI_INFO K WHERE K.NAME=?",
				new RowMapper<String>() {
					public String mapRow(ResultSet rs, int index)
							throws SQLException {
						// Monitor ids are returned lowercased.
						return rs.getString("MONITOR_ID").toLowerCase();
					}
				}, kpiName);

	}

}
