package com.google.code.microlog4android;

/**
 * Stand-in for microlog4android's LoggerFactory: one Logger per class, tagged with its simple name.
 */
public class LoggerFactory
{
	public static Logger getLogger(Class<?> clazz)
	{
		return new Logger(clazz.getSimpleName());
	}
}
