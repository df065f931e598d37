/*
 * Samples, every five seconds on a background thread, the CPU, user and blocked time of each JVM
 * thread whose name starts with one of the given prefixes, and turns the change since the previous
 * sample into a percentage of the interval. Baselines are kept per thread id; the latest
 * percentages are stored by thread name in a concurrent map that callers read through getResults.
 * start launches the loop, and stop only sets a flag, so the loop ends after its current sleep.
 */
package com.dalvitix.simplelagmanager;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ThreadBenchmarker {
 
    private static ThreadMXBean threadMxBean = ManagementFactory.getThreadMXBean();
    static {
        // Contention monitoring must be on for getBlockedTime to report a real value instead of
        // -1, and CPU timing must be on for the CPU and user time reads.
        threadMxBean.setThreadContentionMonitoringEnabled(true);
        threadMxBean.setThreadCpuTimeEnabled(true);
    }
    private final List<String> threadPrefixes;
 
    /**
     * Previous cumulative readings per thread id: CPU and user time in nanoseconds, blocked time
     * in milliseconds.
     */
    private Map<Long, Long> lastCpuTimes = new HashMap<>();
    private Map<Long, Long> lastUserTimes = new HashMap<>();
    private Map<Long, Long> lastBlockedTimes = new HashMap<>();
    /**
     * Concurrent because the sampling thread writes while other threads read; a later thread with
     * the same name overwrites the earlier entry.
     */
    private Map<String, TickSample> results = new ConcurrentHashMap<>();
 
    private boolean running = false;
    private volatile boolean stopRequested = false;
    private Thread benchmarkThread;
    private long intervalMillis;
 
    public ThreadBenchmarker(List<String> threadPrefixes) {
        this.threadPrefixes = threadPrefixes;
    }
 
    public final void start() {
        if (running) {
            throw new IllegalStateException("A benchmark is already running, please disable it first.");
        }
        this.intervalMillis = 5000L; // ms
        benchmarkThread = new Thread(null, () -> {
            while (!stopRequested) {
                try {
                    // Exceptions from a pass are swallowed so one failure does not end the loop.
                    sample();
                } catch (Exception ignored) {}
                try {
                    Thread.sleep(intervalMillis);
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the loop continues until stopRequested is set.
                    e.printStackTrace();
                }
            }
            stopRequested = false;
        }
        , "Thread Benchmarker", 0);
        benchmarkThread.start();
        running = true;
    }
 
    public final void stop() {
        stopRequested = true;
        running = false;
    }
 
    private static long usedMemory() {
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }
 
    public final Map<String, TickSample> getResults() {
        // Read-only view over the live map, so later samples show through it.
        return Collections.unmodifiableMap(results);
    }
 
    private void sample() throws Exception {
        for (final ThreadInfo threadInfo : threadMxBean.getThreadInfo(threadMxBean.getAllThreadIds())) {
            String threadName = threadInfo.getThreadName();
            boolean contains = false;
            for (String prefix : threadPrefixes) {
                if (threadName.startsWith(prefix)) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                continue; // not a thread of interest
            }
 
            long threadId = threadInfo.getThreadId();
            // The first sample of a thread only sets its baseline; it gives no result.
            boolean firstSample = !lastCpuTimes.containsKey(threadId);
            long lastCpu = lastCpuTimes.getOrDefault(threadId, 0L);
            long lastUser = lastUserTimes.getOrDefault(threadId, 0L);
            long lastBlocked = lastBlockedTimes.getOrDefault(threadId, 0L);
 
            long blocked = threadInfo.getBlockedTime();
            long cpu = threadMxBean.getThreadCpuTime(threadId);
            long user = threadMxBean.getThreadUserTime(threadId);
 
            lastCpuTimes.put(threadId, cpu);
            lastUserTimes.put(threadId, user);
            lastBlockedTimes.put(threadId, blocked);
            if (firstSample) {
                continue;
            }
 
            long cpuDelta = cpu - lastCpu;
            long userDelta = user - lastUser;
            long blockedDelta = blocked - lastBlocked;
 
            double cpuMs = cpuDelta / 1_000_000D;
            double userMs = userDelta / 1_000_000D;
            // Blocked time already arrives in milliseconds, so it needs no conversion.
            long blockedMs = blockedDelta;
 
            // Example: 250,000,000 ns of CPU over the 5000 ms interval gives 250 / 5000 * 100 =
            // 5.0 percent.
            double cpuPercent = cpuMs / intervalMillis * 100.0;
            double userPercent = userMs / intervalMillis * 100.0;
            double blockedPercent = (double) blockedMs / intervalMillis * 100.0;
 
            results.put(threadName, new TickSample(cpuPercent, userPercent, blockedPercent));
        }
    }

}
