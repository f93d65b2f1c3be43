/*
 * Every call builds a new Logger; no instance is cached.
 */
package com.sdk.utils.log;

/**
 * Hands out one Logger per class; the class's simple name is the log tag.
 */
public class LoggerFactory {

	public static Logger getLogger(Class<?> clazz) {
		return new Logger(clazz.getSimpleName());
	}
}
