/*
 * Base for query services, giving each subclass a JdbcTemplate injected from the Spring context.
 */
package com.hp.baseline.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public abstract class AbstractBaseLineQueryService {

	@Autowired
	protected JdbcTemplate jdbcTemplate;

}
