/*
 * Checks the measuring classes directly, with no server: how TpsCalculator's five averages move on
 * one run, when LagTracker records a drop, how it samples and trims its history, and the time,
 * rounding and CPU-cap helpers. shortAverage gives a calculator whose first average is set by
 * hand, and recordTick receives it with a time and a tick length, both in nanoseconds. Every test
 * builds its own objects, so nothing carries over between tests.
 */
package com.dalvitix.simplelagmanager;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.dalvitix.simplelagmanager.LagTracker.LagLevel;

/** The rules that the lag, stats and CPU reports rest on. */
class MeasurementRulesTest {

	/**
	 * Nanoseconds per millisecond; getLastDropTime reports milliseconds, so a time of 5000 * MS
	 * comes back as 5000.
	 */
	private static final long MS = 1_000_000L;

	private static TpsCalculator shortAverage(double tps) {
		TpsCalculator calculator = new TpsCalculator(new LagTracker());
		calculator.getTpsValues()[0] = tps;
		return calculator;
	}

	@Test
	void tpsAveragesMoveByTheirFactorsAndStayCapped() throws Exception {
		LagTracker tracker = new LagTracker();
		TpsCalculator calculator = new TpsCalculator(tracker);
		Thread.sleep(100);
		calculator.run();
		double[] tps = calculator.getTpsValues();
		// Inverts tps[0] = 20 * 0.8 + instant * 0.2: a reading of 17.9 gives (17.9 - 16) / 0.2 =
		// 9.5, and the 100 ms sleep should keep it under 10.1.
		double instant = (tps[0] - 20 * 0.8) / 0.2;
		assertTrue(instant < 10.1);
		double[] factors = {0.8, 0.933335, 0.983335, 0.996667, 0.998889};
		// Each longer average moves from 20 toward the same instant rate by 1 - factor; for
		// example, 0.933335 keeps about 93 % of the old 20.
		for (int i = 1; i < 5; i++)
			assertEquals(20 * factors[i] + instant * (1 - factors[i]), tps[i], 1e-9);
		// The tracker recorded this tick's short average, not the 20 it started from.
		assertNotEquals(LagLevel.NONE, tracker.getLagLevels().get(0));

		// Run again at once, the gap is tiny and the instant rate far above 20, yet all five
		// entries of the same array must read exactly 20.
		calculator.run();
		assertArrayEquals(new double[] {20, 20, 20, 20, 20}, tps);
	}

	@Test
	void dropIsRecordedAtFifteenOrLessBelowTheShortAverageAndAfterASecond() {
		LagTracker tracker = new LagTracker();
		long now = 5000 * MS;
		// 66 ms is about 15.15 TPS, above 15, so this tick is no drop.
		tracker.recordTick(shortAverage(20), now, 66 * MS);
		// 10 TPS is not below a short average of 10, so the drop time stays 0.
		tracker.recordTick(shortAverage(10), now, 100 * MS);
		assertEquals(0, tracker.getLastDropTime());

		tracker.recordTick(shortAverage(20), now, 100 * MS);
		assertEquals(5000, tracker.getLastDropTime());
		assertEquals(10.0, tracker.getLastDropTps());
		// Exactly 1000 ms after the last drop is still too soon, so 10.0 stays.
		tracker.recordTick(shortAverage(20), now + 1000 * MS, 67 * MS);
		assertEquals(10.0, tracker.getLastDropTps());
		// One millisecond more is accepted; 67 ms is about 14.93 TPS, stored as 14.9.
		tracker.recordTick(shortAverage(20), now + 1001 * MS, 67 * MS);
		assertEquals(6001, tracker.getLastDropTime());
		assertEquals(14.9, tracker.getLastDropTps());
	}

	@Test
	void historyTakesEveryTwentiethTickKeepsSixtyNewestFirst() {
		LagTracker tracker = new LagTracker();
		// 61 values, one more than the history keeps, so the oldest, 10, must fall out.
		double[] entries = new double[61];
		Arrays.fill(entries, 20);
		entries[0] = 10;
		entries[59] = 15.5;
		entries[60] = 18.5;
		for (double tps : entries)
			for (int i = 0; i < TpsCalculator.TICKS_PER_SAMPLE; i++)
				tracker.recordTick(shortAverage(tps), 0, 50 * MS);

		List<LagLevel> levels = tracker.getLagLevels();
		assertEquals(60, levels.size());
		// Newest first: 18.5 counts as NOTICABLE and 15.5 as SEVERE.
		assertEquals(Arrays.asList(LagLevel.NOTICABLE, LagLevel.SEVERE), levels.subList(0, 2));
		assertEquals(Collections.nCopies(58, LagLevel.NONE), levels.subList(2, 60));
	}

	@ParameterizedTest
	@CsvSource({"30, 30 seconds ago", "90, one minute ago", "1830, 30 minutes ago", "5400, one hour ago",
			"19800, 5 hrs ago", "129600, yesterday", "302400, 3 days ago", "2116800, 3 weeks ago",
			"9102240, 3 months ago", "78019200, 2 years ago"})
	void formatTimeAgo(long secondsAgo, String expected) {
		// For example, 5400 s (one and a half hours) should read one hour ago, and 129600 s (36
		// hours) yesterday.
		assertEquals(expected, TickSample.formatTimeAgo(TimeSource.millis() - secondsAgo * 1000));
	}

	@Test
	void roundToDecimalsUsesItsDecimals() {
		assertEquals(3.14, TickSample.roundToDecimals(3.14159, 2));
	}

	@Test
	void cpuLoadIsCappedAtOneHundred() {
		ResourceMonitor monitor = new ResourceMonitor();
		monitor.recordSample(new TickSample(150, 0, 0));
		assertEquals(100.0, monitor.getCpuUsage());
	}
}
