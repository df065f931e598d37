package com.dalvitix.simplelagmanager;

import com.google.common.collect.EvictingQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SimpleLagManager lag tracker, which measures the rate of game ticks
 * occurring in relation to real-life measured time elapsed.
 * Also provides methods to retrieve lag history data from the past minute */
public final class LagTracker {

	private static final long NANOS_PER_MS = 1000000L;
	/**
	 * Holds at most 60 entries. Adding to a full queue drops the oldest.
	 */
	private final EvictingQueue<Double> tpsHistory = EvictingQueue.create(60);
    private long lastDropTime;
	private double lastDropTps;
	private int tickCount;

    public LagTracker() { }

	public final void recordTick(TpsCalculator tpsCalculator, long now, long diff) {
		// Nanoseconds are truncated to whole milliseconds before dividing, e.g. 50,900,000 ns
		// becomes 50 ms, which gives 20.0 TPS. An interval under 1 ms gives infinity.
		double tps = 1000.0 / (diff / NANOS_PER_MS);

		// A drop is recorded only at 15 TPS or less, below the short average, and more than 1000
		// ms after the previous recorded drop.
		if (tps <= 15.0 && tps < tpsCalculator.getTpsValues()[0] && now / NANOS_PER_MS - lastDropTime > 1000L) {
			lastDropTime = now / NANOS_PER_MS;
			lastDropTps = TickSample.roundToDecimals(tps, 1);
		}

		// Post-increment records on the first call and on every 20th after it. 60 entries
		// therefore span 1200 calls.
		if (tickCount++ % TpsCalculator.TICKS_PER_SAMPLE == 0)
			tpsHistory.add(tpsCalculator.getTpsValues()[0]);
	}
	
	public final List<LagLevel> getLagLevels() {
		List<LagLevel> levelList = new ArrayList<>();
		// Exactly 18.5 counts as NOTICABLE and exactly 15.5 as SEVERE.
		tpsHistory.forEach(tps -> levelList.add(tps > 18.5 ? LagLevel.NONE : tps > 15.5 ? LagLevel.NOTICABLE : LagLevel.SEVERE));
		Collections.reverse(levelList); // Reverse list so newest values come first
		return levelList;
	}
	
	public final long getLastDropTime() {
		return lastDropTime;
	}
	
	public final double getLastDropTps() {
		return lastDropTps;
	}

	public enum LagLevel {
		NONE,
		NOTICABLE,
		SEVERE
	}
}
