/*
 * Holds one sample's CPU, user and blocked load values. It also provides static helpers the
 * reports use: HALF_UP rounding, and turning a millisecond timestamp into a rough elapsed-time
 * phrase.
 */
package com.dalvitix.simplelagmanager;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TickSample {
	
	public static double roundToDecimals(double value, int decimals) {
		// HALF_UP at the given scale, for example 19.96 with one decimal gives 20.0.
		return new BigDecimal(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}
	
	public static String formatTimeAgo(long timestamp) {
		String timeAgo = "";
		// Both the timestamp and the current time are cut to whole seconds before subtracting, so
		// the input is expected in milliseconds.
		long dropTime = timestamp / 1000;
		long now = TimeSource.millis() / 1000;
		long elapsedTimeSeconds = now - dropTime;
		
		// Every division here is between longs, so it truncates before Math.round. For example, 45
		// s gives "45 seconds ago", 150 s gives 150/60=2, "2 minutes ago", and 7200 s is 120
		// minutes, so it falls through to 7200/3600=2, "2 hrs ago".
		if (elapsedTimeSeconds <= 60) {
			timeAgo = elapsedTimeSeconds + " seconds ago";
		} else if (Math.round(elapsedTimeSeconds / 60) <= 60) {
			if (Math.round(elapsedTimeSeconds / 60) == 1) {
				timeAgo = "one minute ago";
			} else {
				timeAgo = Math.round(elapsedTimeSeconds / 60) + " minutes ago";
			}
		} else if (Math.round(elapsedTimeSeconds / 3600) <= 24) {
			if (Math.round(elapsedTimeSeconds / 3600) == 1) {
				timeAgo = "one hour ago";
			} else {
				timeAgo = Math.round(elapsedTimeSeconds / 3600) + " hrs ago";
			}
		} else if (Math.round(elapsedTimeSeconds / 86400) <= 7) {
			if (Math.round(elapsedTimeSeconds / 86400) == 1) {
				timeAgo = "yesterday";
			} else {
				timeAgo = Math.round(elapsedTimeSeconds / 86400) + " days ago";
			}
		} else if (Math.round(elapsedTimeSeconds / 604800) <= 4.3) {
			if (Math.round(elapsedTimeSeconds / 604800) == 1) {
				timeAgo = "one week ago";
			} else {
				timeAgo = Math.round(elapsedTimeSeconds / 604800) + " weeks ago";
			}
		} else if (Math.round(elapsedTimeSeconds / 2600640) <= 12) {
			if (Math.round(elapsedTimeSeconds / 2600640) == 1) {
				timeAgo = "one month ago";
			} else {
				timeAgo = Math.round(elapsedTimeSeconds / 2600640) + " months ago";
			}
		} else {
			if (Math.round(elapsedTimeSeconds / 31207680) == 1) {
				timeAgo = "one year ago";
			} else {
				timeAgo = Math.round(elapsedTimeSeconds / 31207680) + " years ago";
			}
		}
		return timeAgo;
	}

	private double cpuLoad;
	private double userLoad;
	private double blockedLoad;

	public TickSample() { }

	public TickSample(double cpuLoad, double userLoad, double blockedLoad) {
		this.cpuLoad = cpuLoad;
		this.userLoad = userLoad;
		this.blockedLoad = blockedLoad;
	}

	public double getCpuLoad() {
		return cpuLoad;
	}

	public double getUserLoad() {
		return userLoad;
	}

	public double getBlockedLoad() {
		return blockedLoad;
	}

}
