/*
 * Holds a static count that reset sets back to zero.
 */
package com.vallalia.travelplan.counter;

public final class Counter {
	private static int count;

	public static void reset() {
		count = 0;
	}
}
