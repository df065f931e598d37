/*
 * Checks that ThreadBenchmarker reports only threads named with its prefix, and that UsageUpdater
 * passes such a thread's load to ResourceMonitor. The test thread takes a matching name and spins
 * until the benchmarker has a result. In finally, the thread gets its name back and the
 * benchmarker is stopped.
 */
package com.dalvitix.simplelagmanager;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class ThreadBenchmarkerTest {

	@Test
	void samplesPrefixedThreadsAndUpdaterHandsOnItsOwnThreadsSample() throws Exception {
		Thread thread = Thread.currentThread();
		String name = thread.getName();
		thread.setName("slm-test-thread");
		ThreadBenchmarker benchmarker = new ThreadBenchmarker(Collections.singletonList("slm-test"));
		ResourceMonitor monitor = new ResourceMonitor();
		UsageUpdater updater = new UsageUpdater(benchmarker, monitor);
		try {
			updater.run();
			// Before start there is nothing to hand on, so the usage stays 0.0.
			assertEquals(0.0, monitor.getCpuUsage());

			benchmarker.start();
			// Busy until the second sample, as the first one only sets the baseline.
			for (long end = System.nanoTime() + 8_000_000_000L; benchmarker.getResults().isEmpty() && System.nanoTime() < end;)
				;
			assertEquals(Collections.singleton("slm-test-thread"), benchmarker.getResults().keySet());
			updater.run();
			double load = benchmarker.getResults().get("slm-test-thread").getCpuLoad();
			assertTrue(load > 0);
			assertEquals(Math.min(100, load), monitor.getCpuUsage());
		} finally {
			benchmarker.stop();
			thread.setName(name);
		}
	}
}
