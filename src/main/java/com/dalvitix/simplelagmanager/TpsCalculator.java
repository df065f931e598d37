/*
 * Runs once per tick and turns the nanosecond gap since its previous run into an instant TPS. That
 * value is folded into five exponentially smoothed averages capped at 20, and then the tick is
 * passed to the lag tracker. Index 0 reacts fastest; higher indexes give history more weight.
 */
package com.dalvitix.simplelagmanager;

import java.util.Arrays;

/**
 * The TPS calculator, which handles and manages measuring server ticks */
public final class TpsCalculator implements Runnable {

    static final int TICKS_PER_SAMPLE = 20;
	private final LagTracker lagTracker;
	private final double[] tpsValues;
	private long lastTickNanos;
    
    public TpsCalculator(LagTracker lagTracker) {
        this.lagTracker = lagTracker;
		tpsValues = new double[5];
		Arrays.fill(tpsValues, 20);
		lastTickNanos = TimeSource.nanoTime();
    }
	
	@Override
	public final void run() {
		long now = TimeSource.nanoTime();
		long diff = now - lastTickNanos;
        // A 100 ms gap gives 1E9 / 1E8 = 10 TPS.
        double instantTps = 1E9 / diff;
		// Starting at 20 with factor 0.8 and instant 10: 20*0.8 + 10*0.2 = 18.
		tpsValues[0] = Math.min(20, smooth(tpsValues[0], 0.8, instantTps));
		tpsValues[1] = Math.min(20, smooth(tpsValues[1], 0.933335, instantTps));
		tpsValues[2] = Math.min(20, smooth(tpsValues[2], 0.983335, instantTps));
		tpsValues[3] = Math.min(20, smooth(tpsValues[3], 0.996667, instantTps));
		tpsValues[4] = Math.min(20, smooth(tpsValues[4], 0.998889, instantTps));
		// The tracker gets this tick's diff before lastTickNanos moves forward to now.
		lagTracker.recordTick(this, now, diff);
		lastTickNanos = now;
    }
	
	private static double smooth(double existingTps, double factor, double instantTps) {
		return (existingTps * factor) + (instantTps * (1 - factor));
	}
	
	public final double[] getTpsValues() {
		return tpsValues;
	}
	
}
