/*
 * Runs on a schedule, looks up the benchmark sample for the thread it runs on by name, and passes
 * it to the resource monitor. It skips when no sample exists for that name.
 */
package com.dalvitix.simplelagmanager;

public final class UsageUpdater implements Runnable {
	
	private final ThreadBenchmarker threadBenchmarker;
	private final ResourceMonitor resourceMonitor;

	@Override
	public final void run() {
		TickSample sample = threadBenchmarker.getResults().get(Thread.currentThread().getName());
		if (sample != null)
			resourceMonitor.recordSample(sample);
	}

	public UsageUpdater(ThreadBenchmarker threadBenchmarker, ResourceMonitor resourceMonitor) {
		this.threadBenchmarker = threadBenchmarker;
		this.resourceMonitor = resourceMonitor;
	}

}
