/*
 * Keeps the latest CPU load, capped at 100, from each recorded sample. RAM usage is computed when
 * asked, as the percentage of the current heap that is not free.
 */
package com.dalvitix.simplelagmanager;

import com.google.common.collect.EvictingQueue;

/**
 * Stores the current CPU usage and computes the current RAM usage. */
public final class ResourceMonitor {

	private final EvictingQueue<Double> cpuHistory = EvictingQueue.create(60);
	private double cpuUsage;

	public ResourceMonitor() { }

	public final void recordSample(TickSample sample) {
		cpuHistory.add(Math.min(100.0, sample.getCpuLoad()));
		cpuUsage = Math.min(100.0, sample.getCpuLoad());
	}

	public final double getCpuUsage() {
		return cpuUsage;
	}
	
	public static double getRamUsage() {
		return Math.max(0, 100 - (double) Runtime.getRuntime().freeMemory() / Runtime.getRuntime().totalMemory() * 100);
	}

}
