/*
 * Command-line driver that starts the Spring context from AppConfig, takes the
 * PerformanceHistoryService bean, and picks one of its three queries by the first argument,
 * printing each result on its own line. The context is closed through finally whether the query
 * succeeds or throws.
 */
package com.hp.avmon.performance;

import com.hp.avmon.AppConfig;
import com.hp.baseline.domain.BaseLineType;
import com.hp.baseline.domain.HistoryData;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Does a caller's part: takes the service from the Spring context and prints one line a result.
 */
public class PerformanceHistoryExample {

	public static void main(String[] args) {
		// With no arguments the job is empty, matches no branch, and falls through to the usage
		// message.
		String job = args.length > 0 ? args[0] : "";
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(
				AppConfig.class);
		try {
			PerformanceHistoryService service = context
					.getBean(PerformanceHistoryService.class);
			// Each branch needs its exact argument count, so extra or missing arguments also reach
			// the usage message.
			if (job.equals("nodes")) {
				for (String node : service.getAllNodeKey())
					System.out.println(node);
			} else if (job.equals("instances") && args.length == 2) {
				for (String instance : service.getInstanceByKpiName(args[1]))
					System.out.println(instance);
			} else if (job.equals("history") && args.length == 6) {
				// args[4] must be an exact constant name or valueOf throws
				// IllegalArgumentException, and args[5] must parse as an int or
				// NumberFormatException is thrown.
				for (HistoryData data : service.queryHistoryDate(args[1],
						args[2], args[3], BaseLineType.valueOf(args[4]),
						Integer.parseInt(args[5])))
					System.out.println(data.getNodeKey() + "\t"
							+ data.getInstance() + "\t" + data.getKpiCode()
							+ "\t" + data.getTime() + "\t" + data.getValue()
							+ "\t" + data.getBaselineType());
			} else {
				System.err.println("usage: nodes | instances KPI_NAME | history NODE INSTANCE KPI DAY|WEEK|WORKDAY|HOLIDAY DAYS");
			}
		} finally {
			context.close();
		}
	}

}
