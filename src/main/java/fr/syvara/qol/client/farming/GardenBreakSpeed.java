/*
 * Measures crop-breaking speed in blocks per second. onBreak counts into the current wall-clock
 * second, and each move to a new second, from onBreak or tick, flushes that count into a list of
 * up to 120 per-second samples. recompute derives averageBps, which the skill tracker's XP
 * estimate reads, and recentBps from that list.
 */
package fr.syvara.qol.client.farming;

import java.util.ArrayList;
import java.util.List;

public final class GardenBreakSpeed {
	private static final int RESET_IDLE_S = 8;
	private static final int MAX_SAMPLES = 120;

	private static final List<Integer> PER_SECOND = new ArrayList<>();

	private static int breaksThisSecond;
	private static long secondBucket = -1L;
	private static int secondsStopped;
	private static double averageBps;
	private static double recentBps;

	private GardenBreakSpeed() {}

	public static void onBreak(long nowMs) {
		ensureBucket(nowMs);
		breaksThisSecond++;
	}

	public static void tick(long nowMs) {
		ensureBucket(nowMs);
	}

	public static double averageBps() {
		return averageBps;
	}

	public static double recentBps() {
		return recentBps;
	}

	public static void reset() {
		PER_SECOND.clear();
		breaksThisSecond = 0;
		secondBucket = -1L;
		secondsStopped = 0;
		averageBps = 0.0;
		recentBps = 0.0;
	}

	private static void ensureBucket(long nowMs) {
		long bucket = nowMs / 1000L;
		if (secondBucket < 0L) {
			secondBucket = bucket;
			return;
		}
		if (bucket == secondBucket) return;
		long gap = Math.min(MAX_SAMPLES, bucket - secondBucket);
		for (long i = 0; i < gap; i++) {
			// Up to 120 seconds are flushed: the first with the finished second's count and the
			// rest as zeros.
			flushSecond(i == 0 ? breaksThisSecond : 0);
		}
		breaksThisSecond = 0;
		secondBucket = bucket;
	}

	private static void flushSecond(int blocksBroken) {
		// Idle seconds are only recorded once breaking resumes
		if (blocksBroken == 0) {
			// Idle seconds before any sample are ignored.
			if (PER_SECOND.isEmpty()) return;
			secondsStopped++;
			return;
		}
		// Eight or more idle seconds restart the history from this second's count.
		if (secondsStopped >= RESET_IDLE_S) {
			resetKeepCurrentBreaks(blocksBroken);
			return;
		}
		while (secondsStopped > 0) {
			PER_SECOND.add(0);
			secondsStopped--;
			trim();
		}
		PER_SECOND.add(blocksBroken);
		// Replace the first sample with the second one
		if (PER_SECOND.size() == 2) {
			PER_SECOND.removeFirst();
			PER_SECOND.add(blocksBroken);
		}
		trim();
		recompute();
	}

	private static void resetKeepCurrentBreaks(int blocksBroken) {
		PER_SECOND.clear();
		secondsStopped = 0;
		averageBps = 0.0;
		recentBps = 0.0;
		PER_SECOND.add(blocksBroken);
		recompute();
	}

	private static void trim() {
		while (PER_SECOND.size() > MAX_SAMPLES) PER_SECOND.removeFirst();
	}

	/**
	 * With more than 5 samples the first 3 are skipped, with 2 to 5 samples only the first is
	 * skipped, and the average is capped at 20. recentBps averages up to 5 samples before the
	 * newest, excluding the newest. Example: 10 samples give averageBps over indices 3 to 9 and
	 * recentBps over indices 4 to 8.
	 */
	private static void recompute() {
		int size = PER_SECOND.size();
		if (size > 5) {
			averageBps = Math.min(20.0, averageRange(3, size));
		} else if (size > 1) {
			averageBps = Math.min(20.0, averageRange(1, size));
		} else {
			averageBps = 0.0;
		}
		if (size <= 1) {
			recentBps = 0.0;
		} else {
			int start = size >= 6 ? size - 6 : 0;
			recentBps = averageRange(start, size - 1);
		}
	}

	private static double averageRange(int startInclusive, int endExclusive) {
		if (endExclusive <= startInclusive) return 0.0;
		double sum = 0.0;
		int n = 0;
		for (int i = startInclusive; i < endExclusive; i++) {
			sum += PER_SECOND.get(i);
			n++;
		}
		return n <= 0 ? 0.0 : sum / n;
	}
}
