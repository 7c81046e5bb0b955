/*
 * Builds the database access used by the services: a DataSource from three jdbc.* properties,
 * wrapped in one JdbcTemplate, while scanning com.hp so beans there can have it injected.
 */
package com.hp.avmon;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Spring wiring: jdbc.properties names the database, and a -D system property of the same name
 * overrides each setting.
 */
@Configuration
@ComponentScan("com.hp")
@PropertySource("classpath:jdbc.properties")
public class AppConfig {

	@Bean
	public DataSource dataSource(Environment env) {
		// DriverManagerDataSource hands out a new, unpooled connection per request, and a property
		// that is absent reaches the constructor as null.
		return new DriverManagerDataSource(env.getProperty("jdbc.url"),
				env.getProperty("jdbc.username"),
				env.getProperty("jdbc.password"));
	}

	@Bean
	public JdbcTemplate jdbcTemplate(DataSource dataSource) {
		// Spring passes in the dataSource bean above, and this template is the one autowired into
		// AbstractBaseLineQueryService.
		return new JdbcTemplate(dataSource);
	}

}
