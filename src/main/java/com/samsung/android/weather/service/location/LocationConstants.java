/*
 * Shared limits for location requests: timer lengths in milliseconds (15 s and 40 s), a 10-minute
 * age limit, and MAX_DISTANCE derived as twice DEFAULT_RADIUS, so 500.
 */
package com.samsung.android.weather.service.location;

public class LocationConstants {

	public static boolean DEVELOPER_MODE = true;
	public static final long LOW_COST_TIMER = 15 * 1000; 
	public static final long HIGH_COST_TIMER = 40 * 1000; 
	public static int DEFAULT_RADIUS = 250;
	public static int MAX_DISTANCE = DEFAULT_RADIUS * 2;
	public static long MAX_TIME = 10 * 60 * 1000;
	public static final long BACKUP_INTERVAL = 1000;

}
