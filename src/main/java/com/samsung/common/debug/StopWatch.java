/*
 * Adds up wall-clock milliseconds over start/stop runs and counts starts. stop is non-zero only
 * after a stop, so repeated stop calls add nothing. check returns the running total without
 * stopping.
 */
package com.samsung.common.debug;

public class StopWatch {
	private long start;
	private long stop;
	private long result;
	private long count;

	public final void reset() {
		count = result = 0;
	}

	public final long start() {
		stop = 0;
		count++;
		return start = System.currentTimeMillis();
	}

	public final long stop() {
		return stop > 0 ? result :
			(result += (stop = System.currentTimeMillis()) - start);
	}

	public final long check() {
		return stop > 0 ? result :
			(result + System.currentTimeMillis() - start);
	}

	public final long result() {
		return result;
	}

	public final long count() {
		return count;
	}

	public final long average() {
		// Uses integer division. For example, runs of 30 and 45 ms give 75 / 2 = 37.
		return count != 0 ? result / count : 0;
	}

	public String toString() {
		return String.valueOf(check());
	}
}
