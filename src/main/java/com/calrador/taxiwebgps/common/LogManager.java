package com.calrador.taxiwebgps.common;

/**
 * Both methods have empty bodies, so messages and exceptions passed here are discarded.
 */
public class LogManager {
	public static void Err(String msg, Exception e)
	{
	}
	
	public static void Deb(String msg)
	{
	}
}
