/*
 * Integration tests for PerformanceHistoryService against an in-memory H2 database in Oracle mode,
 * built by schema.sql on first connection. One Spring context serves every test, and the four
 * tables are emptied before each test. Helpers insert typical-day flags and K1 samples dated
 * relative to today, so expectations hold whichever day the suite runs.
 */
package com.hp.avmon.performance;

import static org.junit.Assert.assertEquals;

import com.hp.avmon.AppConfig;
import com.hp.baseline.domain.BaseLineType;
import com.hp.baseline.domain.HistoryData;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

public class PerformanceHistoryServiceTest {

	private static AnnotationConfigApplicationContext context;
	private static PerformanceHistoryService service;
	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void start() {
		// This must run before the context is created so the property overrides jdbc.properties;
		// DB_CLOSE_DELAY=-1 keeps the database alive between unpooled connections, and
		// NON_KEYWORDS=VALUE lets VALUE serve as an identifier.
		System.setProperty("jdbc.url", "jdbc:h2:mem:test;DB_CLOSE_DELAY=-1;MODE=Oracle;NON_KEYWORDS=VALUE;INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
		context = new AnnotationConfigApplicationContext(AppConfig.class);
		service = context.getBean(PerformanceHistoryService.class);
		jdbc = context.getBean(JdbcTemplate.class);
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	@Before
	public void clear() {
		// Without this, rows from an earlier test would leak into later counts and orderings.
		for (String table : Arrays.asList("TD_AVMON_MO_INFO", "TD_AVMON_KPI_INFO", "TD_AVMON_TYPICAL_DAY", "TF_AVMON_KPI_VALUE"))
			jdbc.update("delete from " + table);
	}

	/** A typical day offset days from today, with only the given flag set. */
	private static void day(int offset, String flag) {
		// flag is concatenated into the SQL, so it must be a column name; the day is passed as
		// yyyy-MM-dd text.
		jdbc.update("insert into TD_AVMON_TYPICAL_DAY (TYPICAL_DAY, " + flag + ") values (?, 1)", LocalDate.now().plusDays(offset).toString());
	}

	/** A sample of KPI K1 at the given hour of the day offset days from today. */
	private static void sample(String node, String instance, int offset, int hour, String value) {
		// Column order: node, instance, path '/', KPI 'K1', the day at midnight, the sample time,
		// value; a null value string stores SQL NULL.
		jdbc.update("insert into TF_AVMON_KPI_VALUE values (?, ?, '/', 'K1', ?, ?, ?)", node, instance,
				at(offset, 0), at(offset, hour), value);
	}

	private static Timestamp at(int offset, int hour) {
		return Timestamp.valueOf(LocalDate.now().plusDays(offset).atTime(hour, 0));
	}

	private static List<Float> values(String node, String instance, BaseLineType type, int dayCount) {
		List<Float> values = new ArrayList<Float>();
		for (HistoryData data : service.queryHistoryDate(node, instance, "K1", type, dayCount))
			values.add(data.getValue());
		return values;
	}

	@Test
	public void queryHistoryDateReturnsSamplesOfTypicalDaysByTime() {
		day(-1, "IS_DAILY");
		sample("host1", "cpu0", -1, 10, "12.5");
		sample("host2", "cpu1", -1, 9, null);
		// Both samples fall on the flagged day, and the expectations show them ordered by time, so
		// the 10:00 sample comes second at index 1.
		List<HistoryData> list = service.queryHistoryDate("*", "*", "K1", BaseLineType.DAY, 7);
		assertEquals(2, list.size());
		HistoryData data = list.get(1);
		assertEquals(Arrays.asList("host1", "cpu0|/", "K1", at(-1, 10), 12.5f, "DAY"), Arrays.asList(data.getNodeKey(),
				data.getInstance(), data.getKpiCode(), data.getTime(), data.getValue(), data.getBaselineType()));
		assertEquals(0.0f, list.get(0).getValue(), 0);
	}

	@Test
	public void aNullPathLeavesItsSideOfTheInstanceEmpty() {
		day(-1, "IS_DAILY");
		// Only four columns are set, leaving the path null, so nothing follows the '|' separator.
		jdbc.update("insert into TF_AVMON_KPI_VALUE (MO_ID, MONITOR_INSTANCE_ID, KPI_ID, KPI_TIME) values ('host1', 'cpu0', 'K1', ?)", at(-1, 0));
		assertEquals("cpu0|", service.queryHistoryDate("*", "*", "K1", BaseLineType.DAY, 7).get(0).getInstance());
	}

	@Test
	public void eachTypePicksOnlyItsOwnFlaggedDays() {
		String[] flags = { "IS_DAILY", "IS_WEEK", "IS_WORKDAY", "IS_HOLIDAY" };
		// Offsets -1 to -4 give each flag its own day and the value i, so a type that picked up
		// another type's day would return two values.
		for (int i = 0; i < flags.length; i++) {
			day(-1 - i, flags[i]);
			sample("host1", "cpu0", -1 - i, 10, String.valueOf(i));
		}
		for (int i = 0; i < flags.length; i++)
			assertEquals(Arrays.asList((float) i), values("host1", "cpu0", BaseLineType.values()[i], 7));
	}

	@Test
	public void dayCountKeepsTheLatestDaysBeforeToday() {
		// Four WEEK days from today back to -3; with dayCount 2 the result is -2 and -1, because
		// today's sample is left out and -3 is older than the two latest days.
		for (int offset = 0; offset >= -3; offset--) {
			day(offset, "IS_WEEK");
			sample("host1", "cpu0", offset, 10, String.valueOf(offset));
		}
		assertEquals(Arrays.asList(-2f, -1f), values("host1", "cpu0", BaseLineType.WEEK, 2));
	}

	@Test
	public void starMatchesEveryNodeOrInstanceAndANameOnlyItself() {
		day(-1, "IS_DAILY");
		sample("host1", "cpu0", -1, 1, "1");
		sample("host1", "cpu1", -1, 2, "2");
		sample("host2", "cpu0", -1, 3, "3");
		// host1 with '*' keeps cpu0 and cpu1 (1, 2); '*' with cpu0 keeps host1 and host2 (1, 3);
		// both names keep only host1/cpu1 (2).
		assertEquals(Arrays.asList(1f, 2f), values("host1", "*", BaseLineType.DAY, 7));
		assertEquals(Arrays.asList(1f, 3f), values("*", "cpu0", BaseLineType.DAY, 7));
		assertEquals(Arrays.asList(2f), values("host1", "cpu1", BaseLineType.DAY, 7));
	}

	@Test
	public void getAllNodeKeyListsEachUnixHostOnce() {
		// host1 appears twice and win1 is a Windows host, yet the expected list has host1 once and
		// no win1.
		jdbc.update("insert into TD_AVMON_MO_INFO values ('host1', 'HOST_LINUX'), ('host1', 'HOST_LINUX'), "
				+ "('host2', 'HOST_AIX'), ('host3', 'HOST_HPUX'), ('win1', 'HOST_WINDOWS')");
		List<String> nodes = service.getAllNodeKey();
		// Sorting makes the check independent of the order the query returns.
		Collections.sort(nodes);
		assertEquals(Arrays.asList("host1", "host2", "host3"), nodes);
	}

	@Test
	public void getInstanceByKpiNameListsTheKpisOwnMonitorsInLowerCase() {
		jdbc.update("insert into TD_AVMON_KPI_INFO values ('CPU_Mon1', 'sys_cpu'), ('MEM_Mon1', 'sys_mem')");
		// The KPI name matches the second column, and the first column comes back in lower case.
		assertEquals(Arrays.asList("cpu_mon1"), service.getInstanceByKpiName("sys_cpu"));
		assertEquals(Arrays.asList("mem_mon1"), service.getInstanceByKpiName("sys_mem"));
	}

	@Test
	public void helpers() {
		assertEquals("", PerformanceHistoryService.nullToString(null));
		assertEquals(1.5f, PerformanceHistoryService.nullToFloat("1.5"), 0);
		// Noon on the month's last day, so the next-day check has to roll over into the following
		// month.
		Timestamp jan31 = Timestamp.valueOf("2026-01-31 12:00:00");
		assertEquals("2026-02-01", PerformanceHistoryService.dateToString(PerformanceHistoryService.getNextDay(jan31, 1), "yyyy-MM-dd"));
		assertEquals("2026-01-30", PerformanceHistoryService.dateToString(PerformanceHistoryService.getPreviousDay(jan31, 1), "yyyy-MM-dd"));
		assertEquals("2026-01-31", PerformanceHistoryService.dateToString(jan31, "yyyy-MM-dd"));
		// A null date formats to an empty string rather than throwing.
		assertEquals("", PerformanceHistoryService.dateToString(null, "yyyy-MM-dd"));
	}

}
