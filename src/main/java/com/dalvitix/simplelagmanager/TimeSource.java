/*
 * Reads System.nanoTime and derives milliseconds by truncating division, so 2,999,999 ns yields 2.
 */
package com.dalvitix.simplelagmanager;

import java.util.function.LongSupplier;

/**
 * Used to easily time code.
 */
public final class TimeSource {

    private static final LongSupplier nanoClock = System::nanoTime;

    public static long nanoTime() {
        return nanoClock.getAsLong();
    }

    public static long millis() {
        return nanoTime() / 1_000_000;
    }

}
